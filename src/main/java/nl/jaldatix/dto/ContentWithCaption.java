/*
 * A read-only holder: the private fields have no setters, so their values come from a reflective
 * JSON mapper, and both getters return null when a key was missing.
 */
package nl.jaldatix.dto;

/**
 * The JSON held in an article's image-caption field (type 49): {"caption": ..., "credit": ...}.
 */
public class ContentWithCaption {

    private String caption;

    private String credit;

    public String getCaption() {
        return caption;
    }

    public String getCredit() {
        return credit;
    }
}
