/*
 * Shows a module's image sequence inside a WebView. initModule stores the module and overlay,
 * enables JavaScript, and loads the markup built by getHTMLForMagic. The base URL is the module's
 * cache folder, so bare image names resolve to the cached files. sendInCleanupCrew does nothing
 * for this view.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;

import nl.jaldatix.reader.interfaces.CleanUpListener;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFThreeSixty extends WebView implements CleanUpListener {

    private Context mContext;
    private Module mModule;
    private OverlayView mParentOverlay;

    public PDFThreeSixty(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFThreeSixty(Context context) {
        super(context);
    }

    @Override
    public void sendInCleanupCrew() {

    }

    /**
     * mParentOverlay must be non-null here, because getCachePath is called on it straight away.
     */
    public void initModule(Module module, Context context, OverlayView pageViewParent) {
        mModule = module;
        mContext = context;
        mParentOverlay = pageViewParent;

        // Enable Javascript
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }
        } );

        Log.e("debug", mParentOverlay.getCachePath(module.ID));

        // Image paths in the generated HTML are relative to the module's cache folder
        this.loadDataWithBaseURL("file://" + mParentOverlay.getCachePath(module.ID),
                getHTMLForMagic(mModule.Images), "text/html", "utf-8", null);
    }

    /**
     * Emits one list item per image, in list order, then appends the closing tags for the list,
     * container div, body and html. An empty list yields only the closing tags.
     */
    public String getHTMLForMagic(ArrayList<nl.jaldatix.reader.magazine.Image> images) {
        String IMGTAG = "";

        for(nl.jaldatix.reader.magazine.Image image : images) {
            // For example, an image named "a.jpg" becomes <li><img src="a.jpg" /></li> followed by
            // CRLF.
            IMGTAG+="<li><img src=\""+image.getImageName()+"\" /></li>\r\n";
            Log.e(">>>>", "<li><img src=\""+image.getImageName()+"\" /></li>\r\n");
        }

        IMGTAG +="</ul>\r\n"+
            "\t\t</div>\r\n"+
            "\t</body>\r\n"+
            "</html>";

        return IMGTAG;
    }
}
