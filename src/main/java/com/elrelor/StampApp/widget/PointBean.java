/*
 * Holds one chart point's touch strip, x position and its value, total and rate text.
 */
package com.elrelor.StampApp.widget;

import android.graphics.RectF;

public class PointBean {

	public RectF rectF;
	public String newest;
	public String total;
	public String rate;
	public float x;
	
}
