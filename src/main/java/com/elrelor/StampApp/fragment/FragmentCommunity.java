/*
 * Shows community topics in five swipeable tabs. Each tab has its own page counter, topic category
 * number, data list, adapter and refresh layout. onActivityCreated injects the annotated views,
 * inflates the five page layouts, wires each one and hands them to the ViewPager in a fixed order
 * that the tab buttons rely on. Each tab loads through StampNetManager.fetchTopicByCategory with
 * its page and category. A reply either replaces the tab's list (pull to refresh, or cached data)
 * or appends to it (load more), and then the adapter is created or notified. All five load-more
 * paths share one progress dialog field, and tapping a list item opens the detail screen with that
 * item attached.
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
import com.elrelor.StampApp.activity.CommunityInfomationActivity;
import com.elrelor.StampApp.activity.CreateTopicActivity;
import com.elrelor.StampApp.adapter.CommunityAboveAdapter;
import com.elrelor.StampApp.adapter.CommunityBroadAdapter;
import com.elrelor.StampApp.adapter.CommunityMiddleAdapter;
import com.elrelor.StampApp.adapter.CommunitySouthAdapter;
import com.elrelor.StampApp.adapter.CommunityVestAdapter;
import com.elrelor.StampApp.adapter.MyViewPagerAdapter;
import com.elrelor.StampApp.db.model.CommunityData;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.MyOnPageChangeListener;
import com.elrelor.StampApp.services.StampDialog;
import com.elrelor.StampApp.utils.Utils;
import com.elrelor.StampApp.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The five tab sections below share one pattern: init*View wires the list and refresh layout,
 * load*Data sends the request and handles the reply, and init*Adapter creates or notifies the
 * adapter.
 */
public class FragmentCommunity  extends Fragment{
	/**
	 * Fields marked with ViewInject stay null until ViewUtils.inject runs in onActivityCreated, so
	 * nothing may read them before that call.
	 */
	@ViewInject(R.id.fragment_community_viewpager)
	private ViewPager myViewPager;
	@ViewInject(R.id.fragment_community_btn_south)
	private Button south;
	@ViewInject(R.id.fragment_community_btn_middle)
	private Button middle;
	@ViewInject(R.id.fragment_community_btn_vest)
	private Button vest;
	@ViewInject(R.id.fragment_community_btn_broad)
	private Button broad;
	@ViewInject(R.id.fragment_community_btn_above)
	private Button above;
	@ViewInject(R.id.fragment_community_img_cursor)
	private ImageView mCursor;// 移动条图片
	/**
	 * Tapping this image reaches onClick, which opens CreateTopicActivity.
	 */
	@ViewInject(R.id.create_community_publish)
	private ImageView publish;
	
	/**
	 * Holds the five page views in pager order: south, middle, vest, broad, above. The index here
	 * is the page number each tab button selects.
	 */
	private List<View> listViews;// Tab页面列表
	/**
	 * Page counters start at 1, and pull to refresh resets them to 1. Load more raises a counter
	 * before its request and an error lowers it back. For example, after pages 1 to 3 load and the
	 * request for page 4 fails, the counter returns to 3, so the next load more asks for 4 again.
	 */
	private int southPage = 1;
	private int middlePage = 1;
	private int vestPage = 1;
	private int broadPage = 1;
	private int abovePage = 1;
	/**
	 * Category numbers 1 to 5 are sent as the topic_category value, so each tab asks for a
	 * different set of topics with the same request shape.
	 */
	private int topic_category_south = 1;
	private int topic_category_middle = 2;
	private int topic_category_vest = 3;
	private int topic_category_broad = 4;
	private int topic_category_above = 5;
	
	/**
	 * Stores the given index under "position" in the arguments bundle. The framework keeps
	 * arguments set this way when it re-creates the fragment, which it does not do for constructor
	 * parameters.
	 */
	public static FragmentCommunity instantiation(int pageIndex) {
		FragmentCommunity fragment = new FragmentCommunity();
		Bundle bundle = new Bundle();
		bundle.putInt("position", pageIndex);
		fragment.setArguments(bundle);
		return fragment;
		
	}
	
	@Override
	public void setMenuVisibility(boolean isVisible){
		super.setMenuVisibility(isVisible);
		if(this.getView() != null){
			this.getView().setVisibility(
					isVisible ? View.VISIBLE : View.GONE);
		}
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept in a field because ViewUtils.inject in onActivityCreated needs it.
		// Passing false for attachToRoot leaves adding the view to the container to the framework.
		view = inflater.inflate(R.layout.layout_fragment_community, container, false);
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Injection must come first, because every ViewInject field used below is null until this
		// call fills it from view.
		ViewUtils.inject(this, view);
		
		myViewPager.setCameraDistance(5);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getActivity().getLayoutInflater();
		// Pages are inflated with no parent, so each one is a standalone view until it is handed
		// to the pager adapter through listViews.
		View southView = mInflater.inflate(R.layout.community_south_list, null);
		// Each init*View call finds the list and refresh layout inside its page, sets the
		// listeners and starts a first refresh load. As a result, all five tabs begin loading
		// here, not when they are first shown.
		initSouthView(southView);
		loadSouthData(true);
		View middleView = mInflater.inflate(R.layout.community_middle_list, null);
		initMiddleView(middleView);
		View vestView = mInflater.inflate(R.layout.community_vest_list, null);
		initVestView(vestView);
		View broadView = mInflater.inflate(R.layout.community_broad_list, null);
		initBroadView(broadView);
		View aboveView = mInflater.inflate(R.layout.community_above_list, null);
		initAboveView(aboveView);
		
		// Add order fixes pager positions 0 to 4, and the setCurrentItem calls in onClick depend
		// on it. Changing the order here without changing onClick sends buttons to the wrong tab.
		listViews.add(southView);
		listViews.add(middleView);
		listViews.add(vestView);
		listViews.add(broadView);
		listViews.add(aboveView);
		myViewPager.setAdapter(new MyViewPagerAdapter(listViews));
		// Opens on the south tab, position 0.
		myViewPager.setCurrentItem(0);
		
		// The reference is not kept, so any linking this listener does to the pager, cursor and
		// first button must happen in its constructor.
		new MyOnPageChangeListener(myViewPager, mCursor, south);
	}


	/**
	 * Set in onCreateView and read in onActivityCreated for injection. onActivityCreated runs
	 * after onCreateView, so the field is filled by then.
	 */
	private View view = null;
	/**
	 * One dialog field serves all five tabs. Each onLoad overwrites it with a new dialog from
	 * StampDialog.createDialog, and a load-more reply cancels whatever the field holds at that
	 * moment.
	 */
	ProgressDialog dialog = null;
	
	/**
	 * One handler serves the five tab buttons and the publish image. The publish case starts
	 * CreateTopicActivity, and the other cases only change the pager page without starting any
	 * load.
	 */
	@OnClick({R.id.fragment_community_btn_south,R.id.fragment_community_btn_middle,R.id.fragment_community_btn_vest,
		R.id.fragment_community_btn_broad,R.id.fragment_community_btn_above,R.id.create_community_publish})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_community_publish:
			Intent intent = new Intent(getActivity(), CreateTopicActivity.class);
			startActivity(intent);
			break;
		case R.id.fragment_community_btn_south:   // 南帮
			myViewPager.setCurrentItem(0);
			break;

		case R.id.fragment_community_btn_middle:    // 中帮
			myViewPager.setCurrentItem(1);
			break;
			
		case R.id.fragment_community_btn_vest:   // 背心
			myViewPager.setCurrentItem(2);
			break;

		case R.id.fragment_community_btn_broad:   // 宽销售
			myViewPager.setCurrentItem(3);
			break;
			
		case R.id.fragment_community_btn_above: // 高销售
			myViewPager.setCurrentItem(4);
			break;
		default:
			break;
		}
	}
	
	/****************************** 南帮 **********************************/
	
	private ListView south_lv;
	/**
	 * Stays null until the first successful reply or cached data reaches initSouthAdapter, so the
	 * list shows nothing before then.
	 */
	private CommunitySouthAdapter southAdapter = null;
	/**
	 * This list object is kept for the fragment's lifetime. Every load clears it or appends to it
	 * in place rather than assigning a new list, so the object the adapter was built over is the
	 * one that changes.
	 */
	private List<CommunityData> communitySouths = new ArrayList<CommunityData>();
	
	/**
	 * The first call builds the adapter over communitySouths and attaches it, and later calls only
	 * notify it. Unlike the other four tabs, the first call skips notifyDataSetChanged, because
	 * attaching an adapter already makes the ListView read its data.
	 */
	public void initSouthAdapter() {
		if(southAdapter == null) {
			southAdapter = new CommunitySouthAdapter(communitySouths, getActivity());
			south_lv.setAdapter(southAdapter);
		}else {
			southAdapter.notifyDataSetChanged();
		}
	}
	
	public void initSouthView(View v) {
		south_lv = (ListView)v.findViewById(R.id.community_south_lv);
		// getItemAtPosition returns the adapter's item at that row, and the cast relies on the
		// south adapter returning CommunityData items.
		south_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				CommunityData souths = (CommunityData) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), CommunityInfomationActivity.class);
				Bundle bundle = new Bundle();
				// The whole topic goes to CommunityInfomationActivity as a serializable extra
				// under the key "data".
				bundle.putSerializable("data", souths);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		SouthRefreshLayout = (RefreshLayout)v.findViewById(R.id.community_south_lv_rfl);
				
		// The four colours cycle in the pull-down spinner.
		SouthRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.red_violet, R.color.black_green);
		SouthRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Resetting to 1 before the call makes a pull always fetch the first page.
				// isRefresh true then makes the reply replace the list.
				southPage = 1;
				loadSouthData(true);
			}
		});
		SouthRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// The dialog goes into the shared field before the request is sent, so the reply's
				// load-more branch has a dialog to cancel.
				dialog = StampDialog.createDialog(getActivity(), "正在加载数据...");
				// Incremented before loading so the request asks for the next page; onError steps
				// it back.
				southPage++;
				loadSouthData(false);
			}
		});
		// Starts the first load during view setup, while southPage still holds its initial 1.
		loadSouthData(true);
	}
	/**
	 * Assigned in initSouthView and read in every reply of loadSouthData, so the view must be set
	 * up before any south load.
	 */
	RefreshLayout SouthRefreshLayout;
	/**
	 * isRefresh picks which indicator the reply resets: true clears the pull-to-refresh spinner,
	 * false clears the load-more footer and the dialog.
	 */
	public void loadSouthData(final boolean isRefresh) {
		// Both values are sent as strings. For example, the second south page sends page "2" and
		// topic_category "1".
		JSONObject jsonRequest = Utils.createJsonRequest(
				new BasicNameValuePair("page", southPage+""),
				new BasicNameValuePair("topic_category", topic_category_south+""));
		// The listener runs when the reply arrives, so it sees southPage and the list as they are
		// then, not at call time. isRefresh is final so the anonymous listener can capture it.
		StampNetManager.newInstance().fetchTopicByCategory(getActivity(), jsonRequest, new StampNetManager.StampNetListener() {
			
			@Override
			public void onSuccess(int code, JSONObject result) {
				try {
					if(isRefresh) {
						SouthRefreshLayout.setRefreshing(false);
						}else {
						SouthRefreshLayout.setLoading(false);
						// dialog is assigned only in the onLoad listeners, so the isRefresh == false
						// branch needs onLoad to have run first; a load-more call made any other
						// way reaches this line with dialog still null or pointing at another
						// tab's dialog.
						dialog.cancel();
					}
					
					// isNull is true when "data" is missing or JSON null. In that case the list
					// and adapter are left untouched and only the indicator reset above takes
					// effect.
					if (!result.isNull("data")) {
						// A refresh replaces the whole list; a load-more adds that page's items
						// after it.
						if(isRefresh) {
							communitySouths.clear();
						}
						JSONArray data = result.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							// A non-object element throws ClassCastException, which is caught
							// below. Items added before it stay in the list, but this reply does
							// not notify the adapter of them.
							JSONObject item = (JSONObject)data.get(i);
							CommunityData communityData = new CommunityData(item);
							communitySouths.add(communityData);
						}
						initSouthAdapter();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(int code, String msg) {
				// After a failed load more, the page counter steps back so the next pull up asks
				// for the same page again. A failed refresh leaves the list and the counter as
				// they were.
				if(isRefresh) {
					SouthRefreshLayout.setRefreshing(false);
				}else {
					SouthRefreshLayout.setLoading(false);
					dialog.cancel();
					southPage--;
				}
			}

			@Override
			public void onLocaldata(Object data) {
				// Cached data replaces the whole list, like a refresh. Its elements are copied
				// into the existing list rather than the cast list being assigned to the field.
				communitySouths.clear();
				// A non-List object throws ClassCastException here. This cast does not check
				// element types.
				List<CommunityData> CommunitySouths = (List<CommunityData>) data;
					for (int i = 0; i < CommunitySouths.size(); i++) {
						communitySouths.add(CommunitySouths.get(i));
					}
				initSouthAdapter();
			}
		});
	}
	
	
	/************************************* 中帮 ****************************************/
	
		private ListView middle_lv;
		/**
		 * Same lifecycle as southAdapter: null until the first list data arrives, then reused.
		 */
		private CommunityMiddleAdapter middleAdapter = null;
		private List<CommunityData> communityMiddle = new ArrayList<CommunityData>();
	
		/**
		 * Creates and attaches the adapter on first use, then notifies it on every call, including
		 * the first.
		 */
		public void initMiddleAdapter() {
			if(middleAdapter == null) {
				middleAdapter = new CommunityMiddleAdapter(communityMiddle, getActivity());
				middle_lv.setAdapter(middleAdapter);
			}
			middleAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Sets up the middle tab the same way as the south tab: a tap opens the detail screen, a
		 * pull resets to page 1, load more shows the dialog and asks for the next page, and a
		 * first refresh load follows.
		 */
		public void initMiddleView(View v) {
			middle_lv = (ListView)v.findViewById(R.id.community_middle_lv);
			middle_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					CommunityData middles = (CommunityData) parent.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(), CommunityInfomationActivity.class);
					Bundle bundle = new Bundle();
                    bundle.putSerializable("data", middles);
                    intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			MiddleRefreshLayout = (RefreshLayout)v.findViewById(R.id.community_middle_lv_rfl);
					
			MiddleRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.red_violet, R.color.black_green);
			MiddleRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
				middlePage = 1;
				loadMiddleData(true);
				}
			});
			MiddleRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
				@Override
				public void onLoad() {
					dialog = StampDialog.createDialog(getActivity(), "正在加载数据...");
					middlePage++;
					loadMiddleData(false);
				}
			});
			loadMiddleData(true);
		}
		
		RefreshLayout MiddleRefreshLayout;
		
		/**
		 * Same flow as loadSouthData, using middlePage and category 2. After one load more, the
		 * request carries page "2" and topic_category "2".
		 */
		public void loadMiddleData(final boolean isRefresh) {
			JSONObject jsonRequest = Utils.createJsonRequest(
					new BasicNameValuePair("page", middlePage+""),
					new BasicNameValuePair("topic_category", topic_category_middle+""));
			StampNetManager.newInstance().fetchTopicByCategory(getActivity(), jsonRequest, new StampNetManager.StampNetListener() {
				
				@Override
				public void onSuccess(int code, JSONObject result) {
					try {
						if(isRefresh) {
							MiddleRefreshLayout.setRefreshing(false);
							}else {
							MiddleRefreshLayout.setLoading(false);
							dialog.cancel();
						}
						
						// The empty branch means a null or missing "data" changes nothing beyond
						// the indicator reset.
						if (result.isNull("data")) {
						} else {
							// Only a refresh clears the list, so load more appends page N after
							// pages 1 to N-1.
							if(isRefresh) {
								communityMiddle.clear();
							}
							JSONArray data = result.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = (JSONObject)data.get(i);
								CommunityData communityData = new CommunityData(item);
								communityMiddle.add(communityData);
							}
							initMiddleAdapter();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int code, String msg) {
					if(isRefresh) {
						MiddleRefreshLayout.setRefreshing(false);
					}else {
						MiddleRefreshLayout.setLoading(false);
						dialog.cancel();
						// Returns the counter to the last page that loaded, so the failed page is
						// requested again.
						middlePage--;
					}
				}
				
				// initMiddleAdapter runs after each copied item and once more after the loop. The
				// call after the loop still creates or notifies the adapter when the cached list
				// is empty.
				public void onLocaldata(Object data) {
					communityMiddle.clear();
					List<CommunityData> communityMiddles = (List<CommunityData>) data;
						for (int i = 0; i < communityMiddles.size(); i++) {
							communityMiddle.add(communityMiddles.get(i));
							initMiddleAdapter();
						}
					initMiddleAdapter();
				};
			});
		}
		
	/****************************** 背心 **********************************/
		
		private ListView vest_lv;
		/**
		 * Null until vest data first arrives, then reused for every later reply.
		 */
		private CommunityVestAdapter vestAdapter = null;
		private List<CommunityData> communityVest = new ArrayList<CommunityData>();
		
		public void initVestAdapter() {
			if(vestAdapter == null) {
				vestAdapter = new CommunityVestAdapter(communityVest, getActivity());
				vest_lv.setAdapter(vestAdapter);
			}
			vestAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Wires the vest tab in the same sequence: list and refresh layout lookup, tap to detail,
		 * pull and load listeners, then a first refresh load.
		 */
		public void initVestView(View v) {
			vest_lv = (ListView)v.findViewById(R.id.community_vest_lv);
			vest_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					CommunityData vests = (CommunityData) parent.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(), CommunityInfomationActivity.class);
					Bundle bundle = new Bundle();
                    bundle.putSerializable("data", vests);
                    intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			VestRefreshLayout = (RefreshLayout)v.findViewById(R.id.community_vest_lv_rfl);
					
			VestRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.red_violet, R.color.black_green);
			VestRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					vestPage = 1;
					loadVestData(true);
				}
			});
			VestRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
				@Override
				public void onLoad() {
					dialog = StampDialog.createDialog(getActivity(), "正在加载数据...");
					vestPage++;
					loadVestData(false);
				}
			});
			loadVestData(true);
		}
		
		RefreshLayout VestRefreshLayout;
		
		/**
		 * Requests vest topics with vestPage and category 3, and handles the reply the same way as
		 * the other tabs.
		 */
		public void loadVestData(final boolean isRefresh) {
			JSONObject jsonRequest = Utils.createJsonRequest(
					new BasicNameValuePair("page", vestPage+""),
					new BasicNameValuePair("topic_category", topic_category_vest+""));
			StampNetManager.newInstance().fetchTopicByCategory(getActivity(), jsonRequest, new StampNetManager.StampNetListener() {
				
				@Override
				public void onSuccess(int code, JSONObject result) {
					try {
						if(isRefresh) {
							VestRefreshLayout.setRefreshing(false);
							}else {
							VestRefreshLayout.setLoading(false);
							dialog.cancel();
						}
						
						if (result.isNull("data")) {
						} else {
							if(isRefresh) {
								// Clearing only on refresh keeps the earlier pages when more are
								// loaded.
								communityVest.clear();
							}
							JSONArray data = result.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = (JSONObject)data.get(i);
								CommunityData communityData = new CommunityData(item);
								
								communityVest.add(communityData);
							}
							initVestAdapter();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int code, String msg) {
					if(isRefresh) {
						VestRefreshLayout.setRefreshing(false);
					}else {
						VestRefreshLayout.setLoading(false);
						dialog.cancel();
						// Undoes the increment made in onLoad, so page numbers stay in step with
						// what has actually loaded.
						vestPage--;
					}
				}
				@Override
				public void onLocaldata(Object data) {
					// Replaces the vest list with the cached items, then creates or notifies the
					// adapter once.
					communityVest.clear();
					List<CommunityData> CommunityVests = (List<CommunityData>) data;
						for (int i = 0; i < CommunityVests.size(); i++) {
							communityVest.add(CommunityVests.get(i));
						}
					initVestAdapter();
				};
			});
		}
		
	/****************************** 宽销售 **********************************/
		private ListView broad_lv;
		/**
		 * Null until broad data first arrives, then reused.
		 */
		private CommunityBroadAdapter broadAdapter = null;
		private List<CommunityData> communityBroad = new ArrayList<CommunityData>();
		
		public void initBroadAdapter() {
			if(broadAdapter == null) {
				broadAdapter = new CommunityBroadAdapter(communityBroad, getActivity());
				broad_lv.setAdapter(broadAdapter);
			}
			broadAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Sets up the broad tab: a tap opens the detail screen, a pull resets broadPage to 1, and
		 * load more shows the shared dialog and asks for the next page.
		 */
		public void initBroadView(View v) {
			broad_lv = (ListView)v.findViewById(R.id.community_broad_lv);
			broad_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					CommunityData broads = (CommunityData) parent.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(), CommunityInfomationActivity.class);
					Bundle bundle = new Bundle();
                    bundle.putSerializable("data", broads);
                    intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			BroadRefreshLayout = (RefreshLayout)v.findViewById(R.id.community_broad_lv_rfl);
					
			BroadRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.red_violet, R.color.black_green);
			BroadRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					broadPage = 1;
					loadBroadData(true);
				}
			});
			BroadRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
				@Override
				public void onLoad() {
					dialog = StampDialog.createDialog(getActivity(), "正在加载数据...");
					broadPage++;
					loadBroadData(false);
				}
			});
			loadBroadData(true);
		}
		RefreshLayout BroadRefreshLayout;
		
		/**
		 * Loads broad topics with category 4. For example, the third load more after a refresh
		 * sends page "4" and topic_category "4".
		 */
		public void loadBroadData(final boolean isRefresh) {
			JSONObject jsonRequest = Utils.createJsonRequest(
					new BasicNameValuePair("page", broadPage+""),
					new BasicNameValuePair("topic_category", topic_category_broad+""));
			StampNetManager.newInstance().fetchTopicByCategory(getActivity(), jsonRequest, new StampNetManager.StampNetListener() {
				
				@Override
				public void onSuccess(int code, JSONObject result) {
					try {
						if(isRefresh) {
							BroadRefreshLayout.setRefreshing(false);
							}else {
							BroadRefreshLayout.setLoading(false);
							dialog.cancel();
						}
						
						if (result.isNull("data")) {
						} else {
							if(isRefresh) {
								// Only a refresh drops the earlier pages; load more keeps them and
								// adds to the end.
								communityBroad.clear();
							}
							JSONArray data = result.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = (JSONObject)data.get(i);
								CommunityData communityData = new CommunityData(item);
								communityBroad.add(communityData);
							}
							initBroadAdapter();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int code, String msg) {
					// This tab and the above tab show the server message on every error.
					Toast.makeText(getActivity(), msg, 2).show();
					if(isRefresh) {
						BroadRefreshLayout.setRefreshing(false);
					}else {
						BroadRefreshLayout.setLoading(false);
						dialog.cancel();
						// Steps the broad counter back so the failed page is asked for again.
						broadPage--;
					}
				}
				@Override
				public void onLocaldata(Object data) {
					// Cached broad data replaces the list completely before the adapter is created
					// or notified.
					communityBroad.clear();
					List<CommunityData> communityBroads = (List<CommunityData>) data;
						for (int i = 0; i < communityBroads.size(); i++) {
							communityBroad.add(communityBroads.get(i));
						}
					initBroadAdapter();
				};
			});
		}		
	/****************************** 高销售 **********************************/
		private ListView above_lv;
		/**
		 * Null until above-tab data first arrives, then reused.
		 */
		private CommunityAboveAdapter aboveAdapter = null;
		private List<CommunityData> communityabove = new ArrayList<CommunityData>();
		
		/**
		 * Same as initBroadAdapter: the first call attaches a new adapter, and every call
		 * notifies.
		 */
		public void initAboveAdapter() {
			if(aboveAdapter == null) {
				aboveAdapter = new CommunityAboveAdapter(communityabove, getActivity());
				above_lv.setAdapter(aboveAdapter);
			}
			aboveAdapter.notifyDataSetChanged();
		}
		
		/**
		 * Sets up the above tab: detail on tap, page 1 on pull, next page with the dialog on load
		 * more, then a first refresh load.
		 */
		public void initAboveView(View v) {
			above_lv = (ListView)v.findViewById(R.id.community_above_lv);
			above_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					CommunityData aboves = (CommunityData) parent.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(), CommunityInfomationActivity.class);
					Bundle bundle = new Bundle();
                    bundle.putSerializable("data", aboves);
                    intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			
			AboveRefreshLayout = (RefreshLayout)v.findViewById(R.id.community_above_lv_rfl);
					
			AboveRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.red_violet, R.color.black_green);
			AboveRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					abovePage = 1;
					loadAboveData(true);
				}
			});
			AboveRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
				@Override
				public void onLoad() {
					dialog = StampDialog.createDialog(getActivity(), "正在加载数据...");
					abovePage++;
					loadAboveData(false);
				}
			});
			loadAboveData(true);
		}
		RefreshLayout AboveRefreshLayout;
		/**
		 * Loads above-tab topics with abovePage and category 5. A first refresh sends page "1" and
		 * topic_category "5".
		 */
		public void loadAboveData(final boolean isRefresh) {
			JSONObject jsonRequest = Utils.createJsonRequest(
					new BasicNameValuePair("page", abovePage+""),
					new BasicNameValuePair("topic_category", topic_category_above+""));
			StampNetManager.newInstance().fetchTopicByCategory(getActivity(), jsonRequest, new StampNetManager.StampNetListener() {
				
				@Override
				public void onSuccess(int code, JSONObject result) {
					try {
						if(isRefresh) {
							AboveRefreshLayout.setRefreshing(false);
							}else {
							AboveRefreshLayout.setLoading(false);
							dialog.cancel();
						}
						
						if (result.isNull("data")) {
						} else {
							if(isRefresh) {
								// A refresh swaps in the new first page, and load more appends
								// after what is shown.
								communityabove.clear();
							}
							JSONArray data = result.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = (JSONObject)data.get(i);
								CommunityData communityData = new CommunityData(item);
								communityabove.add(communityData);
							}
							initAboveAdapter();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(int code, String msg) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
					if(isRefresh) {
						AboveRefreshLayout.setRefreshing(false);
					}else {
						AboveRefreshLayout.setLoading(false);
						dialog.cancel();
						// Returns abovePage to the last page that loaded after a failed load more.
						abovePage--;
					}
				}
				@Override
				public void onLocaldata(Object data) {
					// Cached data fully replaces the above-tab list before the adapter is
					// refreshed.
					communityabove.clear();
					List<CommunityData> communityAboves = (List<CommunityData>) data;
						for (int i = 0; i < communityAboves.size(); i++) {
							communityabove.add(communityAboves.get(i));
						}
					initAboveAdapter();
				};
			});
		}
	
}
