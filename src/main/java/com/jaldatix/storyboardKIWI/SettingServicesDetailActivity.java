/*
 * Shows one settings or account screen, picked by the string extra `option`, by adding a fragment
 * to `settingsContainer`. `onCreate` reads the login state, starts an asynchronous category fetch
 * that fills `pushFilterArray` and `CoreConstant.categories`, and then dispatches the option
 * through `callSwitchMenu`. The contact option either opens a web view directly or loads contact
 * HTML through the `Settings` callback, with a loader dialog shown until `onSettingContactLoaded`
 * runs. Voucher claims go to `startPositiveButtonClickedListner`, which records the first claimed
 * item and shows a confirmation dialog. When resumed in landscape, the activity passes its option
 * to `ServiceAndSettingActivity` and closes itself.
 */
package com.jaldatix.storyboardKIWI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.DataItemsVoucher;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.AlternativeLoginDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Positive_Dailog_fragment;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.MyFavoritePagesFragment;

import org.json.JSONException;

public class SettingServicesDetailActivity extends AppCompatActivity implements Settings.OnSettingContactLoadedListener{
    /**
     * Option key from the launching intent. It picks the fragment in `callSwitchMenu` and is
     * forwarded again when `onResume` restarts in landscape.
     */
    String option;
    public static final String EXTRA_SETTING_OPTION = "option";
    /**
     * Read once in `onCreate`. Only the `logout` case uses it, to choose between the account
     * screen and the login flow.
     */
    boolean isLoggedIn = false;
    /**
     * Static, so it is shared by every instance and holds the manager of whichever instance last
     * ran `onCreate`.
     */
    public static FragmentManager fragmentManager;
    private int mOrientation;
    /**
     * Set only when the `claim_edition` screen is built. The voucher listener therefore sees the
     * login state from that moment, not from the moment of the click.
     */
    private boolean loggedIn = false;
    /**
     * The same list instance is handed to `PushFilterFragmentServices` and is cleared and refilled
     * by `getData`'s callback.
     */
    private ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();
    /**
     * Shown while contact data loads and dismissed in `onSettingContactLoaded`.
     */
    Dialog myLoader;
    /**
     * Request code that `onActivityResult` checks for.
     */
    private static final int CONTENT_HIGHLIGHT = 777;

    private ServiceAndSettingFragment.OnOptionClickListener mCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_services_detail);
        // The loader is built once here and reused for every contact load. Touching outside it
        // cancels it.
        myLoader = ReaderConstants.showDialog(this);
        myLoader.setCanceledOnTouchOutside(true);
        isLoggedIn = SharedPreferenceManager.loggedIn(this);
        // The category request starts before the option is checked, so `pushFilterArray` can still
        // be empty when the `push_filter` fragment is created.
        getData();
        option = getIntent().getStringExtra(EXTRA_SETTING_OPTION);
        fragmentManager = getSupportFragmentManager();
        // Without an option there is nothing to show, so the activity closes without adding any
        // fragment.
        if (option==null){
            finish();
        }else {
            callSwitchMenu(option);
        }
    }

    private void callSwitchMenu(String option) {
        try {
            // Unrecognised options fall to `default`, which leaves the container empty. Every
            // branch adds its fragment through `replaceFragments` into the same container.
            switch (option) {
                case "reading_mode":
                    Log.d("menu", "reading_mode");
                    replaceFragments(new ReadingModeFragment(), R.id.settingsContainer);
                    break;
                case "push_filter":
                    Log.d("mytag", "push_filter::" + pushFilterArray.size());
                    // The request from `getData` is asynchronous, so the size logged here may
                    // still be 0 when the fragment is built.
                    replaceFragments(new PushFilterFragmentServices(pushFilterArray), R.id.settingsContainer);
                    break;
                case "restore_purchases":
                    Log.d("menu", "restore_purchases");
                    replaceFragments(new RestorePurchasesFragment(), R.id.settingsContainer);
                    break;
                case "delete_downloads":
                    Log.d("menu", "delete_downloads");
                    replaceFragments(new DeleteDownloadsFragment(), R.id.settingsContainer);
                    break;
                case "my_downloads":
                    Log.d("menu", "my_downloads");
                    replaceFragments(new MyDownloadsFragments(), R.id.settingsContainer);
                    break;
                case "logout":
                    Log.d("menu", "logout");
                    // A logged-in user gets the account screen, flagged as opened from the logout
                    // menu. Everyone else goes through `login()`, which chooses among the login
                    // screens.
                    if (isLoggedIn) {
                        Fragment logoutFragment = new Login_FullScreenFragement();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromAccountLogoutMenu", true);
                        logoutFragment.setArguments(bundle);
                        replaceFragments(logoutFragment, R.id.settingsContainer);
                    } else {
                        login();
                    }
                    break;
                case "faq":
                    replaceFragments(new FAQFragmentServices(), R.id.settingsContainer);
                    break;
                case "my_fav_editions":
                    Log.d("menu", "my_fav_editions");
                    replaceFragments(new MyFavoriteEditionsFragment(), R.id.settingsContainer);
                    break;
                case "highlighted_editions":
                    Log.d("menu", "highlighted_editions");
                    replaceFragments(new HighlightedTextEditionsFragment(), R.id.settingsContainer);
                    break;
                case "my_fav_articles":
                    Log.d("menu", "my_fav_articles");
                    replaceFragments(new MyFavoriteArticlesFragment(), R.id.settingsContainer);
                    break;
                case "my_fav_pages":
                    Log.d("menu", "my_fav_pages");
                    Fragment myFavoritePages = new MyFavoritePagesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromAccount", true);
                    myFavoritePages.setArguments(bundle);
                    replaceFragments(myFavoritePages, R.id.settingsContainer);
                    break;
                case "account_info":
                    Log.d("menu", "account_info");
                    Fragment loginFullscreen = new Login_FullScreenFragement();
                    Bundle bundlelogin = new Bundle();
                    bundlelogin.putBoolean("isFromAccountLogoutMenu", true);
                    loginFullscreen.setArguments(bundlelogin);
                    replaceFragments(loginFullscreen, R.id.settingsContainer);
                    break;
                case "claim_edition":
                    Log.d("menu", "claim_edition");
                    try {
                        Voucher_Dailog_fragment fragment = new Voucher_Dailog_fragment();

                        Bundle voucherBundle = new Bundle();
                        voucherBundle.putBoolean("FromAccMenu", true);

                        fragment.setArguments(voucherBundle);

                        // The login state is read through the core application context, not
                        // through this activity.
                        loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                        fragment.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                            @Override
                            public void OnPositiveButtonClicked(Voucher positiveVoucher) {
                                // There are three outcomes. If the claim needs no login, it
                                // proceeds. If a login is needed and the user is logged in, it
                                // proceeds. If a login is needed and the user is not logged in,
                                // only an alert is shown.
                                if (KIWIConstants.ClaimLoginRequired) {
                                    if (loggedIn) { // KIWIConstants.ClaimLoginRequired && loggedIn
                                        startPositiveButtonClickedListner(positiveVoucher);
                                    } else {
                                        showLoginRequiredDialog(getResources().getString(R.string.claim_login_required_string));
                                    }
                                } else {
                                    startPositiveButtonClickedListner(positiveVoucher);
                                }

                            }
                        });
                        // The `break` sits inside the `try`. It is skipped only when an exception
                        // is thrown earlier in this block.
                        replaceFragments(fragment, R.id.settingsContainer);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "callSwitchMenu: Exc: " + e);
                    }
                    // on failure, continue with the subscription screen
                case "my_subscription":
                    Log.d("menu", "my_subscription");
                    Fragment subscribe_dailog = new Subscribe_Dailog();
                    Bundle b = new Bundle();
                    b.putBoolean("isNewSubscriptionUI", true);
                    subscribe_dailog.setArguments(b);
                    replaceFragments(subscribe_dailog, R.id.settingsContainer);
                    break;
                case "my_personal_offers":
                    Log.d("menu", "my_personal_offers");
                    MyPersonalOffersFragment myPersonalOffers = new MyPersonalOffersFragment();
                    replaceFragments(myPersonalOffers, R.id.settingsContainer);
                    break;
                // No fragment is added here. `contactInformation` either adds a web view now or
                // starts a load whose callback adds it later.
                case "contact_info":
                    contactInformation();
                    Log.d("menu", "Contact Info: ");
                    break;
                case "terms_service":
                    Log.d("menu", "terms_service");
                    replaceFragments(new TermsOfServiceFragment(), R.id.settingsContainer);
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onOptionSelected: Detail EXC:"+e);
        }
    }

    /**
     * Builds the categories URL from the kiosk base, the store key and `Type=1`. Without a
     * connection nothing is requested and earlier data is kept. On a non-null result, the parsed
     * list replaces both `pushFilterArray` and `CoreConstant.categories`. For example, three
     * parsed filters produce a categories array of length 3 holding their names at indices 0 to 2,
     * in list order.
     */
    public  void getData() {
        if (InternetUtility.isInternetAvailable(this)) {

            String catUrl = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=1";
            Log.d("mytag", "getData:catUrl " + catUrl);
            new CommonAsyncTask(catUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    if (result != null) {
                        try {
                            List<MagazineFilterDto> filterDtoList = parseFilterData(result);
                            // `parseFilterData` returns null on malformed JSON. In that case, and
                            // when the result is null, both collections keep their previous
                            // contents.
                            if (filterDtoList != null) {
                                CoreConstant.categories = new String[filterDtoList.size()];
                                // Clearing first keeps repeated fetches from appending duplicate
                                // filters.
                                pushFilterArray.clear();
                                for (int x = 0; x < filterDtoList.size(); x++) {
                                    pushFilterArray.add(filterDtoList.get(x));
                                    CoreConstant.categories[x] = filterDtoList.get(x).Name;
                                }

                                Log.e("mytag", " pushFilterArray.size() : " + pushFilterArray.size());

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
     * With a connection there are three paths. An empty `CoreConstant.Contact`, or one containing
     * the fixed contact-API address, triggers a remote load with the loader shown. Any other value
     * is treated as a page URL and opened in a web view. Without a connection, only an alert is
     * shown.
     */
    private void contactInformation() {
        if (InternetUtility.isInternetAvailable(this)) {
            if (CoreConstant.Contact.isEmpty()) {
                String url = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                // The result arrives asynchronously in `onSettingContactLoaded`, because this
                // activity is passed as the listener.
                Settings.startLoadingContact(url, this);
                if (myLoader != null) {
                    myLoader.show();
                }
                Log.e("SSD", "onClick: " + url);
            } else {
                if(CoreConstant.Contact.contains("https://api.reader-service.example/Articles.ashx?call=contact")){
                    String url = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                    Settings.startLoadingContact(url, this);
                    if (myLoader != null) {
                        myLoader.show();
                    }
                    Log.e("SSD", "onClick: " + url);
                }else {
                    webview_call("webview", CoreConstant.Contact, true);
                }

            }
        } else {
            CommonUtility.showAlert(this,
                    getString(com.example.nmcore.R.string.no_internet_title), getString(com.example.nmcore.R.string.no_internet_message));
        }
    }

    /**
     * Puts the mode string, colours, URL and contact flag into the arguments of a new
     * `WebViewFragment` and adds it to the settings container. The background colour comes from
     * `CoreConstant.defaulteWebBgColor`, whereas the contact-HTML path uses `webview_bg_color`.
     */
    private void webview_call(String url_type, String url,boolean isContact) {
        Fragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("loadWebUrl", url_type);
        bundle.putInt("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
        bundle.putInt("textcolor", getResources().getColor(R.color.webview_text_color));
        bundle.putString("url", url);
        bundle.putBoolean("isContact",isContact);
        webViewFragment.setArguments(bundle);
        replaceFragments(webViewFragment, R.id.settingsContainer);
    }

    @Override
    public void onSettingContactLoaded(SettingsContactDto contacts) {
        // The loader is dismissed before the result is checked, so it also closes when no contact
        // content arrives.
        if (myLoader != null)
            myLoader.dismiss();

        // A null result or empty output adds no fragment, and the container stays as it was.
        if (contacts != null && !contacts.contactOutput.equals("")) {
            Fragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("loadWebUrl", "contact");
            // The appended style block sets `h2` to 22px on tablets and 14px otherwise, placed
            // after the loaded HTML.
            if(CommonUtility.isTablet(this)){
                bundle.putString("contact", contacts.contactOutput + "<style>\n" +
                        "    h2{font-size: 22px;}\n" +
                        "    </style>");
            }else {
                bundle.putString("contact", contacts.contactOutput + "<style>\n" +
                        "    h2{font-size: 14px;}\n" +
                        "    </style>");
            }
            bundle.putInt("color", getResources().getColor(R.color.webview_bg_color));
            bundle.putInt("textcolor", getResources().getColor(R.color.webview_text_color));
            bundle.putBoolean("isContact",true);
            webViewFragment.setArguments(bundle);
            replaceFragments(webViewFragment, R.id.settingsContainer);
        }
    }

    /**
     * Chooses the login screen from two flags. If `loginShow` and `ShowAlternativeLogin` are both
     * true, the alternative login is embedded with `isDialog` false. If only `loginShow` is true,
     * `Login_Dailog_fragment` is used. If `loginShow` is false, the member-code screen is used
     * instead.
     */
    private void login() {

        if (KIWIConstants.loginShow) {

            if (KIWIConstants.ShowAlternativeLogin) {

                Fragment alternativeLoginDialogFragment = new AlternativeLoginDialogFragment();
                Bundle bundleAlternativeLogin = new Bundle();
                bundleAlternativeLogin.putBoolean("isDialog", false);
                alternativeLoginDialogFragment.setArguments(bundleAlternativeLogin);
                replaceFragments(alternativeLoginDialogFragment, R.id.settingsContainer);

            } else {
                Fragment loginDailogFragment = new Login_Dailog_fragment();
                replaceFragments(loginDailogFragment, R.id.settingsContainer);
            }
        } else {
            MemberCode_Dailog_fragment memberCodeDailogFragment = new MemberCode_Dailog_fragment();
            replaceFragments(memberCodeDailogFragment, R.id.settingsContainer);
        }
    }

    /**
     * Gson needs the `TypeToken` to deserialize into a generic `List`. Malformed JSON is caught
     * and logged, and the method then returns null, so callers must check for null.
     */
    public static List<MagazineFilterDto> parseFilterData(String json) throws JSONException {
        List<MagazineFilterDto> filterList = null;
        try {
            Gson gson = new Gson();
            filterList = gson.fromJson(json, new TypeToken<List<MagazineFilterDto>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return filterList;
    }

    /**
     * The new fragment is added on top of whatever the container holds, without removing it and
     * without a back-stack entry. The identity check only skips re-adding the exact instance
     * already on top. Callers here always pass new instances, so they always commit.
     */
    public void replaceFragments(Fragment fragment, int frament_container_id) {

        Log.d("mytag", "replaceFragment: Detail:" + fragment.getClass());
        Fragment fragment1 = getSupportFragmentManager().findFragmentById(frament_container_id);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The animations take effect only if the transaction is committed below.
        ft.setCustomAnimations(R.anim.left_in, R.anim.left_out);
        if (fragment1 != fragment) {

            ft.add(frament_container_id, fragment);

            ft.commit();
        } else {
            Log.d("mytag", "replaceFragments: Fragment Already Exist");
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("mytag", "onConfigurationChanged: SettingDetailActivity ");
    }

    /**
     * Runs on every resume, including the first. In landscape it sets the shared two-pane flag,
     * restarts `ServiceAndSettingActivity` with the same option under the same extra key, and
     * finishes this activity. This screen therefore stays only in portrait.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mOrientation = getResources().getConfiguration().orientation;
        Log.d("mytag", "onResume: SettingDetailActivity "+mOrientation);

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            ServiceAndSettingActivity.isTwoPane =true;
            Log.d("mytag","Restarted:option " + option);
            Intent intent = new Intent(this,ServiceAndSettingActivity.class);
            intent.putExtra("option",option);
            startActivity(intent);
            this.finish();
        } else {
            Log.d("mytag", "onResume: Else:: BackStack"+getSupportFragmentManager()
                    .getBackStackEntryCount());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("mytag", "onActivityResult: ServiceDetailActivity");
            // Only `CONTENT_HIGHLIGHT` with `RESULT_OK` reaches the data check. Every other
            // request code or result is ignored.
            switch (requestCode) {
                case CONTENT_HIGHLIGHT:
                    if(resultCode == RESULT_OK){
                        data.hasExtra("type");
                    }
                    break;
                default:
                    break;
            }
    }

    /**
     * A null voucher does nothing. If `dataItems` has entries, only the first item's ID is saved
     * as a claimed edition, so with two items only index 0 is recorded. A null or empty
     * `dataItems` saves nothing, but the confirmation dialog is still shown. Exceptions are logged
     * and not rethrown.
     */
    void startPositiveButtonClickedListner(Voucher positiveVoucher) {
        try {
            Log.d("mytag","startPositiveButtonClickedListner: ");
            if (positiveVoucher != null) {

                if(positiveVoucher.dataItems != null) {
                    if(positiveVoucher.dataItems.size() > 0) {
                        Log.d("mytag","startPositiveButtonClickedListner: "+positiveVoucher.dataItems.size());
                        DataItemsVoucher dataItemsVoucher = positiveVoucher.dataItems.get(0);

                        Log.d("mytag","startPositiveButtonClickedListner: dataItemsVoucher ID::"+dataItemsVoucher.ID);
                        Log.d("mytag","startPositiveButtonClickedListner: dataItemsVoucher Title::"+dataItemsVoucher.Title);

                        FileUtility.saveClaimedEdition(SettingServicesDetailActivity.this, dataItemsVoucher.ID);
                    }
                } else {
                    Log.d("mytag","startPositiveButtonClickedListner: dataItemsVoucher Null..");
                }

                // The confirmation is shown as a dialog with the tag `login_dialog`, not placed in
                // the settings container. `isFromAcc` tells it that it was opened from the account
                // menu.
                Voucher_Positive_Dailog_fragment fragment = new Voucher_Positive_Dailog_fragment(positiveVoucher);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                Bundle positiveOfferBundle = new Bundle();
                positiveOfferBundle.putBoolean("isFromAcc",true);

                fragment.setArguments(positiveOfferBundle);
                fragment.show(ft, "login_dialog");
            }
        } catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "startPositiveButtonClickedListner: EXC: "+e);
        }
    }

    /**
     * Plain alert with the given message and a single OK button that dismisses it. It is used when
     * a voucher claim needs a login the user lacks.
     */
    public void showLoginRequiredDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingServicesDetailActivity.this);

        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
}
