/*
 * Follows the launch path: the splash screen is set up, the intent it starts must name
 * HomeActivity, and that same intent builds the home screen. The title, each tab with the selected
 * one marked, and the first web page's last URL are printed, and that page must have loaded the
 * welcome address.
 */
package com.cysavik.topgamenews.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;

import com.cysavik.topgamenews.AppTestSupport;
import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start as a device makes it; it prints what the home screen shows. */
public class StartTest extends AppTestSupport {
    @Test
    public void launcherOpensHomeWithTheNewsPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.home_tab_layout);
        // findViewById returns the first web_view in the view tree, which is the first page's.
        WebView page = (WebView) home.findViewById(R.id.web_view);
        System.out.println("Home: " + home.getSupportActionBar().getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("  tab " + tabs.getTabAt(i).getText() + (tabs.getTabAt(i).isSelected() ? " (shown)" : ""));
        }
        System.out.println("  page " + shadowOf(page).getLastLoadedUrl());
        assertEquals("http://shouyoutoutiao.app.sample-games.example/welcome/index", shadowOf(page).getLastLoadedUrl());
    }
}
