/*
 * A RecyclerView adapter that lists FAQModel questions, one per row. Tapping a row builds an
 * FAQDetailFragment with that question and answer as string arguments, shows the static container
 * layout of FAQFragmentServices and hides its list layout, then adds the fragment with an
 * animation and a back stack entry. It also hands its ReloadFragment callback to the detail screen
 * through the static FAQDetailFragment.reloadCallback field, so both classes share that static
 * state.
 */
package com.jaldatix.storyboardKIWI.adapters;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.FAQDetailFragment;
import com.jaldatix.storyboardKIWI.FAQFragmentServices;
import com.jaldatix.storyboardKIWI.model.FAQModel;
import com.jaldatix.storyboardKIWI.viewHolder.FAQHolder;

import java.util.List;

public class FAQAdapter extends RecyclerView.Adapter<FAQHolder> {

    List<FAQModel> faqList;
    FragmentActivity context;
    LayoutInflater inflater;
    View layout;
    FAQDetailFragment.ReloadFragment reloadFragment;

    public FAQAdapter(FragmentActivity context, List<FAQModel> faqList, FAQDetailFragment.ReloadFragment reloadFragment) {
        this.context = context;
        this.faqList = faqList;
        this.reloadFragment = reloadFragment;
        // The inflater is fetched once here, so the context must be non-null when the adapter is
        // built.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public FAQHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        layout = inflater.inflate(R.layout.faq_row_layout, parent, false);
        return new FAQHolder(layout);
    }

    @Override
    public void onBindViewHolder(FAQHolder holder, final int position) {

        // Only the question is bound into the row; the answer is read from the model only when the
        // row is tapped.
        holder.tv_faq_ques.setText(faqList.get(position).getQuestion());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FAQDetailFragment faqDetailFragment = new FAQDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putString("ques", faqList.get(position).getQuestion());
                bundle.putString("answer", faqList.get(position).getAnswer());
                faqDetailFragment.setArguments(bundle);

                // Showing the container before adding the fragment gives the new fragment a
                // visible parent to appear in.
                FAQFragmentServices.ll_faq_container.setVisibility(View.VISIBLE);
                FAQFragmentServices.ll_ffaq.setVisibility(View.GONE);
                replaceFragments(faqDetailFragment, R.id.ll_faq_container);
                // commit only schedules the transaction, so this static callback is already set by
                // the time the fragment runs.
                FAQDetailFragment.reloadCallback = reloadFragment;
                Log.d("mytag", "onCreateView: BackStack " + context.getSupportFragmentManager().getBackStackEntryCount());
            }
        });

    }

    @Override
    public int getItemCount() {
        return faqList.size();
    }

    /**
     * Uses add rather than replace, so the list stays underneath; the back stack entry named
     * FAQDetail lets the back button pop the detail off again.
     */
    public void replaceFragments(Fragment fragment, int frament_container_id) {
        Log.d("mytag", "replaceFragment: ");
        FragmentTransaction ft = context.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.push_up_in, R.anim.push_up_out);
        ft.add(frament_container_id, fragment);
        ft.addToBackStack("FAQDetail");
        ft.commit();
    }


}
