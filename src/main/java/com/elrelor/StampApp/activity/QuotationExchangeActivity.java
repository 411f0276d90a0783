/*
 * Shows a paged list of quotation entries for the exchange passed in the launching intent, with
 * pull-to-refresh, load-more and tap-to-open behaviour. Both gestures call getData, which sends
 * the current page and the exchange name to the network manager. The success callback then either
 * replaces or extends detailsList, which the adapter shares and displays. The page field is shared
 * between the listeners and the callbacks, so each listener sets it before getData reads it.
 */
package com.elrelor.StampApp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.adapter.QuotationDetailsAdapter;
import com.elrelor.StampApp.db.model.QuotationDetails;
import com.elrelor.StampApp.db.model.QuotationExchange;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.services.StampDialog;
import com.elrelor.StampApp.utils.Utils;
import com.elrelor.StampApp.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuotationExchangeActivity extends BasicActivity {
	
	/**
	 * These views are filled in by ViewUtils.inject in onCreate, so they are null before that
	 * call.
	 */
	@ViewInject(R.id.abc_title_back)
	private ImageView back;
	@ViewInject(R.id.abc_title_txt)
	private TextView title;
    private ListView listView;
    private RefreshLayout exchangeRefresh;
	private QuotationExchange exchange;
	
	/**
	 * The same list object is handed to the adapter, so changes to it appear only after
	 * notifyDataSetChanged.
	 */
	private List<QuotationDetails> detailsList = new ArrayList<QuotationDetails>();
    private QuotationDetailsAdapter detailsAdapter = null;
	private int page = 1;
	/**
	 * Only load-more creates this dialog, which is why the callbacks cancel it only on the
	 * non-refresh path.
	 */
	ProgressDialog dialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quotation_details_list);
		ViewUtils.inject(this);
		// The intent must carry a Serializable QuotationExchange under "exchange". This assignment
		// must come before initView, because getData reads exchange.name.
		exchange = (QuotationExchange) getIntent().getExtras().getSerializable("exchange");
		title.setText(exchange.name);
		initView();
	}
	
	
    @OnClick({R.id.abc_title_back})
    private void onBtnClick(View view){
    	switch (view.getId()) {
    	case R.id.abc_title_back:
    		finish();
    		break;
    	}
    }

	/**
	 * The adapter is created and bound on the first successful load; later calls only tell it that
	 * the shared list changed.
	 */
	private void initAdapter(){
		if(detailsAdapter == null){
			detailsAdapter = new QuotationDetailsAdapter(detailsList, this);
			listView.setAdapter(detailsAdapter);
		}
		detailsAdapter.notifyDataSetChanged();
	}
	

	private void initView(){
		listView = (ListView) findViewById(R.id.quotation_details_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				QuotationDetails details = (QuotationDetails) parent.getItemAtPosition(position); 
				Intent intent = new Intent(getApplicationContext(), QuotationOptionalActivity.class);
				Bundle bundle = new Bundle();
				// The tapped entry is handed to QuotationOptionalActivity under the key "details".
				bundle.putSerializable("details", details);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		exchangeRefresh = (RefreshLayout) findViewById(R.id.quotation_details_lv_refreshlayout);
        exchangeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                // Resetting to 1 before the request makes a refresh fetch the first page again,
                // whatever page load-more had reached.
                page = 1;
                getData(true);
            }
        });
        exchangeRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				dialog = StampDialog.createDialog(QuotationExchangeActivity.this, "正在加载数据...");
				// The page is raised before the request, so each load asks for the next page and
				// appends its entries; a failed load gives the page back.
				page++;
				getData(false);
			}
        });
		// The first load takes the refresh path, so it needs no dialog and the list starts empty.
		getData(true);
	}
	
	
	public void getData(final boolean isRefresh) {
		// Each request carries the page as a string, for example "3" after two load-mores.
		JSONObject jsonObj = Utils.createJsonRequest(new BasicNameValuePair("page", page+""), 
				 					   		new BasicNameValuePair("name", exchange.name));
		StampNetManager.newInstance().fetchAllByName(this, jsonObj, new StampNetManager.StampNetListener() {
				
			@Override
			public void onSuccess(int status, JSONObject jsonObj) {

					JSONArray quotations = null;
					try {
						// The indicator that started the request is stopped before parsing, so it
						// also ends when the response has no data.
						if(isRefresh){
							exchangeRefresh.setRefreshing(false);
						}else{
							exchangeRefresh.setLoading(false);
							dialog.cancel();
						}
						// A missing or null "data" leaves the list unchanged. On load-more, the
						// raised page is kept in that case.
						if(!jsonObj.isNull("data")){
							quotations = jsonObj.getJSONArray("data");
						}else{
							return;
						}
						// a refresh starts again from page 1, so drop the old entries
						if(isRefresh){
							detailsList.clear();
						}
						for(int i=0;i<quotations.length();i++){
							JSONObject jsObject = quotations.getJSONObject(i);
							QuotationDetails details = new QuotationDetails(jsObject);
							detailsList.add(details);
						}
						initAdapter();
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			@Override
			public void onError(int status, String errorMsg) {
				if(isRefresh){
					exchangeRefresh.setRefreshing(false);
				}else{
					exchangeRefresh.setLoading(false);
					dialog.cancel();
					page--;
				}
			}

			@Override
			public void onLocaldata(Object datas) {
				
			}
			
		
	});
}
	
	
	
}
