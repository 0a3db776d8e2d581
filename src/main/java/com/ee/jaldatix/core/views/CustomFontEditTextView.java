/*
 * Gives an editable text field the asset-font handling of CustomFontTextView. customFont is read
 * from the field's own styleable, and the cache of loaded fonts is shared with the other font
 * views.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.example.nmcore.R;

/**
 * Text field whose text is drawn in an asset font, chosen like in {@link CustomFontTextView}.
 */
public class CustomFontEditTextView extends AppCompatEditText {

    public CustomFontEditTextView(Context context) {
        super(context);
        // With no attributes to read, the default font is applied and the field's current style is
        // kept.
        CustomFontTextView.applyFont(this, null, R.styleable.CustomFontEditTextView, R.styleable.CustomFontEditTextView_customFont);
    }

    public CustomFontEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CustomFontTextView.applyFont(this, attrs, R.styleable.CustomFontEditTextView, R.styleable.CustomFontEditTextView_customFont);
    }
}
