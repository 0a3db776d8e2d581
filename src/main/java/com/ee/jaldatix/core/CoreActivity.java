/*
 * Base activity that places screen layouts inside a shared container view and lets other
 * components take over the back button. Components register an OnBackStackListener under a string
 * id. A back press goes to the most recently registered id that is still present, and the
 * activity's own back handling runs only when the map is empty. A registration stays until
 * removeFromBackStack is called with its id.
 */
package com.ee.jaldatix.core;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.nmcore.R;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public abstract class CoreActivity extends AppCompatActivity {

    public static String ARTICLE_INTENT_FILTER="article.broadcast";
    /**
     * TreeMap keeps ids in sorted string order; insertion order is tracked separately so the
     * entry treated as top is the latest added.
     */
    public TreeMap<String, OnBackStackListener> mBackStack;

    /**
     * Ids in the order they were added, newest last. addToBackStack and removeFromBackStack keep
     * it in step with mBackStack.
     */
    private final ArrayList<String> mBackStackOrder = new ArrayList<String>();

    public CoreActivity() {

        mBackStack = new TreeMap<String, OnBackStackListener>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The current content view must contain core_container_fl, or findViewById returns null.
     * Inflating with a null parent drops the layout root's layout_* parameters.
     */
    protected void setDisplayLayout(int layout) {
        View localTabLayout = getLayoutInflater().inflate(layout, null);
        ViewGroup container = (ViewGroup) findViewById(R.id.core_container_fl);
        container.addView(localTabLayout);
    }

    public void delegateAction(View v) {


        String tag = (String) v.getTag();
    }

    public void handleFragmentTransaction(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is added without a container, so it gets no view slot.
        // commitAllowingStateLoss lets this run after state is saved, but the change can be lost
        // on restore.
        fragmentTransaction.add(fragment,null);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Removing the id first means re-registering moves it to the newest position and replaces its
     * listener, rather than listing the id twice.
     */
    public void addToBackStack(String id, OnBackStackListener backStackListener) {

        mBackStackOrder.remove(id);
        mBackStackOrder.add(id);
        mBackStack.put(id, backStackListener);
    }

    public void removeFromBackStack(String id) {

        mBackStackOrder.remove(id);
        mBackStack.remove(id);
    }



    @Override
    public void onBackPressed() {

        // Registered listeners handle back presses before the activity does
        if (mBackStack.size() > 0) {
            // Example: ids "b" then "a" are added. lastEntry is "b" by key order, but the loop
            // below picks "a" as the newest. lastEntry is used only if no ordered id is found in
            // the map.
            Map.Entry<String, OnBackStackListener> lastEntry = mBackStack.lastEntry();
            OnBackStackListener stackListener = lastEntry.getValue();
            for (int i = mBackStackOrder.size() - 1; i >= 0; i--) {
                String orderId = mBackStackOrder.get(i);
                if (mBackStack.containsKey(orderId)) {
                    stackListener = mBackStack.get(orderId);
                    break;
                }
            }
            stackListener.onBack();
        } else {
            super.onBackPressed();
        }
    }

    public interface OnBackStackListener {

        public void onBack();
    }
}
