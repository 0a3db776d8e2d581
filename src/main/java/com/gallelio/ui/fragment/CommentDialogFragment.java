/*
 * Shows a dialog where the user attaches a note to a passage that is already saved as a highlight.
 * The passage arrives in the "selected_word" argument. getHighlights loads the highlights stored
 * for FolioPageFragment.mBookId and takes the first whose trimmed content equals the trimmed
 * passage, caching it in highlightImpl and filling the note box with its note. Saving runs that
 * lookup again, writes the trimmed note to the highlight table, broadcasts a MODIFY event if the
 * update succeeds, and closes the dialog. onActivityCreated sizes the dialog window once the
 * dialog exists.
 */
package com.gallelio.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gallelio.R;
import com.gallelio.model.HighLight;
import com.gallelio.model.HighlightImpl;
import com.gallelio.model.sqlite.HighLightTable;
import com.gallelio.util.HelperFunctions;
import com.gallelio.util.HighlightUtil;

import java.util.List;

public class CommentDialogFragment extends DialogFragment {
    View layout_2;
    /**
     * Starts empty so the trimmed comparison in getHighlights has a value even when the argument
     * is absent.
     */
    String selected_text = "";
    ImageButton ib_close_comment;
    TextView tv_save_comment;
    EditText et_comment;
    TextView tv_selected_text;
    List<HighlightImpl> highlights;
    FolioPageFragment parentFrgament;
    /**
     * The highlight matched to selected_text by getHighlights; while it is null, saving shows the
     * not-highlighted toast instead of writing.
     */
    HighlightImpl highlightImpl;
    /**
     * Index of the match in highlights; it stays -1 until getHighlights finds a match.
     */
    int position = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout_2 = inflater.inflate(R.layout.comment_dialog_fragment, container, false);
        tv_selected_text = layout_2.findViewById(R.id.tv_selected_text);
        et_comment = layout_2.findViewById(R.id.et_comment);
        ib_close_comment = layout_2.findViewById(R.id.ib_close_comment);
        tv_save_comment = layout_2.findViewById(R.id.tv_save_comment);

        Bundle bundle = getArguments();
        // Only a bundle with this key replaces the empty default, and an empty value leaves the
        // layout's own text in tv_selected_text.
        if (bundle.containsKey("selected_word")) {
            selected_text = bundle.getString("selected_word");
            Log.d("mytag", "onCreateView: selected_text:" + selected_text.trim());
            if (!selected_text.isEmpty())
                tv_selected_text.setText(selected_text);
        }
        // Runs after et_comment is bound, because a match writes the stored note into it.
        getHighlights();
        ib_close_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tv_save_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Trimmed, so a note made only of spaces counts as empty and shows the
                    // please-enter-note toast.
                    String comment = et_comment.getText().toString().trim();
                    // Looks up the highlight again at click time, so a highlight that matches the
                    // passage now is found even if there was no match when the dialog opened.
                    getHighlights();
                    Log.d("mytag", "onClick: comment: " + comment);
                    if (!TextUtils.isEmpty(comment)) {
                        if (highlightImpl != null) {
                            Log.d("mytag", "onClick: highlight !null....");
                            highlightImpl.setNote(comment);
                            boolean isupdated = HighLightTable.updateHighlight(highlightImpl);
                            // The broadcast goes out only when the table reports a successful
                            // update, but the dialog is dismissed in both cases.
                            if (isupdated) {
                                Log.d("mytag", "onClick: highlight updateHighlight....");
                                HighlightUtil.sendHighlightBroadcastEvent(getActivity().getApplicationContext(),
                                        highlightImpl, HighLight.HighLightAction.MODIFY);
                            } else {
                                Log.d("mytag", "onClick: updateHighlight false ");
                            }

                            Log.d("mytag", "onClick: update Highlight done ");
                            dismiss();
                        } else {
                            Log.d("mytag", "onClick: Text is not highlighted..");
                            Toast.makeText(getActivity(), getString(R.string.text_is_not_highlighted),
                                    Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_enter_note),
                                Toast.LENGTH_SHORT).show();
                        Log.d("mytag", "onClick: Highlight enter commet..");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag", "onClick: tv_save_comment EXC:" + e);
                }
            }
        });

        return layout_2;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        // With outside touches no longer cancelling, the dialog closes through the close button, a
        // save of a matched highlight, or back.
        getDialog().setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Tablets get a fixed width of 700 pixels and other devices fill the screen width; the
        // height always wraps the content.
        if (HelperFunctions.isTablet(getActivity())) {
            window.setLayout(700, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Linear scan for the first stored highlight whose trimmed content equals the trimmed
     * selected_text; for example, content " war " matches the selection "war". A null or empty
     * list leaves highlightImpl and position unchanged.
     */
    private void getHighlights() {
        highlights = HighLightTable.
                getAllHighlights(FolioPageFragment.mBookId);

        if (highlights != null && highlights.size() > 0) {
            for (int i = 0; i < highlights.size(); i++) {
                String content = highlights.get(i).getContent().trim();
                Log.d("mytag", "onCreateView:getContent:: " + content);
                if (content.equals(selected_text.trim())) {
                    highlightImpl = highlights.get(i);
                    position = i;
                    // Fills the box with the note already stored, so saving replaces that note.
                    et_comment.setText(highlightImpl.getNote());
                    Log.d("mytag", "onClick: Match FOund: " + position);
                    break;
                }
            }
            if (position == -1) {
                Log.d("mytag", "onCreateView: Highlight not found ");
            }
        } else {
            Log.d("mytag", "onCreateView: Highlight list Null");
        }

    }
}
