package com.ee.jaldatix.core.utility;

import android.graphics.Typeface;

/**
 * Assist with applying the typeface to the text.
 */
public class FontAssistantUtility {

    private String normal;
    private String bold;
    private String italic;
    private String bolditalic;

    /**
     * Set the file of the normal font.
     *
     * @param path Path to the file.
     */
    public void setNormalFontFile(String path) {
        normal = path;
    }

    /**
     * Set the file of the bold font.
     *
     * @param path Path to the file.
     */
    public void setBoldFontFile(String path) {
        bold = path;
    }

    /**
     * Set the file of the italic font.
     *
     * @param path Path to the file.
     */
    public void setItalicFontFile(String path) {
        italic = path;
    }

    /**
     * Set the file of the bold italic font.
     *
     * @param path Path to the file.
     */
    public void setBoldItalicFontFile(String path) {
        bolditalic = path;
    }

    /*
     * Get the path to the font.  Depending on the style of the font, the location
     * will vary.  If no font file is set for the requested style, the normal font
     * is returned.
     *
     * @param fontstyle Style of the font.
     * @return Location to the font.
     */
    public String getFont(int fontstyle) {
        // A style not covered by the switch falls back to the normal font.
        String tmp = normal;
        switch (fontstyle) {
            case Typeface.NORMAL:
                break;
            case Typeface.BOLD:
                // A style counts as unset when its path is null (setter never called) or empty.
                tmp = (bold == null || bold.isEmpty()) ? normal : bold;
                break;
            case Typeface.ITALIC:
                tmp = (italic == null || italic.isEmpty()) ? normal : italic;
                break;
            case Typeface.BOLD_ITALIC:
                tmp = (bolditalic == null || bolditalic.isEmpty()) ? normal : bolditalic;
                break;
        }
        return tmp;
    }
}
