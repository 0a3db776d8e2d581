/*
 * Wraps Google Play Billing for the app. It looks up a subscription or one-time product by id and
 * opens the Play purchase screen for it. It later sorts the returned Purchase objects by state,
 * checking each signature before it consumes or acknowledges the purchase. Results reach the user
 * as Toasts, and for magazines as a download dialog posted to the UI thread. The Activity field is
 * shared state: initiateSubsctiptions, initiatePurchases and handlePurchases store their Activity
 * there, and handleSubscriptions, handleSinglePurchase and several acknowledgement callbacks read
 * it back. The BillingClient is supplied on every call and never created here.
 */
package com.ee.jaldatix.core.dto.payment;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.interfaces.OnAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.nmcore.R;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Keeps no billing state besides the last Activity it was given, so one instance can serve several
 * flows, but each entry call overwrites that Activity.
 */
public class BillingHelper {
    /**
     * Last Activity passed to initiateSubsctiptions, initiatePurchases or handlePurchases. Methods
     * and callbacks without an Activity parameter use it for Toasts and getString, so it must be
     * set by one of those calls first; while null, those calls would throw.
     */
    Activity context;

    //google subscriptions
    public void initiateSubsctiptions(Activity context, BillingClient billingClient, String finalPRODUCT_ID) {

        // Stored before the async query so later handlers and callbacks for this flow can reach
        // the same Activity.
        this.context = context;
        Log.d("billing", "initiateSubscriptions: " + finalPRODUCT_ID);

        // Asks for exactly one product with type SUBS; the type has to match how the product is
        // defined in Play, or the query returns no details.
        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(finalPRODUCT_ID)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();


        // Checked before any query because not every Play Store install supports subscriptions;
        // when the code is not OK, only the not-supported Toast is shown and no query is sent.
        BillingResult billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

            // Query the product; a non-empty list means there is something to buy.
            billingClient.queryProductDetailsAsync(
                    queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {


                            // A non-OK query result skips the launch and shows the error Toast
                            // with the library's debug message appended.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // A null or empty list means Play has no product with this id and
                                // type, which leads to the not-found Toast below.
                                if (productDetailsList != null && productDetailsList.size() > 0) {
                                    Log.d("billing", "initiateSubsctiptions: skuDetailsList::" + productDetailsList);

                                    // Only the first returned detail is used; with a single id
                                    // queried, that element is expected to be the requested
                                    // product, which the equality test below confirms.
                                    ImmutableList productDetailsParamsList =
                                            ImmutableList.of(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                            .setProductDetails(productDetailsList.get(0))
                                                            .build()
                                            );

                                    // Wraps the single product param into the request that
                                    // launchBillingFlow needs.
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .build();


                                    /* Step 5.. Launch Billing Flow for the INITIAL item. */
                                    if (finalPRODUCT_ID.equals(productDetailsList.get(0).getProductId())) {
                                        // launchBillingFlow only opens the Play sheet; the
                                        // purchase outcome arrives later through the client's
                                        // PurchasesUpdatedListener, not in this callback.
                                        billingClient.launchBillingFlow(
                                                context,
                                                billingFlowParams);

                                        // Logged as success once the sheet is launched, not when
                                        // the user completes payment.
                                        Log.d("billing", "initiateSubsctiptions: Success");
                                    } else {
                                        Log.d("billing", "onSkuDetailsResponse: Product not available..");
                                        Toast.makeText(context, "Product not available..", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    //  Item Not found.. Show msg.
                                    Log.d("billing", "initiateSubsctiptions: Not Found " + finalPRODUCT_ID);
                                    // The Toast puts the requested id between two string resources
                                    // so the user sees which product was missing.
                                    Toast.makeText(context, context.getString(R.string.subscribe_item) + " " + finalPRODUCT_ID + " " + context.getString(R.string.not_found), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.d("billing", "initiateSubsctiptions: Error");
                                Toast.makeText(context, " " + context.getString(R.string.error) + " " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        } else {
            // Reached when the feature check fails; no callback runs in this case.
            Toast.makeText(context, context.getString(R.string.subscription_not_supported), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same lookup-and-launch path as initiateSubsctiptions, but for a one-time INAPP product.
     * There is no feature check, and any exception while building or launching the flow is caught
     * and only logged.
     */
    public void initiatePurchases(Activity activity, BillingClient billingClient, final String PRODUCT_ID) {
        // Stores the Activity so these callbacks and later handlers such as handleSinglePurchase
        // can use it.
        context = activity;
        Log.d("billing", "initiatePurchase: " + PRODUCT_ID);

        ImmutableList<QueryProductDetailsParams.Product> productList = ImmutableList.of(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_ID)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

        // Asynchronous; this method returns before the product details arrive, and all user
        // feedback happens inside the callback.
        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        Log.d("billing", "onProductDetailsResponse: productDetailsList::" + productDetailsList);

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.d("billing", "onProductDetailsResponse: Response OK " + productDetailsList);
                            if (productDetailsList != null && productDetailsList.size() > 0) {

                                // Building the params or launching the flow can throw; the catch
                                // logs the error and shows nothing to the user.
                                try {
                                    ImmutableList productDetailsParamsList =
                                            ImmutableList.of(
                                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                                            // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                                                            .setProductDetails(productDetailsList.get(0))
                                                            .build()
                                            );

                                    BillingFlowParams purchaseFlowParams = BillingFlowParams.newBuilder()
                                            .setProductDetailsParamsList(productDetailsParamsList)
                                            .build();


                                    Log.d("billing", "onProductDetailsResponse: Success..!  ");
                                    // Guards against a details list whose first entry is some
                                    // other product; that case gets a Toast instead of a launch.
                                    if (PRODUCT_ID.equals(productDetailsList.get(0).getProductId())) {
                                        billingClient.launchBillingFlow(activity, purchaseFlowParams);
                                    } else {
                                        Log.d("billing", "onProductDetailsResponse: Product not available..");
                                        Toast.makeText(activity, "Product not available..", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    Log.d("billing", "onProductDetailsResponse: EXC:" + e);
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d("billing", "onProductDetailsResponse: Not Found " + PRODUCT_ID);
                                // Shown on the activity parameter, while the text comes from the
                                // context field; both hold the same Activity because it was stored
                                // at the start of this call.
                                Toast.makeText(activity, context.getString(R.string.subscribe_item) + " " + PRODUCT_ID + " " + context.getString(R.string.not_found), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Log.d("billing", "onProductDetailsResponse:Error " + billingResult.getDebugMessage());
                            Toast.makeText(activity, " " + context.getString(R.string.error) + " " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Walks the purchases returned to the app. For each purchase whose first product id is in
     * purchaseItemIDs, a PURCHASED one is verified and consumed so the item can be bought again.
     * PENDING and UNSPECIFIED_STATE purchases are only reported by Toast.
     */
    public void handlePurchases(Activity context, BillingClient billingClient, List<Purchase> purchases, List<String> purchaseItemIDs) {
        // Stores this Activity in the shared field, which handleSubscriptions and
        // handleSinglePurchase later read.
        this.context = context;
        Log.d("billing", "handlePurchases: ");

        // A null or empty list is only logged; nothing is consumed or shown.
        if (purchases != null && purchases.size() > 0) {

            for (Purchase purchase : purchases) {
                // Only the first product of each purchase is matched. Example: with ids [a, b], a
                // purchase for b gives index 1, while a purchase for c gives -1 and is skipped
                // without any message.
                int index = purchaseItemIDs.indexOf(purchase.getProducts().get(0));
                if (index > -1) {

                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                        /* Step 6.. User purchased. Signature verification. */
                        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                            // Invalid purchase
                            Toast.makeText(context, context.getString(R.string.error_invalid_purchase) + " ", Toast.LENGTH_SHORT).show();
                            // A failed signature check skips this purchase without consuming it,
                            // and the loop continues with the next one.
                            continue;
                        } else {
                            Log.d("mytag", "handlePurchases: Valid Purchase.. ");
                        }
                        // Consumption replaces acknowledgement here, which treats these ids as
                        // consumable items; a purchase already acknowledged is left untouched.
                        if (purchase.isAcknowledged() == false) {

                            ConsumeParams consumeParams =
                                    ConsumeParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();


                            // Asynchronous; the callback runs later and uses the index captured
                            // for this iteration to name the consumed item. A failed consume shows
                            // nothing.
                            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String s) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        Toast.makeText(context, context.getString(R.string.consume_response_item) + " " + purchaseItemIDs.get(index) + context.getString(R.string.consume_response_text), Toast.LENGTH_SHORT).show();
                                        Log.d("billing", "onConsumeResponse: Success:" + purchaseItemIDs.get(index));
                                    }
                                }
                            });
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        Toast.makeText(context, purchaseItemIDs.get(index) + " " + context.getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        Toast.makeText(context, purchaseItemIDs.get(index) + " " + context.getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Log.d("billing", "handlePurchases: Purchases list not found..! ");
        }
    }

    /**
     * Tries to pair each purchase with an entry of subcribeItemIDs. It returns the first matching
     * item whose signed PURCHASED purchase was already acknowledged. It acknowledges
     * unacknowledged matches asynchronously, reports other states by Toast, and otherwise returns
     * null.
     */
    public SubscriptionDto handleSubscriptions(BillingClient billingClient, List<Purchase> purchases, List<SubscriptionDto> subcribeItemIDs) {
        // Reads the shared field, so an earlier entry method must have set it; every Toast in this
        // method depends on it.
        Activity context = this.context;
        Log.d("billing", "handlePurchases: ");


        // Only the item list is null-checked; purchases is iterated directly.
        if (subcribeItemIDs != null) {
            for (Purchase purchase : purchases) {
                // indexOf compares the purchase's whole product list with SubscriptionDto entries,
                // so a match depends on how SubscriptionDto.equals treats that list.
                int index = subcribeItemIDs.indexOf(purchase.getProducts());
                if (index > -1) {
                    /* Step 6.. User purchased. Signature verification. */
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                            // Invalid purchase
                            Activity activity = context;
                            Toast.makeText(activity, activity.getString(R.string.error_invalid_purchase), Toast.LENGTH_LONG).show();
                            // Skips an unverified purchase without acknowledging it, so it stays
                            // unacknowledged.
                            continue;
                        }
                        // An unacknowledged match is acknowledged asynchronously and the loop goes
                        // on; only the already-acknowledged branch below returns the matched item.
                        if (!purchase.isAcknowledged()) {

                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder()
                                            .setPurchaseToken(purchase.getPurchaseToken())
                                            .build();

                            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // Uses the field rather than the local copy; both refer to
                                        // the same Activity unless another entry method replaces
                                        // the field before this callback fires.
                                        Toast.makeText(BillingHelper.this.context, index + " " + BillingHelper.this.context.getString(R.string.item_subscribed), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else {
                            Activity activity = context;
                            Toast.makeText(activity, index + " " + activity.getString(R.string.item_subscribed), Toast.LENGTH_LONG).show();
                            // Returns at the first already-acknowledged match, so later purchases
                            // in the list are not examined.
                            return subcribeItemIDs.get(index);
                        }
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        Activity activity = context;
                        Toast.makeText(activity, index + " " + activity.getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        Activity activity = context;
                        Toast.makeText(activity, index + " " + activity.getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Log.d("billing", "handlePurchases: NULL");
        }
        // Null when nothing matched, when matches were pending, unknown or unverified, when the
        // only match was just sent for acknowledgement, or when the item list was null.
        return null;
    }

    /**
     * Handles one purchase with no product-id check: it verifies a PURCHASED one and acknowledges
     * it if needed, or reports the pending or unknown state. Every Toast here uses the context
     * field, which must already be set.
     */
    public void handleSinglePurchase(BillingClient billingClient, Purchase purchase) {

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            /* Step 6.. User purchased. Signature verification. */
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                // Invalid purchase
                Activity activity = context;
                Toast.makeText(activity, activity.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                // Returning on a bad signature leaves the purchase unacknowledged and shows only
                // the invalid-purchase Toast.
                return;
            }
            // Acknowledgement, unlike consumption, leaves the item owned, which suits
            // subscriptions and permanent items.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Toast.makeText(BillingHelper.this.context, " " + BillingHelper.this.context.getString(R.string.item_subscribed), Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // Asynchronous; the success Toast appears only if the acknowledgement returns OK,
                // and a failure is silent.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
            } else {
                Activity activity = this.context;
                Toast.makeText(activity, " " + activity.getString(R.string.item_subscribed), Toast.LENGTH_SHORT).show();
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Activity activity2 = this.context;
            Toast.makeText(activity2, " " + activity2.getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            Activity activity3 = this.context;
            Toast.makeText(activity3, " " + activity3.getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Looks for a purchase whose first product id equals the fixed literal in the tests below. For
     * a signed PURCHASED match it returns the passed subscriptionDto unchanged, whether or not
     * acknowledgement was still needed. Pending or unknown matches get a Toast, and the method
     * returns null when nothing qualifies.
     */
    public SubscriptionDto handleSingleSubscription(Activity context, List<Purchase> purchases, SubscriptionDto subscriptionDto, BillingClient billingClient) {

        Log.d("billing", "handleSinglePurchases: ");

        String inAppKey = "";
        if (subscriptionDto != null)
            inAppKey = subscriptionDto.inAppKey;
        for (Purchase purchase : purchases) {
            // Matching uses a hard-coded product id rather than data from subscriptionDto; each
            // state branch repeats the same id test.
            if ("subscription_monthly".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(context, context.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                    // An unverified purchase is skipped and the loop tries the next one.
                    continue;
                }

                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Not Ack ");
                    AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult ackPurchaseresult) {
                            if (ackPurchaseresult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                Log.d("billing", "onAcknowledgePurchaseResponse: OK..");
                            } else {
                                Log.d("billing", "onAcknowledgePurchaseResponse: Not OK ");
                            }
                        }
                    };
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                    // Returns right after requesting acknowledgement, before its callback runs, so
                    // the return value does not show whether acknowledgement succeeded.
                    return subscriptionDto;
                } else {
                    Toast.makeText(context, context.getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                    Log.d("billing", "handleSinglePurchases: ITEM SUBSCRIBED... ");
                    // The already-acknowledged case returns the same object, so callers get one
                    // result for both new and existing subscriptions.
                    return subscriptionDto;
                }
            } else if ("subscription_monthly".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(context, context.getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase is Pending. Please complete Transaction.. ");
            } else if ("subscription_monthly".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(context, context.getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase Status Unknown ");
            }
        }
        // Null when no purchase had the literal id in a verified PURCHASED state.
        return null;
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    public static boolean verifyValidSignature(String signedData, String signature) {
        // The public key comes from Core's setup at call time. Any exception while fetching it or
        // inside Security.verifyPurchase turns the result into false, so a failure counts as an
        // invalid purchase.
        String base64Key;

        try {
            base64Key = Core.getInstance().getCoreSetup().getInAppPurchaseKey();

            Log.d("billing", "verifyValidSignature:::base64Key:: " + base64Key);
            Log.d("billing", "verifyValidSignature:::Signature:: " + signature);

            // This log calls verifyPurchase once just to print the result, and the return
            // statement below computes it a second time.
            Log.d("billing", "verifyValidSignature::: " + Security.verifyPurchase(base64Key, signedData, signature));

            return Security.verifyPurchase(base64Key, signedData, signature);
        } catch (Exception e) {
            Log.d("billing", "verifyValidSignature: EXC:: " + e);
            return false;
        }

    }

    /**
     * Package-private. It consumes each signed PURCHASED purchase that contains PRODUCT_ID, using
     * the caller's listener, so the caller decides what happens after consumption. Pending and
     * unknown states only get a Toast.
     */
    void handleSingleConsumePurchases(Activity context, BillingClient billingClient, List<Purchase> purchases, String PRODUCT_ID, ConsumeResponseListener consumeListener) {

        for (Purchase purchase : purchases) {


            // contains checks every product of the purchase, unlike the get(0) matching used by
            // the other handlers.
            if (purchase.getProducts().contains(PRODUCT_ID) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                /* Step 6.. User purchased. Signature verification. */
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(context, context.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                    // A bad signature returns from the whole method, so later purchases in the
                    // list are not processed; handlePurchases uses continue in the same situation.
                    return;
                }

                // Unacknowledged purchases are consumed; already-acknowledged ones are neither
                // consumed nor reported.
                if (purchase.isAcknowledged() == false) {
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.consumeAsync(consumeParams, consumeListener);
                }

            } else if (purchase.getProducts().contains(PRODUCT_ID) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(context, context.getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
            } else if (purchase.getProducts().contains(PRODUCT_ID) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(context, context.getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * One-time item variant of handleSingleSubscription. It verifies and acknowledges a PURCHASED
     * purchase or reports its state, returns nothing, and uses English literal Toast texts instead
     * of string resources.
     */
    public void handleSinglePurchases(Activity context, List<Purchase> purchases, BillingClient billingClient, String PRODUCT_ID) {

        Log.d("billing", "handleSinglePurchases: ");

        for (Purchase purchase : purchases) {
            // The product is matched by a literal id compared with the purchase's first product;
            // each later branch repeats that test.
            if ("publication4".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(context, context.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                    // An unverified purchase is skipped and the loop goes on.
                    continue;
                }
                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                    AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult ackPurchaseresult) {
                            Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                            if (ackPurchaseresult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Uses the method's Activity parameter, captured by the callback,
                                // rather than the shared field.
                                Toast.makeText(context, "Item Purchased Successfully..", Toast.LENGTH_LONG).show();
                            } else {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                            }
                        }
                    };
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                } else {
                    // Already acknowledged means the item was bought earlier, so no billing call
                    // is made.
                    Toast.makeText(context, "Item Already Owned..", Toast.LENGTH_LONG).show();
                }
            } else if ("publication4".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(context, "Purchase is Pending. Please complete Transaction", Toast.LENGTH_LONG).show();
            } else if ("publication4".equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(context, "Purchase Status Unknown", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Magazine variant. For purchases of PRODUCT_ID it verifies the signature and acknowledges the
     * purchase if needed, then shows a download dialog for magazineDetailObj on the UI thread.
     * When acknowledgement was done earlier, it shows the already-owned dialog instead. Pending
     * and unknown states get a Toast from string resources.
     */
    public void handleSinglePurchasesMagazineDetail(Activity context, List<Purchase> purchases, BillingClient billingClient, String PRODUCT_ID, OnAlertClickListener listener, MagazineDetailDto magazineDetailObj) {

        Log.d("billing", "handleSinglePurchases: Detail ");

        // Diagnostic logs that describe only the first purchase in the list.
        if (purchases != null) {
            Log.d("billing", "handleSinglePurchases: Detail Size:" + purchases);
            Log.d("billing", "handleSinglePurchases: Detail State: " + purchases.get(0).getPurchaseState());
            Log.d("billing", "handleSinglePurchases: Detail State: " + PRODUCT_ID + ":::" + purchases.get(0).getProducts());
            Log.d("billing", "handleSinglePurchases: Detail if1: " + (PRODUCT_ID.equals(purchases.get(0).getProducts().get(0)) && purchases.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED));
        }


        // Each iteration runs inside its own try, so one failing purchase is logged and the next
        // one is still handled.
        for (Purchase purchase : purchases) {
            try {
                if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.d("billing", "handleSinglePurchases: Item state Purchased.. ");
                    if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        Toast.makeText(context, context.getString(R.string.error_invalid_purchase), Toast.LENGTH_SHORT).show();
                        // An unverified purchase gets the invalid Toast and no dialog, and the
                        // loop moves on.
                        continue;
                    }
                    if (!purchase.isAcknowledged()) {
                        Log.d("billing", "handleSinglePurchases: Item not Acknowledged.. ");
                        AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult ackPurchaseresult) {
                                Log.d("billing", "handleSinglePurchases: Item Acknowledged OK.. ");
                                if (ackPurchaseresult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    Log.d("billing", "onAcknowledgePurchaseResponse: Item Purchased..");
                                    try {
                                        // The dialog is posted through runOnUiThread so it is
                                        // built on the main thread, whichever thread delivers this
                                        // callback.
                                        context.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // showSuccess true selects the purchase-success
                                                // message for the download dialog.
                                                BillingHelper.this.showMagazineDownloadAlert(context, true, listener, magazineDetailObj);

                                            }
                                        });

                                        // The Toast is shown at once, without waiting for the
                                        // posted dialog; a missing resource is caught just below.
                                        Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                        Log.d("billing", "onAcknowledgePurchaseResponse: Exc:" + e);
                                    }
                                } else {
                                    Log.d("billing", "handleSinglePurchases: Item Acknowledged NOT.. ");
                                }
                            }
                        };
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase);
                    } else {
                        Log.d("billing", "handleSinglePurchases: Already Owned");
                        try {
                            // The already-owned dialog is also posted to the UI thread, and the
                            // Toast that follows is shown immediately.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showMagazineAlreadyOwnedAlert(context, listener, magazineDetailObj);
                                }
                            });
                            Log.d("billing", "handleSinglePurchases: Item purchased..Already owned ");
                            Toast.makeText(context, "Item Already Owned", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("billing", "handleSinglePurchasesMagazineDetail: Exc: " + e);
                        }
                    }
                } else if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                    Log.d("billing", "handleSinglePurchases: PENDING ");
                    // Pending purchases are neither acknowledged nor shown a dialog; only this
                    // Toast appears.
                    Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                } else if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    Log.d("billing", "handleSinglePurchases: UNSPECIFIED_STATE ");
                    Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "handleSinglePurchasesMagazineDetail: EXC:" + e);
            }
        }
    }


    /**
     * Shows CommonUtility's download dialog with the purchase-success title. showSuccess picks the
     * success message when true and the already-owned message when false. A null context does
     * nothing, and any exception is only logged.
     */
    public void showMagazineDownloadAlert(Activity context, boolean showSuccess, OnAlertClickListener listener, MagazineDetailDto magazineDetailObj) {
        Log.d("billing", "onPurchasesUpdated: Result Ok");
        if (context != null) {
            try {
                if (showSuccess) {
                    CommonUtility.showDownloadAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.purchase_success_message), magazineDetailObj, listener);
                } else {
                    CommonUtility.showDownloadAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.already_owned), magazineDetailObj, listener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "showMagazineDownloadAlert: EXC:" + e);
            }
        }
    }


    /**
     * Gives the same result as showMagazineDownloadAlert with showSuccess false, and it is the one
     * used for already-acknowledged magazine purchases.
     */
    private void showMagazineAlreadyOwnedAlert(Activity context, OnAlertClickListener listener, MagazineDetailDto magazineDetailObj) {
        if (context != null) {
            try {
                CommonUtility.showDownloadAlert(context, context.getString(R.string.purchase_success_title), context.getString(R.string.already_owned), magazineDetailObj, listener);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("billing", "showMagazineAlreadyOwnedAlert: EXC1:: " + e);
            }
        }
    }
}
