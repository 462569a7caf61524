/*
 * Drives the home screen under Robolectric: each test sets up a new HomeActivity and reads its
 * three page fragments, each holding a WebView whose shadow records loads, reloads and lifecycle
 * calls. The tests switch tabs, like an item, drag a page and press the move-up button, then check
 * which page is hidden and how often each reloaded. Others follow the user menu through login and
 * logout events posted on the EventBus. The last passes a bridge message and links to a page to
 * see which activity it starts.
 */
package com.cysavik.topgamenews.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.cysavik.topgamenews.AppTestSupport;
import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.event.UserMessageEvent;
import com.cysavik.topgamenews.mine.LoginActivity;
import com.cysavik.topgamenews.user.LikeManager;
import com.cysavik.topgamenews.user.UserManager;
import com.cysavik.topgamenews.web.WebActivity;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

public class HomeActivityTest extends AppTestSupport {
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * Indexed by FragmentType ordinal in page(), so the fragment manager must list the pages in
     * that enum's order.
     */
    private List<Fragment> pages;

    @Before
    public void openHome() {
        // the statistics' permission, so that no permission request is among the started activities
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        pages = home.getFragmentManager().getFragments();
    }

    private WebView page(FragmentType type) {
        // Relies on the fragment's view already being created, as setup() in openHome does.
        return (WebView) pages.get(type.ordinal()).getView().findViewById(R.id.web_view);
    }

    private static void drag(View view, float fromY, float toY) {
        // Down, move and up at x = 100 and times 0, 10 and 20 ms: drag(v, 600, 200) moves the
        // finger up by 400 px, which scrolls the page's content down.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs a second of main-looper time so delayed work posted by the gesture runs before the
        // caller checks the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String menuTitle() {
        // Lets pending main-thread work, such as a menu rebuild after login or logout, run before
        // the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        return toolbar.getMenu().findItem(R.id.menu_user).getTitle().toString();
    }

    @Test
    public void tabsSwitchPagesAndTheMoveUpButtonRefreshesTheOneShown() {
        assertEquals(3, pages.size());
        assertFalse(pages.get(0).isHidden());
        assertTrue(pages.get(1).isHidden());
        TabLayout tabs = (TabLayout) home.findViewById(R.id.home_tab_layout);
        assertEquals("订阅", tabs.getTabAt(1).getText());

        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pages.get(0).isHidden());
        assertFalse(pages.get(1).isHidden());
        assertEquals("http://shouyoutoutiao.app.sample-games.example/toutiao/rss_list",
                shadowOf(page(FragmentType.Subscribe)).getLastLoadedUrl());

        // the Like page reloads when it comes into view after a like, once
        LikeManager.getInstance().like("9", true);
        tabs.getTabAt(2).select();
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pages.get(2).isHidden());
        // The page was shown twice after the like (tab 2, then 0, then 2 again), so a count of 1
        // proves the second showing did not reload it.
        assertEquals(1, shadowOf(page(FragmentType.Like)).getReloadInvocations());

        // the move-up button hides while the page scrolls down, and shows when it scrolls up
        View fab = home.findViewById(R.id.home_move_up_fab);
        drag(page(FragmentType.Like), 600, 200);
        assertEquals(View.GONE, fab.getVisibility());
        drag(page(FragmentType.Like), 200, 600);
        assertEquals(View.VISIBLE, fab.getVisibility());

        // no idling after it: the header's scroller follows a clock that only the test moves
        home.findViewById(R.id.home_move_up_fab).performClick();
        // The count rises from 1 to 2: the click reloads only the page in view, here Like, while
        // the hidden News page stays at 0.
        assertEquals(2, shadowOf(page(FragmentType.Like)).getReloadInvocations());
        assertEquals(0, shadowOf(page(FragmentType.News)).getReloadInvocations());
    }

    @Test
    public void pagesPauseAndResumeWithTheApp() {
        controller.pause().resume();
        assertTrue(shadowOf(page(FragmentType.News)).wasOnPauseCalled());
        assertTrue(shadowOf(page(FragmentType.News)).wasOnResumeCalled());
    }

    @Test
    public void theMenuOpensLoginOrLogsOut() throws Exception {
        assertEquals("登录", menuTitle());
        // While logged out, the menu item opens LoginActivity instead of logging out.
        shadowOf(home).clickMenuItem(R.id.menu_user);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A null result means the call succeeded; refusals in other tests come back as a
        // Throwable.
        assertNull(result(UserManager.getInstance().register("player7", "secret7")));
        // Posting LOGIN directly, without the login screen, is enough for home to show the
        // username, rename the item and reload News once.
        EventBus.getDefault().post(new UserMessageEvent(UserMessageEvent.LOGIN));
        assertEquals("player7", home.getSupportActionBar().getTitle());
        assertEquals("退出登录", menuTitle());
        assertEquals(1, shadowOf(page(FragmentType.News)).getReloadInvocations());

        // The same item while logged in logs out at once: the user is cleared, the title returns
        // to the app name and News reloads a second time.
        shadowOf(home).clickMenuItem(R.id.menu_user);
        assertNull(UserManager.getInstance().userModel);
        assertEquals("TopGameNews", home.getSupportActionBar().getTitle());
        assertEquals("登录", menuTitle());
        assertEquals(2, shadowOf(page(FragmentType.News)).getReloadInvocations());
    }

    @Test
    public void pagesOpenArticlesAndWhitelistedLinks() throws Exception {
        // pageSends delivers the JSON as a bridge message from the page; an open_url of type news
        // starts ArticleActivity with the url as an extra.
        pageSends(page(FragmentType.News), "{\"cmd\":\"open_url\",\"type\":\"news\",\"name\":\"n\","
                + "\"url\":\"http://shouyoutoutiao.app.sample-games.example/toutiao/news/77\"}");
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://shouyoutoutiao.app.sample-games.example/toutiao/news/77", article.getStringExtra("url"));

        WebView news = page(FragmentType.News);
        // True means the page does not load the link itself; a link on the v.youku.example host
        // opens WebActivity instead.
        assertTrue(shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, "http://v.youku.example/v/1"));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://v.youku.example/v/1", web.getStringExtra("url"));

        // That host only in the query string still gives true yet starts nothing, so the check is
        // not a plain search of the whole URL.
        assertTrue(shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, "http://elsewhere.example/v?from=v.youku.example"));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
