/*
 * Checks and requests Android runtime permissions for an activity and reads back the results of
 * the request. The main permission set is fixed in the constructor: fine and coarse location when
 * CoreConstant.isRouteEnabled is on, otherwise none, and then checkPermissions reports success.
 * checkPermissions calls requestPermission for the missing ones with request code 200. The
 * activity has to pass its result callback to onRequestPermissionsResult with that same code. The
 * storage and location helpers each check their own fixed list, apart from that set.
 */
package com.ee.jaldatix.core.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtility {
	/**
	 * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	public static final int PERMISSION_REQUEST_CODE = 200;
	private Activity act;
	/**
	 * Always true after construction, so every check guarded by it runs.
	 */
	private Boolean permissionsRequired = false;

	private String[] permissions;

	public PermissionsUtility(Activity _act) {
		act = _act;
		permissionsRequired = true;

		if(CoreConstant.isRouteEnabled)
		{
			permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,android
					.Manifest.permission.ACCESS_COARSE_LOCATION
			};
		}
	}

	public Boolean checkPermissions() {
		// Counts the granted permissions and compares the count with the array length. Example:
		// fine granted and coarse denied gives result 1 against length 2, so the missing one is
		// requested and false is returned.
		int result = 0;
		if (permissionsRequired) {
			if (permissions != null && permissions.length > 0) {

				Log.d("permission", "checkPermissions: " + permissions[0]);
				for (String p : permissions) {
					Log.d("permission", "checkPermissions: " + p);
					if (act.getApplicationContext().checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
						result++;
					}
				}
			}
			// When permissions is null the method returns true and asks for nothing.
			if (permissions != null && result != permissions.length) {
				requestPermission();
				return false;
			}

		}
		return true;
	}


	public Boolean checkPermissions_done() {
		// This local array hides the field. The method returns true as soon as either storage
		// permission is granted. Example: write denied and read granted gives true.
		String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.READ_EXTERNAL_STORAGE
		};

		int result = 0;
		if (permissionsRequired) {

			for (String p : permissions) {
				result = act.getApplicationContext().checkSelfPermission(p);
				if (result == PackageManager.PERMISSION_GRANTED) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean checkPermissions_done11() {

		// Unlike checkPermissions_done, this needs both storage permissions and ignores
		// permissionsRequired.
		int result = ContextCompat.checkSelfPermission(act, android.Manifest.permission.READ_EXTERNAL_STORAGE);
		int result1 = ContextCompat.checkSelfPermission(act, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

		return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
	}

	public Boolean checkPermissions_location() {
		String[] permissions = {android.Manifest.permission.ACCESS_FINE_LOCATION
		};

		int result = 0;
		if (permissionsRequired) {

			// Only fine location counts here; holding only coarse location returns false.
			for (String p : permissions) {
				result = act.getApplicationContext().checkSelfPermission(p);
				if (result == PackageManager.PERMISSION_GRANTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * A second request code, which onRequestPermissionsResult accepts but answers with false.
	 */
	private final static int ALL_FILES_ACCESS = 2296;

	private void requestPermission_withAndroid11() {

		// Builds the same request as requestPermission from the field array, which must not be
		// null.
		List<String> permissionList = new ArrayList<>();
		for (int n = 0; n < permissions.length; n++) {
			if (permissionsRequired) {
				if (act.getApplicationContext().checkSelfPermission(permissions[n]) == PackageManager.PERMISSION_DENIED) {
					permissionList.add(permissions[n]);
				}
			}
		}
		String[] stockArr = new String[permissionList.size()];
		stockArr = permissionList.toArray(stockArr);

		act.requestPermissions(stockArr, PERMISSION_REQUEST_CODE);

	}
	private void requestPermission() {

		List<String> permissionList = new ArrayList<>();
		// Needs permissions to be non-null, which checkPermissions makes sure of before calling.
		// Granted entries are filtered out, so the system dialog lists only the missing ones.
		for (int n = 0; n < permissions.length; n++) {
			if (permissionsRequired) {
				if (act.getApplicationContext().checkSelfPermission(permissions[n]) == PackageManager.PERMISSION_DENIED) {
					permissionList.add(permissions[n]);
				}
			}
		}
		// toArray fills the presized array and returns it.
		String[] stockArr = new String[permissionList.size()];
		stockArr = permissionList.toArray(stockArr);

		act.requestPermissions(stockArr, PERMISSION_REQUEST_CODE);

	}

	public Boolean onRequestPermissionsResult(final int requestCode, final String[] aPermissions,
											  final int[] grantResults) {

		boolean result = false;
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:

				// An empty grantResults array, which the platform delivers when the request is
				// interrupted, gives false.
				if (grantResults.length > 0) {
					result = true;
					Boolean permissionsIllegal = false;
					// The loop indexes grantResults by the length of aPermissions, so the two
					// arrays must be the same length, as the platform delivers them.
					for (int i = 0; i < aPermissions.length; i++) {

						Log.e("permission", "here" + grantResults[i]);

						// With route enabled the last result is ignored. Example: FINE granted and
						// COARSE denied are indexes 0 and 1; index 1 is skipped, so the method
						// returns true.
						if(CoreConstant.isRouteEnabled)
						{
							if(i==aPermissions.length-1){
								continue;
							}
						}
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							permissionsIllegal = true;
						}
					}
					if (permissionsIllegal) {
						// You can show permission dialog here if denied
						 result = false;
					} else {
						 result = true;
					}

				}

				break;
			case ALL_FILES_ACCESS:
				break;
			default:
				break;
		}
		// Any other request code, ALL_FILES_ACCESS included, returns false.
		return result;
	}

	public void showMessage() {
		Log.d("mytag", "showMessage: PU: " + act.getResources().getString(R.string.ok_text));
		showMessageOKCancel(act.getResources().getString(R.string.permissions_required), new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK runs checkPermissions again, which requests whatever is still
						// missing.
						checkPermissions();
					}
				});
	}

	public void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		try {
			Log.d("mytag", "showMessageOKCancel: PU: " + act.getResources().getString(R.string.ok_text));
			// Needs a window from act. Cancel only dismisses the dialog and gives the caller no
			// callback. A missing string resource is caught below, and then no dialog appears.
			new AlertDialog.Builder(act)
					.setMessage(message)
					.setPositiveButton(act.getResources().getString(R.string.ok_text), okListener)
					.setNegativeButton(act.getResources().getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					})
					.create()
					.show();
		} catch (Resources.NotFoundException ex) {
			ex.printStackTrace();
			Log.d("mytag", "showMessageOKCancel: PU: EXC: " + ex);
		}
	}

}
