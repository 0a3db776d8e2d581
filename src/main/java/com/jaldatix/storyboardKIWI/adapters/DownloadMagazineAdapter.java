/*
 * Lists downloaded magazines, each row with a Picasso-loaded thumbnail, a delete control and a tap
 * action. Deleting asks for confirmation, then removes the magazine folder and its stored record
 * and refreshes the list. Tapping scans the magazine's edition children for an EPUB child. If one
 * is found, the book reader opens the EPUB file; otherwise the regular magazine viewer opens. The
 * scan writes `isEpub` and `ePubURL` as adapter fields, and `openEpub` reads `ePubURL`, so it must
 * run only after the scan for the same tap.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.gallelio.GalleLio;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.viewHolder.DownloadMagazinHolder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class DownloadMagazineAdapter extends RecyclerView.Adapter<DownloadMagazinHolder>  {

    /**
     * Backing list; `removeMagazinData` removes items from it in place.
     */
    List<MagazineDetailDto> downloadedMagazines;
    /**
     * Children of the magazine most recently tapped.
     */
    List<EditionChildren> childList;
    Activity context;
    LayoutInflater inflater;
    View layout_2;
    /**
     * Result of the last tap's child scan, reset to false at the start of each tap.
     */
    boolean isEpub = false;
    /**
     * File reference of the EPUB child found by the last scan; only read when `isEpub` is true.
     */
    String ePubURL ="";
    public DownloadMagazineAdapter(Activity context, List<MagazineDetailDto> downloadedMagazines) {
        this.context = context;
        this.downloadedMagazines = downloadedMagazines;
    }


    @Override
    public DownloadMagazinHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The flag picks one of two row layouts, and the holder is built from whichever was
        // inflated.
        if(KIWIConstants.showNewSingleBrandView){
            layout_2 = inflater.inflate(R.layout.sb_downloads_magazine_item, parent, false);
        }else{
            layout_2 = inflater.inflate(R.layout.magazine_item_row_layout, parent, false);
        }
        return new DownloadMagazinHolder(layout_2);
    }

    @Override
    public void onBindViewHolder(DownloadMagazinHolder holder, final int position) {
        String img = downloadedMagazines.get(position).thumbnail;
        Log.d("mytag", "Image: " + img);
        if(holder.iv_magazine_image!= null){
            // An empty thumbnail URL loads the default drawable directly instead of a URL.
            if(img.isEmpty()){
                Picasso.with(context).load(com.example.nmreaderlib.R.drawable.no_image_default).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(holder.iv_magazine_image);
            }else{
                Picasso.with(context).load(img).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).into(holder.iv_magazine_image);
            }
        }else{
            Log.d("mytag", "ImageView Null: " );
        }

        // Deletion waits for confirmation in the dialog rather than acting on the first tap.
        holder.delete_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmatioDialog(position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    isEpub = false;
                    if(downloadedMagazines.get(position).Children != null){
                        Log.d("mytag","Edition Child: " + downloadedMagazines.get(position).Children.size());
                        childList = downloadedMagazines.get(position).Children;
                        if(childList.size() > 0){
                            // a child with edition type 10 is the EPUB version
                            for(int i=0;i < childList.size() ;i ++ ){
                                Log.d("mytag","childList: EditionTYpe" + childList.get(i).EditionType);
                                if(childList.get(i).EditionType == 10){
                                    isEpub =true;
                                    Log.d("mytag","EPUB Available TITLE:"+ childList.get(i).Title);
                                    ePubURL = childList.get(i).TypeBasedContent;
                                    break;
                                }
                            }
                        }
                    }
                    if(!isEpub){
                        // Without an EPUB child, the magazine opens from the magazine folder with
                        // "0" as the last argument.
                        CommonUtility.openMagazine(context, downloadedMagazines.get(position).id, CoreConstant.getMagazineFolder(), "0");
                    }else{
                        openEpub(downloadedMagazines.get(position).title , downloadedMagazines.get(position).id);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Log.d("mytag", "onClick: openPDF Downloads EXC::"+ e);
                }
            }
        });
    }

    /**
     * Builds the file path from the `ePubURL` set by the preceding scan and the magazine id, then
     * hands it to the reader. Errors are logged and swallowed.
     */
    private void openEpub(String title, long Mag_id) {
        try{
            File filePath = CoreConstant.getEpubFilePath(ePubURL , String.valueOf(Mag_id) );
            Log.d("mytag", "openEpub: Mag_id:"+ Mag_id);
            Log.d("mytag", "openEpub: epubFilePath:"+ filePath);
            GalleLio.init(context).openBook(filePath.getPath());
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "openEpub: EXC::"+ e);
        }
    }

    /**
     * Deletes the magazine's folder and its stored record before removing the list item. The full
     * refresh rebinds every row, so the positions captured in the click listeners match the
     * shortened list.
     */
    private void removeMagazinData(int position) {
        MagazineDetailDto mag = downloadedMagazines.get(position);
        File magazineFile = new File(CoreConstant.getMagazineFolder(mag.id));
        FileUtility.deleteDirectory(magazineFile);
        FileUtility.removeDownloadedMagazine(context, mag);
        downloadedMagazines.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The negative button only dismisses, leaving the list and the files untouched.
     */
    private void showConfirmatioDialog(final int position) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.delete)
                .setMessage(context.getResources().getString(R.string.delete_confirmation))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        removeMagazinData(position);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public int getItemCount() {
        return downloadedMagazines.size();
    }

}
