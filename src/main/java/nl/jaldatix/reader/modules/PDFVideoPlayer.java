/*
 * Shows a YouTube video as a tappable thumbnail laid over a page. initModule extracts the video ID
 * from the module's content URL and downloads that video's still image on a background task. When
 * the image arrives, a play icon from resources is drawn on top of it. Touching the view while it
 * is not fully transparent opens DialogVideoActivity with the original content URL.
 */
package nl.jaldatix.reader.modules;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.nmreaderlib.R;

import java.io.InputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.jaldatix.reader.DialogVideoActivity;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.views.OverlayView;

public class PDFVideoPlayer extends ImageView {

	private static final int DOUBLE_TAP_THRESHOLD = 400;

	private Context mContext;
	private Module mModule;
	private OverlayView mParentOverlay;

	private long mLastTouchDown = 0;
    String img_url;

	public PDFVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDFVideoPlayer(Context context) {
		super(context);
	}

    /**
     * Returns the text after "watch?v=", "/videos/", "/v/" or "embed/", up to the first '#', '&'
     * or '?'. For example, "abc123" comes from a URL ending "watch?v=abc123&t=5"; if no marker
     * occurs, the result is null.
     */
    private static String getYoutubeIdFromURL(String url) {
        Pattern pattern = Pattern.compile(
                "(?<=watch\\?v=|/videos/|/v/|embed\\/)[^#\\&\\?]*");
        Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            return matcher.group();
        } else {
            return null;
        }
    }

	public void initModule(nl.jaldatix.reader.magazine.Module module, Context context,
						   OverlayView pageViewParent) {

		mModule = module;
		mContext = context;
		mParentOverlay = pageViewParent;

        this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // A null ID from getYoutubeIdFromURL is concatenated into the request as the text "null".
        img_url = "http://img.youtube.com/vi/" + getYoutubeIdFromURL(mModule.Content) + "/0.jpg";
        new DownLoadImageTask(mContext).execute(img_url);

        this.setOnTouchListener(_onClickListener);
	}

    private View.OnTouchListener _onClickListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent me) {
            // A view with alpha 0 opens nothing when touched.
            if (PDFVideoPlayer.this.getAlpha() > 0) {
                Intent xplayer = new Intent(mContext, DialogVideoActivity.class);
                xplayer.putExtra("URL", mModule.Content);
                mContext.startActivity(xplayer);
            }
            // Returning false leaves the touch event unconsumed.
            return false;
        }
    };


    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {

        Context context;

        public DownLoadImageTask(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(final String... arg0) {
            Bitmap bitmap = null;

            // Only the first argument passed to execute is used.
            String imageUrl = arg0[0];

            try {
                InputStream input = new URL(imageUrl).openStream();

                bitmap = BitmapFactory.decodeStream(input);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        protected void onPostExecute(Bitmap results) {
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.youtube);

            // When the download failed, the view keeps whatever image it already had.
            if (results == null) {
                return;
            }

            // onPostExecute runs on the UI thread, so setting the image here is allowed.
            setImageBitmap(overlay(results, mBitmap));
        }
    }

    public class ImageLoader extends AsyncTask<Void, Void, Bitmap> {
        private String URL;

        ImageLoader(Context context, String Url) {
            this.URL = Url;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            Bitmap bitmap = downloadBitmap(URL);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (bitmap != null) {
                new BitmapDrawable(mContext.getResources(), bitmap);
                setImageBitmap(bitmap);
            }
        }

    }

    private Bitmap downloadBitmap(String url) {
        return null;
    }

    /**
     * Copies bmp1 at full size onto a new bitmap with the same dimensions and config, then centres
     * bmp2 on it. For example, a 480x360 thumbnail with a 100x70 icon puts the icon's top-left
     * corner at (190, 145).
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(),bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        int leftOffset = (canvas.getWidth() - bmp1.getWidth()) / 2;

        // Despite their names, overlayWidth and overlayHeight are the icon's left and top offsets,
        // not its size.
        int overlayWidth = canvas.getWidth() / 2 - bmp2.getWidth() / 2;
        int overlayHeight = canvas.getHeight() / 2 - bmp2.getHeight() / 2;

        Log.e("Size", "bmp1: "+ bmp1.getWidth() +" "+bmp1.getHeight());
        Log.e("Size", "canvas: "+ canvas.getWidth() +" "+canvas.getHeight());
        int TOPHEIGHT = (int)(canvas.getHeight() - bmp1.getHeight())/2;

        canvas.drawBitmap(bmp1, new Matrix(), null);
        // Center the play icon on top of the thumbnail
        canvas.drawBitmap(bmp2, overlayWidth, overlayHeight, null);
        return bmOverlay;
    }
}
