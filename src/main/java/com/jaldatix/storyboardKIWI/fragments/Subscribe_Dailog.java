/*
 * Shows a full-screen dialog listing the user's subscriptions, account details and app info, and
 * runs the Google Play purchase of a chosen subscription. onCreateView reads the launch flags,
 * lays out the views and starts loading the user detail, the offered subscriptions and the active
 * ones. Each loaded subscription becomes a row whose button calls checkPurchases. The purchase
 * result comes back to onPurchasesUpdated and is acknowledged in handleSingleSubscription.
 * onSubscribeAlertClicked then registers the order id and token with the server, and
 * onMagazineSubscribed redraws the rows. The billing client is held in the static
 * CoreKIWIActivity.billingClient, and the chosen SubscriptionDto in the subscriptionDto field,
 * between these steps.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.ActiveSubscriptionDTO;
import com.ee.jaldatix.core.dto.payment.BillingHelper;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.HashMap;
import java.util.List;

import nl.jaldatix.ReaderConstants;

/**
 * Serves as its own listener for clicks, subscription loads, purchase results, alert clicks and
 * server subscribe replies. Because it is the PurchasesUpdatedListener of each client built in
 * checkPurchases, Play purchase results arrive in onPurchasesUpdated on this instance.
 */
public class Subscribe_Dailog extends DialogFragment implements View.OnClickListener, Subscription.OnSubscriptionLoadedListener, Subscription.OnActiveSubscriptionLoadedListener, OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener, PurchasesUpdatedListener {
    Button btn_claim;
    /**
     * Created in onCreateView and used by checkPurchases to start the Play subscription flow for
     * the chosen product key.
     */
    BillingHelper billingHelper;
    ImageButton ib_back_sub;
    ImageButton ib_back_sub_bottom_new;
    LinearLayout ll_active_sub, ll_sub_topbar, ll_sub_topbar_bottom_new, ll_sub_bottom_title, ll_extra_abonnement_claim;
    TextView tv_sub_text1, tv_sub_text2, tv_sub_text3;
    private List<ActiveSubscriptionDTO> active_subscriptions_list;
    private TextView device_info;
    /**
     * Set in onAttach and set again to the activity in onCreateView. It is the context for web
     * intents, toasts and the Activity cast in the purchase callbacks.
     */
    private Context context;
    private TextView last_logged;
    private LinearLayout ll_login_subscription;
    private TextView login_username;
    /**
     * Stays null when the host is one of the two settings activities. For any other host it is the
     * activity, cast in onCreateView, and is told when the dialog view is destroyed.
     */
    private Subscribe_dialog_listner mListener;
    private MagazineDetailDto purchaseMagazineDTO;
    private TextView tv_active_sub, tv_active_subs_title, tv_appInfo_subscription_text, tv_service_title;
    private TextView tv_privacy;
    private LinearLayout tv_sub_3_layout;
    private TextView tv_term_of_use;
    private TextView version;
    private View view;
    private TextView x_close;
    /**
     * onPurchaseFinished matches its response argument against these three values and ignores any
     * other value.
     */
    public static final int MAGAZINE_PURCHASED = 0;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_ALREADY_OWNED = 7;
    private Dialog myLoader;
    private OnPurchaseFinishListener purchaseListener;
    private boolean isFromSubscribeBottom, isFromAccountPersonalOffer;
    private boolean isNewSubscriptionUI;
    private SubscriptionDto magazineSubscription;
    /**
     * When true and fontsList is not empty, initview applies fontsList[0] as the regular face and
     * fontsList[1] as the bold face to the labels.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    /**
     * Last non-null list given to onSubscriptionLoaded. reloadSubsription redraws the rows from it
     * without a new network request.
     */
    private List<SubscriptionDto> subscriptions_list;
    private RelativeLayout rl_subscribe_topbar;
    private final int RC_REQUEST = 10001;
    private boolean back = false;
    /**
     * Newline-separated titles of the active subscriptions shown in tv_active_sub.
     * onSubscriptionLoaded clears it and refills it from rows marked in use.
     * onActiveSubscriptionLoaded appends to it.
     */
    private String active_subscriptions = "";
    /**
     * Subscription picked in checkPurchases. onPurchasesUpdated passes it to
     * handleSingleSubscription and replaces it with the return value, which is null when no
     * matching purchase is in the PURCHASED state.
     */
    SubscriptionDto subscriptionDto;
    String PRODUCT_ID="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the full-screen style before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Override
    public void onDestroyView() {
        // Removing the fragment through remove_fragment_back ends up here. The host is told the
        // dialog closed, and the two settings activities are finished, since they only host this
        // dialog.
        super.onDestroyView();
        Log.d("mytag", "onDestroyView: ");
        if (mListener != null) {
            mListener.OnSubscibeCloseDialog(true);
        }
        if (getActivity() instanceof ServiceAndSettingActivity || getActivity() instanceof SettingServicesDetailActivity) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field because initview looks up every widget through it.
        view = inflater.inflate(R.layout.fragment_subscribe_dialog, container, false);
        try {
            // The root view must hold focus to get key events. With focus, the back key removes
            // the fragment and is consumed by returning true.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {


                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        remove_fragment_back();
                        return true;
                    }

                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        context = getActivity();


        // Activities other than the two settings screens must implement Subscribe_dialog_listner,
        // or this cast throws ClassCastException.
        if (!(getActivity() instanceof ServiceAndSettingActivity) && !(getActivity() instanceof SettingServicesDetailActivity)) {
            mListener = (Subscribe_dialog_listner) getActivity();
        }

        Log.d("mytag", "onCreateView: Device ID:: " + CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));

        // Missing keys mean false. With no arguments at all only isNewSubscriptionUI is reset; the
        // other two flags keep their default of false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("isNewSubscriptionUI")) {
                isNewSubscriptionUI = bundle.getBoolean("isNewSubscriptionUI", false);
            } else {
                isNewSubscriptionUI = false;
            }

            if (bundle.containsKey("isFromSubscribeBottom")) {
                isFromSubscribeBottom = bundle.getBoolean("isFromSubscribeBottom", false);
            } else {
                isFromSubscribeBottom = false;
            }
            if (bundle.containsKey("isFromAccountPersonalOffer")) {
                isFromAccountPersonalOffer = bundle.getBoolean("isFromAccountPersonalOffer", false);
            } else {
                isFromAccountPersonalOffer = false;
            }
        } else {
            isNewSubscriptionUI = false;
        }
        Log.d("mytag", "initview: isNewSubscriptionUI::" + isNewSubscriptionUI);
        Log.d("mytag", "initview: isFromAccountPersonalOffer::" + isFromAccountPersonalOffer);
        // initview must run before the lines below, because they write to version and device_info,
        // which it looks up.
        initview();

        try {
            // versionCode is the integer build number from the package manager. A
            // NameNotFoundException leaves the version label unchanged.
            int PackageVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            version.setText(String.valueOf(PackageVersionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        device_info.setText(manufacturer + " " + model);

        billingHelper = new BillingHelper();

        x_close.setOnClickListener(this);
        tv_privacy.setOnClickListener(this);
        tv_term_of_use.setOnClickListener(this);

        // The user detail is always requested. The offer list is loaded for the personal-offer and
        // new-UI modes, and the active list only for the new UI; in the plain mode neither list is
        // requested here.
        getUserDetail();
        if (isFromAccountPersonalOffer) {
            set_personal_offer();
        } else if (isNewSubscriptionUI) {
            set_personal_offer();
            getActiveSubscriptions();
        }
        return view;
    }

    private void set_personal_offer() {
        // With no connection nothing is requested and the list stays as it is. The URL is built
        // from the store key and the device id, and the result comes back in onSubscriptionLoaded.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String get_purchased_items_url = CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
            Log.d("mytag", "Subscribe URL: " + get_purchased_items_url);
            Log.d("billing", "set_personal_offer: " + get_purchased_items_url);
            Subscription.startLoadingSubscriptions(get_purchased_items_url, this);
        }
    }

    /**
     * Loads the subscriptions active for this device id. The result arrives in
     * onActiveSubscriptionLoaded. Nothing happens when offline.
     */
    private void getActiveSubscriptions() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            Log.d("mytag", "getActiveSubscriptions: ");
            String active_subscriptions_url = CoreApiConstants.getActiveSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
            Log.d("mytag", "getActiveSubscriptions URL: " + active_subscriptions_url);
            Subscription.startLoadingActiveSubscriptions(active_subscriptions_url, this);
        }
    }

    private void getUserDetail() {
        // The progress dialog is shown before the connection check. It is dismissed at once when
        // offline, or in the callback once the user detail arrives. A touch outside also cancels
        // it.
        myLoader = CommonUtility.getProgressDialog(getActivity());
        myLoader.setCanceledOnTouchOutside(true);
        myLoader.show();
        if (InternetUtility.isInternetAvailable(getActivity())) {
            final String get_purchased_items_url = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
            Subscription.startLoadingUserDetail(get_purchased_items_url, new Subscription.OnUserDetailListener() {
                @Override
                public void onUserLoaded(UserDetailDto userInfoDto) {
                    // The loaded user detail is cached on disk in a map keyed by the request URL.
                    // An absent cache starts an empty map, so the put below always has a target.
                    HashMap<String, UserDetailDto> hashMap = FileUtility.getUserDetailHashmap(getActivity());
                    if (hashMap == null) {
                        hashMap = new HashMap<>();
                    }
                    if (userInfoDto != null) {

                        // A null userInfoDto skips storing and label updates, but the loader is
                        // still dismissed below.
                        SharedPreferenceManager.storeUserID(getActivity(), userInfoDto.userId);
                        hashMap.put(get_purchased_items_url, userInfoDto);
                        FileUtility.addUserDetail(getActivity(), hashMap);
                        if (userInfoDto.email != null) {
                            login_username.setText(getResources().getString(R.string.logged_user, userInfoDto.email));

                        }

                        last_logged.setText(SharedPreferenceManager.getlast_logged(getActivity()));
                    }
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }

                }
            });
        } else {
            if (myLoader != null) {
                myLoader.dismiss();
            }

        }

    }

    /**
     * Finds every widget and decides which bars and sections show from the three flags. The blocks
     * run in order, and later ones override earlier ones. For example, with isNewSubscriptionUI
     * and isFromSubscribeBottom true and isFromAccountPersonalOffer false, ll_sub_topbar is set
     * gone, then visible, then gone again. The bottom bar and its back button stay visible.
     */
    private void initview() {
        last_logged = (TextView) view.findViewById(R.id.last_logged);
        version = (TextView) view.findViewById(R.id.version);
        device_info = (TextView) view.findViewById(R.id.device_info);
        x_close = (TextView) view.findViewById(R.id.x_close);
        login_username = (TextView) view.findViewById(R.id.login_username);
        tv_privacy = (TextView) view.findViewById(R.id.tv_privacy);
        tv_active_sub = (TextView) view.findViewById(R.id.tv_active_sub);
        tv_active_subs_title = (TextView) view.findViewById(R.id.tv_active_subs_title);
        tv_appInfo_subscription_text = (TextView) view.findViewById(R.id.tv_appInfo_subscription_text);
        tv_service_title = (TextView) view.findViewById(R.id.tv_service_title);
        tv_term_of_use = (TextView) view.findViewById(R.id.tv_term_of_use);
        ll_login_subscription = (LinearLayout) view.findViewById(R.id.ll_login_subscription);
        rl_subscribe_topbar = (RelativeLayout) view.findViewById(R.id.rl_subscribe_topbar);

        ib_back_sub = (ImageButton) view.findViewById(R.id.ib_back_sub);
        ib_back_sub_bottom_new = (ImageButton) view.findViewById(R.id.ib_back_sub_bottom_new);
        ll_sub_topbar = (LinearLayout) view.findViewById(R.id.ll_sub_topbar);
        ll_sub_topbar_bottom_new = (LinearLayout) view.findViewById(R.id.ll_sub_topbar_bottom_new);
        ll_active_sub = (LinearLayout) view.findViewById(R.id.ll_active_sub);
        ll_extra_abonnement_claim = (LinearLayout) view.findViewById(R.id.ll_extra_abonnement_claim);
        btn_claim = (Button) view.findViewById(R.id.btn_claim);
        ll_sub_bottom_title = (LinearLayout) view.findViewById(R.id.ll_sub_bottom_title);
        tv_sub_text1 = (TextView) view.findViewById(R.id.tv_sub_text1);
        tv_sub_text2 = (TextView) view.findViewById(R.id.tv_sub_text2);
        tv_sub_text3 = (TextView) view.findViewById(R.id.tv_sub_text3);
        tv_sub_3_layout = (LinearLayout) view.findViewById(R.id.tv_sub_3_layout);
        // Both back buttons and the close label lead to remove_fragment_back, so closing always
        // goes through onDestroyView.
        ib_back_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "onClick: " + getActivity().getSupportFragmentManager().getBackStackEntryCount());
                remove_fragment_back();

            }
        });
        ib_back_sub_bottom_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("mytag", "onClick: " + getActivity().getSupportFragmentManager().getBackStackEntryCount());
                remove_fragment_back();

            }
        });

        if (KIWIConstants.hideSubscribeText3) {
            tv_sub_3_layout.setVisibility(View.GONE);
        }

        // The guard checks only that the list is non-empty. textBold still reads index 1, so the
        // list needs at least two entries when manual fonts are on.
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(last_logged);
            textRegular(version);
            textRegular(x_close);
            textRegular(login_username);
            textRegular(tv_privacy);
            textRegular(tv_active_sub);
            textRegular(tv_active_subs_title);
            textRegular(tv_appInfo_subscription_text);
            textRegular(tv_term_of_use);
            textBold(tv_sub_text1);
            textBold(tv_sub_text2);
            textBold(tv_sub_text3);
            textBold(tv_service_title);

        }

        if (isNewSubscriptionUI) {
            rl_subscribe_topbar.setVisibility(View.GONE);
            ll_sub_topbar.setVisibility(View.VISIBLE);
        } else {
            rl_subscribe_topbar.setVisibility(View.VISIBLE);
            ll_active_sub.setVisibility(View.GONE);
            ll_sub_bottom_title.setVisibility(View.GONE);
            ll_sub_topbar.setVisibility(View.GONE);

        }

        if (isFromSubscribeBottom) {
            ll_active_sub.setOrientation(LinearLayout.VERTICAL);
            ll_extra_abonnement_claim.setVisibility(View.GONE);
            tv_active_subs_title.setText(getResources().getString(R.string.active_subs_title));
            tv_active_sub.setVisibility(View.GONE);
            ll_sub_topbar.setVisibility(View.GONE);
            if (isNewSubscriptionUI) {
                ll_sub_topbar.setVisibility(View.GONE);
                ll_sub_topbar_bottom_new.setVisibility(View.VISIBLE);
                ib_back_sub_bottom_new.setVisibility(View.VISIBLE);
                ll_sub_bottom_title.setVisibility(View.VISIBLE);
            }
        }

        // The personal-offer screen hides the top bar, the active list, the bottom title and the
        // claim box, and makes the back button invisible rather than gone, so it keeps its space.
        // Other screens show the active list and claim box. The back button shows only on phones.
        if (isFromAccountPersonalOffer) {
            ll_sub_topbar.setVisibility(View.GONE);
            ll_active_sub.setVisibility(View.GONE);
            ll_sub_bottom_title.setVisibility(View.GONE);
            ll_extra_abonnement_claim.setVisibility(View.GONE);
            ib_back_sub.setVisibility(View.INVISIBLE);
        } else {
            ll_sub_topbar.setVisibility(View.VISIBLE);
            if (isFromSubscribeBottom) {
                ll_sub_topbar.setVisibility(View.GONE);
            }

            ll_active_sub.setVisibility(View.VISIBLE);
            ll_extra_abonnement_claim.setVisibility(View.VISIBLE);
            if (CommonUtility.isTablet(getActivity())) {
                ib_back_sub.setVisibility(View.GONE);
            } else {
                ib_back_sub.setVisibility(View.VISIBLE);
            }

        }

        // This flag is applied last, so it decides whether the claim box and its text show,
        // whatever the blocks above set.
        if (KIWIConstants.SubscriptionClaimShow) {
            ll_extra_abonnement_claim.setVisibility(View.VISIBLE);
            tv_appInfo_subscription_text.setVisibility(View.VISIBLE);
        } else {
            tv_appInfo_subscription_text.setVisibility(View.GONE);
            ll_extra_abonnement_claim.setVisibility(View.GONE);
        }

        btn_claim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When Additional_subscription_userid is empty, the claim page opens at
                // Additional_subscription alone. Otherwise the URL is Additional_subscription,
                // then Additional_subscription_userid, then the user id stored by getUserDetail.
                if (CoreConstant.Additional_subscription_userid.equals("")) {

                    webview_call("webview", "" + CoreConstant.Additional_subscription);

                } else {
                    webview_call("webview", CoreConstant.Additional_subscription + CoreConstant.Additional_subscription_userid + SharedPreferenceManager.getUserID(getActivity().getApplicationContext()));
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Handles only the close, privacy and terms views, which get this listener in
        // onCreateView. Clicks from other views do nothing.
        int id = v.getId();
        if (id == R.id.x_close) {
            remove_fragment_back();
        } else if (id == R.id.tv_privacy) {
            webview_call("webview", CoreConstant.Privacy_url);
        } else if (id == R.id.tv_term_of_use) {
            webview_call("webview", CoreConstant.Term_and_condition_url);
        }
    }

    private void remove_fragment_back() {
        // Removes this fragment in a new transaction. The removal then triggers onDestroyView,
        // which notifies the host and may finish the settings activity.
        getActivity().getSupportFragmentManager().beginTransaction().remove(Subscribe_Dailog.this).commit();
    }

    /**
     * Opens WebActivity with the mode string, the URL and the background and text colours from
     * resources as extras.
     */
    private void webview_call(String loadWebUrl, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("loadWebUrl", loadWebUrl);
        intent.putExtra("url", url);
        intent.putExtra("color", context.getResources().getColor(R.color.webview_bg_color));
        intent.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
        startActivity(intent);
    }

    /**
     * Draws the rows again from the cached list, so server-side changes show only after
     * set_personal_offer delivers a new list. A null cache does nothing, because
     * onSubscriptionLoaded ignores null.
     */
    void reloadSubsription(){
        Log.d("billing", "reloadSubsription: ");
        onSubscriptionLoaded(subscriptions_list);
    }

    @Override
    public void onSubscriptionLoaded(final List<SubscriptionDto> subscriptions) {
        if (subscriptions != null) {
            subscriptions_list = subscriptions;
            try {
                ll_login_subscription.removeAllViews();
            } catch (Exception e) {
            }
            Log.d("mytag", "onSubscriptionLoaded: SIZE:" + subscriptions.size());
            active_subscriptions = "";
            for (int i = 0; i < subscriptions.size(); i++) {
                if (!isNewSubscriptionUI) {
                    SubsciptionUIwithDescription(subscriptions.get(i), i);
                } else {
                    SubsciptionUIwithoutDescription(subscriptions.get(i), i);
                }
            }
            tv_active_sub.setText(active_subscriptions);
            Log.d("mytag", "onSubscriptionLoaded:active_subscriptions: " + active_subscriptions + " Subscriptions::" + subscriptions.size());
            // The global switch hides or shows the whole subscription section after the rows are
            // built.
            if (!CoreConstant.LoginScreen_Showsection_subscriptions) {
                ll_login_subscription.setVisibility(View.GONE);
            } else {
                ll_login_subscription.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onActiveSubscriptionLoaded(List<ActiveSubscriptionDTO> subscriptions) {
        Log.d("mytag", "onActiveSubscriptionLoaded: SIZE:" + subscriptions);
        if (subscriptions != null) {
            active_subscriptions_list = subscriptions;
            Log.d("mytag", "onActiveSubscriptionLoaded: SIZE:" + subscriptions.size());
            for (int i = 0; i < active_subscriptions_list.size(); i++) {
                active_subscriptions = active_subscriptions + active_subscriptions_list.get(i).subscription.subscriptionTitle + "\n\n";
                Log.d("mytag", "onActiveSubscriptionLoaded: active_subscriptions: " + active_subscriptions);
            }
            tv_active_sub.setText(active_subscriptions);
            Log.d("mytag", "onActiveSubscriptionLoaded: active_subscriptions: " + active_subscriptions + " Subscriptions::" + subscriptions.size());
            if (!CoreConstant.LoginScreen_Showsection_subscriptions) {
                ll_login_subscription.setVisibility(View.GONE);
            } else {
                ll_login_subscription.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds one row of the new layout. Its button shows the price for buying, or the active label
     * and colour for a subscription in use. Tapping an unused subscription starts checkPurchases.
     * Tapping one in use only shows an alert.
     */
    private void SubsciptionUIwithoutDescription(final SubscriptionDto subscription, final int i) {
        Log.d("mytag", "SubsciptionUIwithoutDescription: ");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.subscrption_row_layout_new, null);
        TextView tv_subscription_title = (TextView) view.findViewById(R.id.tv_subscription_title);
        TextView tv_subscription_period = (TextView) view.findViewById(R.id.tv_subscription_period);
        Button btn_subscription = (Button) view.findViewById(R.id.btn_subscription);

        float price = subscription.price;
        String subscriptionPeriod = getSubscriptionPeriod(subscription.dateType, subscription.length);
        // String.valueOf on the float price prints Java's float form. For example, a price of 5
        // shows as the buy word, the currency sign and 5.0.
        String subscribeButtonText = getResources().getString(R.string.buy) + " " + getResources().getString(R.string.currency_sign) + " " + String.valueOf(price);
        tv_subscription_title.setText(subscription.subscriptionTitle);
        tv_subscription_period.setText(subscriptionPeriod);
        if (subscription.isInUse) {
            btn_subscription.setText(getResources().getString(R.string.actief));
            btn_subscription.setBackgroundColor(getResources().getColor(R.color.sub_active_color));
            active_subscriptions = active_subscriptions + subscription.subscriptionTitle + "\n\n";
            Log.d("mytag", "SubsciptionUIwithoutDescription: active_subscriptions: " + active_subscriptions);
        } else {
            btn_subscription.setText(subscribeButtonText);
        }
        // The tag holds the row index, but the click handler uses the captured subscription and
        // index directly.
        btn_subscription.setTag(i);
        btn_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int pos = (int) v.getTag();
                Log.e("subscription", "id ==" + subscription.subscriptionId);
                if (!subscription.isInUse) {
                    checkPurchases(subscription, i);
                } else {
                    CommonUtility.showAlert(getContext(), getString(R.string.actief_alert_title), getString(R.string.actief_alert_msg));
                }
            }
        });
        ll_login_subscription.addView(view);
    }

    /**
     * Maps dateType 0 to 3 to days, weeks, month and year, and puts the length in front. For
     * example, (2, 3) gives "3 " plus the month string. An unknown type leaves str empty, giving
     * "3 " with a trailing space.
     */
    private String getSubscriptionPeriod(int date_type, int length) {
        String str = "";
        switch (date_type) {
            case 0:
                str = getResources().getString(R.string.days);
                break;
            case 1:
                str = getResources().getString(R.string.weeks);
                break;
            case 2:
                str = getResources().getString(R.string.month);
                break;
            case 3:
                str = getResources().getString(R.string.year);
                break;

        }

        return length + " " + str;
    }

    /**
     * Builds one row of the legacy layout with a scrollable description. Its button shows buy or
     * the active state. The price goes in the title rather than on the button, and the click rules
     * match the new layout.
     */
    private void SubsciptionUIwithDescription(final SubscriptionDto subscriptionObj, final int i) {
        Log.d("mytag", "SubsciptionUIwithDescription: ");
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_subscription_layout, null);
        TextView tv_subscription_title = (TextView) view.findViewById(R.id.tv_sub_title);
        TextView tv_sub_description = (TextView) view.findViewById(R.id.tv_subscription_text);
        Button btn_subscription = (Button) view.findViewById(R.id.btn_login_subscription);

        float price = subscriptionObj.price;
        tv_sub_description.setMovementMethod(new ScrollingMovementMethod());
        if (subscriptionObj.isInUse) {
            btn_subscription.setText(getResources().getString(R.string.actief));
            btn_subscription.setBackgroundColor(getResources().getColor(R.color.sub_active_color));
        } else {
            btn_subscription.setText(getResources().getString(R.string.buy));
        }


        // A price of exactly zero shows the title followed by "(0.00)". Any other price is wrapped
        // in the bracket strings with the currency sign. For example, 4.99 becomes the title, the
        // left bracket, the sign, " 4.99" and the right bracket.
        if (price == 0.0f) {
            tv_subscription_title.setText(subscriptionObj.subscriptionTitle + " (0.00)");
        } else {
            tv_subscription_title.setText(subscriptionObj.subscriptionTitle + " " + getResources().getString(R.string.sub_title_bow_left) + getActivity().getString(R.string.currency_sign) + " " + price + getResources().getString(R.string.sub_title_bow_right));
        }
        tv_sub_description.setText(subscriptionObj.description);

        btn_subscription.setTag(i);
        btn_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                Log.e("subscription", "id ==" + subscriptionObj.subscriptionId);
                if (!subscriptionObj.isInUse) {
                    checkPurchases(subscriptionObj, i);
                } else {
                    CommonUtility.showAlert(getContext(), getString(R.string.actief_alert_title), getString(R.string.actief_alert_msg));
                }

            }
        });
        ll_login_subscription.addView(view);
    }

    @Override
    public void onSubscribeAlertClicked(SubscriptionDto subscription, String orderId, String token) {
        Log.d("billing", "onSubscribeAlertClicked: ");

        if (orderId != null && token != null) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Long option_id = 0l;

                if (subscription.options != null && subscription.options.size() > 0) {
                    option_id = Long.valueOf(subscription.options.get(0).id);
                } else {
                    option_id = Long.valueOf(subscription.subscriptionId);
                }
                String url = CoreApiConstants.getMagazineSubscribeUrl(getActivity(), Core.getInstance().getCoreSetup().getVariableStoreMainKey(), subscription.subscriptionId, option_id, orderId, token);
                Log.e("billing", "=====> " + url);
                // The server reply arrives in onMagazineSubscribed. set_personal_offer then asks
                // for a fresh list, so the in-use flags can update.
                Subscription.subscribeMagazine(url, this);
                set_personal_offer();
            } else {
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.no_internet_title), getActivity().getString(R.string.no_internet_message));
            }
        }
    }

    @Override
    public void onMagazineSubscribed(LoginDto loginDTO) {
        // Redraws from the cached list before looking at the reply, so the rows are rebuilt even
        // when the reply is null or its status is false. The toast appears only on a true status.
        reloadSubsription();
        if (loginDTO != null) {
            if (loginDTO.status) {
                CommonUtility.showToast(getActivity(), getResources().getString(R.string.magazine_is_subscribed));
            }
        }
    }

    public void checkPurchases(final SubscriptionDto subscription, int position) {
        // Each click builds a new billing client with this fragment as its purchase listener and
        // stores it in the static field. The already-owned path in onPurchasesUpdated also reads
        // the client from that field.
        CoreKIWIActivity.billingClient = BillingClient.newBuilder(getActivity()).enablePendingPurchases().setListener(this).build();
        CoreKIWIActivity.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The product key and chosen subscription are saved only after setup succeeds.
                // handleSingleSubscription then matches purchases against that key. On failure a
                // toast shows the result's debug message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    PRODUCT_ID = subscription.inAppKey;
                    subscriptionDto = subscription;
                    Log.d("billing", "onBillingSetupFinished: InAPPKey:: " + subscription.inAppKey);
                    billingHelper.initiateSubsctiptions(getActivity(), CoreKIWIActivity.billingClient, String.valueOf(subscription.inAppKey));
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), getResources().getString(R.string.error) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Log.d("billing", "onPurchasesUpdated: Subscribe Dialog ");
        try {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                if (context !=null) {
                    if(purchases != null) {
                        subscriptionDto = handleSingleSubscription((Activity) context, purchases,subscriptionDto,CoreKIWIActivity.billingClient);
                    }
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // The query asks for in-app product purchases. Its listener handles the returned
                // list and ignores the handleSingleSubscription result, so the subscriptionDto
                // field is not changed on this path.
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
                CoreKIWIActivity.billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, final List<Purchase> purchases) {
                        if (purchases.size() > 0) {
                            try {
                                Log.d("billing", "onQueryPurchasesResponse: alreadyPurchases:: " + purchases.size());
                                if (context != null) {
                                    handleSingleSubscription((Activity) context, purchases,subscriptionDto,CoreKIWIActivity.billingClient);
                                    // The alert carries the order id and token of the first
                                    // returned purchase, so the server registration in
                                    // onSubscribeAlertClicked has values even for an earlier
                                    // purchase.
                                    CommonUtility.showAlert(context, context.getString(R.string.purchase_error_title), context.getString(R.string.already_owned), Subscribe_Dailog.this, null, purchases.get(0).getOrderId(), purchases.get(0).getPurchaseToken());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("billing", "onPurchasesUpdated: EXCC: " + e);
                            }
                        }
                    }
                });
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (context != null) {
                    Toast.makeText(context, context.getResources().getString(R.string.purchase_canceled), Toast.LENGTH_SHORT).show();
                }
                Log.d("billing", "onPurchasesUpdated: Subscribe Dialog  Result Cancel..");
            } else {
                if (context != null) {
                    Toast.makeText(context, getResources().getString(R.string.error) + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
                Log.d("billing", "onPurchasesUpdated: Error..!");
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            Log.d("billing", "onPurchasesUpdated: EXC:: " + e);
        }

    }

    /**
     * Shows the success, retry or already-owned alert for MAGAZINE_PURCHASED, ERROR_CANCELLED or
     * ERROR_ALREADY_OWNED. Each alert passes the subscription, order id and token, so
     * onSubscribeAlertClicked can use them.
     */
    @Override
    public void onPurchaseFinished(Object object, SubscriptionDto subscriptionDto,
                                   int response, String orderId, String token) {

        switch (response) {
            case MAGAZINE_PURCHASED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_success_title), getActivity().getString(R.string.purchase_success_message), this, subscriptionDto, orderId, token);
                break;
            case ERROR_CANCELLED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_error_title), getActivity().getString(R.string.try_again_message), this, subscriptionDto, orderId, token);
                break;
            case ERROR_ALREADY_OWNED:
                CommonUtility.showAlert(getActivity(), getActivity().getString(R.string.purchase_error_title), getActivity().getString(R.string.already_owned), this, subscriptionDto, orderId, token);
                break;
        }
    }
    /**
     * Walks the purchases and compares the first product id of each with the subscription's
     * inAppKey. This local PRODUCT_ID hides the field of the same name. The first match in the
     * PURCHASED state ends the walk and returns the subscription. An unacknowledged purchase is
     * acknowledged first and shows the success alert; an acknowledged one shows the already-owned
     * alert. Matches that are PENDING or UNSPECIFIED only show a toast, and the walk goes on.
     * Without a PURCHASED match the result is null.
     */
    public SubscriptionDto handleSingleSubscription(Activity context, List<Purchase> purchases, SubscriptionDto subscriptionDto, BillingClient billingClient) {
        Log.d("billing", "handleSinglePurchases: ");
        String PRODUCT_ID = "";
        // A null subscription leaves the key empty, so only a purchase whose first product id is
        // an empty string could match.
        if(subscriptionDto != null){
            PRODUCT_ID = subscriptionDto.inAppKey;
        }
        Log.d("billing", "handleSingleSubscription: purchases:" + purchases);
        for (final Purchase purchase : purchases) {
            if (PRODUCT_ID.equals((purchase.getProducts().get(0))) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                if (!purchase.isAcknowledged()) {
                    Log.d("billing", "handleSinglePurchases: Not Ack ");
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                    // Anonymous classes can capture only final or effectively final locals, so the
                    // arguments are copied here for the acknowledge callback.
                    final List<Purchase> finalPurchases = purchases;
                    final Activity finalcontext = context;
                    final SubscriptionDto finalSubscriptionDto = subscriptionDto;
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // The success alert is posted through runOnUiThread so the view work
                            // runs on the main thread. Its order id and token come from the first
                            // entry of the purchase list.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                try {
                                    if (finalcontext != null) {
                                        finalcontext.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                CommonUtility.showAlert(finalcontext, finalcontext.getString(R.string.purchase_success_title), finalcontext.getString(R.string.purchase_success_message), Subscribe_Dailog.this, finalSubscriptionDto, finalPurchases.get(0).getOrderId(), finalPurchases.get(0).getPurchaseToken());
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d("billing", "onAcknowledgePurchaseResponse: EXC:" + e);
                                }
                                Log.d("billing", "onAcknowledgePurchaseResponse: OK..");
                            } else {
                                Log.d("billing", "onAcknowledgePurchaseResponse: Not OK ");
                            }

                        }
                    });
                    // Returns as soon as acknowledgement is requested, without waiting for its
                    // result. A failed acknowledgement only logs.
                    return subscriptionDto;
                } else {
                    if (context != null) {
                        // An acknowledged purchase means the user already owns it. The
                        // already-owned alert still passes the order id and token, so the server
                        // registration can run again.
                        Toast.makeText(context, context.getResources().getString(R.string.item_purchased), Toast.LENGTH_SHORT).show();
                        Log.d("billing", "handleSinglePurchases: ITEM SUBSCRIBED... ");
                        final List<Purchase> finalPurchases = purchases;
                        final Activity finalcontext = context;
                        final SubscriptionDto finalSubscriptionDto = subscriptionDto;
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtility.showAlert(finalcontext, finalcontext.getString(R.string.purchase_error_title), finalcontext.getString(R.string.already_owned), Subscribe_Dailog.this, finalSubscriptionDto, finalPurchases.get(0).getOrderId(), finalPurchases.get(0).getPurchaseToken());
                            }
                        });
                    }
                    return subscriptionDto;
                }

            } else if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(context, context.getResources().getString(R.string.purchase_pending), Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase is Pending. Please complete Transaction.. ");
            } else if (PRODUCT_ID.equals(purchase.getProducts().get(0)) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                Toast.makeText(context, context.getResources().getString(R.string.purchase_status_unknown), Toast.LENGTH_SHORT).show();
                Log.d("billing", "Purchase Status Unknown ");
            }
        }
        return null;
    }
    /**
     * Both helpers load the typeface from the app's assets on each call, using fontsList[0] for
     * regular and fontsList[1] for bold.
     */
    private void textRegular(TextView textview) {
        textview.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    private void textBold(TextView textview) {
        textview.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is logged on every resume, so returning from WebActivity logs it again.
        recordScreenView();
    }

    private void recordScreenView() {
        // When enabled, logs a SCREEN_VIEW event with a fixed screen name and this class's simple
        // name as the screen class.
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            //Record your screen name
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Subscriptions Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is set as soon as the fragment attaches, before onCreateView, so it is ready
        // for callbacks arriving after the view exists.
        this.context = context;
    }
}
