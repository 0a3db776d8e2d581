/*
 * Builds the terms-of-service screen: a title, up to three link rows and a back button, each wired
 * to a handler when the view is created. Each link row opens a WebViewFragment for a URL taken
 * from CoreConstant, through webview_call. webview_call picks the target container from
 * ServiceAndSettingActivity's two-pane flag. Optional custom fonts come from KIWIConstants and are
 * applied only when manual font change is on. Each time the fragment resumes, it may log a
 * screen-view event to Firebase Analytics.
 */
package com.jaldatix.storyboardKIWI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.fragments.WebViewFragment;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.utility.CommonUtilityKIWI;

import nl.jaldatix.ReaderConstants;

public class TermsOfServiceFragment extends Fragment {

    TextView tv_privacy_policy;
    TextView tv_terms_of_use;
    TextView tv_terms_of_subscription;
    TextView tv_service_title;
    ImageButton ib_back_tservice;

    View rootView;

    /**
     * Both font settings are read from KIWIConstants when the fragment is constructed, so later
     * changes to those constants do not affect an existing instance.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_terms_of_service, container, false);

        tv_privacy_policy = rootView.findViewById(R.id.tv_privacy_policy);
        tv_terms_of_use = rootView.findViewById(R.id.tv_terms_of_use);
        tv_terms_of_subscription = rootView.findViewById(R.id.tv_terms_of_subscription);
        tv_service_title = rootView.findViewById(R.id.tv_service_title);
        ib_back_tservice = rootView.findViewById(R.id.ib_back_tservice);

        // The title gets the bold face and the link rows get the regular face; textRegular reads
        // fontsList[0] and textBold reads fontsList[1].
        if(fontChangeManual && fontsList.length > 0){

            textBold(tv_service_title);
            textRegular(tv_privacy_policy);
            textRegular(tv_terms_of_use);
            textRegular(tv_terms_of_subscription);
        }

        // The subscription-terms row is shown only when the global flag is set, and is removed
        // from the layout otherwise.
        if(CoreConstant.subscriptionTermsShow)
            tv_terms_of_subscription.setVisibility(View.VISIBLE);
        else
            tv_terms_of_subscription.setVisibility(View.GONE);

        // On tablets the back button is removed from the layout. On phones it is shown and
        // forwards to the activity's back handling.
        if(CommonUtility.isTablet(getActivity())){
            ib_back_tservice.setVisibility(View.GONE);
        }else{
            ib_back_tservice.setVisibility(View.VISIBLE);
        }

        tv_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webview_call("webview", CoreConstant.Privacy_url);
            }
        });

        tv_terms_of_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webview_call("webview", CoreConstant.Term_and_condition_url);
            }
        });

        tv_terms_of_subscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webview_call("webview", CoreConstant.Terms_of_subscription_url);
            }
        });

        ib_back_tservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    /**
     * Passes url_type under the "loadWebUrl" key and the real address under "url", along with
     * resolved background and text colours and a request for the top bar. In two-pane mode the web
     * view replaces the detail pane; otherwise it replaces the settings container that holds this
     * fragment.
     */
    private void webview_call(String url_type, String url) {

        Fragment mFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("loadWebUrl", url_type);
        args.putInt("color", getResources().getColor(R.color.webview_back_color));
        args.putInt("textcolor", getResources().getColor(R.color.webview_text_color));
        args.putString("url", url);
        args.putBoolean("showTopbar",true);
        mFragment.setArguments(args);

        if(ServiceAndSettingActivity.isTwoPane){
            CommonUtilityKIWI.replaceFragments(getActivity(), mFragment, R.id.detailContainer);
        }else{
            CommonUtilityKIWI.replaceFragments(getActivity(), mFragment, R.id.settingsContainer);
        }
    }

    private void textRegular(TextView textView){
        // A new Typeface is loaded from assets on each call, once per styled view.
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(),fontsList[0]));
    }

    private void textBold(TextView textView){
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(),fontsList[1]));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from an opened web view logs another screen view.
        recordScreenView();
    }

    /**
     * Does nothing unless screen recording is enabled. When it is, it sends a SCREEN_VIEW event
     * whose screen class is this fragment's simple class name.
     */
    private void recordScreenView(){

        if (KIWIConstants.enableRecordScreen) {

            FirebaseAnalytics firebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Terms of Service Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag","onResume: Screen Recorded");
        }
    }

}
