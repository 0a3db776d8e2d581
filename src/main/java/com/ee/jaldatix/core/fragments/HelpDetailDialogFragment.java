/*
 * Shows one FAQ entry in a dialog without a title. The entry travels in the arguments bundle under
 * "faq", so it survives the dialog being recreated, and onCreateView reads it back from there.
 */
package com.ee.jaldatix.core.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ee.jaldatix.core.dto.settings.SettingsFaqDto;
import com.example.nmcore.R;

/**
 * Dialog with one FAQ entry of the help screen: the question, the answer (HTML) and a close
 * button.
 */
public class HelpDetailDialogFragment extends DialogFragment {

    /**
     * Used by the system when it recreates the dialog; the entry is then read back from the
     * arguments.
     */
    public HelpDetailDialogFragment() {
    }

    public HelpDetailDialogFragment(SettingsFaqDto faq) {
        Bundle args = new Bundle();
        // The entry is stored as a Serializable argument rather than a field, because a field
        // would be lost when the system recreates the fragment through the empty constructor.
        args.putSerializable("faq", faq);
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature is removed before the content view is set, which requestFeature
        // requires.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_help_detail, container, false);
        SettingsFaqDto faq = (SettingsFaqDto) getArguments().getSerializable("faq");
        TextView questionTv = (TextView) view.findViewById(R.id.help_detail_question_tv);
        TextView answerTv = (TextView) view.findViewById(R.id.help_detail_answer_tv);
        questionTv.setText(faq.Question);
        // The answer is HTML and is rendered as styled text; a null answer shows an empty string
        // instead of passing null to Html.fromHtml.
        answerTv.setText(faq.Answer == null ? "" : Html.fromHtml(faq.Answer));
        view.findViewById(R.id.help_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
