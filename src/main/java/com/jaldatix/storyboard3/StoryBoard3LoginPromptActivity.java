/*
 * Presents a login form and drives it through the store's login API. A subclass calls
 * handleLoginPrompt with a listener that supplies the store key and receives onLogin; until then
 * the view fields are unset. If credentials are already stored, the listener is told at once.
 * Otherwise the Done action, the Enter key and the button all lead into callLogin, and
 * server-provided login text is loaded into a WebView through the Settings callback. PostLogin
 * maps the numeric reply to an alert or to success, and success stores the credentials, fetches
 * user details and notifies the listener.
 */
package com.jaldatix.storyboard3;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.example.nmstoryboard3.R;

import java.util.HashMap;

import nl.jaldatix.ReaderConstants;

public class StoryBoard3LoginPromptActivity extends Activity implements Settings.OnSettingContactLoadedListener{

	private EditText loginEditText;
	private EditText loginNameEditText;
	private Button loginButton;
	private WebView loginWeb;
	private LoginPromptSuccessListener LPSL;
	private Dialog myLoader;

	/**
	 * The codes are compared against the integer parsed from LoginDto.output in PostLogin; the
	 * host also supplies the store key used in every request URL.
	 */
	public interface LoginPromptSuccessListener {
		public static final int statusERROR = -3,
								  statusEXPIRED = -2,
								  statusENDED = -1,
							      statusINVALID = 0,
								  statusOK = 1;
		void onLogin();
		String getStoreKey();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	
	protected void handleLoginPrompt(LoginPromptSuccessListener lpsl)
	{
		// Connectivity is sampled once here, and the button keeps using this value even if the
		// connection changes while the prompt is shown.
		final boolean hasInternet = InternetUtility.isInternetAvailable(this);
		LPSL = lpsl;
		setContentView(R.layout.activity_loginprompt);

		loginButton = (Button) findViewById(R.id.loginBTN);
		loginEditText = (EditText) findViewById(R.id.loginINPUT);
		loginNameEditText = (EditText) findViewById(R.id.loginNAME);
		loginWeb = (WebView) findViewById(R.id.loginWEB);
		// A fully transparent background, so the layout behind shows through until content loads.
		loginWeb.setBackgroundColor(0x00000000);

		// Users who are already logged in skip the form entirely: the layout is still set, but no
		// listeners are attached and no login text is requested.
		if (SharedPreferenceManager.loggedIn(getApplicationContext())) {
			LPSL.onLogin();
			} else {

				loginEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
				{
					@Override
					public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
					{
						// Only editor action 6 from the keyboard triggers login; returning true
						// consumes it, and other actions fall through to default handling.
						if( actionId == 6 )
						{
							callLogin();
							return true;
						}
						else
							return false;
					}
				});

				loginEditText.setOnKeyListener(new View.OnKeyListener()
				{
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event)
					{
						// Returning false even after calling login leaves the key event to the
						// view's default handling.
						if( event.getAction() == KeyEvent.ACTION_DOWN &&
							keyCode == KeyEvent.KEYCODE_ENTER )
						{
							callLogin();
						}
						return false;
					}
				});

				loginButton.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						if( hasInternet )
							callLogin();
						else
							NoInternet();
					}
				});



				//Loading LoginPage HTML content from Web Service

					if (hasInternet) {
						// The login label text is requested with the store key and arrives later
						// in onSettingContactLoaded. When offline, the no-internet alert shows
						// instead and the WebView stays empty.
						String loginContactUrl = CoreApiConstants.getTextLabel(LPSL.getStoreKey(), "", "login");
						Settings.startLoadingContact(loginContactUrl, this);
					} else NoInternet();
			}

		
		}

	private void NoInternet()
	{
		CommonUtility.showAlert(this,
				this.getString(R.string.no_internet_title),
				this.getString(R.string.no_internet_message));
	}
	
	/**
	 * Kept as fields so that PostLogin, which runs later from the login callback, can store
	 * exactly the values that were sent.
	 */
	private String userNameStr; 
	private String passwordStr; 
	
	/* To calling Login API */
	private void callLogin()
	{

		userNameStr = loginNameEditText.getText().toString().trim();
		passwordStr = loginEditText.getText().toString().trim();
		// Both values are trimmed, so whitespace-only input such as "  " becomes "" and counts as
		// blank; blank input shows an alert and sends no request.
		if( userNameStr.length() == 0 || passwordStr.length() == 0 )
			CommonUtility.showAlert(this,
					this.getString(R.string.invalid_data_title),
					this.getString(R.string.invalid_data_description));
		else {
            myLoader = ReaderConstants.showDialog(this);
            myLoader.show();
            // Tapping outside dismisses the loader, but the login request still runs and its
            // callback still reaches PostLogin.
            myLoader.setCanceledOnTouchOutside(true);
            String loginUrl = CoreApiConstants.getLoginURL(LPSL.getStoreKey(), CoreApiConstants.getDeviceId(this.getApplicationContext()), userNameStr,
					passwordStr);

            Subscription.login(loginUrl, new Subscription.OnLoggedInListener() {

				@Override
				public void onLoggedIn(LoginDto loginDto) {
					// The loader is dismissed first so it disappears whatever the outcome,
					// including a null reply.
					if (myLoader != null) {
						myLoader.dismiss();
					}
					if (loginDto != null) {
						String output = loginDto.output;
						// output must be a decimal integer; for example, "-2" yields statusEXPIRED
						// and shows the expired-code alert.
						int responseCode = Integer.valueOf(output);
						PostLogin(responseCode);
					} else {
						CommonUtility.showLog("No login data");
					}
				}
            });
        
        }
	}
	
	private void PostLogin(int responseCode){
		
		// A value other than the five listed codes matches no case, so neither an alert nor a
		// login follows.
		switch (responseCode) {
		
				case LoginPromptSuccessListener.statusERROR:
					CommonUtility.showAlert(this,
	                        this.getString(R.string.login_fail_title),
	                        this.getString(R.string.login_fail_description));
					break;

				case LoginPromptSuccessListener.statusEXPIRED:
					CommonUtility.showAlert(this,
	                        this.getString(R.string.login_fail_title),
	                        this.getString(R.string.login_fail_ExpiredCode));
					break;

				case LoginPromptSuccessListener.statusINVALID:	
					CommonUtility.showAlert(this,
		                    this.getString(R.string.login_fail_title),
		                    this.getString(R.string.login_fail_InvalidCode));
					break;
					
				// An ended subscription takes the same path as a successful login. Credentials are
				// saved before the listener is notified, and the user-detail fetch is only started
				// here.
				case LoginPromptSuccessListener.statusENDED:
				case LoginPromptSuccessListener.statusOK:
					SharedPreferenceManager.storeCredentials(this, this.userNameStr, this.passwordStr);
					getUserDetail();
		    		LPSL.onLogin();
					break;
		
		}
	}

	@Override
	public void onSettingContactLoaded(SettingsContactDto contact) {

		// The WebView is configured each time content arrives: JavaScript on, zoom off, and wide
		// viewport with overview mode so the page is scaled to fit.
		loginWeb.setHorizontalScrollBarEnabled(false);
		loginWeb.getSettings().setJavaScriptEnabled(true);
		loginWeb.getSettings().setLoadWithOverviewMode(true);
		loginWeb.getSettings().setUseWideViewPort(true);
		loginWeb.getSettings().setBuiltInZoomControls(false);
		loginWeb.setBackgroundColor(0x00000000);
		loginWeb.getSettings().setSupportZoom(false);

		if (contact != null) {

			String loginContactData = contact.contactOutput;
			// A viewport meta tag is prepended so the HTML lays out at device width, and the asset
			// folder is the base so that relative references resolve to bundled files. A null
			// contact leaves the view blank.
			loginWeb.loadDataWithBaseURL(
					"file:///android_asset/", 
					"<meta name=\"viewport\" content=\"width=device-width\"/>"
							+ loginContactData, "text/html", "utf-8", null);

		}

	}


	/**
	 * Fetches the logged-in user's details and caches them on file keyed by the request URL, so a
	 * repeat login on the same store and device replaces the earlier entry. When offline, nothing
	 * happens.
	 */
	private void getUserDetail() {
		//Loading user detail from WebService
		if (InternetUtility.isInternetAvailable(this)) {
			String loggedInURL = CoreApiConstants.getLoggedinUrl(
					Core.getInstance().getCoreSetup().getVariableStoreMainKey(),
            		CoreApiConstants.getDeviceId(getApplicationContext()));
			final String finalLoggedInURL = loggedInURL;
			Subscription.startLoadingUserDetail(loggedInURL, new Subscription.OnUserDetailListener() {
				@Override
				public void onUserLoaded(UserDetailDto tokenDto) {
					HashMap<String, UserDetailDto> userDetailHashmap = FileUtility.getUserDetailHashmap(getApplicationContext());
					// A missing stored map starts a new one, so the first user detail is still
					// saved.
					if (userDetailHashmap == null) {
						userDetailHashmap = new HashMap<String, UserDetailDto>();
					}
					if (tokenDto != null) {
						long userId=tokenDto.userId;

						SharedPreferenceManager.storeUserID(getApplicationContext(),userId);

						/*Store User loggedin Class DTO on File*/
						userDetailHashmap.put(finalLoggedInURL, tokenDto);
						// The whole map is written back, keeping entries stored under other URLs.
						FileUtility.addUserDetail(getApplicationContext(),userDetailHashmap);
					}
				}
			});
		}
	}

}
