/*
 * Serializable location record; id, name and image are all plain strings, set one field at a time
 * rather than through annotations.
 */
package com.ee.jaldatix.core.dto.route;

import java.io.Serializable;

/**
 * One location of a route (Location.ashx), filled by Route from the keys ID, Name and Image and
 * cached to file by FileUtility.
 */
public class RouteLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;

    public String name;

    public String image;
}
