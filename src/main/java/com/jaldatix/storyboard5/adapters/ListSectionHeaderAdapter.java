/*
 * Builds a list of section headers and subscription rows, and drives the purchase follow-up.
 * addSectionHeaderItem and addSectionRowItem append to itemData, and headers record their position
 * so that getItemViewType can choose between the two layouts. After a purchase, onPurchaseFinished
 * shows an alert whose click leads to onSubscribeAlertClicked. That method sends the subscribe
 * request with this adapter as the listener, which in turn calls back onMagazineSubscribed. Once a
 * login comes back, the device's subscriptions are fetched and logged.
 */
package com.jaldatix.storyboard5.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.DeviceSubscriptionDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.sectionlist.SectionHeaderItem;
import com.ee.jaldatix.core.views.sectionlist.SectionItem;
import com.ee.jaldatix.core.views.sectionlist.SectionRowItem;
import com.jaldatix.storyboard5.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ListSectionHeaderAdapter extends BaseAdapter implements OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener {
    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_ITEM = 1;

    private List<SectionItem> itemData = new ArrayList<SectionItem>();
    /**
     * Holds the itemData index of every header. This works because items are only ever appended,
     * so a header's index never shifts.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

    private LayoutInflater mInflater;
    private Activity mActivity;
    public ListSectionHeaderAdapter(Activity activityContext) {
        this.mActivity = activityContext;
        mInflater = (LayoutInflater) activityContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
    public void addSectionHeaderItem(final String item) {
        itemData.add(new SectionHeaderItem(item));
        // size() - 1 is the index the header just received. For example, a header added after
        // three rows is stored at index 3.
        sectionHeader.add(itemData.size() - 1);
        notifyDataSetChanged();
    }
    public void addSectionRowItem(SubscriptionDto subscription, boolean showSubscription){
        itemData.add(new SectionRowItem(subscription, showSubscription));
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position){
        // Two view types let the ListView recycle header views only for headers and row views only
        // for rows, so the view holder read from a recycled view always has the fields for its
        // type.
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }
    @Override
    public int getViewTypeCount(){
        return 2;
    }
    @Override
    public int getCount() {
        return itemData.size();
    }
    @Override
    public Object getItem(int position){
        return itemData.get(position);
    }
    @Override
    public long getItemId(int position){
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionViewHolder holder = null;
        int rowType = getItemViewType(position);
        // A header holder fills in only titleTv. The row fields stay null for headers, which is
        // why the binding below uses isSection to keep headers away from them.
        if (convertView == null){
            holder = new SubscriptionViewHolder();
            switch (rowType) {
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.list_section_header, parent, false);
                    holder.titleTv = (TextView) convertView.findViewById(R.id.section_title_tv);
                    break;
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.subscription_row, parent, false);
                    holder.titleTv = (TextView) convertView.findViewById(R.id.subscription_title_tv);
                    holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
                    holder.descriptionTv = (TextView) convertView.findViewById(R.id.description_tv);
                    holder.subscribeBtn = (Button) convertView.findViewById(R.id.subscribe_btn);
                    holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
                    break;
            }
            convertView.setTag(holder);
        }else{
            holder = (SubscriptionViewHolder) convertView.getTag();
        }

        // Binding relies on the item's own isSection rather than on sectionHeader. The two agree
        // because headers are only created through addSectionHeaderItem.
        if(itemData.get(position).isSection()) {
            SectionHeaderItem sectionItem = (SectionHeaderItem) itemData.get(position);
            holder.titleTv.setText(sectionItem.getTitle());
        }else{
            SectionRowItem rowItem = (SectionRowItem) itemData.get(position);
            holder.titleTv.setText(rowItem.subscriptions.subscriptionTitle);
            holder.priceTv.setText(rowItem.subscriptions.price+" EUR");
            holder.descriptionTv.setText(rowItem.subscriptions.description);
            if(rowItem.isSubscription)
                holder.subscribeBtn.setText(R.string.subscribe_now);
            else
                holder.subscribeBtn.setText(R.string.buy);
            holder.checkIv.setVisibility(View.GONE);
            holder.subscribeBtn.setVisibility(View.VISIBLE);
            holder.priceTv.setVisibility(View.VISIBLE);
            // A subscription already in use shows the check mark and hides the button and the
            // price with INVISIBLE, so the row keeps its layout.
            if(rowItem.subscriptions.isInUse){
                holder.checkIv.setVisibility(View.VISIBLE);
                holder.subscribeBtn.setVisibility(View.INVISIBLE);
                holder.priceTv.setVisibility(View.INVISIBLE);
            }else{
                holder.checkIv.setVisibility(View.GONE);
                holder.subscribeBtn.setVisibility(View.VISIBLE);
                holder.priceTv.setVisibility(View.VISIBLE);
            }
            holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mActivity, "Subscription from SB5", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return convertView;
    }
    @Override
    public void onPurchaseFinished(Object magazine, SubscriptionDto subscription, int statusId, String transactionId, String purchaseToken) {
        // Status 0 uses the success strings and 7 uses already_owned. Both pass this adapter as
        // the alert listener along with the purchase data, so confirming them leads to
        // onSubscribeAlertClicked. Status 1 shows a plain retry alert with no follow-up, and any
        // other status is ignored.
        switch (statusId){
            case 0:
                // A missing transaction id is sent on as an empty string.
                if(transactionId == null)
                    transactionId = "";

                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_success_title), mActivity.getString(R.string.purchase_success_message), this, subscription, transactionId, purchaseToken);


                break;
            case 1:
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.try_again_message));

                break;
            case 7:
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.already_owned), this, subscription, transactionId, purchaseToken);
                break;
        }

    }

    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subscription, String transactionId, String purchaseToken) {
        if (InternetUtility.isInternetAvailable(mActivity)) {
            Long subOptId = 0l;
            // The first option's id is used when options exist, so options with ids 42 and 43 give
            // 42. With a null or empty option list, the subscription's own id is used for both ids
            // in the URL.
            if (subscription.options != null && subscription.options.size() > 0) {
                subOptId = subscription.options.get(0).id;
            } else {
                subOptId = subscription.subscriptionId;
            }

            String url = CoreApiConstants.getMagazineSubscribeUrl(mActivity, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subscription.subscriptionId, subOptId, transactionId, purchaseToken);
            // Passing this adapter routes the result to onMagazineSubscribed.
            Subscription.subscribeMagazine(url, ListSectionHeaderAdapter.this);
        } else {
            CommonUtility.showAlert(mActivity, mActivity.getString(R.string.no_internet_title), mActivity.getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onMagazineSubscribed(LoginDto login) {
        // A null login ends the flow silently. Otherwise the device subscriptions are loaded and,
        // when present, only written to the log.
        if (login != null) {
            String url = CoreApiConstants.getDeviceSubscriptionUrl(mActivity);

            Subscription.getDeviceSubscriptions(url, new Subscription.OnDeviceSubscriptionLoadListener() {

                @Override
                public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto subscription) {
                    if (subscription != null) {

                        CommonUtility.showLog("Device Subscriptions " + subscription);
                    }
                }
            });
        }
    }

    public static class SubscriptionViewHolder {
        TextView titleTv, priceTv, descriptionTv;
        ImageView checkIv;
        Button subscribeBtn;
    }
}
