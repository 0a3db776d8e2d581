/*
 * Shows a title-less pager of article images whose URLs come from the intent, with an optional
 * theme color and a close action.
 */
package nl.jaldatix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.nmreaderlib.R;

import java.util.ArrayList;

import nl.jaldatix.reader.adapters.ArticleImageAdapter;

public class PreviewActivity extends FragmentActivity {

    private LinearLayout web_activity_main;

    private Button close_btn;

    private ViewPager articleVp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_preview);
        web_activity_main = findViewById(R.id.preview_main);
        close_btn = findViewById(R.id.close_btn);
        initView();
        setAdapter();
    }

    private void initView() {
        articleVp = findViewById(R.id.article_vp);
    }

    private void setAdapter() {
        ArrayList<String> imageList = getIntent().getStringArrayListExtra("image_url_list");
        // A missing or empty list leaves the pager without an adapter, so no page is shown.
        if (imageList != null && imageList.size() > 0) {
            ArticleImageAdapter adapter = new ArticleImageAdapter(this, imageList, true);
            // Keeps up to two pages on each side of the visible one alive.
            articleVp.setOffscreenPageLimit(2);
            articleVp.setAdapter(adapter);
        }

        // getIntExtra() falls back to 0 when the intent carries no extras. A
        // color of 0 means no theme was passed, so the default styling is kept.
        int currentThemeColor = getIntent().getIntExtra("color",0);
        if(currentThemeColor != 0){
            // With a theme, the button reads "Close" without forced caps, the pager is painted
            // black and the root layout takes the passed color.
            close_btn.setText("Close");
            close_btn.setAllCaps(false);
            articleVp.setBackgroundColor(getResources().getColor(R.color.black));
            web_activity_main.setBackgroundColor(currentThemeColor);
        }
    }

    /**
     * Public with a single View parameter, the signature an XML android:onClick attribute
     * requires; it simply ends the activity.
     */
    public void onCloseButtonClicked(View view) {
        finish();
    }
}
