// Stand-in for Readium r2-shared 1.x, which no registry serves: a publication's title and identifier.
package org.readium.r2.shared;

/**
 * Holds only a plain title and identifier, unlike Readium's, which has many more fields.
 */
public class Metadata {
    public String identifier = "";
    private String title = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
