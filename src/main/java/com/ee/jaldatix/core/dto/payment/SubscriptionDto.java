/*
 * Serializable offer record in the server's field names. The run time is dateType and length taken
 * together, so dateType 2 with length 6 means six months. inAppKey links the offer to the Play
 * purchase, and options links it to the stores it unlocks.
 */
package com.ee.jaldatix.core.dto.payment;

import java.io.Serializable;
import java.util.List;

/**
 * One subscription (or in-app product) offered by the server (Call=subscriptions / products), also
 * nested in UserDetailDto and ActiveSubscriptionDTO.
 */
public class SubscriptionDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public long subscriptionId;

    /** May hold several titles separated by ';'. */
    public String subscriptionTitle;

    public String description;

    public float price;

    /** Period unit: 0 days, 1 weeks, 2 months, 3 years. */
    public int dateType;

    /** Number of dateType units the subscription runs. */
    public int length;

    /** Google Play product id used for the purchase. */
    public String inAppKey;

    /** True when the device/user already has this subscription. */
    public boolean isInUse;

    /** Payment options; the first option's id is sent when subscribing, if any. */
    public List<SubscriptionOptionDto> options;
}
