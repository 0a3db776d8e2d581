package nl.jaldatix.reader.objects;

/**
 * Process-wide cache of the jQuery cycle script that PDFSlideWeb inlines into its slide pages.
 */
public class TempJqCycle {

    /** True once the script has been read. */
    public static boolean isSet = false;

    /** The script text; empty until read. */
    public static String content = "";
}
