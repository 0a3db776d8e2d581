/*
 * Shows a full-screen dialog for switching push-notification filters on and off and saves the
 * choices to a server. The constructor seeds pushFilterArray with the filters' ids and names, and
 * onCreateView binds that list to a PushFilterAdapter. getData then fetches the enabled flags
 * already stored for this device and merges them into the list by position. The adapter reports
 * the current list through onChecked, which rebuilds updatedArray. The save button dismisses the
 * dialog and, if updatedArray holds anything, posts it as JSON to the same URL.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineFilterDto;
import com.ee.jaldatix.core.dto.magazine.PushFilterDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.task.PostCommonAsyncTask;
import com.ee.jaldatix.core.task.PushFilterCallback;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jaldatix.storyboardKIWI.PushFilterDtoPost;
import com.jaldatix.storyboardKIWI.adapters.PushFilterAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.MyDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PushFilterFragment extends DialogFragment implements PushFilterCallback {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Rows shown by the adapter; the master switch and getData change it in place and then call
     * notifyDataSetChanged.
     */
    public ArrayList<MagazineFilterDto> pushFilterArray = new ArrayList<>();
    PushFilterAdapter adapterFilter;
    private String mParam1;
    private String mParam2;
    Switch switchC;
    private TextView tv_push_noti_setting;

    /**
     * Last reply parsed from the server; read only when pairing flags in getData and in log lines.
     */
    public ArrayList<PushFilterDto> apiArray = new ArrayList<>();
    /**
     * Rebuilt from scratch on each onChecked; save posts only when it is non-empty.
     */
    public List<PushFilterDtoPost> updatedArray = new ArrayList<>();

    /**
     * Adds every given entry to the list; an empty argument leaves nothing to show and nothing for
     * getData to pair.
     */
    public PushFilterFragment(ArrayList<MagazineFilterDto> array) {
        this.pushFilterArray.addAll(array);
    }

    public PushFilterFragment() {
    }

    /**
     * Read from KIWIConstants when the fragment is built; index 0 is used as the regular font and
     * index 1 as the bold one.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    boolean isFromService = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("ARG_PARAM1")) {
                mParam1 = getArguments().getString(ARG_PARAM1);
            }
            if (getArguments().containsKey("ARG_PARAM2")) {
                mParam2 = getArguments().getString(ARG_PARAM2);
            }
        }
    }

    /**
     * The title bar is removed here because requestFeature must run before the dialog's content is
     * set.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The window exists once the dialog starts, so it is stretched to full screen here and given a
     * transparent background so the layout's own background shows.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            ColorDrawable dialogColor = new ColorDrawable(Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(dialogColor);
        }
    }

    /**
     * Needs fontsList to hold at least two entries.
     */
    private void textBold(TextView txt) {

        Typeface boldTypeFace = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        txt.setTypeface(boldTypeFace);
    }

    private void textRegular(TextView txt) {
        Typeface regularTypeFace = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        txt.setTypeface(regularTypeFace);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_pushfilter_full_sceen_filter, container, false);

        TextView save = rootView.findViewById(R.id.save);
        switchC = rootView.findViewById(R.id.sw);

        // The dialog is dismissed in both branches; a POST goes out only after the adapter has
        // reported at least one entry through onChecked.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (updatedArray.size() > 0) {
                    if (getDialog().isShowing()) {
                        getDialog().dismiss();
                    }
                    apiCall();
                } else {
                    if (getDialog().isShowing()) {
                        getDialog().dismiss();
                    }
                }
            }
        });

        // Checked before the listener is attached, so this first setChecked leaves the rows alone.
        // Later setChecked(false) calls in getData do run the listener.
        switchC.setChecked(true);
        switchC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets the same flag on every row. updatedArray is filled only in onChecked, so
                // this loop alone adds nothing to the save request.
                for (int i = 0; i < pushFilterArray.size(); i++) {
                    pushFilterArray.get(i).Enabled = isChecked;
                }
                try {
                    adapterFilter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }
        });

        RecyclerView listView = rootView.findViewById(R.id.recyclerview);
        TextView customHeader = rootView.findViewById(R.id.headerLabel);
        LinearLayoutManager llm = new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        listView.setLayoutManager(llm);
        listView.addItemDecoration(new MyDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL, 36));
        listView.setItemAnimator(new DefaultItemAnimator());

        adapterFilter = new PushFilterAdapter(getActivity(), pushFilterArray, this);
        listView.setAdapter(adapterFilter);

        // textRegular reads only index 0, so a non-empty list is enough here.
        if (fontChangeManual && fontsList.length > 0) {
            textRegular(customHeader);
            textRegular(save);
        }
        // Called last so the adapter and switchC exist before the asynchronous reply touches them.
        getData();
        return rootView;
    }

    /**
     * Posts updatedArray as a JSON array of objects with Enabled as 0 or 1 and StoreID. The URL is
     * built from the device id and pushAppID. Without a connection nothing is sent, and the dialog
     * is already dismissed by then. The reply is only logged, and any exception is caught and
     * logged.
     */
    private void apiCall() {
        try {
            if (InternetUtility.isInternetAvailable(getContext())) {
                Log.d("mytag", "Push filter save apiCall:.... " + updatedArray.size());
                String deviceId = CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext());
                String filterApiUrl = CoreApiConstants.getPushFilterUrl(deviceId, CoreConstant.pushAppID);
                Log.e("mytag", "Push filter filterApiUrl : " + filterApiUrl);
                Gson gson = new Gson();
                String jsonUpdated = gson.toJson(updatedArray);
                new PostCommonAsyncTask(filterApiUrl, jsonUpdated, new PostCommonAsyncTask.OnAsyncTaskComplete() {
                    @Override
                    public void onTaskComplete(String result) {
                        Log.e("PushFilter POST=====>", "result : " + result);
                        if (result == null) {
                            Log.e("PushFilter Data", "onTaskComplete: pushFilterArray.size() : " + apiArray.size() + "");
                        }
                    }
                }).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "apiCall: EXC::: " + e);
        }
    }

    /**
     * Maps the reply onto a list of PushFilterDto through a Gson TypeToken; malformed JSON is
     * logged and yields null, which the caller treats like an empty reply.
     */
    private static List<PushFilterDto> parseFilterData(String jsonResult) throws JSONException {
        try {
            Gson gson = new Gson();
            Type feedBackListType = new TypeToken<List<PushFilterDto>>() {
            }.getType();
            return gson.fromJson(jsonResult, feedBackListType);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the stored flags with a GET on the same URL as the save. Example: three filters from
     * the constructor and a reply of two entries, enabled then disabled, leave two rows. The third
     * filter drops out and the switch is turned off.
     */
    public void getData() {
        if (InternetUtility.isInternetAvailable(getContext())) {
            String deviceId = CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext());
            String filterApiUrl = CoreApiConstants.getPushFilterUrl(deviceId, CoreConstant.pushAppID);
            Log.e("PushFilter", "filterApiUrl : " + filterApiUrl);
            new CommonAsyncTask(filterApiUrl, new CommonAsyncTask.OnAsyncTaskComplete() {
                @Override
                public void onTaskComplete(String result) {
                    // Only the exact text "[]" is caught here; "[ ]" parses to an empty list, the
                    // loop runs zero times and the list is left empty.
                    if (result != null && !result.equals("[]")) {
                        try {
                            Log.e("PushFilter Data", "result : " + result);
                            List<PushFilterDto> feedBackList = parseFilterData(result);
                            if (feedBackList != null) {
                                apiArray.clear();
                                apiArray.addAll(feedBackList);
                                ArrayList<MagazineFilterDto> test = new ArrayList<>();
                                for (int i = 0; i < apiArray.size() && i < pushFilterArray.size(); i++) {
                                    MagazineFilterDto dto = new MagazineFilterDto();
                                    // Entries are paired by list position: the id and name come
                                    // from the constructor list and the enabled flag from the
                                    // server reply, so both lists must hold the same filters in
                                    // the same order; server entries beyond pushFilterArray's
                                    // size are skipped.
                                    dto.Id = pushFilterArray.get(i).Id;
                                    dto.Name = pushFilterArray.get(i).Name;
                                    dto.Enabled = apiArray.get(i).Enabled;
                                    Log.e("PushFilter Data", "onTaskComplete: pushFilterArray.size() : " + apiArray.size() + "");
                                    // The switch is turned off if any stored flag is false and is
                                    // never turned back on here. The listener's change to the old
                                    // rows is lost when the list is replaced below.
                                    if (!apiArray.get(i).Enabled) {
                                        switchC.setChecked(false);
                                    }
                                    test.add(dto);
                                }
                                // The contents are replaced rather than the field being
                                // reassigned, so the reference held by the adapter still points at
                                // the rows shown.
                                pushFilterArray.clear();
                                pushFilterArray.addAll(test);
                                adapterFilter.notifyDataSetChanged();
                                Log.e("PushFilter Data", "onTaskComplete: pushFilterArray.size() : " + apiArray.size() + "");
                            } else {
                                // A reply that cannot be parsed turns the switch off.
                                switchC.setChecked(false);
                                Log.d("mytag", "Filters NULL: ");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null or "[]" reply unchecks the switch, and through its listener every
                        // row still shown is marked disabled.
                        switchC.setChecked(false);
                        Log.e("PushFilter Data", "onTaskComplete: pushFilterArray.size() : " + apiArray.size() + "");
                    }
                }
            }).execute();
        }
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called by the adapter, which receives this fragment in onCreateView. The whole list is
     * converted each time, so updatedArray mirrors the latest state rather than holding only the
     * changes. Example: StoreID 5 enabled and StoreID 7 disabled become Enabled 1 with StoreID 5
     * and Enabled 0 with StoreID 7. An empty list empties updatedArray, and save then only
     * dismisses.
     */
    @Override
    public void onChecked(List<PushFilterDto> updatedList) {
        updatedArray.clear();
        for (int i = 0; i < updatedList.size(); i++) {
            PushFilterDtoPost post = new PushFilterDtoPost();
            if (updatedList.get(i).Enabled) {
                post.Enabled = 1;
            } else {
                post.Enabled = 0;
            }
            post.StoreID = updatedList.get(i).StoreID;
            updatedArray.add(post);
        }
        Log.e("Saved Array", "ID: " + updatedArray.size());
    }
}
