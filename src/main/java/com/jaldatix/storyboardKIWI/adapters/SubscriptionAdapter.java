/*
 * Lists subscription plans, each row showing title, formatted price and description. The plan in
 * use shows a check mark in place of the price and the Subscribe button. The adapter also acts as
 * listener for the purchase flow: onPurchaseFinished shows an alert for the billing result and
 * gives that alert this adapter as its OnSubscribeAlertClickListener. onSubscribeAlertClicked then
 * sends the purchase to the subscribe URL, and onMagazineSubscribed confirms success with a toast.
 * All of these use mContext, the context the adapter was built with.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;

import java.util.List;

public class SubscriptionAdapter extends BaseAdapter implements OnPurchaseFinishListener,
        OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener {
    Context mContext;
    LayoutInflater inflater;
    List<SubscriptionDto> subscriptionList;
    String[] subscriptionTitle;

    /**
     * The inflater is only obtained when a context is given; getView needs it to inflate new rows.
     */
    public SubscriptionAdapter(Context mContext,
                               List<SubscriptionDto> subscriptionList, String subscriptionTitle[]) {
        this.mContext = mContext;
        if(mContext!=null)
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.subscriptionList = subscriptionList;
        this.subscriptionTitle = subscriptionTitle;
    }

    @Override
    public int getCount() {
        return subscriptionList.size();
    }

    @Override
    public Object getItem(int position) {
        return subscriptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subscription_row, parent, false);
            holder = new SubscriptionViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.subscription_title_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.descriptionTv = (TextView) convertView.findViewById(R.id.description_tv);
            holder.subscribeBtn = (Button) convertView.findViewById(R.id.subscribe_btn);
            holder.checkIv = (ImageView) convertView.findViewById(R.id.check_iv);
            convertView.setTag(holder);
        } else {
            holder = (SubscriptionViewHolder) convertView.getTag();
        }
        // Every bound field and visibility is reset because the row may be a recycled one that
        // showed another plan.
        holder.subscribeBtn.setEnabled(true);
        holder.titleTv.setText(subscriptionList.get(position).subscriptionTitle);

        holder.priceTv.setText(CommonUtility.formatPrice(subscriptionList.get(position).price, false));

        holder.descriptionTv.setText(subscriptionList.get(position).description);
        holder.checkIv.setVisibility(View.GONE);
        holder.subscribeBtn.setVisibility(View.VISIBLE);
        holder.priceTv.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the button's and the price's space in the row for a plan that is in use.
        if (subscriptionList.get(position).isInUse) {
            holder.checkIv.setVisibility(View.VISIBLE);
            holder.subscribeBtn.setVisibility(View.INVISIBLE);
            holder.priceTv.setVisibility(View.INVISIBLE);
        } else {
            holder.checkIv.setVisibility(View.GONE);
            holder.subscribeBtn.setVisibility(View.VISIBLE);
            holder.priceTv.setVisibility(View.VISIBLE);
        }
        holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public void onPurchaseFinished(Object magObj, SubscriptionDto subscription, int result, String transationId, String purchaseId) {
        // The list is refreshed before any alert, whatever the result code.
        notifyDataSetChanged();
        // Only codes 0, 1 and 7 raise an alert; any other result only refreshes the list.
        switch (result) {
            // payment succeeded
            case 0: {
                // Passes this adapter as the alert's listener together with the plan and the
                // transaction and purchase ids, so the subscription can be sent on from
                // onSubscribeAlertClicked.
                CommonUtility.showAlert(mContext,
                        mContext.getString(R.string.purchase_success_title),
                        mContext.getString(R.string.purchase_success_message), SubscriptionAdapter.this, subscription,transationId, purchaseId);
                break;
            }
            // payment failed
            case 1: {
                Log.e("SubscriptionAdapter","onPurchaseFinished: ");
                // The failure alert has no listener, so nothing is sent to the server.
                CommonUtility.showAlert(mContext,
                        mContext.getString(R.string.purchase_error_title),
                        mContext.getString(R.string.try_again_message));
                break;
            }

            // subscription already owned
            case 7:
                // An already-owned plan takes the same listener path as a success, so the server
                // is still told about it.
                CommonUtility.showAlert(mContext,
                        mContext.getString(R.string.purchase_error_title),
                        mContext.getString(R.string.already_owned), SubscriptionAdapter.this, subscription,transationId, purchaseId);
                break;
        }
    }

    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subscription, String transationId, String purchaseId) {
        // Without a connection no request is made; only the no-internet alert is shown.
        if (InternetUtility.isInternetAvailable(mContext)) {
            long subscriptionId = 0;
            // The option id is the first option's id when the plan has options, otherwise the
            // plan's own id. For example, options with ids 42 and 43 give 42, while null or empty
            // options give subscriptionId for both URL ids.
            if (subscription.options != null && subscription.options.size() > 0)
                subscriptionId = subscription.options.get(0).id;
            else
                subscriptionId = subscription.subscriptionId;

            String url = CoreApiConstants.getMagazineSubscribeUrl(mContext,
                    Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    subscription.subscriptionId, subscriptionId, transationId, purchaseId);

            // The result comes back to onMagazineSubscribed on this adapter.
            Subscription.subscribeMagazine(url, SubscriptionAdapter.this);
        } else {
            CommonUtility.showAlert(mContext, mContext.getString(R.string.no_internet_title),
                    mContext.getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onMagazineSubscribed(LoginDto result) {
        // A toast appears only for a non-null result whose status is true; a failed or missing
        // result shows nothing.
        if (result != null) {
            if (result.status) {
                CommonUtility.showToast(mContext,
                        mContext.getResources().getString(
                                R.string.magazine_is_subscribed));
            }
        }
    }

    class SubscriptionViewHolder {
        TextView titleTv, priceTv, descriptionTv;
        Button subscribeBtn;
        ImageView checkIv;
    }
}
