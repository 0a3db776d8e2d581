/*
 * Serializable pair of a type code and a payload string; the reader decides by isType what the
 * payload means.
 */
package com.ee.jaldatix.core.dto.article;

import java.io.Serializable;

/**
 * One content element of a feed item ("content" list of DataDTO): isType says what content holds
 * (text, image URL, video, ...).
 */
public class ContentListDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public int isType;

    public String content;
}
