/*
 * Holds the fixed spans and index of an adapter item for the grid. AsymmetricGridView clamps the
 * column span to the column count and both spans to at least 1, and places items by their adapter
 * index.
 */
package com.ee.jaldatix.core.views.asymmetricgrid;

/**
 * Item of an {@link AsymmetricGridView}: how many columns and cell rows it covers, and its index
 * in the grid.
 */
public class AsymmetricGridItem {

    private final int columnSpan;
    private final int rowSpan;
    private final int position;

    public AsymmetricGridItem(int columnSpan, int rowSpan, int position) {
        this.columnSpan = columnSpan;
        this.rowSpan = rowSpan;
        this.position = position;
    }

    int getColumnSpan() {
        return columnSpan;
    }

    int getRowSpan() {
        return rowSpan;
    }

    int getPosition() {
        return position;
    }
}
