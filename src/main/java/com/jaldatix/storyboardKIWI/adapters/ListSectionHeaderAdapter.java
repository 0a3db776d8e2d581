/*
 * Shows a list of section headers and priced subscription or purchase rows, and drives what
 * happens after a purchase. Tapping a row's button stores that row's subscription in the shared
 * subscriptionDto field and asks the hosting activity to start the purchase flow. Billing results
 * then come back through onPurchasesUpdated or onPurchaseFinished, which acknowledge purchases and
 * show alerts. Confirming an alert wired to this adapter calls onSubscribeAlertClicked, which
 * posts the subscription to a server URL; onMagazineSubscribed then reloads the device's
 * subscriptions. Headers and rows must be appended in display order, because header positions are
 * recorded as they are added.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreChildActivity;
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
import com.example.KIWI.R;
import com.facebook.FacebookSdk;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ListSectionHeaderAdapter extends BaseAdapter implements OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener, PurchasesUpdatedListener {

    /**
     * The two view type values must stay in the range 0 to getViewTypeCount() - 1, as BaseAdapter
     * requires for view recycling.
     */
    private static final int TYPE_SEPARATOR = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Holds headers and rows mixed together in display order; each position here is one list row.
     */
    private List<SectionItem> itemData = new ArrayList<>();
    /**
     * Holds the list positions of header items. These stay correct only because items are appended
     * and never inserted or removed.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<>();
    private LayoutInflater mInflater;
    /**
     * Must be a CoreChildActivity, because the row button click casts it to start the purchase
     * flow.
     */
    private Activity mActivity;
    /**
     * Holds the subscription whose button was tapped last. onPurchasesUpdated reads it to match
     * purchases by inAppKey, then replaces it with the result of handleSingleSubscription, which
     * can be null.
     */
    SubscriptionDto subscriptionDto;


    public ListSectionHeaderAdapter(Activity activity) {
        mActivity = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Records the new item's index as a header position. For example, adding a header, a row and a
     * header to an empty list gives header positions 0 and 2.
     */
    public void addSectionHeaderItem(final String title) {
        itemData.add(new SectionHeaderItem(title));
        sectionHeader.add(itemData.size() - 1);
        notifyDataSetChanged();
    }

    /**
     * The isSubscription flag only chooses the button label: "subscribe now" when true, "buy" when
     * false.
     */
    public void addSectionRowItem(final SubscriptionDto subscriptions, boolean isSubscription) {
        itemData.add(new SectionRowItem(subscriptions, isSubscription));
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A position listed in sectionHeader is drawn as a separator, and every other position as
        // a subscription row.
        return !sectionHeader.contains(position) ? TYPE_ITEM : TYPE_SEPARATOR;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return itemData.size();
    }

    @Override
    public Object getItem(int i) {
        return itemData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids are not stable if the contents ever change.
        return i;
    }

    /**
     * The framework only hands back a recycled convertView of the same view type, so the holder in
     * its tag matches the layout. Header holders fill only titleTv, and row holders fill all five
     * views.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SubscriptionViewHolder holder;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new SubscriptionViewHolder();
            switch (type) {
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
        } else {
            holder = (SubscriptionViewHolder) convertView.getTag();
        }

        // Uses isSection() to choose the cast. It agrees with getItemViewType because both come
        // from the same addSectionHeaderItem call.
        if (itemData.get(position).isSection()) {
            SectionHeaderItem headerItem = (SectionHeaderItem) itemData.get(position);
            holder.titleTv.setText(headerItem.getTitle());

        } else {
            final SectionRowItem rowItem = (SectionRowItem) itemData.get(position);
            holder.titleTv.setText(rowItem.subscriptions.subscriptionTitle);
            holder.priceTv.setText(CommonUtility.formatPrice(rowItem.subscriptions.price, false));
            holder.descriptionTv.setText(rowItem.subscriptions.description);
            if (rowItem.isSubscription) {
                holder.subscribeBtn.setText(R.string.subscribe_now);
            } else {
                holder.subscribeBtn.setText(R.string.buy);
            }
            holder.checkIv.setVisibility(View.GONE);
            holder.subscribeBtn.setVisibility(View.VISIBLE);
            holder.priceTv.setVisibility(View.VISIBLE);
            // Visibility is set on every bind because a recycled row may last have shown an in-use
            // item. INVISIBLE, rather than GONE, keeps the button and price space so the row
            // layout does not shift.
            if (rowItem.subscriptions.isInUse) {
                holder.checkIv.setVisibility(View.VISIBLE);
                holder.subscribeBtn.setVisibility(View.INVISIBLE);
                holder.priceTv.setVisibility(View.INVISIBLE);
            } else {
                holder.checkIv.setVisibility(View.GONE);
                holder.subscribeBtn.setVisibility(View.VISIBLE);
                holder.priceTv.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on every bind, so a recycled row's button always acts on
            // the row now shown.
            holder.subscribeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the tapped subscription so that onPurchasesUpdated can later match
                    // the returned purchase against its inAppKey. It then starts the purchase flow
                    // with this adapter as the listener.
                    subscriptionDto = rowItem.subscriptions;

                    String key = "subscriptionId=" + rowItem.subscriptions.subscriptionId + " : " + rowItem.isSubscription;
                    ((CoreChildActivity) mActivity).launchSubscriptionFlow(rowItem.subscriptions, ListSectionHeaderAdapter.this);

                }
            });
        }
        return convertView;
    }

    @Override
    public void onPurchaseFinished(final Object magObj, final SubscriptionDto subscription, int purchaseStatus, String transactionId, String pazzleToken) {
        // Status 0 shows a success alert and status 7 an "already owned" alert; both pass this
        // adapter, the subscription and the ids, so confirming leads to onSubscribeAlertClicked.
        // Status 1 shows a plain retry alert with no callback, and any other status does nothing.
        // A null transactionId becomes an empty string before it is forwarded.
        switch (purchaseStatus) {
            case 0:
                transactionId = transactionId == null ? "" : transactionId;
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_success_title), mActivity.getString(R.string.purchase_success_message), this, subscription, transactionId, pazzleToken);
                break;
            case 1:
                Log.e("LisSectionHeaderAdapter", "onPurchaseFinished: ");
                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.try_again_message));
                break;
            case 7:
                transactionId = transactionId == null ? "" : transactionId;

                CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.already_owned), this, subscription, transactionId, pazzleToken);
                break;
        }
    }

    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subscription, String transactionId, String pazzleToken) {
        // Without a connection it only shows an alert, and nothing is sent.
        if (InternetUtility.isInternetAvailable(mActivity)) {
            Long paymentOptionId = 0l;
            // The payment option is the id of the first option when options is non-empty,
            // otherwise the subscription id. For example, options with ids 42 and 43 give 42; null
            // or empty options give subscriptionId.
            if (subscription.options != null && subscription.options.size() > 0)
                paymentOptionId = subscription.options.get(0).id;
            else
                paymentOptionId = subscription.subscriptionId;


            // The URL combines the store key, subscription id, payment option id, transaction id
            // and token. This adapter is the listener, so the reply arrives in
            // onMagazineSubscribed.
            Subscription.subscribeMagazine(CoreApiConstants.getMagazineSubscribeUrl(mActivity, Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subscription.subscriptionId, paymentOptionId, transactionId, pazzleToken), this);
        } else {
            CommonUtility.showAlert(mActivity, mActivity.getString(R.string.no_internet_title), mActivity.getString(R.string.no_internet_message));
        }
    }

    @Override
    public void onMagazineSubscribed(LoginDto loginDTO) {
        // A null login result ends the chain; otherwise the device subscriptions are fetched and
        // only logged.
        if (loginDTO != null) {
            Subscription.getDeviceSubscriptions(CoreApiConstants.getDeviceSubscriptionUrl(mActivity), new Subscription.OnDeviceSubscriptionLoadListener() {

                @Override
                public void onDeviceSubscriptionLoaded(DeviceSubscriptionDto object) {
                    if (object != null) {
                        CommonUtility.showLog("Device Subscriptions " + object);
                    }
                }
            });
        }

    }
    //Call back triggers when purchase finish
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Log.d("billing", "onPurchasesUpdated: ListSectionAdapter ");
        // Branches on the response code. OK with a purchase list is handled against the stored
        // subscription. ITEM_ALREADY_OWNED re-queries the owned purchases. USER_CANCELED shows a
        // toast and a retry alert. Any other code shows a toast with the debug message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            // The returned value overwrites the field and is null when no purchase matched. In
            // that case a later callback has no key to match until another button is tapped.
            subscriptionDto = handleSingleSubscription(mActivity,purchases,subscriptionDto, CoreKIWIActivity.billingClient);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            Log.d("mytag", "onPurchasesUpdated:ITEM_ALREADY_OWNED ...........");
            //getPurachaseHistory that is already purchased.
            QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            // Queries only INAPP product purchases, asynchronously. The callback reads the
            // subscriptionDto field at the moment it runs, not at the moment the query was made.
            CoreKIWIActivity.billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
               @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> alreadyPurchases) {
                    // Acts only when at least one purchase comes back. The alert passes a null
                    // subscription, with the order id and token of the first purchase in the list.
                    if(alreadyPurchases.size()>0){
                        Log.d("billing", "onQueryPurchasesResponse: alreadyPurchases:: "+ alreadyPurchases.size());
                       handleSingleSubscription(mActivity,alreadyPurchases,subscriptionDto, CoreKIWIActivity.billingClient);
                        CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.already_owned), ListSectionHeaderAdapter.this, null, alreadyPurchases.get(0).getOrderId(), alreadyPurchases.get(0).getPurchaseToken());


                    }
                }
            });

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(FacebookSdk.getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
            Log.d("billing", "onPurchasesUpdated: Subscribe Dialog  Result Cancel..");
            // Passes a null subscription. The order id and token come from the first purchase only
            // when the list is non-null and non-empty, otherwise they are null.
            CommonUtility.showAlert(mActivity, mActivity.getString(R.string.purchase_error_title), mActivity.getString(R.string.try_again_message), this, null,
                    purchases != null && !purchases.isEmpty() ? purchases.get(0).getOrderId() : null,
                    purchases != null && !purchases.isEmpty() ? purchases.get(0).getPurchaseToken() : null);


        } else {
            // Handle any other error codes.
            Toast.makeText(FacebookSdk.getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares the stored inAppKey with the first product id of each purchase; a null
     * subscriptionDto leaves the key empty. The first match in PURCHASED state decides the result
     * and returns subscriptionDto at once. A match in PENDING or UNSPECIFIED_STATE only shows a
     * toast, and the loop moves on. If the loop finishes, the method returns null.
     */
    public SubscriptionDto handleSingleSubscription(final Activity context, final List<Purchase> purchases, final SubscriptionDto subscriptionDto, BillingClient billingClient) {
        Log.d("billing", "handleSinglePurchases: ");
        String inAppKey = "";
        if (subscriptionDto != null)
            inAppKey = subscriptionDto.inAppKey;
        for (Purchase purchase : purchases) {
            // Only the first product id of each purchase is compared, so any further products in
            // the same purchase are ignored.
            if (inAppKey.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // An unacknowledged purchase is acknowledged first. An already acknowledged one
                // goes straight to the "already owned" alert.
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Not Ack ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    AcknowledgePurchaseResponseListener
                            acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // Only a response code of 0 shows the success alert, and the alert is
                            // posted to the activity's UI thread. The order id and token come from
                            // the first purchase in the list, not necessarily the matched one.
                            if (billingResult.getResponseCode() == 0) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtility.showAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.purchase_success_message), ListSectionHeaderAdapter.this, subscriptionDto, purchases.get(0).getOrderId(), purchases.get(0).getPurchaseToken());

                                    }
                                });
                                Log.d("billing", "onAcknowledgePurchaseResponse: OK..");
                            } else {
                                Log.d("billing", "onAcknowledgePurchaseResponse: Not OK ");
                            }
                        }
                    };

                    // The acknowledgement is asynchronous, so the method returns below before the
                    // response listener runs.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

                    return subscriptionDto;
                } else {
                    Toast.makeText(context, "Item Purchased", Toast.LENGTH_SHORT).show();
                    Log.d("billing", "handleSinglePurchases: ITEM SUBSCRIBED... ");
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtility.showAlert(context, context.getString(R.string.purchase_error_title), context.getString(R.string.already_owned), ListSectionHeaderAdapter.this, subscriptionDto, purchases.get(0).getOrderId(), purchases.get(0).getPurchaseToken());

                        }
                    });
                    return subscriptionDto;
                }
            } else if (inAppKey.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(context, "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase is Pending. Please complete Transaction.. ");

            } else if (inAppKey.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(context, "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase Status Unknown ");
            }
        }
        return null;
    }

    /**
     * Caches the row's views in the convertView tag so that rebinding avoids findViewById. Header
     * rows set only titleTv.
     */
    public static class SubscriptionViewHolder {
        TextView titleTv;
        TextView priceTv;
        TextView descriptionTv;
        Button subscribeBtn;
        ImageView checkIv;
    }


}
