/*
 * Builds one WebFragment per FragmentType, adds them all to one container at once and switches by
 * hiding and showing, so each page keeps its state while another is shown. The webFragments array
 * and currentType, both keyed by enum ordinal, are shared by the tab listener, the floating button
 * and the event handler. Login changes arrive as UserMessageEvent through EventBus and refresh the
 * title, the menu and every page; links and commands from pages open WebActivity or
 * ArticleActivity.
 */
package com.cysavik.topgamenews.home;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.analysis.Analysis;
import com.cysavik.topgamenews.app.OneActivity;
import com.cysavik.topgamenews.event.UserMessageEvent;
import com.cysavik.topgamenews.mine.LoginActivity;
import com.cysavik.topgamenews.network.URLConfig;
import com.cysavik.topgamenews.update.UpdateChecker;
import com.cysavik.topgamenews.user.LikeManager;
import com.cysavik.topgamenews.user.UserManager;
import com.cysavik.topgamenews.user.UserModel;
import com.cysavik.topgamenews.web.WebActivity;
import com.cysavik.topgamenews.web.WebCmdModel;
import com.cysavik.topgamenews.web.WebCmdType;
import com.cysavik.topgamenews.web.WebFragment;
import com.cysavik.topgamenews.web.WebFragmentListener;

import de.greenrobot.event.EventBus;

/**
 * Description: 首页，每个 FragmentType 一页网页，标签切换
 */
public class HomeActivity extends OneActivity implements WebFragmentListener {
    /**
     * Passed to Analysis.register; AnalysisTest finds them in each upload as appid and qudao_id.
     */
    private static final String APP_ID = "4";
    private static final String CHANNEL_ID = "1";

    // 按 FragmentType 的顺序
    private static final String[] TITLES = {"要闻", "订阅", "喜欢"};
    /**
     * Must have as many entries as FragmentType has constants, like TITLES, or the loop in
     * onCreate throws ArrayIndexOutOfBoundsException.
     */
    private static final String[] URLS = {URLConfig.URL_NEWS, URLConfig.URL_SUBSCRIBE, URLConfig.URL_LIKE};

    private final WebFragment[] webFragments = new WebFragment[FragmentType.values().length];
    /**
     * Starts as the one fragment left unhidden in onCreate, and showFragment keeps it equal to the
     * shown fragment.
     */
    private FragmentType currentType = FragmentType.News;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // 回到顶部并刷新当前页
        FloatingActionButton moveUpFab = (FloatingActionButton) findViewById(R.id.home_move_up_fab);
        moveUpFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webFragments[currentType.ordinal()].refresh();
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.home_tab_layout);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Tabs are added in values() order, which makes a tab's position equal to its type's
        // ordinal; the tab listener below depends on that.
        for (FragmentType type : FragmentType.values()) {
            WebFragment webFragment = new WebFragment();
            webFragment.setUrl(URLConfig.domainUrl(URLS[type.ordinal()]));
            webFragment.setWebFragmentListener(this);
            webFragment.setMoveUpFab(moveUpFab);
            webFragments[type.ordinal()] = webFragment;

            fragmentTransaction.add(R.id.home_fragment_container, webFragment);
            // All fragments go in one transaction and every one but currentType is hidden, so only
            // the News page is visible at start.
            if (type != currentType) {
                fragmentTransaction.hide(webFragment);
            }
            tabLayout.addTab(tabLayout.newTab().setText(TITLES[type.ordinal()]));
        }
        fragmentTransaction.commit();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(FragmentType.values()[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // updateUser sets the title and menu for whoever is logged in now; registering afterwards
        // lets later UserMessageEvents reach onEventMainThread.
        updateUser();
        EventBus.getDefault().register(this);
        // AnalysisTest expects a first-launch upload, with end_time 0, to follow this call.
        Analysis.getInstance().register(this, APP_ID, CHANNEL_ID);
        UpdateChecker.getInstance().check(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AnalysisTest shows each pause storing one record and the next resume uploading what is
        // stored.
        Analysis.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analysis.getInstance().onPause();
    }

    private void showFragment(FragmentType type) {
        getFragmentManager().beginTransaction()
                .hide(webFragments[currentType.ordinal()])
                .show(webFragments[type.ordinal()])
                .commit();
        // Updated only after the transaction is built, since the hide step needs the old value.
        currentType = type;

        // 喜欢列表有变化时重新加载
        if (type == FragmentType.Like && LikeManager.getInstance().isShouldReloadLikeWeb()) {
            webFragments[type.ordinal()].reload();
        }
    }

    // 未登录时为登录，已登录时为退出
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // A null userModel means logged out; updateUser invalidates the menu so this label is
        // recomputed after each login change.
        menu.findItem(R.id.menu_user).setTitle(UserManager.getInstance().userModel == null ? "登录" : "退出登录");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_user) {
            if (UserManager.getInstance().userModel == null) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                // The LOGOUT event also reaches this activity, which then updates its title and
                // reloads all pages.
                UserManager.getInstance().logout(true);
                EventBus.getDefault().post(new UserMessageEvent(UserMessageEvent.LOGOUT));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 登录、退出、自动登录失败
    public void onEventMainThread(UserMessageEvent event) {
        updateUser();
        for (WebFragment webFragment : webFragments) {
            webFragment.reload();
        }
    }

    private void updateUser() {
        UserModel userModel = UserManager.getInstance().userModel;
        // Logged out, the activity's own title is shown; logged in, the user's display name.
        getSupportActionBar().setTitle(userModel == null ? getTitle() : userModel.getDisplayName());
        supportInvalidateOptionsMenu();
    }

    // 网页发送过来URL
    @Override
    public void onLoadUrl(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    // 网页发送过来数据：打开文章
    @Override
    public void onReceivedWebCmdModel(WebCmdModel webCmdModel) {
        // Other command types are ignored here; if params has no url the article gets a null url
        // extra.
        if (webCmdModel.type == WebCmdType.OpenUrl) {
            Intent intent = new Intent(this, ArticleActivity.class);
            intent.putExtra("url", webCmdModel.params.get("url"));
            startActivity(intent);
        }
    }
}
