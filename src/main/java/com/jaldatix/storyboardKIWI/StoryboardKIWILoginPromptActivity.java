/*
 * Login prompt driven by handleLoginPrompt, which inflates the layout and stores the caller's
 * listener. If credentials are already saved, it calls onLogin at once. Otherwise it wires the
 * Done action, the Enter key and the button to callLogin, and asks Settings for the login text,
 * which arrives in onSettingContactLoaded and is shown in the WebView. callLogin sends the
 * credentials through Subscription.login, and PostLogin turns the server's numeric output into an
 * action. A successful code saves the credentials, fetches and caches user details, and notifies
 * the listener.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.LoginDto;
import com.ee.jaldatix.core.dto.payment.Subscription;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.dto.settings.Settings;
import com.ee.jaldatix.core.dto.settings.SettingsContactDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;

import java.util.HashMap;

import nl.jaldatix.ReaderConstants;

public class StoryboardKIWILoginPromptActivity extends Activity implements Settings.OnSettingContactLoadedListener
{
	private WebView loginWeb;
	private EditText loginEditText, loginNameEditText;
	private String userNameStr, passwordStr;
	private Button loginButton;
	private LoginPromptSuccessListener LPSL;
	private Dialog myLoader;

	@Override protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override public void onResume()
	{
		super.onResume();
	}

	protected void handleLoginPrompt(final LoginPromptSuccessListener loginPromptSucessListener)
	{
		boolean isConnected = InternetUtility.isInternetAvailable(this);
		LPSL = loginPromptSucessListener;
		setContentView(R.layout.activity_loginprompt);
		loginButton = (Button) findViewById(R.id.loginBTN);
		loginEditText = (EditText) findViewById(R.id.loginINPUT);
		loginNameEditText = (EditText) findViewById(R.id.loginNAME);

		loginWeb = (WebView) findViewById(R.id.loginWEB);
		// Fully transparent, so the layout behind the WebView shows through.
		loginWeb.setBackgroundColor(0x00000000);

		if (SharedPreferenceManager.loggedIn(getApplicationContext()))
		{
			LPSL.onLogin();
		}
		else
		{
			loginEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
			{
				@Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
				{
					boolean retorno = false;
					if (actionId == EditorInfo.IME_ACTION_DONE)
					{
						StoryboardKIWILoginPromptActivity.this.callLogin();

						retorno = true;
					}
					return retorno;
				}
			});
			loginEditText.setOnKeyListener(new View.OnKeyListener()
			{

				@Override public boolean onKey(View v, int keyCode, KeyEvent event)
				{
					if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
					{
						StoryboardKIWILoginPromptActivity.this.callLogin();
					}
					return false;
				}
			});
			loginButton.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					if (isConnected)
					{
						callLogin();
					}
					else
					{
						NoInternet();
					}
				}
			});

			if (isConnected)
			{
				Settings.startLoadingContact(CoreApiConstants.getTextLabel(LPSL.getStoreKey(), "", "login"), this);
			}
			else
			{
				NoInternet();
			}

		}
	}

	private void NoInternet()
	{

		CommonUtility.showAlert(this, getString(R.string.no_internet_title), getString(R.string.no_internet_message));
	}

	private void callLogin()
	{
		userNameStr = loginNameEditText.getText().toString().trim();
		passwordStr = loginEditText.getText().toString().trim();


		// Both fields are trimmed first, so input made only of spaces counts as empty and shows
		// the invalid-data alert.
		if (userNameStr.length() == 0 || passwordStr.length() == 0)
		{
			CommonUtility.showAlert(StoryboardKIWILoginPromptActivity.this, getString(R.string.invalid_data_title), getString(R.string.invalid_data_description));
		}
		else
		{
			myLoader = ReaderConstants.showDialog(this);
			myLoader.show();
			// The loader can be cancelled by tapping outside it. The login callback dismisses it
			// when it is non-null.
			myLoader.setCanceledOnTouchOutside(true);

			String loginURL = CoreApiConstants.getLoginURL(LPSL.getStoreKey(), CoreApiConstants.getDeviceId(getApplicationContext()), userNameStr, passwordStr);
			Subscription.login(loginURL, new Subscription.OnLoggedInListener()
			{
				@Override
				public void onLoggedIn(LoginDto loginDto)
				{
					if (myLoader != null)
					{
						myLoader.dismiss();
					}

					if (loginDto != null)
					{
						String result = loginDto.output;
						// loginDto.output must be a numeric string, because Integer.valueOf throws
						// on anything else.
						PostLogin(Integer.valueOf(result));
					}
					else
					{
						CommonUtility.showLog("No login data");
					}
				}
			});

		}
	}

	private void PostLogin(int loginCode)
	{
		// Codes 1 and -1 both count as success. Any code not listed in LoginPromptSuccessListener
		// matches no case, and nothing happens.
		switch (loginCode)
		{
			case LoginPromptSuccessListener.statusOK:
			case LoginPromptSuccessListener.statusENDED:
				SharedPreferenceManager.storeCredentials(this, userNameStr, passwordStr);
				getUserDetail();
				LPSL.onLogin();
				break;
			case LoginPromptSuccessListener.statusINVALID:
				CommonUtility.showAlert(StoryboardKIWILoginPromptActivity.this, getString(R.string.login_fail_title), getString(R.string.login_fail_InvalidCode));
				break;
			case LoginPromptSuccessListener.statusEXPIRED:
				CommonUtility.showAlert(StoryboardKIWILoginPromptActivity.this, getString(R.string.login_fail_title), getString(R.string.login_fail_ExpiredCode));
				break;

			case LoginPromptSuccessListener.statusERROR:
				CommonUtility.showAlert(StoryboardKIWILoginPromptActivity.this, getString(R.string.login_fail_title), getString(R.string.login_fail_description));
				break;
		}

	}

	@Override public void onSettingContactLoaded(SettingsContactDto dtoSettingsContact)
	{

		loginWeb.setHorizontalScrollBarEnabled(false);
		loginWeb.getSettings().setJavaScriptEnabled(true);
		loginWeb.getSettings().setLoadWithOverviewMode(true);
		loginWeb.getSettings().setUseWideViewPort(true);
		loginWeb.getSettings().setBuiltInZoomControls(false);
		loginWeb.setBackgroundColor(0x00000000);
		loginWeb.getSettings().setSupportZoom(false);
		if (dtoSettingsContact != null)
		{
			// The viewport meta tag makes the HTML scale to the device width. The asset base URL
			// resolves relative references against bundled assets. A null DTO leaves the WebView
			// empty.
			loginWeb.loadDataWithBaseURL("file:///android_asset/", "<meta name=\"viewport\" content=\"width=device-width\"/>" + dtoSettingsContact.contactOutput, "text/html", "utf-8", null);
		}

	}

	/**
	 * Status codes that PostLogin compares against the login output. getStoreKey supplies the
	 * store used for both the label and the login URLs.
	 */
	public interface LoginPromptSuccessListener
	{
		public static final int statusINVALID = 0;
		public static final int statusOK = 1;
		public static final int statusENDED = -1;
		public static final int statusEXPIRED = -2;
		public static final int statusERROR = -3;

		public void onLogin();

		public String getStoreKey();
	}

	private void getUserDetail()
	{
		if (InternetUtility.isInternetAvailable(this))
		{

			final String getLoggedInUrl = CoreApiConstants.getLoggedinUrl(Core.getInstance().getCoreSetup().getVariableStoreMainKey(), CoreApiConstants.getDeviceId(getApplicationContext()));
			Subscription.startLoadingUserDetail(getLoggedInUrl, new Subscription.OnUserDetailListener()
			{
				@Override
				public void onUserLoaded(UserDetailDto loadedUserDetail)
				{
					// Loads the cached map or starts an empty one. Entries are keyed by the
					// logged-in URL, so a later load for the same store and device replaces the
					// earlier entry. Nothing is stored when the detail is null.
					HashMap<String, UserDetailDto> hashMap = FileUtility.getUserDetailHashmap(getApplicationContext());
					if (hashMap == null)
					{
						hashMap = new HashMap<>();
					}
					if (loadedUserDetail != null)
					{
						SharedPreferenceManager.storeUserID(getApplicationContext(), loadedUserDetail.userId);
						hashMap.put(getLoggedInUrl, loadedUserDetail);
						FileUtility.addUserDetail(getApplicationContext(), hashMap);
					}
				}
			});
		}
	}

}
