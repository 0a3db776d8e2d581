/*
 * Adapts a FAQ list to a ListView, recycling row views and binding only the question text of each
 * entry.
 */
package com.ee.jaldatix.core.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ee.jaldatix.core.dto.settings.SettingsFaqDto;
import com.example.nmcore.R;

import java.util.List;

/**
 * List adapter of the help screen: one row per FAQ entry, showing its question.
 */
public class HelpAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<SettingsFaqDto> faqs;

    public HelpAdapter(Context context, List<SettingsFaqDto> faqs) {
        this.inflater = LayoutInflater.from(context);
        this.faqs = faqs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return faqs == null ? 0 : faqs.size();
    }

    @Override
    public SettingsFaqDto getItem(int position) {
        return faqs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the ListView has no recycled view to reuse; a recycled row
        // just gets its text replaced.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.help_list_item, parent, false);
        }
        TextView questionTv = (TextView) convertView.findViewById(R.id.help_question_tv);
        questionTv.setText(getItem(position).Question);
        return convertView;
    }
}
