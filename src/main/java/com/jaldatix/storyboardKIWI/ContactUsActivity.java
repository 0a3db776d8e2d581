/*
 * Collects a contact message and validates the text and e-mail through ValidationLib. On submit it
 * gathers app version and package, device id, store key and the cached user id, then builds text
 * parts and, if a file was picked, a file part read fully into memory. The request goes out
 * asynchronously through the Retrofit APIService, and the submit button stays disabled until
 * onResponse or onFailure re-enables it. Only a successful HTTP answer with a body of zero or more
 * closes the screen. Every other outcome shows the same retry toast and keeps the form filled.
 */
package com.jaldatix.storyboardKIWI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ee.jaldatix.core.Core;
import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.network.APIClient;
import com.jaldatix.storyboardKIWI.service.APIService;
import com.jaldatix.storyboardKIWI.utility.ValidationLib;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Contact form of the services screen: name, e-mail, message and an optional picked file, sent as a multipart
 * request to ContactFormData.ashx together with device, store, app and user ids. A non-negative answer counts as
 * sent and closes the screen.
 */
public class ContactUsActivity extends Activity {

    /**
     * Ties onActivityResult to the file picker; results with any other request code are ignored.
     */
    private static final int REQUEST_PICK_FILE = 1;

    private EditText et_contact_name, et_contact_email, et_contact_text;
    private TextView tv_contact_attachment;
    private Button btn_submit_contact;

    /** The picked attachment, or null when none is chosen. */
    private Uri attachmentUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_us);

        ImageButton ib_close_contact = findViewById(R.id.ib_close_contact);
        et_contact_name = findViewById(R.id.et_contact_name);
        et_contact_email = findViewById(R.id.et_contact_email);
        et_contact_text = findViewById(R.id.et_contact_text);
        tv_contact_attachment = findViewById(R.id.tv_contact_attachment);
        Button btn_attach_file = findViewById(R.id.btn_attach_file);
        btn_submit_contact = findViewById(R.id.btn_submit_contact);

        ib_close_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_attach_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_PICK_FILE);
            }
        });

        btn_submit_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message and e-mail are required; the name may be empty.
                if (ValidationLib.isValidField(et_contact_text, getResources().getString(R.string.error_please_enter_text))
                        && ValidationLib.isValidEmail(et_contact_email)) {
                    submitContactForm();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick keeps the previous attachment, if any; a new pick replaces it.
        if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            attachmentUri = data.getData();
            tv_contact_attachment.setText(getFileName(attachmentUri));
        }
    }

    private void submitContactForm() {
        // An offline submit stops here with the generic failure toast, before any other work or
        // button change.
        if (!InternetUtility.isInternetAvailable(getApplicationContext())) {
            Toast.makeText(this, getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
            return;
        }

        // These defaults are kept if the package lookup below throws.
        String appVersion = "1.0";
        String appId = "";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Taken from this app's own package info, so it equals getPackageName().
            appId = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String deviceId = CoreApiConstants.getDeviceId(getApplicationContext());
        String storeKey = Core.getInstance().getCoreSetup().getVariableStoreMainKey();

        // The user id is that of the cached logged-in user, 0 when nobody is logged in.
        long userId = 0L;
        // The same key under which the logged-in user's details are cached, built from the store
        // key and the device id.
        String loggedinUrl = CoreApiConstants.getLoggedinUrl(storeKey, deviceId);
        HashMap<String, UserDetailDto> userDetails = FileUtility.getUserDetailHashmap(getApplicationContext());
        // Both checks are needed: without a stored file the map is null, and a map without this
        // store and device has no entry. In either case userId stays 0.
        if (userDetails != null && userDetails.get(loggedinUrl) != null) {
            userId = userDetails.get(loggedinUrl).userId;
        }

        MediaType textType = MediaType.parse("text/plain");
        RequestBody text = RequestBody.create(textType, et_contact_text.getText().toString());
        RequestBody name = RequestBody.create(textType, et_contact_name.getText().toString());
        // Only the e-mail is trimmed; the message and name are sent exactly as typed.
        RequestBody email = RequestBody.create(textType, et_contact_email.getText().toString().trim());

        MultipartBody.Part file = null;
        if (attachmentUri != null) {
            try {
                // If the attachment cannot be read, the form is still sent without it, and only
                // the log records why.
                file = createFilePart(attachmentUri);
            } catch (IOException e) {
                Log.d("mytag", "submitContactForm: attachment not readable: " + e);
            }
        }

        // Disabled before enqueue so a second tap cannot send a duplicate while this request runs.
        btn_submit_contact.setEnabled(false);
        APIService service = APIClient.getRetrofit().create(APIService.class);
        // A null file part is left out of the request by Retrofit.
        service.submitContactUSForm(deviceId, storeKey, appVersion, appId, userId, text, name, email, file)
                .enqueue(new Callback<Integer>() {
                    @Override
                    public void onResponse(Call<Integer> call, Response<Integer> response) {
                        btn_submit_contact.setEnabled(true);
                        // body() is null for an error response, so the null check also covers
                        // failed HTTP codes.
                        Integer result = response.body();
                        // For example, HTTP 200 with body 0 counts as sent, while body -1 or an
                        // HTTP 500 shows the retry toast.
                        if (response.isSuccessful() && result != null && result >= 0) {
                            Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.feedback_submit_succes), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Integer> call, Throwable t) {
                        // Network errors and unreadable response bodies end up here; the form
                        // keeps its contents for another try.
                        btn_submit_contact.setEnabled(true);
                        Log.d("mytag", "submitContactForm onFailure: " + t);
                        Toast.makeText(ContactUsActivity.this, getResources().getString(R.string.failure_please_try_again), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the picked content into a form part named "File" with the content's file name and MIME type.
     */
    private MultipartBody.Part createFilePart(Uri uri) throws IOException {
        byte[] bytes;
        // The whole file is held in memory as a byte array. The stream is closed in finally even
        // when reading throws, and the IOException goes to submitContactForm.
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            bytes = IOUtils.toByteArray(in);
        } finally {
            in.close();
        }
        // The provider's MIME type is used, falling back to application/octet-stream when it
        // reports none.
        String mimeType = getContentResolver().getType(uri);
        RequestBody body = RequestBody.create(MediaType.parse(mimeType != null ? mimeType : "application/octet-stream"), bytes);
        // The part's file name comes from getFileName, so it is the same text shown in
        // tv_contact_attachment.
        return MultipartBody.Part.createFormData("File", getFileName(uri), body);
    }

    /**
     * The display name of picked content, or the last segment of its URI when the provider does not give one.
     */
    private String getFileName(Uri uri) {
        // All columns are requested. A provider without DISPLAY_NAME gives index -1, and an empty
        // cursor fails moveToFirst; both fall through to the URI segment.
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.moveToFirst()) {
                    return cursor.getString(index);
                }
            } finally {
                // Runs in finally, so the cursor is closed even when the name is returned from
                // inside the try.
                cursor.close();
            }
        }
        // For a URI with no display name this is its last path segment; for example, a path ending
        // in /docs/note.txt gives note.txt.
        return uri.getLastPathSegment();
    }
}
