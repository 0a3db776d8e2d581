/*
 * Shows the device's push-notification categories as a list of switches, lets the user change them
 * and posts the new states back to the push server. Two asynchronous loads fill the list:
 * getMagazineData puts the category list into pushFilterArray and creates the adapter, and getData
 * fetches the device's saved switch states into apiArray. Each load merges the two lists by
 * position, so they can finish in either order. Switch changes reach updatedArray through
 * onChecked, and the save and back buttons post updatedArray with apiCall. When
 * managePushmessagesToSettings is set, the list is hidden and only a link to the system
 * notification settings is shown.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.magazine.PushFilterDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.PostCommonAsyncTask;
import com.ee.jaldatix.core.task.PushFilterCallback;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.fragments.PushFilterAdapterServices;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.MyDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.ReaderConstants;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.jaldatix.storyboardKIWI.constants.KIWIConstants.FontChangeCore;
import static com.jaldatix.storyboardKIWI.constants.KIWIConstants.FontsListCore;
import static com.jaldatix.storyboardKIWI.constants.KIWIConstants.enableRecordScreen;
import static com.jaldatix.storyboardKIWI.constants.KIWIConstants.managePushmessagesToSettings;

/**
 * Implements PushFilterCallback so that this fragment can be handed to PushFilterAdapterServices
 * as its callback, which makes onChecked the path by which switch changes reach updatedArray.
 */
public class PushFilterFragmentServices extends Fragment implements PushFilterCallback {
    /**
     * The list the RecyclerView shows. The adapter is built over this same instance, so the
     * loaders and the select-all switch change it in place and then call notifyDataSetChanged
     * rather than creating a new list.
     */
    public ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();
    /**
     * Switch states last read from the server, kept in server order. Both merges read it by index,
     * so its order must match the category order.
     */
    public ArrayList<PushFilterDto> apiArray = new ArrayList<>();
    /**
     * The payload posted on save. It is empty until onChecked runs, and while it is empty the save
     * and back buttons only leave the screen without a network call.
     */
    public List<PushFilterDtoPost> updatedArray = new ArrayList<>();
    PushFilterAdapterServices adapterFilter;
    TextView tv_push_setting, tv_save, tv_service_title, select_all_filters_text, tv_push_subtitle, tv_manage_pushmessages;
    RecyclerView rv_push_filters;
    Switch switch_select_all;
    ImageButton btn_back_filters;
    Button btn_manage_pushmessages;
    LinearLayout push_categories_title, select_all_push_categories;
    View layout_2;
    /**
     * Both font settings are copied from the static configuration when the fragment is built.
     * fontsList index 0 is used for regular text and index 1 for bold.
     */
    private boolean fontChangeManual = FontChangeCore;
    private String[] fontsList = FontsListCore;

    /**
     * Copies the given entries into pushFilterArray so the screen has rows before any load
     * finishes. A successful category load clears this list and replaces its contents.
     */
    public PushFilterFragmentServices(ArrayList<MagazineFilterDto> list) {
        pushFilterArray.addAll(list);
    }

    /**
     * Leaves pushFilterArray empty, so the list has no rows until getMagazineData succeeds.
     */
    public PushFilterFragmentServices() {
    }

    /**
     * Every view is looked up before the loaders start, because their callbacks use
     * rv_push_filters, switch_select_all and the adapter field.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        layout_2 = inflater.inflate(R.layout.push_filter_fragment_services, container, false);
        rv_push_filters = layout_2.findViewById(R.id.rv_push_filters);
        switch_select_all = layout_2.findViewById(R.id.switch_select_all);
        btn_back_filters = layout_2.findViewById(R.id.btn_back_filters);
        tv_push_setting = layout_2.findViewById(R.id.tv_push_setting);
        tv_save = layout_2.findViewById(R.id.tv_save);
        tv_service_title = layout_2.findViewById(R.id.tv_service_title);
        select_all_filters_text = layout_2.findViewById(R.id.select_all_filters_text);
        tv_push_subtitle = layout_2.findViewById(R.id.tv_push_subtitle);
        btn_manage_pushmessages = layout_2.findViewById(R.id.btn_manage_pushmessages);
        tv_manage_pushmessages = layout_2.findViewById(R.id.tv_manage_pushmessages);
        push_categories_title = layout_2.findViewById(R.id.push_categories_title);
        select_all_push_categories = layout_2.findViewById(R.id.select_all_push_categories);
        rv_push_filters.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds a vertical divider between rows, passing 36 to MyDividerItemDecoration as its extra
        // argument.
        rv_push_filters.addItemDecoration(new MyDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL, 36));
        rv_push_filters.setItemAnimator(new DefaultItemAnimator());
        // In settings-only mode the category list, the select-all row, the titles and the save
        // text are hidden, and only the manage text and button stay visible. The loaders below
        // still run in this mode.
        if (managePushmessagesToSettings) {
            tv_manage_pushmessages.setVisibility(View.VISIBLE);
            btn_manage_pushmessages.setVisibility(View.VISIBLE);
            rv_push_filters.setVisibility(View.GONE);
            select_all_push_categories.setVisibility(View.GONE);
            push_categories_title.setVisibility(View.GONE);
            tv_push_subtitle.setVisibility(View.GONE);
            tv_save.setVisibility(View.GONE);
        }

        // The back button is hidden only on tablets in list mode. In settings-only mode the save
        // text is gone, so the back button must stay visible as the way out.
        if (CommonUtility.isTablet(getActivity()) && !managePushmessagesToSettings) {
            btn_back_filters.setVisibility(View.GONE);
        } else {
            btn_back_filters.setVisibility(View.VISIBLE);
        }

        // Custom fonts are applied only when manual fonts are enabled and at least one font path
        // is configured.
        if (fontChangeManual && fontsList.length > 0) {

            textRegular(tv_save);
            textRegular(tv_push_setting);
            textRegular(tv_push_subtitle);
            textRegular(select_all_filters_text);
            textBold(tv_service_title);

        }
        // All three loaders run only when a connection is available. getMagazineData and getData
        // complete asynchronously and both write pushFilterArray; a later category load reapplies
        // the switch states already merged by getData. getData reads Id and Name from whatever the category load has
        // placed there by then.
        getMagazineData();
        getData();
        settingDetails();
        settingDetails2();

        // Sets Enabled on every row to the switch's new state. The empty catch absorbs the failure
        // when the category load has not yet created adapterFilter. This listener changes only
        // pushFilterArray, and updatedArray is filled only through onChecked.
        switch_select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton isHeld, boolean isActive) {
                for (int i = 0; i < pushFilterArray.size(); i++) {
                    pushFilterArray.get(i).Enabled = isActive;
                }
                try {
                    adapterFilter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        });

        // Posts the pending changes if there are any, otherwise goes straight back. After a post,
        // apiCall navigates back only once the server returns a non-null result.
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Save Data
                if (updatedArray.size() > 0) {
                    apiCall();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        // Behaves exactly like the save text, so leaving with the back arrow also saves pending
        // changes.
        btn_back_filters.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Save Data
                if (updatedArray.size() > 0) {
                    apiCall();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        return layout_2;
    }

    /**
     * Turns part of the R.string.fragment_pushfilter_setting text into a link that opens this
     * app's system notification settings. Without the LinkMovementMethod set below, the
     * ClickableSpan would not receive taps.
     */
    private void settingDetails() {
        String priceInfo = getResources().getString(R.string.fragment_pushfilter_setting);
        SpannableString spannableStringPrice = new SpannableString(priceInfo);
        // The clickable range runs from character 35 up to, but not including, character 44 of the
        // resource text. If the string is translated or reworded, this range no longer lines up
        // with the intended words, and setSpan throws if the text is shorter than 44 characters.
        spannableStringPrice.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // EXTRA_APP_PACKAGE tells the settings screen which app's notification page to
                // open. NEW_TASK starts that screen in its own task.
                Intent notifIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                startActivity(notifIntent);
            }
        }, 35, 44, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_push_setting.setText(spannableStringPrice);
        tv_push_setting.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same link as settingDetails, but the span covers the whole button label, from index 0 to its
     * length, so any tap on the text opens the settings.
     */
    private void settingDetails2() {
        String priceInfo = getResources().getString(R.string.btn_manage_your_pushmessages);
        SpannableString spannableStringPrice = new SpannableString(priceInfo);
        spannableStringPrice.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                Intent notifIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                startActivity(notifIntent);
            }
        }, 0, priceInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn_manage_pushmessages.setText(spannableStringPrice);
        btn_manage_pushmessages.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Serializes updatedArray with Gson into a JSON array of the objects built by onChecked and
     * posts it to the same push-filter URL that getData reads. With no connection the method does
     * nothing and the screen stays open.
     */
    private void apiCall() {
        if (InternetUtility.isInternetAvailable(getContext())) {
            String deviceID = CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext());
            String pushAPPID = CoreConstant.pushAppID;
            String filterApiUrl = CoreApiConstants.getPushFilterUrl(deviceID, pushAPPID);
            Log.e("PushFilter", "filterApiUrl : " + filterApiUrl);

            String categoriesJSONString = new Gson().toJson(updatedArray);

            PostCommonAsyncTask loadTask = new PostCommonAsyncTask(filterApiUrl, categoriesJSONString, new PostCommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    Log.e("PushFilter POST=====>", "pushFilterArray result.. : " + result);
                    // A null result is treated as failure: the screen stays open and updatedArray
                    // keeps its entries, so the user can press save again.
                    if (result != null) {
                        Log.d("mytag", "onTaskComplete: Data saved successfully..");
                        // The post completes asynchronously, and by then the fragment may no
                        // longer be attached to an activity.
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    } else {
                        Log.e("PushFilter Data", "onTaskComplete: pushFilterArray.size() : " + apiArray.size());
                    }
                }
            });
            loadTask.execute();
        }
    }

    /**
     * Asks the push API, through Retrofit, for an integer keyed by the device id and push app id.
     * The call runs in the background, and its callbacks only log the unboxed body or the failure,
     * with no change to this screen's state.
     */
    public void getPushFilters() {
        if (InternetUtility.isInternetAvailable(getContext())) {

            String deviceId = CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext());
            String appID = CoreConstant.pushAppID;
            Log.d("mytag", "getPushFilters: device: " + deviceId + "::" + appID);
            APIService apiService = APIClient.getRetrofit().create(APIService.class);
            Call<Integer> call = apiService.getPushFilters(deviceId, appID);
            call.enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {
                    if (response.isSuccessful()) {
                        int responseCode = response.body();
                        Log.d("mytag", "onResponse: result:" + responseCode);
                    }
                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                    Log.d("mytag", "onFailure: EXC:" + t);
                }
            });
        }
    }

    /**
     * Reads the device's saved switch states from the push-filter URL and merges them into
     * pushFilterArray. Only Enabled is taken from the server, while Id and Name are kept from the
     * category load.
     */
    public void getData() {
        if (InternetUtility.isInternetAvailable(getContext())) {
            String deviceID = CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext());
            String pushAPPID = CoreConstant.pushAppID;
            String filterApiUrl = CoreApiConstants.getPushFilterUrl(deviceID, pushAPPID);
            Log.e("mytag", "filterApiUrl : " + filterApiUrl);
            CommonAsyncTask loadTask = new CommonAsyncTask(filterApiUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    // A null result or an empty JSON array leaves both lists unchanged, so the
                    // rows keep whatever states the category load gave them.
                    if (result != null && !result.equals("[]")) {
                        try {
                            Log.e("mytag", "Push Filters result : " + result);
                            List<PushFilterDto> apiArrayNew = parseFilterData(result);
                            // The parser returns null on malformed JSON, and then the select-all
                            // switch is unchecked and the rows are left as they are.
                            if (apiArrayNew != null) {
                                apiArray.clear();
                                apiArray.addAll(apiArrayNew);
                                List<MagazineFilterDto> list = new ArrayList<>();
                                // The merge pairs entries by position: entry i of the server list
                                // supplies only Enabled, while Id and Name come from entry i of
                                // pushFilterArray. Both lists must therefore be in the same order;
                                // server entries beyond pushFilterArray's size are skipped.
                                for (int i = 0; i < apiArray.size() && i < pushFilterArray.size(); i++) {
                                    MagazineFilterDto magazineFilterDto = new MagazineFilterDto();
                                    magazineFilterDto.Id = pushFilterArray.get(i).Id;
                                    magazineFilterDto.Name = pushFilterArray.get(i).Name;
                                    magazineFilterDto.Enabled = apiArray.get(i).Enabled;
                                    Log.d("mytag", "onTaskComplete: pushFilterArray.size() : " + apiArray.size());
                                    list.add(magazineFilterDto);

                                }
                                // The merged list replaces the old one, so it can shrink. For
                                // example, with categories [A, B, C] and server states [true,
                                // false], pushFilterArray becomes [A on, B off] and C is dropped
                                // from the screen.
                                pushFilterArray.clear();
                                pushFilterArray.addAll(list);
                                if (pushFilterArray.size() > 0) {
                                    Log.d("mytag", "onTaskComplete: pushFilterArray.size() : " + pushFilterArray.size());
                                    adapterFilter.notifyDataSetChanged();
                                } else {
                                    Log.d("mytag", "onTaskComplete: SIZE 0");

                                }
                            } else {
                                switch_select_all.setChecked(false);
                                Log.d("mytag", "Filters NULL: ");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.d("mytag", "getData EXC: " + e);
                        }
                    } else {
                        Log.e("mytag", "onTaskComplete: pushFilterArray.size() : " + apiArray.size());
                    }
                }
            });
            loadTask.execute();
        }
    }

    /**
     * Uses a TypeToken because a generic List type cannot be passed to Gson as a plain class.
     * Malformed JSON is caught and printed, and the method then returns null.
     */
    private static List<PushFilterDto> parseFilterData(String jsonString) throws JSONException {
        List<PushFilterDto> categories = null;
        Gson gson = new Gson();

        try {
            // CREATE YOUR OWN VALUE TYPE TO GET A ARRAY OF A TYPE GENERIC
            java.lang.reflect.Type type = new TypeToken<List<PushFilterDto>>() {
            }.getType();
            categories = gson.fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Rebuilds updatedArray from the whole list it is given each time, so the last call fully
     * decides the save payload. Enabled is mapped to 1 or 0 and StoreID is copied; for example
     * [on, off] becomes [{Enabled 1}, {Enabled 0}] in the same order.
     */
    @Override
    public void onChecked(List<PushFilterDto> pushFilterArray) {
        Log.d("mytag", "onChecked: " + pushFilterArray.size());
        updatedArray.clear();
        for (int i = 0; i < pushFilterArray.size(); i++) {
            PushFilterDtoPost dto = new PushFilterDtoPost();
            if (pushFilterArray.get(i).Enabled) {
                dto.Enabled = 1;
            } else {
                dto.Enabled = 0;
            }
            dto.StoreID = pushFilterArray.get(i).StoreID;
            updatedArray.add(dto);
        }
        Log.e("mytag", " Saved Array ID: " + updatedArray.size());
    }

    /**
     * Loads the store's categories with Type=1, the int 1 being appended to the query string as
     * text. The parsed list replaces pushFilterArray, and each name is also stored in the static
     * CoreConstant.categories.
     */
    public void getMagazineData() {
        if (InternetUtility.isInternetAvailable(getActivity())) {
            String homeReferenceID = CoreConstant.storeKey;
            String catUrl = CoreConstant.API_BASE_KIOSK + "Categories.ashx?" + "StoreKey=" + homeReferenceID + "&Type=" + 1;
            Log.d("mytag", "getData:catUrl " + catUrl);
            CommonAsyncTask categoriesTask = new CommonAsyncTask(catUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    if (result != null) {
                        try {
                            List<MagazineFilterDto> magMagazineFilterDtos = parseFilterMagazineData(result);
                            if (magMagazineFilterDtos != null) {
                                // The static names array is reallocated to exactly the parsed
                                // count, so other code reading it sees the newest category list.
                                CoreConstant.categories = new String[magMagazineFilterDtos.size()];
                                pushFilterArray.clear();
                                for (int i = 0; i < magMagazineFilterDtos.size(); i++) {
                                    pushFilterArray.add(magMagazineFilterDtos.get(i));
                                    CoreConstant.categories[i] = magMagazineFilterDtos.get(i).Name;

                                }
                                Log.e("mytag", " pushFilterArray.size() : " + pushFilterArray.size());
                                // If getData has already finished, this loop reapplies its saved
                                // states by position. Otherwise apiArray is still empty and the
                                // rows keep the Enabled values that came with the category JSON.
                                for (int i = 0; i < apiArray.size() && i < pushFilterArray.size(); i++) {
                                    pushFilterArray.get(i).Enabled = apiArray.get(i).Enabled;
                                }
                                Log.d("mytag", "onCreateView:pushFilterArray: " + pushFilterArray.size());
                                // A new adapter is created over the same pushFilterArray instance,
                                // with this fragment as its callback. This is the point after
                                // which getData's notifyDataSetChanged has an adapter to refresh.
                                adapterFilter = new PushFilterAdapterServices(getActivity(), pushFilterArray, PushFilterFragmentServices.this);
                                rv_push_filters.setAdapter(adapterFilter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            categoriesTask.execute();
        }
    }


    /**
     * Public and static, so it can parse category JSON without a fragment instance. Like
     * parseFilterData, it returns null when Gson rejects the syntax.
     */
    public static List<MagazineFilterDto> parseFilterMagazineData(String jsonString) throws JSONException {
        List<MagazineFilterDto> categories = null;
        Gson gson = new Gson();

        try {
            // CREATE YOUR OWN VALUE TYPE TO GET A ARRAY OF A TYPE GENERIC
            java.lang.reflect.Type type = new TypeToken<List<MagazineFilterDto>>() {
            }.getType();
            categories = gson.fromJson(jsonString, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Loads the regular font from app assets at fontsList[0]. A new Typeface is created on each
     * call.
     */
    private void textRegular(TextView textRegular) {
        textRegular.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[0]));
    }

    /**
     * Loads the bold font from app assets at fontsList[1].
     */
    private void textBold(TextView textBold) {
        textBold.setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontsList[1]));
    }

    /**
     * Runs on every resume, so coming back from the system notification settings logs another
     * screen view.
     */
    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    /**
     * Only when enableRecordScreen is set, logs a Firebase SCREEN_VIEW event with a fixed screen
     * name and this class's simple name as the screen class.
     */
    private void recordScreenView() {
        if (enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Push Notifiction Setting Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }

}
