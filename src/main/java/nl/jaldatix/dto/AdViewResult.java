package nl.jaldatix.dto;

/**
 * Response of Articles.ashx?Call=adview (ad view/click report); the app only checks that the call
 * succeeded.
 */
public class AdViewResult {
}
