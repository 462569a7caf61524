/*
 * Compares each touch move with the previous finger position to hide or show the floating button,
 * leaving scrolling itself to the view.
 */
package com.cysavik.topgamenews.utils;

import android.support.design.widget.FloatingActionButton;
import android.view.MotionEvent;
import android.view.View;

/**
 * Description: 网页向下滚动时隐藏按钮，向上滚动时显示
 */
public class ShowHideScrollDetector implements View.OnTouchListener {
    private final FloatingActionButton fab;
    /**
     * Set on ACTION_DOWN and after each move; e.g. down at y=300, a move to 280 hides, then one to
     * 290 shows, and an unchanged y does nothing.
     */
    private float lastY;

    public ShowHideScrollDetector(FloatingActionButton fab) {
        this.fab = fab;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指上移，页面向下滚动
                if (event.getY() < lastY) {
                    fab.hide();
                } else if (event.getY() > lastY) {
                    fab.show();
                }
                lastY = event.getY();
                break;
            default:
                break;
        }
        // 不消费事件，网页照常滚动
        return false;
    }
}
