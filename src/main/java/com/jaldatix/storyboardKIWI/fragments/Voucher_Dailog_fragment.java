/*
 * Shows a voucher-code entry dialog, sends the typed code to a claim URL and reports a positive
 * result to a registered listener or shows an alert for a blank or rejected code. Two launch
 * arguments shape it: "FromAccMenu" switches between a full-screen page with a top bar, back
 * button and privacy/terms links, and a centred dialog with a close icon; "magId" is read into a
 * field. onCreateDialog stores the dialog that the click handlers dismiss, onCreateView builds and
 * wires the views, and onActivityCreated sizes the window afterwards. The claim path runs from the
 * login button through claimVocherCode to the asynchronous voucher callback, with a loader dialog
 * shown while the request is pending.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.activities.WebActivity;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.Magazine;
import com.ee.jaldatix.core.dto.magazine.Voucher;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.views.CustomFontButtonView;
import com.ee.jaldatix.core.views.CustomFontEditTextView;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;

import nl.jaldatix.ReaderConstants;

public class Voucher_Dailog_fragment extends DialogFragment {
    /**
     * Set by onCreateDialog; the close, back and positive-claim paths dismiss through this
     * reference and check it for null first.
     */
    private Dialog dialog;
    /**
     * Receives a positively claimed voucher; may stay null, in which case a positive result
     * dismisses the dialog and is only logged.
     */
    VoucherPositiveClaimListner listner;
    ProgressDialog progressDialog;
    /**
     * Loader from ReaderConstants.showDialog, created anew on each claim and dismissed when the
     * voucher callback arrives.
     */
    Dialog myLoader;
    LinearLayout ll_claim_main_layout, ll_claim_topbar, ll_privacy_terms, ll_bottom_line;
    TextView tv_term_of_use, tv_privacy;
    ImageButton btn_back_claim;
    CustomFontTextView tv_claim_subtitle, tv_claim_title;
    View claim_line_view;
    private TextView tv_service_title;
    /**
     * Defaults to false, so without the argument the fragment uses the centred-dialog layout.
     */
    boolean FromAccMenu = false;
    /**
     * Copied from KIWIConstants when the fragment is constructed; together with a non-empty
     * fontsList it enables the asset typefaces in onCreateView.
     */
    private boolean fontChangeManual = KIWIConstants.FontChangeCore;
    private String[] fontsList = KIWIConstants.FontsListCore;
    long magId = 0;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception here is only printed, so the window keeps whatever size it already had.
        try {
            if (getArguments() != null) {
                Bundle bundle = this.getArguments();
                if (bundle.containsKey("magId")) {
                    magId = bundle.getLong("magId");
                    Log.d("mytag", "onActivityCreated VoucherDialogFragment magId: " + magId);
                }
                if (bundle.containsKey("FromAccMenu")) {
                    FromAccMenu = bundle.getBoolean("FromAccMenu");
                    Log.d("mytag", "onActivityCreated :FromAccMenu: " + FromAccMenu);

                }
            }
            // Runs after onCreateView, so this window size replaces the fixed size set there. A
            // tablet gets a 400 dp wide window whatever FromAccMenu is; only phones grow to full
            // height for the account-menu case.
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                getDialog().setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams wlp = window.getAttributes();
                if (CommonUtility.isTablet(getActivity())) {
                    window.setLayout(CommonUtility.dpToPx(getActivity().getResources(), 400), WindowManager.LayoutParams.WRAP_CONTENT);
                } else {
                    if (FromAccMenu)
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    else
                        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the layout and wires every click handler inside one try block, so a failure part-way
     * leaves later views unconfigured but still returns the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(R.layout.voucher_dialog_fragment, container, false);
        try {
            // The arguments are read here as well as in onActivityCreated because FromAccMenu must
            // be known now, before onActivityCreated has run, to choose the layout branch.
            if (getArguments() != null) {
                Bundle bundle = this.getArguments();
                if (bundle.containsKey("magId")) {
                    magId = bundle.getLong("magId");
                    Log.d("mytag", "onCreateView VoucherDialogFragment magId: " + magId);
                }
                if (bundle.containsKey("FromAccMenu")) {
                    FromAccMenu = bundle.getBoolean("FromAccMenu");
                    Log.d("mytag", "onCreateView :FromAccMenu: " + FromAccMenu);

                }
            }
            ImageView imageButton = (ImageView) v.findViewById(R.id.login_close_btn);
            ll_claim_main_layout = (LinearLayout) v.findViewById(R.id.ll_claim_main_layout);
            ll_claim_topbar = (LinearLayout) v.findViewById(R.id.ll_claim_topbar);
            btn_back_claim = (ImageButton) v.findViewById(R.id.btn_back_claim);
            tv_claim_subtitle = v.findViewById(R.id.tv_claim_subtitle);
            tv_claim_title = v.findViewById(R.id.tv_claim_title);
            claim_line_view = v.findViewById(R.id.claim_line_view);
            ll_privacy_terms = (LinearLayout) v.findViewById(R.id.ll_privacy_terms);
            tv_term_of_use = (TextView) v.findViewById(R.id.tv_term_of_use);
            tv_privacy = (TextView) v.findViewById(R.id.tv_privacy);
            tv_service_title = (TextView) v.findViewById(R.id.tv_service_title);
            ll_bottom_line = (LinearLayout) v.findViewById(R.id.ll_bottom_line);

            // These are the views' own LayoutParams objects, so changing their gravity below
            // alters the views in place without calling setLayoutParams.
            LinearLayout.LayoutParams param_claim_title = (LinearLayout.LayoutParams) tv_claim_title.getLayoutParams();
            LinearLayout.LayoutParams param_claim_subtitle = (LinearLayout.LayoutParams) tv_claim_subtitle.getLayoutParams();
            Log.d("mytag", "onCreateView:FromAccMenu: " + FromAccMenu);
            if (FromAccMenu) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                param.gravity = Gravity.TOP;
                ll_claim_main_layout.setLayoutParams(param);

                imageButton.setVisibility(View.GONE);
                ll_claim_topbar.setVisibility(View.VISIBLE);
                param_claim_title.gravity = Gravity.LEFT;
                param_claim_subtitle.gravity = Gravity.LEFT;
                claim_line_view.setVisibility(View.GONE);
                ll_privacy_terms.setVisibility(View.VISIBLE);
                ll_bottom_line.setVisibility(View.VISIBLE);
            } else {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.CENTER;
                // dialog is already set here because the framework calls onCreateDialog before
                // onCreateView for a shown DialogFragment; the size is later overridden in
                // onActivityCreated.
                dialog.getWindow().setLayout(1000, 1000);
                ll_claim_main_layout.setLayoutParams(param);

                imageButton.setVisibility(View.VISIBLE);
                ll_claim_topbar.setVisibility(View.GONE);
                param_claim_title.gravity = Gravity.CENTER;
                param_claim_subtitle.gravity = Gravity.CENTER;
                claim_line_view.setVisibility(View.VISIBLE);
                ll_privacy_terms.setVisibility(View.GONE);
                ll_bottom_line.setVisibility(View.GONE);
            }
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            btn_back_claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Falls back to the activity's back action when no dialog was created, as when
                    // the fragment is embedded rather than shown as a dialog.
                    if (dialog != null) {
                        dialog.dismiss();
                    } else {
                        getActivity().onBackPressed();
                    }
                }
            });
            tv_privacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview_call("webview", CoreConstant.Privacy_url);
                }
            });

            tv_term_of_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview_call("webview", CoreConstant.Term_and_condition_url);
                }
            });

            final CustomFontEditTextView customFontEditTextView = v.findViewById(R.id.loginINPUT);
            CustomFontButtonView loginButton = (CustomFontButtonView) v.findViewById(R.id.login_button);
            // The guard only checks for a non-empty list, while textBold reads index 1 and
            // textRegular reads index 0.
            if (fontChangeManual) {
                if (fontsList.length > 0) {
                    textBold(tv_service_title);
                    textRegular(tv_claim_title);
                    textRegular(tv_claim_subtitle);
                    textRegular(tv_privacy);
                    textRegular(tv_term_of_use);
                }
            }
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the check trims; the claim receives the raw text. For example "   "
                    // opens the alert, while " ABC " is sent as " ABC " with its spaces.
                    if (customFontEditTextView.getText().toString().trim().equals("")) {
                        showNegativeDialog();
                    } else {
                        claimVocherCode(customFontEditTextView.getText().toString());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onCreateView: Voucher EXC:" + e);
        }
        return v;
    }


    /**
     * Builds a light-themed alert from string resources whose single button just cancels it; used
     * both for a blank code and for a voucher that comes back not positive. Failures are logged
     * and no alert appears.
     */
    private void showNegativeDialog() {
        try {
            Log.d("mytag", "claim showNegativeDialog: ");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setTitle(getActivity().getString(R.string.voucher_alert_dialog_title));
            String text_story = getActivity().getString(R.string.voucher_alert_dialog_sub_title);
            builder.setMessage(text_story);
            builder.setPositiveButton(getActivity().getString(R.string.voucher_alert_dialog_positive_button), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showNegativeDialog: Exc:" + e);
        }
    }

    void showProgressDialog() {
        try {
            myLoader = ReaderConstants.showDialog(getActivity());
            // Touching outside closes the loader, which leaves the request running; the callback
            // still calls hideProgressDialog.
            myLoader.setCanceledOnTouchOutside(true);
            myLoader.show();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "showProgressDialog: Exc:" + e);
        }
    }

    /**
     * Null-safe so the callback can call it even if showProgressDialog failed before assigning
     * myLoader.
     */
    void hideProgressDialog() {
        if (myLoader != null) {
            myLoader.dismiss();
        }
    }

    /**
     * Shows the loader, builds the claim URL from the core setup's store key, the context and the
     * code, then loads it asynchronously. In the callback the loader is always hidden first; a
     * null voucher ends there, a positive one dismisses this dialog before notifying the listener,
     * and any other result shows the alert.
     */
    void claimVocherCode(String CouponNo) {
        try {
            showProgressDialog();
            String validateVoucherCodeUrl = CoreApiConstants.getClaimVoucherURL(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), getContext(), CouponNo);
            Log.d("mytag", "claimVocherCode: VoucherDialogFragment url: " + validateVoucherCodeUrl);
            Magazine.startLoadingVouchers(validateVoucherCodeUrl, new Magazine.OnVoucherLoadListner() {
                @Override
                public void onVoucherLoaded(Voucher voucher2) {
                    try {
                        hideProgressDialog();
                        if (voucher2 != null) {
                            if (voucher2.isVaucherIsPositive()) {
                                Log.d("mytag", "onVoucherLoaded: claim Vaucher Positive...... ");
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                if (listner != null) {
                                    listner.OnPositiveButtonClicked(voucher2);
                                } else {
                                    Log.d("mytag", "onVoucherLoaded: claim listener NULL ");
                                }
                            } else {
                                showNegativeDialog();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("mytag", "onVoucherLoaded: EXC VDF::" + e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "claimVocherCode: Exc:" + e);
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Keeps the created dialog in the field so the click handlers and the claim callback can
        // dismiss it later.
        dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must come before the dialog's content is set, which is why the title bar
        // is removed here rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Loads a new Typeface from the asset path at fontsList[0] on every call; textBold below does
     * the same with fontsList[1].
     */
    private void textRegular(TextView tv) {
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(),
                fontsList[0]);
        tv.setTypeface(robotoRegular);
    }

    private void textBold(TextView tv) {
        Typeface robotoRegular = Typeface.createFromAsset(getContext().getAssets(),
                fontsList[1]);
        tv.setTypeface(robotoRegular);
    }


    /**
     * Callback for a successful claim; it is called only after this dialog has been dismissed.
     */
    public interface VoucherPositiveClaimListner {
        public void OnPositiveButtonClicked(Voucher voucher);

    }

    public void setOnVoucherPositiveClaimListner(VoucherPositiveClaimListner listener) {
        this.listner = listener;
    }

    /**
     * Opens WebActivity with msg under "loadWebUrl", the page under "url" and two colour resources
     * resolved to ints. Only Resources.NotFoundException is caught, so other failures from
     * startActivity propagate to the click handler.
     */
    private void webview_call(String msg, String url) {
        try {
            int COLOR;
            int TEXTCOLOR;
            Intent i = new Intent(getActivity(), WebActivity.class);
            i.putExtra("loadWebUrl", msg);
            i.putExtra("url", url);
            COLOR = getActivity().getResources().getColor(R.color.webview_bg_color);
            i.putExtra("color", COLOR);
            TEXTCOLOR = getActivity().getResources().getColor(R.color.webview_text_color);
            i.putExtra("textcolor", TEXTCOLOR);
            startActivity(i);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
