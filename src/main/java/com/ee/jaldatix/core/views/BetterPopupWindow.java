/*
 * Wraps a platform PopupWindow whose content a subclass supplies lazily. The first
 * showLikePopDownMenu call runs onCreate, which must pass the content to setContentView, and later
 * calls reuse that content. dismiss goes straight to the wrapped window, so the same popup can be
 * shown again with the content it already has.
 */
package com.ee.jaldatix.core.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup that opens below an anchor view like a drop-down menu. A subclass builds the content in
 * {@link #onCreate()} with {@link #setContentView(View)}; the popup takes the keyboard focus, so
 * its content can hold text fields, and closes on a touch outside it or on {@link #dismiss()}.
 */
public abstract class BetterPopupWindow {

    /**
     * The view the popup opens at.
     */
    protected final View anchor;

    private final PopupWindow window;
    private View content;

    public BetterPopupWindow(View anchor) {
        this.anchor = anchor;
        window = new PopupWindow(anchor.getContext());
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
    }

    /**
     * Builds the popup's content and hands it to {@link #setContentView(View)}. Called once, before
     * the popup is first shown.
     */
    protected abstract void onCreate();

    protected void setContentView(View content) {
        this.content = content;
        window.setContentView(content);
    }

    /**
     * Shows the popup below the anchor, moved by the given offsets in pixels.
     */
    public void showLikePopDownMenu(int xOffset, int yOffset) {
        // content stays null until setContentView runs, so this check makes onCreate run only once
        // per instance, on the first show.
        if (content == null) {
            onCreate();
            // A subclass that never calls setContentView fails here on its first show, so an empty
            // popup is never displayed.
            if (content == null) {
                throw new IllegalStateException("onCreate() must call setContentView()");
            }
        }
        window.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void dismiss() {
        window.dismiss();
    }
}
