/*
 * Connects WebFragment's three package-private view fields to views in an inflated layout, and
 * clears them again. ButterKnife calls bind when the fragment binds and unbind when it unbinds.
 */
package com.cysavik.topgamenews.web;

import android.view.View;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.cysavik.topgamenews.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class WebFragment$$ViewBinder<T extends WebFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws if the id is absent, naming the field in the message; castView
        // then casts to the field's declared type.
        view = finder.findRequiredView(source, R.id.web_view, "field 'webView'");
        target.webView = finder.<BridgeWebView>castView(view, R.id.web_view, "field 'webView'");
        view = finder.findRequiredView(source, R.id.rotate_header_web_view_frame, "field 'refreshView'");
        target.refreshView = finder.<PtrClassicFrameLayout>castView(view, R.id.rotate_header_web_view_frame, "field 'refreshView'");
        view = finder.findRequiredView(source, R.id.web_loading_progress_bar, "field 'loadingProgressBar'");
        target.loadingProgressBar = finder.<CircleProgressBar>castView(view, R.id.web_loading_progress_bar, "field 'loadingProgressBar'");
    }

    @Override
    public void unbind(T target) {
        // After this the fragment's view fields are null.
        target.webView = null;
        target.refreshView = null;
        target.loadingProgressBar = null;
    }
}
