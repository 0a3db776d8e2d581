/*
 * Builds and positions the interactive module views that sit over one displayed PDF page. setPage
 * takes the edition from the MuPDFCore and classifies the page from the display page count and its
 * position. It then creates a tagged child view for each supported module, adding the next page's
 * modules as well when the page is the LEFT half of a spread. onLayout reads each child's Module
 * tag to convert its box from the 768 by 1024 reference page into pixels, shifting next-page
 * modules by one page width. Children are added transparent, and activatePage, which acts only
 * once, starts their queued animations and calls onInit. setPage must run first, since
 * getCachePath, checkViews and gotoPage use the core and page it stores.
 */
package nl.jaldatix.reader.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.interfaces.OnModuleListener;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.magazine.Page;
import nl.jaldatix.reader.magazine.ViewAnimation;
import nl.jaldatix.reader.modules.PDFArticle;
import nl.jaldatix.reader.modules.PDFAudioPlayer;
import nl.jaldatix.reader.modules.PDFLink;
import nl.jaldatix.reader.modules.PDFSlide;
import nl.jaldatix.reader.modules.PDFSlideWebExtended;
import nl.jaldatix.reader.modules.PDFText;
import nl.jaldatix.reader.modules.PDFThreeSixty;
import nl.jaldatix.reader.modules.PDFVideoPlayer;

@SuppressLint("ViewConstructor")
public class OverlayView extends FrameLayout {

    /**
     * With more than one display page, the first and last raw pages are DOUBLESINGLE, other odd
     * page numbers are LEFT and even ones are RIGHT; with one display page every page is SINGLE.
     */
    public enum PageType { SINGLE, DOUBLESINGLE,LEFT, RIGHT }
    public PageType CurrentPageType = PageType.SINGLE;

    public static final String MAGAZINE_MODULE_FOLDER = "modules";

    /**
     * Pairs a module's box with the view that shows it; when no child view is given, a plain
     * FrameLayout with a debug background is used.
     */
    private class OverlayViewModule {
        public View mView;
        public int mWidth;
        	public int mHeight;
        	public int mX;
        	public int mY;

        public OverlayViewModule(Module module) {
            this(module, null);
        }

        public OverlayViewModule(Module module, View child) {

            mX = module.Left;
            mY = module.Top;
            mWidth = module.Width;
            mHeight = module.Height;

            if (child != null) {
                mView = child;
            } else {
                mView = new FrameLayout(mContext);
                mView.setBackgroundResource(R.color.debug_2);
            }

            // onLayout casts every child's tag to Module, and checkViews looks views up with
            // findViewWithTag(module), so each child added here must carry its module.
            mView.setTag(module);
        }
    }

    /**
     * Player of the most recently attached audio module; a later audio module on the same page
     * replaces it, and the playMediaPlayer methods act only on this one.
     */
    private MediaPlayer mPageMediaPlayer;
    private MuPDFCore mCore;
    private Edition mEdition;
    private Page mPage;
    /**
     * Modules whose Animation.StartInterval is above -1, held with their views until activatePage
     * animates them and clears the list.
     */
    private ArrayList<QueuedAnimation> mQueuedAnimations = new ArrayList<>();
    private Context mContext;
    private int mPageNum = 0;
    private boolean mPageActivated = false;
    private float mScaleAfterAnim = 0f;
    private float mScaleX = 0f;
    private float mScaleY = 0f;
    /**
     * Reference page size in PDF units; module Left, Top, Width and Height are given in this
     * space.
     */
    private int defaultWidth = 768;
    private int defaultHeight = 1024;
    private int displayPages = 0;
    private int numPages = 0;
    /**
     * Starts at 1; onLayout sets it to 0.5 for DOUBLESINGLE pages, so with two display pages the
     * horizontal scale divides by 2 × 0.5 × 768 = 768, one page width.
     */
    private float multipageMultiplier = 1;
    /**
     * Pairs a module with its view until activatePage starts its animation.
     */
    private class QueuedAnimation {
        public View mView;
        public Module mModule;

        public QueuedAnimation(Module module, View view) {
            this.mModule = module;
            this.mView = view;
        }
    }

    public OverlayView(Context context) {
        super(context);
        mContext = context;
    }

    public MuPDFCore getCore() {
        return mCore;
    }

    /**
     * Only children implementing CleanUpListener are asked to release their resources and are
     * removed; other children stay attached.
     */
    public void sendInCleanupCrew() {
        View tree;
        for (int i=0; i<getChildCount(); i++) {
            tree = getChildAt(i);
            if (tree instanceof CleanUpListener) {
                ((CleanUpListener) tree).sendInCleanupCrew();
                removeView(tree);
                // the next child has moved into this index
                i--;
            }
        }
    }

    /**
     * mScaleY as captured by activatePage; it is 0 until the page has been activated.
     */
    public float getElementScale() {
        return mScaleAfterAnim;
    }

    public float getElementScaleX() {
        return mScaleX;
    }

    public float getElementScaleY() {
        return mScaleY;
    }

    /**
     * Example with two display pages and 10 raw pages: page 0 or 9 is DOUBLESINGLE, page 3 is LEFT
     * and also gets page 4's modules, and page 4 is RIGHT. core must not be null. Any exception
     * while reading pages, such as pageNum lying outside Pages, is logged and stops the remaining
     * modules from being added.
     */
    public void setPage(int pageNum, MuPDFCore core) {
        mCore = core;
        mPageNum = pageNum;
        mEdition = mCore.getMagazineEdition();
        if (mEdition != null)Log.d("mytag", "setPage:mEdition: "+mEdition.Title);
        displayPages = core.getDisplayPages();
        numPages = core.getNumPages();
        int rawCount = core.getRawcountPagesInternal();
        CurrentPageType = PageType.SINGLE;
        if( displayPages > 1){
            if ((mPageNum == 0) ||  (mPageNum == rawCount-1))
            {
                CurrentPageType = PageType.DOUBLESINGLE;
            }
            else{
                CurrentPageType = PageType.LEFT;
                if(mPageNum %2 == 0){
                    CurrentPageType = PageType.RIGHT;
                }
            }

        }

        Module module;
        if (mEdition !=null && mEdition.Pages!=null){
            try {
                Log.d("mytag", "setPage: mEdition.Pages:" + mEdition.Pages.size());

                // Pages is indexed by the raw page number directly.
                mPage = mEdition.Pages.get(pageNum);
                for (int i = 0; i < mPage.Modules.size(); i++) {
                    module = mPage.Modules.get(i);
                    checkAndAddModule(module);
                }
                // Only a LEFT page that has a following raw page pulls in that page's modules.
                if (CurrentPageType == PageType.LEFT && pageNum +1 <rawCount ) {
                    Page page2 = mEdition.Pages.get(pageNum + 1);
                    if (page2 != null) {
                        for (int i = 0; i < page2.Modules.size(); i++) {
                            module = page2.Modules.get(i);
                            // The flag is set on the Module object itself; onLayout reads it to
                            // move the view right by one page slot.
                            module.android_alternatePage = true;
                            checkAndAddModule(module);
                        }
                    }
                }

            }catch (Exception e){
                e.printStackTrace();
                Log.d("mytag", "setPage: EXC::"+e);
            }
        }
    }

    /**
     * Module types 6 and 8 never get a view here. An exception from building one module's view is
     * logged and swallowed, so the caller's loop continues with the next module.
     */
    private void checkAndAddModule(Module module) {
        Log.d("mytag", "checkAndAddModule: "+module.ModuleType);
        try{
            if (module.ModuleType != 6 && module.ModuleType != 8) {
                attachModuleToContainer(module);
                // After each non-skipped module is attached without an exception, the static
                // PDFArticle.isArticlePageView flag is reset to false.
                PDFArticle.isArticlePageView = false;

            }}catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "checkAndAddModule: EXC: "+e);
        }
    }

    // moves a position away from the page center in proportion to the given offset
    private float calculatePosition (float pos, float diff,int max) {
        // The result equals pos × (1 + diff / half) − diff, a linear stretch about the center.
        // Example with max 768 and diff 40: pos 384 stays 384, pos 576 gives 576 + 0.5 × 40 = 596,
        // and pos 0 gives −40.
        int half = max / 2;
        float center = pos / half - 1;
        float result = pos + center * diff;

        return result;
    }
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

        Handler handler = new Handler(Looper.getMainLooper());
        int beforeWidth= 0;

        // right and bottom serve as the width and height of the area that modules are placed in.
        float fw = right;
        float fh = bottom;
        float offsetLeft = 0;
        float offsetTop = 0;
        switch (CurrentPageType){
            case DOUBLESINGLE:
                multipageMultiplier = 0.5f;
                break;
            default:
                break;
        }
        // Example: a SINGLE page with one display page, right 1536 and bottom 2048 gives mScaleX
        // 1536 / 768 = 2 and mScaleY 2048 / 1024 = 2.
        mScaleX = fw / (defaultWidth * (multipageMultiplier*displayPages));
        mScaleY = fh / defaultHeight;

        // customZoom places modules by page percentages instead of a plain scale
        boolean customZoom = false;
        switch (CurrentPageType){
            case DOUBLESINGLE:
            case RIGHT:
            case LEFT:


                try {
                    customZoom = true;
                    // One page slot's pixel width, found by integer division; when displayPages is
                    // 0 this throws and the catch logs it, leaving customZoom true and offsetLeft
                    // 0.
                    beforeWidth = right/displayPages;
                    // horizontal margin, in PDF units, between one page and the view
                    float newRightWidth = beforeWidth / mScaleY;
                    // Example: right 1536, displayPages 2 and bottom 1024 give mScaleY 1,
                    // beforeWidth 768 and offsetLeft 0, so calculatePosition leaves x positions
                    // unchanged.
                    float mean = (defaultWidth - newRightWidth)/2f;

                    offsetLeft = mean;
                }catch (Exception ex){
                    ex.printStackTrace();
                    Log.d("mytag", "onLayout: Overlay view EXC:"+ex);
                }

                break;
            case SINGLE:
                try {
                    // A landscape single page keeps customZoom false and centers vertically.
                    // Example: right 2048, bottom 1024 and displayPages 1 give mScaleX ≈ 2.67,
                    // newRightHeight 384 and offsetTop 320, so a module at Top 320 lands on pixel
                    // row 0.
                    if (right>bottom){
                        // vertical margin, in PDF units, between the page and the view
                        float newRightHeight = fh / mScaleX;
                        float mean = (defaultHeight - newRightHeight)/2f;

                        offsetTop = mean;

                    }else{
                        // A portrait single page uses the same percentage placement as the spread
                        // pages.
                        customZoom = true;
                        beforeWidth = right/displayPages;
                        float newRightWidth = beforeWidth / mScaleY;
                        float mean = (defaultWidth - newRightWidth)/2f;

                        offsetLeft = mean;

                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                    Log.d("mytag", "onLayout: Overlay view EXC:"+ex);
                }

                break;
        }


        // In the percentage path a coordinate becomes a percentage of the reference page (pdf_*),
        // then that same percentage of the view height or of one page slot's width.
        float h_percentage = fh / 100;
        float w_percentage = 0;
        float pdf_h_percentage = 0;
        float pdf_w_percentage = 0;
        try{
            pdf_h_percentage = defaultHeight / 100f;

            // If displayPages is 0, this integer division throws and is logged, leaving
            // w_percentage at 0.
            w_percentage = right/displayPages / 100f;

            pdf_w_percentage = defaultWidth / 100f;
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onLayout: pdf_h_percentage EXC:"+e);
        }
        float horPad = 0f;
        try{

        if (customZoom) {
            for (int i=0; i < getChildCount(); i++ ) {

                View child = getChildAt(i);

                Log.d("childcount", getChildCount()+"count");
                // A child without a Module tag throws here or on the next line, and the outer
                // catch then skips all remaining children.
                Module module = (Module)child.getTag();
                if(module.android_alternatePage){
                    // Next-page modules shift right by one page slot, for example 768 pixels when
                    // right is 1536 and displayPages is 2, so they land on the second half of the
                    // spread.
                    horPad = right/displayPages;
                } else {
                    horPad = 0f;
                }
                float moduleScaledX = 0f;
                float moduleScaledY = 0f;
                float moduleScaledX2 = 0f;
                float moduleScaledY2 = 0f;
                // Example with offsetLeft 0 and right 1536 over two pages: pdf_w_percentage and
                // w_percentage are both 7.68, so Left 384 becomes 50 percent and childLeft 384
                // pixels.
                moduleScaledX =  calculatePosition( module.Left, offsetLeft, defaultWidth ) /pdf_w_percentage;
                moduleScaledY =  calculatePosition(  module.Top, offsetTop, defaultHeight ) /pdf_h_percentage;
                moduleScaledX2 = calculatePosition( module.Left + module.Width, offsetLeft, defaultWidth ) / pdf_w_percentage;
                moduleScaledY2 = calculatePosition( module.Top + module.Height, offsetTop, defaultHeight ) / pdf_h_percentage;

                int childLeft = (int) (moduleScaledX * w_percentage);
                int childTop = (int)(moduleScaledY * h_percentage);


                int childRight = (int)(moduleScaledX2  * w_percentage );
                int childBottom = (int)(moduleScaledY2  * h_percentage );

                child.layout((int) (childLeft +horPad ), childTop,
                        (int) (childRight +horPad), childBottom);
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                Log.d("childcount", getChildCount()+"count");
                Module module = (Module) child.getTag();
                if(module.android_alternatePage){
                    horPad = right/displayPages;
                } else {
                    horPad = 0f;
                }
                // The plain-scale path uses mScaleX for both axes after shifting Top by offsetTop.
                // Example with mScaleX 2 and offsetTop 0: Left 100 and Width 50 give pixels 200 to
                // 300.
                float moduleTop = module.Top - offsetTop;
                float moduleBottom = module.Height + moduleTop;
                int childLeft = (int) (module.Left * mScaleX);
                int childTop = (int) (moduleTop * mScaleX);
                int childRight = (int) ((module.Left + module.Width) * mScaleX);
                int childBottom = (int) (moduleBottom * mScaleX);

                child.layout((int) (childLeft + horPad),
                        childTop,
                        (int) (childRight + horPad),
                        childBottom);
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onLayout: for EXC:"+e);
        }

    }

    /**
     * Maps the numeric ModuleType to a builder: 2 and 3 both build slides, 12 and 13 build audio
     * players, and 4, 9 and 10 build video players. Other types are logged, add no view and return
     * null.
     */
    private View attachModuleToContainer(final Module module) {
        switch (module.ModuleType) {

            case 1:          return attachTextToContainer(module);
            case 2:          return attachImageToContainer(module);
            case 3:          return attachSlideToContainer(module);
            case 7:
                Log.d("mytag", "attachModuleToContainer: ModuleTypes.Link");
                return attachLinkToContainer(module);

            case 12:
            case 13:         return attachAudioPlayerToContainer(module);
            case 4:
            case 9:
            case 10:         return attachYoutubePlayerToContainer(module);

            case 16:         return attachArticleToContainer(module);
            case 11:         return attachThreeSixtyToContainer(module);

            default:
                Log.d("Module Wrong", mPage.Title +": Not-yet-coded module found: "+ module.ModuleType);

        }
        return null;
    }

    /**
     * Wraps child, which tags it with module, adds it to this container and hides it with alpha 0.
     * module.Animation must not be null, since its StartInterval decides whether the view is
     * queued for activatePage.
     */
    private View attachModuleElementToContainer(Module module, View child) {
        OverlayViewModule curModule = new OverlayViewModule(module, child);
        addView(curModule.mView);
        child.setAlpha(0f);

        if (module.Animation.StartInterval > -1) {
            mQueuedAnimations.add(new QueuedAnimation(module, child));
        }
        return child;
    }

    private View attachThreeSixtyToContainer(Module module) {
        PDFThreeSixty child = new PDFThreeSixty(mContext);

        child.initModule(module, mContext, this);
        return attachModuleElementToContainer(module, child);
    }

    private View attachAudioPlayerToContainer(Module module) {
        Log.d("mytag", "attachAudioPlayerToContainer: ");
        PDFAudioPlayer child = new PDFAudioPlayer(mContext);

        child.initModule(module, mContext, this);

        mPageMediaPlayer = child.getMediaPlayer();
        return attachModuleElementToContainer(module, child);
    }

    private View attachYoutubePlayerToContainer(Module module) {
        PDFVideoPlayer child = new PDFVideoPlayer(mContext);
        child.initModule(module, mContext, this);

        return attachModuleElementToContainer(module, child);
    }

    private View attachTextToContainer(Module module) {
        PDFText child = new PDFText(mContext);

        child.initModule(module, mContext, this);
        return attachModuleElementToContainer(module, child);
    }

    /**
     * The view is added to this container at once, while initModule is posted to the main thread
     * 175 ms later, so initialization always runs after the view is already a child here.
     */
    private View attachSlideToContainer(final Module module) {

        final PDFSlide child = new PDFSlide(mContext);

        Handler h = new Handler(Looper.getMainLooper());

        final OverlayView me = this;
        h.postDelayed(new Runnable() {
            public void run() {
                child.initModule(module, mContext,me);
            }
        }, 175);

        return attachModuleElementToContainer(module, child);
    }

    /**
     * Same deferred initialization as attachSlideToContainer, but with PDFSlideWebExtended.
     */
    private View attachSlideToContainerExtended(final Module module) {

        final PDFSlideWebExtended child = new PDFSlideWebExtended(mContext);

        Handler h = new Handler(Looper.getMainLooper());

        final OverlayView me = this;
        h.postDelayed(new Runnable() {
            public void run() {
                child.initModule(module, mContext,me);
            }
        }, 175);

        return attachModuleElementToContainer(module, child);
    }

    /**
     * Image modules are handled exactly like slides.
     */
    private View attachImageToContainer(final Module module) {

        return attachSlideToContainer(module);
    }

    /**
     * The article receives the edition and every module of the current page before initModule
     * runs.
     */
    private View attachArticleToContainer(Module module) {
        Log.d("mytag", "attachArticleToContainer: ");
        PDFArticle child = new PDFArticle(mContext);

        child.setEdition(mEdition);
        child.setPageModules(mPage.Modules);
        child.initModule(module, mContext, this);
        return attachModuleElementToContainer(module, child);
    }

    private View attachLinkToContainer( Module module) {
        PDFLink child = new PDFLink(mContext);

        child.initModule(module, mContext, this);
        return attachModuleElementToContainer(module, child);
    }

    /**
     * Appends Module.getLocalImageName(resource) to the module's cache folder.
     */
    public String getCachePath (String resource, Integer moduleID) {
        return getCachePath(moduleID)+Module.getLocalImageName(resource);
    }

    /**
     * Example: moduleID 42 gives the target folder followed by "modules/42/", and null gives the
     * target folder followed by "/".
     */
    public String getCachePath (Integer moduleID) {
        return mCore.getTargetFolder()
                +(moduleID!=null?(MAGAZINE_MODULE_FOLDER+( "/"+moduleID)):"")
                +"/";
    }

    /**
     * Searches only mPage.Modules, so a module from the following page that was added for a LEFT
     * spread is not found and only an error is logged.
     */
    public void checkViews(int moduleID) {
        Module module = null;
        for (Module item : mPage.Modules) {
            if (item.ID == moduleID) {
                module = item;
                break;
            }
        }

        if (module != null) {
            View view = findViewWithTag(module);
            ViewAnimation.createAnimation(module, view, true, this);
        } else {
            Log.e("PageView Animation(click)", "Could not start click animation, module not found!");
        }
    }

    /**
     * Acts once per instance: it snapshots mScaleY, starts every queued animation, calls onInit on
     * each OnModuleListener child and clears the queue; later calls do nothing.
     */
    public void activatePage() {
        if (!mPageActivated) {
            mScaleAfterAnim = mScaleY;
            for (QueuedAnimation item : mQueuedAnimations) {
                ViewAnimation.createAnimation(item.mModule, item.mView, true, this);
            }
            View child;
            for (int i=0; i<getChildCount(); i++) {
                child = getChildAt(i);
                if (child instanceof OnModuleListener) {
                    ((OnModuleListener) child).onInit();
                }
            }
            mQueuedAnimations.clear();
            mPageActivated = true;
        }
    }


    /**
     * Toggles the player: a player that is not playing is started, and a playing one is paused.
     */
    public void playMediaPlayer() {
        if (mPageMediaPlayer != null) {
            if (!mPageMediaPlayer.isPlaying()) {
                 mPageMediaPlayer.start();
            } else {
                mPageMediaPlayer.pause();
            }
        } else {
            Log.e("PageModulator", "Tried to toggle Media Player that wasn't there.");
        }
    }

    public void playMediaPlayer(boolean show) {
        if (mPageMediaPlayer != null) {
            // show true starts the player unless it is already playing; show false stops only a
            // player that is playing.
            if (show) {
                if (!mPageMediaPlayer.isPlaying()) {
                    mPageMediaPlayer.start();
                }
            } else {
                if (mPageMediaPlayer.isPlaying()) {
                    // pause() keeps the player prepared; rewinding makes this a stop, so a later
                    // start() plays from the beginning.
                    mPageMediaPlayer.pause();
                    mPageMediaPlayer.seekTo(0);
                }
            }
        } else {
            Log.e("PageModulator", "Tried to set("+show+") Media Player that wasn't there.");
        }
    }

    /**
     * index is a reader view index, not a raw page number.
     */
    public void gotoPage(int index) {
        mCore.getReaderView().setDisplayedViewIndex(index);

    }
}
