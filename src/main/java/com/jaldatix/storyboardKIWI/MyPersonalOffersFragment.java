/*
 * Shows the personal-offers screen of the account area. It inflates a layout holding two
 * containers and, on first creation, fills them with a login fragment and a subscription fragment,
 * both flagged through their arguments as opened from the account personal offer (the subscription
 * one also as the new subscription UI). It styles the title with a custom font when enabled, hands
 * the back button to the activity's back handling, and logs a screen-view event on each resume.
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
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.Login_FullScreenFragement;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_Dailog;

import nl.jaldatix.ReaderConstants;

public class MyPersonalOffersFragment extends Fragment {
    /**
     * Containers that receive the two child fragments; their ids are the targets passed to
     * replaceFragments.
     */
    LinearLayout ll_subscription_details,ll_my_personal_offers;

    View layout_2;

    ImageButton ib_back_poffers;

    /**
     * Copied from the shared constants when the fragment is created; together they decide whether
     * asset fonts are applied and which ones.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    private TextView tv_service_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout_2 = inflater.inflate(R.layout.activity_my_personal_offers, container, false);
        ll_subscription_details = layout_2.findViewById(R.id.ll_subscription_details);
        ll_my_personal_offers = layout_2.findViewById(R.id.ll_my_personal_offers);
        ib_back_poffers=layout_2.findViewById(R.id.ib_back_poffers);
        tv_service_title=layout_2.findViewById(R.id.tv_service_title);


        //Hiding Back button here if device is tab
        if (CommonUtility.isTablet(getActivity())) {
            ib_back_poffers.setVisibility(View.GONE);
        } else {
            ib_back_poffers.setVisibility(View.VISIBLE);
        }

        // The bold face comes from the second entry of the font list, so this runs only when
        // manual font change is on and the list has entries.
        if (fontChangeManual == true)
        {
            if (fontsList.length > 0)
            {
                textBold(tv_service_title);
            }
        }

        // Both children are added to containers inside this fragment's own layout, but through the
        // activity's fragment manager, so they attach once the returned view is in the hierarchy.
        // They are added only on first creation; after recreation the activity's manager restores them.
        if (savedInstanceState == null) {
            Fragment service_full = new Login_FullScreenFragement();
            Bundle service_full_bundle = new Bundle();
            service_full_bundle.putBoolean("isFromAccountPersonalOffer",true);
            service_full.setArguments(service_full_bundle);
            replaceFragments(service_full, R.id.ll_my_personal_offers);

            Fragment service_drawer = new Subscribe_Dailog();
            Bundle service_drawer_bundle = new Bundle();
            service_drawer_bundle.putBoolean("isNewSubscriptionUI",true);
            service_drawer_bundle.putBoolean("isFromAccountPersonalOffer",true);
            service_drawer.setArguments(service_drawer_bundle);
            replaceFragments(service_drawer, R.id.ll_subscription_details);
        }


        ib_back_poffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the activity's own back handling rather than finishing it, so
                // fragment back-stack entries are handled the same way as with the system back
                // key.
                getActivity().onBackPressed();
            }
        });


        return layout_2;
    }
    /**
     * Adds rather than replaces the fragment in the given container, through the activity's
     * fragment manager, and records the step on the back stack under the name demo. Each call
     * therefore makes its own entry, and popping that entry removes the fragment again.
     */
    public void replaceFragments(Fragment fragment, int frament_container_id) {

        Log.d("mytag", "replaceFragment: ");
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.add(frament_container_id, fragment);
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        t.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        t.addToBackStack("demo");
        // commit is asynchronous, so the fragment is attached on a later main-thread pass, not
        // before this method returns.
        t.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }
    private void textRegular(TextView txt) {
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        txt.setTypeface(custom_font);
    }

    private void textBold(TextView txt) {
        Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        txt.setTypeface(custom_font);
    }

    /**
     * Runs only when screen recording is enabled in the constants, and logs a Firebase screen_view
     * event with a fixed screen name and this class's runtime simple name.
     */
    private void recordScreenView() {
        if (KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "My Personal Offers Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }
    }
}
