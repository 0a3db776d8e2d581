/*
 * A new instance starts with hasAd false, ad null and position 0.
 */
package com.ee.jaldatix.core.dto.ad;

/**
 * Result of AdManager.isAdOnPosition: whether an ad belongs at a list position, and which one.
 */
public class AdPosition {

    public boolean hasAd;

    public AdDTO ad;

    public int position;
}
