/*
 * A TextView laid over a PDF page for an article module; it opens ArticleViewActivityNew for the
 * article whose id is stored in the module's Content. The edition, the article and, in initModule,
 * the overlay's core are handed to that activity through its static fields before it starts, so
 * setEdition must be called before initModule or any tap. initModule sets up touch handling and,
 * when the static isArticlePageView flag is set, opens the article at once and clears the flag. On
 * touch, a tap opens the article and every other event goes to the enclosing MuPDFReaderView.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFReaderView;

import java.util.ArrayList;

import nl.jaldatix.activity.ArticleViewActivityNew;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;
import nl.jaldatix.tagmanager.TagManagerUtil;

public class PDFArticle extends TextView {

    private Context mContext;

    private Module mModule;

    private Edition mEdition;

    /**
     * Article modules of the page, filled by setPageModules; the touch path reads its size after
     * opening an article, so it must be set before the first tap.
     */
    private ArrayList<Module> mModules;

    GestureDetector myG;

    private OverlayView mParentOverlay;

    private long mLastTouchDown = 0;

    private static final int DOUBLE_TAP_THRESHOLD = 500;

    private static final int TAP_DELAY = 8000;

    private boolean mBlockInput = false;
    public static boolean isArticleView = false;

    /**
     * When set, the next initModule opens the article view at once and clears the flag, so one
     * setting opens one view.
     */
    public static boolean isArticlePageView = false;

    private boolean singletap = false;
    /**
     * A color resource id shared by all instances, applied in initModule only when a parent
     * overlay is given.
     */
    public static int backgroundColor = android.R.color.darker_gray;

    public PDFArticle(Context context) {
        super(context);

    }

    public PDFArticle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEdition(Edition edition) {
        mEdition = edition;
    }

    /**
     * Replaces the list with a new one holding only the modules of type 16, in their original
     * order; the passed list itself is not changed.
     */
    public void setPageModules(ArrayList<Module> pageModules) {
        mModules = new ArrayList<Module>();

        for (Module module : pageModules) {
            // keep only the article modules
            if (module.ModuleType == 16) {
                mModules.add(module);
            }
        }
    }


    public void initModule(Module thisModule, Context context, OverlayView parent) {
        mModule = thisModule;
        mContext = context;
        mParentOverlay = parent;
        if (parent != null) {
            this.setBackgroundColor(getResources().getColor(backgroundColor));
            Log.d("EELCOOVERLAY", "OVERLAY " + thisModule.ID);
        } else {
            Log.d("EELCOOVERLAY", "OVERLAY NULL " + thisModule.ID);
        }

        this.setOnTouchListener(onTouchListener);
        this.setLongClickable(true);
        // Recreated on every initModule; its listener decides which touches count as a tap.
        myG = new GestureDetector(mContext, new Gesture1());
        Log.d("mytag", "Article: " + isArticleView);
        Log.d("mytag", "Article Page: " + isArticlePageView);
        if (isArticlePageView) {
            // Content must hold a numeric article id, since parseLong throws NumberFormatException
            // otherwise; mEdition must already be set through setEdition.
            Long articleId = Long.parseLong(mModule.Content);
            Article a = mEdition.getArticleById(articleId);
            if (a != null) {
                ArticleViewActivityNew.mEdition = mEdition;
                ArticleViewActivityNew.articledata = a;
                // Both branches read the core only when a parent overlay was given.
                if (mParentOverlay != null) {
                    ArticleViewActivityNew.mCore = mParentOverlay.getCore();
                }
                Intent intent = new Intent(getContext(), ArticleViewActivityNew.class);
                intent.putExtra("isPageView", true);
                getContext().startActivity(intent);

                isArticlePageView = false;
            } else {
                // With no matching article the view still opens, with isPageView false and without
                // setting articledata.
                Log.d("mytag", "Article is null: ");
                ArticleViewActivityNew.mEdition = mEdition;
                if (mParentOverlay != null) {
                    ArticleViewActivityNew.mCore = mParentOverlay.getCore();
                }

                Intent intent = new Intent(getContext(), ArticleViewActivityNew.class);
                intent.putExtra("isPageView", false);
                getContext().startActivity(intent);

                isArticlePageView = false;

            }
        }
    }

    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, final MotionEvent event) {
            Log.e("EELCOOVERLAY", "== " + event.getAction());

            // Only an event that makes the gesture listener return true takes this branch, which
            // with Gesture1 is the up event of a tap; down, move and fling events fall through to
            // the reader view.
            if (myG.onTouchEvent(event)) {
                if (!mBlockInput) {
                    // Opens the article view with isPageView true; if the id matches no article,
                    // the tap is still consumed and nothing opens.
                    Long articleId = Long.parseLong(mModule.Content);
                    Article a = mEdition.getArticleById(articleId);
                    Log.d("EELCO", "OPENING ARTICLE");
                    if (a != null) {
                        if (a != null) {
                            ArticleViewActivityNew.mEdition = mEdition;
                            ArticleViewActivityNew.articledata = a;
                            Intent intent = new Intent(getContext(), ArticleViewActivityNew.class);
                            intent.putExtra("isPageView", true);
                            getContext().startActivity(intent);
                            Log.d("mytag", " ARTICLE Module Size" + mModules.size());
                        }
                    }
                }
                return true;
            }
            // Pass touches not handled here on to the PDF reader view.
            final MuPDFReaderView parent = (MuPDFReaderView) v.getParent().getParent().getParent();
            parent.onTouchEvent(event);

            // the touch has not been consumed by this view.
            return false;
        }
    };

    private class Gesture1 extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.e("onFling", "onFling");

            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning true here is what makes myG.onTouchEvent report the tap to onTouch.
            singletap = true;
            Log.e("onSingleTapUp", "onSingleTapUp");
            return true;
        }

    }

    /**
     * Logs a button event through TagManagerUtil, then announces the article by broadcast with the
     * article object and this app's package name; unlike the touch path it does not start an
     * activity itself.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Long articleId = Long.parseLong(mModule.Content);
            Article a = mEdition.getArticleById(articleId);
            if (a != null) {
                TagManagerUtil.pushButton(mContext, "readeropenarticleButton", a.Title);

                Intent i = new Intent();
                i.putExtra("clicked_article", a);
                i.putExtra("clicked_package", mContext.getPackageName());
                i.setAction("intent.action.SHOW_ARTICLE_DETAIL");

                mContext.sendBroadcast(i);
            }
        }
    };
}
