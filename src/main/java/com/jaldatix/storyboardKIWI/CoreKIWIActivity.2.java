package com.jaldatix.storyboardKIWI;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import com.ee.jaldatix.core.CoreChildActivity;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.interfaces.ShowFullScreenView;
import com.ee.jaldatix.core.interfaces.UpdatePodcastUI;
import com.ee.jaldatix.core.utility.DownloadReceiver;
import com.ee.jaldatix.core.utility.SharedPreferenceManager;
import com.example.KIWI.R;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;
import com.jaldatix.storyboardKIWI.constants.KIWIConstants;
import com.jaldatix.storyboardKIWI.fragments.FacebookInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.GoogleInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.MicrosoftInterfaceListener;
import com.jaldatix.storyboardKIWI.fragments.MyOnboard_dialog;
import com.jaldatix.storyboardKIWI.fragments.Mylogin_dialog;
import com.jaldatix.storyboardKIWI.fragments.Subscribe_dialog_listner;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CoreKIWIActivity extends CoreChildActivity implements View.OnClickListener, Mylogin_dialog,
        Subscribe_dialog_listner, MyOnboard_dialog, FacebookInterfaceListener, MicrosoftInterfaceListener,GoogleInterfaceListener, UpdatePodcastUI, ShowFullScreenView {



   public GoogleSignInClient mGoogleSignInClient;
    private CallbackManager mCallbackManager;
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    public FrameLayout fl_frame_containers;
    public FrameLayout frame_containers;
    DownloadReceiver downloadReceiver;





    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);


            // Missing account details fall back to empty strings
            String username;
            String token = "";
            String phone = "";
            try {
                username = account.getEmail();
                try {
                    token = account.getId();
                    phone = account.getDisplayName();
                } catch (Exception e) {
                }
            } catch (Exception e) {
                username = "";
            }


            call_Fblogin(phone, token, username, "google.com","google");


        } catch (ApiException e) {
            Log.w("CoreKiwi", "signInResult:failed code=" + e.getStatusCode());

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Log.d("mytag", "onActivityResult: CoreKIWI Intent: Action " + data.getAction());
        }
        if (requestCode == 1001) {

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
            super.onActivityResult(requestCode, resultCode, data);
        }

        else if (requestCode == 3456 && resultCode == -1) {
            Log.d("mytag", "onActivityResult: CoreKIWIActivity Open Subscriptons");
            Log.d("mytag", "onActivityResult: CoreKIWIActivity RelatedEditionClicked ");
            Fragment fragment = getSupportFragmentManager().findFragmentById(getkiwicontent_layout());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        else if (resultCode == -1 && data != null && "PDFVIEW".equals(data.getAction())) {
            Log.d("mytag", "onActivityResult: PDFVIEW");
            Fragment fragment = getSupportFragmentManager().findFragmentById(getkiwicontent_layout());
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void loadGoogle() {
        if (mGoogleSignInClient == null) {
            try {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();

                mGoogleSignInClient = GoogleSignIn.getClient(getApplicationContext(), gso);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            this.startActivityForResult(signInIntent, 1001);


        }
    }


    @Override
    public void GoogleLogout() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        SharedPreferenceManager.setLoginType(CoreKIWIActivity.this, "normal");
                        Log.e("CoreKiwi", "Logged Out Google: ");

                    }
                });


    }


    void testSignInFunction() {
        GoogleSignInClient mGoogleSignInClient;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this,gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        this.startActivityForResult(signInIntent, 12);
    }

    void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), 0));
                Log.i("CoreKWIWIW", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("CoreKWIWIW", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("CoreKWIWIW", "printHashKey()", e);
        }
    }


    void testMicrosoftAccount(final boolean setStatus) {
        Log.e("CoreKiwiActivity", "Microsoft: ");

        PublicClientApplication.createSingleAccountPublicClientApplication(this,
                R.raw.cofig,
                new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        mSingleAccountApp = application;


                        if (setStatus) {
                            mSingleAccountApp.signIn(CoreKIWIActivity.this, null, getScopes(), getAuthInteractiveCallback());
                        } else {
                            loadAccountMicro();
                        }

                    }

                    @Override
                    public void onError(MsalException exception) {
                        exception.printStackTrace();


                    }
                });


    }





    private void loadAccountMicro() {
        if (mSingleAccountApp == null) {
            return;
        }
        Log.e("CoreKiwiActivity", "Loading Microsoft: ");

        mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(@Nullable IAccount activeAccount) {
                if (activeAccount == null) {
                    return;
                }
                call_Fblogin(activeAccount.getUsername(), activeAccount.getId(), activeAccount.getUsername(), "microsoft.com","micro");


            }

            @Override
            public void onAccountChanged(@Nullable IAccount priorAccount, @Nullable IAccount currentAccount) {
                if (currentAccount == null) {
                    // The signed-in account is gone, so log out
                    logoutSection();
                }
            }

            @Override
            public void onError(@NonNull MsalException exception) {

            }
        });
    }

    /**
     * Callback used for interactive request. On success the account is
     * passed on to the app login.
     */
    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                Log.d("Microsoft", "Successfully authenticated");

                Log.d("Microsoft", "getUsername: " + authenticationResult.getAccount().getUsername());
                Log.d("Microsoft", "getIdToken: " + authenticationResult.getAccount().getId());

                call_Fblogin(authenticationResult.getAccount().getUsername(), authenticationResult.getAccount().getId(), authenticationResult.getAccount().getUsername(), "microsoft.com","micro");


            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                Log.e("Microsoft", "Authentication failed: " + exception.toString());
                MicroLogout();

                if (exception instanceof MsalClientException) {
                    /* Exception inside MSAL */
                } else if (exception instanceof MsalServiceException) {
                    /* Exception when communicating with the STS */
                }
            }

            @Override
            public void onCancel() {
                /* User canceled the authentication */
                Log.d("Microsoft", "User cancelled login.");
            }
        };
    }

    private String[] getScopes() {
        return "user.read".split(" ");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d("billing", "onResume: CoreKIWIActivity" + getIntent());
        if (getIntent() != null) {
            Log.d("mytag", "onResume: CoreKIWIActivity getIntent()......");
            if (getIntent().hasExtra("editionId") || getIntent().hasExtra("articleId")) {
                Log.d("mytag", "onResume: CoreKIWIActivity getIntent() with notification......");
                startActivity(getIntent());
                finish();
            } else {
                Log.d("mytag", "onResume: CoreKIWIActivity getIntent() editionId not found......");
            }
        } else {
            Log.d("mytag", "onResume: CoreKIWIActivity getIntent() NULL......");
        }

        try {
            Intent inetnt = new Intent("TAG_REFRESH");
            sendBroadcast(inetnt);
            if (KIWIConstants.enableRecordScreen) {
                FirebaseApp.initializeApp(this);
                recordScreenView();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onResume: RecordScreen EXC:" + e);
        }
        try {
            OnCloseDialog(false, false);

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_COMPLETE");
            filter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_FAILED");
            filter.addAction("com.ee.jaldatix.core.utility.DOWNLOAD_PROGRESS");
            registerReceiver(downloadReceiver, filter);
            if(CoreConstant.storeKey.isEmpty()) {
                Intent mStartActivity = getApplicationContext().getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
                startActivity(mStartActivity);
            }

            if (frame_containers.getVisibility() == View.VISIBLE) {
                frame_containers.setVisibility(View.GONE);
                fl_frame_containers.setAlpha(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "onResume: EXC:" + e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("billing", "onPause: CoreKIWI:");
        unregisterReceiver(downloadReceiver);
    }


}
