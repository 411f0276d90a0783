/*
 * Shows a version screen whose update button only shows a fixed "already the latest version" toast
 * without contacting anything, and whose back icon closes the screen.
 */
package com.elrelor.StampApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.BasicActivity;
import com.elrelor.StampApp.R;

public class IndividualUpdateActivity extends BasicActivity {

    @ViewInject(R.id.indicidual_update_btn_updata)
    private Button updata;

    @ViewInject(R.id.abc_title_txt)
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_update);
        ViewUtils.inject(this);
        title.setText("更新版本");
    }

    /**
     * The back icon has no field here; its click is still bound by id through ViewUtils.inject.
     */
    @OnClick(value = {R.id.abc_title_back, R.id.indicidual_update_btn_updata })
    private void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.abc_title_back:
                finish();
                break;
            case R.id.indicidual_update_btn_updata:
                Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
