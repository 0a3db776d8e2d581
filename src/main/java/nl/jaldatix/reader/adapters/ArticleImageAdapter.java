/*
 * Pager adapter that shows one image per page from a list of image URLs. The images are loaded
 * asynchronously through the Universal Image Loader singleton, and a spinner is shown until
 * loading ends. The entry "no_image" shows a built-in placeholder instead. The detail flag picks
 * between fitting the whole image and cropping it to fill the page.
 */
package nl.jaldatix.reader.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.viewpager.widget.PagerAdapter;

import com.example.nmreaderlib.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ArticleImageAdapter extends PagerAdapter {

    public static final String ARTICLE_IMAGE_URLS="image_url_list";
    private ArrayList<String> IMAGES;
    private LayoutInflater inflater;
    private Context context;
    /**
     * True shows the whole image with FIT_CENTER; false fills the page with CENTER_CROP, cutting
     * off the edges.
     */
    private Boolean mIsDetail = false;


    /**
     * IMAGES must be non-null, because its size is read right away for logging; the list is kept,
     * not copied.
     */
    public ArticleImageAdapter(Context context, ArrayList<String> IMAGES, Boolean isDetail){
        this.context = context;
        this.IMAGES=IMAGES;
        this.mIsDetail = isDetail;
        inflater = LayoutInflater.from(context);
        Log.d("IMAGE", "ArticleImageAdapter: IMAGES "+IMAGES.size());
    }

    /**
     * object is the page layout returned by instantiateItem, so removing it from the container
     * undoes that call.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        (container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with attachToRoot false because the layout is added to the pager explicitly
        // further down.
        View imageLayout = inflater.inflate(R.layout.article_gallery_item, view, false);
        ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.article_iv);
        if (mIsDetail) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final ProgressBar imageProgressBar = (ProgressBar) imageLayout
                .findViewById(R.id.image_pb);


        String articleImageUrl = IMAGES.get(position);
        Log.d("IMAGE", "articleImageUrl: " + articleImageUrl);
        // The sentinel is matched ignoring case, so "NO_IMAGE" also shows the placeholder and
        // starts no loading.
        if (!articleImageUrl.equalsIgnoreCase("no_image")) {
            Log.d("mytag","instantiateItem: articleImageUrl:: "+articleImageUrl);
            // The progress bar is shown when loading starts and hidden on completion, failure or
            // cancellation, so it never stays visible after a load ends.
            ImageLoader.getInstance().displayImage(articleImageUrl, imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    Log.d("IMAGE","onLoadingStarted");
                    imageProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    Log.d("IMAGE","onLoadingFailed");
                    imageProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    Log.d("IMAGE","onLoadingComplete");
                    imageProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    Log.d("IMAGE","onLoadingCancelled");
                    imageProgressBar.setVisibility(View.GONE);
                }
            });
        }
        else { // No image: show the default placeholder
            imageView.setImageResource(R.drawable.no_image_default);
        }
        // The page layout doubles as the page key, which isViewFromObject and destroyItem depend
        // on.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches because instantiateItem returns the page view itself as the key object.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returns null and restoreState does nothing, so no pager state is saved or restored.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
