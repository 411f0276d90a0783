/*
 * Shows a collection item's detail screen under a fixed title and closes it when the title-bar
 * back icon is tapped.
 */
package com.elrelor.StampApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;

public class CollectionDetailsActivity extends BasicActivity {

    @ViewInject(R.id.abc_title_back)
    private ImageView back;
    @ViewInject(R.id.abc_title_txt)
    private TextView title;


    @ViewInject(R.id.collection_details_name)
    private TextView name;

    @ViewInject(R.id.collection_details_liang)
    private TextView liang;

    @ViewInject(R.id.collection_details_mianzhi)
    private TextView mianzhi;

    @ViewInject(R.id.collection_details_time)
    private TextView time;

    @ViewInject(R.id.collection_details_meishu)
    private TextView meishu;

    @ViewInject(R.id.collection_details_content)
    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_details);
        ViewUtils.inject(this);
        // Injection has to run before this, since the @ViewInject fields stay null until it does.
        title.setText("藏品详情");
    }

    /**
     * xUtils binds this private method by its annotation; only the back icon is wired to it, so
     * the default branch does nothing.
     */
    @OnClick({R.id.abc_title_back})
    private void onBtnClick(View v) {
        switch (v.getId()) {

            case R.id.abc_title_back:// 返回
                finish();
                break;
            default:
                break;
        }
    }
}
