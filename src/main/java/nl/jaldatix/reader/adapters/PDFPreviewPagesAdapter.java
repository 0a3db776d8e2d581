/*
 * Lists every page of the edition open in MuPDFActivity as a thumbnail row. Tapping a row moves
 * the open document to that page and finishes this activity. The edition and display mode are
 * captured once in the constructor, and the row count follows the edition's Pages list. Each row's
 * position serves both as the thumbnail index and as the page number passed to correctPage2Index.
 */
package nl.jaldatix.reader.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import nl.jaldatix.reader.magazine.Edition;

public class PDFPreviewPagesAdapter extends BaseAdapter {

    Activity context;
    LayoutInflater inflater;
    private Edition mMagazine;
    private MuPDFCore.DISPLAY_MODE currentMode;
    View layout;
    ImageView iv_page_image;

    public PDFPreviewPagesAdapter(Activity context,
                             MuPDFCore.DISPLAY_MODE currentMode) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.currentMode = currentMode;
        this.mMagazine = MuPDFActivity.mEdition;
    }

    @Override
    public int getCount() {
        return mMagazine.Pages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row without reusing convertView, so the click listener set
        // below always belongs to this row's position.
        layout = inflater.inflate(R.layout.my_favorite_page_row, parent, false);

        iv_page_image = (ImageView) layout.findViewById(R.id.iv_page_image);

        if (mMagazine != null) {
            // A null thumbnail is only logged, and the row stays without an image.
            Bitmap bitmap = mMagazine.getMagazinePageThumb(context, position);
            if (bitmap != null) {
                Log.d("mytag",
                        "Bitmap " + bitmap.getHeight() + "::"
                                + bitmap.getWidth());
                iv_page_image.setImageBitmap(bitmap);
            } else {
                Log.d("mytag", "Bitmap is null: ");
            }
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", "Page clicked..: ");
                int index = correctPage2Index(position);
                MuPDFActivity.mDocView.setDisplayedViewIndex(index);
                context.finish();
            }
        });

        return layout;
    }

    /**
     * Uses the mode given to the constructor. In MULTI mode, positions above 1 are halved and
     * rounded up: 2 becomes 1, 3 becomes 2 and 6 becomes 3. Positions 0 and 1, and any other mode,
     * pass through unchanged.
     */
    private int correctPage2Index(int page) {
        if (page > 1 && currentMode == MuPDFCore.DISPLAY_MODE.MULTI) {
            if (page % 2 == 0)
                page /= 2;
            else
                page = (int) Math.ceil(page / 2.0);
        }
        return page;
    }
}
