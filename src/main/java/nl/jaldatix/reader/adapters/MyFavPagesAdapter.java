/*
 * RecyclerView adapter for a list of favourite pages, where each entry is an "A_B" string split on
 * "_". The adapter runs in one of two modes, chosen by isFromAccount. Outside account mode,
 * thumbnails come from the edition held by MuPDFActivity, and tapping a row moves the open
 * document view to that page and finishes the activity. In account mode, thumbnails are decoded
 * from byte arrays matched to the entries by position. Rows can then be marked for deletion in the
 * static MyFavoritePagesFragment.deleteFavPagesIndex, and tapping a row opens that edition's PDF
 * through openMagazine.
 */
package nl.jaldatix.reader.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.example.nmreaderlib.R;

import java.io.File;
import java.util.List;

import nl.jaldatix.activity.MyFavoritePagesFragment;
import nl.jaldatix.activity.PDFOverviewPagesActivity;
import nl.jaldatix.reader.magazine.Edition;

public class MyFavPagesAdapter extends RecyclerView.Adapter<MyFavPagesAdapter.MyFavPagesHolder> {

    public static String LOCAL_MAGAZINE_FOLDER = "";
    /**
     * Entries are "A_B" strings: field 0 is used as the edition or magazine id and field 1 as the
     * page number.
     */
    List<String> myFavPagesIndexes;
    /**
     * Read only in account mode, by the same position as myFavPagesIndexes.
     */
    List<byte[]> myFavPagesThumbs;
    Activity context;
    LayoutInflater inflater;
    private Edition mMagazine;
    boolean isFromAccount = false;
    /**
     * Holds the most recently inflated row; MyFavPagesHolder reads its views from this field
     * rather than from its constructor argument.
     */
    View rowLayout;

    public MyFavPagesAdapter(Activity context, List<String> myFavPagesIndexes, List<byte[]> myFavPagesThumbs,boolean isFromAccount) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Captured once when the adapter is built; if MuPDFActivity.mEdition is null at that
        // moment, rows outside account mode show no thumbnail.
        mMagazine = MuPDFActivity.mEdition;
        this.myFavPagesIndexes = myFavPagesIndexes;
        this.isFromAccount = isFromAccount;
        this.myFavPagesThumbs = myFavPagesThumbs;
        Log.d("mytag", "MyFavPagesAdapter: " + this.myFavPagesThumbs.size());
    }

    @Override
    public MyFavPagesAdapter.MyFavPagesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        rowLayout = inflater.inflate(R.layout.my_favorite_page_row, parent, false);
        return new MyFavPagesHolder(rowLayout);
    }

    @Override
    public void onBindViewHolder(final MyFavPagesAdapter.MyFavPagesHolder holder, final int position) {

        // Thumbnail loading errors, such as a non-numeric page field, are caught and printed,
        // leaving the row without an image rather than failing the bind.
        if (!isFromAccount) {
            try {

                if (mMagazine != null) {
                    // Outside account mode, the second "_" field of the index string is read as
                    // the page number, as in the row click handler.
                    Bitmap myBitmap = mMagazine.getMagazinePageThumb(context, Integer.parseInt(myFavPagesIndexes.get(position).split("_")[1]));
                    if (myBitmap != null) {
                        Log.d("mytag", "Bitmap " + myBitmap.getHeight() + "::" + myBitmap.getWidth());
                        holder.iv_page_image.setImageBitmap(myBitmap);
                    } else {
                        Log.d("mytag", "Bitmap is null: ");
                    }
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        } else {
            try {
                if (myFavPagesThumbs != null) {
                    // An empty list skips decoding. A list shorter than the entries makes get
                    // throw, which is caught below and logged.
                    if (myFavPagesThumbs.size() > 0) {
                        byte[] bytearray = myFavPagesThumbs.get(position);
                        if (bytearray != null && bytearray.length > 0) {
                            Bitmap myBitmap = BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
                            if (myBitmap != null) {
                                Log.d("mytag", "Bitmap " + myBitmap.getHeight() + "::" + myBitmap.getWidth());
                                holder.iv_page_image.setImageBitmap(myBitmap);
                            } else {
                                Log.d("mytag", "Bitmap is null: ");
                            }
                        }
                    }
                } else {
                    Log.d("mytag", "myFavPagesThumbs is null: ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onBindViewHolder: myFavPagesThumbs Exc::" + e);
            }

        }

        // Both overlays are set again on every bind because holders are recycled, so a reused row
        // must not keep another entry's mark.
        if (isFromAccount) {
            boolean marked = MyFavoritePagesFragment.deleteFavPagesIndex.contains(myFavPagesIndexes.get(position));
            holder.rl_delete.setVisibility(marked ? View.GONE : View.VISIBLE);
            holder.rl_tick.setVisibility(marked ? View.VISIBLE : View.GONE);
        } else {
            holder.rl_delete.setVisibility(View.GONE);
            holder.rl_tick.setVisibility(View.GONE);
        }

        holder.delete_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "Delete: ");
                // The contains check keeps an entry from being added twice.
                // checkDeselectVisibility is called after each change to the shared list.
                if (!MyFavoritePagesFragment.deleteFavPagesIndex.contains(myFavPagesIndexes.get(position))) {
                    holder.rl_delete.setVisibility(View.GONE);
                    holder.rl_tick.setVisibility(View.VISIBLE);
                    MyFavoritePagesFragment.deleteFavPagesIndex.add(myFavPagesIndexes.get(position));
                    MyFavoritePagesFragment.checkDeselectVisibility();
                    Log.d("mytag", "MyFavoritePagesFragment.deleteFavPagesIndex:: " + MyFavoritePagesFragment.deleteFavPagesIndex.size());
                }
            }
        });

        holder.rl_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "Tick: ");
                // Both fields are parsed with Integer.parseInt, so a non-numeric field throws
                // before the deletion mark is cleared.
                String articleMagazineDetails = myFavPagesIndexes.get(position);
                String[] separatedStrings = articleMagazineDetails.split("_");
                Integer magazineIDFrmArticle = Integer.parseInt(separatedStrings[1]);
                Integer editionIDFrmArticle = Integer.parseInt(separatedStrings[0]);

                if (MyFavoritePagesFragment.deleteFavPagesIndex.contains(articleMagazineDetails)) {
                    holder.rl_delete.setVisibility(View.VISIBLE);
                    holder.rl_tick.setVisibility(View.GONE);
                    MyFavoritePagesFragment.deleteFavPagesIndex.remove(articleMagazineDetails);
                    MyFavoritePagesFragment.checkDeselectVisibility();
                    Log.d("mytag", "MyFavoritePagesFragment.deleteFavPagesIndex:: " + MyFavoritePagesFragment.deleteFavPagesIndex.size());
                }
            }
        });

        // Outside account mode the whole row is clickable; in account mode only rl_fav_page gets a
        // click listener.
        if (!isFromAccount) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("mytag", "Page clicked..: ");
                    String articleMagazineDetails = myFavPagesIndexes.get(position);
                    String[] separatedStrings = articleMagazineDetails.split("_");
                    Integer magazinePage = Integer.parseInt(separatedStrings[1]);

                    // The page is converted to a document view index for the current display mode
                    // before the shared MuPDFActivity.mDocView is moved and this activity is
                    // finished.
                    int page = correctPage2Index(magazinePage);

                    MuPDFActivity.mDocView.setDisplayedViewIndex(page);
                    context.finish();
                }
            });
        } else {
            holder.rl_fav_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("mytag", "Fav Page clicked...: " + myFavPagesIndexes.get(position));
                    try {
                        String articleMagazineDetails = myFavPagesIndexes.get(position);
                        String[] separatedStrings = articleMagazineDetails.split("_");
                        Log.d("mytag", "Fav Page clicked..: Edition: " + separatedStrings[0]);
                        Log.d("mytag", "Fav Page clicked..: Page: " + separatedStrings[1]);
                        // The "." path segment names the same directory, so this resolves to the
                        // app's files directory plus "magazines/".
                        String baseFolder = context.getFilesDir() + File.separator + "." + File.separator + "magazines" + File.separator ;
                        Log.d("mytag", "onClick: baseFolder: "+baseFolder);
                        openMagazine(context, separatedStrings[0], baseFolder, separatedStrings[1]);
                    } catch (Exception exc) {
                        exc.printStackTrace();
                        Log.d("mytag", "Favorite Page Click Exc:: " + exc);
                        Toast.makeText(context, "Magazine Path Not Found..!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Only in MULTI display mode, and only for pages above 1, the page is mapped to a spread
     * index: even pages are halved and odd pages rounded up. For example, 4 gives 2, 5 gives
     * ceil(2.5) = 3, and 1 stays 1. In any other mode the number is returned unchanged.
     */
    private int correctPage2Index(int page){

        if (page > 1 && PDFOverviewPagesActivity.currentMode == MuPDFCore.DISPLAY_MODE.MULTI)
        {
            if(page % 2 == 0)
                page = page / 2;
            else
                page =  (int)Math.ceil((page/2.0));
        }
        return page;
    }

    /**
     * Starts MuPDFActivity on the edition's PDF, whose path is built from the id. For example,
     * baseFolder ".../magazines/" and id "42" give ".../magazines/42/42.pdf", with the overlay
     * folder ".../magazines/42/". The id must parse as a long and the page is passed on as a
     * string. Any exception, such as a non-numeric id, is logged and nothing is started.
     */
    public static void openMagazine(final Context context, String magazineId, String baseFolder, String page) {
        //open native pdfviewer
        try {
            Log.d("mytag", "openMagazine: magazineId: " + magazineId);
            Log.d("mytag", "openMagazine: pageNumber: " + page);
            String name = magazineId;
            // The static context is set before the activity is started, so it is already assigned
            // when MuPDFActivity launches.
            MuPDFActivity.context = context;

            Uri uri = Uri.parse(baseFolder + name + "/" + name + ".pdf");

            Intent intent = new Intent(context, MuPDFActivity.class);
            intent.putExtra("MAGAZINEID", Long.parseLong(magazineId));
            intent.putExtra("OVERLAYLIBRARY", baseFolder + name + "/");
            intent.putExtra("HIDEMORE", true);
            intent.putExtra("ALLOWSPREAD", false);
            intent.putExtra("HIDEPINPOINTS", true);
            intent.putExtra("PAGE", page);

            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openMagazine: EXC::" + e);
        }

    }

    @Override
    public int getItemCount() {
        // The entry list alone sets the row count; in account mode the thumbnail list must be at
        // least as long.
        return myFavPagesIndexes.size();
    }

    public class MyFavPagesHolder extends RecyclerView.ViewHolder {

        public ImageView iv_page_image;
        public RelativeLayout rl_delete, rl_tick, rl_fav_page;
        public ImageView delete_back;

        /**
         * rowLayout is assigned in onCreateViewHolder just before this constructor runs, so it is
         * the same view as rowView here.
         */
        public MyFavPagesHolder(View rowView) {
            super(rowView);
            iv_page_image = (ImageView) rowLayout.findViewById(R.id.iv_page_image);
            rl_delete = (RelativeLayout) rowLayout.findViewById(R.id.rl_delete_reader);
            rl_tick = (RelativeLayout) rowLayout.findViewById(R.id.rl_tick_reader);
            rl_fav_page = (RelativeLayout) rowLayout.findViewById(R.id.rl_fav_page);
            delete_back = (ImageView) rowLayout.findViewById(R.id.delete_back);
        }
    }


}
