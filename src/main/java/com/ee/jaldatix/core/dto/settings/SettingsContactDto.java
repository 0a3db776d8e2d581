/*
 * Single-field holder; contactOutput may be null, which the contact screen checks before loading
 * it.
 */
package com.ee.jaldatix.core.dto.settings;

/**
 * Reply of the contact / text-label call: the HTML to show.
 */
public class SettingsContactDto {

    public String contactOutput;
}
