package com.ee.jaldatix.core.dto.extra;

/**
 * An extra header button configured for the app (CoreConstant.extraHeaderButtons); no caller
 * reads its members.
 */
public class ExtraButton {
}
