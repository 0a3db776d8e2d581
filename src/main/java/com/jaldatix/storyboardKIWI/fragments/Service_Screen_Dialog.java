/*
 * A dialog fragment that shows a service menu, where build-time flags hide or show each row and
 * each row opens a different destination: web pages, intro images, a language picker, region or
 * subscription screens, a push-filter dialog, or contact details loaded from the server.
 * onCreateView applies the saved language before inflating, wires every row to onClick, and calls
 * getData. getData downloads the category list into pushFilterArray and the shared
 * CoreConstant.categories, and only then can the push-filter row appear. Contact details go one of
 * two ways: a configured page URL opens straight away, or contact HTML is requested and
 * onSettingContactLoaded dismisses the loader and opens it. onActivityCreated sizes the window,
 * and every resume can log a screen view.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.activities.RegionActivity;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.article.Article;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.fragments.RegionSelectionFragment;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.OnboardingActivity;
import com.jaldatix.storyboardKIWI.SubscriptionActivity;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

public class Service_Screen_Dialog extends DialogFragment implements
        View.OnClickListener,
        Settings.OnSettingContactLoadedListener {

    private CoreSetup setup;

    /**
     * Both are copied from the constants class when the fragment is constructed. When the flag is
     * true and the list has entries, textRegular uses entry 0 as an asset font path for every row.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private ImageView service_close_btn;
    private TextView service_support;
    private TextView service_contact_detail;
    private TextView service_repair_purchase;
    private TextView service_change_language;
    private TextView service_show_description;
    private TextView service_frequently_questions;
    private TextView service_push_filter;
    /**
     * Holds the dialog built in onCreateDialog. The local Dialog in languageDialog hides this
     * field inside that method.
     */
    private Dialog dialog;
    private CustomFontTextView serviceHeader;
/**
 * Progress dialog shown while contact data loads. onClick starts the request before it assigns
 * this field, so the null check in onSettingContactLoaded covers a callback that arrives while no
 * loader has been assigned.
 */
private Dialog myLoader;
    /**
     * Filled by getData and passed by reference to PushFilterFragment when the push-filter row is
     * tapped. Indexes line up with CoreConstant.categories.
     */
    ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The core setup is read before super.onCreate runs.
        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);

    }

    /**
     * Reads the saved language code and sets it as the locale on both the fragment's and the
     * activity's resources. Strings resolved after this call, whether at inflate time or through
     * getString, come in that language.
     */
    private void setLocale() {
        String set_language = SharedPreferenceManager.get_language(getActivity());
        Log.e("MDFK", "set_language: " + set_language);

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        Locale locale = new Locale(set_language);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        // The activity's resources are updated as well, so texts the activity or later screens
        // resolve through its resources match this dialog.
        Resources resourcesactivity = getActivity().getResources();
        Configuration configurationactivity = resourcesactivity.getConfiguration();
        configurationactivity.setLocale(locale);
        resourcesactivity.updateConfiguration(configurationactivity, resourcesactivity.getDisplayMetrics());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before inflate, because the layout's strings are resolved while it is inflated.
        setLocale();
        View v = inflater.inflate(R.layout.service_dialog_fragment, container, false);
        service_close_btn = v.findViewById(R.id.service_close_btn);
        service_support = v.findViewById(R.id.service_support);
        service_frequently_questions = v.findViewById(R.id.service_frequently_questions);
        service_contact_detail = v.findViewById(R.id.service_contact_detail);
        service_repair_purchase = v.findViewById(R.id.service_repair_purchase);
        service_change_language = v.findViewById(R.id.service_change_language);
        service_show_description = v.findViewById(R.id.service_show_description);
        service_push_filter = v.findViewById(R.id.service_push_filter);
        serviceHeader = v.findViewById(R.id.serviceHeader);
        // The length check keeps textRegular from indexing fontsList[0] on an empty array.
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(serviceHeader);
            textRegular(service_support);
            textRegular(service_frequently_questions);
            textRegular(service_contact_detail);
            textRegular(service_repair_purchase);
            textRegular(service_change_language);
            textRegular(service_show_description);
            textRegular(service_push_filter);
        }

        service_close_btn.setOnClickListener(this);
        service_support.setOnClickListener(this);
        service_contact_detail.setOnClickListener(this);
        service_repair_purchase.setOnClickListener(this);
        service_change_language.setOnClickListener(this);
        service_show_description.setOnClickListener(this);
        service_frequently_questions.setOnClickListener(this);
        service_push_filter.setOnClickListener(this);
        // Runs after the font loop, so the header always ends up with sans-serif, even when the
        // custom asset font was applied.
        serviceHeader.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));

        // The header text is replaced only when the constant is non-blank after trimming, and the
        // trimmed value is the one shown.
        if (!KIWIConstants.ServiceHeader.trim().equals("")) {
            serviceHeader.setText(KIWIConstants.ServiceHeader.trim());
        }

        // Each flag that is false removes its row with GONE, so the row takes no space in the
        // layout.
        if (!KIWIConstants.Serviceshow) {
            service_support.setVisibility(View.GONE);
        }

        if (!KIWIConstants.Contact_detailshow) {
            service_contact_detail.setVisibility(View.GONE);
        }

        if (!KIWIConstants.Repair_purshaseshow) {
            service_repair_purchase.setVisibility(View.GONE);
        }

        if (!KIWIConstants.Change_languageshow) {
            service_change_language.setVisibility(View.GONE);
        }

        if (!KIWIConstants.Show_description) {
            service_show_description.setVisibility(View.GONE);
        }

        if (!KIWIConstants.Show_frequent_questions) {
            service_frequently_questions.setVisibility(View.GONE);
        }

        if (!KIWIConstants.service_push_filter) {
            service_push_filter.setVisibility(View.GONE);
        }
        // Hidden until the category list has been loaded in getData()
        service_push_filter.setVisibility(View.GONE);
        // Runs asynchronously. The push-filter row becomes visible only inside its callback.
        getData();

        return v;
    }

    /**
     * Gson turns the response into a list of filter DTOs. Malformed JSON prints a stack trace and
     * returns null, and the caller treats null as nothing to show.
     */
    public static List<MagazineFilterDto> parseFilterData(String response)
            throws JSONException {
        try  {
            List<MagazineFilterDto> list = new Gson().fromJson(
                    response,
                    new TypeToken<List<MagazineFilterDto>>() {}.getType()
            );
            return list;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Does nothing when there is no connection, so the push-filter row stays hidden. The URL is
     * the kiosk base plus the store key with Type=1.
     */
    public void getData() {
        if (InternetUtility.isInternetAvailable(getContext())) {
            String categoryUrl = CoreConstant.API_BASE_KIOSK + "Categories.ashx?StoreKey=" + CoreConstant.storeKey + "&Type=1";
            CommonAsyncTask commonAsyncTask = new CommonAsyncTask(categoryUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    // A null result is ignored, and neither the list nor the row changes.
                    if (result != null) {
                        try {

                            List<MagazineFilterDto> parsedData = parseFilterData(result);
                            if (parsedData != null) {
                                // The shared categories array is replaced and sized to the parsed
                                // count, and the local list is cleared before refilling so
                                // repeated loads do not pile up duplicates. For example, 3 parsed
                                // entries give an array of length 3 with names at indexes 0 to 2,
                                // matching pushFilterArray positions 0 to 2.
                                CoreConstant.categories = new String[parsedData.size()];
                                pushFilterArray.clear();
                                for (int i = 0; i < parsedData.size(); i++) {
                                    pushFilterArray.add(parsedData.get(i));
                                    CoreConstant.categories[i] = parsedData.get(i).Name;
                                }
                                // The flag is checked again because onCreateView hid the row
                                // unconditionally.
                                if (KIWIConstants.service_push_filter) {
                                    service_push_filter.setVisibility(View.VISIBLE);
                                }
                                Log.e("Service PushFilter", "onTaskComplete: pushFilterArray.size() : " + pushFilterArray.size());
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
     * Builds a new Typeface from the first asset path on every call. Callers must already have
     * checked that fontsList is not empty.
     */
    private void textRegular(TextView textview) {
        textview.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /**
     * Both branches apply the push-up transition and start RegionActivity. The
     * RegionSelectionFragment created here only has its currentFragment set to the given fragment.
     */
    private void setRegion(final Fragment fragment) {
        Log.e("region", "region== ");
        RegionSelectionFragment regionSelectionFragment = new RegionSelectionFragment();
        regionSelectionFragment.currentFragment = fragment;

        if (fragment == null) {
            CommonUtility.pushUpActivity(getContext());
            getActivity().startActivity(new Intent(getContext(), RegionActivity.class));
        } else {
            CommonUtility.pushUpActivity(getContext());
            Intent intent = new Intent(getContext(), RegionActivity.class);
            getContext().startActivity(intent);
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();
        if (CommonUtility.isTablet(getActivity())) {
            window.setLayout(1000, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Changes the window's attribute object in place to set the enter and exit animation
        // style.
        getDialog().getWindow().getAttributes().windowAnimations
                = R.style.DialogAnimation;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.service_close_btn) {
            getDialog().dismiss();
        } else if (id == R.id.service_frequently_questions) {
            webview_call("webview", CoreConstant.Support);
        } else if (id == R.id.service_show_description) {
            boolean isTablet = CommonUtility.isTablet(getContext());
            // Tablets pass 1 and phones pass 0 as the orientation argument of the intro URL.
            int orientation = isTablet ? 1 : 0;
            Article.startLoadingIntroScreenImages(CoreApiConstants.getIntroUrl(CoreConstant.storeKey, orientation), new Article.OnIntroScreenLoaded() {
                @Override
                public void OnIntroScreenLoaded(ArrayList<String> data) {
                    if (data != null)
                        data.size();

                    // OnboardingActivity is started whether or not data is null, and the list goes
                    // in the "images" extra as it is.
                    Intent intent = new Intent(getContext(), OnboardingActivity.class);
                    intent.putStringArrayListExtra("images", data);
                    startActivity(intent);
                }
            });
        } else if (id == R.id.service_support) {
            webview_call("webview", CoreConstant.Service_url);
        } else if (id == R.id.service_change_language) {
            Log.e("Service_Screen_Dialog", "service_change_language");
            languageDialog(view.getId());
        } else if (id == R.id.service_contact_detail) {
            // Offline taps show the no-internet alert and start no request.
            if (InternetUtility.isInternetAvailable(getActivity())) {
                if (CoreConstant.Contact.isEmpty()) {
                    // An empty contact setting means the contact content is fetched through the
                    // settings API with the store key and an empty second argument. The loader is
                    // shown after the request starts and can be cancelled by touching outside it.
                    String contactUrl = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                    Settings.startLoadingContact(contactUrl, this);

                    myLoader = ReaderConstants.showDialog(getActivity());
                    myLoader.show();
                    myLoader.setCanceledOnTouchOutside(true);

                    Log.e("SSD", "onClick: " + contactUrl);
                } else {
                    // A contact setting that contains the fixed endpoint string takes the same
                    // load path. Any other value is treated as a page URL and opened in the web
                    // view.
                    if (CoreConstant.Contact.contains("https://api.reader-host.example/Articles.ashx?call=contact")) {
                        String contactUrl = CoreApiConstants.getSettingContact(CoreConstant.storeKey, "");
                        Settings.startLoadingContact(contactUrl, this);


                        myLoader = ReaderConstants.showDialog(getActivity());
                        myLoader.show();
                        myLoader.setCanceledOnTouchOutside(true);

                        Log.e("SSD", "onClick: " + contactUrl);
                    } else {
                        webview_call("webview", CoreConstant.Contact);
                    }
                }
            } else {
                CommonUtility.showAlert(getActivity(), getString(com.example.nmcore.R.string.no_internet_title), getString(com.example.nmcore.R.string.no_internet_message));
            }
        } else if (id == R.id.service_repair_purchase) {
            // A flag picks either the region screen or the subscription screen.
            if (KIWIConstants.ShowRegionSelectionInServiceScreen) {
                setRegion(this);
            } else {
                callSubscription(false);
            }
        } else if (id == R.id.service_push_filter) {
            Log.e("onClick", "service_push_filter: " );
            // The dialog is shown through the activity's fragment manager under the tag
            // "push_filter_dialog" and gets the current category list.
            PushFilterFragment pushFilterFragment = new PushFilterFragment(pushFilterArray);
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            pushFilterFragment.show(transaction, "push_filter_dialog");
        }
    }

    /**
     * Builds one row for each entry of the app_language array. The row uses the image name at the
     * same index in app_language_image_code, resolved to a drawable by name at runtime, so the
     * image array needs at least as many entries as the language array. Each row's tag holds its
     * language string, and that string is what gets saved.
     */
    private void languageDialog(int id) {

        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.language_list_layout);
        final LinearLayout ll_language_show = (LinearLayout) dialog.findViewById(R.id.ll_language_show);
        final String[] language_list = getResources().getStringArray(R.array.app_language);
        final String[] language_image = getResources().getStringArray(R.array.app_language_image_code);
        Resources resources = getResources();
        for (int i = 0; i < language_list.length; i++) {
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.language_item, null);
            LinearLayout ll_language_text = view.findViewById(R.id.ll_language_text);
            TextView text_language = view.findViewById(R.id.text_language);
            ImageView image_language = view.findViewById(R.id.image_language);
            View view_language = view.findViewById(R.id.view_language);
            text_language.setText(language_list[i]);
            image_language.setImageResource(resources.getIdentifier(language_image[i], "drawable", getActivity().getPackageName()));
            ll_language_text.setTag(language_list[i]);
            ll_language_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String language = String.valueOf(view.getTag());
                    String selected_language = SharedPreferenceManager.get_language(getContext());
                    Log.e("language", "language == " + language);
                    Log.e("language", "selected_language == " + selected_language);
                    // A changed language restarts the whole app so every screen picks up the new locale
                    if (selected_language.equals("")) {
                        SharedPreferenceManager.set_language(getContext(), language);
                        Intent mStartActivity = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                        // CLEAR_TOP with NEW_TASK opens the launch activity in a fresh task.
                        // Finishing the activity and exiting the process then throws away all
                        // in-memory state, so everything is rebuilt under the saved language.
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(mStartActivity);
                        getActivity().finish();
                        Runtime.getRuntime().exit(0);
                    } else if (!selected_language.equals(language)) {
                        SharedPreferenceManager.set_language(getContext(), language);
                        Intent mStartActivity = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(mStartActivity);
                        getActivity().finish();
                        Runtime.getRuntime().exit(0);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // The last row's divider is made INVISIBLE, which hides it but keeps its space.
            if (language_list.length - 1 == i) {
                view_language.setVisibility(View.INVISIBLE);
            }
            ll_language_show.addView(view);
        }
        // Tablets get a 400dp wide picker, and phones use the full width.
        if (CommonUtility.isTablet(getContext())) {
            dialog.getWindow().setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();

    }

    /**
     * Opens SubscriptionActivity and applies the push-up transition after starting it.
     */
    private void callSubscription(boolean isVerify) {

        startActivity(new Intent(getActivity(), SubscriptionActivity.class));
        CommonUtility.pushUpActivity(getActivity());
    }

    /**
     * Opens WebActivity with url_type in "loadWebUrl" and the page in "url", plus the background
     * and text colours. onSettingContactLoaded sets "loadWebUrl" to "contact" instead and passes
     * HTML rather than a URL.
     */
    private void webview_call(String url_type, String url) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("loadWebUrl", url_type);
        intent.putExtra("url", url);
        intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
        intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
        startActivity(intent);
    }

    @Override
    public void onSettingContactLoaded(SettingsContactDto data) {
        if(myLoader != null) {
            myLoader.dismiss();
        }

        if (data != null) {
            if (!data.contactOutput.equals("")) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("loadWebUrl", "contact");
                // Adds a style block to the HTML that sets h2 headings to 22px on tablets and 14px
                // on phones.
                if(CommonUtility.isTablet(getContext())){
                    intent.putExtra("contact", data.contactOutput + "<style>\n" +
                            "    h2{font-size: 22px;}\n" +
                            "    </style>");
                }else {
                    intent.putExtra("contact", data.contactOutput + "<style>\n" +
                            "    h2{font-size: 14px;}\n" +
                            "    </style>");
                }
                intent.putExtra("color", getResources().getColor(R.color.webview_bg_color));
                intent.putExtra("textcolor", getResources().getColor(R.color.webview_text_color));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {
        // Only when recording is enabled, a SCREEN_VIEW event is logged with a fixed screen name
        // and this class's simple name.
        if (KIWIConstants.enableRecordScreen) {
            com.google.firebase.analytics.FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Service Screen Popup");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: " + "Screen Recorded");
        }
    }
}
