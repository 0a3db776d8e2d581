/*
 * Binds a vertical list of rows, each showing a title and a horizontal RecyclerView of magazine
 * cells. Row titles come from stores by position, while each row's cells come from dictionary
 * under the position written as a string, so row 3 reads key "3". Every bind builds a fresh
 * KiwiRowCellAdapter and hands it the row position and the shared click listener.
 * setKiwiRowAdapter swaps both sources together and redraws all rows.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.List;
import java.util.Map;

public class KiwiRowAdapter extends RecyclerView.Adapter<KiwiRowAdapter.KiwiRowAdapterViewHolder> {
  /**
   * When the core font switch is on and at least one font is listed, the holder gives both texts
   * the first listed font from the assets.
   */
  private boolean fontChangeManual = CoreConstant.FontChangeCore;
  private String[] fontsList = CoreConstant.FontsListCore;
  
  /**
   * Read by row position, so it must have at least as many entries as dictionary, which sets the
   * row count.
   */
  List<StoreDto> stores;
  Context context;
  Map<String, List<MagazineDetailDto>> dictionary;
  KiwiRowCellAdapter.CellClickListner listner;

  
  
  public KiwiRowAdapter(List<StoreDto> stores, Context context, Map<String, List<MagazineDetailDto>> dictionary,KiwiRowCellAdapter.CellClickListner listner) {
    this.stores = stores;
    this.context = context;
    this.dictionary=dictionary;
    this.listner=listner;
  }
  /**
   * Replaces both sources together and redraws every row, so each row's cell adapter is rebuilt on
   * its next bind.
   */
  public void setKiwiRowAdapter(List<StoreDto> stores,Map<String, List<MagazineDetailDto>> dictionary ){
      this.stores=stores;
      this.dictionary=dictionary;
      notifyDataSetChanged();
  }
  public class KiwiRowAdapterViewHolder extends RecyclerView.ViewHolder { // Holder Class
    TextView txttitle;
    TextView txtmore;
    RecyclerView recyclerview;
    LinearLayout hlv_ll;
    
    public KiwiRowAdapterViewHolder(View itemView) {
      super(itemView);
      txttitle = (TextView) itemView.findViewById(R.id.listview_item_title);
      txtmore = (TextView) itemView.findViewById(R.id.listview_item_more);
      recyclerview = (RecyclerView) itemView.findViewById(R.id.recyclerview);
      hlv_ll = (LinearLayout) itemView.findViewById(R.id.hlv_ll);
      
      if (fontChangeManual && fontsList.length > 0) {
        textRegular(txttitle);
        textRegular(txtmore);
      }
    }
  }
  
  public KiwiRowAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {// Where to Declare and inflate Xml
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_listview_item_recyclerview, parent, false);
    return new KiwiRowAdapterViewHolder(view);
  }
  
  @Override
  public void onBindViewHolder(final KiwiRowAdapterViewHolder holder, int position) {
      Log.d("edities", "onBindViewHolder: ");
    
   holder.txttitle.setText(stores.get(position).storeTitle);
    Log.e("KiwiRowAdapter", "onBindViewHolder: " + stores.get(position).storeTitle);

      // With this flag on and a non-blank custom string, every row's title is replaced by that
      // string, overriding the store title set just above.
      if (KIWIConstants.showOnlyFirstHorizontalListInEdititesScreen &&
              !context.getResources().getString(R.string.custome_editites_first_row_string).trim().equals("")) {
          holder.txttitle.setText(context.getResources().getString(R.string.custome_editites_first_row_string));
      }

   // A row with no cell list under its position key hides its title; its cell adapter then gets
   // null and reports zero cells.
   if(dictionary.get(position+"")==null)
   {
     
     holder.txttitle.setVisibility(View.GONE);
   }
   else
     holder.txttitle.setVisibility(View.VISIBLE);
   // A new cell adapter on each bind means no cell state from the recycled row carries over; the
   // row position becomes the cell adapter's count and ends up in each cell's tags.
   KiwiRowCellAdapter adapter =new KiwiRowCellAdapter(context,dictionary.get(position+""),position,listner);
    
    holder.recyclerview.setHasFixedSize(true);
    holder.recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    holder.recyclerview.setAdapter(adapter);

    
  }
  
  
  public int getItemCount() {
    Log.d("Errorinloading","MultiLoader");
    // The row count comes from dictionary, not from stores.
    return dictionary.size();
  }
  
  /**
   * Builds a new Typeface from the assets on each call, which happens once per text view as each
   * holder is created.
   */
  private void textRegular(TextView txt) {
    txt.setTypeface(Typeface.createFromAsset(context.getAssets(), fontsList[0]));
  }
  
}
