/*
 * Stacks a SeekBar above a row of labels, with one discrete step per label; all three constructors
 * build the same two children through init. setIntervals must be called before use, because it
 * rebuilds the labels and sets the bar's maximum. Progress then ranges over the label indexes. The
 * progress and listener methods pass straight through to the inner SeekBar.
 */
package nl.jaldatix.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

/**
 * A SeekBar with one step per interval and the interval labels in a row underneath (used for the
 * article text size). Progress is the index of the chosen interval.
 */
public class SeekbarIntervals extends LinearLayout {

    private SeekBar seekBar;
    private LinearLayout labels;

    public SeekbarIntervals(Context context) {
        super(context);
        init(context);
    }

    public SeekbarIntervals(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekbarIntervals(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        labels = new LinearLayout(context);
        labels.setOrientation(HORIZONTAL);
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * One step and one label per entry; the bar runs from 0 to intervals.size() - 1.
     */
    public void setIntervals(List<String> intervals) {
        labels.removeAllViews();
        for (int i = 0; i < intervals.size(); i++) {
            TextView label = new TextView(getContext());
            label.setText(intervals.get(i));
            // First label left, last right, the others centred under their step.
            if (i == 0) {
                label.setGravity(Gravity.START);
            } else if (i == intervals.size() - 1) {
                label.setGravity(Gravity.END);
            } else {
                label.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            // Width 0 with weight 1 gives every label an equal share of the row, so with four
            // labels each takes a quarter whatever its text length.
            labels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // Example: three labels give max 2, so progress is 0, 1 or 2; an empty list gives max 0
        // rather than -1.
        seekBar.setMax(Math.max(0, intervals.size() - 1));
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    public void setProgress(int progress) {
        // SeekBar clamps values outside 0..max, so callers need not check the range.
        seekBar.setProgress(progress);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }
}
