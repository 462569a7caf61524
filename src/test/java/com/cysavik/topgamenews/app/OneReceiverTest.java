/*
 * Sends push broadcasts to the application and checks which activities start. A tapped
 * notification whose extra asks to open a URL starts HomeActivity then WebActivity directly, or
 * SplashActivity when no app process is listed, which then starts the same pair; malformed extras
 * and other push actions start nothing.
 */
package com.cysavik.topgamenews.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cysavik.topgamenews.AppTestSupport;
import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.home.HomeActivity;
import com.cysavik.topgamenews.splash.SplashActivity;
import com.cysavik.topgamenews.web.WebActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class OneReceiverTest extends AppTestSupport {
    /**
     * Carries all of cmd, url and title; the malformed case without a title starts nothing.
     */
    private static final String OPEN_URL = "{\"cmd\":\"open_url\",\"url\":\"http://m.sample-games.example/event/3\",\"title\":\"活动\"}";

    private final Application application = RuntimeEnvironment.getApplication();

    private void push(String action, String extra) {
        application.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Idling runs the receiver on the main looper before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the newest start comes first: the page, then the home screen under it
    private void assertHomeThenPage(Intent page, Intent home) {
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.sample-games.example/event/3", page.getStringExtra("url"));
        assertEquals("活动", page.getStringExtra("title"));

        // Launching the page intent for real checks that WebActivity reads both extras and that
        // its back button finishes it.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("活动", web.getSupportActionBar().getTitle());
        assertEquals("http://m.sample-games.example/event/3", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        shadowOf(web).clickMenuItem(android.R.id.home);
        assertTrue(web.isFinishing());
    }

    @Test
    public void aTappedNotificationOpensThePageAboveHome() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, OPEN_URL);
        // Java evaluates arguments left to right, so the first call, giving the newest start, is
        // the page and the second is home.
        assertHomeThenPage(shadowOf(application).getNextStartedActivity(), shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void whenTheAppIsNotRunningTheSplashScreenOpensThePage() {
        ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // With no processes listed, SystemUtils.isAppAlive finds none named after the package.
        shadowOf(activityManager).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, OPEN_URL);
        Intent splash = shadowOf(application).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        // Setting up the splash runs its onCreate, whose two starts are recorded on the splash
        // activity.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertHomeThenPage(shadowOf(activity).getNextStartedActivity(), shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void malformedExtrasAndOtherActionsOpenNothing() {
        // Truncated JSON, then a complete open_url without a title, then the right extra under
        // actions other than a tapped notification.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"cmd\":\"open_url\"");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"cmd\":\"open_url\",\"url\":\"http://m.sample-games.example/\"}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, OPEN_URL);
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, OPEN_URL);
        // A null here means none of the four broadcasts started an activity.
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
