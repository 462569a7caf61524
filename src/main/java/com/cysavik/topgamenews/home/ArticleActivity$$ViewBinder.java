/*
 * Binds ArticleActivity's views after its layout is set. It looks up the edit text and the like
 * button by id and stores them in the activity's fields. It wires the like and share buttons to
 * the activity's click handlers. unbind clears the two stored fields.
 */
package com.cysavik.topgamenews.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cysavik.topgamenews.R;

public class ArticleActivity$$ViewBinder<T extends ArticleActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.editText, "field 'editText'");
    target.editText = finder.castView(view, R.id.editText, "field 'editText'");
    view = finder.findRequiredView(source, R.id.article_like_image_button, "field 'articleLikeImageButton' and method 'onLikeButtonClicked'");
    target.articleLikeImageButton = finder.castView(view, R.id.article_like_image_button, "field 'articleLikeImageButton'");
    // ButterKnife's debouncing listener drops a click that arrives while a previous click is still
    // being dispatched, which guards against double taps toggling the like twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onLikeButtonClicked(p0);
      }
    });
    // The share button only gets a click handler; no field holds it.
    view = finder.findRequiredView(source, R.id.article_share_image_button, "method 'onShareButtonClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          View p0
      ) {
        target.onShareButtonClicked(p0);
      }
    });
  }

  /**
   * Only the two view fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.editText = null;
    target.articleLikeImageButton = null;
  }
}
