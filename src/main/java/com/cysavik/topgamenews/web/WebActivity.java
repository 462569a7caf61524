/*
 * Shows one WebFragment for the URL in the launching intent, under a toolbar whose back icon
 * closes the screen.
 */
package com.cysavik.topgamenews.web;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.app.OneActivity;

/**
 * Description: 网页，extra "url" 为地址，"title" 为标题
 */
public class WebActivity extends OneActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // 添加返回按钮
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        // With no title extra the toolbar title is null.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);

        WebFragment webFragment = new WebFragment();
        webFragment.setUrl(getIntent().getStringExtra("url"));
        getFragmentManager().beginTransaction().add(R.id.web_fragment_container, webFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With the toolbar as action bar, the navigation icon arrives as android.R.id.home; the
        // activity finishes, and super still runs.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
