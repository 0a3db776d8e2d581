/*
 * Shows a grid of page previews for the edition open in MuPDFActivity; tapping a preview moves the
 * reader to that page and closes this screen. The display mode is read from MuPDFActivity's static
 * core and kept in the static currentMode. Both the preview adapter and correctPage2Index use it,
 * so single and MULTI modes map grid positions differently. Two icons switch between the preview
 * grid and a container holding MyFavoritePagesFragment, which is added without arguments and so
 * uses its reader layout.
 */
package nl.jaldatix.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.reader.adapters.PDFPreviewPagesAdapter;
import nl.jaldatix.reader.magazine.Edition;

public class PDFOverviewPagesActivity extends AppCompatActivity {

    Button ib_page_back;
    GridView lv_my_favorite_pages;
    public Edition mEdition;
    private int mPageNum;
    /**
     * Static and overwritten in each onCreate, so it holds the mode read at the most recent
     * launch.
     */
    public static MuPDFCore.DISPLAY_MODE currentMode;
    ImageView iv_favorite_pages,iv_reader_overview;

    LinearLayout ll_reader_container,top_bar_reader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite_pages);
        lv_my_favorite_pages = findViewById(R.id.lv_my_favorite_pages);
        ll_reader_container = findViewById(R.id.ll_reader_container);
        ib_page_back = findViewById(R.id.ib_page_back);
        top_bar_reader = findViewById(R.id.top_bar_reader);
        iv_favorite_pages = findViewById(R.id.iv_favorite_pages);
        iv_reader_overview = findViewById(R.id.iv_reader_overview);

        // Tablets get six columns, phones three.
        if (ReaderConstants.isTablet(this)){
            lv_my_favorite_pages.setNumColumns(6);
        }else {
            lv_my_favorite_pages.setNumColumns(3);
        }

        if (getIntent() != null) {
            // In this method the Edition extra is used only for logging; a missing PageIndex
            // defaults to 0.
            mEdition = getIntent().getParcelableExtra("Edition");
            mPageNum = getIntent().getIntExtra("PageIndex", 0);
            currentMode = MuPDFActivity.core.getDisplayMode();
            if(mEdition != null){
                Log.d("mytag", "Edition ID: "+mEdition.Title);
                Log.d("mytag", "Edition ID: "+MuPDFActivity.mEdition.getMagazinePageThumb(this,1));

                Log.d("mytag", "PAGES...: "+mEdition.getMagazinePageThumb(this,1));

            }
        }

        getAllPreviewPages();

        ib_page_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();
            }
        });
        lv_my_favorite_pages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Log.d("mytag", "Page clicked..: ");
                // The grid position is converted to a view index because one view in MULTI mode
                // can hold two pages.
                int i =  correctPage2Index(pos);
                // Moves the reader's static document view; finish then returns to that reader.
                MuPDFActivity.mDocView.setDisplayedViewIndex(i);
                finish();
            }
        });
        iv_favorite_pages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", "Favorite: ");
                ll_reader_container.setVisibility(View.VISIBLE);
                lv_my_favorite_pages.setVisibility(View.GONE);
                top_bar_reader.setVisibility(View.VISIBLE);

                // The fragment gets no arguments, so it takes its reader layout and lists
                // favorites of the current edition only.
                replaceFragments(new MyFavoritePagesFragment());
            }
        });
        iv_reader_overview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", "OVerview: ");
                ll_reader_container.setVisibility(View.GONE);
                lv_my_favorite_pages.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Maps a preview position to a reader view index. Only in MULTI mode and only for positions
     * above 1 it halves and rounds up, so 2 gives 1, 3 gives 2, 4 gives 2 and 5 gives 3; positions
     * 0 and 1 are returned unchanged.
     */
    private int correctPage2Index(int index) {
        int corrIndex = index;
        if (index > 1 && currentMode == MuPDFCore.DISPLAY_MODE.MULTI) {
            if (index % 2 == 0)
                corrIndex = index / 2;
            else
                corrIndex = (int) Math.ceil((double) index / 2);
        }
        return corrIndex;
    }

    private void getAllPreviewPages() {
        // A new adapter is built with currentMode on every call, including each one from onResume.
        PDFPreviewPagesAdapter adapter = new PDFPreviewPagesAdapter(this,currentMode);
        lv_my_favorite_pages.setAdapter(adapter);

    }
    /**
     * Adds the fragment into ll_reader_container on top of any fragment already there rather than
     * replacing it, and records the transaction on the back stack under "demo"; each call adds one
     * more instance.
     */
    public  void replaceFragments(Fragment mFragment) {
        Log.d("mytag", "replaceFragment: ");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.ll_reader_container, mFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.addToBackStack("demo");
        transaction.commit();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the adapter whenever the activity returns to the foreground, using the stored
        // currentMode.
        getAllPreviewPages();
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the default handling, so one back press closes the activity even
        // while the favorites fragment is on the back stack.
        super.onBackPressed();
        Log.d("mytag", "onBackPressed: ");
        finish();
    }
}
