/*
 * Shows magazine covers in a RecyclerView, one cell per MagazineDetailDto, with a Picasso-loaded
 * thumbnail and a caption taken from the price or the title according to global flags in
 * KIWIConstants and CoreConstant. onBindViewHolder splits each item's detdata into a position and
 * an index and fills the caption through setValidText. It also wires the cover's click to one of
 * two fragment transactions on the shared CoreKIWIActivity.fragmentManager, chosen by
 * KIWIConstants.isEditionFilterActive. Binding and opening the full detail screen both call
 * CoreKIWIActivity.checkAdScreenCount first. The adapter keeps the caller's list itself, so edits
 * to that list appear on the next bind.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.MagazineDetailFragmentKIWI;
import com.jaldatix.storyboardKIWI.fragments.SigleBrandDetailFragment;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class EditiesFullScrollAdapter extends RecyclerView.Adapter<EditiesFullScrollAdapter.ViewHolder> {

    /**
     * Backing list for getItemCount and every bind; the constructor and setNewArrayList store the
     * caller's reference here, not a copy.
     */
    ArrayList<MagazineDetailDto> all_magazine = new ArrayList<>();
    /**
     * Set through setClickListener and read only by ViewHolder.onClick; while it is null, that
     * callback does nothing.
     */
    private EditiesFullScrollAdapter.ItemClickListener mClickListener;
    private LayoutInflater mInflater;
    private Context context;


    /**
     * The same context inflates rows, feeds Picasso and resolves the buy and download strings in
     * setValidText.
     */
    public EditiesFullScrollAdapter(Context context, ArrayList<MagazineDetailDto> magazine) {
        this.mInflater = LayoutInflater.from(context);
        this.all_magazine = magazine;
        this.context = context;
    }

    /**
     * Swaps the reference only and calls no notify method, so rows already on screen keep their
     * old data until the caller notifies the adapter.
     */
    public void setNewArrayList(ArrayList<MagazineDetailDto> magazine) {
        this.all_magazine = magazine;
    }


    @Override
    public EditiesFullScrollAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params are resolved against it.
        View view = mInflater.inflate(R.layout.horizontal_listview_item_fullscroll, parent, false);
        return new ViewHolder(view);
    }


    /**
     * Expects data as "pos,index": for "3,7" it opens MagazineDetailFragmentKIWI(true, 3, 7). Data
     * without a comma or with non-numeric parts throws inside the try, which only logs, so no
     * screen opens.
     */
    private void magazine_detail_screen(String data) {
        try {
            //Check ad shows
            CoreKIWIActivity.checkAdScreenCount();
            String[] strpos = data.split(",");
            String pos = strpos[0];
            String index = strpos[1];
            // The detail fragment is added on top of the content container rather than replacing
            // it, and is pushed on the back stack under "MDetail", so Back pops it and shows the
            // list again.
            FragmentTransaction ft = CoreKIWIActivity.fragmentManager.beginTransaction();
            ft.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(true, Integer.valueOf(pos), Integer.valueOf(index)), "MDetail");
            ft.addToBackStack("MDetail");
            ft.commit();
        } catch (Exception exc) {
            exc.printStackTrace();
            Log.d("mytag", "magazine_detail_screen: EXC1: " + exc);
        }
    }

    /**
     * Passes the DTO, pos, type and index to SigleBrandDetailFragment under the keys
     * "MagazineDetailObj", "POS", "Type" and "Index", which the fragment must read with the same
     * names.
     */
    private void openNewSingleBrandEditionDetail(Integer pos, int index, MagazineDetailDto magazineDetailDto, String type) {
        try {
            SigleBrandDetailFragment sb_obj = new SigleBrandDetailFragment();
            FragmentManager sb_fragmanager = CoreKIWIActivity.fragmentManager;
            Fragment sb_obj_dynamic = sb_fragmanager.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
            Bundle bundle = new Bundle();
            bundle.putSerializable("MagazineDetailObj", magazineDetailDto);

            bundle.putInt("POS", pos);
            bundle.putString("Type", type);
            bundle.putInt("Index", index);

            // Skips the transaction when the fragment found in the content container is already a
            // SigleBrandDetailFragment, so fast repeated taps don't stack several copies.
            if (!(sb_obj_dynamic instanceof SigleBrandDetailFragment)) {
                FragmentTransaction ft = sb_fragmanager.beginTransaction();
                sb_obj.setArguments(bundle);
                ft.add(CoreKIWIActivity.getkiwicontent_layout(), sb_obj);
                ft.addToBackStack("sbDetail");
                ft.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("mytag", "openEditionDetailSingleBrand: Exc: " + ex);
        }
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(EditiesFullScrollAdapter.ViewHolder holder, final int position) {
        //Before assigning new detail data. Check the current ad limit.
        CoreKIWIActivity.checkAdScreenCount();

        // detdata must have the form "pos,index"; without a comma strpos[1] throws from this bind,
        // which has no try block.
        String[] strpos = all_magazine.get(position).detdata.split(",");
        final String pos = strpos[0];
        final String index = strpos[1];

        // The caption view's id becomes the row position; setValidText later receives it as its id
        // argument.
        holder.hlv_item_text_type.setId(position);

        // Raw price shown first; setValidText overwrites it in most branches, but it stays when a
        // branch sets nothing, for example custom titles on and an empty title. A null price shows
        // as "null".
        String priceT = "" + all_magazine.get(position).price;
        holder.hlv_item_text_type.setText(priceT);

        // Only the cover image takes clicks. position is the value from bind time, and pos and
        // index are parsed again on each click; the filter-active path opens the single-brand
        // screen with type "lastAded", otherwise the raw detdata goes to magazine_detail_screen.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("mytag", "onClick: Magazine Detail:" + all_magazine.get(position).detdata);
                Log.d("mytag", "onClick: Magazine Detail:" + all_magazine.get(position));
                Log.d("mytag", "onClick: Magazine Detail:pos::  " + Integer.valueOf(pos));
                Log.d("mytag", "onClick: Magazine Detail:index::  " + Integer.valueOf(index));
                if (KIWIConstants.isEditionFilterActive) {
                    openNewSingleBrandEditionDetail(Integer.valueOf(pos), Integer.valueOf(index), all_magazine.get(position), "lastAded");
                } else {
                    magazine_detail_screen(all_magazine.get(position).detdata);
                }
            }
        });
        // isNewPrice is false here, so the caption uses magazineDetailObj.price and never
        // newPrice; llv is null.
        setValidText(all_magazine.get(position), false, holder.hlv_item_text_type, holder.hlv_item_text_bg, holder.imageView, null, holder.ll_download_or_not, holder.hlv_item_text_type.getId(), position);


    }

    /**
     * Loads the thumbnail, picks a price, decides paid or free with checkFree(price), and then
     * sets the caption from a tree of flags. It copies the final caption into ll_download_or_not's
     * content description and sets that layout's visibility. A null magazineDetailObj leaves the
     * cell untouched.
     */
    private void setValidText(final MagazineDetailDto magazineDetailObj, boolean isNewPrice, final TextView btn_download, TextView bg, final ImageView iv, LinearLayout llv, LinearLayout ll_download_or_not, int id, int imgid) {
        if (magazineDetailObj != null) {
            final String filepath = CoreConstant.getMagazineFolder(magazineDetailObj.id);
            File indexfile = new File(filepath + "/" + "index.xml");
            File pdffile = new File(filepath + "/" + magazineDetailObj.id + "." + "pdf");
            File myfile = new File(filepath + "/" + "version.txt");
            String image_url = magazineDetailObj.thumbnail;
            // thumbnail must be non-null. A non-empty URL is loaded and scaled to the ImageView's
            // size with the default image as placeholder; an empty one shows the default drawable
            // directly.
            if (!image_url.isEmpty()) {
                Picasso.with(context).load(image_url).fit().placeholder(R.drawable.no_image_default).into(iv);
            } else {
                Picasso.with(context).load(R.drawable.no_image_default).into(iv);
            }

            String price = "";
            if (indexfile.exists() == true) {
                if (pdffile.exists() == true) {
                }
            }

            // With isNewPrice true, newPrice is used only when CoreConstant.validateAPIPrices is
            // on; in every other case the plain price field is used.
            if (isNewPrice) {
                if (CoreConstant.validateAPIPrices == false) {
                    price = magazineDetailObj.price;
                } else {
                    price = magazineDetailObj.newPrice;
                }
                Log.e("FullScrollAdpater", "new price: " + magazineDetailObj.title);
            } else {
                Log.e("FullScrollAdpater", "oldprice: " + magazineDetailObj.title);
                price = magazineDetailObj.price;
            }


            // Paid branch. OverridePaidMagzines with CoverMagazineName shows the shortened title,
            // or "buy" plus price when the title is empty. OverridePaidMagzines alone shows "buy"
            // plus price. Without the override, showMagazinecustomTitles chooses a custom title,
            // else "buy" plus price.
            if (magazineDetailObj.checkFree(price) == false) {
                if(KIWIConstants.OverridePaidMagzines) {
                    // kiwi displayed full title
                    if (KIWIConstants.CoverMagazineName) {
                        if (magazineDetailObj.title.isEmpty()) {
                            if (btn_download != null) {
                                //Title is null then show price
                                btn_download.setTextSize(12);
                                if (btn_download != null) {
                                    // Caption is the buy string, a space, then the price formatted
                                    // by CommonUtility.getPriceWithCurrency.
                                    btn_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                } else {
                                    btn_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                                }
                                Log.e("priceigs", btn_download.getText().toString());
                            }
                        }
                        else {
                            //--> Show name there.
                            Integer[] showWords = KIWIConstants.MagazineTitleWords;
                            String showTitle = CommonUtilityKIWI.setMagazineTitle(showWords, magazineDetailObj.title);
                            if (btn_download != null) {
                                btn_download.setText(showTitle);
                            } else {
                                btn_download.setText(showTitle);
                            }
                        }
                    }
                    //kiwi displayed PRICE
                    else {
                        if (btn_download != null) {
                            btn_download.setTextSize(12);
                            if (btn_download != null) {
                                btn_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                            } else {
                                btn_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                            }
                            Log.e("priceigs", btn_download.getText().toString());
                        }
                    }
                } else {
                    // kiwi displayed custom titles
                    if (KIWIConstants.showMagazinecustomTitles) {
                        // An empty title sets no text here, so the raw price from onBindViewHolder
                        // stays visible.
                        if (!magazineDetailObj.title.isEmpty()) {
                            String title = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                            // editites magazine imageview cell set up
                            if (btn_download != null) {
                                btn_download.setTextSize(12);
                                btn_download.setText(title);
                            } else {
                                btn_download.setText(title);
                            }
                        }
                    }
                    //kiwi displayed PRICE
                    else {
                        if (btn_download != null) {
                            btn_download.setTextSize(12);
                            btn_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                        } else {
                            btn_download.setText(context.getString(R.string.kiwi_home_buy) + " " + CommonUtility.getPriceWithCurrency(price));
                        }
                        Log.e("priceigs", btn_download.getText().toString());
                    }
                }
            }
            //Free Magazine
            else {
                // kiwi displayed full title
                if (KIWIConstants.CoverMagazineName) {
                    if (magazineDetailObj.title.isEmpty()) {
                        if (btn_download != null) {
                            btn_download.setText(context.getString(R.string.download));
                        } else {
                            btn_download.setText(context.getString(R.string.download));
                        }
                    }
                    else {
                        //--> Show name there.
                        Integer[] showWords = KIWIConstants.MagazineTitleWords;
                        String showTitle = CommonUtilityKIWI.setMagazineTitle(showWords, magazineDetailObj.title);
                        if (btn_download != null) {
                            btn_download.setText(showTitle);
                        } else {
                            btn_download.setText(showTitle);
                        }
                    }
                }
                // kiwi displayed custom titles
                else if (KIWIConstants.showMagazinecustomTitles) {
                    if (!magazineDetailObj.title.isEmpty()) {
                        String title = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                        // editites magazine imageview cell set up
                        if (btn_download != null) {
                            btn_download.setText(title);
                        } else {
                            btn_download.setText(title);
                        }
                    }
                }
                else {
                    // Neither title flag is set, so a free magazine shows only the download label.
                    if (btn_download != null) {
                        btn_download.setText(context.getString(R.string.download));
                    } else {
                        btn_download.setText(context.getString(R.string.download));
                    }
                }
            }
            // Screen readers announce the same text as the caption; this line needs btn_download
            // to be non-null.
            ll_download_or_not.setContentDescription(btn_download.getText().toString());
            //Kiwi only image cell without buy/open button
            if (KIWIConstants.EditiesFragmentOnlyImageCell) {
                ll_download_or_not.setVisibility(View.GONE);
            }
            else {
                ll_download_or_not.setVisibility(View.VISIBLE);
            }
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return all_magazine.size();
    }
    // stores and recycles views as they are scrolled off screen

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView hlv_item_text_type, hlv_item_text_bg;
        ImageView imageview_bg;
        LinearLayout ll_download_or_not;

        /**
         * Views are looked up once per holder and reused for every row it later binds.
         */
        ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.list_item_hlv);
            hlv_item_text_type = (TextView) itemView.findViewById(R.id.hlv_item_text_type);
            hlv_item_text_bg = (TextView) itemView.findViewById(R.id.hlv_item_text_bg);
            imageview_bg = (ImageView) itemView.findViewById(R.id.imageview_bg);
            ll_download_or_not = (LinearLayout) itemView.findViewById(R.id.ll_download_or_not);
            //Kiwi only image cell without buy/open button
            if (KIWIConstants.EditiesFragmentOnlyImageCell) {
                ll_download_or_not.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
            // current adapter position, so listeners should check for it.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows for clicks on the cells to get a reference to the item that was clicked.
    void setClickListener(EditiesFullScrollAdapter.ItemClickListener itemClickListener) {
        // Package-private, so only classes in this package can register a listener.
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        /**
         * position is the adapter position taken when the click happens.
         */
        void onItemClick(View view, int position);
    }
}
