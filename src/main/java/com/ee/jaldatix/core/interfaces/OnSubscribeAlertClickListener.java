/*
 * Passes the purchase identifiers on from the alert's confirmation, so the listener can act on the
 * subscription after the user confirms.
 */
package com.ee.jaldatix.core.interfaces;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

/**
 * Confirmation of the subscribe alert after a subscription purchase, with its transaction id and
 * purchase token.
 */
public interface OnSubscribeAlertClickListener {

    void onSubscribeAlertClicked(SubscriptionDto subscription, String transactionId, String purchaseToken);
}
