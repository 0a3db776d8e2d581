/*
 * Serializable store record with four string fields. Because storeId is text, "12" and "012" are
 * different ids to a string comparison, even though both parse to 12.
 */
package com.ee.jaldatix.core.dto.store;

import java.io.Serializable;

/**
 * One store (brand/title) of the kiosk as returned by Stores.ashx; cached to file by FileUtility.
 */
public class StoreDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Numeric id as text; callers compare it with String.valueOf(..) and Integer.parseInt it. */
    public String storeId;

    public String storeKey;

    public String storeTitle;

    /** Image URL of the store's logo/cover. */
    public String thumbnail;
}
