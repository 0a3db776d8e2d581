/*
 * Serializable pair of a store id and whether pushes for that store are switched on.
 */
package com.ee.jaldatix.core.dto.magazine;

import java.io.Serializable;

/**
 * Push-notification filter state of one store/category as read from PushFilters.ashx.
 */
public class PushFilterDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public int StoreID;

    public boolean Enabled;
}
