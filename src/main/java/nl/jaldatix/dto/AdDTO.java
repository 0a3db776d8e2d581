/*
 * A serializable ad model, so it can travel as an intent extra the way InterstitialPDFActivity
 * reads it. The server's numeric Type is mapped to the AdType enum by a linear search over its
 * values.
 */
package nl.jaldatix.dto;

import java.io.Serializable;

/**
 * An ad as served by Articles.ashx?Call=ads for the reader and the KIWI front end. Kept apart from
 * com.ee.jaldatix.core.dto.ad.AdDTO: AdManager.createClick is overloaded on both.
 */
public class AdDTO implements Serializable {

    /**
     * A fixed id keeps serialized instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /** The kinds of ad; the server sends them as the number in Type. */
    public enum AdType {
        /**
         * The numbers are the wire values. getType compares getValue, not the ordinal, so
         * reordering the constants does not change the mapping.
         */
        Image(0), Html(1), Url(2), Google_Ad(3), Pubble(4);

        private final int value;

        AdType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public int Id;

    /** Image URL, HTML markup, page URL or AdMob unit id, depending on the type. */
    public String Content;

    /** Click-through URL; empty when the ad is not clickable. */
    public String Link;

    /** Type number, see AdType. */
    public int Type;

    /** AdMob size code (0 invalid, 1 banner ... 8 custom). */
    public int AdSize;

    public int CustomWidth;

    public int CustomHeight;

    /**
     * The AdType for Type, or null for an unknown number.
     */
    public AdType getType() {
        // Example: Type 3 gives Google_Ad and Type 7 gives null, so callers must handle null.
        for (AdType adType : AdType.values()) {
            if (adType.getValue() == Type) {
                return adType;
            }
        }
        return null;
    }
}
