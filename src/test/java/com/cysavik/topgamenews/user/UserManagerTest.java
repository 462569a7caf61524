/*
 * Drives UserManager and LikeManager against the server through their results, where null means
 * success and a refusal comes back as a Throwable carrying the server's message. newStart runs the
 * application's onCreate again over the same stored profile, which is how these tests make a fresh
 * launch, and the EventBus listener records the login events that follow.
 */
package com.cysavik.topgamenews.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.cysavik.topgamenews.AppTestSupport;
import com.cysavik.topgamenews.app.OneApplication;
import com.cysavik.topgamenews.event.UserMessageEvent;
import com.cysavik.topgamenews.network.URLConfig;
import com.cysavik.topgamenews.storage.UserProfile;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class UserManagerTest extends AppTestSupport {
    private final UserManager userManager = UserManager.getInstance();

    private void newStart() {
        ((OneApplication) RuntimeEnvironment.getApplication()).onCreate();
    }

    @Test
    public void loginAnswersWithTheUserOrTheServersMessage() throws Exception {
        assertNull(result(userManager.register("player1", "secret1")));
        userManager.logout(true);

        Throwable refused = result(userManager.login("player1", "wrong-password"));
        assertEquals("用户名或密码错误", refused.getMessage());
        // A refused login leaves no user in memory.
        assertNull(userManager.userModel);

        assertNull(result(userManager.login("player1", "secret1")));
        assertEquals("player1", userManager.userModel.getDisplayName());
        assertEquals("player1", UserProfile.getInstance().getUserData().getString("username"));
        // the pages see the session
        String pageCookies = CookieManager.getInstance().getCookie(URLConfig.domainUrl(URLConfig.URL_LIKE));
        // The cookies are passed as the failure message, so a missing sid shows what was there.
        assertTrue(pageCookies, pageCookies.contains("sid="));
    }

    @Test
    public void aLikeTogglesInTheServersListAndNeedsASession() throws Exception {
        assertNull(result(userManager.register("player2", "secret2")));
        LikeManager likeManager = LikeManager.getInstance();

        assertNull(result(likeManager.like("1001", true)));
        // The server's list after one like holds one entry with the id as a string; the like also
        // flags the Like page for reload.
        assertEquals("[{\"id\":\"1001\"}]", likeList());
        assertTrue(likeManager.isShouldReloadLikeWeb());

        assertNull(result(likeManager.like("1001", false)));
        assertEquals("[]", likeList());
        // 1003 stays liked on the server for the login below.
        assertNull(result(likeManager.like("1003", true)));

        // a new login's list takes the place of the one before, here with a like the server never got
        likeManager.like("1002", true);
        assertNull(result(userManager.login("player2", "secret2")));
        // 1002 was never confirmed by the server, so the list loaded at login drops it; await
        // covers that list arriving later.
        await(() -> !likeManager.isLiked("1002"));
        assertTrue(likeManager.isLiked("1003"));

        // logged out, no likes show; the server refuses and the local change is rolled back
        userManager.logout(true);
        // Logout drops the local likes too, though 1003 is still on the server.
        assertFalse(likeManager.isLiked("1003"));
        assertEquals("请先登录", result(likeManager.like("1002", true)).getMessage());
        assertFalse(likeManager.isLiked("1002"));
    }

    @Test
    public void aNewStartLogsInAgainUntilLogout() throws Exception {
        UserEvents events = new UserEvents();
        EventBus.getDefault().register(events);
        try {
            assertNull(result(userManager.register("player3", "secret3")));

            // Only the in-memory user is cleared; the stored profile stays, so the new start must
            // log in from storage and post one LOGIN.
            userManager.userModel = null;
            newStart();
            await(() -> !events.codes.isEmpty());
            assertEquals(Arrays.asList(UserMessageEvent.LOGIN), events.codes);
            assertEquals("player3", userManager.userModel.username);

            userManager.logout(true);
            // After logout(true) a new start finds no profile, no user and no page cookie.
            newStart();
            assertNull(userManager.userModel);
            assertNull(UserProfile.getInstance().getUserData());
            assertNull(CookieManager.getInstance().getCookie(URLConfig.domainUrl(URLConfig.URL_LIKE)));
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void aFailedAutoLoginIsAnnounced() throws Exception {
        UserEvents events = new UserEvents();
        EventBus.getDefault().register(events);
        try {
            assertNull(result(userManager.register("player4", "secret4")));
            // Register's own LOGIN is dropped so the list holds only what the new start posts.
            events.codes.clear();
            startServer(8); // a server that does not know the user

            newStart();
            await(() -> !events.codes.isEmpty());
            assertEquals(Arrays.asList(UserMessageEvent.AUTO_LOGIN_FAILURE), events.codes);
            // The failed auto-login keeps the stored profile, unlike logout.
            assertNull(userManager.userModel);
            assertEquals("自动登入失败", ShadowToast.getTextOfLatestToast());
            assertNotNull(UserProfile.getInstance().getUserData());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }
}
