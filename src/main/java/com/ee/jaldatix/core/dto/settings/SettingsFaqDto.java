/*
 * Serializable so that a whole entry can travel in fragment arguments, as the help detail dialog
 * does.
 */
package com.ee.jaldatix.core.dto.settings;

import java.io.Serializable;

/**
 * One FAQ entry of Articles.ashx?Call=faq: a question and its answer.
 */
public class SettingsFaqDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Question;

    public String Answer;
}
