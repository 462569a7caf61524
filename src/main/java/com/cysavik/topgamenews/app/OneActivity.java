package com.cysavik.topgamenews.app;

import android.support.v7.app.AppCompatActivity;

/**
 * Description: Activity 基类，可把 Toolbar 设为 ActionBar
 */
public class OneActivity extends AppCompatActivity {
}
