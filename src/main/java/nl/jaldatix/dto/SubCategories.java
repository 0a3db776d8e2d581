/*
 * A serializable sub category with public fields and plain getters. The getters add no logic, so a
 * null SearchParams comes back as null, and choosing between it and Name is left to the caller.
 */
package nl.jaldatix.dto;

import java.io.Serializable;

/**
 * A sub category of an article category (Categories.ashx); SearchParams, when set, is the feed
 * search term to use instead of the name.
 */
public class SubCategories implements Serializable {

    private static final long serialVersionUID = 1L;

    public int ID;

    public String Name;

    public String SearchParams;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public String getSearchParams() {
        return SearchParams;
    }
}
