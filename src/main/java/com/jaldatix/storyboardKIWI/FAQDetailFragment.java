/*
 * Shows one FAQ entry, reading the question and answer from the fragment arguments; the question
 * also becomes the screen title. When the screen is left, by the back button or by any pause, the
 * static reloadCallback is called so whatever registered it can refresh. Screen views are logged
 * to Firebase Analytics on resume when recording is enabled.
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

import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.ReaderConstants;

public class FAQDetailFragment extends Fragment {

    View rootView;
    TextView tv_faq_ans, tv_faq_ques_detail, tv_faqdetail_title;
    ImageButton btn_back_faq_detail;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.faq_detail_fragment, container, false);
        tv_faq_ans = rootView.findViewById(R.id.tv_faq_ans);
        tv_faq_ques_detail = rootView.findViewById(R.id.tv_faq_ques_detail);
        tv_faqdetail_title = rootView.findViewById(R.id.tv_faqdetail_title);
        btn_back_faq_detail = rootView.findViewById(R.id.btn_back_faq_detail);
        if (fontChangeManual && fontsList.length > 0) {
            textBold(tv_faqdetail_title);
            textRegular(tv_faq_ques_detail);
            textRegular(tv_faq_ans);
        }

        // Without arguments the three text views keep their layout text. The keys must be "ques"
        // and "answer"; a missing key returns null, and a TextView shows null as empty text.
        if (getArguments() != null) {

            Bundle bundle = getArguments();
            String ques = bundle.getString("ques");
            String ans = bundle.getString("answer");
            tv_faq_ques_detail.setText(ques);
            tv_faqdetail_title.setText(ques);
            tv_faq_ans.setText(ans);
        }

        btn_back_faq_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is told before navigating back, so the screen underneath can reset
                // and refetch; onPause notifies it as well.
                if (reloadCallback != null) {
                    reloadCallback.onReload();
                }
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }

    private void textRegular(TextView textView) {
        Typeface customfont = Typeface.createFromAsset(this.getContext().getAssets(), fontsList[0]);
        textView.setTypeface(customfont);
    }

    private void textBold(TextView textView) {
        Typeface customfont = Typeface.createFromAsset(this.getContext().getAssets(), fontsList[1]);
        textView.setTypeface(customfont);
    }


    /**
     * Implemented by a screen that must refresh once this detail view is left, such as the FAQ
     * list.
     */
    public interface ReloadFragment {
        public void onReload();
    }

    /**
     * Static, so a single listener serves every instance and stays set after a fragment is gone
     * until it is replaced. While it is null, nobody is notified.
     */
    public static ReloadFragment reloadCallback;

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {

        if (KIWIConstants.enableRecordScreen) {

            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "FAQ Detail Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("mytag", "onPause: FAQDetail");
        if (reloadCallback != null) {
            reloadCallback.onReload();
        }
    }


}
