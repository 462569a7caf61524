/*
 * Hosts both the login form and the registration form on one screen, switching which layout is
 * visible, and starts username login, registration or social login through UserManager. Each
 * submit path first checks field lengths locally, then shows a progress dialog and subscribes to
 * the returned stream. Completion hides the dialog, posts a LOGIN UserMessageEvent on the default
 * EventBus and closes the screen, while an error hides the dialog and shows it as a toast. Views
 * are filled in by ButterKnife in onCreate, so every handler relies on that bind having run.
 */
package com.cysavik.topgamenews.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysavik.topgamenews.R;
import com.cysavik.topgamenews.app.OneActivity;
import com.cysavik.topgamenews.event.UserMessageEvent;
import com.cysavik.topgamenews.helper.DialogHelper;
import com.cysavik.topgamenews.helper.ToastHelper;
import com.cysavik.topgamenews.network.NetData;
import com.cysavik.topgamenews.user.LoginType;
import com.cysavik.topgamenews.user.UserManager;

import de.greenrobot.event.EventBus;

import rx.Subscriber;

public class LoginActivity extends OneActivity {

    /**
     * Fields are package-private rather than private because the binder assigns them directly.
     */
    @Bind(R.id.login_username_edit_text)
    EditText loginUsernameEditText;
    @Bind(R.id.login_password_edit_text)
    EditText loginPasswordEditText;
    @Bind(R.id.register_username_edit_text)
    EditText registerUsernameEditText;
    @Bind(R.id.register_password_edit_text)
    EditText registerPasswordEditText;
    @Bind(R.id.register_confirm_password_edit_text)
    EditText registerConfirmPasswordEditText;
    /**
     * loginView and registerView are the two form containers; the two text-view handlers show one
     * and hide the other.
     */
    @Bind(R.id.login)
    RelativeLayout loginView;
    @Bind(R.id.register)
    RelativeLayout registerView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, otherwise the required views are not
        // found and binding fails.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // The icon is set before the toolbar becomes the action bar; taps on it arrive in
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.toolbar_back);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        // Home still falls through to super after finish, so the return value comes from the
        // superclass in every case.
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.login_submit_button)
    public void onLoginSubmitButtonClicked(View view) {
        String username = loginUsernameEditText.getText().toString();
        String password = loginPasswordEditText.getText().toString();
        // Checks run in order and only the first failure is shown. A three-character username is
        // rejected even if the password is also short, while four characters pass on to the
        // password check, which needs at least six.
        if (username.length() < 4) {
            ToastHelper.show("请输入4位以上用户名或手机号");
        } else if (password.length() < 6) {
            ToastHelper.show("请输入6位以上密码");
        } else {
            // The dialog stays up until the subscriber's onCompleted or onError hides it.
            DialogHelper.show(this);
            UserManager.getInstance().login(username, password).subscribe(new Subscriber<NetData>() {
                // Success is signalled only by completion; any NetData delivered to onNext is
                // ignored.
                @Override
                public void onCompleted() {
                    DialogHelper.hide();
                    // Listeners on the default EventBus learn of the login before this screen
                    // closes.
                    EventBus.getDefault().post(new UserMessageEvent(UserMessageEvent.LOGIN));
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    DialogHelper.hide();
                    ToastHelper.show(e);
                }

                @Override
                public void onNext(NetData netData) {

                }
            });
        }
    }

    @OnClick(R.id.login_register_text_view)
    public void onRegisterButtonClicked(View view) {
        loginView.setVisibility(View.GONE);
        registerView.setVisibility(View.VISIBLE);
        // Only visibility and title change, so text typed into either form is kept and reappears
        // when switching back.
        toolbar.setTitle("注册");
    }

    @OnClick(R.id.login_request_password_text_view)
    public void onRequestPasswordButtonClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("请访问示例游戏官网 www.sample-games.example 找回密码")
                .setTitle("提示");
        // The positive button needs no action of its own, because the dialog dismisses itself when
        // the button is pressed.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @OnClick(R.id.register_login_text_view)
    public void onLoginButtonClicked(View view) {
        loginView.setVisibility(View.VISIBLE);
        registerView.setVisibility(View.GONE);
        toolbar.setTitle("登录");
    }

    @OnClick(R.id.login_qq_image_button)
    public void onQQButtonClicked(View view) {
        loginBySocial(LoginType.QQ);
    }

    @OnClick(R.id.login_weibo_image_button)
    public void onWeiboButtonClicked(View view) {
        loginBySocial(LoginType.Weibo);
    }

    @OnClick(R.id.login_weixin_image_button)
    public void onWeixinButtonClicked(View view) {
        loginBySocial(LoginType.WeChat);
    }

    /**
     * Shared by the three social buttons, it skips local field checks and leaves the whole
     * exchange to UserManager. It then reacts the same way password login does.
     */
    private void loginBySocial(LoginType type) {
        DialogHelper.show(this);
        UserManager.getInstance().loginBySocial(type).subscribe(new Subscriber<NetData>() {
            @Override
            public void onCompleted() {
                DialogHelper.hide();
                EventBus.getDefault().post(new UserMessageEvent(UserMessageEvent.LOGIN));
                finish();
            }

            @Override
            public void onError(Throwable e) {
                DialogHelper.hide();
                ToastHelper.show(e);
            }

            @Override
            public void onNext(NetData netData) {

            }
        });

    }

    @OnClick(R.id.register_submit_button)
    public void onSignupSubmitButtonClicked(View view) {
        String username = registerUsernameEditText.getText().toString();
        String password = registerPasswordEditText.getText().toString();
        String confirmPassword = registerConfirmPasswordEditText.getText().toString();
        // Same length rules as login, and the two passwords must also match exactly; equals is
        // case-sensitive, so 'Secret1' and 'secret1' are rejected.
        if (username.length() < 4) {
            ToastHelper.show("请输入4位以上用户名");
        } else if (password.length() < 6) {
            ToastHelper.show("请输入6位以上密码");
        } else if (!confirmPassword.equals(password)) {
            ToastHelper.show("两次密码输入不同");
        } else {
            DialogHelper.show(this);
            UserManager userManager = UserManager.getInstance();
            userManager.register(username, password).subscribe(new Subscriber<NetData>() {
                @Override
                public void onCompleted() {
                    DialogHelper.hide();
                    // Registration posts the same LOGIN event as login, so listeners cannot tell a
                    // new account from a returning one.
                    EventBus.getDefault().post(new UserMessageEvent(UserMessageEvent.LOGIN));
                    finish();
                }

                @Override
                public void onError(Throwable e) {
                    DialogHelper.hide();
                    ToastHelper.show(e);
                }

                @Override
                public void onNext(NetData netData) {

                }
            });
        }
    }
}
