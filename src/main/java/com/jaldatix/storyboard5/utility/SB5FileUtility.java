/*
 * Thin static pass-through to FileUtility's user-detail storage with no logic of its own, so reads
 * and writes made here and through FileUtility reach the same data.
 */
package com.jaldatix.storyboard5.utility;

import android.content.Context;

import com.ee.jaldatix.core.dto.payment.UserDetailDto;
import com.ee.jaldatix.core.utility.FileUtility;

import java.util.HashMap;

/**
 * Storyboard 5 access to the stored details of logged-in users (key: the logged-in URL of the store and device). It
 * uses the core's user-detail file, so the other screens of the app see the same user.
 */
public class SB5FileUtility {

    /**
     * The stored user details, or null when none were stored yet.
     */
    public static HashMap<String, UserDetailDto> getUserDetailHashmap(Context context) {
        return FileUtility.getUserDetailHashmap(context);
    }

    /**
     * Replaces the stored user details with the given map.
     */
    public static void addUserDetail(Context context, HashMap<String, UserDetailDto> userDetails) {
        // To change one user, read the map with getUserDetailHashmap, change its entry and pass
        // the whole map back, since the given map replaces what was stored.
        FileUtility.addUserDetail(context, userDetails);
    }
}
