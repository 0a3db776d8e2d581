/*
 * Shows a sectioned list of subscription offers. Header rows and offer rows go into one flat list
 * in the order they are added, and a sorted set records which positions are headers so the
 * ListView can recycle two separate layouts. Offer rows show a title, price, description and a
 * button whose label depends on whether the row is a subscription; an offer in use replaces the
 * button and price with a check mark. The adapter is also the purchase, alert and subscribe
 * callback: onPurchaseFinished shows alerts that are handed this adapter, onSubscribeAlertClicked
 * sends the subscribe request with itself as listener, and onMagazineSubscribed then loads the
 * device's subscriptions.
 */
package com.jaldatix.storyboard3.adapters;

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
import com.example.nmstoryboard3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ListSectionHeaderAdapter extends BaseAdapter implements OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener {

    /**
     * All rows in display order, both headers and offers.
     */
    private List<SectionItem> itemData = new ArrayList<>();
    /**
     * Positions of header rows in itemData. These stay correct because rows are only ever
     * appended, so no position shifts.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();

    private LayoutInflater mInflater;

    private Activity mActivity;

    /**
     * ListView requires view type ids to lie between 0 and getViewTypeCount() - 1, which these two
     * values do.
     */
    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_ITEM = 1;

    public ListSectionHeaderAdapter(Activity aMainActivity) {
        mActivity = aMainActivity;
        mInflater = (LayoutInflater) aMainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The recorded index is the position just filled; for example, adding a header to a list of 3
     * rows records 3.
     */
    public void addSectionHeaderItem(final String item) {
        itemData.add(new SectionHeaderItem(item));
        sectionHeader.add(itemData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * No position is recorded here, so getItemViewType reports this row as TYPE_ITEM.
     */
    public void addSectionRowItem(SubscriptionDto item, boolean aIsSubscription) {
        itemData.add(new SectionRowItem(item, aIsSubscription));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return.
        return 2;
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

    @Override
    public Object getItem(final int position) {
        return itemData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubscriptionViewHolder holder = null;
        int type = getItemViewType(position);
        // ListView recycles views per view type, so a header view is never handed back for an
        // offer row, and the cast of the tag below is always to the right holder layout.
        if (convertView == null) {
            holder = new SubscriptionViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.subscription_row, parent, false);
                    holder.titleTv = (TextView) convertView.findViewById(R.id.subscription_title_tv);
                    holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
                    holder.descriptionTv = (TextView) convertView.findViewById(R.id.description_tv);
                    holder.subscribeBtn = (Button) convertView.findViewById(R.id.subscribe_btn);
                    holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.list_section_header, parent, false);
                    holder.titleTv = (TextView) convertView.findViewById(R.id.section_title_tv);
                    break;
            }

            convertView.setTag(holder);
        } else {
            holder = (SubscriptionViewHolder) convertView.getTag();
        }

        // This branch agrees with the inflated layout as long as headers are added only through
        // addSectionHeaderItem.
        if (itemData.get(position).isSection()) {
            SectionHeaderItem item = (SectionHeaderItem) itemData.get(position);
            holder.titleTv.setText(item.getTitle());
        } else {
            SectionRowItem item = (SectionRowItem) itemData.get(position);
            holder.titleTv.setText(item.subscriptions.subscriptionTitle);
            holder.priceTv.setText(CommonUtility.formatPrice(item.subscriptions.price, false));
            holder.descriptionTv.setText(item.subscriptions.description);

            if (item.isSubscription) {
                holder.subscribeBtn.setText(R.string.subscribe_now);
            } else {
                holder.subscribeBtn.setText(R.string.buy);
            }

            holder.checkIv.setVisibility(View.GONE);
            holder.subscribeBtn.setVisibility(View.VISIBLE);
            holder.priceTv.setVisibility(View.VISIBLE);

            // INVISIBLE hides the button and price but keeps their space, so the row does not
            // change size when an offer is in use.
            if (item.subscriptions.isInUse) {
                holder.checkIv.setVisibility(View.VISIBLE);
                holder.subscribeBtn.setVisibility(View.INVISIBLE);
                holder.priceTv.setVisibility(View.INVISIBLE);
            } else {
                holder.checkIv.setVisibility(View.GONE);
                holder.subscribeBtn.setVisibility(View.VISIBLE);
                holder.priceTv.setVisibility(View.VISIBLE);
            }

            // The button shows only a short "Not Available" toast.
            holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(mActivity, "Not Available", Toast.LENGTH_SHORT).show();
                }
            });
        }


        return convertView;
    }


    @Override
    public void onPurchaseFinished(Object magObj, final SubscriptionDto subscription, int result, String message, String planId) {
        switch (result) {
            case 0:
                //SHOW SUCCESS MESSAGE
                if (message == null) {
                    message = "";
                }
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_success_title), mActivity.getString(R.string.purchase_success_message), this, subscription, message, planId);
                break;
            case 7:
                //SHOW ALREADY OWNED MESSAGE
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.already_owned), this, subscription, message, planId);
                break;

            case 1:
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.try_again_message));
                break;
        }
    }

    /**
     * With no connection, only a no-internet alert is shown and no request is sent.
     */
    @Override
    public void onSubscribeAlertClicked(final SubscriptionDto subscription, String message, String planId) {
        if (InternetUtility.isInternetAvailable(mActivity)) {
            Long subscriptionParentId = 0L;
            // The parent id is taken from the first option when options exist, and otherwise from
            // the subscription's own id.
            if (subscription.options != null && subscription.options.size() > 0) {
                subscriptionParentId = Long.valueOf(subscription.options.get(0).id);
            } else {
                subscriptionParentId = Long.valueOf(subscription.subscriptionId);
            }
            // The request URL is built from the store key, both ids, the message and the plan id.
            // Because this adapter is the listener, the reply arrives in onMagazineSubscribed.
            Subscription.subscribeMagazine(CoreApiConstants.getMagazineSubscribeUrl(mActivity, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subscription.subscriptionId, subscriptionParentId, message, planId), this);
        } else {
            CommonUtility.showAlert(mActivity, mActivity.getString(R.string.no_internet_title), mActivity.getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onMagazineSubscribed(LoginDto result) {
        // A null result ends the flow here. A non-null result starts a fetch of the device's
        // subscriptions, whose reply is only logged.
        if (result != null) {
            Subscription.getDeviceSubscriptions(CoreApiConstants.getDeviceSubscriptionUrl(mActivity), new Subscription.OnDeviceSubscriptionLoadListener() {
                @Override
                public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto result) {
                    if (result != null) {
                        CommonUtility.showLog("Device Subscriptions " + result);
                    }
                }
            });

        }
    }

    /**
     * Header rows fill only titleTv; the other fields stay null for them.
     */
    public static class SubscriptionViewHolder {
        TextView titleTv;
        TextView priceTv;
        TextView descriptionTv;
        Button subscribeBtn;
        ImageView checkIv;
    }
}
