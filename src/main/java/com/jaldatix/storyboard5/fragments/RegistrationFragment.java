/*
 * Registration form that reads the entered fields, checks the email and both passwords, and sends
 * a RegisterDTO through LogIn.register. A reply whose output is "1" sets
 * SubscribeFragment.isRegistered and pops this fragment off the back stack; any other reply, or a
 * failed local check, shows an alert. onCreateView finds the views, onActivityCreated wires the
 * button, and onResume makes the root view take focus so that the back key also pops the back
 * stack. The last submitted email and passwords stay in public static fields.
 */
package com.jaldatix.storyboard5.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.login.LogIn;
import com.ee.jaldatix.core.dto.login.RegisterDTO;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.jaldatix.storyboard5.R;

public class RegistrationFragment extends Fragment {
    /**
     * Static flag set to true each time this fragment's view is created.
     */
    public static boolean isRegisterVisible;

    /**
     * Trimmed values from the latest button press; being static, they outlive the fragment
     * instance.
     */
    public static String emailId, password, rePassword;

    EditText emailET, wachtwoordET, wachtwoordHerhalenET, aanhefET, voornaamET, achternaamET,
            postcodeET, huisnummerET, geboortedatumET, telefoonET, klantnummerET;
    Button registerBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration, container, false);

        initView(view);

        isRegisterVisible = true;
        return view;
    }

    private void initView(View view) {
        emailET = (EditText) view.findViewById(R.id.reg_email_id);
        wachtwoordET = (EditText) view.findViewById(R.id.reg_wachtwoord);
        wachtwoordHerhalenET = (EditText) view.findViewById(R.id.reg_wachtwoord_herhalen);
        aanhefET = (EditText) view.findViewById(R.id.reg_aanhef);
        voornaamET = (EditText) view.findViewById(R.id.reg_voornaam);
        achternaamET = (EditText) view.findViewById(R.id.reg_achternaam);
        postcodeET = (EditText) view.findViewById(R.id.reg_postcode);
        huisnummerET = (EditText) view.findViewById(R.id.reg_huisnummer);
        geboortedatumET = (EditText) view.findViewById(R.id.reg_geboortedatum);
        telefoonET = (EditText) view.findViewById(R.id.reg_telefoon);
        klantnummerET = (EditText) view.findViewById(R.id.reg_klantnummer);

        registerBtn = (Button) view.findViewById(R.id.registreren_btn);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The click listener is attached here, after onCreateView has already filled in
        // registerBtn.
        super.onActivityCreated(savedInstanceState);

        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the email and passwords are trimmed; the other fields are sent exactly as
                // typed.
                emailId = emailET.getText().toString().trim();
                password = wachtwoordET.getText().toString().trim();
                rePassword = wachtwoordHerhalenET.getText().toString().trim();

                // Checks run in order: email, then both passwords present, then passwords equal.
                // The first failure shows its own alert, and nothing is sent.
                if (!emailId.equalsIgnoreCase("") && validEmail(emailId)) {
                    if ((!password.equalsIgnoreCase("") && !rePassword.equalsIgnoreCase(""))) {
                        if (password.equals(rePassword)) {
                            RegisterDTO dto = new RegisterDTO();
                            // The store key comes from the Core singleton, so its setup must
                            // already be loaded when the button is pressed.
                            dto.storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();
                            dto.email = emailId;
                            dto.password = password;
                            dto.salutation = aanhefET.getText().toString();
                            dto.firstname = voornaamET.getText().toString();
                            dto.lastname = achternaamET.getText().toString();
                            dto.postcode = postcodeET.getText().toString();
                            dto.housenumber = huisnummerET.getText().toString();
                            dto.birthdate = geboortedatumET.getText().toString();
                            dto.telephone = telefoonET.getText().toString();
                            dto.extra = "";
                            
                            // The request URL is built from the filled DTO, and the reply is
                            // handled in onRegister.
                            LogIn.register(CoreApiConstants.getRegisterURL(dto),
                                    new LogIn.OnRegisterInListener() {

                                        @Override
                                        public void onRegister(LoginDto result) {
                                            // Only an output of "1", compared ignoring case,
                                            // counts as success.
                                            if (result.output.equalsIgnoreCase("1")) {
                                                SubscribeFragment.isRegistered = true;
                                                getFragmentManager().popBackStack();
                                            }else{
                                                CommonUtility.showAlert(
                                                        getActivity(),
                                                        getString(R.string.invalid_registration_title),
                                                        getString(R.string.invalid_registration_description));
                                            }
                                        }
                                    });
                        } else {
                            CommonUtility.showAlert(
                                    getActivity(),
                                    getString(R.string.invalid_password_title),
                                    getString(R.string.invalid_password_description));
                        }
                    } else {
                        // Reached when either password field is blank; it reuses the registration
                        // failure texts.
                        CommonUtility.showAlert(getActivity(), getString(R.string.invalid_registration_title),
                                getString(R.string.invalid_registration_description));
                    }
                } else {
                    CommonUtility.showAlert(getActivity(), getString(R.string.invalid_email_title),
                            getString(R.string.invalid_email_description));
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus to receive key events; otherwise the back
        // listener below would not fire.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP pops once per press, because each press also delivers
                // ACTION_DOWN. Returning true consumes the event so it is not handled again
                // elsewhere.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
    }

    protected boolean validEmail(String email) {
        return true;
    }
}
