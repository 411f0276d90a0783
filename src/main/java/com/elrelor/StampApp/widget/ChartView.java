/*
 * Draws a line chart of string-valued points over a labelled x axis, scaled from a 320 px base
 * width to the screen, and shows details for the point under the finger. SetInfo must run first,
 * because it stores the data and quotation list and computes every size that onMeasure, onDraw and
 * onTouchEvent read. onDraw draws the axes, grid and line, and adds one touch strip per point to
 * allpoint. Dragging stores the strip under the finger in bean, which onDraw then highlights with
 * a text header, and lifting the finger clears it.
 */
package com.elrelor.StampApp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.elrelor.StampApp.db.model.QuotationForK;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View{
	
	/**
	 * Base values in pixels for a 320 px wide screen: origin x, the x axis's y position and the y
	 * axis height; SetInfo multiplies each by ratio.
	 */
	public float xPoint = 5,YPoint = 220,YLength = 200;
	private float xyExtra=20;
	private float displacement=5;
	public float xLength,YScale;
	public float xScale,halfXLabel;
	private float textSize = 12;
	private float circleSize = 3;
	public float eachYLabel;
	private int screenWidth;
	private int screenHeight;
	 
	//限制与屏幕宽在320的比例
	private float ratio;
	/**
	 * Labels and values must line up index by index with list, since onDraw reads all three with
	 * the same i.
	 */
	public String[] XLabel,Data;

	private Paint textPaint,linePaint,dataPaint,selectTextPaint,selectBkgPaint,selectCirclePaint1,selectCirclePaint2,selectCirclePaint3;
	
	private List<QuotationForK> list;
	public float min;
	/**
	 * Point currently under the finger, or null when nothing is selected.
	 */
	PointBean bean=null;
	/**
	 * onDraw adds one PointBean per drawn label, and onTouchEvent searches these for the strip
	 * that contains the touch.
	 */
	private List<PointBean> allpoint = new ArrayList<PointBean>();
	
	
	public ChartView(Context context) {
		super(context);
	}
	
	/**
	 * Must run before measuring or drawing. Each call multiplies xPoint, YPoint, YLength and the
	 * other sizes by ratio again, so the scaling builds up if it is called more than once.
	 */
	public void SetInfo(String[] AllData,String[] kedu,List<QuotationForK> list,float min,Display display){
		XLabel = kedu;
		Data = AllData;
		this.list = list;
		this.min = min;
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		// A 720 px screen gives 2.25, a 240 px screen 0.75.
		ratio = screenWidth/320f;
		xPoint = xPoint*ratio;
		xLength = (screenWidth- xPoint*2);
		xyExtra = xyExtra*ratio;
		// Each label gets an equal slot. On a 640 px screen, xPoint 10, xLength 620 and xyExtra 40
		// with 10 labels give xScale 58 and halfXLabel about 38.7.
		xScale = (xLength - xyExtra) /  XLabel.length ;
		halfXLabel = xScale*2/3;
		YPoint = YPoint*ratio;
		YLength = YLength*ratio;
		displacement = displacement*ratio;
		// Ten equal grid rows fill the y axis less xyExtra, and eachYLabel is the data value one
		// row stands for.
		YScale = (YLength- xyExtra) / 10 ;
		// max never returns less than 1, so eachYLabel is at least 0.1 and YCoord never divides by
		// zero. Data peaking at 50 gives eachYLabel 5.
		eachYLabel = max(Data)/10;
		textSize = textSize*ratio;
		circleSize = circleSize*ratio;
	}
	
	@Override
	protected void onDraw(Canvas canvas) { 
		
		super.onDraw(canvas);

		// The paints are rebuilt on every draw from textSize, so they use the size SetInfo scaled.
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(textSize);
		
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.parseColor("#808b98"));
		
		dataPaint = new Paint();
		dataPaint.setStyle(Paint.Style.FILL);
		dataPaint.setAntiAlias(true);
		dataPaint.setColor(Color.parseColor("#ff9e9e"));
		dataPaint.setTextSize(textSize);
		dataPaint.setStrokeWidth(4);
		
		selectTextPaint = new Paint();
		selectTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectTextPaint.setAntiAlias(true);
		selectTextPaint.setColor(Color.WHITE);
		selectTextPaint.setTextSize(textSize);
		
		selectBkgPaint = new Paint();
		selectBkgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		selectBkgPaint.setAntiAlias(true);
		selectBkgPaint.setColor(Color.parseColor("#F6F6F6"));
		selectBkgPaint.setTextSize(textSize);
		
		
		selectCirclePaint1 = new Paint();
		selectCirclePaint1.setStyle(Paint.Style.FILL_AND_STROKE);
		selectCirclePaint1.setAntiAlias(true);
		selectCirclePaint1.setColor(Color.RED);
		selectCirclePaint1.setTextSize(textSize);
		
		selectCirclePaint2 = new Paint();
		selectCirclePaint2.setStyle(Paint.Style.FILL_AND_STROKE);
		selectCirclePaint2.setAntiAlias(true);
		selectCirclePaint2.setColor(Color.BLACK);
		selectCirclePaint2.setTextSize(textSize);
		
		selectCirclePaint3 = new Paint();
		selectCirclePaint3.setStyle(Paint.Style.FILL_AND_STROKE);
		selectCirclePaint3.setAntiAlias(true);
		selectCirclePaint3.setColor(Color.parseColor("#0125ff"));
		selectCirclePaint3.setTextSize(textSize);
		
		// The y axis rises YLength from (xPoint, YPoint), two short strokes form its arrowhead,
		// and the x axis follows.
		canvas.drawLine(xPoint, YPoint - YLength, xPoint, YPoint, linePaint);
		canvas.drawLine(xPoint, YPoint - YLength, xPoint - 3, YPoint - YLength + 6, linePaint);
		canvas.drawLine(xPoint, YPoint - YLength, xPoint + 3, YPoint - YLength + 6, linePaint);
		canvas.drawLine(xPoint, YPoint, xPoint + xLength, YPoint, linePaint);
		
		for (int i = 0; i < 10; i++) {
			canvas.drawLine(xPoint, YPoint - (i+1) * YScale, xPoint + xLength,
					YPoint - (i+1) * YScale, linePaint);
		}
		for(int i=0;i<XLabel.length;i++){
			// A failure for one point, such as text that won't parse or a list shorter than
			// XLabel, silently skips the rest of that point.
			try{
				canvas.drawLine(xPoint + (i+1) * xScale, YPoint, xPoint + (i+1) * xScale,
						YPoint - displacement, linePaint);
		
				canvas.drawText(XLabel[i], (xPoint + (i+1) * xScale) - halfXLabel, YPoint + (displacement*3) , textPaint);
				PointBean bean = new PointBean();
				// Touch strip is 2 px wide, starts 3 px right of the slot's left edge and runs
				// from the view's top to the x axis.
				bean.rectF = new RectF(xPoint + i * xScale + 3, 0, xPoint + i * xScale + 2 + 3,YPoint);
				bean.newest = Data[i];
				bean.rate=list.get(i).rate;
				bean.total=list.get(i).total;
				// Point i sits at the right end of slot i minus halfXLabel, the same x as its
				// label.
				bean.x = (xPoint + (i+1) * xScale)-halfXLabel;
				allpoint.add(bean);
				if(i==0){
					canvas.drawCircle(xPoint + (i+1) * xScale-halfXLabel, YCoord(Data[i]), circleSize,dataPaint);
				}else{
					// Each point after the first is joined to the previous one by a segment.
					canvas.drawLine(xPoint + i* xScale - halfXLabel,YCoord(Data[i - 1]),xPoint + (i+1) * xScale - halfXLabel,YCoord(Data[i]), dataPaint);
					canvas.drawCircle(xPoint + (i+1) * xScale-halfXLabel, YCoord(Data[i]), circleSize,dataPaint);
				}
			}catch(Exception e){}
		}
		
		if(bean !=null){
			// The selection draws a dot, a bar from the top grid line down to the x axis, and a
			// horizontal line at the point's height.
			canvas.drawCircle(selectX, YCoord(bean.newest), circleSize,selectCirclePaint3);
			canvas.drawRect(rectF.left, (YPoint - YLength) + xyExtra, rectF.right, rectF.bottom ,selectCirclePaint3);
			canvas.drawLine(xPoint, YCoord(bean.newest), xPoint + xLength, YCoord(bean.newest), selectCirclePaint3);
			// The shown price adds min and subtracts 20 from the charted value; with min 100, a
			// charted 35 shows as 115.0.
			float newest=Float.parseFloat(bean.newest)+min-20;
			// These text offsets are fixed pixels and are not scaled by ratio.
			canvas.drawText("当前价:", xPoint , 20, selectCirclePaint2);
			canvas.drawText(newest+"", xPoint +80, 20, selectCirclePaint1);
			
			canvas.drawText("成交价:", xPoint + 180 , 20, selectCirclePaint2);
			canvas.drawText(bean.total + "", xPoint + 260, 20, selectCirclePaint1);
			
			canvas.drawText("涨跌幅:", xPoint + 340 , 20, selectCirclePaint2);
			canvas.drawText(bean.rate + "", xPoint + 420, 20, selectCirclePaint1);
		}
	}
	
	private float YCoord(String y0){
		// -999 comes back when the text doesn't parse.
		float y = -999;
		try{
			y = Float.parseFloat(y0);
			// Value divided by eachYLabel is the number of rows above the axis. With YScale 18 and
			// eachYLabel 5, a value of 25 maps to YPoint - 90.
			y = YPoint - (this.YScale * y/eachYLabel);
		}catch(Exception e){}
		return y;
	}
	
	private RectF rectF;
	private float selectX;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps the move and up events of the gesture coming to
		// this view.
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			
			bean = null;
			postInvalidate();
			break;
		case MotionEvent.ACTION_MOVE:
				
					// Every matching strip overwrites the selection, so the last match in allpoint
					// wins.
					for(int i=0;i<allpoint.size();i++){
						if(allpoint.get(i).rectF.contains(event.getX(), event.getY())){
							PointBean bean = allpoint.get(i);
							selectX = bean.x;
							this.bean = bean;
							rectF = bean.rectF;
							this.postInvalidate();
						}
					}
				
			break;
		}
		
		return true;
	}

	public static float max(String[] p){
		
		// Starting at 1 keeps the result at 1 or above, even for an empty array or all-negative
		// data.
		float max = 1;
		
		for(int i=0;i<p.length;i++){
			if(Float.parseFloat(p[i])>max){
				max = Float.parseFloat(p[i]);
			}
		}
		return max;
	}
	
	public static float min(String[] p){
		
		// An empty array returns this start value unchanged.
		float min = 9999999;
		
		for(int i=0;i<p.length;i++){
			if(Float.parseFloat(p[i])<min){
				min = Float.parseFloat(p[i]);
			}
		}
		return min;
	}

	//调用onMeasure方法动态设置布局尺寸
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The view grows wider than the screen only when xLength exceeds screenWidth: label slots
		// plus xPoint plus 50 px. Height is always the screen height.
		if(xLength>screenWidth){
			int width = (int)(XLabel.length *xScale + xPoint + 50);
			setMeasuredDimension(width, screenHeight);
		}else{
			setMeasuredDimension(screenWidth, screenHeight);
		}
	}
}
