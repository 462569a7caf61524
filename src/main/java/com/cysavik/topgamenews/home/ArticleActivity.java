/*
 * Shows one article in a WebFragment from an intent "url" and adds a like toggle, share and a
 * comment box. The page reports back through WebFragmentListener. A Share command stores the share
 * data, and posting comments and sharing both wait for it. A CommentResult reports a comment's
 * outcome, and tapped page links open WebActivity. Liking and commenting require a logged-in user;
 * otherwise LoginActivity opens instead.
 */
package com.cysavik.topgamenews.home;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.analysis.Analysis;
import com.cysavik.topgamenews.app.OneActivity;
import com.cysavik.topgamenews.helper.DialogHelper;
import com.cysavik.topgamenews.helper.SocialHelper;
import com.cysavik.topgamenews.helper.ToastHelper;
import com.cysavik.topgamenews.mine.LoginActivity;
import com.cysavik.topgamenews.network.NetData;
import com.cysavik.topgamenews.user.LikeManager;
import com.cysavik.topgamenews.user.UserManager;
import com.cysavik.topgamenews.user.UserModel;
import com.cysavik.topgamenews.web.WebActivity;
import com.cysavik.topgamenews.web.WebCmdModel;
import com.cysavik.topgamenews.web.WebFragment;
import com.cysavik.topgamenews.web.WebFragmentListener;

import java.util.HashMap;

import rx.Subscriber;

public class ArticleActivity extends OneActivity implements WebFragmentListener {
    /**
     * Created in onCreate and reloaded after a successful comment so the new comment appears.
     */
    private WebFragment webFragment;
    /**
     * Null until the page sends a Share command; while null, share does nothing and post returns
     * early.
     */
    private HashMap<String, String> articleInfo;

    /**
     * Used as the key for the like state and as the "id" of a comment.
     */
    private String articleId;

    @Bind(R.id.editText) EditText editText;
    @Bind(R.id.article_like_image_button) ImageButton articleLikeImageButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        ButterKnife.bind(this);

        // 添加返回按钮
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Returning false leaves the IME's default handling in place after a send action calls
        // post.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) { // 发送
                    post();
                }
                return false;
            }
        });

        // URL
        String url = getIntent().getStringExtra("url");
        // The id is whatever follows the last slash: a url ending "/news/123" gives "123". A url
        // without a slash gives lastIndexOf -1, so the whole url becomes the id.
        articleId = url.substring(url.lastIndexOf("/") + 1, url.length());

        // Web Fragment
        webFragment = new WebFragment();
        webFragment.setUrl(url);
        webFragment.setWebFragmentListener(this);

        // Fragment事务
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.article_fragment_container, webFragment);
        // The fragment is added with commit, so it attaches asynchronously after onCreate returns.
        fragmentTransaction.commit();

        // Like 图片设置
        this.articleLikeImageButton.setSelected(LikeManager.getInstance().isLiked(articleId));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The back icon set on the toolbar reports android.R.id.home. The activity finishes,
            // then the default case's break ends the switch.
            case android.R.id.home:
                finish();
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume and pause are paired with the activity's own lifecycle.
        Analysis.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analysis.getInstance().onPause();
    }

    // like button
    @OnClick(R.id.article_like_image_button)
    public void onLikeButtonClicked(View view) {
        UserModel userModel = UserManager.getInstance().userModel;
        // Without a logged-in user the button state is left unchanged and the login screen opens.
        if (userModel == null) { // 没有登录，先登录
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else { // 已经登录
            final ImageButton imageButton = (ImageButton) view;
            // The button flips before the request, and its new state decides like or unlike.
            imageButton.setSelected(!imageButton.isSelected());

            LikeManager.getInstance().like(articleId, imageButton.isSelected()).subscribe(new Subscriber<Object>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On failure the flip is undone, so the state is the one before the tap.
                    // Example: liked (true), tap gives false and sends an unlike, error restores
                    // true and shows "取消收藏失败".
                    imageButton.setSelected(!imageButton.isSelected());
                    ToastHelper.show(imageButton.isSelected() ? "取消收藏失败" : "收藏失败");
                }

                @Override
                public void onNext(Object o) {

                }
            });
        }
    }

    // share
    @OnClick(R.id.article_share_image_button)
    public void onShareButtonClicked(View view) {
        // Sharing is silently ignored until the page has sent its share data.
        if (articleInfo != null) {
            SocialHelper.share(articleInfo);
        }
    }

    // 登录检查和文字检查
    private void post() {
        final String content = editText.getText().toString().trim();
        // Whitespace-only input trims to length 0, and like missing share data it returns without
        // a toast.
        if (content.length() == 0 || articleInfo == null)
            return;

        UserModel userModel = UserManager.getInstance().userModel;
        if (userModel == null) { // 没有登录，先登录
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else { // 已经登录
            // The progress dialog is hidden in sendComment's completion or error callback.
            DialogHelper.show(this);
            sendComment(content);
        }
    }

    // 评论发布
    private void sendComment(final String content) {
        HashMap<String, String> params = new HashMap<String, String>() {{
            put("id", articleId);
            put("content", content);
            put("comment_id", "0");
        }};

        // 返回结果
        UserManager.getInstance().comment(params).subscribe(new Subscriber<NetData>() {
            @Override
            public void onCompleted() {
                // On completion the dialog closes, the page reloads and the input is cleared.
                // onNext is ignored, so success means only that the stream completed.
                DialogHelper.hide();
                webFragment.reload();

                ToastHelper.show("发送评论成功");
                editText.setText(""); // do clean
            }

            @Override
            public void onError(Throwable e) {
                DialogHelper.hide();
                ToastHelper.show("发送评论失败");
            }

            @Override
            public void onNext(NetData netData) {

            }
        });
    }

    // 网页发送过来数据
    @Override
    public void onReceivedWebCmdModel(WebCmdModel webCmdModel) {
        // Share stores the page's params as articleInfo. CommentResult covers a comment the page
        // submitted itself. Other command types are ignored.
        switch (webCmdModel.type) {
            case Share:
                // 获取分享数据
                articleInfo = webCmdModel.params;
                break;
            case CommentResult:
                // 获取评论结果
                DialogHelper.hide();
                String status = webCmdModel.params.get("status");
                // Only status "0" counts as success. Any other value, or a missing status (null),
                // shows the failure toast and keeps the typed text.
                if ("0".equals(status)) {
                    webFragment.reload();

                    ToastHelper.show("发送评论成功");
                    editText.setText(""); // do clean
                } else {
                    ToastHelper.show("发送评论失败");
                }
                break;
            default:
                break;
        }
    }

    // 网页发送过来URL
    @Override
    public void onLoadUrl(String url) {
        // Links from the article page open in a separate WebActivity instead of inside this
        // fragment.
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }
}
