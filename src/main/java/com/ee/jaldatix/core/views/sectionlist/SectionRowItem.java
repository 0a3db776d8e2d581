/*
 * Row entry of a sectioned list, carrying a SubscriptionDto and a subscription-or-purchase flag in
 * public final fields; its isSection always answers false, which tells it apart from the headers.
 */
package com.ee.jaldatix.core.views.sectionlist;

import com.ee.jaldatix.core.dto.payment.SubscriptionDto;

/**
 * Row of a sectioned subscription list: one subscription or single purchase offered to the user.
 */
public class SectionRowItem implements SectionItem {

    /**
     * The subscription or product the row offers.
     */
    public final SubscriptionDto subscriptions;

    /**
     * True when the row offers a subscription, false for a single purchase.
     */
    public final boolean isSubscription;

    /**
     * The dto is kept as given, not copied.
     */
    public SectionRowItem(SubscriptionDto subscriptions, boolean isSubscription) {
        this.subscriptions = subscriptions;
        this.isSubscription = isSubscription;
    }

    @Override
    public boolean isSection() {
        return false;
    }
}
