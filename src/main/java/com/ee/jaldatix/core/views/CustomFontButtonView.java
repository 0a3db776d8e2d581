/*
 * Gives a button the asset-font handling of CustomFontTextView. The customFont attribute is read
 * from the button's own styleable, and the cache of loaded fonts is shared with the other font
 * views.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.example.nmcore.R;

/**
 * Button whose label is drawn in an asset font, chosen like in {@link CustomFontTextView}.
 */
public class CustomFontButtonView extends AppCompatButton {

    public CustomFontButtonView(Context context) {
        super(context);
        // With no attributes to read, the default font is applied.
        CustomFontTextView.applyFont(this, null, R.styleable.CustomFontButtonView, R.styleable.CustomFontButtonView_customFont);
    }

    public CustomFontButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, attrs, R.styleable.CustomFontButtonView, R.styleable.CustomFontButtonView_customFont);
    }
}
