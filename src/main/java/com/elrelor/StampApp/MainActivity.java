/*
 * Hosts the app's five bottom tabs and swaps the matching fragment into one container when a tab
 * is tapped. onCreate binds the views through xUtils, then initView selects the first tab by
 * calling onClick directly. onClick checks login for two of the tabs, recolors the tabs, asks the
 * pager adapter for the fragment keyed by the tapped button's view id and commits it with
 * finishUpdate. onKeyDown turns the back key into a press-twice-to-exit gesture.
 */
package com.elrelor.StampApp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elrelor.StampApp.fragment.FragmentCommunity;
import com.elrelor.StampApp.fragment.FragmentConsultation;
import com.elrelor.StampApp.fragment.FragmentExpert;
import com.elrelor.StampApp.fragment.FragmentIndividual;
import com.elrelor.StampApp.fragment.FragmentQuotation;
import com.elrelor.StampApp.service.LogionUserInfo;

public class MainActivity extends FragmentActivity {


    @ViewInject(R.id.main_radio_item1)
    private RadioButton radio1;

    @ViewInject(R.id.main_radio_item2)
    private RadioButton radio2;

    @ViewInject(R.id.main_radio_item3)
    private RadioButton radio3;

    @ViewInject(R.id.main_radio_item4)
    private RadioButton radio4;

    @ViewInject(R.id.main_radio_item5)
    private RadioButton radio5;

    /**
     * Filled in initView from the injected buttons, so it is null until onCreate has run
     * ViewUtils.inject.
     */
    private RadioButton groups[];

    @ViewInject(R.id.main_container)
    private FrameLayout mContainer;

    /**
     * Time of the last back press that showed the exit hint; starting at zero makes the first
     * press always show it.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);

        initView();
    }

    private void initView() {
        groups = new RadioButton[]{radio1,radio2,radio3,radio4,radio5};
        radio1.setChecked(true);
        // Tab one has no login check, so this direct call always shows its fragment on start.
        onClick(radio1);

    }

    public final int FRAGMENT_MAX_COUNT = 5;
    /**
     * The adapter is used without a ViewPager: onClick passes a view id as the position, so
     * getItem's cases match R.id values and any other position falls back to the quotation
     * fragment.
     */
    private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(this.getSupportFragmentManager()) {
        @Override
        public int getCount() {
            return FRAGMENT_MAX_COUNT;
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case R.id.main_radio_item1:// 报价
                    return FragmentQuotation.instantiation(position);
                case R.id.main_radio_item2:// 咨询
                    return FragmentConsultation.instantiation(position);
                case R.id.main_radio_item3:// 专家
                    return FragmentExpert.instantiation(position);
                case R.id.main_radio_item4:// 论坛
                    return FragmentCommunity.instantiation(position);
                case R.id.main_radio_item5:// 个人中心
                    return FragmentIndividual.instantiation(position);
                default:
                    return FragmentQuotation.instantiation(position);
            }
        }
    };

    @OnClick({R.id.main_radio_item1, R.id.main_radio_item2,
            R.id.main_radio_item3, R.id.main_radio_item4, R.id.main_radio_item5})
    public void onClick(RadioButton radio) {
        // Tabs 3 and 5 need a login. Without one the tabs keep their colors and the container its
        // current fragment.
        if (radio.getId() == R.id.main_radio_item3
                && !LogionUserInfo.newInstance().isLogin()) {
            LogionUserInfo.newInstance().showLoginDialog(this);
            return;
        }
        if (radio.getId() == R.id.main_radio_item5
                && !LogionUserInfo.newInstance().isLogin()) {
            LogionUserInfo.newInstance().showLoginDialog(this);
            return;
        }
        // Every other tab is grayed and unchecked; the tapped tab keeps the checked state the
        // click gave it and is only recolored below.
        for (RadioButton item : groups) {
            if (item.getId() != radio.getId()) {
                item.setTextColor(getResources().getColor(R.color.gray_dark));
                item.setChecked(false);
            }
        }

        radio.setTextColor(getResources().getColor(R.color.red_title));

        // instantiateItem returns the fragment already tagged for this id if the fragment manager
        // holds one, and otherwise calls getItem and queues an add to the container; finishUpdate
        // then commits that pending transaction.
        Fragment fragment = (Fragment) mFragmentPagerAdapter.instantiateItem(mContainer, radio.getId());
        mFragmentPagerAdapter.setPrimaryItem(mContainer, 0, fragment);
        mFragmentPagerAdapter.finishUpdate(mContainer);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with mExitTime at 9000, a press at 10000 ms is 1000 ms later and finishes;
            // a press at 12500 is 3500 ms later, so the hint shows and the time resets.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {
                this.finish();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
