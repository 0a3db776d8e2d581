/*
 * Resolves a font path from layout attributes and loads each typeface once per path into a cache
 * shared by the whole process. The font is set on a TextView while the view keeps its existing
 * style. The button and text-field variants call the same static applyFont, so all three share the
 * cache and the fallback rules.
 */
package com.ee.jaldatix.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.example.nmcore.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Text view that draws its text in a font from the app's assets: the one named by the layout's
 * customFont attribute, or fonts/OpenSans-Regular.ttf when the layout names none. The layout's
 * text style (bold, italic) is kept on top of that font.
 */
public class CustomFontTextView extends AppCompatTextView {

    /**
     * Font used when a layout does not name one.
     */
    static final String DEFAULT_FONT = "fonts/OpenSans-Regular.ttf";

    private static final String TAG = "CustomFont";

    /**
     * Fonts loaded so far by asset path, null for a font that could not be loaded, so that list
     * rows do not read the same file again.
     */
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    public CustomFontTextView(Context context) {
        super(context);
        applyFont(this, null, R.styleable.CustomFontTextView, R.styleable.CustomFontTextView_customFont);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this, attrs, R.styleable.CustomFontTextView, R.styleable.CustomFontTextView_customFont);
    }

    /**
     * Sets the font named by the customFont attribute in attrs, or the default font, on view and
     * keeps the view's text style. A font that cannot be loaded leaves the typeface unchanged.
     */
    static void applyFont(TextView view, AttributeSet attrs, int[] styleable, int fontAttr) {
        // In the layout editor the view keeps its typeface and no asset is read.
        if (view.isInEditMode()) {
            return;
        }
        String path = null;
        if (attrs != null) {
            TypedArray a = view.getContext().obtainStyledAttributes(attrs, styleable);
            // getString gives null when the attribute is absent; an empty string also falls back
            // to the default in the next step.
            path = a.getString(fontAttr);
            a.recycle();
        }
        Typeface font = loadFont(view.getContext(), path == null || path.isEmpty() ? DEFAULT_FONT : path);
        if (font != null) {
            Typeface current = view.getTypeface();
            // Passing the current style keeps a bold or italic textStyle from the layout. For
            // example, a view made bold in XML gets the asset font with Typeface.BOLD.
            view.setTypeface(font, current == null ? Typeface.NORMAL : current.getStyle());
        }
    }

    /**
     * Every access to FONTS holds the map's own lock, so views built on different threads never
     * load the same path twice and never touch the HashMap at the same time.
     */
    private static Typeface loadFont(Context context, String path) {
        synchronized (FONTS) {
            // The check uses containsKey rather than a null result, so a path that failed once
            // stays cached as null and is neither retried nor logged again.
            if (!FONTS.containsKey(path)) {
                Typeface font = null;
                try {
                    font = Typeface.createFromAsset(context.getAssets(), path);
                } catch (RuntimeException e) {
                    Log.w(TAG, "Font asset not loaded: " + path, e);
                }
                FONTS.put(path, font);
            }
            return FONTS.get(path);
        }
    }
}
