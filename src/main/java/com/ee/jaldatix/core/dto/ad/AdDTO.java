/*
 * Serializable record of one ad, with public fields named as in the server reply. The two nested
 * enums pair each constant with its server code. The getters convert on every call rather than
 * caching, so changing Type or ScreenINT changes what they return.
 */
package com.ee.jaldatix.core.dto.ad;

import java.io.Serializable;

/**
 * One ad as served by Articles.ashx?Call=ads (Gson-parsed, cached to file). Type and ScreenINT
 * are the server's numeric codes; getType() and getScreen() turn them into the enums AdManager
 * switches and filters on.
 */
public class AdDTO implements Serializable {

    /**
     * A fixed serial version keeps serialized ads compatible across builds as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /** Where an ad is shown; code is the server's screen number. */
    public enum AdScreen {
        Magazines(1),
        Articles(2),
        ArticleMessage(3),
        AllMagazines(4),
        KiwiHome(5),
        KiwiMagazines(6);

        private final int code;

        AdScreen(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }

        /** The screen with this code, or null for a code this app does not know. */
        public static AdScreen fromValue(int code) {
            // Linear scan over the six constants; codes start at 1, so fromValue(0) gives null.
            for (AdScreen screen : values()) {
                if (screen.code == code) {
                    return screen;
                }
            }
            return null;
        }
    }

    /** How Content is to be shown; code is the server's type number. */
    public enum AdType {
        Image(0),
        Html(1),
        Url(2),
        Google_Ad(3),
        Pubble(4);

        private final int code;

        AdType(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }

        /** The type with this code, or null for a code this app does not know. */
        public static AdType fromValue(int code) {
            // Codes run 0 to 4 in declaration order, so fromValue(2) yields Url and fromValue(5)
            // yields null.
            for (AdType type : values()) {
                if (type.code == code) {
                    return type;
                }
            }
            return null;
        }
    }

    public int Id;

    /** Numeric ad type, see AdType. */
    public int Type;

    /** Numeric screen, see AdScreen. */
    public int ScreenINT;

    /** Slot on the screen; positive values sit between content items, 0 and below at top/bottom. */
    public int Position;

    /** Image URL, web URL, HTML markup or AdMob unit id, depending on the type. */
    public String Content;

    /** Click-through URL; empty when the ad is not clickable. */
    public String Link;

    /** AdMob size code (0-7), or 8 for CustomWidth x CustomHeight. */
    public int AdSize;

    public int CustomWidth;

    public int CustomHeight;

    public int AppPageID;

    public AdType getType() {
        // Converted on every call; an unknown Type gives null, and a switch on a null enum throws
        // NullPointerException, so callers must check for null first.
        return AdType.fromValue(Type);
    }

    public AdScreen getScreen() {
        return AdScreen.fromValue(ScreenINT);
    }
}
