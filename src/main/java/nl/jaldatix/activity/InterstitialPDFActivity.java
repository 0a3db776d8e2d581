/*
 * Builds a white full-screen frame with a close button in the top end corner and fills its inner
 * container in one of two ways. When the intent carries an AdDTO under "AdObj", AdManagerArticle
 * builds the ad view. Otherwise a Retrofit call fetches the store's interstitial PDF, writes the
 * bytes to interstitial.pdf in the reader folder, and PdfRenderer draws the first page into an
 * ImageView. An HTTP error, an empty body, an I/O error, a network failure or a PDF with no pages
 * each finish the activity instead of leaving an empty screen.
 */
package nl.jaldatix.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.ee.jaldatix.core.Core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.dto.AdDTO;
import nl.jaldatix.dto.AdManagerArticle;
import nl.jaldatix.network.APIClient;
import nl.jaldatix.service.APIService;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen interstitial ad with a close button. With the extra "AdObj" (an nl AdDTO) that ad
 * is shown; without it the store's interstitial PDF (Interstitials.ashx, for the optional extra
 * "EditionID") is downloaded and its first page shown.
 */
public class InterstitialPDFActivity extends Activity {

    private static final String TAG = "InterstitialPDF";

    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        container = new FrameLayout(this);
        // The container is added before the close button, and FrameLayout draws later children on
        // top, so the button stays above the ad or the page.
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageButton closeBtn = new ImageButton(this);
        closeBtn.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(closeBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        AdDTO ad = null;
        if (getIntent().getExtras() != null) {
            // getSerializable returns null when the key is absent, which leads to the PDF path.
            ad = (AdDTO) getIntent().getExtras().getSerializable("AdObj");
        }
        if (ad != null) {
            View adView = AdManagerArticle.createNewView(getLayoutInflater(), container, ad, this, true, false);
            container.addView(adView);
        } else {
            loadInterstitialPdf();
        }
    }

    /**
     * Downloads the interstitial PDF into the reader folder and shows it; closes when there is none.
     */
    private void loadInterstitialPdf() {
        // The store key comes from the core setup, not from ReaderConstants.variableStoreMainKey.
        String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
        String editionId = getIntent().getStringExtra("EditionID");
        APIService service = APIClient.getRetrofit().create(APIService.class);
        // A missing EditionID is sent as an empty string. enqueue runs the request off the main
        // thread, and on Android Retrofit delivers the callbacks on the main thread, so they can
        // touch views.
        service.getInterstitialPDF(storeKey, editionId != null ? editionId : "").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The user may have closed the activity while the download ran; in that case
                // nothing is written or shown.
                if (isFinishing()) {
                    return;
                }
                // A non-2xx status or a missing body closes the activity.
                if (!response.isSuccessful() || response.body() == null) {
                    finish();
                    return;
                }
                try {
                    // The file name is fixed, so each download overwrites the previous
                    // interstitial.
                    File pdfFile = new File(ReaderConstants.getAppFolder(InterstitialPDFActivity.this), "interstitial.pdf");
                    FileOutputStream out = new FileOutputStream(pdfFile);
                    try {
                        // bytes() reads the whole body into memory before it is written out.
                        out.write(response.body().bytes());
                    } finally {
                        // The stream is closed even when the write fails; that IOException then
                        // reaches the catch, which finishes the activity.
                        out.close();
                    }
                    showPdf(pdfFile);
                } catch (IOException e) {
                    Log.d(TAG, "loadInterstitialPdf: " + e);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // onFailure covers network errors and request failures; HTTP error codes arrive in
                // onResponse instead.
                Log.d(TAG, "loadInterstitialPdf onFailure: " + t);
                finish();
            }
        });
    }

    /**
     * Renders the first page of pdfFile at screen width.
     */
    private void showPdf(File pdfFile) throws IOException {
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer = new PdfRenderer(descriptor);
        try {
            if (renderer.getPageCount() == 0) {
                finish();
                return;
            }
            PdfRenderer.Page page = renderer.openPage(0);
            int width = getResources().getDisplayMetrics().widthPixels;
            // Keeps the page's aspect ratio at screen width. Example: width 1080 and a 595×842
            // page give 1080*842/595 = 1528 with integer division. The two max calls guard against
            // a zero page width and a zero result.
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Filled with white first because render draws onto the bitmap, so areas the page
            // leaves blank would otherwise stay transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // The page is closed before the renderer, since PdfRenderer keeps only one page open
            // at a time.
            page.close();

            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageBitmap(bitmap);
            container.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } finally {
            // Runs on the zero-page path as well. The renderer is closed before its descriptor,
            // and the rendered bitmap stays usable after both are closed.
            renderer.close();
            descriptor.close();
        }
    }
}
