/*
 * Shows a full-screen dialog without a title where the user writes feedback, an email and a name,
 * then posts it to the feedback API. The submit button checks the text and email. submitFeedback
 * then gathers the device id, store key, app version, package name and logged-in user id and sends
 * them with the form fields through Retrofit, asynchronously. The shared dialog field is set in
 * onCreateDialog and refreshed in onStart; the close button and a successful response both dismiss
 * it. The window size is set in onActivityCreated and again in onStart, and every resume logs a
 * screen view.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.ValidationLib;

import java.util.HashMap;

import nl.jaldatix.ReaderConstants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DislikeFeedbackDialogFragment extends DialogFragment {
    ImageView iv_feedback_image;
    TextView tv_feedback;
    EditText et_feedback_text, et_feedback_email;
    EditText et_feedback_name;
    Button btn_submit_feedback;
    ImageButton ib_close;
    View rootView;
    /**
     * Holds the dialog so the click and network callbacks can dismiss it. It is first assigned in
     * onCreateDialog, before either callback can fire.
     */
    Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Combined with the FEATURE_NO_TITLE request in onCreateDialog, this gives a dialog with
        // no title bar, styled by full_screen_dialog.
        setStyle(STYLE_NO_TITLE, R.style.full_screen_dialog);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dislike_button_feedback_form, container, false);
        ib_close = rootView.findViewById(R.id.ib_close);
        iv_feedback_image = rootView.findViewById(R.id.iv_feedback_image);
        tv_feedback = rootView.findViewById(R.id.tv_feedback);
        et_feedback_text = rootView.findViewById(R.id.et_feedback_text);
        et_feedback_email = rootView.findViewById(R.id.et_feedback_email);
        et_feedback_name = rootView.findViewById(R.id.et_feedback_name);
        btn_submit_feedback = rootView.findViewById(R.id.btn_submit_feedback);
        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        btn_submit_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The && short-circuits, so the email is checked only after the feedback text
                // passes. The name field is not checked and is sent as typed, even if empty.
                if (ValidationLib.isValidField(et_feedback_text, getResources().getString(R.string.error_please_enter_text)) &&
                        ValidationLib.isValidEmail(et_feedback_email)) {

                    submitFeedback();
                }
            }
        });


        return rootView;
    }

    private void submitFeedback() {
        // Fallbacks kept if the package lookup below throws: version "1.0" and an empty app id.
        String mAppVersion = "1.0";
        String mAppId = "";
        String deviceId = CoreApiConstants.getDeviceId(getActivity().getApplicationContext());
        String variableStoreMainKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

        try {
            mAppVersion = this.getActivity().getApplicationContext().getPackageManager().getPackageInfo(
                    this.getActivity().getApplicationContext().getPackageName(), 0).versionName;
            mAppId = getActivity().getApplicationContext().getPackageManager().getPackageInfo(
                    this.getActivity().getApplicationContext().getPackageName(), 0).packageName;

            Log.e("test", "appid: " + mAppId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The logged-in URL, built from the store key and device id, is the key into the saved
        // user-detail map. If the map or that entry is missing, userId stays 0 and 0 is sent.
        String loggedinUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(Core.getInstance().getCoreSetup().getAppContext()));
        HashMap<String, UserDetailDto> userDetailDto = FileUtility.getUserDetailHashmap(Core.getInstance().getCoreSetup().getAppContext());
        long userId = 0L;
        if (userDetailDto != null) {
            UserDetailDto detailDto = userDetailDto.get(loggedinUrl);
            if (detailDto != null) {
                userId = detailDto.userId;
            }
        }

        // Without a connection nothing is sent and no message is shown; the dialog stays open with
        // the user's input.
        if (InternetUtility.isInternetAvailable(getActivity().getApplicationContext())) {

            Log.d("mytag", "submitFeedback: ");
            APIService service = APIClient.getRetrofit().create(APIService.class);

          //  device, key, appversion, appid, userid, review, name, email

            Call<Integer> call = service.submitFeedback(
                                          deviceId,
                                          variableStoreMainKey,
                                          mAppVersion,
                                          mAppId,
                                          userId,
                                          et_feedback_text.getText().toString(),
                                          et_feedback_name.getText().toString(),
                                          et_feedback_email.getText().toString());



            // enqueue returns at once. On Android, Retrofit runs these callbacks later on the main
            // thread, which is why they can show toasts and dismiss the dialog.
            call.enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {
                    if (response.isSuccessful()) {
                        Integer result = response.body();

                        // Any non-negative integer body counts as success: a toast is shown and
                        // the dialog closes. A negative value, or an unsuccessful HTTP status,
                        // leaves the dialog open.
                        if (result >= 0) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.feedback_submit_succes), Toast.LENGTH_SHORT).show();

                            Log.d("mytag", "Result "+result);

                            dialog.dismiss();

                        }


                    } else {
                        Log.d("mytag","Error ");

                    }

                }

                // Network or parsing failures show a try-again toast and leave the dialog open, so
                // the same input can be sent again.
                @Override
                public void onFailure(Call<Integer> call, Throwable t) {


                    Log.d("mytag", "onFailure:: " + t);
                    Toast.makeText(getActivity(), getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();

                }
            });


        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Tapping outside does not close the dialog, so typed feedback is not lost by a stray
        // touch.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onActivityCreated each time the dialog starts, so this full-width,
        // full-height size is applied after the size set there.
        dialog = getDialog();

        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams wlp = window.getAttributes();


        // setLayout takes pixels, so tablets get a fixed 400-pixel width with content height,
        // while phones take the full width.
        if (CommonUtility.isTablet(getActivity())) {
            window.setLayout(400, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        recordScreenView();
    }

    private void recordScreenView() {

        if (KIWIConstants.enableRecordScreen) {

            FirebaseAnalytics mFirebaseAnalytics = ReaderConstants.getFirebaseAnalytics(getActivity());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Rate Dislike Screen");
            bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
            Log.d("mytag", "onResume: Screen Recorded");
        }

    }

}
