/*
 * Shows experts in two swipeable tabs and fills each tab from the network one page at a time.
 * onActivityCreated injects the views and builds one page per tab through initExpertView and
 * initAttentionView. Each of these wires item clicks, pull-to-refresh and load-more, then starts
 * its first load. A refresh resets that tab's page counter to 1 and replaces its list. A load-more
 * raises the counter, shows the progress dialog and appends rows, and the counter is lowered again
 * when that request fails. Results go into the tab's backing list, and the adapter is created on
 * the first result and notified after each later one.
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
import com.elrelor.StampApp.activity.ExpertListActivity;
import com.elrelor.StampApp.adapter.ExpertAttentionAdapter;
import com.elrelor.StampApp.adapter.ExpertListAdapter;
import com.elrelor.StampApp.adapter.MyViewPagerAdapter;
import com.elrelor.StampApp.db.model.Expert;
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
import org.json.JSONObject;

/**
 * Two-tab screen in a ViewPager. Page 0 lists all experts and page 1 lists the experts the
 * logged-in user follows. Each tab keeps its own page counter and list, but both share the dialog
 * field.
 */
public class FragmentExpert extends Fragment {

    @ViewInject(R.id.fragment_expert_btn_expert)
    private Button expert;//专家列表按钮
    @ViewInject(R.id.fragment_expert_btn_attention)
    private Button attention;//已关注专家
    @ViewInject(R.id.fragment_expert_img_cursor)
    private ImageView mCursor;
    @ViewInject(R.id.fragment_expert_viewpager)
    private ViewPager myViewPager;
    /**
     * Holds the two tab pages in order: index 0 is the expert list and index 1 the followed list,
     * which is what the setCurrentItem calls in onClick rely on.
     */
    private List<View> listViews; // Tab页面列表

    private ListView expert_lv;//专家所用的listview
    RefreshLayout ExpertRefresh;
    /**
     * Page number sent with the expert request: it starts at 1, goes back to 1 on refresh, is
     * raised before a load-more and is lowered again when that load-more fails.
     */
    private int expertPage =1;//页标
    private int attentionPage=1;
    private View view =null;
    /**
     * Progress dialog created by either tab's load-more and cancelled in that load's callbacks; a
     * later load-more on the other tab overwrites this reference.
     */
    ProgressDialog dialog = null;

    /**
     * Creates the fragment and stores the given position in its arguments under the "position"
     * key.
     */
    public static FragmentExpert instantiation(int position) {
        FragmentExpert fragment = new FragmentExpert();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before onCreateView has run and after the view is destroyed, so the
        // toggle is skipped then; otherwise the root view is VISIBLE when the menu is shown and
        // GONE when it is hidden.
        if(this.getView()!=null){
            this.getView().setVisibility(menuVisible?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.layout_fragment_expert,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come first, because myViewPager, mCursor and the buttons stay null until
        // it binds them against the view kept from onCreateView.
        ViewUtils.inject(this,view);
        myViewPager.setCameraDistance(2);
        listViews = new ArrayList<View>();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View expertView = inflater.inflate(R.layout.expert_expert_list,null);
        // Each init call wires its listeners and starts a first load straight away, so both tabs
        // ask for data when the activity is created, before either tab is shown.
        initExpertView(expertView);
        View attentionView = inflater.inflate(R.layout.expter_attention_list,null);
        initAttentionView(attentionView);
        // The order of the adds sets the page indexes that onClick and setCurrentItem(0) use.
        listViews.add(expertView);
        listViews.add(attentionView);
        myViewPager.setAdapter(new MyViewPagerAdapter(listViews));
        myViewPager.setCurrentItem(0);
        //设置动画
        new MyOnPageChangeListener(myViewPager,mCursor,expert);
    }

    @OnClick({R.id.fragment_expert_btn_expert,R.id.fragment_expert_btn_attention})
    private void onClick(View view){
        // Maps each tab button to its page; any other id matches no case and does nothing.
        switch (view.getId()){
            case R.id.fragment_expert_btn_expert:
                myViewPager.setCurrentItem(0);
                break;
            case R.id.fragment_expert_btn_attention:
                myViewPager.setCurrentItem(1);
                break;
        }
    }

    //-----------------------------------------------专家列表---------------------------------------------

    private ExpertListAdapter expertAdapter = null;
    /**
     * Handed to the adapter when it is created; the load callbacks change this same list in place
     * and then notify the adapter.
     */
    private List<Expert> experts = new ArrayList<>();

    //初始化listViewadapter
    public void initExpertAdapter(){
        // The adapter is built on the first call, which happens inside the first load callback, so
        // the ListView has no adapter until data arrives; later calls only notify it.
        if (expertAdapter ==null){
            expertAdapter = new ExpertListAdapter(getActivity(),experts);
            expert_lv.setAdapter(expertAdapter);
        }
        expertAdapter.notifyDataSetChanged();
    }
    //初始化listViewdata  ----专家
    public void initExpertView(View view){
        expert_lv = (ListView) view.findViewById(R.id.expert_expert_lv);
        expert_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is cast to Expert and sent as a serializable extra under "expert"
                // to the detail activity.
                Expert expert = (Expert) parent.getItemAtPosition(position);
                //页面跳转,将参数传过去
                Intent intent = new Intent(getActivity(),ExpertListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("expert",expert);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        ExpertRefresh = (RefreshLayout) view.findViewById(R.id.expert_expert_lv_rfl);
        ExpertRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.red_violet, R.color.black_green);
        //设置刷新
        ExpertRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting first makes the refresh ask for page 1, and isRefresh true makes the
                // result replace the list instead of appending.
                expertPage = 1;
                loadExpertData(true);
            }
        });

        //设置加载
        ExpertRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The dialog is created before the counter moves and is cancelled by the load
                // callbacks; for example, with page 1 shown, load-more sets expertPage to 2 and
                // asks for page 2.
                dialog = StampDialog.createDialog(getActivity(), "正在加载数据...");
                expertPage ++;
                loadExpertData(false);
            }
        });
        // The setup load uses whatever expertPage holds, which is 1 on a new fragment.
        loadExpertData(true);

    }

    //请求更新数据
    public void loadExpertData(final boolean isRefresh){
        // The page counter is sent as a string, so page 3 goes out as "3".
        JSONObject jsonRequest = Utils.createJsonRequest(new BasicNameValuePair("page",expertPage+""));
        StampNetManager.newInstance().fetchExpert(getActivity(),jsonRequest, new StampNetManager.StampNetListener() {
            @Override
            public void onSuccess(int code, JSONObject result) {
                try {
                    // A refresh stops the spinner and clears the old rows before adding new ones;
                    // a load-more stops the footer, closes the dialog and appends after the
                    // existing rows.
                    if(isRefresh){
                        ExpertRefresh.setRefreshing(false);
                        experts.clear();
                    }else{
                        ExpertRefresh.setLoading(false);
                        dialog.cancel();
                    }
                    // Only a non-null "data" array adds rows; a cleared list is shown either way.
                    if(!result.isNull("data")){
                        JSONArray array=result.getJSONArray("data");
                        for (int i=0;i<array.length();i++){
                            // Each element is cast to JSONObject; if an element fails, the catch
                            // prints the error, rows added before it stay in the list, and the
                            // adapter is not notified.
                            JSONObject object = (JSONObject) array.get(i);
                            Expert expert = new Expert(object);
                            experts.add(expert);
                        }
                    }
                    initExpertAdapter();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onLocaldata(Object data) {
                // Local data replaces the whole list whatever isRefresh is, and the refresh or load
                // indicators are left as they are.
                experts.clear();
                // The cast expects a List of Expert; its elements are copied into experts so the
                // list object the adapter was given stays the same.
                List<Expert> dataExpert = (List<Expert>)data;
                for (Expert expert :dataExpert){
                    experts.add(expert);
                }
                initExpertAdapter();
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                // The refresh spinner or load-more footer of this tab is stopped, and a failed
                // page is asked for again by the next load-more.
                if (isRefresh) {
                    ExpertRefresh.setRefreshing(false);
                } else {
                    ExpertRefresh.setLoading(false);
                    dialog.cancel();
                    expertPage--;
                }
            }
        });
    }

    //-----------------------------------------------已关注专家列表---------------------------------------------

    RefreshLayout AttentionRefresh;
    private ListView attention_lv;
    private ExpertAttentionAdapter attentionAdapter = null;
    private List<Expert> attentions = new ArrayList<>();
    /**
     * Holds the most recently clicked followed expert; it is set on each row click.
     */
    private Expert attExpert;

    //初始化listViewadapter
    public void initAttentionAdapter(){
        // Same lazy creation as initExpertAdapter, applied to the followed list.
        if (attentionAdapter == null) {
            attentionAdapter = new ExpertAttentionAdapter(getActivity(), attentions);
            attention_lv.setAdapter(attentionAdapter);
        }
        attentionAdapter.notifyDataSetChanged();
    }
    //初始化listViewdata  ----已关注专家
    public void initAttentionView(View view){
        attention_lv = (ListView) view.findViewById(R.id.expert_attention_lv);
        attention_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row is cast to Expert, stored and passed under "expert" just as in
                // the expert tab.
                attExpert = (Expert) parent.getItemAtPosition(position);
                //页面跳转,将参数传过去
                Intent intent = new Intent(getActivity(),ExpertListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("expert",attExpert);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        AttentionRefresh = (RefreshLayout) view.findViewById(R.id.expert_attention_rfl);
        AttentionRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.red_violet, R.color.black_green);
        //设置刷新
        AttentionRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same refresh rule as the expert tab, applied to attentionPage.
                attentionPage = 1;
                loadAttentionData(true);
            }
        });

        //设置加载
        AttentionRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Overwrites the dialog field; for example, attentionPage goes from 1 to 2 before
                // the request is sent.
                dialog = StampDialog.createDialog(getActivity(), "正在加载数据...");
                attentionPage ++;
                loadAttentionData(false);
            }
        });
        // Setup load; when no user is logged in, this shows the login dialog as soon as the
        // activity is created.
        loadAttentionData(true);

    }

    //请求更新数据
    public void loadAttentionData(final boolean isRefresh){
        // When not logged in no request is sent: the login dialog is shown, the indicator stopped
        // and the page that the caller moved to is given back.
        if(!LogionUserInfo.newInstance().isLogin()){
            LogionUserInfo.newInstance().showLoginDialog(getActivity());
            if (isRefresh) {
                AttentionRefresh.setRefreshing(false);
            } else {
                AttentionRefresh.setLoading(false);
                // On a load-more, the dialog created in onLoad is cancelled and the counter drops
                // back, for example from 2 to 1.
                dialog.cancel();
                attentionPage--;
            }
        }else {
            // The request carries both the page and the user's id as strings.
            User user = LogionUserInfo.newInstance().getUserInfo();
            JSONObject jsonRequest = Utils.createJsonRequest(new BasicNameValuePair("page", attentionPage + ""),
                    new BasicNameValuePair("user_id", user.user_id + ""));
            StampNetManager.newInstance().fetchAttenByUid(getActivity(), jsonRequest, new StampNetManager.StampNetListener() {
                @Override
                public void onSuccess(int code, JSONObject result) {
                    try {
                        // Same split as the expert tab: a refresh clears and replaces the rows, a
                        // load-more closes the dialog and appends.
                        if (isRefresh) {
                            AttentionRefresh.setRefreshing(false);
                            attentions.clear();
                        } else {
                            AttentionRefresh.setLoading(false);
                            dialog.cancel();
                        }
                        if (!result.isNull("data")) {
                            JSONArray array = result.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = (JSONObject) array.get(i);
                                Expert expert_att = new Expert(object);
                                attentions.add(expert_att);
                            }
                        }
                        initAttentionAdapter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocaldata(Object data) {
                    // Local data replaces the whole followed list whatever isRefresh is, and the
                    // indicators are left as they are.
                    attentions.clear();
                    List<Expert> att =(List<Expert>) data;
                    for (Expert expert : att){
                        attentions.add(expert);
                    }
                    initAttentionAdapter();
                }

                @Override
                public void onError(int code, String msg) {
                    Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                    if (isRefresh) {
                        AttentionRefresh.setRefreshing(false);
                    } else {
                        AttentionRefresh.setLoading(false);
                        dialog.cancel();
                        // Lowering the counter makes the next load-more ask for the failed page
                        // again.
                        attentionPage--;
                    }
                }
            });
        }
    }

}
