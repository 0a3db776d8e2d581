/*
 * Shows a full-screen dialog menu that holds either a service and settings section or an account
 * section, picked by the "isAccount" argument. Most taps are passed to the hosting activity as
 * string keys through OnOptionClickListener. onAttach requires the host to implement that
 * listener. onCreateView then reads the arguments, binds the views, sets row visibility from
 * KIWIConstants flags and the stored login state, shows the app version, and starts a background
 * category fetch when online. That fetch fills the static pushFilterArray and
 * CoreConstant.categories together. onResume re-applies visibility and may record an analytics
 * screen view.
 */
package com.jaldatix.storyboardKIWI;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Service_Screen_Dialog;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

/**
 * Acts as its own click listener for every menu row and as the callback target for the
 * contact-settings load started in contactInformation.
 */
public class ServiceAndSettingFragment extends DialogFragment implements View.OnClickListener, Settings.OnSettingContactLoadedListener {

    /**
     * Set in onCreateDialog and refreshed from getDialog() in onStart, so both window-sizing steps
     * work on the same dialog.
     */
    private Dialog dialog;
    /**
     * Settings rows. Each is registered with this fragment in initAllComponents and matched by
     * view id in onClick.
     */
    private LinearLayout ll_reading_mode,ll_delete_downloads,ll_setup_push_noti,ll_repair_purchases,ll_rate_app,ll_terms_conditions;
    /**
     * Account rows shown only in account mode. Three of them are also hidden for logged-out users
     * by setComponentsVisibility.
     */
    private LinearLayout ll_login_account,ll_account_information,ll_my_sub,ll_personal_offer,ll_claim_menu;
    /**
     * Content rows of the account section. Their visibility depends only on flags, not on login
     * state.
     */
    private LinearLayout ll_my_downloads,ll_my_fav_editions,ll_highlighted_editions,ll_my_fav_articles,ll_my_fav_pages;
    /**
     * ll_servie_setting wraps the whole settings section and is toggled against ll_account_menu.
     * The other rows here are service entries handled in onClick.
     */
    private LinearLayout ll_servie_setting,ll_info_sliders,ll_contact_info,ll_faq,ll_contact_us;
    /**
     * Section containers and titles. They are shown or hidden as a group, not clicked.
     */
    private LinearLayout ll_setting_title,ll_account_menu,ll_login_hide,ll_my_acc_title;

    /**
     * Label of the login row. It switches between the log-in and log-out strings according to the
     * stored login state.
     */
    private TextView tv_login;

    /**
     * Row labels restyled by textRegular or textBold when manual fonts are enabled.
     */
    private TextView tv_reading_mode,tv_delete_downloads,tv_setup_push_noti,tv_service_repair_purchances,tv_rate_app,tv_terms_of_service;
    private TextView tv_account_info,tv_account_claim,tv_my_subscriptions,tv_my_highlight_account,tv_my_personal_offer_account;
    private TextView tv_my_downloads,tv_my_fav_editions,tv_my_fav_articles, tv_my_fav_pages;
    private TextView setting_service_title;
    private TextView tv_service_title,tv_my_account_service_title;
    private TextView tv_frequently_asked,tv_service_contact_details,tv_contact_us,tv_show_info_sliders;
    private TextView tv_powered_by,tv_version_name;

    private Button btn_close_services;
    private View layout_2;
    /**
     * Progress dialog created once in initAllComponents. It is shown while contact settings load
     * and dismissed in onSettingContactLoaded.
     */
    Dialog myLoader;
    ImageButton ib_back_service;
    private CoreSetup setup;

    ImageView iv_login;

    /**
     * Custom fonts are applied only when this flag is true and fontsList is non-empty. textRegular
     * reads index 0 and textBold reads index 1, so the list needs two entries whenever the flag is
     * on.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    /**
     * Read from the "isAccount" argument. When true, setComponentsVisibility shows the account
     * section instead of the settings section.
     */
    private boolean isAccount = false;
    /**
     * Copied from the "isLoggedIn" argument and logged. setComponentsVisibility declares its own
     * local of the same name from SharedPreferenceManager, and that local drives the row
     * visibility.
     */
    private boolean isLoggedIn = false;

    /**
     * Applies the full-screen style before the dialog exists, because DialogFragment reads the
     * style when it builds the dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fetches the core setup from the Core singleton before the superclass restores state.
        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.full_screen_dialog);
    }

    /**
     * Binds the host activity as mCallback. A host that does not implement OnOptionClickListener
     * fails here with a ClassCastException instead of on the first tap.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mCallback = (OnOptionClickListener) context;
        } catch (Exception ex) {
            throw new ClassCastException(context.toString()
                    + " must implement SettingOptionsFragment.OnOptionClickListener");
        }
    }
    /**
     * Inflates the menu layout, decides the mode from the arguments, then fills and wires the
     * views.
     */
    @SuppressLint("ResourceType")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout_2 = inflater.inflate(R.layout.service_setting_new_layout, container, false);

        // getBoolean returns false for a missing key, so absent arguments give the settings menu
        // with a logged-out argument value.
        if (getArguments() != null) {
            Bundle bundle = this.getArguments();
            isAccount = bundle.getBoolean("isAccount");
            isLoggedIn = bundle.getBoolean("isLoggedIn");
            Log.d("mytag", "isAccount: " + isAccount);
            Log.d("mytag", "isLoggedIn: " + isLoggedIn);
        }

        // initAllComponents must run first, because getVersionDetails writes into tv_version_name,
        // which is only bound there.
        initAllComponents();
        getVersionDetails();
        getData();

        return layout_2;
    }

    /**
     * Reads versionName from the package manager for this app's own package and appends it to the
     * localized "version" string. For example, versionName "3.2" gives "<version> 3.2".
     */
    private void getVersionDetails() {

        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            tv_version_name.setText(getResources().getString(R.string.version) + " " + version);
            Log.d("mytag", "getVersionDetails: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog without a title, with the keyboard hidden and outside touches ignored. It
     * asks for a full-screen window.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Keeps the soft keyboard closed when the menu opens, since the menu has no text input.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Prevents an outside tap from closing the menu. The menu closes through its own controls.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    /**
     * Runs after onActivityCreated in the lifecycle. Because this step comes last, the dialog ends
     * at full width and full height on every start.
     */
    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (null != dialog) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Sizes the window by device type. A tablet gets a fixed width of 1000 pixels with height
     * fitted to content; a phone gets full width with fitted height. onStart then resizes it to
     * full screen.
     */
    @Override
    public void onActivityCreated(Bundle arguments) {
        super.onActivityCreated(arguments);
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            // Repeats the outside-touch rule on the dialog actually attached to this fragment.
            getDialog().setCanceledOnTouchOutside(false);
            if (CommonUtility.isTablet(getActivity())) {
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;

                // set the newly determined dimensions on the dialog
                window.setLayout(1000, height);
            } else {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Binds every view from layout_2, registers the row click listeners, applies visibility,
     * creates the loader, applies fonts and wires the back button. It must run after layout_2 is
     * inflated.
     */
    private void initAllComponents() {

        ll_contact_info = (LinearLayout) layout_2.findViewById(R.id.ll_contact_info);
        ll_faq = (LinearLayout) layout_2.findViewById(R.id.ll_faq);
        ll_contact_us = (LinearLayout) layout_2.findViewById(R.id.ll_contact_us);
        ll_info_sliders = (LinearLayout) layout_2.findViewById(R.id.ll_info_sliders);
        ll_reading_mode = (LinearLayout) layout_2.findViewById(R.id.ll_reading_mode);
        ll_delete_downloads = (LinearLayout) layout_2.findViewById(R.id.ll_delete_downloads);
        ll_setup_push_noti = (LinearLayout) layout_2.findViewById(R.id.ll_setup_push_noti);
        ll_repair_purchases = (LinearLayout) layout_2.findViewById(R.id.ll_repair_purchases);
        ll_rate_app = (LinearLayout) layout_2.findViewById(R.id.ll_rate_app);
        ll_terms_conditions = (LinearLayout) layout_2.findViewById(R.id.ll_terms_conditions);
        ll_servie_setting = (LinearLayout) layout_2.findViewById(R.id.ll_servie_setting);
        ll_account_menu = (LinearLayout) layout_2.findViewById(R.id.ll_account_menu);
        ll_login_account = (LinearLayout) layout_2.findViewById(R.id.ll_login_account);
        ll_my_acc_title = (LinearLayout) layout_2.findViewById(R.id.ll_my_acc_title);
        ll_login_hide = (LinearLayout) layout_2.findViewById(R.id.ll_login_hide);
        ll_my_downloads = (LinearLayout) layout_2.findViewById(R.id.ll_my_downloads);
        ll_my_fav_editions = (LinearLayout) layout_2.findViewById(R.id.ll_my_fav_editions);
        ll_highlighted_editions = (LinearLayout) layout_2.findViewById(R.id.ll_highlighted_editions);
        ll_my_fav_articles = (LinearLayout) layout_2.findViewById(R.id.ll_my_fav_articles);
        ll_my_fav_pages = (LinearLayout) layout_2.findViewById(R.id.ll_my_fav_pages);
        ll_personal_offer = (LinearLayout) layout_2.findViewById(R.id.ll_personal_offer);
        ll_my_sub = (LinearLayout) layout_2.findViewById(R.id.ll_my_sub);
        ll_claim_menu = (LinearLayout) layout_2.findViewById(R.id.ll_claim_menu);
        ll_account_information = (LinearLayout) layout_2.findViewById(R.id.ll_account_information);
        ll_setting_title = (LinearLayout) layout_2.findViewById(R.id.ll_setting_title);
        iv_login = (ImageView) layout_2.findViewById(R.id.iv_login);
        ib_back_service = (ImageButton) layout_2.findViewById(R.id.ib_back_service);
        tv_login = (TextView) layout_2.findViewById(R.id.tv_login);
        tv_service_title = (TextView) layout_2.findViewById(R.id.tv_service_title);
        tv_version_name = (TextView) layout_2.findViewById(R.id.tv_version_name);
        tv_account_claim = (TextView) layout_2.findViewById(R.id.tv_account_claim);
        tv_account_info = (TextView) layout_2.findViewById(R.id.tv_account_info);
        tv_contact_us = (TextView) layout_2.findViewById(R.id.tv_contact_us);
        tv_service_contact_details = (TextView) layout_2.findViewById(R.id.tv_service_contact_details);
        tv_frequently_asked = (TextView) layout_2.findViewById(R.id.tv_frequently_asked);
        tv_show_info_sliders = (TextView) layout_2.findViewById(R.id.tv_show_info_sliders);
        setting_service_title = (TextView) layout_2.findViewById(R.id.setting_service_title);
        tv_reading_mode = (TextView) layout_2.findViewById(R.id.tv_reading_mode);
        tv_delete_downloads = (TextView) layout_2.findViewById(R.id.tv_delete_downloads);
        tv_setup_push_noti = (TextView) layout_2.findViewById(R.id.tv_setup_push_noti);
        tv_service_repair_purchances = (TextView) layout_2.findViewById(R.id.tv_service_repair_purchances);
        tv_rate_app = (TextView) layout_2.findViewById(R.id.tv_rate_app);
        tv_terms_of_service = (TextView) layout_2.findViewById(R.id.tv_terms_of_service);
        tv_my_downloads = (TextView) layout_2.findViewById(R.id.tv_my_downloads);
        tv_my_fav_editions = (TextView) layout_2.findViewById(R.id.tv_my_fav_editions);
        tv_my_highlight_account = (TextView) layout_2.findViewById(R.id.tv_my_highlight_account);
        tv_my_fav_articles = (TextView) layout_2.findViewById(R.id.tv_my_fav_articles);
        tv_my_fav_pages = (TextView) layout_2.findViewById(R.id.tv_my_fav_pages);
        tv_my_account_service_title = (TextView) layout_2.findViewById(R.id.tv_my_account_service_title);
        tv_account_info = (TextView) layout_2.findViewById(R.id.tv_account_info);
        tv_account_claim = (TextView) layout_2.findViewById(R.id.tv_account_claim);
        tv_my_subscriptions = (TextView) layout_2.findViewById(R.id.tv_my_subscriptions);
        tv_my_personal_offer_account = (TextView) layout_2.findViewById(R.id.tv_my_personal_offer_account);
        tv_powered_by = (TextView) layout_2.findViewById(R.id.tv_powered_by);

        // Every clickable row goes to onClick, which tells rows apart by id. A row added to the
        // layout needs both a registration here and a branch there.
        ll_contact_info.setOnClickListener(this);
        ll_faq.setOnClickListener(this);
        ll_contact_us.setOnClickListener(this);
        ll_info_sliders.setOnClickListener(this);
        ll_reading_mode.setOnClickListener(this);
        ll_delete_downloads.setOnClickListener(this);
        ll_setup_push_noti.setOnClickListener(this);
        ll_repair_purchases.setOnClickListener(this);
        ll_rate_app.setOnClickListener(this);
        ll_terms_conditions.setOnClickListener(this);
        ll_login_account.setOnClickListener(this);
        ll_my_downloads.setOnClickListener(this);
        ll_my_fav_editions.setOnClickListener(this);
        ll_highlighted_editions.setOnClickListener(this);
        ll_my_fav_articles.setOnClickListener(this);
        ll_personal_offer.setOnClickListener(this);
        ll_my_sub.setOnClickListener(this);
        ll_claim_menu.setOnClickListener(this);
        ll_my_fav_pages.setOnClickListener(this);
        ll_account_information.setOnClickListener(this);

        // Visibility is set only after all rows are bound, because setComponentsVisibility touches
        // nearly every one of them.
        setComponentsVisibility();

        // The loader is created now but only shown when a contact-settings request starts. Tapping
        // outside it cancels it.
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.setCanceledOnTouchOutside(true);

        // With manual fonts enabled, section titles get the bold font (index 1) and the other
        // labels get the regular font (index 0).
        if (fontChangeManual&&( fontsList.length>0)) {
            textRegular(tv_login);
            textRegular(tv_version_name);
            textBold(tv_service_title);
            textRegular(tv_service_contact_details);
            textRegular(tv_frequently_asked);
            textRegular(tv_contact_us);
            textRegular(tv_show_info_sliders);
            textBold(setting_service_title);
            textRegular(tv_reading_mode);
            textRegular(tv_delete_downloads);
            textRegular(tv_setup_push_noti);
            textRegular(tv_service_repair_purchances);
            textRegular(tv_rate_app);
            textRegular(tv_terms_of_service);
            textRegular(tv_my_downloads);
            textRegular(tv_my_fav_editions);
            textRegular(tv_my_highlight_account);
            textRegular(tv_my_fav_articles);
            textRegular(tv_my_fav_pages);
            textBold(tv_my_account_service_title);
            textRegular(tv_account_info);
            textRegular(tv_account_claim);
            textRegular(tv_my_subscriptions);
            textRegular(tv_my_personal_offer_account);
            textRegular(tv_powered_by);
        }

        // The back button finishes the whole host activity, not just this dialog.
        ib_back_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    /**
     * Loads the typeface at asset path fontsList[0] and applies it. A new Typeface is created on
     * every call.
     */
    private void textRegular(TextView textView) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        textView.setTypeface(tf);
    }

    /**
     * Same as textRegular but uses the second asset path, fontsList[1], for titles.
     */
    private void textBold(TextView textView) {
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        textView.setTypeface(tf);
    }

    /**
     * Derives the visibility of every row and title from KIWIConstants flags, the mode and the
     * stored login state. It is called from initAllComponents and again on every onResume.
     */
    private void setComponentsVisibility() {

        Log.d("mytag", "setComponentsVisibility: ");

        // Login state comes from shared preferences, so a login or logout done in another screen
        // shows up here on the next resume.
        boolean isLoggedIn = SharedPreferenceManager.loggedIn(getActivity());
        if (isLoggedIn) {
            // A logged-in user sees the log-out text and icon. Otherwise the row offers log-in.
            // The row sends "logout" to the host in both cases.
            tv_login.setText(getResources().getString(R.string.log_out));
            iv_login.setImageDrawable(getResources().getDrawable(R.drawable.log_out));
        } else {
            tv_login.setText(getResources().getString(R.string.login_acc));
            iv_login.setImageDrawable(getResources().getDrawable(R.drawable.log_in));
        }

        // A build flag can remove the login row entirely, whatever the login state.
        if (KIWIConstants.disableLoginInAccountMenu) {
            ll_login_account.setVisibility(View.GONE);
        } else {
            ll_login_account.setVisibility(View.VISIBLE);
        }

        Log.d("mytag", "initAllComponents: isAcc " + isAccount);

        if (CommonUtility.isTablet(getActivity())) {
            ib_back_service.setVisibility(View.VISIBLE);
        } else {
            ib_back_service.setVisibility(View.VISIBLE);
        }

        // Sets each row from its flag first. The account branch below can then hide some of those
        // rows again for logged-out users.
        checkMenuVisiblity();

        // Account mode shows only the account section and uses the alternate account title.
        // Settings mode does the reverse.
        if (isAccount) {

            ll_account_menu.setVisibility(View.VISIBLE);
            ll_servie_setting.setVisibility(View.GONE);
            tv_service_title.setText(getResources().getString(R.string.account_menu_alternate));

            // Logged-out users lose account info, subscriptions and personal offers even if their
            // flags are on. For example, with showAccountInfoMenu true, checkMenuVisiblity shows
            // ll_account_information and then this branch hides it.
            if (!isLoggedIn) {
                ll_account_information.setVisibility(View.GONE);
                ll_my_sub.setVisibility(View.GONE);
                ll_personal_offer.setVisibility(View.GONE);

            } else {
                checkMenuVisiblity();
            }

        } else {

            ll_account_menu.setVisibility(View.GONE);
            ll_servie_setting.setVisibility(View.VISIBLE);
            tv_service_title.setText(getResources().getString(R.string.service_menu_alternate));

        }

        // Hides the settings title when all six settings rows are disabled by flag, so an empty
        // heading is not shown.
        if (!KIWIConstants.showReadingModeSettingMenu
                &&
                !KIWIConstants.showDeleteDownloadsSettingMenu
                &&
                !KIWIConstants.showPushNotificationsSettingMenu
                &&
                !KIWIConstants.showRestorePurchasesSettingMenu
                &&
                !KIWIConstants.showRateAppsSettingMenu
                &&
                !KIWIConstants.showTermsOfServiceSettingMenu) {
            ll_setting_title.setVisibility(View.GONE);
        }

        // Hides the account title when all four account-only flags are off. If some are on but
        // claim is off, the title is shown only to logged-in users. If claim is on, it is always
        // shown, because the claim row stays visible when logged out.
        if (!KIWIConstants.showAccountInfoMenu&&
                !KIWIConstants.showMySubscriptionAccountMenu&&
                !KIWIConstants.showMyPersonalOffersAccountMenu
                &&
                !KIWIConstants.showClaimAccountMenu ) {
            ll_my_acc_title.setVisibility(View.GONE);
            Log.d("mytag", "setComponentsVisibility: ll_my_acc_title GONE");
        } else {

            if (!KIWIConstants.showClaimAccountMenu) {

                if (!isLoggedIn) {
                    ll_my_acc_title.setVisibility(View.GONE);

                } else {
                    ll_my_acc_title.setVisibility(View.VISIBLE);
                }

            } else {
                ll_my_acc_title.setVisibility(View.VISIBLE);
            }

            Log.d("mytag", "setComponentsVisibility: ll_my_acc_title VISIBLE");
        }

    }

    /**
     * Maps each row to one flag: VISIBLE when the flag is true, GONE when false. Both states are
     * always set, so calling it again restores rows hidden earlier by the login branch.
     */
    private void checkMenuVisiblity() {

        if (KIWIConstants.showMyDownloadsAccountMenu) {
            ll_my_downloads.setVisibility(View.VISIBLE);
        } else {
            ll_my_downloads.setVisibility(View.GONE);
        }

        if (KIWIConstants.showMyFavoriteEditionsAccountMenu) {
            ll_my_fav_editions.setVisibility(View.VISIBLE);
        } else {
            ll_my_fav_editions.setVisibility(View.GONE);
        }

        if (KIWIConstants.showMyFavoriteArticlesAccountMenu) {
            ll_my_fav_articles.setVisibility(View.VISIBLE);
        } else {
            ll_my_fav_articles.setVisibility(View.GONE);
        }

        if (KIWIConstants.showMyFavoritePagesAccountMenu) {
            ll_my_fav_pages.setVisibility(View.VISIBLE);
        } else {
            ll_my_fav_pages.setVisibility(View.GONE);
        }

        if (KIWIConstants.showAccountInfoMenu) {
            ll_account_information.setVisibility(View.VISIBLE);
        } else {
            ll_account_information.setVisibility(View.GONE);
        }

        if (KIWIConstants.showMySubscriptionAccountMenu) {
            ll_my_sub.setVisibility(View.VISIBLE);
        } else {
            ll_my_sub.setVisibility(View.GONE);
        }

        if (KIWIConstants.showClaimAccountMenu) {
            ll_claim_menu.setVisibility(View.VISIBLE);
        } else {
            ll_claim_menu.setVisibility(View.GONE);
        }

        if (KIWIConstants.showMyPersonalOffersAccountMenu) {
            ll_personal_offer.setVisibility(View.VISIBLE);
        } else {
            ll_personal_offer.setVisibility(View.GONE);
        }

        if (KIWIConstants.showContactInfoServiceMenu) {
            ll_contact_info.setVisibility(View.VISIBLE);
        } else {
            ll_contact_info.setVisibility(View.GONE);
        }

        if (KIWIConstants.showFAQServiceMenu) {
            ll_faq.setVisibility(View.VISIBLE);
        } else {
            ll_faq.setVisibility(View.GONE);
        }

        if (KIWIConstants.showContactUsMenu) {
            ll_contact_us.setVisibility(View.VISIBLE);
        } else {
            ll_contact_us.setVisibility(View.GONE);
        }

        if (KIWIConstants.showInfoSlidersMenu) {
            ll_info_sliders.setVisibility(View.VISIBLE);
        } else {
            ll_info_sliders.setVisibility(View.GONE);
        }

        if (KIWIConstants.showReadingModeSettingMenu) {
            ll_reading_mode.setVisibility(View.VISIBLE);
        } else {
            ll_reading_mode.setVisibility(View.GONE);
        }

        if (KIWIConstants.showDeleteDownloadsSettingMenu) {
            ll_delete_downloads.setVisibility(View.VISIBLE);
        } else {
            ll_delete_downloads.setVisibility(View.GONE);
        }

        if (KIWIConstants.showPushNotificationsSettingMenu) {
            ll_setup_push_noti.setVisibility(View.VISIBLE);
        } else {
            ll_setup_push_noti.setVisibility(View.GONE);
        }

        if (KIWIConstants.showRestorePurchasesSettingMenu) {
            ll_repair_purchases.setVisibility(View.VISIBLE);
        } else {
            ll_repair_purchases.setVisibility(View.GONE);
        }

        if (KIWIConstants.showRateAppsSettingMenu) {
            ll_rate_app.setVisibility(View.VISIBLE);
        } else {
            ll_rate_app.setVisibility(View.GONE);
        }

        if (KIWIConstants.showTermsOfServiceSettingMenu) {
            ll_terms_conditions.setVisibility(View.VISIBLE);
        } else {
            ll_terms_conditions.setVisibility(View.GONE);
        }

        // The highlighted-editions row follows ReaderConstants.showHighlightOptions rather than a
        // KIWIConstants flag.
        if (ReaderConstants.showHighlightOptions) {
            ll_highlighted_editions.setVisibility(View.VISIBLE);
        } else {
            ll_highlighted_editions.setVisibility(View.GONE);
        }

    }

    /**
     * Dispatches a row tap by view id. Most rows send a fixed key to the host through mCallback.
     * Contact us starts ContactUsActivity, info sliders loads intro images, and rate app opens
     * RateAppNewDialog. Each branch then highlights the tapped row within its own section.
     */
    @Override
    public void onClick(View v) {

        // Any Exception from a branch, including one thrown by the host callback, is logged here
        // instead of propagating out of the click handler.
        try {
            int id = v.getId();

            if (id == R.id.ll_contact_info) {

                mCallback.onOptionSelected("contact_info");
                // The tapped row goes first and gets the gray highlight. The other nine settings
                // rows follow and are reset to the border drawable.
                setCheckedItemService(ll_contact_info,ll_faq,ll_contact_us,ll_info_sliders,ll_reading_mode,ll_delete_downloads,ll_setup_push_noti,ll_repair_purchases,ll_rate_app,ll_terms_conditions);

            } else if (id == R.id.ll_faq) {
                mCallback.onOptionSelected("faq");
                setCheckedItemService(ll_faq,ll_contact_info,ll_contact_us,ll_info_sliders,ll_reading_mode,ll_delete_downloads,ll_setup_push_noti,ll_repair_purchases,ll_rate_app,ll_terms_conditions);

            } else if (id == R.id.ll_contact_us) {
                startActivity(new Intent(getActivity(), ContactUsActivity.class));
                setCheckedItemService(ll_contact_us,ll_faq,ll_contact_info,ll_info_sliders,ll_reading_mode,ll_delete_downloads,ll_setup_push_noti,ll_repair_purchases,ll_rate_app,ll_terms_conditions);

            } else if (id == R.id.ll_info_sliders) {
                showInfoSliders();
                setCheckedItemService(ll_info_sliders,ll_faq,ll_contact_info,ll_contact_us,ll_reading_mode,ll_delete_downloads,ll_setup_push_noti,ll_repair_purchases,ll_rate_app,ll_terms_conditions);

            } else if (id == R.id.ll_reading_mode) {

                mCallback.onOptionSelected("reading_mode");
                setCheckedItemService(ll_reading_mode,ll_faq,ll_contact_info,ll_contact_us,ll_info_sliders,ll_delete_downloads,ll_setup_push_noti,ll_repair_purchases,ll_rate_app,ll_terms_conditions);

            } else if (id == R.id.ll_delete_downloads) {

                mCallback.onOptionSelected("delete_downloads");
                setCheckedItemService(ll_delete_downloads,ll_faq,ll_contact_info,ll_contact_us,ll_info_sliders,ll_reading_mode,ll_setup_push_noti,ll_repair_purchases,ll_rate_app,ll_terms_conditions);

            } else if (id == R.id.ll_setup_push_noti) {

                mCallback.onOptionSelected("push_filter");
                setCheckedItemService(ll_setup_push_noti,ll_faq,ll_contact_info,ll_contact_us,ll_info_sliders,ll_reading_mode,ll_delete_downloads,ll_repair_purchases,ll_rate_app,ll_terms_conditions);

            } else if (id == R.id.ll_repair_purchases) {

                mCallback.onOptionSelected("restore_purchases");
                setCheckedItemService(ll_repair_purchases,ll_faq,ll_contact_info,ll_contact_us,ll_info_sliders,ll_reading_mode,ll_delete_downloads,ll_setup_push_noti,ll_rate_app,ll_terms_conditions);

            } else if (id == R.id.ll_rate_app) {

                // The rating dialog is shown in a new transaction on the activity's support
                // fragment manager under the tag "rate_new_dialog".
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                new RateAppNewDialog().show(fragmentTransaction, "rate_new_dialog");
                setCheckedItemService(ll_rate_app,ll_faq,ll_contact_info,ll_contact_us,ll_info_sliders,ll_reading_mode,ll_delete_downloads,ll_setup_push_noti,ll_repair_purchases,ll_terms_conditions);

            } else if (id == R.id.ll_terms_conditions) {

                mCallback.onOptionSelected("terms_service");
                setCheckedItemService(ll_terms_conditions,ll_faq,ll_contact_info,ll_contact_us,ll_info_sliders,ll_reading_mode,ll_delete_downloads,ll_setup_push_noti,ll_repair_purchases,ll_rate_app);

            // Setting Menu ends
            // My Account Menu starts
            } else if (id == R.id.ll_login_account) {

                // The login row always sends "logout". The host decides what to do from its own
                // view of the login state.
                mCallback.onOptionSelected("logout");
                // Account rows highlight through setCheckedItemAccount with the tapped row first,
                // the same way settings rows do.
                setCheckedItemAccount(ll_login_account,ll_my_downloads,ll_my_fav_editions,ll_highlighted_editions,ll_my_fav_articles,ll_my_fav_pages,ll_personal_offer,ll_my_sub,ll_account_information,ll_claim_menu);

            } else if (id == R.id.ll_my_downloads) {

                mCallback.onOptionSelected("my_downloads");
                setCheckedItemAccount(ll_my_downloads,ll_login_account,ll_my_fav_editions,ll_highlighted_editions,ll_my_fav_articles,ll_my_fav_pages,ll_personal_offer,ll_my_sub,ll_account_information,ll_claim_menu);

            } else if (id == R.id.ll_my_fav_editions) {

                mCallback.onOptionSelected("my_fav_editions");
                setCheckedItemAccount(ll_my_fav_editions,ll_login_account,ll_my_downloads,ll_highlighted_editions,ll_my_fav_articles,ll_my_fav_pages,ll_personal_offer,ll_my_sub,ll_account_information,ll_claim_menu);

            } else if (id == R.id.ll_highlighted_editions) {

                mCallback.onOptionSelected("highlighted_editions");
                setCheckedItemAccount(ll_highlighted_editions,ll_my_fav_editions,ll_login_account,ll_my_downloads,ll_my_fav_articles,ll_my_fav_pages,ll_personal_offer,ll_my_sub,ll_account_information,ll_claim_menu);

            } else if (id == R.id.ll_my_fav_articles) {

                mCallback.onOptionSelected("my_fav_articles");
                setCheckedItemAccount(ll_my_fav_articles,ll_login_account,ll_my_downloads,ll_highlighted_editions,ll_my_fav_editions,ll_my_fav_pages,ll_personal_offer,ll_my_sub,ll_account_information,ll_claim_menu);

            } else if (id == R.id.ll_my_fav_pages) {

                mCallback.onOptionSelected("my_fav_pages");
                setCheckedItemAccount(ll_my_fav_pages,ll_login_account,ll_my_downloads,ll_my_fav_editions,ll_highlighted_editions,ll_my_fav_articles,ll_personal_offer,ll_my_sub,ll_account_information,ll_claim_menu);

            } else if (id == R.id.ll_personal_offer) {

                mCallback.onOptionSelected("my_personal_offers");
                setCheckedItemAccount(ll_personal_offer,ll_login_account,ll_my_downloads,ll_highlighted_editions,ll_my_fav_editions,ll_my_fav_articles,ll_my_fav_pages,ll_my_sub,ll_account_information,ll_claim_menu);

            } else if (id == R.id.ll_my_sub) {

                mCallback.onOptionSelected("my_subscription");
                setCheckedItemAccount(ll_my_sub,ll_login_account,ll_my_downloads,ll_my_fav_editions,ll_highlighted_editions,ll_my_fav_articles,ll_my_fav_pages,ll_personal_offer,ll_account_information,ll_claim_menu);

            } else if (id == R.id.ll_claim_menu) {

                mCallback.onOptionSelected("claim_edition");
                setCheckedItemAccount(ll_claim_menu,ll_my_sub,ll_login_account,ll_my_downloads,ll_my_fav_editions,ll_highlighted_editions,ll_my_fav_articles,ll_my_fav_pages,ll_personal_offer,ll_account_information);

            } else if (id == R.id.ll_account_information) {

                mCallback.onOptionSelected("account_info");
                setCheckedItemAccount(ll_account_information,ll_login_account,ll_my_downloads,ll_my_fav_editions,ll_highlighted_editions,ll_my_fav_articles,ll_my_fav_pages,ll_personal_offer,ll_my_sub,ll_claim_menu);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onClick: ServiceSetting EXC: " + e);
        }
    }


    /**
     * Only position matters here. The first argument becomes gray and the other nine get
     * R.drawable.bottom_border. The parameter names hide the fields of the same name and do not
     * match the rows callers pass in later positions.
     */
    private void setCheckedItemService(LinearLayout ll_contact_info, LinearLayout ll_faq, LinearLayout ll_contact_us, LinearLayout ll_info_sliders, LinearLayout ll_reading_mode, LinearLayout ll_delete_downloads, LinearLayout ll_setup_push_noti, LinearLayout ll_repair_purchases, LinearLayout ll_rate_app, LinearLayout ll_terms_conditions) {

        ll_contact_info.setBackgroundColor(getResources().getColor(R.color.gray));
        ll_faq.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_contact_us.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_reading_mode.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_info_sliders.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_delete_downloads.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_setup_push_noti.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_repair_purchases.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_rate_app.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_terms_conditions.setBackground(getResources().getDrawable(R.drawable.bottom_border));

    }

    /**
     * Same scheme for the ten account rows: first argument gray, the rest bordered. The last
     * parameter receives ll_claim_menu or ll_account_information even though it is named like the
     * title.
     */
    private void setCheckedItemAccount(LinearLayout ll_login_account, LinearLayout ll_my_downloads, LinearLayout ll_my_fav_editions, LinearLayout ll_highlighted_editions, LinearLayout ll_my_fav_articles, LinearLayout ll_my_fav_pages, LinearLayout ll_personal_offer, LinearLayout ll_my_sub, LinearLayout ll_account_information, LinearLayout ll_my_acc_title) {

        ll_login_account.setBackgroundColor(getResources().getColor(R.color.gray));
        ll_my_downloads.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_my_fav_editions.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_highlighted_editions.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_my_fav_articles.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_my_fav_pages.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_personal_offer.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_my_sub.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_account_information.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        ll_my_acc_title.setBackground(getResources().getDrawable(R.drawable.bottom_border));

    }


    /**
     * Online, it either fetches contact HTML from the settings API or opens the configured contact
     * address directly in WebActivity. Offline, it shows the core no-internet alert.
     */
    private void contactInformation() {

        if(InternetUtility.isInternetAvailable(getActivity())) {
            //start opening article
            if(CoreConstant.Contact.isEmpty()){
                String url = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                Settings.startLoadingContact(url,this);
                if(myLoader!= null) {
                    myLoader.show();
                }
                Log.e("SSD", "onClick: " + url);
            }else if(CoreConstant.Contact.contains("https://api.kiosk.example/Articles.ashx?call=contact")){
                String url = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                Settings.startLoadingContact(url,this);
                if(myLoader!= null) {
                    myLoader.show();
                }
                Log.e("SSD", "onClick: " + url);
            }
            else {

                // Any other address is opened as a page, with "webview" as the load type.
                webview_call("webview",CoreConstant.Contact);
            }
        }else{
            CommonUtility.showAlert(getActivity(), getString(com.example.nmcore.R.string.no_internet_title), getString(com.example.nmcore.R.string.no_internet_message));
        }

    }



    /**
     * Passes 1 for a tablet and 0 otherwise to the intro-image URL. When the images arrive, it
     * starts OnboardingActivity with them under "images", including when the list is null.
     */
    private void showInfoSliders() {
        int isTablet = CommonUtility.isTablet(getContext()) ? 1 : 0;
        Article.startLoadingIntroScreenImages(CoreApiConstants.getIntroUrl(CoreConstant.storeKey, isTablet), new Article.OnIntroScreenLoaded() {
            @Override
            public void OnIntroScreenLoaded(ArrayList<String> images) {
                if(images != null) {
                    int size = images.size();
                }
                Intent i = new Intent(getContext(), OnboardingActivity.class);
                i.putStringArrayListExtra("images", images);
                startActivity(i);
            }
        });
    }

    /**
     * Fetches the store's categories from API_BASE_KIOSK +
     * "Categories.ashx?StoreKey=<storeKey>&Type=1" in a background task. When offline, nothing is
     * requested and earlier data stays.
     */
    public void getData() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            final String url = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=1";

            new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String response) {
                    // A null response leaves both shared category stores untouched.
                    if (response != null) {
                        try {
                            List<MagazineFilterDto> filterDtoList = Service_Screen_Dialog.parseFilterData(response);
                            if (filterDtoList != null) {
                                // CoreConstant.categories is reallocated to the new size and
                                // pushFilterArray is cleared, so both are rebuilt together in the
                                // same order. For example, three parsed categories give a
                                // three-entry array where categories[1] is the name of
                                // pushFilterArray.get(1).
                                CoreConstant.categories = new String[filterDtoList.size()]; //category list for indexes
                                pushFilterArray.clear();

                                for (int i = 0; i < filterDtoList.size(); i++) {
                                    pushFilterArray.add(filterDtoList.get(i) );
                                    CoreConstant.categories[i] = filterDtoList.get(i).Name;
                                }
                                Log.e("Service PushFilter", "onTaskComplete: pushFilterArray.size() : " + pushFilterArray.size());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).execute();
        }
    }


    /**
     * Opens WebActivity with the load type, the URL, and background and text colors resolved from
     * resource ids into color ints.
     */
    private void webview_call(String url_type, String url) {
        Intent i = new Intent(getActivity(), WebActivity.class);
        i.putExtra("loadWebUrl", url_type);
        i.putExtra("url",url);
        i.putExtra("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
        i.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
        startActivity(i);
    }

    /**
     * Dismisses the loader first, so it closes even when the result is null or empty and nothing
     * opens.
     */
    @Override
    public void onSettingContactLoaded(SettingsContactDto contacts) {
        if(myLoader != null){
            myLoader.dismiss();
        }

        if(contacts != null)
        {
            // Only non-empty contact HTML opens a page. An empty result closes the loader and does
            // nothing more.
            if(!contacts.contactOutput.equals(""))
            {
                Intent i = new Intent(getActivity(), WebActivity.class);
                i.putExtra("loadWebUrl", "contact");
                // Appends a style block sizing h2 headings to 22px on tablets and 14px on phones.
                // The HTML is sent under "contact" instead of a URL.
                if (CommonUtility.isTablet(getContext())) {
                    i.putExtra("contact", contacts.contactOutput + "<style>\n    h2{font-size: 22px;}\n    </style>");
                } else {
                    i.putExtra("contact", contacts.contactOutput + "<style>\n    h2{font-size: 14px;}\n    </style>");
                }

                i.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                i.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                startActivity(i);
            }
        }
    }


    /**
     * The host activity implements this. It receives keys such as "faq", "reading_mode", "logout"
     * or "account_info" and opens the matching screen.
     */
    interface OnOptionClickListener {
        public void onOptionSelected(String option);
    }

    /**
     * Set in onAttach. It is null until the fragment is attached, so onClick depends on attachment
     * having happened.
     */
    private  ServiceAndSettingFragment.OnOptionClickListener mCallback;

    /**
     * Re-applies visibility on every resume, so login changes made in screens opened from this
     * menu show when the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
        setComponentsVisibility();
        Log.d("mytag", "onResume: Setting Fragment " + ll_reading_mode.getBackground());
    }

    /**
     * Only when enableRecordScreen is set, it logs a Firebase SCREEN_VIEW with the name "Service
     * Setting Menu" and this class's simple name.
     */
    private void recordScreenView() {

        if (KIWIConstants.enableRecordScreen) {

            FirebaseAnalytics analytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Service Setting Menu");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this.getClass().getSimpleName());
            analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");

        }
    }

    /**
     * Static, so the category list outlives each fragment instance. getData replaces its contents
     * only after a successful parse.
     */
    public static ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();
}
