/*
 * A serializable category that holds its list of sub categories under the name they are read by.
 */
package nl.jaldatix.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An article category with its sub categories, as listed by Categories.ashx.
 */
public class CategoryDataDtoWithSubcat implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Name;

    /**
     * Starts as an empty list, so an object built with new never returns null from
     * getSubCategories.
     */
    public List<SubCategories> SubCategories = new ArrayList<>();

    public List<SubCategories> getSubCategories() {
        return SubCategories;
    }
}
