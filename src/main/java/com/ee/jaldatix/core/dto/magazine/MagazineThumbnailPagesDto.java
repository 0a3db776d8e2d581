/*
 * Holder of thumbnail URLs; the list starts empty, so the parser can append to it without creating
 * it first.
 */
package com.ee.jaldatix.core.dto.magazine;

import java.util.ArrayList;
import java.util.List;

/**
 * Page thumbnail URLs of an edition, filled by CommonXmlParser from the Background elements.
 */
public class MagazineThumbnailPagesDto {

    public List<String> thumbnailList = new ArrayList<>();
}
