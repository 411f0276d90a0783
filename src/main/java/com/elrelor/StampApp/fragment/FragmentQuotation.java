/*
 * Shows two swipeable lists in a ViewPager: a paged watch list of QuotationDetails that needs a
 * logged-in user, and a market list of QuotationExchange. Tapping a row in either list opens its
 * details activity. After onCreateView inflates the layout, onActivityCreated injects the
 * annotated views and builds both pages. Each page's init method binds its ListView and starts its
 * first load through StampNetManager. The callbacks fill optionalList or exchangeList in place,
 * then create or refresh the matching adapter. The watch list also reloads page 1 in onResume and
 * on pull-to-refresh, and fetches the next page on load-more.
 */
package com.elrelor.StampApp.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.activity.QuotationDetailsActivity;
import com.elrelor.StampApp.activity.QuotationExchangeActivity;
import com.elrelor.StampApp.adapter.MyViewPagerAdapter;
import com.elrelor.StampApp.adapter.QuotationExchangeAdapter;
import com.elrelor.StampApp.adapter.QuotationOptionalAdapter;
import com.elrelor.StampApp.db.model.QuotationDetails;
import com.elrelor.StampApp.db.model.QuotationExchange;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.service.MyOnPageChangeListener;
import com.elrelor.StampApp.services.StampDialog;
import com.elrelor.StampApp.utils.Utils;
import com.elrelor.StampApp.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行情
 */
public class FragmentQuotation extends Fragment {

	@ViewInject(R.id.fragment_quotation_btn_details)
	private Button details;
	@ViewInject(R.id.fragment_quotation_btn_optional)
	private Button optional;
	@ViewInject(R.id.fragment_quotation_img_cursor)
	private ImageView mCursor;
	@ViewInject(R.id.fragment_quotation_viewpager)
	private ViewPager myViewPager;
	/**
	 * Pages in ViewPager order: index 0 is the watch list and index 1 the market list, the same
	 * indices onClick selects.
	 */
	private List<View> listViews;

	RefreshLayout optionalRefresh, detailsRefresh;
	/**
	 * optionalPage is the watch-list page sent with the next request; it starts at 1 and load-more
	 * steps it up before the request is sent.
	 */
	private int optionalPage = 1, detailsPage = 1;
	private boolean isFirst = true;
	/**
	 * Root view kept from onCreateView so onActivityCreated can inject the annotated fields into
	 * it.
	 */
	private View view = null;
	/**
	 * Loading dialog for load-more; it stays null until the first load-more creates it.
	 */
	ProgressDialog dialog = null;

	/**
	 * Builds the fragment with the given position saved in its arguments under the key "position".
	 */
	public static FragmentQuotation instantiation(int position) {
		FragmentQuotation fragment = new FragmentQuotation();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setMenuVisibility(boolean isVisibleToUser) {
		super.setMenuVisibility(isVisibleToUser);
		// getView() is null before onCreateView and after the view is destroyed, so the toggle is
		// skipped then; while hidden the root is GONE and takes no layout space.
		if (getView() != null) {
			getView().setVisibility(isVisibleToUser ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_fragment_quotation, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the watch list from the first page every time the fragment resumes.
		optionalPage = 1;
		loadOptionalData(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Injection must come before initView, because initView uses myViewPager, mCursor and
		// details.
		ViewUtils.inject(this, view);
		initView();
	}

	private void initView() {
		myViewPager.setCameraDistance(2f);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = this.getActivity().getLayoutInflater();
		// The pages are inflated without a parent because the ViewPager adapter attaches them
		// later.
		// New list views need new adapters.
		quotationOptionalAdapter = null;
		exchangeAdapter = null;
		View quotationOptional = mInflater.inflate(R.layout.quotation_optional_list, null);
		initOptionalView(quotationOptional);
		View quotationDetails = mInflater.inflate(R.layout.quotation_details_list, null);
		initDetailsView(quotationDetails);
		listViews.add(quotationOptional);
		listViews.add(quotationDetails);
		myViewPager.setAdapter(new MyViewPagerAdapter(listViews));
		myViewPager.setCurrentItem(0);
		new MyOnPageChangeListener(myViewPager, mCursor, details);
	}

	@OnClick({ R.id.fragment_quotation_btn_optional, R.id.fragment_quotation_btn_details })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.fragment_quotation_btn_optional:// 自选
			myViewPager.setCurrentItem(0);
			break;
		case R.id.fragment_quotation_btn_details:// 详情
			myViewPager.setCurrentItem(1);
			break;
		}
	}

	// 自选
	private ListView optional_lv;
	private QuotationOptionalAdapter quotationOptionalAdapter = null;
	private List<QuotationDetails> optionalList = new ArrayList<QuotationDetails>();

	/**
	 * On the first call this creates the adapter over optionalList and binds it. Later calls only
	 * notify it, because callers change optionalList in place rather than replacing it.
	 */
	public void initOptionalAdapter() {
		if (quotationOptionalAdapter == null) {
			quotationOptionalAdapter = new QuotationOptionalAdapter(optionalList, getActivity());
			optional_lv.setAdapter(quotationOptionalAdapter);
		} else {
			quotationOptionalAdapter.notifyDataSetChanged();
		}
	}

	public void initOptionalView(View view) {
		optional_lv = (ListView) view.findViewById(R.id.quotation_optional_listView);
		optional_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked row object goes to QuotationDetailsActivity as a Serializable extra
				// under "details".
				QuotationDetails quotationDetails = (QuotationDetails) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), QuotationDetailsActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("details", quotationDetails);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});

		optionalRefresh = (RefreshLayout) view.findViewById(R.id.quotation_optional_lv_refreshlayout);
		optionalRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.red_violet, R.color.black_green);
		optionalRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				optionalPage = 1;
				loadOptionalData(true);
			}
		});

		optionalRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// The dialog is only created on this load-more path, and only the isRefresh == false
				// branches cancel it.
				dialog = StampDialog.createDialog(getActivity(), "正在加载数据...");
				// Example: with pages 1 and 2 shown, optionalPage becomes 3 here. If the request
				// fails it drops back to 2, so the next load-more asks for page 3 again.
				optionalPage++;
				loadOptionalData(false);
			}
		});
		loadOptionalData(true);
	}

	public void loadOptionalData(final boolean isRefresh) {
		// When nobody is logged in, no request is sent. The login dialog is shown and a running
		// pull spinner or load-more is stopped.
		if (!LogionUserInfo.newInstance().isLogin()) {
			// When not logged in on load-more, the page step from onLoad is undone, so the same
			// page is requested after login.
			LogionUserInfo.newInstance().showLoginDialog(getActivity());
			if (isRefresh) {
				optionalRefresh.setRefreshing(false);
			} else {
				optionalRefresh.setLoading(false);
				dialog.cancel();
				optionalPage--;
			}
		} else {
			User user = LogionUserInfo.newInstance().getUserInfo();
			// The request carries the logged-in user's id and the page number as a string, such as
			// "1".
			JSONObject jsonRequest = Utils.createJsonRequest(new BasicNameValuePair("user_id", user.user_id),
					new BasicNameValuePair("page", optionalPage + ""));
			StampNetManager.newInstance().fetchQuotationAtten(getActivity(), jsonRequest,
					new StampNetManager.StampNetListener() {

						@Override
						public void onSuccess(int status, JSONObject jsonObject) {
							try {
								// The spinner or load-more footer is stopped before parsing, so a
								// JSONException below still leaves the list idle.
								if (isRefresh) {
									optionalRefresh.setRefreshing(false);
								} else {
									optionalRefresh.setLoading(false);
									dialog.cancel();
								}
								// An absent or null "data" field keeps the current rows. Otherwise
								// a refresh rebuilds the rows and a load-more adds to them.
								if (!jsonObject.isNull("data")) {
									if (isRefresh) {
										optionalList.clear();
									}
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									// Rows are appended in response order, so load-more places the
									// new page after the rows already shown.
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object = jsonArray.getJSONObject(i);
										optionalList.add(new QuotationDetails(object));
									}
									initOptionalAdapter();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onLocaldata(Object object) {
						}

						@Override
						public void onError(int errorno, String strMsg) {
							// A failed refresh keeps the old rows; a failed load-more undoes the
							// page step made in onLoad.
							if (isRefresh) {
								optionalRefresh.setRefreshing(false);
							} else {
								optionalRefresh.setLoading(false);
								dialog.cancel();
								optionalPage--;
							}
						}
					});
		}
	}

	// 详情
	private ListView exchange_lv;
	private QuotationExchangeAdapter exchangeAdapter = null;
	private List<QuotationExchange> exchangeList = new ArrayList<QuotationExchange>();

	/**
	 * Unlike initOptionalAdapter, this notifies the adapter even right after creating it.
	 */
	public void initDetailsAdapter() {
		if (exchangeAdapter == null) {
			exchangeAdapter = new QuotationExchangeAdapter(exchangeList, getActivity());
			exchange_lv.setAdapter(exchangeAdapter);
		}
		exchangeAdapter.notifyDataSetChanged();
	}

	public void initDetailsView(View view) {
		exchange_lv = (ListView) view.findViewById(R.id.quotation_details_lv);
		exchange_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens QuotationExchangeActivity with the clicked row under the "exchange" key.
				QuotationExchange quotationExchange = (QuotationExchange) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), QuotationExchangeActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("exchange", quotationExchange);
				intent.putExtras(mBundle);
				startActivity(intent);
			}
		});
		loadDetailsData(true);
	}

	public void loadDetailsData(final boolean isRefresh) {
		// The markets request takes no extra fields, and isRefresh does not change it.
		JSONObject jsonRequest = Utils.createJsonRequest();
		StampNetManager.newInstance().fetchMarkets(getActivity(), jsonRequest, new StampNetManager.StampNetListener() {

			@Override
			public void onSuccess(int status, JSONObject jsonObject) {
				try {
					if (!jsonObject.isNull("data")) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// the markets are loaded whole each time
						exchangeList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object = jsonArray.getJSONObject(i);
							exchangeList.add(new QuotationExchange(object));
						}
						initDetailsAdapter();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onLocaldata(Object object) {
			}

			// Errors leave exchangeList and the list view as they were.
			@Override
			public void onError(int errorno, String strMsg) {
			}
		});
	}
}
