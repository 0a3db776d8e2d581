/*
 * Shows a web page for an alternative login or logout, either as a dialog or embedded in a host
 * activity. The page reports its result by calling postMessage on a JavaScript bridge named
 * loginInterface. That call stores or clears credentials through SharedPreferenceManager, sets the
 * static login_success flag, and then either finishes the activity or notifies the listener and
 * dismisses the dialog. The static dialog, mListener and login_success are shared between the
 * fragment and its static nested bridge class. In dialog mode, onCreateDialog must run before
 * onCreateView so that setupWebview sees the dialog and builds the bridge for it.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.ServiceAndSettingActivity;
import com.jaldatix.storyboardKIWI.SettingServicesDetailActivity;

public class AlternativeLoginDialogFragment extends DialogFragment {

    View dialogView;
    WebView wv_alternative_login;
    ImageButton ib_alback;
    /**
     * Static so the nested bridge can dismiss it after login or logout. It is set in
     * onCreateDialog and set back to null in onCreateView when the fragment is embedded in a
     * screen.
     */
    static Dialog dialog;
    /**
     * Static so the static bridge class can reach it; null when the host is one of the two
     * settings activities.
     */
    private static Mylogin_dialog mListener;
    /**
     * Read in onDestroyView to report the outcome to the listener. The bridge sets it on login,
     * and setupWebview sets it when the user is already logged in.
     */
    public static boolean login_success = false;


    ProgressDialog progressDialog;
    boolean isDialog;
    boolean isLogout;

    TextView tv_allogin_topbar_title;
    CustomFontTextView tv_allogin_title;
    CustomFontTextView tv_allogin_subtitle;
    ImageView alogin_close_btn;
    public LinearLayout ll_allogin_main;
    LinearLayout alter_login_top;


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // In dialog mode this runs before onCreateView, so setupWebview finds a non-null dialog
        // and gives the bridge the Dialog constructor.
        dialog = super.onCreateDialog(savedInstanceState);
        //hide title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //hide keyboard while open dialog
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);


        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.alternative_login_dialog, container, false);
        // Embedded in a screen, it has no dialog of its own, nor the one an earlier instance left.
        if (!getShowsDialog()) dialog = null;

        alter_login_top = dialogView.findViewById(R.id.alter_login_top);
        ib_alback = dialogView.findViewById(R.id.ib_alback);
        alogin_close_btn = dialogView.findViewById(R.id.alogin_close_btn);
        tv_allogin_title = dialogView.findViewById(R.id.tv_allogin_title);
        tv_allogin_subtitle = dialogView.findViewById(R.id.tv_allogin_subtitle);
        tv_allogin_topbar_title = dialogView.findViewById(R.id.tv_allogin_topbar_title);
        ll_allogin_main = dialogView.findViewById(R.id.ll_allogin_main);
        wv_alternative_login = dialogView.findViewById(R.id.wv_alternative_login);

        // Runs before the arguments are read, so it tells dialog mode from embedded mode by the
        // static dialog alone, not by isDialog.
        setupWebview();

        //getting arguments
        if (getArguments()!= null){

            Bundle bundle = getArguments();
            // getBoolean returns false for a missing key, so a bundle without "isDialog" gets the
            // embedded layout with the top bar.
            isDialog = bundle.getBoolean("isDialog");
            if (bundle.containsKey("isLogout")){
                isLogout = bundle.getBoolean("isLogout");
            }
            Log.d("mytag", "onCreateView: AlternateLogin:"+bundle );
        }

        try {
            if (getActivity() instanceof ServiceAndSettingActivity || getActivity() instanceof SettingServicesDetailActivity){
                // no listener here, nor the one an earlier screen left
                mListener = null;
            }else {
                // A host that does not implement Mylogin_dialog throws ClassCastException here,
                // which is caught and printed.
                mListener = (Mylogin_dialog) getActivity();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Dialog mode swaps the top bar for a close button and a title. In both modes, logout
        // hides the subtitle and sets the logout title.
        if (isDialog){

            alter_login_top.setVisibility(View.GONE);
            alogin_close_btn.setVisibility(View.VISIBLE);
            tv_allogin_title.setVisibility(View.VISIBLE);

            if (isLogout){
                tv_allogin_subtitle.setVisibility(View.GONE);
                tv_allogin_title.setText(getActivity().getResources().getString(R.string.log_out));
            }

        }else {

            alter_login_top.setVisibility(View.VISIBLE);

            alogin_close_btn.setVisibility(View.GONE);
            tv_allogin_title.setVisibility(View.GONE);

            if (isLogout){
                tv_allogin_topbar_title.setText(getActivity().getResources().getString(R.string.logout));
                ll_allogin_main.setBackgroundColor(Color.WHITE);
                tv_allogin_subtitle.setVisibility(View.GONE);
            }

        }

        // A user who is already logged in gets no dialog kept open; setupWebview has already
        // loaded the logout page for them.
        if (SharedPreferenceManager.loggedIn(getActivity())){
            if (dialog!=null) dialog.dismiss();
        }

        //toolbar back btn
        if (CommonUtility.isTablet(getActivity())) ib_alback.setVisibility(View.GONE);

        alogin_close_btn.setOnClickListener(v -> {
            if (dialog!=null) dialog.dismiss();
        });

        ib_alback.setOnClickListener(v -> {
            // With no dialog, the fragment sits inside an activity, so back is passed to that
            // activity.
            if (dialog!=null) dialog.dismiss(); else getActivity().onBackPressed();
        });

        return dialogView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebview(){

        try {

            // The loading spinner appears only in embedded mode; onPageFinished dismisses it.
            if (dialog==null){
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getResources().getString(com.example.nmcore.R.string.loading));
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            WebSettings webSettings = wv_alternative_login.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(false);
            webSettings.setLoadWithOverviewMode(true);
            // When embedded, the Activity constructor makes postMessage finish the host activity.
            // When shown as a dialog, the Dialog constructor makes it dismiss the dialog instead.
            if (dialog == null) wv_alternative_login.addJavascriptInterface(new AlternateLoginInterface(getActivity()), "loginInterface");
            else {
                Log.d("mytag", "setupWebview: AlternateLoginInterface(dialog)");
                wv_alternative_login.addJavascriptInterface(new AlternateLoginInterface(dialog), "loginInterface");
            }


            wv_alternative_login.setWebViewClient(new WebViewClient(){

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // Only the kiosk's own pages get the login bridge; a page of another site does not.
                    if (CoreApiConstants.isKioskPage(url))
                        webView.addJavascriptInterface(dialog == null ? new AlternateLoginInterface(getActivity()) : new AlternateLoginInterface(dialog), "loginInterface");
                    else webView.removeJavascriptInterface("loginInterface");
                    // Every navigation is loaded in this same WebView, and returning true stops
                    // the WebView from handling the URL itself. The bridge is added or removed
                    // before each load.
                    webView.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Fires after each page finishes loading, so the spinner closes after the
                    // first page.
                    if (progressDialog!=null)progressDialog.dismiss();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    Log.d("mytag", "onReceivedSslError: "+error);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    Log.d("mytag", "onReceivedHttpError: "+errorResponse.getData());
                }
            });

            /*
             * to login/logout
             * */
            String login_url = CoreApiConstants.getAlternativeLoginURL(getActivity());
            String logout_url = CoreApiConstants.getAlternativeLogoutURL(getActivity());
            Log.d("mytag", "setupWebview: login_url::"+login_url);
            Log.d("mytag", "setupWebview: logout_url::"+logout_url);
            // The stored login state picks the page. For example, a user who is logged in gets the
            // logout URL, login_success becomes true and any dialog is dismissed at once.
            if (!SharedPreferenceManager.loggedIn(getActivity())) wv_alternative_login.loadUrl(login_url);
            else {
                wv_alternative_login.loadUrl(logout_url);
                login_success = true;
                Log.d("mytag", "setupWebview: Already logged in.. ");
                if (dialog!=null) dialog.dismiss();
            }


        }catch (Exception e){
            e.printStackTrace();
            Log.d("mytag", "setupWebview: EXC::"+e);
        }


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog()!= null){
            Window window = getDialog().getWindow();
            getDialog().setCanceledOnTouchOutside(false);
            window.getAttributes();
            // On a tablet the width is 400 dp converted to pixels; on other devices it is full
            // width. The height wraps the content in both cases.
            if (CommonUtility.isTablet(getActivity())) window.setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), ViewGroup.LayoutParams.WRAP_CONTENT);
            else window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs however the view goes away (close, back, dismiss or finish) and reports
        // login_success to the listener. The second argument is always false here.
        if (mListener!=null) {
            if (login_success) {
                mListener.OnCloseDialog(true, false);
            }else {
                mListener.OnCloseDialog(false, false);
            }
        }
    }


    /**
     * Static, so it holds no reference to the fragment. Each constructor sets only one of mContext
     * and mDialog, and postMessage tests which one is null to pick the context and how to close.
     */
    public static class AlternateLoginInterface{
        Activity mContext;
        Dialog mDialog;

        public AlternateLoginInterface(Activity context){
            this.mContext = context;
        }

        public AlternateLoginInterface(Dialog dialog){
            this.mDialog = dialog;
        }

        @JavascriptInterface
        public void postMessage(String message, boolean isSuccess){

            try {
                Log.d("mytag", "postMessage: message: "+message );
                Log.d("mytag", "postMessage isSuccess: "+isSuccess );
                if (isSuccess){
                    if (message.equalsIgnoreCase("login")){

                        /*
                         *set alternate login to preference
                         * */
                        if (mContext==null) SharedPreferenceManager.setAlternateLogin(mDialog.getContext());
                        else SharedPreferenceManager.setAlternateLogin(mContext);
                        Log.d("mytag", "postMessage: Login....... ");
                        login_success = true;
                        if (mDialog==null) {
                            // Embedded mode: closing the host activity ends the login screen.
                            mContext.finish();
                        } else{
                            if (mListener!=null) mListener.OnCloseDialog(true, false);
                            // Dismisses the shared static dialog rather than mDialog.
                            dialog.dismiss();
                        }

                    }else if (message.equalsIgnoreCase("logout")){

                        if (mContext==null) {
                            // Logout clears the stored credentials and shows a short toast before
                            // closing, just as login does.
                            SharedPreferenceManager.clearCredentails(mDialog.getContext());
                            Toast.makeText(mDialog.getContext(), "Lagout successfully", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferenceManager.clearCredentails(mContext);
                            Toast.makeText(mContext, "Lagout successfully", Toast.LENGTH_SHORT).show();
                        }
                        Log.d("mytag", "postMessage: Logout....... ");

                        if (mDialog==null) {
                            mContext.finish();
                        } else{
                            // The listener gets true after a successful logout as well as after a
                            // login.
                            if (mListener!=null) mListener.OnCloseDialog(true, false);
                            dialog.dismiss();
                        }

                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.d("mytag", "postMessage: EXC::"+e);
            }

        }

    }


}
