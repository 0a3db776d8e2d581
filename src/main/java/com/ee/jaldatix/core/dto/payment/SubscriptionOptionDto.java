/*
 * Serializable option record; its id is what a subscribe call sends, and StoreID names the store
 * it unlocks.
 */
package com.ee.jaldatix.core.dto.payment;

import java.io.Serializable;

/**
 * One payment option of a subscription, tied to the store it gives access to.
 */
public class SubscriptionOptionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;

    public int StoreID;
}
