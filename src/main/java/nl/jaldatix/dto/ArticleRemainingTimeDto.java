/*
 * A plain serializable holder for the server's read counts. It has no logic, so each value is
 * exactly what was parsed, and an int field stays 0 when its key is missing.
 */
package nl.jaldatix.dto;

import java.io.Serializable;

/**
 * Answer of the Articles.ashx article-read counter: how many articles the device may still read
 * this month and permanently, and how many it has read.
 */
public class ArticleRemainingTimeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public int availableMonth;

    public int totalMonth;

    public int availablePermanent;

    public int read;

    public int total;
}
