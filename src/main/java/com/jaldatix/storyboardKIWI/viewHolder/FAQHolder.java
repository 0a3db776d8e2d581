/*
 * Caches the single question text view; this row layout has no view for the answer.
 */
package com.jaldatix.storyboardKIWI.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.KIWI.R;

/**
 * Row holder of FAQAdapter: the question text of one FAQ entry.
 */
public class FAQHolder extends RecyclerView.ViewHolder {

    public TextView tv_faq_ques;

    public FAQHolder(View itemView) {
        super(itemView);
        tv_faq_ques = (TextView) itemView.findViewById(R.id.tv_faq_ques);
    }
}
