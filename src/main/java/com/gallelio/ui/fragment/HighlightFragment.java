/*
 * Lists the stored highlights of one book as inflated rows, each with its trimmed text and its
 * note when there is one. The list is rebuilt from HighLightTable on every onStart and on every
 * highlight broadcast received between onStart and onStop. Tapping a row opens the EPUB in
 * FolioActivity at the highlight's chapter. The row's note button opens CommentDialogFragment for
 * that highlight, after setting the shared book id it needs.
 */
package com.gallelio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gallelio.GalleLio;
import com.gallelio.R;
import com.gallelio.model.HighlightImpl;
import com.gallelio.model.sqlite.HighLightTable;
import com.gallelio.ui.activity.FolioActivity;
import com.gallelio.util.HighlightUtil;

import java.util.List;

/**
 * Lists the highlights of one book with their notes. Tapping a row opens the book at the
 * highlight's chapter; the note button edits the note in CommentDialogFragment. The list reloads
 * on every highlight broadcast.
 */
public class HighlightFragment extends Fragment {

    /**
     * bookFileName has no key because newInstance does not store it.
     */
    private static final String ARG_BOOK_ID = "book_id";
    private static final String ARG_EPUB_FILE_PATH = "epub_file_path";

    private String bookId;
    private String epubFilePath;
    private LinearLayout ll_highlight_list;
    private TextView tv_no_highlights;

    /**
     * The broadcast's extras are ignored, and the whole list is rebuilt from the table for any
     * action.
     */
    private final BroadcastReceiver highlightReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showHighlights();
        }
    };

    /**
     * bookFileName is not needed: the reader derives it again from the EPUB's path.
     */
    public static HighlightFragment newInstance(String bookId, String bookFileName, String epubFilePath) {
        HighlightFragment fragment = new HighlightFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BOOK_ID, bookId);
        args.putString(ARG_EPUB_FILE_PATH, epubFilePath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // This runs before onCreateView and onStart, so what GalleLio.init sets up is ready before
        // the highlight table is read.
        GalleLio.init(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.highlight_fragment, container, false);
        ll_highlight_list = view.findViewById(R.id.ll_highlight_list);
        tv_no_highlights = view.findViewById(R.id.tv_no_highlights);
        bookId = getArguments().getString(ARG_BOOK_ID);
        epubFilePath = getArguments().getString(ARG_EPUB_FILE_PATH);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is read before the receiver is registered. Changes made while the fragment was
        // stopped are still shown, because every onStart reloads it.
        showHighlights();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(highlightReceiver,
                new IntentFilter(HighlightUtil.ACTION_HIGHLIGHT_EVENT));
    }

    @Override
    public void onStop() {
        // This pairs with the registration in onStart, so the list is never rebuilt while the
        // fragment is stopped.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(highlightReceiver);
        super.onStop();
    }

    private void showHighlights() {
        // Old rows are removed first. Without this, every broadcast would append a second copy of
        // the list.
        ll_highlight_list.removeAllViews();
        List<HighlightImpl> highlights = HighLightTable.getAllHighlights(bookId);
        // The "no highlights" label is shown only when the book has no highlights at all.
        // Otherwise it is hidden.
        tv_no_highlights.setVisibility(highlights.isEmpty() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (final HighlightImpl highlight : highlights) {
            View row = inflater.inflate(R.layout.highlight_row, ll_highlight_list, false);
            TextView tv_highlight_content = row.findViewById(R.id.tv_highlight_content);
            TextView tv_highlight_note = row.findViewById(R.id.tv_highlight_note);
            ImageButton ib_highlight_note = row.findViewById(R.id.ib_highlight_note);
            // Only the displayed text is trimmed. The dialog still receives the untrimmed content
            // it looks the highlight up by.
            tv_highlight_content.setText(highlight.getContent().trim());
            String note = highlight.getNote();
            // A null or empty note hides its view. The row's views are reused from one inflate, so
            // visibility is set on both branches.
            if (note == null || note.isEmpty()) {
                tv_highlight_note.setVisibility(View.GONE);
            } else {
                tv_highlight_note.setVisibility(View.VISIBLE);
                tv_highlight_note.setText(note);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAtChapter(highlight.getChapterIndex());
                }
            });
            ib_highlight_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showNoteDialog(highlight);
                }
            });
            ll_highlight_list.addView(row);
        }
    }

    private void openAtChapter(int chapterIndex) {
        // Each tap starts a new FolioActivity for the EPUB path, with the chapter index as the
        // page to open.
        Intent intent = new Intent(getActivity(), FolioActivity.class);
        intent.putExtra(FolioActivity.INTENT_EPUB_SOURCE_TYPE, FolioActivity.EpubSourceType.SD_CARD);
        intent.putExtra(FolioActivity.INTENT_EPUB_SOURCE_PATH, epubFilePath);
        intent.putExtra(FolioActivity.INTENT_CHAPTER_INDEX, chapterIndex);
        startActivity(intent);
    }

    /**
     * CommentDialogFragment finds the highlight by FolioPageFragment.mBookId and the text, so the
     * book id is set there first.
     */
    private void showNoteDialog(HighlightImpl highlight) {
        FolioPageFragment.mBookId = bookId;
        CommentDialogFragment dialog = new CommentDialogFragment();
        Bundle args = new Bundle();
        // The full stored content is passed, not the trimmed text shown in the row, so the
        // dialog's lookup by text matches the stored highlight.
        args.putString("selected_word", highlight.getContent());
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "comment_dialog");
    }
}
