package com.elrelor.StampApp;

import android.app.Activity;

/**
 * 所有带标题栏界面的基类
 */
public class BasicActivity extends Activity {

}
