/*
 * Shows favourite pages as thumbnail rows in one of two modes chosen by isFromAccount. In reader
 * mode the entries name pages of the edition open in MuPDFActivity, thumbnails are rendered from
 * that edition, and tapping a row moves the open document to that page and closes this screen. In
 * account mode thumbnails come from supplied byte arrays, and tapping a row launches MuPDFActivity
 * for the stored edition through openMagazine. In both modes the delete and tick controls add the
 * entry to, or remove it from, MyFavoritePagesFragment's static deleteFavPagesIndex list and then
 * call checkDeselectVisibility on that fragment.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.artifex.mupdfdemo.MuPDFCore;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmreaderlib.R;

import java.util.List;

import nl.jaldatix.activity.MyFavoritePagesFragment;
import nl.jaldatix.activity.PDFOverviewPagesActivity;
import nl.jaldatix.reader.magazine.Edition;

public class MyFavoritePagesAdapter extends BaseAdapter {

    Activity context;
    /**
     * Every click handler splits these entries on "_", using part 0 as the edition id and part 1
     * as the page number, so each entry needs at least one underscore.
     */
    List<String> myFavPagesIndexes;
    List<byte[]> myFavPagesThumbs;
    LayoutInflater inflater;
    private Edition mMagazine;
    View layout;
    public ImageView iv_page_image, delete_back;
    public static String LOCAL_MAGAZINE_FOLDER = "";
    /**
     * Sets the mode for the whole adapter. When false, thumbnails come from the open edition and
     * the count comes from myFavPagesIndexes. When true, myFavPagesThumbs is decoded and its size
     * is the count.
     */
    boolean isFromAccount = false;
    public RelativeLayout rl_delete,rl_tick,rl_fav_page;

    public MyFavoritePagesAdapter(Activity context, List<String> myFavPagesIndexes,
                                  List<byte[]> _myFavPagesThumbs, boolean isFromAccount) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The edition is read once from MuPDFActivity's static field at construction; if it is
        // null, reader-mode rows are left without images.
        this.mMagazine = MuPDFActivity.mEdition;
        this.myFavPagesIndexes = myFavPagesIndexes;
        this.isFromAccount = isFromAccount;
        this.myFavPagesThumbs = _myFavPagesThumbs;
        Log.d("mytag",
                "MyFavoritePagesAdapter: "
                        + myFavPagesThumbs.size());
    }

    @Override
    public int getCount() {

        // Only the list that matches the mode sets the count. getView reads myFavPagesIndexes at
        // the same position in both modes, so in account mode the two lists must line up and the
        // index list must be at least as long.
        if (!isFromAccount) {
            return myFavPagesIndexes.size();
        } else {
            return myFavPagesThumbs.size();
        }

    }

    /**
     * getItem and getItemId carry no data; rows read the lists directly by position.
     */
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

        // A new row is inflated on every call and convertView is not reused, so each row's views
        // and listeners belong to that row alone.
        View view=inflater.inflate(R.layout.my_favorite_page_row, parent, false);

        iv_page_image = (ImageView) view.findViewById(R.id.iv_page_image);

        rl_delete = view.findViewById(R.id.rl_delete_reader);
        rl_tick = view.findViewById(R.id.rl_tick_reader);
        rl_fav_page = view.findViewById(R.id.rl_fav_page);
        delete_back = view.findViewById(R.id.delete_back);

        // The listeners below must toggle this row's views, not the last inflated row's
        final RelativeLayout rowDelete = rl_delete;
        final RelativeLayout rowTick = rl_tick;
        // Restores the ticked state for entries that are already marked, so a row re-created while
        // scrolling keeps showing its selection.
        if (MyFavoritePagesFragment.deleteFavPagesIndex.contains(myFavPagesIndexes.get(position))) {
            rowDelete.setVisibility(View.GONE);
            rowTick.setVisibility(View.VISIBLE);
        }

        if (!isFromAccount) {
            try {
                if (mMagazine != null) {
                    // In this mode each entry is "editionId_pageIndex" of the open edition. Any
                    // parse failure is caught below and the row is left without an image.
                    Bitmap bitmap = mMagazine.getMagazinePageThumb(context, Integer.parseInt(myFavPagesIndexes.get(position).split("_")[1]));
                    if (bitmap != null) {
                        Log.d("mytag",
                                "Bitmap " + bitmap.getHeight() + "::"
                                        + bitmap.getWidth());
                        iv_page_image.setImageBitmap(bitmap);
                    } else {
                        Log.d("mytag", "Bitmap is null: ");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A null list is logged and leaves the image empty. An empty list, a null entry or
                // a zero-length array also skip decoding. Bytes that BitmapFactory cannot decode
                // give a null bitmap, which is only logged.
                if (myFavPagesThumbs != null) {
                    if (myFavPagesThumbs.size() > 0) {
                        byte[] bytes = myFavPagesThumbs.get(position);
                        if (bytes != null) {
                            if (bytes.length > 0) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                if (bitmap != null) {
                                    Log.d("mytag",
                                            "Bitmap " + bitmap.getHeight() + "::"
                                                    + bitmap.getWidth());
                                    iv_page_image.setImageBitmap(bitmap);
                                } else {
                                    Log.d("mytag", "Bitmap is null: ");
                                }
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

        // Marking only goes one way here: the contains check keeps a second tap from adding a
        // duplicate, and only the tick control undoes the mark.
        delete_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", "Delete: ");
                if (!MyFavoritePagesFragment.deleteFavPagesIndex.contains(myFavPagesIndexes.get(position))) {
                    rowDelete.setVisibility(View.GONE);
                    rowTick.setVisibility(View.VISIBLE);
                    MyFavoritePagesFragment.deleteFavPagesIndex.add(myFavPagesIndexes.get(position));
                    MyFavoritePagesFragment.checkDeselectVisibility();
                    Log.d("mytag", "MyFavoritePagesFragment.deleteFavPagesIndex:: " + MyFavoritePagesFragment.deleteFavPagesIndex.size());
                }
            }
        });

        // Unmarks the entry: it swaps the controls back, removes the entry from the shared list
        // and lets the fragment refresh its deselect control.
        rl_tick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", "Tick: ");
                String pageFilePath = myFavPagesIndexes.get(position);
                String[] splitFile = pageFilePath.split("_");
                // The parsed values are discarded; these calls only make an entry with non-numeric
                // parts throw before the shared list is changed.
                Integer.parseInt(splitFile[1]);
                Integer.parseInt(splitFile[0]);
                if (MyFavoritePagesFragment.deleteFavPagesIndex.contains(pageFilePath)) {
                    rowDelete.setVisibility(View.VISIBLE);
                    rowTick.setVisibility(View.GONE);
                    MyFavoritePagesFragment.deleteFavPagesIndex.remove(pageFilePath);
                    MyFavoritePagesFragment.checkDeselectVisibility();
                    Log.d("mytag", "MyFavoritePagesFragment.deleteFavPagesIndex:: " + MyFavoritePagesFragment.deleteFavPagesIndex.size());
                }


            }
        });

        if (!isFromAccount) {
            // In reader mode the whole row is clickable. The page number is converted for the
            // current display mode, the open document view jumps to it, and finishing this
            // activity returns to the reader.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("mytag", "Page clicked..: ");
                    String pageFilePath = myFavPagesIndexes.get(position);
                    String[] splitFile = pageFilePath.split("_");
                    int page = Integer.parseInt(splitFile[1]);
                    int index = correctPage2Index(page);
                    MuPDFActivity.mDocView.setDisplayedViewIndex(index);
                    context.finish();
                }
            });
        } else {
            // In account mode only the rl_fav_page area is clickable. The toast appears for
            // failures inside this handler, such as an entry without "_". Errors inside
            // openMagazine are caught and logged there, so they show no toast.
            rl_fav_page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("mytag", "Fav Page clicked...: " + myFavPagesIndexes.get(position));
                    try {
                        String pageFilePath = myFavPagesIndexes.get(position);
                        String[] splitFile = pageFilePath.split("_");
                        Log.d("mytag", "Fav Page clicked..: Edition: " + splitFile[0]);
                        Log.d("mytag", "Fav Page clicked..: Page: " + splitFile[1]);
                        // Editions are stored in the app's magazine folder.
                        String baseFolder = CoreConstant.getMagazineFolder();
                        Log.d("mytag", "onClick: baseFolder: " + baseFolder);
                        openMagazine(context, splitFile[0], baseFolder, splitFile[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "Favorite Page Click Exc:: " + e);
                        Toast.makeText(context, "Magazine Path Not Found..!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        return view;
    }

    /**
     * Launches MuPDFActivity on an edition's PDF at baseFolder + id + "/" + id + ".pdf". For id
     * "42", the URI ends in "42/42.pdf", and the folder ending in "42/" is also passed as
     * OVERLAYLIBRARY. Nothing is inserted before the id, so baseFolder must end with a separator.
     */
    public static void openMagazine(Context context, String magazineId, String baseFolder, String pageNumber) {
        try {
            Log.d("mytag", "openMagazine: magazineId: " + magazineId);
            Log.d("mytag", "openMagazine: pageNumber: " + pageNumber);
            // The static context on MuPDFActivity is assigned before the activity is started.
            MuPDFActivity.context = context;

            Uri uri = Uri.parse(baseFolder + magazineId + "/" + magazineId + ".pdf");

            Intent intent = new Intent(context, MuPDFActivity.class);

            // A non-numeric id throws NumberFormatException here; it is caught below and no
            // activity is started.
            intent.putExtra("MAGAZINEID", Long.parseLong(magazineId));
            intent.putExtra("OVERLAYLIBRARY", baseFolder + magazineId + "/");
            intent.putExtra("HIDEMORE", true);
            intent.putExtra("ALLOWSPREAD", false);
            intent.putExtra("HIDEPINPOINTS", true);
            // The page goes on as the unparsed string taken from the entry.
            intent.putExtra("PAGE", pageNumber);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "openMagazine: EXC::" + e);
        }
    }

    /**
     * Converts a page number to a view index when PDFOverviewPagesActivity's static currentMode is
     * MULTI. Pages above 1 are halved and rounded up: page 4 becomes 2, and page 5 becomes
     * ceil(2.5) = 3. Page 1 and below, or any other mode, return the number unchanged.
     */
    private int correctPage2Index(int page) {
        if (page > 1 && PDFOverviewPagesActivity.currentMode == MuPDFCore.DISPLAY_MODE.MULTI) {
            if (page % 2 == 0) {
                page /= 2;
            } else {
                page = (int) Math.ceil(page / 2.0);
            }
        }
        return page;
    }
}
