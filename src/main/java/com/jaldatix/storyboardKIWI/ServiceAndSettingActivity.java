/*
 * Shows a settings and services menu and, on wide layouts, the screen for the selected option
 * beside it; on narrow layouts each option opens SettingServicesDetailActivity instead. onCreate
 * reads the account and login flags and any preselected option from the Intent, adds
 * ServiceAndSettingFragment to the master container, and in two-pane mode fills the detail pane
 * with a default screen. Menu choices arrive through onOptionSelected, which maps option keys to
 * fragments and puts them in place through replaceFragments. Contact details come either from a
 * configured URL shown in a web view or from a network load whose result returns through
 * onSettingContactLoaded. Voucher claims are saved and confirmed through
 * startPositiveButtonClickedListner, after an optional login check.
 */
package com.jaldatix.storyboardKIWI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import com.ee.jaldatix.core.views.CustomFontButtonView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.AlternativeLoginDialogFragment;
import com.jaldatix.storyboardKIWI.fragments.Login_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.MemberCode_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Service_Screen_Dialog;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Dailog_fragment;
import com.jaldatix.storyboardKIWI.fragments.Voucher_Positive_Dailog_fragment;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.activity.MyFavoritePagesFragment;

import org.json.JSONException;

public class ServiceAndSettingActivity extends AppCompatActivity implements ServiceAndSettingFragment.OnOptionClickListener,
        Settings.OnSettingContactLoadedListener {

    /**
     * Set on each onCreate from whether the inflated layout contains detailContainer; being
     * static, it holds the value from the most recently created instance and decides in
     * onOptionSelected whether to swap the pane in place or launch a detail activity.
     */
    public static boolean isTwoPane;
    public boolean isLoggedIn;
    /**
     * Created in onCreate; contactInformation and onSettingContactLoaded dismiss it, and it can
     * also be closed by touching outside it.
     */
    Dialog myLoader;
    /**
     * Starts as an empty string so the option.equals("") check in onCreate works when the Intent
     * carries no option.
     */
    String option = "";
    public boolean isAccount;
    public static FragmentManager fragmentManager;
    CustomFontButtonView btn_close_menu;
    /**
     * Login state captured when the claim screen is built; the voucher listener reads this field
     * later, so it reflects the state at that moment.
     */
    private boolean loggedIn = false;
    /**
     * Filled by getData and passed as-is to PushFilterFragmentServices, so that screen sees
     * whatever getData has loaded by the time it is created.
     */
    private ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_and_setting);

        fragmentManager = getSupportFragmentManager();
        myLoader = ReaderConstants.showDialog(this);
        myLoader.setCanceledOnTouchOutside(true);

        if (findViewById(R.id.detailContainer) != null)
            isTwoPane = true;
        else isTwoPane = false;
        Log.d("mytag", "isTwopane:: "+isTwoPane);

        // Both flags default to false when the extras are absent.
        if((getIntent() != null)){
            isAccount = getIntent().getBooleanExtra("isAccount", false);
            isLoggedIn = getIntent().getBooleanExtra("isLoggedIn", false);
            Log.d("mytag", "onCreate: IsAccount:isLoggedIn::"+isAccount+"::"+isLoggedIn);
            if(getIntent().hasExtra("option")) {
                option = getIntent().getStringExtra("option");
                Log.d("mytag", "onCreate:getIntent Option:"+option);
                // Runs before the master fragment is added; in single-pane mode this starts the
                // detail activity at once.
                onOptionSelected(option);
            }
        }

        // On recreation the fragment manager restores the existing master fragment, so a new one
        // is added only on first creation.
        if(savedInstanceState==null) {
            ServiceAndSettingFragment fragmentServiceAndSetting = new ServiceAndSettingFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isAccount", isAccount);
            bundle.putBoolean("isLoggedIn", isLoggedIn);
            fragmentServiceAndSetting.setArguments(bundle);
            replaceFragments(fragmentServiceAndSetting, R.id.container);
        }
        // The default detail screen is chosen only when no option was passed in. Two selection
        // chains follow, and each commits its own replacement into detailContainer; transactions
        // run in commit order, so the second chain's choice is what remains, except where
        // contactInformation starts a load whose callback replaces the pane later.
        if(isTwoPane && option.equals("")) {
            // With the account-menu login disabled, favourite articles are shown in place of the
            // account or contact screen.
            if(KIWIConstants.disableLoginInAccountMenu)
                replaceFragments(new MyFavoriteArticlesFragment(),R.id.detailContainer);
            else if(isAccount) {
                // A logged-in user gets Login_FullScreenFragement in its logout mode
                // (isFromAccountLogoutMenu true); otherwise login() picks a login screen.
                if (isLoggedIn) {
                    try {
                        Fragment myAccountFragment = new Login_FullScreenFragement();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromAccountLogoutMenu", true);
                        myAccountFragment.setArguments(bundle);
                        replaceFragments(myAccountFragment, R.id.detailContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    login();
                }
            }else
                contactInformation();

            // The first flag that is true wins, in the order downloads, favourite pages, favourite
            // editions, favourite articles; with none set, it falls back to the account or contact
            // screen as above.
            if (KIWIConstants.myDownloadsisTwoPane) {
                replaceFragments(new MyDownloadsFragments(), R.id.detailContainer);
            } else if (KIWIConstants.MyFavoritePagesisTwoPane) {
                replaceFragments(new MyFavoritePagesFragment(),R.id.detailContainer);
            } else if (KIWIConstants.MyFavoriteEditionsisTwoPane) {
                replaceFragments(new MyFavoriteEditionsFragment(),R.id.detailContainer);
            } else if (KIWIConstants.MyFavoriteArticlesisTwoPane) {
                replaceFragments(new MyFavoriteArticlesFragment(),R.id.detailContainer);
            } else if(isAccount) {
                if (isLoggedIn) {
                    try {
                        Fragment myAccountFragment = new Login_FullScreenFragement();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromAccountLogoutMenu", true);
                        myAccountFragment.setArguments(bundle);
                        replaceFragments(myAccountFragment, R.id.detailContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onCreate: Exc:::: "+e);
                    }
                } else {
                    login();
                }
            }else
                contactInformation();
        }
        Log.d("mytag", "oCreate: BackStack : "+getSupportFragmentManager().getBackStackEntryCount());
    }

    @Override
    public void onOptionSelected(String option) {
        try {
            if (!isTwoPane) {
                Intent intent = new Intent(this, SettingServicesDetailActivity.class);
                intent.putExtra("option", option);
                startActivityForResult(intent,7890);
                return;
            }
            // Read once before the switch; most cases skip the replacement when this is already of
            // the target type, so picking the current option again keeps the open screen and its
            // state.
            Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.detailContainer);
            Log.d("menu", "onOptionSelected:  " + option);
            switch (option){
                case "contact_info":
                    // Any WebViewFragment in the pane blocks reloading, including one showing
                    // non-contact web content.
                    if(!(existingFragment instanceof WebViewFragment))
                    contactInformation();
                    Log.d("menu", "Contact Info: ");
                    break;
                case "my_subscription":
                    try {
                        Log.d("menu", "my_subscription");
                        // The subscription screen is embedded in the pane in its newer layout,
                        // selected by isNewSubscriptionUI.
                        Fragment newfragment = new Subscribe_Dailog();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isNewSubscriptionUI", true);
                        newfragment.setArguments(bundle);
                        if(!(existingFragment instanceof Subscribe_Dailog))
                            replaceFragments(newfragment, R.id.detailContainer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onOptionSelected: EXC:"+e);
                    }
                    break;
                case "my_downloads":
                    Log.d("menu", "my_downloads");
                    if(!(existingFragment instanceof MyDownloadsFragments))
                        replaceFragments(new MyDownloadsFragments(), R.id.detailContainer);
                    break;
                case "my_fav_pages":
                    Log.d("menu", "my_fav_pages");
                    Fragment myFavPgFragment = new MyFavoritePagesFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromAccount",true);
                    myFavPgFragment.setArguments(bundle);
                    if(!(existingFragment instanceof MyFavoritePagesFragment))
                    replaceFragments(myFavPgFragment, R.id.detailContainer);
                    break;
                case "my_fav_editions":
                    Log.d("menu", "my_fav_editions");
                    if(!(existingFragment instanceof MyFavoriteEditionsFragment))
                        replaceFragments(new MyFavoriteEditionsFragment(), R.id.detailContainer);
                    break;
                case "my_fav_articles":
                    Log.d("menu", "my_fav_articles");
                    if(!(existingFragment instanceof MyFavoriteArticlesFragment))
                    replaceFragments(new MyFavoriteArticlesFragment(), R.id.detailContainer);
                    break;
                case "highlighted_editions":
                    Log.d("menu", "highlighted_editions");
                    if(!(existingFragment instanceof HighlightedTextEditionsFragment))
                        replaceFragments(new HighlightedTextEditionsFragment(), R.id.detailContainer);
                    break;
                case "my_personal_offers":
                    Log.d("menu", "my_personal_offers");
                    if(!(existingFragment instanceof MyPersonalOffersFragment))
                        replaceFragments(new MyPersonalOffersFragment(), R.id.detailContainer);
                    break;
                case "delete_downloads":
                    Log.d("menu", "delete_downloads");
                    if(!(existingFragment instanceof DeleteDownloadsFragment))
                        replaceFragments(new DeleteDownloadsFragment(), R.id.detailContainer);
                    break;
                case "terms_service":
                    Log.d("menu", "terms_service");
                    if(!(existingFragment instanceof TermsOfServiceFragment))
                        replaceFragments(new TermsOfServiceFragment(), R.id.detailContainer);
                    break;
                case "restore_purchases":
                    Log.d("menu", "restore_purchases");
                    if(!(existingFragment instanceof RestorePurchasesFragment))
                        replaceFragments(new RestorePurchasesFragment(), R.id.detailContainer);
                    break;
                case "reading_mode":
                    Log.d("menu", "reading_mode");
                    if(!(existingFragment instanceof ReadingModeFragment))
                        replaceFragments(new ReadingModeFragment(), R.id.detailContainer);
                    break;
                case "faq":
                    if(!(existingFragment instanceof FAQFragmentServices))
                        replaceFragments(new FAQFragmentServices(), R.id.detailContainer);
                    break;
                case "push_filter":
                    // The shared pushFilterArray is passed in rather than a new list.
                    if(!(existingFragment instanceof PushFilterFragmentServices))
                        replaceFragments(new PushFilterFragmentServices(this.pushFilterArray),
                                R.id.detailContainer);
                    break;
                case "logout":
                    try {
                        Log.d("menu", "logout");
                        // isLoggedIn comes from the launching Intent and is not refreshed here.
                        if(isLoggedIn){
                            Fragment myAccountFragment = new Login_FullScreenFragement();
                            Bundle bundle1 = new Bundle();
                            bundle1.putBoolean("isFromAccountLogoutMenu", true);
                            myAccountFragment.setArguments(bundle1);
                            if(!(existingFragment instanceof Login_FullScreenFragement))
                                replaceFragments(myAccountFragment, R.id.detailContainer);
                        } else {
                            login();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    break;
                case "account_info":
                    try {
                        Log.d("menu", "account_info");
                        Fragment accIngfo = new Login_FullScreenFragement();
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("isFromAccountLogoutMenu", true);
                        accIngfo.setArguments(bundle2);
                        if(!(existingFragment instanceof Login_FullScreenFragement))
                            replaceFragments(accIngfo, R.id.detailContainer);
                        break;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    // on failure the claim edition screen is shown instead
                case "claim_edition":
                    try {
                        Log.d("menu", "claim_edition");
                        try {
                            // Read from shared preferences each time this case runs and stored in
                            // the field that the positive-claim listener checks.
                            loggedIn = SharedPreferenceManager.loggedIn(Core.getInstance().getCoreSetup().getAppContext());
                            Voucher_Dailog_fragment voucher_dailog = new Voucher_Dailog_fragment();
                            Bundle bundle1 = new Bundle();
                            bundle1.putBoolean("FromAccMenu", true);
                            voucher_dailog.setArguments(bundle1);

                            // With ClaimLoginRequired set, a logged-out user gets the
                            // login-required alert and nothing is saved; otherwise the claim
                            // proceeds directly.
                            voucher_dailog.setOnVoucherPositiveClaimListner(new Voucher_Dailog_fragment.VoucherPositiveClaimListner() {
                                    @Override
                                    public void OnPositiveButtonClicked(Voucher voucher) {
                                        if (KIWIConstants.ClaimLoginRequired) {
                                            if (loggedIn)
                                                startPositiveButtonClickedListner(voucher);
                                            else {
                                                ServiceAndSettingActivity.this.showLoginRequiredDialog(getResources().getString(R.string.claim_login_required_string));
                                            }
                                        } else {
                                            startPositiveButtonClickedListner(voucher);
                                        }

                                    }
                                });
                            // There is no type check in this case, so selecting it again always
                            // puts a fresh claim screen in place.
                            replaceFragments(voucher_dailog, R.id.detailContainer);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "onOptionSelected: claim exc:"+e);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onOptionSelected: EXC:"+e);
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "onOptionSelected: EXC:"+ e);
        }
    }

    /**
     * With no connection, only the no-internet alert is shown. When CoreConstant.Contact is empty
     * or contains the default API contact URL, the contact HTML is requested with this activity as
     * listener and shown later by onSettingContactLoaded; any other value is treated as a page URL
     * and opened directly in a web view.
     */
    private void contactInformation() {
        try {
            if (InternetUtility.isInternetAvailable(this)) {
                if (CoreConstant.Contact.isEmpty()) {
                    // The URL is built from the store key, with an empty second argument.
                    String setiingContactUrl = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                    Settings.startLoadingContact(setiingContactUrl, this);
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    Log.e("SSD", "onClick: " + setiingContactUrl);
                } else if(CoreConstant.Contact.contains("https://api.reader-platform.example/Articles.ashx?call=contact")) {
                    String setiingContactUrl = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                    Settings.startLoadingContact(setiingContactUrl, this);
                    if (myLoader != null) {
                        myLoader.dismiss();
                    }
                    Log.e("SSD", "onClick: " + setiingContactUrl);
                } else {
                    webview_call("webview", CoreConstant.Contact, true);
                }
            } else {
                CommonUtility.showAlert(this, getString(com.example.nmcore.R.string.no_internet_title), getString(com.example.nmcore.R.string.no_internet_message));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * s is passed as the loadWebUrl mode, the background colour comes from
     * CoreConstant.defaulteWebBgColor, and only a missing colour resource is caught.
     */
    private void webview_call(String s, String url , boolean isContact) {
        try {
            WebViewFragment service_Summery = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("loadWebUrl", s);
            bundle.putInt("color", getResources().getColor(CoreConstant.defaulteWebBgColor));
            bundle.putInt("textcolor", getResources().getColor(R.color.webview_text_color));
            bundle.putString("url", url);
            bundle.putBoolean("isContact", isContact);
            service_Summery.setArguments(bundle);
            replaceFragments(service_Summery,R.id.detailContainer);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSettingContactLoaded(SettingsContactDto SettingContactOutput) {
        try {
            if (myLoader != null) {
                myLoader.dismiss();
            }
            if (SettingContactOutput != null) {
                if (!SettingContactOutput.contactOutput.equals("")) {
                    WebViewFragment service_Summery = new WebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("loadWebUrl", "contact");
                    if (CommonUtility.isTablet(this)) {
                        bundle.putString("contact", SettingContactOutput.contactOutput + "" +
                                "<style>\n" +
                                "    h2{font-size: 22px;}\n" +
                                "    </style>");
                    } else {
                        bundle.putString("contact", SettingContactOutput.contactOutput + "" +
                                "<style>\n" +
                                "    h2{font-size: 14px;}\n" +
                                "    </style>");
                    }
                    bundle.putInt("color", getResources().getColor(R.color.webview_bg_color));
                    bundle.putInt("textcolor", getResources().getColor(R.color.webview_text_color));
                    bundle.putBoolean("isContact",true);
                    service_Summery.setArguments(bundle);
                    replaceFragments(service_Summery,R.id.detailContainer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Method to get Push Filter Data
    public void getData() {
            if (InternetUtility.isInternetAvailable(this)) {
                String url = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=1";

                CommonAsyncTask commonAsyncTask = new CommonAsyncTask(url, new CommonAsyncTask.OnAsyncTaskComplete() {

                    @Override
                    public void onTaskComplete(String result) {
                        if (result != null) {
                            try {
                                List<MagazineFilterDto> magazineFilterDtos = Service_Screen_Dialog.parseFilterData(result);
                                if (magazineFilterDtos != null) {
                                    // Both collections are rebuilt together in the same order, so
                                    // categories[i] is the Name of pushFilterArray.get(i); for
                                    // example, three parsed filters give a three-element
                                    // categories array. A null result, a null parse or a
                                    // JSONException leaves both unchanged.
                                    CoreConstant.categories = new String[magazineFilterDtos.size()];
                                    pushFilterArray.clear();
                                    for (int i = 0; i < magazineFilterDtos.size(); i++) {
                                        pushFilterArray.add(magazineFilterDtos.get(i));
                                        CoreConstant.categories[i] = magazineFilterDtos.get(i).Name;
                                    }
                                    Log.e("Service PushFilter", "onTaskComplete: pushFilterArray.size() : "+pushFilterArray.size());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
                commonAsyncTask.execute();
            }
        }

    /**
     * With loginShow set, the alternative or standard login screen is embedded (isDialog false for
     * the alternative one); otherwise the member-code screen is used. Every branch fills
     * detailContainer.
     */
    private void login() {
        try {
            if (KIWIConstants.loginShow) {
                if (KIWIConstants.ShowAlternativeLogin) {
                    AlternativeLoginDialogFragment alternativeLoginDialogFragment = new AlternativeLoginDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isDialog",false);
                    alternativeLoginDialogFragment.setArguments(bundle);
                    replaceFragments(alternativeLoginDialogFragment,R.id.detailContainer);
                } else {
                    Login_Dailog_fragment login_dailog_fragment = new Login_Dailog_fragment();
                    replaceFragments(login_dailog_fragment, R.id.detailContainer);
                }
            } else {
                MemberCode_Dailog_fragment member_code_dialogfragment = new MemberCode_Dailog_fragment();
                replaceFragments(member_code_dialogfragment, R.id.detailContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever the given container holds and commits at once; exceptions, such as
     * committing after state is saved, are caught and logged.
     */
    public void replaceFragments(Fragment fragment,int frament_container_id){
        try {
            Log.d("mytag", "replaceFragment: "+fragment.getClass());
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(frament_container_id);
            Log.d("mytag", "replaceFragments: currentFragment:"+currentFragment+" container"+frament_container_id);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // This compares object identity; callers build a new instance each time, so the check
            // only skips when the very same object is passed again, and the type checks in
            // onOptionSelected do the real duplicate filtering.
            if(currentFragment!=fragment) {
                transaction.replace(frament_container_id, fragment);
                // The transaction is not added to the back stack, so Back leaves the activity
                // instead of returning to the previous detail screen.
                transaction.commit();
            } else{
                Log.d("mytag", "replaceFragments: Fragment Already Exist" );
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("mytag", "onConfigurationChanged: ServiceSettingActivity ");

    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("mytag", "onResume: BackStack : "+getSupportFragmentManager().getBackStackEntryCount());

    }

    /**
     * A null voucher does nothing. Only the first data item's ID is saved as a claimed edition; an
     * empty or null item list skips the save but still shows the confirmation dialog, which gets
     * isFromAcc true and the tag "login_dialog".
     */
    void startPositiveButtonClickedListner(Voucher voucher)
    {
        try {
            Log.d("mytag", "startPositiveButtonClickedListner: ");
            if(voucher!=null) {
                if (voucher.dataItems != null) {
                    if (voucher.dataItems.size() > 0) {
                        Log.d("mytag", "startPositiveButtonClickedListner: " + voucher.dataItems.size());
                        DataItemsVoucher dataItemsVoucher = voucher.dataItems.get(0);
                        Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher ID::" + dataItemsVoucher.ID);
                        Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Title::" + dataItemsVoucher.Title);
                        FileUtility.saveClaimedEdition(this, dataItemsVoucher.ID);
                    }
                } else
                    Log.d("mytag", "startPositiveButtonClickedListner: dataItemsVoucher Null..");

                Voucher_Positive_Dailog_fragment voucher_positive_dialog_frag = new Voucher_Positive_Dailog_fragment(voucher);
                FragmentTransaction app_transaction = getSupportFragmentManager().beginTransaction();
                Bundle b = new Bundle();
                b.putBoolean("isFromAcc",true);
                voucher_positive_dialog_frag.setArguments(b);
                voucher_positive_dialog_frag.show(app_transaction, "login_dialog");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("mytag", "startPositiveButtonClickedListner: EXC: "+e);
        }
    }

    /**
     * Shows a plain platform alert with the given message and a single OK button that only
     * dismisses it.
     */
    public void showLoginRequiredDialog(String message){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
                dialog.dismiss();
            }
        });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
