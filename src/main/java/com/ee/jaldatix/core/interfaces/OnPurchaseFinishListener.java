/*
 * Single callback shared by edition and subscription purchases; the edition arrives as a plain
 * Object and the result code as an int.
 */
package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

/**
 * End of a Play Billing purchase of an edition (object) or a subscription, with the billing
 * result code and the purchase's order/transaction id and token.
 */
public interface OnPurchaseFinishListener {

    void onPurchaseFinished(Object magazine, SubscriptionDto subscription, int resultCode, String transactionId, String purchaseToken);
}
