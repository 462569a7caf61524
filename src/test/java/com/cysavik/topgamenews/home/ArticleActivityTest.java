/*
 * Opens ArticleActivity on one news URL and checks its like, share and comment controls and its
 * link handling against the test server. Logging in goes through UserManager.register, page script
 * messages are injected with pageSends, and the server's like list and comments show what the
 * activity sent.
 */
package com.cysavik.topgamenews.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.cysavik.topgamenews.AppTestSupport;
import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.mine.LoginActivity;
import com.cysavik.topgamenews.user.UserManager;
import com.cysavik.topgamenews.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ArticleActivityTest extends AppTestSupport {
    private static final String URL = "http://shouyoutoutiao.app.sample-games.example/toutiao/news/77";
    /**
     * The share message a page sends; its title becomes the share subject, and intro plus a
     * newline plus url the text.
     */
    private static final String SHARE = "{\"cmd\":\"share\",\"url\":\"" + URL + "\",\"intro\":\"新游上线\","
            + "\"img\":\"http://img.example/77.png\",\"title\":\"今日头条\"}";

    private ArticleActivity article;
    private WebView page;

    @Before
    public void openArticle() {
        Intent intent = new Intent().putExtra("url", URL);
        article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        page = (WebView) article.findViewById(R.id.web_view);
    }

    private String nextStarted() {
        Intent next = shadowOf(article).getNextStartedActivity();
        // Class name for an explicit intent, action for an implicit one such as a chooser, null
        // when nothing more was started; each call consumes one start.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    private void comment(String text) {
        EditText editText = (EditText) article.findViewById(R.id.editText);
        editText.setText(text);
        // Sends as the keyboard's send key would.
        editText.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    @Test
    public void likeNeedsALoginAndRevertsWhenRefused() throws Exception {
        assertEquals(URL, shadowOf(page).getLastLoadedUrl());
        // Logged out, the like button opens login instead.
        click(article.findViewById(R.id.article_like_image_button));
        assertEquals(LoginActivity.class.getName(), nextStarted());

        // A null result means registration completed; the cookie store now holds its session for
        // later requests.
        assertNull(result(UserManager.getInstance().register("player8", "secret8")));
        click(article.findViewById(R.id.article_like_image_button));
        // Selected at once, before the server has answered.
        assertTrue(article.findViewById(R.id.article_like_image_button).isSelected());
        // The server holds the like under id 77.
        await(() -> likeList().equals("[{\"id\":\"77\"}]"));

        startServer(8); // the session is gone: the unlike is refused
        click(article.findViewById(R.id.article_like_image_button));
        await(() -> "取消收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal toast the button is still selected, back in the liked state.
        assertTrue(article.findViewById(R.id.article_like_image_button).isSelected());
    }

    @Test
    public void shareUsesWhatThePageSent() throws Exception {
        click(article.findViewById(R.id.article_share_image_button));
        // Before the page sent share data, the share button starts nothing.
        assertNull(nextStarted());

        pageSends(page, SHARE);
        click(article.findViewById(R.id.article_share_image_button));
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("今日头条", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("新游上线\n" + URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void commentNeedsTextAndALoginThenReloadsThePage() throws Exception {
        pageSends(page, SHARE);
        // Blank text is ignored without even asking for a login.
        comment("   ");
        assertNull(nextStarted());
        comment("好游戏");
        assertEquals(LoginActivity.class.getName(), nextStarted());

        assertNull(result(UserManager.getInstance().register("player9", "secret9")));
        comment("好游戏");
        await(() -> "发送评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stored the comment under the article id, the page reloaded once and the input
        // was cleared.
        assertEquals("77", server.comments.get(0).get("id"));
        assertEquals("好游戏", server.comments.get(0).get("content"));
        assertEquals(1, shadowOf(page).getReloadInvocations());
        assertEquals("", ((EditText) article.findViewById(R.id.editText)).getText().toString());

        // Status 1 toasts failure without a reload; status 0 toasts success and reloads, bringing
        // the count to 2.
        pageSends(page, "{\"cmd\":\"comment_result\",\"status\":\"1\"}");
        assertEquals("发送评论失败", ShadowToast.getTextOfLatestToast());
        pageSends(page, "{\"cmd\":\"comment_result\",\"status\":\"0\"}");
        assertEquals("发送评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void aWhitelistedLinkOpensAWebPage() {
        // Calls the WebViewClient as the WebView would for a tapped link; this host opens in
        // WebActivity while the article stays open.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.bilibili.example/video/5");
        Intent web = shadowOf(article).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.bilibili.example/video/5", web.getStringExtra("url"));
        assertFalse(article.isFinishing());
    }
}
