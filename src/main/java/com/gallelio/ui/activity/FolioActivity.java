/*
 * Opens the EPUB named in the intent. onCreate starts a worker thread that copies and unzips the
 * file through FileUtil, reads the OPF package document and takes the spine files, title and book
 * id from it. On the main thread, showBook stores these in the fields the pager adapter reads and
 * sets a FragmentStatePagerAdapter whose page i is a FolioPageFragment for spine file i. chapters
 * stays null until then, so showPageCount and showChapter do nothing before the book has loaded.
 * Any failure while loading shows a toast and closes the screen.
 */
package com.gallelio.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gallelio.GalleLio;
import com.gallelio.R;
import com.gallelio.ui.fragment.FolioPageFragment;
import com.gallelio.util.FileUtil;

import org.w3c.dom.Document;

import java.io.File;
import java.util.List;

/**
 * The EPUB reader screen: unzips the book it is handed, reads its spine and shows the chapters in
 * order, one FolioPageFragment per page of a ViewPager.
 */
public class FolioActivity extends AppCompatActivity {

    public static final String INTENT_EPUB_SOURCE_TYPE = "epub_source_type";
    public static final String INTENT_EPUB_SOURCE_PATH = "com.gallelio.epub_asset_path";
    public static final String INTENT_MAG_ID = "MagID";
    /**
     * Spine position of the chapter to open first (0 when absent).
     */
    public static final String INTENT_CHAPTER_INDEX = "com.gallelio.chapter_index";

    /**
     * Where the EPUB file comes from; the app only hands over files stored on the device.
     */
    public enum EpubSourceType {
        SD_CARD
    }

    private ViewPager vp_folio_pages;
    private TextView tv_folio_title;
    private TextView tv_folio_page_count;
    private ProgressBar pb_folio_loading;

    /**
     * Set only on the main thread in showBook and read by the pager adapter; null until the book
     * has loaded.
     */
    private List<File> chapters;
    private String bookId;
    private String editionKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so that the highlight table and openBook find a context.
        GalleLio.init(this);
        setContentView(R.layout.folio_activity);
        vp_folio_pages = findViewById(R.id.vp_folio_pages);
        tv_folio_title = findViewById(R.id.tv_folio_title);
        tv_folio_page_count = findViewById(R.id.tv_folio_page_count);
        pb_folio_loading = findViewById(R.id.pb_folio_loading);
        ImageButton ib_folio_close = findViewById(R.id.ib_folio_close);
        ib_folio_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps the "n / total" label in step with the page the user turns to.
        vp_folio_pages.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageCount(position);
            }
        });

        final EpubSourceType sourceType = (EpubSourceType) getIntent().getSerializableExtra(INTENT_EPUB_SOURCE_TYPE);
        final String sourcePath = getIntent().getStringExtra(INTENT_EPUB_SOURCE_PATH);
        final int startChapter = getIntent().getIntExtra(INTENT_CHAPTER_INDEX, 0);
        pb_folio_loading.setVisibility(View.VISIBLE);
        // Unzipping and parsing run off the main thread; the pages are shown when they are done.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each step needs the one before: the copied file's path, then the unzipped
                    // folder, then the OPF file found in it.
                    String bookFileName = FileUtil.getEpubFilename(FolioActivity.this, sourceType, sourcePath, 0);
                    String epubPath = FileUtil.saveEpubFileAndLoadLazyBook(FolioActivity.this, sourceType,
                            sourcePath, 0, bookFileName);
                    File bookFolder = FileUtil.unzipEpub(FolioActivity.this, epubPath);
                    File opfFile = FileUtil.getOpfFile(bookFolder);
                    Document opf = FileUtil.readXml(opfFile);
                    final List<File> spine = FileUtil.getSpineFiles(opfFile, opf);
                    final String title = FileUtil.getTitle(opf);
                    final String id = FileUtil.getBookId(opf, bookFileName);
                    final String key = getEditionKey(epubPath, id);
                    // Views may only be touched on the main thread, so the results are handed over
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showBook(spine, title, id, key, startChapter);
                        }
                    });
                } catch (final Exception e) {
                    Log.d("mytag", "FolioActivity: cannot open " + sourcePath + ": " + e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may already be closing, e.g. because the user pressed
                            // close during loading, and then nothing is shown.
                            if (!isFinishing()) {
                                Toast.makeText(FolioActivity.this, R.string.epub_open_failed, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * The key under which BaseFileUtilityEpub lists this book's edition as having highlights:
     * "<edition id>_<book id>". The edition id is the MagID extra, else the name of the folder the
     * EPUB is stored in (editions are stored as <magazine folder>/<id>/<name>.epub); null when
     * neither is a number.
     */
    private String getEditionKey(String epubPath, String id) {
        long magId = getIntent().getLongExtra(INTENT_MAG_ID, -1);
        // -1 is the default, so a missing MagID falls back to the folder name.
        if (magId == -1) {
            try {
                // Example: a path ending in /mags/42/book.epub gives 42 and the key "42_" plus the
                // book id, while a folder named mags is not a number and gives null.
                magId = Long.parseLong(new File(epubPath).getParentFile().getName());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return magId + "_" + id;
    }

    private void showBook(List<File> spine, String title, String id, String key, int startChapter) {
        // The worker may finish after the screen has closed, and its results are then dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        chapters = spine;
        bookId = id;
        editionKey = key;
        // A static field of FolioPageFragment, so the id is shared by all its pages.
        FolioPageFragment.mBookId = id;
        tv_folio_title.setText(title);
        pb_folio_loading.setVisibility(View.GONE);
        vp_folio_pages.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Page position equals spine position; the fragment gets the chapter's file path,
                // the book id and the edition key, which may be null.
                return FolioPageFragment.newInstance(position, chapters.get(position).getPath(), bookId, editionKey);
            }

            @Override
            public int getCount() {
                return chapters.size();
            }
        });
        // Only a start chapter inside the spine is used, otherwise the pager stays on page 0; the
        // jump has no animation.
        if (startChapter > 0 && startChapter < chapters.size()) {
            vp_folio_pages.setCurrentItem(startChapter, false);
        }
        // Set here as well, since no page change is reported when the book opens on page 0.
        showPageCount(vp_folio_pages.getCurrentItem());
    }

    private void showPageCount(int position) {
        if (chapters != null) {
            // Positions count from 0 and the label from 1: position 0 of 12 chapters shows "1 /
            // 12".
            tv_folio_page_count.setText((position + 1) + " / " + chapters.size());
        }
    }

    /**
     * Turns to the chapter stored in the given file, for links between chapters; false when the
     * file is not in the spine.
     */
    public boolean showChapter(File chapterFile) {
        if (chapters == null) {
            return false;
        }
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getAbsolutePath().equals(chapterFile.getAbsolutePath())) {
                // Turns with the pager's animation; onPageSelected then updates the label.
                vp_folio_pages.setCurrentItem(i);
                return true;
            }
        }
        return false;
    }
}
