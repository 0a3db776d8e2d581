/*
 * Shows one chapter file in a WebView and lets the reader highlight or annotate the text they
 * select. The page script and the stored highlights are injected each time the page finishes
 * loading. The script then reports every selection change through the JavaScript bridge, which
 * copies the text and its start offset into fields on the main thread and shows or hides the
 * action bar. The bar's buttons read those fields: one stores, paints and broadcasts a highlight,
 * and the other opens the note dialog. Links to other chapter files are handed to FolioActivity,
 * and other links go to outside apps.
 */
package com.gallelio.ui.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gallelio.R;
import com.gallelio.model.HighLight;
import com.gallelio.model.HighlightImpl;
import com.gallelio.model.sqlite.HighLightTable;
import com.gallelio.ui.activity.FolioActivity;
import com.gallelio.util.BaseFileUtilityEpub;
import com.gallelio.util.HighlightUtil;

import java.io.File;
import java.util.List;

/**
 * One chapter of the book in a WebView, loaded from the unzipped book. Selecting text shows a bar
 * to highlight it (stored in HighLightTable and painted yellow) or to write a note on it
 * (CommentDialogFragment).
 */
public class FolioPageFragment extends Fragment {

    /**
     * Id of the book being read or listed; CommentDialogFragment looks highlights up by it.
     */
    public static String mBookId;

    /**
     * Argument keys read back in onCreateView; newInstance and onCreateView must use the same
     * keys.
     */
    private static final String ARG_CHAPTER_INDEX = "chapter_index";
    private static final String ARG_CHAPTER_PATH = "chapter_path";
    private static final String ARG_BOOK_ID = "book_id";
    private static final String ARG_EDITION_KEY = "edition_key";

    /**
     * Page script: gl.mark(start, length) paints the text between two character offsets of the
     * body's text yellow, and every selection change is reported to the bridge as the selected
     * text and its start offset (empty text and -1 when nothing is selected).
     */
    private static final String PAGE_SCRIPT = "(function() {"
            + "if (window.gl) return;"
            + "window.gl = {};"
            + "gl.mark = function(start, length) {"
            + "  var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);"
            + "  var nodes = [], node, pos = 0, end = start + length;"
            + "  while ((node = walker.nextNode())) nodes.push(node);"
            + "  for (var i = 0; i < nodes.length; i++) {"
            + "    var n = nodes[i], s = pos, e = pos + n.length;"
            + "    pos = e;"
            + "    if (e <= start || s >= end) continue;"
            + "    var a = Math.max(start, s) - s, b = Math.min(end, e) - s;"
            + "    var part = a > 0 ? n.splitText(a) : n;"
            + "    if (b - a < part.length) part.splitText(b - a);"
            + "    var span = document.createElement('span');"
            + "    span.style.backgroundColor = 'yellow';"
            + "    part.parentNode.insertBefore(span, part);"
            + "    span.appendChild(part);"
            + "  }"
            + "};"
            + "document.addEventListener('selectionchange', function() {"
            + "  var sel = window.getSelection();"
            + "  if (sel.rangeCount == 0 || sel.isCollapsed) { GalleLioBridge.onSelection('', -1); return; }"
            + "  var range = sel.getRangeAt(0);"
            + "  var before = document.createRange();"
            + "  before.setStart(document.body, 0);"
            + "  before.setEnd(range.startContainer, range.startOffset);"
            + "  GalleLioBridge.onSelection(range.toString(), before.toString().length);"
            + "});"
            + "})();";

    private WebView wv_folio_page;
    private LinearLayout ll_selection_actions;

    private int chapterIndex;
    private String bookId;
    private String editionKey;
    /**
     * The last selection reported by the page script, kept for the action bar's buttons. The start
     * is a character offset into the body's text, and -1 means there is no selection. Both are
     * written only inside the Runnable posted by SelectionBridge, on the main thread.
     */
    private String selectedText = "";
    private int selectedStart = -1;

    /**
     * Arguments go in a Bundle so the fragment can be recreated with the same chapter after a
     * configuration change.
     */
    public static FolioPageFragment newInstance(int chapterIndex, String chapterPath, String bookId, String editionKey) {
        FolioPageFragment fragment = new FolioPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CHAPTER_INDEX, chapterIndex);
        args.putString(ARG_CHAPTER_PATH, chapterPath);
        args.putString(ARG_BOOK_ID, bookId);
        args.putString(ARG_EDITION_KEY, editionKey);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folio_page_fragment, container, false);
        wv_folio_page = view.findViewById(R.id.wv_folio_page);
        ll_selection_actions = view.findViewById(R.id.ll_selection_actions);
        TextView tv_highlight_selection = view.findViewById(R.id.tv_highlight_selection);
        TextView tv_note_selection = view.findViewById(R.id.tv_note_selection);

        // onCreateView reads all four arguments, so the fragment must be created through
        // newInstance.
        Bundle args = getArguments();
        chapterIndex = args.getInt(ARG_CHAPTER_INDEX);
        bookId = args.getString(ARG_BOOK_ID);
        editionKey = args.getString(ARG_EDITION_KEY);
        final File chapterFile = new File(args.getString(ARG_CHAPTER_PATH));

        // The bar stays hidden until the page script reports a non-blank selection.
        ll_selection_actions.setVisibility(View.GONE);
        tv_highlight_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightSelection();
            }
        });
        tv_note_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoteDialog();
            }
        });

        wv_folio_page.getSettings().setJavaScriptEnabled(true);
        wv_folio_page.getSettings().setAllowFileAccess(true);
        // This name must match the GalleLioBridge object that PAGE_SCRIPT calls.
        wv_folio_page.addJavascriptInterface(new SelectionBridge(), "GalleLioBridge");
        wv_folio_page.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The script is injected here and not before the load, because evaluateJavascript
                // runs in the document that is currently loaded.
                markStoredHighlights();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("file".equals(uri.getScheme())) {
                    // A link to another chapter turns the page; a link inside this chapter
                    // (an anchor) is followed in place.
                    File target = new File(uri.getPath());
                    // Returning false lets the WebView load the URL itself. That happens for a
                    // link into this same file, which follows the anchor, and for any file link
                    // that FolioActivity's showChapter does not take.
                    return !target.equals(chapterFile) && getActivity() instanceof FolioActivity
                            && ((FolioActivity) getActivity()).showChapter(target);
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this link; stay on the page.
                }
                // Returning true always stops the WebView from loading a non-file URL, even when
                // no app opens it.
                return true;
            }
        });
        wv_folio_page.loadUrl(Uri.fromFile(chapterFile).toString());
        return view;
    }

    /**
     * Installs the page script and paints this chapter's stored highlights.
     */
    private void markStoredHighlights() {
        // Builds one script that installs gl and then marks each highlight. For example, a
        // highlight of "hello" stored at offset 120 appends "gl.mark(120, 5);".
        StringBuilder script = new StringBuilder(PAGE_SCRIPT);
        List<HighlightImpl> highlights = HighLightTable.getAllHighlights(bookId);
        for (HighlightImpl highlight : highlights) {
            // The table returns every highlight of the book, so only those that belong to this
            // chapter's index are painted.
            if (highlight.getChapterIndex() == chapterIndex) {
                script.append("gl.mark(").append(highlight.getStartOffset()).append(", ")
                        .append(highlight.getContent().length()).append(");");
            }
        }
        wv_folio_page.evaluateJavascript(script.toString(), null);
    }

    /**
     * Stores the current selection as a highlight, paints it, announces it (NEW) and lists the
     * edition under BaseFileUtilityEpub so it shows among the editions with highlights.
     */
    private void highlightSelection() {
        // Whitespace-only text or a missing start offset is ignored. Nothing is stored that could
        // not be painted again.
        if (selectedText.trim().isEmpty() || selectedStart < 0) {
            return;
        }
        // The stored start offset and text length are exactly what markStoredHighlights later
        // passes to gl.mark, so the mark lands on the same characters after a reload.
        HighlightImpl highlight = new HighlightImpl(bookId, selectedText, chapterIndex, selectedStart);
        HighLightTable.insertHighlight(highlight);
        // Clearing the selection fires selectionchange. The script then reports empty text and -1,
        // and the bridge hides the bar.
        wv_folio_page.evaluateJavascript("gl.mark(" + selectedStart + ", " + selectedText.length() + ");"
                + "window.getSelection().removeAllRanges();", null);
        // The NEW broadcast makes a started HighlightFragment reload its list.
        HighlightUtil.sendHighlightBroadcastEvent(getActivity().getApplicationContext(), highlight,
                HighLight.HighLightAction.NEW);
        // Without an edition key the highlight is still stored, but it is not listed under
        // BaseFileUtilityEpub.
        if (editionKey != null) {
            BaseFileUtilityEpub.saveHighlightedText(getActivity(), editionKey, selectedText);
        }
    }

    private void showNoteDialog() {
        // Unlike highlightSelection, this does not need a start offset. The dialog gets only the
        // text.
        if (selectedText.trim().isEmpty()) {
            return;
        }
        // The static field is set before the dialog is shown, because the dialog reads the book id
        // from it.
        mBookId = bookId;
        CommentDialogFragment dialog = new CommentDialogFragment();
        Bundle args = new Bundle();
        args.putString("selected_word", selectedText);
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "comment_dialog");
    }

    /**
     * Receives selection changes from the page script (on a WebView thread) and shows or hides
     * the selection bar on the main thread.
     */
    private class SelectionBridge {
        @JavascriptInterface
        public void onSelection(final String text, final int start) {
            // Calls can still arrive after onDestroyView has cleared the WebView, and these are
            // dropped.
            if (wv_folio_page == null) {
                return;
            }
            wv_folio_page.post(new Runnable() {
                @Override
                public void run() {
                    selectedText = text;
                    selectedStart = start;
                    ll_selection_actions.setVisibility(text.trim().isEmpty() ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Setting the field to null after destroy makes later bridge calls return early.
        wv_folio_page.destroy();
        wv_folio_page = null;
        super.onDestroyView();
    }
}
