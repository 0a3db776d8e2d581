/*
 * Gson-mapped record of a user's active subscription on one device. Each SerializedName key maps a
 * JSON field onto a public field. Ids are longs, the three dates stay unparsed strings, and the
 * plan is nested as a SubscriptionDto.
 */
package com.ee.jaldatix.core.dto.payment;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActiveSubscriptionDTO implements Serializable {

    @SerializedName("ID")
    public long   subscriptionId;

    @SerializedName("UserID")
    public long   subscriptionUserId;

    @SerializedName("DeviceID")
    public long   subscriptionDeviceID;

    @SerializedName("SubscribeEnd")
    public String subscribeEnd;

    @SerializedName("ExtendSubscribeID")
    public long   extendSubscribeID;

    @SerializedName("Subscription")
    public SubscriptionDto subscription;

    @SerializedName("SubscribeDate")
    public String subscribeDate;

    @SerializedName("SubscribeStart")
    public String subscribeStart;

    @SerializedName("transactionID")
    public String transactionID;
}
