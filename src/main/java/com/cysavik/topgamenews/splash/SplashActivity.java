/*
 * Forwards every launch to HomeActivity and finishes, stacking WebActivity on top when the extras
 * bundle carries cmd open_url.
 */
package com.cysavik.topgamenews.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cysavik.topgamenews.home.HomeActivity;
import com.cysavik.topgamenews.web.WebActivity;

/**
 * Description: 启动页，打开首页；推送带来 open_url 时在首页之上打开该网页
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent home = new Intent(this, HomeActivity.class);
        Bundle extras = getIntent().getBundleExtra("extras");
        if (extras != null && "open_url".equals(extras.getString("cmd"))) {
            Intent web = new Intent(this, WebActivity.class);
            web.putExtra("url", extras.getString("url"));
            web.putExtra("title", extras.getString("title"));
            // startActivities opens the array in order, so the page lands above home and Back
            // returns to home.
            startActivities(new Intent[]{home, web});
        } else {
            startActivity(home);
        }
        // Finishing keeps the splash out of the back stack.
        finish();
    }
}
