/*
 * The item list starts empty, so the parser only needs to append to it.
 */
package com.ee.jaldatix.core.dto.news;

import java.util.ArrayList;

/**
 * A parsed RSS news feed: its items in document order (filled by CommonXmlParser).
 */
public class NewsDTO {

    public ArrayList<NewsItemDTO> newsItemList = new ArrayList<>();
}
