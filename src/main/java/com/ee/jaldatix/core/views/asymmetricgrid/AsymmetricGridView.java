/*
 * Wraps the caller's adapter in a RowAdapter that turns items into list rows. arrange places each
 * item on a grid of taken cells, then groups into one Row the cell rows that spanning items
 * connect. RowAdapter serves one RowLayout per Row, which measures and positions the item views by
 * cell. Any change to the adapter's data, the column count or reordering rebuilds the whole
 * arrangement. The list's own rows are disabled, so clicks come from listeners set on the item
 * views.
 */
package com.ee.jaldatix.core.views.asymmetricgrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List view that shows the items of its adapter in a grid of equal columns, in which an item
 * covers the columns and cell rows of its {@link AsymmetricGridItem} (items of other adapters
 * cover one cell). Items are placed in adapter order, each in the first free place after the
 * previous one; with reordering allowed, in the first free place of the grid. A list row holds
 * the cell rows that items span together, and a cell row is as high as its highest one-row item.
 * A tap on an item reaches the item click listener with the item's adapter position; for that the
 * grid sets the click listener of the item views.
 */
public class AsymmetricGridView extends ListView {

    private static final String TAG = "AsymmetricGridView";

    private int requestedColumnCount;
    /**
     * The count in use: it stays 1, whatever is requested, until determineColumns runs.
     */
    private int columnCount = 1;
    private boolean allowReordering;
    private boolean debugging;
    private RowAdapter rowAdapter;

    public AsymmetricGridView(Context context) {
        super(context);
    }

    public AsymmetricGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the number of columns that {@link #determineColumns()} applies.
     */
    public void setRequestedColumnCount(int requestedColumnCount) {
        this.requestedColumnCount = requestedColumnCount;
    }

    /**
     * Applies the requested column count, at least one, and arranges the items again.
     */
    public void determineColumns() {
        columnCount = Math.max(1, requestedColumnCount);
        rearrange();
    }

    /**
     * Whether a later item may fill a gap left before an earlier one.
     */
    public void setAllowReordering(boolean allowReordering) {
        this.allowReordering = allowReordering;
        rearrange();
    }

    /**
     * When on, the arrangement of the items is logged each time it is made.
     */
    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (rowAdapter != null) {
            // The old wrapper stops listening to its adapter, so it no longer rebuilds rows for a
            // list it does not serve.
            rowAdapter.release();
        }
        // Each adapter gets a fresh wrapper that arranges its items at once with the current
        // column count.
        rowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(rowAdapter);
    }

    private void rearrange() {
        if (rowAdapter != null) {
            rowAdapter.rebuild();
        }
    }

    /**
     * Places the items on the grid, then cuts it into list rows between cell rows that no item
     * spans.
     */
    private List<Row> arrange(ListAdapter items) {
        int columns = Math.max(1, columnCount);
        List<boolean[]> taken = new ArrayList<>();
        List<Cell> placed = new ArrayList<>();
        int row = 0;
        int column = 0;
        for (int i = 0; i < items.getCount(); i++) {
            int columnSpan = 1;
            int rowSpan = 1;
            Object item = items.getItem(i);
            if (item instanceof AsymmetricGridItem) {
                columnSpan = Math.max(1, Math.min(columns, ((AsymmetricGridItem) item).getColumnSpan()));
                rowSpan = Math.max(1, ((AsymmetricGridItem) item).getRowSpan());
            }
            if (allowReordering) {
                // With reordering, the search restarts at the top-left for each item, so a small
                // item can fill an earlier hole. Without it, the search starts at the previous
                // item's cell.
                row = 0;
                column = 0;
            }
            // The scan moves right and wraps to the next row when the span no longer fits. For
            // example, with 3 columns and span 2, columns 0 and 1 are tried, then 2 wraps to
            // column 0 of the next row.
            while (!isFree(taken, row, column, columnSpan, rowSpan)) {
                if (++column + columnSpan > columns) {
                    column = 0;
                    row++;
                }
            }
            for (int r = row; r < row + rowSpan; r++) {
                // row never exceeds taken.size(), because isFree finds any row at or past the end
                // free, so new rows are added one at a time.
                if (r == taken.size()) {
                    taken.add(new boolean[columns]);
                }
                Arrays.fill(taken.get(r), column, column + columnSpan, true);
            }
            placed.add(new Cell(i, column, row, columnSpan, rowSpan));
        }

        // joined[r]: some item spans from cell row r into the next one.
        boolean[] joined = new boolean[taken.size()];
        for (Cell cell : placed) {
            // Marks every cell row of an item's span except its last, so a one-row item marks
            // nothing. For example, row 2 with rowSpan 3 sets joined[2] and joined[3].
            Arrays.fill(joined, cell.row, cell.row + cell.rowSpan - 1, true);
        }
        List<Row> rows = new ArrayList<>();
        int[] rowOf = new int[taken.size()];
        int[] firstCellRow = new int[taken.size()];
        Row current = null;
        // A list row ends at the first cell row not joined to the next. For example, joined
        // {false, true, false} gives list rows {0} and {1, 2}.
        for (int r = 0; r < taken.size(); r++) {
            if (current == null) {
                current = new Row(r);
                rows.add(current);
            }
            current.cellRows++;
            // These arrays map each cell row to its list row and to that list row's first cell
            // row, used below to rebase the cells.
            rowOf[r] = rows.size() - 1;
            firstCellRow[r] = current.firstCellRow;
            if (!joined[r]) {
                current = null;
            }
        }
        for (Cell cell : placed) {
            // Each item goes to the list row of its top cell row, with its row made relative;
            // because joined keeps spans inside one list row, the span fits within that Row's
            // cellRows.
            rows.get(rowOf[cell.row]).cells.add(new Cell(cell.position, cell.column,
                    cell.row - firstCellRow[cell.row], cell.columnSpan, cell.rowSpan));
        }
        if (debugging) {
            for (int i = 0; i < rows.size(); i++) {
                StringBuilder text = new StringBuilder("row " + i + ":");
                for (Cell cell : rows.get(i).cells) {
                    // Each entry reads position@column,row, with the row relative to its list row.
                    text.append(' ').append(cell.position).append('@').append(cell.column).append(',').append(cell.row);
                }
                Log.d(TAG, text.toString());
            }
        }
        return rows;
    }

    private static boolean isFree(List<boolean[]> taken, int row, int column, int columnSpan, int rowSpan) {
        for (int r = row; r < row + rowSpan && r < taken.size(); r++) {
            for (int c = column; c < column + columnSpan; c++) {
                if (taken.get(r)[c]) {
                    return false;
                }
            }
        }
        // Rows past the end of taken are not yet used and count as free.
        return true;
    }

    /**
     * An item placed on the grid: its adapter position and the cells it covers.
     */
    private static final class Cell {
        final int position;
        final int column;
        final int row;
        final int columnSpan;
        final int rowSpan;

        Cell(int position, int column, int row, int columnSpan, int rowSpan) {
            this.position = position;
            this.column = column;
            this.row = row;
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    /**
     * The items of one list row, with cell rows counted from the row's first one.
     */
    private static final class Row {
        final List<Cell> cells = new ArrayList<>();
        final int firstCellRow;
        /**
         * The number of cell rows in the list row, which is the length RowLayout gives its height
         * array.
         */
        int cellRows;

        Row(int firstCellRow) {
            this.firstCellRow = firstCellRow;
        }
    }

    /**
     * Adapter of the list itself: one row view per list row, holding the views of its items.
     */
    private final class RowAdapter extends BaseAdapter {

        private final ListAdapter items;
        private List<Row> rows;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }

            @Override
            public void onInvalidated() {
                // Invalidation re-arranges too, so getCount matches the new data while the list is
                // told its data is no longer valid.
                rows = arrange(items);
                notifyDataSetInvalidated();
            }
        };

        RowAdapter(ListAdapter items) {
            this.items = items;
            rows = arrange(items);
            items.registerDataSetObserver(observer);
        }

        void rebuild() {
            rows = arrange(items);
            notifyDataSetChanged();
        }

        void release() {
            items.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            // The list counts list rows, not items: 7 one-cell items in 3 columns give 3 rows.
            return rows.size();
        }

        @Override
        public Object getItem(int index) {
            return rows.get(index);
        }

        @Override
        public long getItemId(int index) {
            // Ids are row indexes, so they change whenever the arrangement changes.
            return index;
        }

        /**
         * Rows are not clickable as a whole; their items are.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int index) {
            return false;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {
            // Recycled row views are emptied and refilled, and item views are always requested
            // without a convertView.
            RowLayout layout = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
            layout.removeAllViews();
            Row row = rows.get(index);
            // setGrid resets the row heights to this Row's cell rows before the children are
            // added.
            layout.setGrid(Math.max(1, columnCount), row.cellRows);
            for (final Cell cell : row.cells) {
                View view = items.getView(cell.position, null, layout);
                if (view == null) {
                    // A null item view is replaced by an empty view, so the cell still keeps its
                    // place.
                    view = new View(getContext());
                }
                // The listener reports the item's adapter position and id, because the list's own
                // row clicks are disabled.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performItemClick(v, cell.position, items.getItemId(cell.position));
                    }
                });
                layout.addView(view, new CellParams(cell));
            }
            return layout;
        }
    }

    private static final class CellParams extends ViewGroup.LayoutParams {
        /**
         * The Cell whose column and relative row place the view in its RowLayout.
         */
        final Cell cell;

        CellParams(Cell cell) {
            super(MATCH_PARENT, WRAP_CONTENT);
            this.cell = cell;
        }
    }

    /**
     * Lays out the item views of one list row on their cells.
     */
    private static final class RowLayout extends ViewGroup {

        /**
         * Set by setGrid before each use; rowHeights has one entry per cell row of the current
         * list row.
         */
        private int columns = 1;
        private int[] rowHeights = new int[0];

        RowLayout(Context context) {
            super(context);
        }

        void setGrid(int columns, int cellRows) {
            this.columns = columns;
            rowHeights = new int[cellRows];
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer division leaves leftover pixels on the right: 1000 px over 3 columns gives
            // 333 px cells.
            int cellWidth = width / columns;
            int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            Arrays.fill(rowHeights, 0);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Cell cell = ((CellParams) child.getLayoutParams()).cell;
                child.measure(MeasureSpec.makeMeasureSpec(cell.columnSpan * cellWidth, MeasureSpec.EXACTLY), unspecified);
                if (cell.rowSpan == 1) {
                    // Only one-row items set row heights; items that span several rows are fitted
                    // in the next pass.
                    rowHeights[cell.row] = Math.max(rowHeights[cell.row], child.getMeasuredHeight());
                }
            }
            // An item over several cell rows that needs more room makes the last of them higher.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Cell cell = ((CellParams) child.getLayoutParams()).cell;
                // For example, a two-row item 300 px tall over rows of 100 and 120 px adds 80 px
                // to the second row.
                int missing = child.getMeasuredHeight() - height(cell.row, cell.rowSpan);
                if (cell.rowSpan > 1 && missing > 0) {
                    rowHeights[cell.row + cell.rowSpan - 1] += missing;
                }
            }
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Cell cell = ((CellParams) child.getLayoutParams()).cell;
                // The final pass measures every item exactly to its cells, so items in one cell
                // row share its height and spanning items fill all their rows.
                child.measure(MeasureSpec.makeMeasureSpec(cell.columnSpan * cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height(cell.row, cell.rowSpan), MeasureSpec.EXACTLY));
            }
            // The list row is as high as the sum of its cell-row heights.
            setMeasuredDimension(width, height(0, rowHeights.length));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int cellWidth = getWidth() / columns;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Cell cell = ((CellParams) child.getLayoutParams()).cell;
                int left = cell.column * cellWidth;
                // The item's top is the sum of the heights of the cell rows above it in this list
                // row.
                int top = height(0, cell.row);
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
        }

        /**
         * Height of count cell rows from the given one.
         */
        private int height(int row, int count) {
            int sum = 0;
            for (int r = row; r < row + count; r++) {
                sum += rowHeights[r];
            }
            return sum;
        }
    }
}
