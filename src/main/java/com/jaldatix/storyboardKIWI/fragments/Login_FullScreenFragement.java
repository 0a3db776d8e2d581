/*
 * Account screen shown as a full-screen dialog fragment. It shows the signed-in user's email, last
 * login time, subscription title, app version code and device model, plus a row of personal-offer
 * magazines, and it offers web pages, password change, account deletion and logout. onCreateView
 * binds the views through initview and picks a layout mode from the arguments in setVisibility.
 * When a network is available it then starts three background loads whose callbacks fill the
 * screen: user details, personal offers and subscriptions. Logout clears cookies and stored
 * credentials, can show a confirmation dialog, closes the screen, then notifies up to three logout
 * callbacks and signs out of the provider stored as the login type. Account deletion is a two-step
 * server exchange: a request, then a confirmation code typed into a dialog.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.SubscriptionDto;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.store.Store;
import com.ee.jaldatix.core.dto.store.StoreDto;
import com.ee.jaldatix.core.interfaces.OnPurchaseFinishListener;
import com.ee.jaldatix.core.interfaces.OnSubscribeAlertClickListener;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.GetPriceService;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.CoreKIWIActivity;
import com.jaldatix.storyboardKIWI.RegisterActivity;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.model.ResultModel;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;
import com.jaldatix.storyboardKIWI.utility.ValidationLib;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;
import nl.jaldatix.network.APIClientWithCookies;
import nl.jaldatix.tagmanager.TagManagerUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hosts other than ServiceAndSettingActivity and SettingServicesDetailActivity must implement
 * Mylogin_dialog, MicrosoftInterfaceListener and GoogleInterfaceListener, because onCreateView and
 * initview cast the activity to each of them. Any other host gets a ClassCastException. The Store
 * and Subscription loaders, the purchase flow and the purchase alert report back to this fragment
 * through the listener interfaces it implements.
 */
public class Login_FullScreenFragement extends DialogFragment implements View.OnClickListener,
        Store.OnPersonalListListener, Store.OnlastAddedListener, Subscription.OnSubscriptionLoadedListener, OnPurchaseFinishListener, OnSubscribeAlertClickListener, Subscription.OnMagazineSubscribeListener {

    //region declaration

    SPLib spLib;

    /**
     * Purchase status codes matched in onPurchaseFinished. Each picks the alert that is shown; any
     * other status shows nothing.
     */
    public static final int MAGAZINE_PURCHASED = 0;
    public static final int ERROR_CANCELLED = 1;
    public static final int ERROR_ALREADY_OWNED = 7;

    private final int RC_REQUEST = 10001;
    ImageButton btn_back_login;
    private View view;
    View view_acc_delete;
    private LinearLayout ll_logout_bottom;
    /**
     * Host to notify when this view is torn down. It stays null when the host is one of the two
     * settings activities, and then onDestroyView reports nothing.
     */
    private Mylogin_dialog mListener;
    private TextView login_username, subscription_text, additional_subscription, push_filter, support, tv_privacy, version, device_info,
            tv_term_of_use, x_close, logout, login_change_pass, txtmore, last_logged, tv_service_title;
    private TextView subscription_title, suscribir, refresh_subs;
    private TextView tv_change_pass, tv_delete_account, tv_delete_account2, tv_user_email;
    TextView lastlogTitle, tv_user_email_title;
    private Button btn_logout;
    private LinearLayout ll_sub_menu, sub_big_linearLayout, ll_account_info, ll_login_subscription, ll_my_account_details, ll_my_personal_offer;
    LinearLayout ll_login_top, ll_acc_info_top;

    LayoutInflater inflater;
    private Context context;
    /**
     * When the font flag is on, textRegular applies the asset path at fontsList[0] and textBold
     * the one at fontsList[1], so the list is read by position.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    /**
     * Screen mode flags read from the arguments in onCreateView. setVisibility, set_personal_data
     * and call_magazinedetail branch on them. At most one becomes true, because the argument keys
     * are checked with else-if.
     */
    private boolean isFromAccountLogoutMenu = false;
    private boolean isFromAccountPersonalOffers = false;

    /**
     * Page size for the personal-offers row. With more than 8 offers the first page shows more - 1
     * = 7 cards plus a 'more' tile, and each later page adds up to 7 more. With 8 or fewer, all
     * are shown and no tile is added.
     */
    private int more = 8;
    /**
     * Set by logoutSection so that onDestroyView reports OnCloseDialog(true, true) instead of
     * (false, false).
     */
    private boolean logout_success = false;
    /**
     * True from onCreateView until the next onResume, which reads it to skip the detach/attach
     * rebuild for a view that was just built.
     */
    private boolean viewJustCreated = false;

    /**
     * Counters for the ids given to generated offer cards. Each card increments both before use,
     * so the first card's label gets id 100001 and its background image 110001. setValidText later
     * finds those views again by these ids through the activity.
     */
    private int Count = 100000;
    private int imgCount = 110000;
    /**
     * Downloaded magazines read from local storage; setValidText checks a magazine id against this
     * list. A null read becomes an empty list, so it is never null once onCreateView has run.
     */
    private List<MagazineDetailDto> previouslyDownloadedMagazines;
    /**
     * Progress dialog shown in onCreateView. It is dismissed only by onSubscriptionLoaded or by a
     * touch outside it.
     */
    private Dialog myLoader;
    private MagazineDetailDto purchaseMagazineDTO;
    /**
     * Recorded by launchSubscriptionFlow together with the purchase listener below.
     */
    private SubscriptionDto magazineSubscription;
    /**
     * Last list delivered to onSubscriptionLoaded. reloadSubsription replays it after a subscribe
     * call returns.
     */
    private List<SubscriptionDto> subscriptions_list;
    private OnPurchaseFinishListener purchaseListener = null;
    /**
     * Notified in logoutCallbacks after a logout. Any of them may be null, and all are null when
     * the no-argument constructor is used.
     */
    CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack magazineDetailFragmentKIWIOnLogoutDoneCallBack,
            homeFragmentKIWIOnLogoutDoneCallBack,
            editiesFragmentKIWIOnLogoutDoneCallBack;
    /**
     * Provider sign-out hooks cast from the host in initview. They stay null for the two settings
     * activities, and logoutCallbacks checks for that before calling them.
     */
    private MicrosoftInterfaceListener microListner;
    private GoogleInterfaceListener gListner;
    private String subscrription_text_string = "";

    //endregion

    public Login_FullScreenFragement() {
    }

    /**
     * Stores the three logout callbacks. When Android recreates a fragment from saved state it
     * calls the no-argument constructor, so these are set only on instances built with this one.
     */
    public Login_FullScreenFragement(CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack callBack,
                                     CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack callBack2,
                                     CoreKIWIActivity.MagazineDetailFragmentKIWIOnLogoutDoneCallBack callBack3) {
        this.magazineDetailFragmentKIWIOnLogoutDoneCallBack = callBack;
        this.homeFragmentKIWIOnLogoutDoneCallBack = callBack2;
        this.editiesFragmentKIWIOnLogoutDoneCallBack = callBack3;
    }

    /**
     * Applies the language code saved in SharedPreferenceManager to this fragment's resources, so
     * strings read afterwards come from that locale. That includes the text of the layout inflated
     * next. Any exception is printed and the current configuration is kept.
     */
    private void setLocale() {
        try {
            String locale = SharedPreferenceManager.get_language(getActivity());
            Log.e("MDFK", "set_language: " + locale);
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            Locale lc = new Locale(locale);
            config.setLocale(lc);
            resources.updateConfiguration(config, resources.getDisplayMetrics());

            Resources res = getResources();
            Configuration conf = res.getConfiguration();
            Locale loc = new Locale(locale);
            conf.setLocale(loc);
            res.updateConfiguration(conf, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //region onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data.getStringExtra("result").equals("1")) {
            } else {
            }
        }
    }
    //endregion

    //region onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The locale must be set before inflating, or the layout's text would resolve in the
        // previous language.
        setLocale();
        view = inflater.inflate(R.layout.fragment_fullscreenlogin, container, false);
        viewJustCreated = true;
        Log.e("MyAccount ", "active");
        // The loader stays up until onSubscriptionLoaded dismisses it. With no network that load
        // never starts, so only a touch outside the dialog closes it.
        myLoader = ReaderConstants.showDialog(getActivity());
        myLoader.show();
        myLoader.setCanceledOnTouchOutside(true);
        context = getActivity();
        // initview binds every view field and creates spLib. setVisibility, the listeners below
        // and the getUserDetail callback all depend on it running first.
        initview();

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Only one key is honoured: when isFromAccountLogoutMenu is present, the
            // personal-offer flag is not read even if it is also supplied.
            if (bundle.containsKey("isFromAccountLogoutMenu")) {
                isFromAccountLogoutMenu = bundle.getBoolean("isFromAccountLogoutMenu");
                Log.d("mytag", "isFromAccount: " + isFromAccountLogoutMenu);
            } else if (bundle.containsKey("isFromAccountPersonalOffer")) {
                isFromAccountPersonalOffers = bundle.getBoolean("isFromAccountPersonalOffer");
                Log.d("mytag", "isFromAccountPersonalOffer: " + isFromAccountPersonalOffers);
            }
        }
        setVisibility();
        // The cast is skipped for the two settings activities, which leaves mListener null there.
        if (!(getActivity() instanceof ServiceAndSettingActivity) && !(getActivity() instanceof SettingServicesDetailActivity)) {
            mListener = (Mylogin_dialog) getActivity();
        }
        try {
            // Shows the integer versionCode, not the version name. If the lookup fails, the field
            // keeps its layout text.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int version_code = pInfo.versionCode;
            version.setText(String.valueOf(version_code));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        device_info.setText(manufacturer + " " + model);
        // Runs asynchronously. Its callback fills in the email, the last-logged time and the
        // subscription title later.
        getUserDetail();
        Log.d("mytag", "onCreateView: getIsLoggedinUrl::: " + CoreApiConstants.getIsLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext())));
        btn_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Loaded before set_personal_offer because setValidText, reached from the offer cards,
        // iterates this list.
        updatePreviouslyDownloadedMagazines();
        tv_privacy.setOnClickListener(this);
        tv_term_of_use.setOnClickListener(this);
        x_close.setOnClickListener(this);
        logout.setOnClickListener(this);
        login_change_pass.setOnClickListener(this);
        additional_subscription.setOnClickListener(this);
        refresh_subs.setOnClickListener(this);
        support.setOnClickListener(this);
        push_filter.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        tv_change_pass.setOnClickListener(this);
        tv_delete_account.setOnClickListener(this);
        tv_delete_account2.setOnClickListener(this);
        // Starts the personal-offer and subscription loaders; their results arrive in
        // onPersonaLsitloaded and onSubscriptionLoaded.
        set_personal_offer();//for personal offer

        TextView home_title = view.findViewById(R.id.home_title);
        TextView lastlog = view.findViewById(R.id.lastlog);
        TextView vers = view.findViewById(R.id.vers);
        TextView d_info = view.findViewById(R.id.d_info);
        // When the alternative login is on, the email and last-login rows and their titles are
        // hidden.
        if (KIWIConstants.ShowAlternativeLogin) {
            tv_user_email_title.setVisibility(View.GONE);
            lastlogTitle.setVisibility(View.GONE);
            tv_user_email.setVisibility(View.GONE);
            last_logged.setVisibility(View.GONE);
        }
        //font apply section
        if (fontChangeManual) {
            if (fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(x_close);
                    textRegular(login_username);
                    textRegular(additional_subscription);
                    textRegular(login_change_pass);
                    textRegular(support);
                    textRegular(push_filter);
                    textRegular(logout);
                    textRegular(home_title);
                    textRegular(lastlog);
                    textRegular(vers);
                    textRegular(d_info);
                    textRegular(subscription_title);
                    textRegular(suscribir);
                    textRegular(subscription_text);
                    textRegular(tv_privacy);
                    textRegular(tv_term_of_use);
                    textRegular(last_logged);
                    textRegular(version);
                    textRegular(device_info);
                    textRegular(tv_change_pass);
                    textRegular(tv_delete_account);
                    textRegular(tv_delete_account2);
                    textRegular(tv_user_email_title);
                    textRegular(tv_user_email);
                    textBold(tv_service_title);
                    textBold(btn_logout);
                } else {
                    textRegular(x_close);
                    textRegular(login_username);
                    textRegular(additional_subscription);
                    textRegular(login_change_pass);
                    textRegular(support);
                    textRegular(push_filter);
                    textRegular(logout);
                    textRegular(home_title);
                    textRegular(lastlog);
                    textRegular(vers);
                    textRegular(d_info);
                    textRegular(suscribir);
                    textRegular(subscription_text);
                    textRegular(tv_privacy);
                    textRegular(tv_term_of_use);
                    textBold(subscription_title);
                    textRegular(last_logged);
                    textRegular(version);
                    textRegular(device_info);
                    textRegular(tv_change_pass);
                    textRegular(tv_delete_account);
                    textRegular(tv_delete_account2);
                    textRegular(tv_user_email_title);
                    textRegular(tv_user_email);
                    textBold(tv_service_title);
                    textBold(btn_logout);
                }
            }
        }
        return view;
    }

    /**
     * Creates the Typeface from the asset again on every call, using the regular face at index 0.
     */
    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }


    /**
     * Reads fontsList[1], so the list must hold at least two entries when this is called.
     */
    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    //Update Local List
    private void updatePreviouslyDownloadedMagazines() {
        // Reads through the application context from Core rather than the activity. A null result
        // becomes an empty list.
        List<MagazineDetailDto> articles = FileUtility.getDownloadedMagazineList(Core.getInstance().getCoreSetup().getAppContext());
        previouslyDownloadedMagazines = articles == null ? new ArrayList<MagazineDetailDto>() : articles;
    }
    //endregion

    //region personal Offers
    //region initialize personal offer
    private void set_personal_offer() {
        // Without a network neither loader starts, and the offers row stays empty.
        if (InternetUtility.isInternetAvailable(getActivity())) {
            // The store list mode is turned into its lowercase string form and passed as the list
            // type in the personal list URL.
            String globalPersonalList = String.valueOf(CoreConstant.StoreListMode);
            Store.startLoadingPersonalThread(CoreApiConstants.getPesonlaListData(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), globalPersonalList.toLowerCase()), this);
            Subscription.startLoadingSubscriptionsThread(CoreApiConstants.getSubscriptionUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
                    CoreApiConstants.getDeviceId(getActivity())), this);
        }
    }
    //endregion

    //region getDownload Status
    private void checkDownloadingStatus(MagazineDetailDto magazineObj, TextView textview, TextView bg, ImageView iv, LinearLayout llv, RelativeLayout relativeLayout_item, int id, int imgid) {
        // Chooses how one offer card is labelled. A key 'magazine_<id>' in the download map means
        // a download is in progress; id 42, for example, looks for 'magazine_42' and the label
        // just reads downloading. Otherwise a known newPrice other than "-1" is used directly.
        // With no such price, the card is first labelled from the stored price and, when online,
        // relabelled once a fresh price arrives.
        HashMap downloadMagazineHashmap = FileUtility.getDownloadMagazineHashmap(Core.getInstance().getCoreSetup().getAppContext());
        if ((downloadMagazineHashmap != null) && (downloadMagazineHashmap.containsKey("magazine_" + magazineObj.id))) {
            textview.setText(R.string.downloading);
        } else if ((magazineObj.newPrice != null) && !magazineObj.newPrice.equals("-1")) {
            setValidText(magazineObj, true, textview, bg, iv, llv, relativeLayout_item, id, imgid);
        } else {
            setValidText(magazineObj, false, textview, bg, iv, llv, relativeLayout_item, id, imgid);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                getUpdatedPrice(magazineObj, textview, bg, iv, llv, relativeLayout_item, id, imgid);
            }
        }
    }

    /**
     * Asks GetPriceService for the price and gets the answer through a Messenger, on a Handler
     * bound to the calling thread, here the main thread. The reply bundle carries the updated
     * object and the two view ids. Its newPrice is copied onto the caller's object, so a later
     * checkDownloadingStatus takes the known-price path instead of fetching again.
     */
    private void getUpdatedPrice(final MagazineDetailDto magazineObj, final TextView textView, final TextView bg, final ImageView iv, final LinearLayout llv, final RelativeLayout relativeLayout_item, final int id, final int imgid) {
        Handler handler = new Handler() {
            public void handleMessage(Message message) {
                Bundle bundle = message.getData();
                MagazineDetailDto magazineDetailObj = (MagazineDetailDto) bundle.get("download_object");
                int id1 = bundle.getInt("id", -1);
                int imgid1 = bundle.getInt("imgid", -1);
                magazineObj.newPrice = magazineDetailObj.newPrice;
                setValidText(magazineDetailObj, true, textView, bg, iv, llv, relativeLayout_item, id1, imgid1);
            }
        };
        Intent getPriceIntent = new Intent(getActivity(), GetPriceService.class);
        getPriceIntent.putExtra("messenger", new Messenger(handler));
        getPriceIntent.putExtra("magazine_position", -1);
        getPriceIntent.putExtra("download_object", magazineObj);
        getPriceIntent.putExtra("id", id);
        getPriceIntent.putExtra("imgid", imgid);
        getActivity().startService(getPriceIntent);
    }

    //endregion

    //region SetValidText
    private void setValidText(final MagazineDetailDto magazineDetailObj, boolean newPriceFound, final TextView btn_download, TextView bg, final ImageView iv, LinearLayout llv, RelativeLayout relativeLayout_item, int id, int imgid) {
        // Price replies and loader callbacks can arrive after the fragment is detached;
        // getActivity() is then null and nothing is changed.
        if (getActivity() != null) {
            if (magazineDetailObj != null) {
                String magazineDirectoryPath = CoreConstant.getMagazineFolder(magazineDetailObj.id);
                // A downloaded magazine folder holds index.xml, <id>.pdf and version.txt; id 42,
                // for example, needs 42.pdf.
                File index_file = new File(magazineDirectoryPath + "/index.xml");
                File pdf_file = new File(magazineDirectoryPath + "/" + magazineDetailObj.id + ".pdf");
                File version_file = new File(magazineDirectoryPath + "/version.txt");
                // Re-reading the list when both files exist lets a download that just finished
                // count as downloaded.
                if (index_file.exists() && pdf_file.exists()) {
                    updatePreviouslyDownloadedMagazines();
                }
                boolean isMagazineDownloaded = false;
                if (previouslyDownloadedMagazines.size() > 0) {
                    for (MagazineDetailDto magazineObj : previouslyDownloadedMagazines) {
                        if (magazineDetailObj.id == magazineObj.id) {
                            isMagazineDownloaded = true;
                            break;
                        }
                    }
                }

                // A magazine counts as not downloaded when either file is missing or its id is
                // absent from the list. The read/update branch runs only when both checks pass.
                if (!(index_file.exists() && pdf_file.exists())
                        || !isMagazineDownloaded) {
                    String price = "";
                    // The fetched newPrice is shown only when validateAPIPrices is on. Otherwise,
                    // or when no new price was found, the stored price is used.
                    if (newPriceFound) {
                        if (!CoreConstant.validateAPIPrices) {
                            price = magazineDetailObj.price;
                        } else {
                            price = magazineDetailObj.newPrice;
                        }
                    } else {
                        price = magazineDetailObj.price;
                    }

                    // checkFree on the chosen price decides between the buy label and the download
                    // label.
                    if (!magazineDetailObj.checkFree(price)) {

                        TextView TV = getActivity().findViewById(id);
                        if (fontChangeManual) {
                            if (fontsList.length > 0) {
                                if (fontsList.length == 1) {
                                    textRegular(TV);
                                } else {
                                    textRegular(TV);
                                }
                            }
                        }
                        if (KIWIConstants.CoverMagazineName) {
                            if (!magazineDetailObj.title.isEmpty()) {
                                if (KIWIConstants.showMagazinecustomTitles) {
                                    // The title goes through setCustomTitle and is rendered as
                                    // HTML, coloured with the two custom title colour resources.
                                    String updatetitle = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                                    String primaryColor = getResources().getString(R.color.custom_title_color1);
                                    String secondaryColor = getResources().getString(R.color.custom_title_color2);
                                    String coloredHtml = CommonUtilityKIWI.getColorHTML(updatetitle, primaryColor, secondaryColor);
                                    if (TV != null) {
                                        TV.setText(Html.fromHtml(coloredHtml));
                                    } else {
                                        btn_download.setText(Html.fromHtml(coloredHtml));
                                    }

                                } else if (TV != null) {
                                    TV.setText(magazineDetailObj.title);
                                } else {
                                    btn_download.setText(magazineDetailObj.title);
                                }
                                Log.d("mytag", "setValidTextDetails: Buy showMagazinecustomTitles.....");

                            } else {
                                // An empty title falls back to the buy label, built as the buy
                                // text, a space, then the price with its currency.
                                price = CommonUtility.getPriceWithCurrency(price);
                                String custom_text = getString(R.string.kiwi_home_buy) + " " + price;
                                if (TV != null) {
                                    TV.setText(custom_text);
                                } else {
                                    btn_download.setText(custom_text);
                                }
                            }
                        } else if (TV != null) {
                            price = CommonUtility.getPriceWithCurrency(price);
                            String custom_text = getString(R.string.kiwi_home_buy) + " " + price;
                            TV.setText(custom_text);
                        } else {
                            price = CommonUtility.getPriceWithCurrency(price);
                            String custom_text = getString(R.string.kiwi_home_buy) + " " + price;
                            btn_download.setText(custom_text);
                        }
                    } else {
                        // Free magazine: the label is the title when CoverMagazineName is on,
                        // otherwise the download text.
                        TextView TV = getActivity().findViewById(id);
                        if (fontChangeManual) {
                            if (fontsList.length > 0) {
                                if (fontsList.length == 1) {
                                    textRegular(TV);
                                } else {
                                    textRegular(TV);
                                }
                            }
                        }

                        if (KIWIConstants.CoverMagazineName) {
                            if (!magazineDetailObj.title.isEmpty()) {
                                if (KIWIConstants.showMagazinecustomTitles) {
                                    String updatetitle = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                                    String primaryColor = getResources().getString(R.color.custom_title_color1);
                                    String secondaryColor = getResources().getString(R.color.custom_title_color2);
                                    String coloredHtml = CommonUtilityKIWI.getColorHTML(updatetitle, primaryColor, secondaryColor);
                                    if (TV != null) {
                                        TV.setText(Html.fromHtml(coloredHtml));
                                    } else {
                                        btn_download.setText(Html.fromHtml(coloredHtml));
                                    }

                                } else if (TV != null) {
                                    TV.setText(magazineDetailObj.title);
                                } else {
                                    btn_download.setText(magazineDetailObj.title);
                                }
                                Log.d("mytag", "setValidTextDetails: Download showMagazinecustomTitles.....");
                            }
                        } else {

                            if (TV != null) {

                                TV.setText(getString(R.string.download));
                            } else {
                                btn_download.setText(getString(R.string.download));

                            }
                        }

                    }
                } else {
                    // Downloaded case. version.txt holds a number that is trimmed and compared
                    // with the magazine's version. A file containing '3' and a newline gives 3, so
                    // version 3 shows read with the download colour and version 4 shows update
                    // with the update colour. Without the file the label is left as it was.
                    String updatedVersion = null;
                    if (version_file.exists()) {

                        updatedVersion = FileUtility.readFromFile(version_file);
                    }
                    if (updatedVersion != null) {
                        int currentVersion = Integer.parseInt(updatedVersion.trim());
                        if (magazineDetailObj.version == currentVersion) {
                            ImageView imgview = getActivity().findViewById(imgid);
                            TextView TV = getActivity().findViewById(id);
                            if (fontChangeManual) {
                                if (fontsList.length > 0) {
                                    if (fontsList.length == 1) {
                                        textRegular(TV);
                                    } else {
                                        textRegular(TV);
                                    }
                                }
                            }
                            if (KIWIConstants.CoverMagazineName) {
                                if (!magazineDetailObj.title.isEmpty()) {
                                    if (KIWIConstants.showMagazinecustomTitles) {

                                        String updatetitle = CommonUtilityKIWI.setCustomTitle(magazineDetailObj.title);
                                        String primaryColor = getResources().getString(R.color.custom_title_color1);
                                        String secondaryColor = getResources().getString(R.color.custom_title_color2);
                                        String coloredHtml = CommonUtilityKIWI.getColorHTML(updatetitle, primaryColor, secondaryColor);
                                        if (TV != null) {
                                            TV.setText(Html.fromHtml(coloredHtml));
                                        } else {
                                            btn_download.setText(Html.fromHtml(coloredHtml));
                                        }
                                    } else if (TV != null) {
                                        TV.setText(magazineDetailObj.title);
                                    } else {
                                        btn_download.setText(magazineDetailObj.title);
                                    }
                                    Log.d("mytag", "setValidText: Read showMagazinecustomTitles.....");

                                }
                            } else {
                                if (TV != null) {
                                    TV.setText(getString(R.string.read));
                                } else {
                                    btn_download.setText(getString(R.string.read));
                                }
                            }

                            // Tints the image found by id, or the passed image when that lookup
                            // returns null.
                            if (imgview != null) {
                                imgview.setColorFilter(getResources().getColor(R.color.download_color));
                            } else {
                                iv.setColorFilter(getResources().getColor(R.color.download_color));
                            }
                        } else {
                            ImageView imgview = getActivity().findViewById(imgid);
                            TextView TV = getActivity().findViewById(id);
                            if (fontChangeManual) {
                                if (fontsList.length > 0) {
                                    if (fontsList.length == 1) {
                                        textRegular(TV);
                                    } else {
                                        textRegular(TV);
                                    }
                                }
                            }
                            if (TV != null) {
                                TV.setText(getString(R.string.update));
                            } else {
                                btn_download.setText(getString(R.string.update));
                            }
                            if (imgview != null) {
                                imgview.setColorFilter(getResources().getColor(R.color.update_color));
                            } else {
                                iv.setColorFilter(getResources().getColor(R.color.update_color));
                            }
                        }
                    }
                }
                // The label is copied into the item's content description, which onClick compares
                // with the read text.
                relativeLayout_item.setContentDescription(btn_download.getText().toString());
                // PersonalOfferFragmentImageOnly hides the label area so that only the cover
                // shows.
                if (KIWIConstants.PersonalOfferFragmentImageOnly) {
                    relativeLayout_item.setVisibility(View.GONE);
                } else {
                    relativeLayout_item.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    //endregion
    //endregion

    //region GetUserDetail
    private void getUserDetail() {
        // Fetches the signed-in user from the logged-in URL when online; without a network the
        // fields keep their layout text. The callback checks getActivity() first, because it may
        // run after the fragment is detached, and catches any exception. It stores the user id and
        // caches the detail in the user-detail map keyed by this URL. It also writes the email to
        // spLib, then shows the email, last login time and subscription title.
        Log.d("mytag", "getUserDetail: MYACCOUNT ");
        try {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getActivity()));
                Log.e("logged", "getuser= " + getLoggedInUrl);
                Log.d("mytag", "getUserDetail: getLoggedInUrl:: " + getLoggedInUrl);
                Subscription.startLoadingUserDetailThread(getLoggedInUrl, new Subscription.OnUserDetailListener() {
                    @Override
                    public void onUserLoaded(UserDetailDto userInfo) {
                        try {
                            if (getActivity() != null) {

                                HashMap<String, UserDetailDto> userInfoHashmap = FileUtility.getUserDetailHashmap(getActivity());
                                if (userInfoHashmap == null) userInfoHashmap = new HashMap<>();
                                if (userInfo != null) {
                                    Log.d("mytag", "getUserDetail onUserLoaded:email: " + userInfo.email);
                                    Log.d("mytag", "getUserDetail onUserLoaded:firstName: " + userInfo.firstName);
                                    SharedPreferenceManager.storeUserID(getActivity(), userInfo.userId);
                                    userInfoHashmap.put(getLoggedInUrl, userInfo);
                                    FileUtility.addUserDetail(getActivity(), userInfoHashmap);
                                    login_username.setText(getResources().getString(R.string.logged_user, userInfo.email));
                                    spLib.sharedpreferences.edit().putString("user_email", userInfo.email).commit();
                                    Log.d("mytag", "getUserDetail onUserLoaded: Credentials:: " + spLib.getPref("user_email"));
                                    Log.d("mytag", "getUserDetail onUserLoaded: userInfo.email:: " + userInfo.email);
                                    tv_user_email.setText(spLib.getPref("user_email"));
                                    last_logged.setText(SharedPreferenceManager.getlast_logged(getActivity()));
                                    if (userInfo.subscription != null) {
                                        String sub_title = "";
                                        // Several subscriptions arrive as one ';'-separated title.
                                        // 'Basic;Extra', for example, is shown as Basic, a blank
                                        // line, then Extra.
                                        if (userInfo.subscription.subscriptionTitle.contains(";")) {
                                            sub_title = userInfo.subscription.subscriptionTitle.replace(";", "\n\n");
                                        } else {
                                            sub_title = userInfo.subscription.subscriptionTitle;
                                        }
                                        subscription_title.setText(sub_title);
                                    } else {
                                        // A null subscription shows the no-subscription text
                                        // instead.
                                        subscription_title.setText(getResources().getString(R.string.no_subscription_found));
                                    }
                                } else {
                                    Log.d("mytag", "getUserDetail onUserLoaded: UserInfo NULL.......");
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "getUserDetail onUserLoaded: EXC:" + e);
                        }
                    }
                });
            } else {
                Log.d("mytag", "getUserDetail: No internet");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region Init View
    private void initview() {

        if (!(getActivity() instanceof ServiceAndSettingActivity) && !(getActivity() instanceof SettingServicesDetailActivity)) {
            microListner = (MicrosoftInterfaceListener) getActivity();
            gListner = (GoogleInterfaceListener) getActivity();
        }
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        inflater = (LayoutInflater) getActivity().getSystemService(infService);
        last_logged = (TextView) view.findViewById(R.id.last_logged);
        tv_user_email_title = (TextView) view.findViewById(R.id.tv_user_email_title);
        lastlogTitle = (TextView) view.findViewById(R.id.lastlog);
        version  = (TextView) view.findViewById(R.id.version);
        device_info = (TextView) view.findViewById(R.id.device_info);
        tv_privacy = (TextView) view.findViewById(R.id.tv_privacy);
        tv_term_of_use = (TextView) view.findViewById(R.id.tv_term_of_use);
        x_close = (TextView) view.findViewById(R.id.x_close);
        login_username = (TextView) view.findViewById(R.id.login_username);
        logout = (TextView) view.findViewById(R.id.logout);
        login_change_pass = (TextView) view.findViewById(R.id.login_change_pass);
        tv_change_pass = (TextView) view.findViewById(R.id.tv_change_pass);
        //delete Account
        view_acc_delete = (View) view.findViewById(R.id.view_acc_delete);
        tv_delete_account = (TextView) view.findViewById(R.id.tv_delete_account);
        tv_delete_account2 = (TextView) view.findViewById(R.id.tv_delete_account2);

        refresh_subs = (TextView) view.findViewById(R.id.refresh_subs);
        subscription_title = (TextView) view.findViewById(R.id.subscription_title);
        ll_my_personal_offer = (LinearLayout) view.findViewById(R.id.main_personaloffer);
        additional_subscription = (TextView) view.findViewById(R.id.additional_subscription);
        support = (TextView) view.findViewById(R.id.support);
        push_filter = (TextView) view.findViewById(R.id.push_filter);
        subscription_text = (TextView) view.findViewById(R.id.subscription_text);

        ll_login_subscription = (LinearLayout) view.findViewById(R.id.ll_login_subscription);
        suscribir = (TextView) view.findViewById(R.id.suscribir);
        sub_big_linearLayout = (LinearLayout) view.findViewById(R.id.sub_big_linearLayout);
        ll_account_info = (LinearLayout) view.findViewById(R.id.ll_account_info);
        ll_my_account_details = (LinearLayout) view.findViewById(R.id.ll_my_account_details);
        ll_sub_menu = (LinearLayout) view.findViewById(R.id.ll_sub_menu);

        ll_logout_bottom = (LinearLayout) view.findViewById(R.id.ll_logout_bottom);
        tv_user_email = (TextView) view.findViewById(R.id.tv_user_email);
        tv_change_pass =  view.findViewById(R.id.tv_change_pass);
        btn_logout = view.findViewById(R.id.btn_logout);
        ll_login_top = view.findViewById(R.id.ll_login_top);
        btn_back_login = (ImageButton) view.findViewById(R.id.btn_back_login);
        ll_acc_info_top = view.findViewById(R.id.ll_acc_info_top);
        tv_service_title = view.findViewById(R.id.tv_service_title);

        spLib = new SPLib(getActivity());
        subscription_text.setMovementMethod(new ScrollingMovementMethod());
        // Both branches hide sub_big_linearLayout. With hideSuscriberInfo the heading shows the
        // subscription text, and SubscribeShowText off then clears it and hides the subscription
        // container too. Without hideSuscriberInfo, the heading and the container are hidden
        // outright.
        if (KIWIConstants.hideSuscriberInfo) {
            suscribir.setText(getResources().getString(R.string.subscription));
            if (!KIWIConstants.SubscribeShowText) {
                suscribir.setText("");
                ll_login_subscription.setVisibility(View.GONE);
            }
            sub_big_linearLayout.setVisibility(View.GONE);
            Log.e("MyAccount", "Hidden");
        } else {
            suscribir.setVisibility(View.GONE);
            sub_big_linearLayout.setVisibility(View.GONE);
            ll_login_subscription.setVisibility(View.GONE);
            Log.e("MyAccount", "Active");
        }
    }

    //endregion

    //region Set Visibility Options
    private void setVisibility() {
        // Logout-menu mode shows the top info and the bottom logout block and hides the detail
        // menu; other modes do the opposite. The personal-offers block runs afterwards and
        // overrides both, hiding everything except the offers container and the privacy link. The
        // remaining toggles follow KIWIConstants flags.
        if (isFromAccountLogoutMenu) {
            ll_acc_info_top.setVisibility(View.VISIBLE);
            ll_my_account_details.setVisibility(View.GONE);
            ll_account_info.setVisibility(View.VISIBLE);
            ll_logout_bottom.setVisibility(View.VISIBLE);
            // The back button shows only on phones; tablets hide it.
            if (CommonUtility.isTablet(getActivity())) {
                btn_back_login.setVisibility((View.GONE));
            } else {
                btn_back_login.setVisibility((View.VISIBLE));
            }
        } else {
            ll_acc_info_top.setVisibility(View.GONE);
            ll_my_account_details.setVisibility(View.VISIBLE);
            ll_account_info.setVisibility(View.VISIBLE);
            ll_logout_bottom.setVisibility(View.GONE);
        }
        if (isFromAccountPersonalOffers) {
            ll_my_account_details.setVisibility(View.VISIBLE);
            ll_sub_menu.setVisibility(View.GONE);
            ll_login_top.setVisibility(View.GONE);
            ll_my_personal_offer.setVisibility(View.VISIBLE);
            tv_privacy.setText(getResources().getString(R.string.privacy_policy));
            sub_big_linearLayout.setVisibility(View.GONE);
            ll_account_info.setVisibility(View.GONE);
            ll_acc_info_top.setVisibility(View.GONE);
        }

        if (!KIWIConstants.ChangePasswordShow)
            login_change_pass.setVisibility(View.GONE);
        else
            login_change_pass.setVisibility(View.VISIBLE);

        if (!KIWIConstants.ChangePasswordShow)
            tv_change_pass.setVisibility(View.GONE);
        else
            tv_change_pass.setVisibility(View.VISIBLE);
        if (KIWIConstants.SubscribeShowLogin)
            additional_subscription.setVisibility(View.VISIBLE);
        else
            additional_subscription.setVisibility(View.GONE);
        if (KIWIConstants.service_push_filter)
            push_filter.setVisibility(View.VISIBLE);
        else
            push_filter.setVisibility(View.GONE);
        if (KIWIConstants.RefreshSubsShowLogin)
            refresh_subs.setVisibility(View.VISIBLE);
        else
            refresh_subs.setVisibility(View.GONE);
    }
    //endregion

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id first, so fixed views never reach the tag branches
        // below. Offer cards carry a tag of the form '<index>,personal' and fall through to the
        // tag check.
        int clickedId = v.getId();
        if (clickedId == R.id.tv_privacy) {
            webview_call("webview", CoreConstant.Privacy_url);
        } else if (clickedId == R.id.tv_term_of_use) {
            webview_call("webview", CoreConstant.Term_and_condition_url);
        } else if (clickedId == R.id.additional_subscription) {
            Log.e("MyAccount", "additional_subscription: ");
            // When the user id parameter is configured, the URL is the base, then that parameter,
            // then the stored user id appended as plain text. With an empty parameter, only the
            // base is opened.
            if (CoreConstant.Additional_subscription_userid.equals("")) {
                webview_call("webview", CoreConstant.Additional_subscription + "");
            } else {
                String sub_url = CoreConstant.Additional_subscription + CoreConstant.Additional_subscription_userid +
                        SharedPreferenceManager.getUserID(getActivity().getApplicationContext());
                webview_call("webview", sub_url);
            }
        } else if (clickedId == R.id.support) {
            webview_call("webview", CoreConstant.Support);
        } else if (clickedId == R.id.push_filter) {
            ((CoreKIWIActivity) getActivity()).callFilter();
        } else if (clickedId == R.id.x_close) {
            getActivity().onBackPressed();
        } else if (clickedId == R.id.logout) {
            // With the alternative login, logout is handed to AlternativeLoginDialogFragment shown
            // as a dialog, with isLogout telling it to log out.
            if (KIWIConstants.ShowAlternativeLogin) {
                AlternativeLoginDialogFragment frag = new AlternativeLoginDialogFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle setFlag = new Bundle();
                setFlag.putBoolean("isDialog", true);
                setFlag.putBoolean("isLogout", true);
                frag.setArguments(setFlag);
                frag.show(ft, "alternate_login_dialog");
            } else
                logoutSection();
        } else if (clickedId == R.id.btn_logout) {
            // Here the same fragment is embedded in the host's container (isDialog false). Only
            // the two settings activities get it added; other hosts see no change.
            if (KIWIConstants.ShowAlternativeLogin) {
                AlternativeLoginDialogFragment frag = new AlternativeLoginDialogFragment();
                Bundle setFlag = new Bundle();
                setFlag.putBoolean("isDialog", false);
                setFlag.putBoolean("isLogout", true);
                frag.setArguments(setFlag);
                if (getActivity() instanceof ServiceAndSettingActivity) {
                    replaceFragments(frag, R.id.detailContainer);
                } else if (getActivity() instanceof SettingServicesDetailActivity) {
                    replaceFragments(frag, R.id.settingsContainer);
                }
            } else
                logoutSection();
        } else if (clickedId == R.id.login_change_pass) {
            Log.e("MyAccount", "login_change_pass: ");
            // Opens RegisterActivity on its change-password page and records a change-password
            // button event in the tag manager. The tv_change_pass branch below does the same.
            Intent intent = new Intent(context, RegisterActivity.class);
            intent.putExtra("loadWebUrl", "change_pass");
            intent.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
            startActivity(intent);
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
        } else if (clickedId == R.id.tv_change_pass) {
            Log.e("MyAccount", "tv_change_pass: ");
            Intent intent1 = new Intent(context, RegisterActivity.class);
            intent1.putExtra("loadWebUrl", "change_pass");
            intent1.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
            startActivity(intent1);
            TagManagerUtil.pushButton(Core.getInstance().getCoreSetup().getAppContext(), "changepassButton", "Change password");
        } else if (clickedId == R.id.tv_delete_account) {
            Log.d("myag", "onClick: tv_delete_account click loggedIn::..." + SharedPreferenceManager.loggedIn(getActivity()));
            // Confirming starts the first deletion step. deleteAccount sends the request and, on
            // success, opens the confirmation-code dialog.
            new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setTitle(context.getResources().getString(R.string.delete_account))
                    .setMessage(getResources().getString(R.string.delete_account_message))
                    .setPositiveButton(getResources().getString(R.string.ok_text),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    deleteAccount();
                                    dialog.dismiss();

                                }
                            })
                    .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else if (clickedId == R.id.tv_delete_account2) {
            Log.d("myag", "onClick: tv_delete_account2 click...");
            // Same confirmation with a different title. This one closes the dialog before sending
            // the request.
            new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setTitle(context.getResources().getString(R.string.delete_account2))
                    .setMessage(getResources().getString(R.string.delete_account_message))
                    .setPositiveButton(getResources().getString(R.string.ok_text),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    deleteAccount();

                                }
                            })
                    .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else if (clickedId == R.id.refresh_subs) {
            // Refreshing subscriptions is done by confirming and then running the full
            // logoutSection, which clears the local session.
            new AlertDialog.Builder(context)
                    .setCancelable(true)
                    .setMessage(getResources().getString(R.string.refresh_subs_message))
                    .setPositiveButton(getResources().getString(R.string.ok_text),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    logoutSection();
                                }
                            })
                    .create().show();
        } else if (v.getTag() != null && !v.getTag().equals("")) {
            // The tag format is '<position>,<kind>'. '3,personal' opens the detail for position 3
            // with isStore true and category 'personel'. A tag containing 'all' opens its position
            // with category 'all'.
            String tag_name = (String) v.getTag();
            if (tag_name.contains("all")) {
                call_magazinedetail(Integer.valueOf(((String) v.getTag()).split(",")[0]), 0, true, false, false, "all");
            } else if (tag_name.contains("personal")) {
                String[] args = ((String) v.getTag()).split(",");
                String position = args[0];
                String temp = args[1];
                String btn_text = String.valueOf(v.getContentDescription());
                List<StoreDto> stores = FileUtility.getStores(getActivity());
                call_magazinedetail(Integer.valueOf(position), 0, true, false, true, "personel");
            }
        } else {
            int magazinePosition = Integer.parseInt(((String) v.getTag()).split(",")[0]);
            String btn_text = String.valueOf(v.getContentDescription());
            if (btn_text.equals(getString(R.string.read))) {
                List<MagazineDetailDto> magazineArticles = FileUtility.getDownloadedMagazineList(getActivity());
                if (magazineArticles != null) {
                    CommonUtility.openMagazine(getActivity(), magazineArticles.get(magazinePosition).id, CoreConstant.getMagazineFolder(), "0");
                }
            }
        }
    }

    //region delet account
    private void deleteAccount() {
        try {
            String deviceId = CoreApiConstants.getDeviceId(getActivity());
            String store_key = CoreConstant.getAuthenticationStorekey();
            Log.d("mytag", "deleteAccount:device: " + deviceId + "\nstore_key::" + store_key);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Log.d("mytag", "deleteAccount: ");
                APIService service = APIClientWithCookies.getRetrofit().create(APIService.class);
                service.deleteAccount(store_key, "delete_request", deviceId).enqueue(new Callback<ResultModel>() {
                    @Override
                    public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                        if (response.isSuccessful()) {
                            ResultModel ms = response.body();
                            Log.d("mytag", "onResponse: deleteAccount: Status: " + ms.isStatus());
                            Log.d("mytag", "onResponse: deleteAccount: output: " + ms.getOutput());
                            if (ms.isStatus()) {
                                if (ms.getOutput().equals("1")) {
                                    deleteRequestSuccess();
                                } else {
                                    Toast.makeText(getActivity(), "Delete Account Error..!", Toast.LENGTH_SHORT).show();
                                    Log.d("mytag", "onResponse: deleteAccount:: Error..:");
                                }
                            } else {
                                Log.d("mytag", "onResponse: deleteAccount:: Status:" + ms.isStatus());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultModel> call, Throwable t) {
                        Log.d("mytag", "onFailure: deleteAccount EXC:" + t);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "deleteAccount:EXC: " + e);
        }
    }
    //endregion

    //region  delete account confirm
    private void deleteAccountConfirm(Dialog dialog, String confirmationCode) {
        try {
            String deviceId = CoreApiConstants.getDeviceId(getActivity());
            String store_key = CoreConstant.getAuthenticationStorekey();
            Log.d("mytag", "deleteAccountConfirm:device: " + deviceId + "\nstore_key::" + store_key);
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Log.d("mytag", "deleteAccountConfirm: ");
                APIService service = APIClientWithCookies.getRetrofit().create(APIService.class);
                service.deleteAccountConfirm(store_key, "delete_confirm", confirmationCode, deviceId).enqueue(new Callback<ResultModel>() {
                    @Override
                    public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                        if (response.isSuccessful()) {
                            ResultModel ms = response.body();
                            Log.d("mytag", "onResponse: deleteAccountConfirm: Status: " + ms.isStatus());
                            Log.d("mytag", "onResponse: deleteAccountConfirm: output: " + ms.getOutput());
                            if (ms.isStatus()) {
                                if (ms.getOutput().equals("1")) {
                                    //Account Deleted
                                    dialog.dismiss();
                                    Log.d("mytag", "onResponse: deleteAccountConfirm Account Deleted ");
                                    logoutSection();
                                } else {
                                    Log.d("mytag", "onResponse: deleteAccountConfirm:: Error..:");
                                    Toast.makeText(getActivity(), "Delete Account Error..!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Log.d("mytag", "onResponse: deleteAccountConfirm:: Status:" + ms.isStatus());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultModel> call, Throwable t) {
                        Log.d("mytag", "onFailure: deleteAccount EXC:" + t);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "deleteAccount:EXC: " + e);
        }
    }
    //endregion

    private void deleteRequestSuccess() {
        // Hides the delete entry and its divider once the request is accepted, then shows a dialog
        // that cannot be cancelled, so it closes only after a confirmed deletion. The submit
        // button sends the code only when ValidationLib accepts the field as filled; otherwise it
        // shows the empty-code message.
        tv_delete_account.setVisibility(View.GONE);
        view_acc_delete.setVisibility(View.GONE);
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.delete_account_confirmation_code_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        EditText et_delete_confirm_code = dialog.findViewById(R.id.et_delete_confirm_code);
        Button btn_delete_code_submit = dialog.findViewById(R.id.btn_delete_code_submit);
        btn_delete_code_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ValidationLib.isValidField(et_delete_confirm_code, getResources().getString(R.string.str_empty_code_error))) {
                    deleteAccountConfirm(dialog, et_delete_confirm_code.getText().toString());
                }
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void logoutSection() {
        Log.d("mytag", "logoutSection: Called COreKIW");
        // The server is told about the logout only when LogoutSetup is on. That call runs in the
        // background, and its result is only logged.
        if (CoreConstant.LogoutSetup) {
            String logout = CoreApiConstants.getlogoutUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), getActivity());
            Subscription.logoutcalling(logout, new Subscription.OnlogoutListener() {
                @Override
                public void onlogout() {
                    Log.e("Login_FullScreen", "Logout: " + logout);
                }
            });
        }

        // Local logout happens whatever the server answers. Installing a fresh default
        // CookieManager discards cookies held by the previous default handler, and stored
        // credentials and spLib preferences are then wiped.
        logout_success = true;
        CookieHandler.setDefault(new CookieManager());
        SharedPreferenceManager.clearCredentails(context);
        spLib.clearSharedPrefs();
        // With this flag on, the logout callbacks wait until the user presses a button in the
        // confirmation dialog.
        if (KIWIConstants.showLoginLogoutConfirmationMessage) {
            /**
             * Show Dialog on Logout
             * */
            showLogoutConfirmationMessage();
        } else {
            logoutCallbacks();
        }
    }

    private void showLogoutConfirmationMessage() {
        // The dialog is not cancellable, so one of its two buttons must be pressed. Both run the
        // logout callbacks and then close it.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.logout_confirmation_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ImageView btn_logout_close = dialog.findViewById(R.id.btn_logout_close);
        Button btn_logout_success = dialog.findViewById(R.id.btn_logout_success);
        btn_logout_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutCallbacks();
                dialog.dismiss();
            }
        });
        btn_logout_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutCallbacks();
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(800, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void logoutCallbacks() {
        // Closes this screen with a back press, then notifies each non-null logout callback. Each
        // call sits in its own try, so one that throws does not stop the others.
        getActivity().onBackPressed();

        if (magazineDetailFragmentKIWIOnLogoutDoneCallBack != null) {
            try {
                magazineDetailFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
            } catch (Exception e) {

            }
        }
        if (homeFragmentKIWIOnLogoutDoneCallBack != null) {
            try {
                homeFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
            } catch (Exception e) {

            }
        }
        if (editiesFragmentKIWIOnLogoutDoneCallBack != null) {
            try {
                editiesFragmentKIWIOnLogoutDoneCallBack.logoutSuccessFull();
            } catch (Exception e) {

            }
        }
        // Signs out of the provider stored as the login type ('fb', 'google' or 'micro'; 'epub'
        // and other values need nothing). The type is then reset to 'normal', so a later logout
        // does not repeat the provider sign-out.
        String type = SharedPreferenceManager.getLoginType(context);
        Log.e("Logout  ", "getLoginType " + type);
        switch (type) {
            case "fb":
                disconnectFromFacebook();
                break;
            case "google":
                if (gListner != null) {
                    gListner.GoogleLogout();
                }
                break;
            case "epub":
                Log.e("CoreKiwiActivity", "normal");
                break;
            case "micro":
                if (microListner != null) {
                    microListner.MicroLogout();
                }
                break;
            default:
                Log.e("CoreKiwiActivity", "");
                break;
        }
        SharedPreferenceManager.setLoginType(context, "normal");
    }

    //region call_magazine Detail
    private void call_magazinedetail(Integer pos, int subscription__pos, boolean true_false, boolean isPersonal, boolean isStore, String magazineCatrgories) {
        // Opens MagazineDetailFragmentKIWI with add rather than replace, so this screen stays
        // beneath it. In personal-offers mode the container is detailContainer in the two-pane
        // layout and settingsContainer otherwise. In other modes it is the content layout reported
        // by CoreKIWIActivity.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (isFromAccountPersonalOffers) {
            if (ServiceAndSettingActivity.isTwoPane) {
                ft.add(R.id.detailContainer, new MagazineDetailFragmentKIWI(pos, subscription__pos, true_false, isPersonal, isStore, magazineCatrgories));
            } else {
                ft.add(R.id.settingsContainer, new MagazineDetailFragmentKIWI(pos, subscription__pos, true_false, isPersonal, isStore, magazineCatrgories));
            }
        } else {
            ft.add(CoreKIWIActivity.getkiwicontent_layout(), new MagazineDetailFragmentKIWI(pos, subscription__pos, true_false, isPersonal, isStore, magazineCatrgories));
        }
        ft.commit();
    }
    //endregion

    private void webview_call(String url_type, String url) {
        // Opens WebActivity, passing the page type, the URL, and the web view background and text
        // colours as extras.
        Log.d("mytag", "webview_call:URL: " + url);
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("loadWebUrl", url_type);
        intent.putExtra("url", url);
        intent.putExtra("color", context.getResources().getColor(R.color.webview_bg_color));
        intent.putExtra("textcolor", context.getResources().getColor(R.color.webview_text_color));
        startActivity(intent);
    }

    public void onDestroyView() {
        // Tells the host whether a logout happened. This also runs on each detach done in
        // onResume, so the host hears (false, false) then as well.
        super.onDestroyView();
        if (mListener != null) {
            if (logout_success)
                mListener.OnCloseDialog(true, true);
            else
                mListener.OnCloseDialog(false, false);
        }
    }

    @Override
    public void onPersonaLsitloaded(List<MagazineDetailDto> groupedList) {
        // Called by the personal-list loader. The list is saved as the personal listing, which the
        // 'more' handlers read back. When stores are saved, it is also written as a magazine
        // category two past the store count; 5 stores, for example, give category 7. The row is
        // built only for a non-empty list, and any exception is logged without showing anything.
        if (groupedList != null) {
            try {
                List<StoreDto> currentStores = FileUtility.getStores(getActivity());
                FileUtility.write_personal_list(getActivity(), groupedList);
                if (currentStores != null) {
                    int category = currentStores.size() + 2;
                    FileUtility.writemagazine(getActivity(), groupedList, category);
                }
                if (groupedList.size() > 0) {
                    set_personal_data(groupedList);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 2000);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag", "onPersonaLsitloaded: Exc: " + e);
            }
        }
    }

    private void set_personal_data(List<MagazineDetailDto> data_array) {
        // Inflates one titled horizontal row, adds it to the offers container, then fills it with
        // the first page of cards. The title bar is hidden in personal-offers mode, where the
        // screen already shows only offers.
        final List<MagazineDetailDto> personal_list = data_array;
        View MovieFeedView = inflater.inflate(R.layout.home_listview_item, null);
        TextView listview_item_title = (TextView) MovieFeedView.findViewById(R.id.listview_item_title);
        RelativeLayout rl_poffers_titlebar = (RelativeLayout) MovieFeedView.findViewById(R.id.rl_poffers_titlebar);
        txtmore = (TextView) MovieFeedView.findViewById(R.id.listview_item_more);
        if (fontChangeManual) {
            if (fontsList.length > 0) {
                if (fontsList.length == 1) {
                    textRegular(listview_item_title);
                    textRegular(txtmore);
                }
            }
        }
        final HorizontalScrollView scrollview_main = (HorizontalScrollView) MovieFeedView.findViewById(R.id.scrollview_main);
        final LinearLayout hlv_ll = (LinearLayout) MovieFeedView.findViewById(R.id.hlv_ll);
        if (getActivity() != null)
            listview_item_title.setText(getResources().getString(R.string.my_personal_offer));
        if (isFromAccountPersonalOffers)
            rl_poffers_titlebar.setVisibility(View.GONE);
        else
            rl_poffers_titlebar.setVisibility(View.VISIBLE);
        // With more than 8 offers the 'more' text is shown. Tapping it removes the row's last
        // child, which is the 'more' tile, and clicks the row to load the next page. After one
        // second it scrolls to the right end so the new cards are in view.
        if (data_array.size() > more) {
            if (getActivity() != null)
                txtmore.setText(getResources().getString(R.string.content_meer));
            // Tag 1 lets the row's click handler find the row itself, because findViewWithTag
            // matches the view it is called on before its children.
            hlv_ll.setTag(1);
            txtmore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    List<MagazineDetailDto> articles = FileUtility.getmagazine_lastadded(getActivity());
                    int size = hlv_ll.getChildCount();
                    // The 'more' text is cleared when fewer than 8 entries of the last-added list
                    // remain beyond the cards already shown.
                    if (articles.size() - size < more) {
                        txtmore.setText("");
                    }
                    hlv_ll.removeViewAt(hlv_ll.getChildCount() - 1);
                    hlv_ll.performClick();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            scrollview_main.fullScroll(View.FOCUS_RIGHT);
                        }
                    }, 1000);
                }
            });
            hlv_ll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // v is the row itself, tagged 1, so ll is the row. The next page comes from
                    // the saved personal listing.
                    LinearLayout ll = (LinearLayout) v.findViewWithTag((int) v.getTag());
                    List<MagazineDetailDto> datalist = FileUtility.getpersonal_listing(getActivity());
                    add_data_magazine_more_personal(datalist, ll);
                }
            });
        }
        ll_my_personal_offer.addView(MovieFeedView);
        add_data_magazine_personal(personal_list, hlv_ll, txtmore);
    }

    private void add_data_magazine_more_personal(List<MagazineDetailDto> list_magazine_latest
            , final LinearLayout mynovel) {
        final List<MagazineDetailDto> list_stores = list_magazine_latest;
        final LinearLayout ll_data = mynovel;
        int size = ll_data.getChildCount();
        int countval = ((list_stores.size() - size) > more) ? size + more - 1 : list_stores.size();

        for (int i = size; i < countval; i++) {
            View v;
            if (!KIWIConstants.personalOffersOnlyImageCell) {
                v = inflater.inflate(R.layout.horizontal_listview_item, null);
            } else {
                v = inflater.inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            Count++;
            imgCount++;
            ll_data.addView(v);
            RelativeLayout rl_kiwi_magazine = (RelativeLayout) v.findViewById(R.id.rl_kiwi_magazine);
            ImageView imgview = (ImageView) v.findViewById(R.id.list_item_hlv);
            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imgview.getLayoutParams();
                imageParams.setMargins(0, 0, 0, 0);
                imgview.setLayoutParams(imageParams);
            }
            TextView tv_tag_title = (TextView) v.findViewById(R.id.hlv_item_text_type);
            tv_tag_title.setId(Count);
            TextView buy_text = (TextView) v.findViewById(R.id.hlv_item_text_bg);
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(buy_text);
                        textRegular(tv_tag_title);
                    } else {
                        textRegular(tv_tag_title);
                        textBold(buy_text);
                    }
                }
            }
            ImageView imageview_bg = (ImageView) v.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imgCount);
            RelativeLayout relativeLayout_item = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
            String thumbnail_url = list_stores.get(i).thumbnail;
            checkDownloadingStatus(list_stores.get(i), tv_tag_title, buy_text, imageview_bg, ll_data, relativeLayout_item, tv_tag_title.getId(), imgCount);
            relativeLayout_item.setTag(i + ",personal");
            relativeLayout_item.setOnClickListener(this);
            if (!thumbnail_url.isEmpty()) {
                Picasso.with(getActivity()).load(thumbnail_url).placeholder(R.drawable.no_image_default).into(imgview);
            } else {
                Picasso.with(getActivity()).load(R.drawable.no_image_default).into(imgview);
            }
        }
        // The tile check uses the card count from before this page was added, matching the
        // page-size test above.
        if ((list_stores.size() - size) > this.more) {
            View v;
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout, null);
            } else {
                v = LayoutInflater.from(getActivity()).inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout relativeLayout_more = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
            // The tile's click clears the 'more' text when fewer than 8 offers remain, removes the
            // tile, and clicks the row to load the next page.
            relativeLayout_more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    List<MagazineDetailDto> datalist = FileUtility.getpersonal_listing(getActivity());
                    int size = ll_data.getChildCount();
                    if (datalist.size() - size < more) {
                        txtmore.setText("");
                    }
                    ll_data.removeViewAt(ll_data.getChildCount() - 1);
                    ll_data.performClick();
                }
            });
            ll_data.addView(v);
        }
    }

    private void add_data_magazine_personal(final List<MagazineDetailDto>
                                                    list_magazine_latest, final LinearLayout hlv_ll, final TextView txtmore) {
        final List<MagazineDetailDto> list_stores = list_magazine_latest;
        final LinearLayout ll_data = hlv_ll;
        int size = list_stores.size() > this.more ? this.more - 1 : list_stores.size();
        for (int i = 0; i < size; i++) {
            View v;
            if (!KIWIConstants.personalOffersOnlyImageCell) {
                v = inflater.inflate(R.layout.horizontal_listview_item, null);
            } else {
                v = inflater.inflate(R.layout.horizontal_listview_item_only_image, null);
            }
            // The counters are incremented before use and never reset, so cards added later on,
            // including after a view rebuild, keep getting new ids.
            Count++;
            imgCount++;
            ll_data.addView(v);
            RelativeLayout rl_kiwi_magazine = (RelativeLayout) v.findViewById(R.id.rl_kiwi_magazine);
            ImageView imgview = (ImageView) v.findViewById(R.id.list_item_hlv);
            // RemoveBackgroundMagazines drops the card background and the cover's margins.
            if (KIWIConstants.RemoveBackgroundMagazines) {
                rl_kiwi_magazine.setBackgroundResource(0);
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imgview.getLayoutParams();
                imageParams.setMargins(0, 0, 0, 0);
                imgview.setLayoutParams(imageParams);
            }
            TextView tv_tag_title = (TextView) v.findViewById(R.id.hlv_item_text_type);
            tv_tag_title.setId(Count);
            TextView buy_text = (TextView) v.findViewById(R.id.hlv_item_text_bg);
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    if (fontsList.length == 1) {
                        textRegular(buy_text);
                        textRegular(tv_tag_title);
                    } else {
                        textRegular(tv_tag_title);
                        textBold(buy_text);
                    }
                }
            }
            ImageView imageview_bg = (ImageView) v.findViewById(R.id.imageview_bg);
            imageview_bg.setId(imgCount);
            RelativeLayout relativeLayout_item = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
            String thumbnail_url = list_stores.get(i).thumbnail;
            checkDownloadingStatus(list_stores.get(i), tv_tag_title, buy_text, imageview_bg, ll_data, relativeLayout_item, tv_tag_title.getId(), imgCount);
            relativeLayout_item.setTag(i + ",personal");
            relativeLayout_item.setOnClickListener(this);
            if (!thumbnail_url.isEmpty()) {
                Picasso.with(getActivity()).load(thumbnail_url).placeholder(R.drawable.no_image_default).into(imgview);
            } else {
                Picasso.with(getActivity()).load(R.drawable.no_image_default).into(imgview);
            }
        }
        if (list_stores.size() > this.more) {
            View v;
            if (!KIWIConstants.homeFragmentOnlyImageCell) {
                v = inflater.inflate(R.layout.more_layout, null);
            } else {
                v = inflater.inflate(R.layout.more_layout_only_image, null);
            }
            RelativeLayout relativeLayout_more = (RelativeLayout) v.findViewById(R.id.relativeLayout_item);
            relativeLayout_more.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    List<MagazineDetailDto> datalist = FileUtility.getpersonal_listing(getActivity());
                    int size = ll_data.getChildCount();
                    if (datalist.size() - size < more) {
                        txtmore.setText("");
                    }
                    ll_data.removeViewAt(ll_data.getChildCount() - 1);
                    ll_data.performClick();
                }
            });
            ll_data.addView(v);
        }
    }

    public void disconnectFromFacebook() {
        // Without a current access token there is nothing to revoke. Otherwise a DELETE on
        // /me/permissions revokes the app's permissions. The local LoginManager logout runs in the
        // completion callback, which the SDK calls whether the request succeeded or failed.
        Log.e("FB ", "disconnectFromFacebook: ");
        if (AccessToken.getCurrentAccessToken() == null) {
            return; // not logged in with Facebook
        }
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                LoginManager.getInstance().logOut();
            }
        }).executeAsync();
    }

    //region get subscription
    @Override
    public void onSubscriptionLoaded(final List<SubscriptionDto> magazines) {
        // Stores the list for reloadSubsription, clears the subscription container and closes the
        // loader. A null list changes nothing and leaves the loader showing. Exceptions in this
        // step are ignored.
        if (magazines != null) {
            subscriptions_list = magazines;
            try {
                ll_login_subscription.removeAllViews();
                if (myLoader != null) {
                    myLoader.dismiss();
                }
            } catch (Exception e) {

            }

        }
    }
    //endregion

    void reloadSubsription() {
        // Replays the last list through onSubscriptionLoaded. Before any load it passes null and
        // so does nothing.
        onSubscriptionLoaded(this.subscriptions_list);
    }

    public void launchSubscriptionFlow(SubscriptionDto magazineSubscription, OnPurchaseFinishListener purchaseListener, boolean shouldConsume) {
        // Only records the subscription and the listener and clears any magazine purchase; no
        // purchase is started here.
        this.purchaseMagazineDTO = null;
        this.magazineSubscription = magazineSubscription;
        this.purchaseListener = purchaseListener;
    }

    @Override
    public void onPurchaseFinished(Object magazineDetailDTO, SubscriptionDto magazine, int onPurchaseStatus, String transactinID, String purchaseToken) {
        // Shows an alert for the three known statuses. This fragment is passed as the alert's
        // listener together with the transaction id and token, so a click on the alert reaches
        // onSubscribeAlertClicked.
        switch (onPurchaseStatus) {
            case MAGAZINE_PURCHASED:

                CommonUtility.showAlert(getActivity(),
                        getActivity().getString(R.string.purchase_success_title),
                        getActivity().getString(R.string.purchase_success_message), this, magazine, transactinID, purchaseToken);
                break;
            case ERROR_CANCELLED:
                CommonUtility.showAlert(getActivity(),
                        getActivity().getString(R.string.purchase_error_title),
                        getActivity().getString(R.string.try_again_message), this, magazine, transactinID, purchaseToken);
                break;
            case ERROR_ALREADY_OWNED:
                CommonUtility.showAlert(getActivity(),
                        getActivity().getString(R.string.purchase_error_title),
                        getActivity().getString(R.string.already_owned), this, magazine, transactinID, purchaseToken);
                break;
        }

    }

    @Override
    public void onSubscribeAlertClicked(SubscriptionDto magazine, String transactinID, String purchaseToken) {
        // Registers a purchase with the server only when both the transaction id and the purchase
        // token are present. The id sent is the first option's id when options exist, otherwise
        // the subscription id; subscription 12 with no options sends 12 in both places. The reply
        // comes to onMagazineSubscribed. When offline, a no-internet alert is shown instead.
        if ((transactinID != null) && (purchaseToken != null)) {
            if (InternetUtility.isInternetAvailable(getActivity())) {
                Long id = 0l;
                if (magazine.options != null && magazine.options.size() > 0) {
                    id = Long.valueOf(magazine.options.get(0).id);
                } else {
                    //  Here instead of ID of option we will this method to send the subscription ID
                    id = Long.valueOf(magazine.subscriptionId);
                }
                String url = CoreApiConstants.getMagazineSubscribeUrl(getActivity(), Core.getInstance().getCoreSetup().getVariableStoreMainKey(), magazine.subscriptionId, id, transactinID, purchaseToken);
                Subscription.subscribeMagazine(url, Login_FullScreenFragement.this);
            } else {
                CommonUtility.showAlert(getActivity(),
                        getActivity().getString(R.string.no_internet_title),
                        getActivity().getString(R.string.no_internet_message));
            }
        }
    }

    @Override
    public void onMagazineSubscribed(LoginDto loginResult) {
        // The list is replayed whatever the result. The success toast needs a non-null result with
        // status true.
        reloadSubsription();
        if (loginResult != null && loginResult.status) {
            CommonUtility.showToast(getActivity(), getResources().getString(R.string.magazine_is_subscribed));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Detaching and re-attaching this fragment on each resume, except the one right after the
        // view is built, rebuilds its view. onCreateView
        // then runs again, which reloads the user details, shows the loader again and re-requests
        // the personal offers. onDestroyView also fires, so the host's OnCloseDialog is called on
        // each resume.
        if (!viewJustCreated) {
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        }
        // After a rebuild, onCreateView sets the flag again, so the next resume skips the
        // detach/attach and the view is not rebuilt twice in a row.
        viewJustCreated = false;
        recordScreenView();
    }

    private void recordScreenView() {
        // When enableRecordScreen is on, logs an analytics SCREEN_VIEW event named 'Login Screen'
        // with this class's simple name.
        if(KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Login Screen");
            // Currently Visible Screen Class Name
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }

    public void replaceFragments(Fragment fm, int frament_container_id) {
        // Adds the fragment on top of whatever the container holds, with slide-in animations;
        // nothing is removed. The reference check skips the add only when this very instance is
        // already in the container.
        Log.d("mytag", "replaceFragment: Detail:" + fm.getClass());
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(frament_container_id);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.left_in, R.anim.left_out);
        if (currentFragment != fm) {
            transaction.add(frament_container_id, fm);
            transaction.commit();
        } else {
            Log.d("mytag", "replaceFragments: Fragment Already Exist");
        }
    }

    @Override
    public void onLastDataLoaded(List<MagazineDetailDto> list, String last) {
    }
}
