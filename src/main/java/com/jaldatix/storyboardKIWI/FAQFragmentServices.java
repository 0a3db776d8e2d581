/*
 * Fetches the FAQ list from the API and shows it in a RecyclerView, handing this fragment to each
 * new FAQAdapter. getAllFAQ runs when the view is created, on every resume and whenever onReload
 * is called. onResume and onReload first show ll_ffaq and hide ll_faq_container before fetching
 * again. The views live in static fields, so every instance shares them and they stay referenced
 * after the view is gone. Implementing FAQDetailFragment.ReloadFragment lets the detail screen
 * trigger a refresh.
 */
package com.jaldatix.storyboardKIWI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.adapters.FAQAdapter;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.model.FAQModel;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;

import java.util.List;

import nl.jaldatix.ReaderConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FAQFragmentServices extends Fragment implements FAQDetailFragment.ReloadFragment {

    /**
     * Each onCreateView overwrites these static fields, so code reaching them through the class
     * sees the views of the most recently created fragment.
     */
    public static RecyclerView rv_faq;
    public static LinearLayout ll_faq_container, ll_ffaq;
    public static ImageButton btn_back_faq;
    View rootView;
    public static TextView tv_faq_title;

    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_faq_services, container, false);
        rv_faq = rootView.findViewById(R.id.rv_faq);
        btn_back_faq = rootView.findViewById(R.id.btn_back_faq);
        tv_faq_title = rootView.findViewById(R.id.tv_faq_title);
        ll_faq_container = rootView.findViewById(R.id.ll_faq_container);
        ll_ffaq = rootView.findViewById(R.id.ll_ffaq);
        // A RecyclerView without a layout manager lays out no items, so this is set before any
        // adapter arrives.
        rv_faq.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (fontChangeManual && fontsList.length > 0) {
            textBold(tv_faq_title);
        }
        // onResume follows onCreateView and fetches again, so a first display sends two requests.
        // Whichever non-empty response arrives last supplies the adapter.
        getAllFAQ();


        if (CommonUtility.isTablet(getActivity())) {
            btn_back_faq.setVisibility(View.GONE);
        } else {
            btn_back_faq.setVisibility(View.VISIBLE);

        }


        btn_back_faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().onBackPressed();
            }
        });
        return rootView;
    }


    private void getAllFAQ() {
        try {
            // Device id and store key go with the literal "faq" into APIService.getFaq. An
            // exception thrown while building or enqueuing the request is caught below and only
            // logged.
            String deviceId = CoreApiConstants.getDeviceId(getActivity());
            String variableStoreMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();


            Log.d("mytag", "getAllFAQ:device: " + deviceId + "\nKey::" + variableStoreMainKey);


            // Offline, no request is made and any list already in the adapter stays on screen.
            if (InternetUtility.isInternetAvailable(getActivity())) {

                Log.d("mytag", "getAllFAQ: ");
                APIService service = APIClient.getRetrofit().create(APIService.class);

                Call<List<FAQModel>> call = service.getFaq("faq", variableStoreMainKey, deviceId);

                call.enqueue(new Callback<List<FAQModel>>() {
                    @Override
                    public void onResponse(Call<List<FAQModel>> call, Response<List<FAQModel>> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            // A successful response with an empty body is skipped; the outer try
                            // would not catch a failure here because this runs inside the callback.
                            List<FAQModel> faqList = response.body();
                            Log.d("mytag", "onResponse: faqList:" + faqList.size());
                            // An empty list leaves the current adapter in place, so FAQs shown
                            // earlier remain. Each non-empty response builds a fresh adapter with
                            // the new list.
                            if (faqList.size() > 0) {

                                rv_faq.setAdapter(new FAQAdapter(getActivity(), faqList, FAQFragmentServices.this));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<FAQModel>> call, Throwable t) {
                        // Failures are only logged; the screen keeps whatever it already showed.
                        Log.d("mytag", "onFailure: Exc: " + t);

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getAllFAQ:EXC: " + e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("mytag", "onResume: FAQ");
        if (tv_faq_title != null) {
            tv_faq_title.setText(getResources().getString(R.string.FAQ_service_menu_alternate));
        }
        // Each resume puts the screen back in its list state and refetches, so returning from a
        // detail view shows current data. ll_ffaq is used without a null check, so it must be
        // bound by onCreateView first.
        ll_ffaq.setVisibility(View.VISIBLE);
        ll_faq_container.setVisibility(View.GONE);
        getAllFAQ();
        recordScreenView();
    }

    /**
     * Logs a SCREEN_VIEW with a fixed name and this class's simple name, only when
     * KIWIConstants.enableRecordScreen is on.
     */
    private void recordScreenView() {

        if (KIWIConstants.enableRecordScreen) {

            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "FAQ Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }

    }

    private void textRegular(TextView textView) {
        Typeface customfont = Typeface.createFromAsset(this.getContext().getAssets(), fontsList[0]);
        textView.setTypeface(customfont);
    }

    private void textBold(TextView textView) {
        Typeface customfont = Typeface.createFromAsset(this.getContext().getAssets(), fontsList[1]);
        textView.setTypeface(customfont);
    }

    @Override
    public void onDetach() {
        Log.d("mytag", "onDetach: ");
        super.onDetach();
    }

    @Override
    public void onReload() {
        Log.d("mytag", "onReload: ");
        ll_ffaq.setVisibility(View.VISIBLE);
        ll_faq_container.setVisibility(View.GONE);
        getAllFAQ();
    }
}
