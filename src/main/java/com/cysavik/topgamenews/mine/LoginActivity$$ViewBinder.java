/*
 * Connects the login screen's views to a LoginActivity instance. bind looks up each required view
 * by id in source through the finder and casts it into the matching field of target. It also gives
 * eight clickable views listeners that forward to the target's handler methods, and unbind clears
 * the eight view fields again. bind has to run before the activity touches any of those fields,
 * and after unbind those fields are null.
 */
package com.cysavik.topgamenews.mine;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cysavik.topgamenews.R;

/**
 * The type bound T lets one binder serve LoginActivity or any subclass, since it only writes
 * fields and calls methods declared on LoginActivity.
 */
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, because each view is only needed long enough to cast
    // it into a field or attach its listener.
    View view;
    // findRequiredView fails if the id is absent from source, and the quoted text names the field
    // in that failure message. A layout missing any one of these ids therefore cannot be bound at
    // all.
    view = finder.findRequiredView(source, R.id.login_username_edit_text, "field 'loginUsernameEditText'");
    // castView converts the found view to the field's declared type, here EditText, and reuses the
    // same id and description in its message if the view is of another class.
    target.loginUsernameEditText = finder.castView(view, R.id.login_username_edit_text, "field 'loginUsernameEditText'");
    view = finder.findRequiredView(source, R.id.login_password_edit_text, "field 'loginPasswordEditText'");
    target.loginPasswordEditText = finder.castView(view, R.id.login_password_edit_text, "field 'loginPasswordEditText'");
    view = finder.findRequiredView(source, R.id.register_username_edit_text, "field 'registerUsernameEditText'");
    target.registerUsernameEditText = finder.castView(view, R.id.register_username_edit_text, "field 'registerUsernameEditText'");
    view = finder.findRequiredView(source, R.id.register_password_edit_text, "field 'registerPasswordEditText'");
    target.registerPasswordEditText = finder.castView(view, R.id.register_password_edit_text, "field 'registerPasswordEditText'");
    view = finder.findRequiredView(source, R.id.register_confirm_password_edit_text, "field 'registerConfirmPasswordEditText'");
    target.registerConfirmPasswordEditText = finder.castView(view, R.id.register_confirm_password_edit_text, "field 'registerConfirmPasswordEditText'");
    view = finder.findRequiredView(source, R.id.login, "field 'loginView'");
    target.loginView = finder.castView(view, R.id.login, "field 'loginView'");
    view = finder.findRequiredView(source, R.id.register, "field 'registerView'");
    target.registerView = finder.castView(view, R.id.register, "field 'registerView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    // Views bound to methods are not kept in fields; the listener is the only link from the view
    // back to target.
    view = finder.findRequiredView(source, R.id.login_submit_button, "method 'onLoginSubmitButtonClicked'");
    // A debouncing listener ignores clicks that arrive before the previous debounced click has
    // been released on the main loop, so a quick double tap on a submit button starts one request
    // rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through unchanged, though none of the activity's handlers
        // read it.
        target.onLoginSubmitButtonClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_register_text_view, "method 'onRegisterButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterButtonClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_request_password_text_view, "method 'onRequestPasswordButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestPasswordButtonClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.register_login_text_view, "method 'onLoginButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_qq_image_button, "method 'onQQButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQQButtonClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_weibo_image_button, "method 'onWeiboButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeiboButtonClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.login_weixin_image_button, "method 'onWeixinButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWeixinButtonClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.register_submit_button, "method 'onSignupSubmitButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignupSubmitButtonClicked(p0);
      }
    });
  }

  /**
   * Only the fields are reset; the listeners attached in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.loginUsernameEditText = null;
    target.loginPasswordEditText = null;
    target.registerUsernameEditText = null;
    target.registerPasswordEditText = null;
    target.registerConfirmPasswordEditText = null;
    target.loginView = null;
    target.registerView = null;
    target.toolbar = null;
  }
}
