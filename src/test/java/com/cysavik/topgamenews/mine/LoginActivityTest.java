/*
 * Exercises the login screen: each test builds a LoginActivity with a listener already on the
 * EventBus, fills fields, clicks buttons and checks the toast, the form shown and whether the
 * activity finished. Form checks toast at once and are read straight away, while server answers
 * and social sign-ins arrive later and are awaited. A successful login means the activity
 * finishing, exactly one LOGIN event and the user left in UserManager.
 */
package com.cysavik.topgamenews.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.cysavik.topgamenews.AppTestSupport;
import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.event.UserMessageEvent;
import com.cysavik.topgamenews.user.UserManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

public class LoginActivityTest extends AppTestSupport {
    private final UserEvents events = new UserEvents();
    private LoginActivity activity;

    @Before
    public void openLogin() {
        // Registered before the activity is built so no event it posts is missed.
        EventBus.getDefault().register(events);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void closeLogin() {
        // EventBus.getDefault() outlives the test, so without this the listener would keep
        // collecting events in later tests.
        EventBus.getDefault().unregister(events);
    }

    private void fill(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private void awaitToast(final String text) throws Exception {
        // Polls because the toast for a server answer comes after the click returns.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void awaitLoggedInAs(String username) throws Exception {
        await(() -> activity.isFinishing());
        assertEquals(Arrays.asList(UserMessageEvent.LOGIN), events.codes);
        assertEquals(username, UserManager.getInstance().userModel.username);
    }

    @Test
    public void loginChecksTheFormAndShowsTheServersRefusal() throws Exception {
        // An account is made and then logged out so the form's login has a real user to find.
        assertNull(result(UserManager.getInstance().register("player5", "secret5")));
        UserManager.getInstance().logout(true);

        fill(R.id.login_username_edit_text, "pla");
        fill(R.id.login_password_edit_text, "secret5");
        click(R.id.login_submit_button);
        // "pla" has 3 characters, fewer than the 4 the message asks for, and the toast is there as
        // soon as the click returns.
        assertEquals("请输入4位以上用户名或手机号", ShadowToast.getTextOfLatestToast());

        fill(R.id.login_username_edit_text, "player5");
        fill(R.id.login_password_edit_text, "12345");
        click(R.id.login_submit_button);
        // "12345" has 5 characters, one short of the 6 asked for.
        assertEquals("请输入6位以上密码", ShadowToast.getTextOfLatestToast());

        fill(R.id.login_password_edit_text, "wrong-secret");
        click(R.id.login_submit_button);
        // A long enough wrong password passes the form and reaches the server, whose refusal
        // toasts while the screen stays open.
        awaitToast("用户名或密码错误");
        assertFalse(activity.isFinishing());

        fill(R.id.login_password_edit_text, "secret5");
        click(R.id.login_submit_button);
        awaitLoggedInAs("player5");
    }

    @Test
    public void registerChecksTheFormThenRegistersAndLogsIn() throws Exception {
        click(R.id.login_register_text_view);
        fill(R.id.register_username_edit_text, "player6");
        fill(R.id.register_password_edit_text, "secret6");
        fill(R.id.register_confirm_password_edit_text, "secret7");
        click(R.id.register_submit_button);
        // A confirmation that differs is caught by the form, with no server answer to wait for.
        assertEquals("两次密码输入不同", ShadowToast.getTextOfLatestToast());

        fill(R.id.register_confirm_password_edit_text, "secret6");
        click(R.id.register_submit_button);
        // Registering also logs in: one LOGIN event in all, and the screen closes.
        awaitLoggedInAs("player6");
    }

    @Test
    public void theFormsSwitchAndForgotPasswordShowsTheSite() {
        click(R.id.login_register_text_view);
        assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.register).getVisibility());
        assertEquals("注册", activity.getSupportActionBar().getTitle());

        click(R.id.register_login_text_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.register).getVisibility());

        click(R.id.login_request_password_text_view);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("找回密码"));
    }

    @Test
    public void socialLoginMapsTheAccountOrFailsWhenCancelled() throws Exception {
        // No test has given Weibo an account, so its sign-in reports a cancel and the screen shows
        // the failure toast.
        click(R.id.login_weibo_image_button);
        awaitToast("登入失败");
        assertFalse(activity.isFinishing());

        // The same object the activity gets for QQ, since getPlatform keeps one per name.
        Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("nickname", "QQ玩家");
        fields.put("figureurl_qq_2", "http://qq.example/logo.png");
        fields.put("gender", "男");
        qq.signIn("qq-open-id-1", fields);
        try {
            click(R.id.login_qq_image_button);
            // The username is the platform's user id with a tencent_ prefix; the display name
            // comes from the nickname field.
            awaitLoggedInAs("tencent_qq-open-id-1");
            assertEquals("QQ玩家", UserManager.getInstance().userModel.getDisplayName());
        } finally {
            // Platforms live in a static map, so the account is removed again to keep later tests
            // from signing in as this user.
            qq.signIn(null, null);
        }
    }
}
