/*
 * Serializable pair of an edition ID and its title; the ID is kept as a string, not a number.
 */
package com.ee.jaldatix.core.dto.magazine;

import java.io.Serializable;

/**
 * An edition unlocked by a voucher ("DataItems" of Voucher); its ID is saved as claimed.
 */
public class DataItemsVoucher implements Serializable {

    private static final long serialVersionUID = 1L;

    public String ID;

    public String Title;
}
