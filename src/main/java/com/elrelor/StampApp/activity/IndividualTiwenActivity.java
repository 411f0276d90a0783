/*
 * Shows the logged-in user's own questions as a paged list with pull-to-refresh and load-more.
 * initView wires both gestures of the refresh layout and starts the first load. initData sends the
 * user id and current page to fetchInquiryByUid, and its callback either replaces or appends rows
 * in tiwenList before initAdapter attaches or refreshes the adapter. tiwenPage is shared state:
 * refresh resets it to 1, load-more raises it before asking, and a skipped or failed load-more
 * lowers it back. The progress dialog exists only for load-more and is cancelled on those paths.
 */
package com.elrelor.StampApp.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;
import com.elrelor.StampApp.adapter.ExpertAnswerAdapter;
import com.elrelor.StampApp.db.model.ExpertAnswer;
import com.elrelor.StampApp.db.model.User;
import com.elrelor.StampApp.network.StampNetManager;
import com.elrelor.StampApp.service.LogionUserInfo;
import com.elrelor.StampApp.services.StampDialog;
import com.elrelor.StampApp.utils.Utils;
import com.elrelor.StampApp.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndividualTiwenActivity extends BasicActivity {

    /**
     * Assigned in onLoad just before initData(false), which is the only path that cancels it.
     */
    ProgressDialog dialog = null;

    @ViewInject(R.id.abc_title_back)
    private ImageView back;

    @ViewInject(R.id.abc_title_txt)
    private TextView title;

    private ListView listview;

    private RefreshLayout tiwenRefresh;

    /**
     * 1-based page last requested, sent as the "page" field.
     */
    private int tiwenPage = 1;
    /**
     * One list instance is handed to the adapter once, so rows are changed in place and never
     * replaced by a new list.
     */
    private List<ExpertAnswer> tiwenList = new ArrayList<ExpertAnswer>();
    private ExpertAnswerAdapter tiwenAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_tiwen);
        // Must follow setContentView so the annotated views exist; title is used on the next line.
        ViewUtils.inject(this);

        title.setText("我的提问");

        initView();
    }

    @OnClick(value = {R.id.abc_title_back })
    private void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
        }
    }

    public void initView() {
        listview = (ListView) findViewById(R.id.indicidual_tiwen_listview);

        tiwenRefresh = (RefreshLayout) findViewById(R.id.indicidual_tiwen_refresh);

        tiwenRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.red_violet, R.color.black_green);
        tiwenRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reset before the request so refresh reloads from the first page; old rows stay
                // until the reply clears them.
                tiwenPage = 1;
                initData(true);
            }
        });

        tiwenRefresh.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                dialog = StampDialog.createDialog(IndividualTiwenActivity.this, "正在加载数据...");
                // Raised before the request, for example from 2 to 3; initData drops it back to 2
                // if the load is skipped or fails.
                tiwenPage = tiwenPage + 1;
                initData(false);
            }
        });

        // The first load goes through the refresh path, so it stops the refresh indicator and
        // starts from an empty list.
        initData(true);
    }

    /**
     * Builds the adapter over tiwenList on the first call and attaches it to the list view; later
     * calls only notify it of changed rows.
     */
    public void initAdapter() {

        if (tiwenAdapter == null) {
            tiwenAdapter = new ExpertAnswerAdapter(tiwenList, IndividualTiwenActivity.this);
            listview.setAdapter(tiwenAdapter);
        }
        tiwenAdapter.notifyDataSetChanged();
    }

    /**
     * isRefresh decides which indicator is stopped and whether existing rows are dropped. When no
     * user is logged in, nothing is requested, the indicator stops and the login dialog is shown
     * instead.
     */
    public void initData(final boolean isRefresh) {
        if (!LogionUserInfo.newInstance().isLogin()) {
            LogionUserInfo.newInstance().showLoginDialog(this);
            if (isRefresh) {
                tiwenRefresh.setRefreshing(false);
            } else {
                tiwenRefresh.setLoading(false);
                dialog.cancel();
                // Undoes the increment from onLoad so the next load-more asks for the same page
                // again.
                tiwenPage--;
            }
        } else {
            User user = LogionUserInfo.newInstance().getUserInfo();

            JSONObject request = Utils.createJsonRequest(new BasicNameValuePair("user_id", user.user_id),
                    new BasicNameValuePair("page", "" + tiwenPage));
            StampNetManager.newInstance().fetchInquiryByUid(IndividualTiwenActivity.this, request, new StampNetManager.StampNetListener() {

                @Override
                public void onSuccess(int status, JSONObject result) {
                    try {
                        if (isRefresh) {
                            tiwenRefresh.setRefreshing(false);
                            // Clearing here rather than before the request keeps old rows on
                            // screen while the reply is pending.
                            tiwenList.clear();
                        } else {
                            tiwenRefresh.setLoading(false);
                            dialog.cancel();
                        }
                        // A null or missing "data" adds nothing, but a cleared list is still shown.
                        if (!result.isNull("data")) {
                            JSONArray datas = result.getJSONArray("data");
                            for (int i = 0; i < datas.length(); i++) {
                                JSONObject data = datas.getJSONObject(i);
                                // Each array element becomes one ExpertAnswer, appended in the
                                // order the server sends them.
                                ExpertAnswer consultation = new ExpertAnswer(data);
                                tiwenList.add(consultation);
                            }
                        }
                        initAdapter();
                    } catch (JSONException e) {
                        // A parse error skips initAdapter, but the indicator was already stopped
                        // above, so the list keeps its previous rows.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLocaldata(Object result) {

                }

                @Override
                public void onError(int status, String error) {
                    // Stops the matching indicator; a failed page is asked for again next time.
                    if (isRefresh) {
                        tiwenRefresh.setRefreshing(false);
                    } else {
                        tiwenRefresh.setLoading(false);
                        dialog.cancel();
                        tiwenPage--;
                    }
                }
            });
        }

    }

}
