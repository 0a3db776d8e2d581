package com.ee.jaldatix.core.dto.payment;

/**
 * Reply of the device subscription call (Device/Subscription.ashx); callers only check it for
 * null and log it, so it carries no fields.
 */
public class DeviceSubscriptionDto {
}
