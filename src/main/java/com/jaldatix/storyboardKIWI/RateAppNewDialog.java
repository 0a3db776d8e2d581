/*
 * Shows a rating prompt as a dialog fragment. A thumbs-up opens a confirmation that can send the
 * user to the Play Store listing, and a thumbs-down hands over to DislikeFeedbackDialogFragment.
 * Two text actions write SPLib preferences before closing. The "AutoRate" argument, read in
 * onCreateView, works with KIWIConstants.EnableAutoRating and a stored counter to decide which of
 * the close, "remind me later" and "don't show again" controls appear. onCreateDialog stores the
 * Dialog in the dialog field, which the dismissing listeners rely on, and onActivityCreated then
 * sizes its window.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.CoreSetup;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.ReaderConstants;
import nl.jaldatix.SPLib;

public class RateAppNewDialog extends DialogFragment {

    /**
     * Assigned in onCreateDialog; the click listeners close the prompt through this reference.
     */
    Dialog dialog;
    private CoreSetup setup;
    private TextView rate_app_service_subtitle, rate_app_service_title;
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    /**
     * Asset paths read by position: index 0 is the regular face and index 1 the bold face.
     */
    private String[] fontsList = KIWIConstants.FontsListCore;
    ImageView iv_rate_close_btn;
    ImageView iv_like;
    ImageView iv_dislike;
    TextView tv_remind_me_later;
    TextView tv_dont_show_again;
    int x_times;
    int app_opening_count;
    LinearLayout ll_expand_layout;
    /**
     * Taken from the "AutoRate" argument; stays false when the fragment was created without
     * arguments.
     */
    boolean autoRateEnabled = false;
    /**
     * Created in onCreateView with the host activity; every read and write of the rating counters
     * goes through its sharedpreferences.
     */
    SPLib spLib;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setup = Core.getInstance().getCoreSetup();
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rate_app_new_layout, container, false);

        iv_rate_close_btn = v.findViewById(R.id.iv_rate_close_btn);
        iv_like = v.findViewById(R.id.iv_like);
        iv_dislike = v.findViewById(R.id.iv_dislike);
        tv_remind_me_later = v.findViewById(R.id.tv_remind_me_later);
        tv_dont_show_again = v.findViewById(R.id.tv_dont_show_again);
        rate_app_service_subtitle = v.findViewById(R.id.rate_app_service_subtitle);
        rate_app_service_title = v.findViewById(R.id.rate_app_service_title);
        ll_expand_layout = v.findViewById(R.id.ll_expand_layout);
        spLib = new SPLib(getActivity());
        if (fontChangeManual) {
            if (fontsList.length > 0) {
                textBold(rate_app_service_title);
                textRegular(rate_app_service_subtitle);
                textRegular(tv_remind_me_later);
                textRegular(tv_dont_show_again);
            }
        }

        // getBoolean returns false when the bundle has no "AutoRate" entry, so a bundle without
        // that key acts like having no arguments.
        if (getArguments() != null){
            Bundle bundle = this.getArguments();
            Log.d("mytag", "AutoRate: "+bundle.getBoolean("AutoRate"));
            autoRateEnabled = bundle.getBoolean("AutoRate");
        } else {
            Log.d("mytag", "Arguments Null: ");
        }

        if (autoRateEnabled == true){
            ll_expand_layout.setVisibility(View.VISIBLE);
        }else{
            ll_expand_layout.setVisibility(View.GONE);
        }



        // The null check covers a tap that arrives before onCreateDialog has assigned the field.
        iv_rate_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null){
                    dialog.dismiss();
                }
            }
        });


        iv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not close the rating dialog; the confirmation's buttons decide whether it
                // stays open.
                showConfirmatioDialog();
            }
        });

        iv_dislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getActivity().getSupportFragmentManager();
                // Looks at the fragment in the activity's main content container and shows a new
                // feedback dialog only when that fragment is not already one, so two are not
                // stacked.
                Fragment currentFragment = fm.findFragmentById(CoreKIWIActivity.getkiwicontent_layout());
                if (!(currentFragment instanceof DislikeFeedbackDialogFragment)) {
                    FragmentTransaction transaction = fm.beginTransaction();
                    DislikeFeedbackDialogFragment fragment = new DislikeFeedbackDialogFragment();
                    fragment.show(transaction, "feedback_form");
                }
                // Runs whether or not a feedback dialog was shown, so a thumbs-down always closes
                // the rating prompt.
                dialog.dismiss();


            }
        });

        // Auto mode needs both the global switch and the "AutoRate" argument. For example, with
        // the switch on but the argument missing, the else branch keeps the close button and hides
        // "don't show again".
        if (KIWIConstants.EnableAutoRating && autoRateEnabled == true) {
            x_times = KIWIConstants.appOpeningCount;
            app_opening_count = spLib.getInt("");
            // Key "0" is written by "remind me later" below. Once that has stored a positive
            // value, the next automatic showing also offers "don't show again". With zero, only
            // like, dislike and "remind me later" remain. In both cases the close button is
            // hidden, so the user must pick an action.
            if (spLib.getInt("0") > 0) {
                ll_expand_layout.setVisibility(View.VISIBLE);
                tv_dont_show_again.setVisibility(View.VISIBLE);
                iv_rate_close_btn.setVisibility(View.GONE);
            } else if (spLib.getInt("0") == 0) {
                ll_expand_layout.setVisibility(View.VISIBLE);
                tv_dont_show_again.setVisibility(View.GONE);
                iv_rate_close_btn.setVisibility(View.GONE);
            }
        } else {
            ll_expand_layout.setVisibility(View.VISIBLE);
            tv_dont_show_again.setVisibility(View.GONE);
        }

        tv_remind_me_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the integer stored under the empty key into key "0", which the auto-mode
                // check reads on the next showing. commit writes synchronously, so the value is
                // saved before the dialog closes.
                int x = spLib.getInt("");
                spLib.sharedpreferences.edit().putInt("0", x).commit();
                dialog.dismiss();
            }
        });

        tv_dont_show_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the opt-out as a boolean flag with a synchronous commit before closing.
                spLib.sharedpreferences.edit().putBoolean("false", true).commit();
                dialog.dismiss();
            }
        });


        return v;
    }


    private void showConfirmatioDialog() {

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.rate_app_confirm_title)
                .setMessage(R.string.rate_app_confirm_text)
                .setPositiveButton(R.string.rate_posititive_btn, new DialogInterface.OnClickListener() {
                    // The parameter named dialog shadows the field here. A positive answer
                    // therefore closes only the confirmation, as AlertDialog does for its buttons,
                    // and leaves the rating dialog under the store.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openGooglePlay();
                    }
                })
                .setNegativeButton(R.string.rate_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Here dialog is the fragment's field, so cancelling closes both the
                        // rating prompt and the confirmation.
                        dialog.dismiss();
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    private void openGooglePlay() {
        // Appends the running app's package name to the store's details URL as its id parameter.
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);

        try{
            // If no installed app handles the VIEW intent, the ActivityNotFoundException is caught
            // and a long toast is shown instead of crashing.
            startActivity(intent);
        }catch (ActivityNotFoundException activityNotFoundException){
            Toast.makeText(getActivity(), R.string.cant_find_market_app_rate, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature must run before the window gets its content view, which DialogFragment
        // adds later, so the title bar is removed right after the dialog is built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = window.getAttributes();
        // Tablets get a fixed width of 900 pixels and phones the full screen width; the height
        // wraps the content in both cases.
        if (CommonUtility.isTablet(getActivity())) {
            window.setLayout(900, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Each call loads a new Typeface from the asset at fontsList[0]; textBold does the same with
     * fontsList[1].
     */
    private void textRegular(TextView tv) {
        Typeface a = Typeface.createFromAsset(getContext().getAssets(), fontsList[0]);
        tv.setTypeface(a);
    }

    private void textBold(TextView tv) {
        Typeface a = Typeface.createFromAsset(getContext().getAssets(), fontsList[1]);
        tv.setTypeface(a);
    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {
        // Runs only when KIWIConstants.enableRecordScreen is set, and again on every resume. It
        // sends a standard SCREEN_VIEW event with a fixed screen name and this class's simple
        // name.
        if(KIWIConstants.enableRecordScreen) {
            FirebaseAnalytics mFirebaseAnalytics;  //instance of FirebaseAnalytics
            mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Rate App Dialog");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);

            Log.d("mytag", "onResume: Screen Recorded");
        }
    }

}
