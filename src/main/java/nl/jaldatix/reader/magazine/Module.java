/*
 * Describes one element placed on a page: its type code, position, size, content and animation.
 * For document and background modules, Content holds a file path. getBackgroundImage and
 * getZoomImage derive image names from it by swapping the ".pdf" text.
 */
package nl.jaldatix.reader.magazine;

import java.io.File;
import java.util.ArrayList;

public class Module {

    /* modules types */
    public static class ModuleTypes {
        public static final int Text = 1;
        public static final int Image = 2;
        public static final int Slide = 3;
        public static final int Youtube = 4;
        public static final int Heading = 5;
        public static final int Document = 6;
        public static final int Link = 7;
        public static final int Background = 8;
        public static final int PlayerAuto = 9;
        public static final int PlayerManual = 10;
        public static final int Threesixty = 11;
        public static final int AudioAuto = 12;
        public static final int AudioManual = 13;
        public static final int Empty = 14;
        public static final int Agenda = 15;
        public static final int Article = 16;
    }

    public int ID;
    public int ModuleType;
    public boolean IsFullScreen;
    public int Width;
    public int Height;
    public boolean IsDescription;
    public String Title;
    public int Top;
    public int Left;
    public String Content;
    public Animation Animation;
    public ArrayList<Image> Images;
    /* Downloadurl van background image */
    public String _download = null;
    /* zoom url */
    public String _zoom = null;
    public String newH;
    public Boolean android_alternatePage = false;

    public Module() {
        this.Images = new ArrayList<Image>();

    }

    /**
     * Zet de imageurl tot de local opslag naam
     */
    public static String getLocalImageName(String url) {

        // Keeps only the last path segment, so "a/b/c.png" gives "c.png".
        File file = new File(url);
        return file.getName();
    }

    public String getBackgroundImage() {

        String imagePath;
        // Returns null for null or empty content and for any type other than Document or
        // Background. For example, "pages/p3.pdf" becomes "pages/p3.png".
        if (this.Content == null || this.Content.isEmpty() || !(ModuleTypes.Document == this.ModuleType || ModuleTypes.Background == this.ModuleType)) {
            return null;
        }
        imagePath = this.Content;
        imagePath = imagePath.replace(".pdf", ".png");

        return imagePath;
    }

    public String getZoomImage() {

        String imagePath;

        if (this.Content == null || this.Content.isEmpty() || !(ModuleTypes.Document == this.ModuleType || ModuleTypes.Background == this.ModuleType)) {
            return null;
        }
        imagePath = this.Content;
        // Applies the same checks, and "pages/p3.pdf" becomes "pages/p3xl.png". replace changes
        // every ".pdf" in the path, not only the ending.
        imagePath = imagePath.replace(".pdf", "xl.png");
        return imagePath;
    }

    public String getModuleIdentifier() {

        // For example, ID 42 gives "module42".
        String identifier = "module" + this.ID;

        return identifier;
    }

    public Module clone() {
        // Returns this same instance, so the caller shares state with the original.
        return this;
    }

}
