/*
 * Shows three scrolling lists as the pages of a ViewPager, with three buttons that jump to pages
 * 0, 1 and 2. Each list follows the same cycle. Pull-to-refresh sets its page counter to 1 and
 * replaces the rows, while load-more raises the counter and appends. A StampNetManager callback
 * then stops the indicator, parses the response's "data" array into model objects and notifies an
 * adapter created on the first response. Tapping a row opens a detail activity with that row
 * object in the Intent extras. The three lists share only the dialog field.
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
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.activity.ConsuitationMechanismActivity;
import com.elrelor.StampApp.activity.ConsuitationNewsActivity;
import com.elrelor.StampApp.activity.ConsuitationOfficialActivity;
import com.elrelor.StampApp.adapter.ConsuitationMechanismAdapter;
import com.elrelor.StampApp.adapter.ConsuitationNewsAdapter;
import com.elrelor.StampApp.adapter.ConsuitationOfficialAdapter;
import com.elrelor.StampApp.adapter.MyViewPagerAdapter;
import com.elrelor.StampApp.db.model.ConsuitationMechanism;
import com.elrelor.StampApp.db.model.ConsuitationNews;
import com.elrelor.StampApp.db.model.ConsuitationOfficial;
import com.elrelor.StampApp.network.StampNetManager;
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

public class FragmentConsultation extends Fragment {

	@ViewInject(R.id.fragment_consuitation_img_cursor)
	private ImageView mCursor;

	@ViewInject(R.id.fragment_consuitation_btn_news)
	private Button news;

	@ViewInject(R.id.fragment_consuitation_btn_official)
	private Button official;

	@ViewInject(R.id.fragment_consuitation_btn_mechanism)
	private Button mechanism;

	@ViewInject(R.id.fragment_consuitation_viewpager)
	private ViewPager myViewPager;

	/**
	 * Pager pages in order: news list at 0, official at 1, mechanism at 2; the setCurrentItem
	 * indices in onClick rely on this order.
	 */
	private List<View> listViews;

	/**
	 * One-based page numbers sent as the "page" request value. A refresh resets its counter to 1,
	 * a load-more raises it before the request, and a failed load-more lowers it again.
	 */
	private int newsPage=1;
	private int officialPage=1;
	private int mechanismPage=1;

	/**
	 * Root returned by onCreateView; onActivityCreated injects fields from it, so it must already
	 * be set when injection runs.
	 */
	private View view = null;

	/**
	 * Holds only the dialog made by the latest load-more on any of the three lists, and each
	 * load-more callback cancels whatever this holds when it finishes. Refresh paths never touch
	 * it, so it stays null until the first load-more.
	 */
	ProgressDialog dialog = null;

	public static FragmentConsultation instantiation(int position) {
		FragmentConsultation fragment = new FragmentConsultation();
		Bundle mBundle = new Bundle();
		mBundle.putInt("position", position);
		fragment.setArguments(mBundle);
		return fragment;
	}

	/**
	 * Hides the root with GONE when the menu is hidden and shows it when visible; before
	 * onCreateView, getView() is null and only super runs.
	 */
	@Override
	public void setMenuVisibility(boolean visible) {
		super.setMenuVisibility(visible);
		if (visible) {
			if (this.getView() != null)
				this.getView().setVisibility(View.VISIBLE);
		} else {
			if (this.getView() != null)
				this.getView().setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.layout_fragment_consultation,
				container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills the @ViewInject fields and binds the @OnClick method from the root; the pager,
		// cursor and buttons stay null until this runs.
		ViewUtils.inject(this, view);

		myViewPager.setCameraDistance(3);

		listViews = new ArrayList<View>();
		// Page layouts are inflated without a parent and then reach the pager only through
		// listViews.
		android.view.LayoutInflater mInflater = getActivity()
				.getLayoutInflater();
		View newslist = mInflater
				.inflate(R.layout.consuitation_news_list, null);
		// Each init*View call starts its list's first request, so three requests are already
		// running before the pager gets its adapter. Their callbacks touch only the list views.
		initNewsView(newslist);
		View officiallist = mInflater.inflate(
				R.layout.consuitation_official_list, null);
		initOfficialView(officiallist);
		View mechanismlist = mInflater.inflate(
				R.layout.consuitation_mechanism_list, null);
		initMechanismView(mechanismlist);

		listViews.add(newslist);
		listViews.add(officiallist);
		listViews.add(mechanismlist);

		myViewPager.setAdapter(new MyViewPagerAdapter(listViews));
		myViewPager.setCurrentItem(0);

		// Only constructed; this fragment keeps no reference to the listener.
		new MyOnPageChangeListener(myViewPager, mCursor, news);

	}

	/**
	 * Maps each button id to a page index in the same order as listViews.
	 */
	@OnClick({ R.id.fragment_consuitation_btn_news,
			R.id.fragment_consuitation_btn_official,
			R.id.fragment_consuitation_btn_mechanism })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_consuitation_btn_news:
			myViewPager.setCurrentItem(0);
			break;
		case R.id.fragment_consuitation_btn_official:
			myViewPager.setCurrentItem(1);
			break;
		case R.id.fragment_consuitation_btn_mechanism:
			myViewPager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	// **************************************新闻**************************************

	private ListView news_lv = null;

	RefreshLayout newsRefresh;
	private ConsuitationNewsAdapter newsAdapter = null;
	/**
	 * This same list object is handed to the adapter when the adapter is created. Rows change only
	 * in loadNewsData, and each change is followed by initNewsAdapter so the adapter is notified.
	 */
	private List<ConsuitationNews> consuitationNewsList = new ArrayList<ConsuitationNews>();

	/**
	 * The adapter is built on the first successful response, not in initNewsView, so news_lv has
	 * no adapter until then. Later calls only notify it.
	 */
	public void initNewsAdapter() {
		if (newsAdapter == null) {
			newsAdapter = new ConsuitationNewsAdapter(consuitationNewsList,
					getActivity());
			news_lv.setAdapter(newsAdapter);
		}
		newsAdapter.notifyDataSetChanged();
	}

	public void initNewsView(View v) {
		news_lv = (ListView) v.findViewById(R.id.consuitation_news_lv);

		// The clicked row is read back through the list's adapter and sent under the "news" key,
		// so ConsuitationNews has to stay Serializable for putSerializable.
		news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ConsuitationNews cNews = (ConsuitationNews) parent
						.getItemAtPosition(position);

				Intent intent = new Intent(getActivity(),
						ConsuitationNewsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("news", cNews);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		newsRefresh = (RefreshLayout) v
				.findViewById(R.id.consuitation_news_lv_refreshLayout);
		newsRefresh.setColorSchemeResources(R.color.blue, R.color.green,
				R.color.red_violet, R.color.black_green);
		newsRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh restarts at page 1 so the result replaces the list from the top.
				newsPage = 1;
				loadNewsData(true);
			}
		});
		newsRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// The dialog is made before the counter moves and is cancelled in the callback of
				// this same request.
				dialog = StampDialog.createDialog(getActivity(), "正在加载数据...");
				// Example: with pages 1 and 2 loaded, newsPage becomes 3 and page 3 is requested;
				// on error it drops back to 2, so the next load-more asks for 3 again.
				newsPage++;
				loadNewsData(false);
			}
		});
		// The first load takes the refresh path with newsPage still at 1.
		loadNewsData(true);
	}

	/**
	 * Sends newsPage as a string, for example "3". isRefresh chooses replace (true) or append
	 * (false) and which indicator the callback stops. The counter is read when the request is
	 * built, not when the response arrives.
	 */
	public void loadNewsData(final boolean isRefresh) {
		JSONObject jo = Utils.createJsonRequest(new BasicNameValuePair("page", ""+newsPage));
		StampNetManager.newInstance().fetchNews(getActivity(), jo,
				new StampNetManager.StampNetListener() {

					@Override
					public void onSuccess(int status, JSONObject jo) {
						try {
							// Rows are cleared only once a refresh succeeds, so a failed refresh
							// leaves the old rows on screen.
							if (isRefresh) {
								newsRefresh.setRefreshing(false);
								consuitationNewsList.clear();
							} else {
								newsRefresh.setLoading(false);
								dialog.cancel();
							}
							// A missing or JSON-null "data" adds nothing; a cleared list is still shown.
							if (jo.isNull("data")) {
								initNewsAdapter();
								return;
							}
							// getJSONArray throws JSONException when "data" is present but not an
							// array. The catch below then leaves a refreshed list cleared without
							// notifying the adapter.
							JSONArray ja = jo.getJSONArray("data");

							for (int i = 0; i < ja.length(); i++) {
								JSONObject _jo = (JSONObject) ja.get(i);
								consuitationNewsList
										.add(new ConsuitationNews(_jo));
							}
							initNewsAdapter();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// Local data is ignored; only network results change the list.
					@Override
					public void onLocaldata(Object localdata) {
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						Toast.makeText(getActivity(), errorMessage,
								Toast.LENGTH_SHORT).show();
						// The indicator stops, and the next load-more asks for a failed page again.
						if (isRefresh) {
							newsRefresh.setRefreshing(false);
						} else {
							newsRefresh.setLoading(false);
							dialog.cancel();
							newsPage--;
						}
					}
				});
	}

	// **************************************投资咨询**************************************

	private ListView mechanism_lv = null;

	RefreshLayout mechanismRefresh;
	private ConsuitationMechanismAdapter mechanismAdapter = null;
	/**
	 * Rows for the pager's third page, driven by mechanismPage and filled from fetchReport
	 * responses with the same replace and append rules as the news list.
	 */
	private List<ConsuitationMechanism> mechanismList = new ArrayList<ConsuitationMechanism>();

	/**
	 * Like initNewsAdapter: created and attached on the first successful response, and only
	 * notified after that.
	 */
	public void initMechanismAdapter() {
		if (mechanismAdapter == null) {
			mechanismAdapter = new ConsuitationMechanismAdapter(mechanismList,
					getActivity());
			mechanism_lv.setAdapter(mechanismAdapter);
		}
		mechanismAdapter.notifyDataSetChanged();
	}

	public void initMechanismView(View v) {
		mechanism_lv = (ListView) v.findViewById(R.id.consuitation_mechanism_lv);

		mechanism_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ConsuitationMechanism cMechanism = (ConsuitationMechanism) parent
						.getItemAtPosition(position);

				Intent intent = new Intent(getActivity(),
						ConsuitationMechanismActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mechanism", cMechanism); // 传对象
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		mechanismRefresh = (RefreshLayout) v
				.findViewById(R.id.consuitation_mechanism_lv_refreshLayout);
		mechanismRefresh.setColorSchemeResources(R.color.blue, R.color.green,
				R.color.red_violet, R.color.black_green);
		mechanismRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Back to page 1 so a refresh replaces rather than appends.
				mechanismPage = 1;
				loadMechanismData(true);
			}
		});
		mechanismRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				dialog = StampDialog.createDialog(getActivity(), "正在加载数据...");
				// Example: mechanismPage goes from 1 to 2 before the request; onError sets it back
				// to 1.
				mechanismPage++;
				loadMechanismData(false);
			}
		});
		// This first request starts after the official list's first request, as onActivityCreated
		// calls initOfficialView earlier.
		loadMechanismData(true);
	}

	/**
	 * Same request shape as loadNewsData, using mechanismPage; each "data" element becomes a
	 * ConsuitationMechanism row.
	 */
	public void loadMechanismData(final boolean isRefresh) {
		JSONObject jo = Utils.createJsonRequest(new BasicNameValuePair("page", ""+mechanismPage));
		StampNetManager.newInstance().fetchReport(getActivity(), jo,
				new StampNetManager.StampNetListener() {

					@Override
					public void onSuccess(int status, JSONObject jo) {
						try {
							if (isRefresh) {
								mechanismRefresh.setRefreshing(false);
								// Cleared only on success; a refresh whose "data" is null still
								// ends with an empty, notified list.
								mechanismList.clear();
							} else {
								mechanismRefresh.setLoading(false);
								dialog.cancel();
							}
							if (jo.isNull("data")) {
								initMechanismAdapter();
								return;
							}
							// A non-array "data" throws here and lands in the catch, with no
							// adapter notification.
							JSONArray ja = jo.getJSONArray("data");

							for (int i = 0; i < ja.length(); i++) {
								JSONObject _jo = (JSONObject) ja.get(i);
								mechanismList.add(new ConsuitationMechanism(
										_jo));
							}
							initMechanismAdapter();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLocaldata(Object localdata) {
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						Toast.makeText(getActivity(), errorMessage,
								Toast.LENGTH_SHORT).show();
						// The indicator stops, and the next load-more asks for a failed page again.
						if (isRefresh) {
							mechanismRefresh.setRefreshing(false);
						} else {
							mechanismRefresh.setLoading(false);
							dialog.cancel();
							mechanismPage--;
						}
					}
				});
	}

	// **************************************官方公告**************************************

	private ListView official_lv = null;

	RefreshLayout officialRefresh;
	private ConsuitationOfficialAdapter officialAdapter = null;
	/**
	 * Rows for the pager's second page, driven by officialPage and filled from fetchNotice
	 * responses.
	 */
	private List<ConsuitationOfficial> official_list = new ArrayList<ConsuitationOfficial>();

	/**
	 * Same lazy pattern: the adapter exists only after the first successful response.
	 */
	public void initOfficialAdapter() {
		if (officialAdapter == null) {
			officialAdapter = new ConsuitationOfficialAdapter(official_list,
					getActivity());
			official_lv.setAdapter(officialAdapter);
		}
		officialAdapter.notifyDataSetChanged();
	}

	public void initOfficialView(View v) {
		official_lv = (ListView) v.findViewById(R.id.consuitation_official_lv);
		// The tapped row travels under the "official" key to ConsuitationOfficialActivity.
		official_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ConsuitationOfficial cOffical = (ConsuitationOfficial) parent
						.getItemAtPosition(position);

				Intent intent = new Intent(getActivity(),
						ConsuitationOfficialActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("official", cOffical); // 传对象
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		officialRefresh = (RefreshLayout) v
				.findViewById(R.id.consuitation_offcial_lv_refreshLayout);
		officialRefresh.setColorSchemeResources(R.color.blue, R.color.green,
				R.color.red_violet, R.color.black_green);
		officialRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				officialPage=1;
				loadOfficialData(true);
			}
		});
		officialRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				dialog = StampDialog.createDialog(getActivity(), "正在加载数据...");
				// Example: officialPage goes from 2 to 3 before the request, and returns to 2 if
				// onError runs.
				officialPage++;
				loadOfficialData(false);
			}
		});
		// Starts the second of the three initial requests, with officialPage at 1.
		loadOfficialData(true);
	}

	/**
	 * Same replace and append rules as loadNewsData, using officialPage as the "page" value.
	 */
	public void loadOfficialData(final boolean isRefresh) {
		JSONObject jo = Utils.createJsonRequest(new BasicNameValuePair("page", ""+officialPage));
		StampNetManager.newInstance().fetchNotice(getActivity(), jo,
				new StampNetManager.StampNetListener() {

					@Override
					public void onSuccess(int status, JSONObject jo) {
						try {
							if (isRefresh) {
								officialRefresh.setRefreshing(false);
								official_list.clear();
							} else {
								officialRefresh.setLoading(false);
								dialog.cancel();
							}
							// A null "data" still notifies, so a list emptied by a refresh is
							// redrawn empty.
							if (jo.isNull("data")) {
								initOfficialAdapter();
								return;
							}
							// A non-array "data" throws JSONException and skips the adapter update
							// below.
							JSONArray ja = jo.getJSONArray("data");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject _jo = (JSONObject) ja.get(i);
								official_list.add(new ConsuitationOfficial(_jo));
							}
							initOfficialAdapter();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLocaldata(Object localdata) {
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						Toast.makeText(getActivity(), errorMessage,
								Toast.LENGTH_SHORT).show();
						// The indicator stops, and the next load-more asks for a failed page again.
						if (isRefresh) {
							officialRefresh.setRefreshing(false);
						} else {
							officialRefresh.setLoading(false);
							dialog.cancel();
							officialPage--;
						}
					}
				});
	}
}
