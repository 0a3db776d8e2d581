/*
 * Serializable category record with a mutable Enabled flag, so the same list can both filter
 * editions and hold the push switch states.
 */
package com.ee.jaldatix.core.dto.magazine;

import java.io.Serializable;

/**
 * One category of Categories.ashx, used as edition filter and as push-notification filter
 * (Enabled holds the switch state).
 */
public class MagazineFilterDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public int Id;

    public String Name;

    public boolean Enabled;
}
