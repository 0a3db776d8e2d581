/*
 * A WebView whose text-selection action mode always uses its own callback rather than the one it
 * is given. That callback inflates the highlight menu and shows a toast for the highlight item. It
 * clears focus when that item is tapped or when the mode ends.
 */
package nl.jaldatix.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.example.nmreaderlib.R;

public class MyWebview extends WebView {

    public CustomizedSelectActionModeCallback actionModeCallback;
    public Context context;

    public MyWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback){
        // The supplied callback is ignored; each start replaces actionModeCallback with a new
        // instance.
        actionModeCallback = new CustomizedSelectActionModeCallback();
        // Starts the mode through the view hierarchy, with this view as the originating child.
        return startActionModeForChild(this, actionModeCallback);
    }

    public class CustomizedSelectActionModeCallback implements ActionMode.Callback{
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.highlight_menu,menu);
            Log.d("mytag", "onCreateActionMode: ");
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mode.setTitle("CheckBox is Checked");
            Log.d("mytag", "onPrepareActionMode: ");
            // Returning false reports that the menu was not changed in this pass.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.menu_highlight) {
                clearFocus();

                Log.d("mytag", "onActionItemClicked: ");
                Toast.makeText(getContext(), "This is my Highlight menu click", Toast.LENGTH_LONG).show();
            }
            // Returns false for every item, reporting the click as not consumed.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            Log.d("mytag", "onDestroyActionMode: ");
            clearFocus();
            // Drops the reference so the callback of a finished mode is not kept.
            actionModeCallback = null;
        }
    }
}
