/*
 * Holds one image entry. getImageName derives the local file name: "a/b/photo.jpg" gives
 * "photo.jpg", a Location without "/" is returned whole, and a null Location gives an empty name.
 */
package nl.jaldatix.reader.magazine;

/**
 * One image of a page module, as listed under Images in an edition's index.xml.
 */
public class Image {

    /** Download URL of the image. */
    public String Location;

    public String Description;

    /**
     * The local file name: the part of Location after the last "/", which is the name
     * DownloadService saves the image under in modules/&lt;moduleId&gt;/.
     */
    public String getImageName() {
        if (Location == null) {
            return "";
        }
        return Location.substring(Location.lastIndexOf("/") + 1);
    }
}
