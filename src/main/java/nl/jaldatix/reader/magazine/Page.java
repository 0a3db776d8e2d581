/*
 * Holds one magazine page's settings and its modules. The first module supplies the page's
 * background and zoom file names.
 */
package nl.jaldatix.reader.magazine;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Page {

    public int ID;
    public String Title;
    public boolean AllowDesignPreview;
    public boolean AllowRotation;
    public boolean AllowMenu;
    public String Background;
    public String Thumbnail;
    public int OrderBy;
    public ArrayList<Module> Modules;
    public Bitmap _downloadedBackground;
    public String _backgroundPDF;

    public Page() {
        this.Modules = new ArrayList<Module>();
        this._downloadedBackground = null;
        this._backgroundPDF = null;
    }

    public String getPDF() {
        return this._backgroundPDF;
    }

    public String getBGFilename() {
        // Reads _download from the first module. A page without modules throws
        // IndexOutOfBoundsException.
        return this.Modules.get(0)._download;
    }

    public String getZoomFilename() {
        return this.Modules.get(0)._zoom;
    }

    /**
     * return the module with correct id
     */
    public Module findModule(int moduleID) {

        // An empty list, or an ID that no module has, returns null. When IDs repeat, the first
        // matching module wins.
        if (this.Modules.size() > 0) {
            for (Module module : this.Modules) {

                if (module.ID == moduleID)
                    return module;
            }
        }
        return null;
    }
}
