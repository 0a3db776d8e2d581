/*
 * Shows the saved highlights of one magazine edition passed in through the fragment arguments.
 * onCreateView sets the thumbnail and title, then looks among the edition's children for one with
 * EditionType 10. When one is found, the local book file is parsed and a HighlightFragment is
 * embedded to list its highlights. Otherwise the stored article highlights are filtered to this
 * edition, and the text inside each yellow highlight span becomes a clickable row that opens its
 * article at the stored page. Leaving through the back button or pausing calls the static
 * reloadCallback so the edition list can refresh.
 */
package com.jaldatix.storyboardKIWI;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.EditionChildren;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.utility.CommonUtility;
import com.ee.jaldatix.core.utility.FileUtility;
import com.example.KIWI.R;
import com.gallelio.GalleLio;
import com.gallelio.ui.activity.FolioActivity;
import com.gallelio.ui.fragment.HighlightFragment;
import com.gallelio.util.FileUtil;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.utility.BaseFileUtility;

import org.apache.commons.io.FilenameUtils;
import org.readium.r2.shared.Publication;
import org.readium.r2.streamer.parser.CbzParser;
import org.readium.r2.streamer.parser.EpubParser;
import org.readium.r2.streamer.parser.PubBox;

public class HighlightedEditionsDetailFragment extends Fragment {

    String EditionImage;
    MagazineDetailDto magazineDetailDto;
    ImageButton ib_hdback;
    ImageView iv_magazine_image_detail;
    TextView tv_no_highlighted_text, tv_highlight_detail_title;
    LinearLayout ll_toolbar_image;
    LinearLayout ll_highlighted_text;
    HashMap<String, String> highlighted_articles;
    /**
     * One of five lists filled together in extractHighlightedTextFromWebviewString, with
     * highlighted_text, highlighted_pages, highlighted_article_ids and highlighted_ArticleTitles;
     * the same index in each describes one highlight, and addHighlightedTextView reads them by
     * that index.
     */
    List<Long> highlighted_EdiitionIDS = new ArrayList<>();
    List<String> highlighted_ArticleTitles = new ArrayList<>();
    String EditionID;
    ArrayList<String> highlighted_pages = new ArrayList<>();
    List<String> highlighted_text = new ArrayList<>();
    List<Long> highlighted_article_ids = new ArrayList<>();
    View rootView;
    List<MagazineDetailDto> downloadedMagazines = new ArrayList<>();
    List<MagazineDetailDto> HighlightedEditionsObjList = new ArrayList<>();
    String EditionTitle;
    /**
     * Static, so it is shared by every instance of this fragment; the back button and onPause call
     * it only when it is non-null.
     */
    public static ReloadHighighlightEditionsFragment reloadCallback;
    GalleLio galleLio;
    private static final int HIGHLIGHT_REQ = 689067;
    /**
     * Stays null unless the edition has an EPUB child, and onCreateView uses it to choose between
     * the EPUB path and the article path.
     */
    File epubFilePath = null;
    List<EditionChildren> editionChildList;
    String bookFileName;
    Publication publication;
    /**
     * False unless the arguments carry the flag; when true, the toolbar image is hidden and the
     * empty-highlights message may be shown.
     */
    boolean isFromSB;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.highlighted_edition_detail_fragment1, container, false);
        ll_highlighted_text = rootView.findViewById(R.id.ll_highlighted_text1);
        iv_magazine_image_detail = rootView.findViewById(R.id.iv_magazine_image_detail);
        ib_hdback = rootView.findViewById(R.id.ib_hdback);
        tv_highlight_detail_title = rootView.findViewById(R.id.tv_highlight_detail_title);
        tv_no_highlighted_text = rootView.findViewById(R.id.tv_no_highlighted_text);
        ll_toolbar_image = rootView.findViewById(R.id.ll_toolbar_image);
        galleLio = GalleLio.get();
        tv_no_highlighted_text.setVisibility(View.GONE);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // A missing key makes getString return null; a null EditionID then matches no
            // highlight key in getAllHighlightedArticles.
            EditionID = bundle.getString("magID");
            EditionImage = bundle.getString("magImage");
            EditionTitle = bundle.getString("magTitle");
            magazineDetailDto = (MagazineDetailDto) bundle.getSerializable("magObj");
            Log.d("mytag", "onCreateView: EditionID::" + EditionID);
            Log.d("mytag", "onCreateView: EditionImage::" + EditionImage);

            if (getArguments().containsKey("isFromSB")){
                isFromSB = bundle.getBoolean("isFromSB");
            Log.d("mytag", "onCreateView: HighlightDetail isFromSB::" + isFromSB);}
            // The thumbnail is loaded with Picasso bypassing both memory and network caches; an
            // empty thumbnail leaves the view's default background in place.
            if (!magazineDetailDto.thumbnail.isEmpty()) {
                Log.d("mytag", "onCreateView: EditionImage Obj::" + magazineDetailDto.thumbnail);
                iv_magazine_image_detail.setBackground(null);
                Picasso.with(getActivity()).load(magazineDetailDto.thumbnail).placeholder(com.example.nmreaderlib.R.drawable.no_image_default).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).into(iv_magazine_image_detail);
            }
            tv_highlight_detail_title.setText(EditionTitle);
            if (isFromSB){
                ll_toolbar_image.setVisibility(View.GONE);

            }else {
                ll_toolbar_image.setVisibility(View.VISIBLE);

            }
        }

        editionChildList = magazineDetailDto.Children;
        if (editionChildList != null && editionChildList.size() > 0) {
            // When several children have EditionType 10, the last one wins, because each match
            // overwrites epubFilePath.
            for (int i = 0; i < editionChildList.size(); i++) {
                if (editionChildList.get(i).EditionType == 10) {
                    // getEpubFilePath always returns a File, so epubFilePath becomes non-null
                    // whenever such a child exists, even if the file is not on disk.
                    epubFilePath = getEpubFilePath(editionChildList.get(i).TypeBasedContent);
                }
            }
        }

        if (epubFilePath != null) {
            initEpubBook();
        } else {
            getAllHighlightedArticles();

        }

        ib_hdback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the edition list to reload before leaving, so it reflects the current
                // highlights.
                if (reloadCallback != null) {
                    reloadCallback.onReload();
                }
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    /**
     * Reads every stored highlight key, keeps those whose first underscore part equals EditionID,
     * and hands each non-empty HTML value to extractHighlightedTextFromWebviewString. Example: key
     * "42_7_3" splits into {"42","7","3"}; with EditionID "42" it is parsed with article id 7 and
     * edition id 42.
     */
    private void getAllHighlightedArticles() {
        try {
            highlighted_articles = FileUtility.getAllHighlitedArticles(getActivity());
            if (highlighted_articles != null) {
                Log.d("mytag", "getAllHighlightedArticles: Detail:" + highlighted_articles.size());
                // Clearing first keeps a repeated call from appending the same highlights twice.
                highlighted_pages.clear();
                highlighted_text.clear();
                highlighted_EdiitionIDS.clear();
                highlighted_ArticleTitles.clear();
                highlighted_article_ids.clear();
                tv_no_highlighted_text.setVisibility(View.GONE);
                Iterator<Map.Entry<String, String>> iter = highlighted_articles.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    Log.d("mytag", "getAllHighlitedArticles: " + entry.getKey());
                    String key = entry.getKey();
                    // A key with fewer than three parts throws on ids[1] or ids[2], and the catch
                    // below then ends the whole scan.
                    String[] ids = key.split("_");
                    Log.d("mytag", "getHighlightedTextEditions: editionID:" + ids[0]);
                    Log.d("mytag", "getHighlightedTextEditions: ArticleID:" + ids[1]);

                    String str = entry.getValue();
                    Log.d("mytag", "getAllHighlightedArticles:Value: " + str);
                    // Only the edition part of the key is compared with the current edition id.
                    if (ids[0].equals(EditionID)) {
                        if (!str.equals("")) {
                            extractHighlightedTextFromWebviewString(key, str, ids[2], Long.valueOf(ids[1]), Long.parseLong(ids[0]));
                        }
                    }else {
                        // This runs for any key of another edition. The empty message is hidden
                        // again below when matching highlights exist.
                        if (isFromSB){
                            tv_no_highlighted_text.setVisibility(View.VISIBLE);

                        }
                    }
                    // Removing each entry as it is read leaves the loaded map empty after the
                    // loop.
                    iter.remove();
                }
                if (!highlighted_text.isEmpty()) {
                    tv_no_highlighted_text.setVisibility(View.GONE);
                }

                Log.d("mytag", "getAllHighlightedArticles: highlighted_text List: "+highlighted_text);
                Log.d("mytag", "getAllHighlightedArticles: highlighted_text List Size: "+highlighted_text.size());
                Log.d("mytag", "getAllHighlightedArticles:highlighted_pages: "+highlighted_pages);
                Log.d("mytag", "getAllHighlightedArticles:highlighted_EdiitionIDS: "+highlighted_EdiitionIDS);
                Log.d("mytag", "getAllHighlightedArticles:highlighted_ArticleTitles: "+highlighted_ArticleTitles);

            } else {
                // With no stored highlights at all, the empty message appears only when opened
                // with isFromSB.
                if (isFromSB){
                    tv_no_highlighted_text.setVisibility(View.VISIBLE);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "getAllHighlightedArticles: EXC:" + e);
        }

    }

    /**
     * Rebuilds every row from the parallel highlight lists; obj is used only for logging, and row
     * titles come from highlighted_ArticleTitles.
     */
    private void addHighlightedTextView(Article obj) {
        Log.d("mytag", "addHighlightedTextView: key: " + obj.Title);
        try {
               // This runs once per matching article, so clearing first redraws all highlights
               // gathered so far instead of adding them again. Example: articles with 2 and then 3
               // highlights give 2 rows, then 5 rows.
               ll_highlighted_text.removeAllViews();
                    for (int i = 0; i < highlighted_text.size(); i++) {

                        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = vi.inflate(R.layout.highlighted_text_row, ll_highlighted_text, false);
                        TextView tv_highlight_text = view.findViewById(R.id.tv_highlight_titile);
                        LinearLayout highligt_detail_container = view.findViewById(R.id.ll_highlight_row);
                        TextView tv_page_number = view.findViewById(R.id.tv_highlight_page_no);
                        TextView str_2 = view.findViewById(R.id.tv_highlight_text);
                        str_2.setText(highlighted_text.get(i));
                        // Pages are added together with the texts, so index i is valid here
                        // whenever the list is non-empty.
                        if (highlighted_pages != null && highlighted_pages.size() > 0) {
                            tv_page_number.setText("P. " + highlighted_pages.get(i));
                        }
                        Log.d("mytag", "addHighlightedTextView: tv_highlight_titile: " + obj.Title);
                        tv_highlight_text.setText("");
                        tv_highlight_text.setText(highlighted_ArticleTitles.get(i));
                        Log.d("mytag", "addHighlightedTextView: Page No:" + highlighted_pages.get(i));

                        // A copy of i is captured because the click listener runs later, after the
                        // loop has finished.
                        int finalI = i;
                        highligt_detail_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!highlighted_pages.get(finalI).equals(0)) {
                                    // Opens the article from the magazine folder, using the
                                    // edition id and page stored at this row's index.
                                    CommonUtility.openArticle(getActivity(), highlighted_EdiitionIDS.get(finalI), CoreConstant.getMagazineFolder(), String.valueOf(highlighted_pages.get(finalI)), "");
                                }
                            }
                        });
                        ll_highlighted_text.addView(view);
                    }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "addHighlightedTextView: EXC:" + e);
        }

    }

    /**
     * Pulls the text inside each yellow highlight span out of the saved article HTML and records
     * it with the stored Article's page number and title. Example: for '<span
     * style="background-color: yellow; display: inline;">Hello</span></a>' the count is 1,
     * spanIndex 0, fromIndex 57, toIndex 62, giving "Hello".
     */
    private void extractHighlightedTextFromWebviewString(String key, String str, String pageNo, Long articleID, long editionID) {

        try {
            Article obj = BaseFileUtility.getHighlitedArticlesObj(getActivity(), key);
            Log.d("mytag", "addHighlightedTextView: article Title:" + obj.Title);
            String string = str;
            int count = findSpanCount(string);
            int fromIndex = 0;
            if (count > 0) {
                // Each pass searches from where the previous opening tag ended, so highlights are
                // taken in document order and the loop runs once per counted span.
                while (count > 0) {
                    int fromIndex1 = fromIndex;
                    int spanIndex = string.indexOf("<span style=\"background-color: yellow; display: inline;\">", fromIndex1);
                    int toIndex = string.indexOf("</span></a>", spanIndex);
                    // 57 is the length of the opening highlight span tag
                    fromIndex = spanIndex + 57;
                    Log.d("mytag", "extractHighlightedTextFromWebviewString: i1:" + fromIndex + " i2:" + toIndex);
                    Log.d("mytag", "extractHighlightedTextFromWebviewString: fromIndex1:" + fromIndex1);

                    // When no closing '</span></a>' follows the span, indexOf returns -1 and this
                    // check skips it.
                    if (toIndex > fromIndex) {
                        String substring = string.substring(fromIndex, toIndex);
                        Log.d("mytag", "extractHighlightedTextFromWebviewString: highlightedStr: "+substring);
                        if (!substring.equals("")) {
                            highlighted_text.add(substring);
                            highlighted_pages.add(String.valueOf(obj.PageNumber));
                            highlighted_article_ids.add(articleID);
                            highlighted_EdiitionIDS.add(editionID);
                            highlighted_ArticleTitles.add(obj.Title);
                        }

                    }
                    count--;
                }

            }
            // This runs even when no span was found, so rows already gathered for earlier articles
            // are redrawn.
            addHighlightedTextView(obj);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "extractHighlightedTextFromWebviewString: EXC: " + e);
        }
    }

    /**
     * Every character of the tag is literal in regex syntax, so the pattern matches exactly that
     * text; the count bounds the extraction loop.
     */
    private int findSpanCount(String string) {
        Log.d("mytag", "findSpanCount: articlePageString:"+string);
        Pattern p = Pattern.compile("<span style=\"background-color: yellow; display: inline;\">");
        Matcher m = p.matcher(string);
        int count = 0;
        while (m.find()) {
            count++;
        }
        Log.d("mytag", "findSpanCount: Count: "+count);
        return count;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("mytag", "onPause: HighlightDetail");

        if (reloadCallback!=null){
            reloadCallback.onReload();
        }

    }

    /**
     * The book is copied or lazily loaded through GalleLio utilities, then parsed so its
     * metadata can supply a book ID.
     */
    public void initEpubBook() {
        // The book is treated as an SD_CARD source because it is a local path; the path returned
        // by saveEpubFileAndLoadLazyBook, not epubFilePath, is what gets parsed.
        try {
            if (epubFilePath != null) {
                final FolioActivity.EpubSourceType epubSourceType;
                epubSourceType = FolioActivity.EpubSourceType.SD_CARD;
                bookFileName = FileUtil.getEpubFilename(getActivity(), epubSourceType, epubFilePath.getPath(), 0);
                final String filePath = FileUtil.saveEpubFileAndLoadLazyBook(getActivity(), epubSourceType, epubFilePath.getPath(), 0, bookFileName);
                Log.d("mytag", "initEpubBook:Path " + filePath);

                PubBox pubBox = null;
                Publication.EXTENSION extension = null;
                try {
                    // valueOf needs the exact enum constant name, hence the uppercase extension;
                    // on failure the error is only logged and extension stays null.
                    extension = Publication.EXTENSION.valueOf(FileUtil.getExtensionUppercase(filePath));
                } catch (Exception e) {
                    Log.d("mytag", "initEpubBook: " + e);
                }
                // Only EPUB and CBZ have a parser here; any other extension leaves pubBox null.
                if (extension.equals(Publication.EXTENSION.EPUB)) {
                    EpubParser epubParser = new EpubParser();
                    pubBox = epubParser.parse(filePath, "");
                } else if (extension.equals(Publication.EXTENSION.CBZ)) {
                    CbzParser cbzParser = new CbzParser();
                    pubBox = cbzParser.parse(filePath, "");
                }
                publication = pubBox.getPublication();

                // publication must be set before this call, since the book id comes from its
                // metadata.
                loadHighlightsFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "initEpubBook: Exc:" + e);
        }
    }

    private void loadHighlightsFragment() {
        Log.d("mytag", "loadHighlightsFragment: ");
        try {
            // mBookId is kept after the first call. The fallbacks, in order, are the metadata
            // identifier, then the title's hash code, then the hash code of bookFileName, each
            // turned into a string.
            if (mBookId == null) {
                if (!publication.getMetadata().identifier.isEmpty()) {
                    mBookId = publication.getMetadata().identifier;
                } else if (!publication.getMetadata().getTitle().isEmpty()) {
                    mBookId = String.valueOf(publication.getMetadata().getTitle().hashCode());
                } else {
                    mBookId = String.valueOf(bookFileName.hashCode());
                }
            }
            HighlightFragment highlightFragment =  HighlightFragment.newInstance(mBookId, bookFileName, epubFilePath.getPath());

            FragmentTransaction highlightFragmentTransaction = getChildFragmentManager().beginTransaction();
            // The fragment is added into this fragment's layout through the child manager, so
            // it is removed together with this fragment.
            highlightFragmentTransaction.add(R.id.ll_highlighted_text1, highlightFragment);

            highlightFragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag", "loadHighlightsFragment: EXC:" + e);
        }
    }
    String mBookId;
    /**
     * Builds the local EPUB path from a child's content URL by keeping the base name and appending
     * '.epub' under the edition's folder. Example: a URL ending in 'files/book.zip' with magazine
     * id 42 gives the magazine folder plus '42/book.epub'. File existence is only logged, never
     * checked.
     */
    private File getEpubFilePath(String epuburl) {
        File fl;
        String baseName = FilenameUtils.getBaseName(epuburl);
        Log.d("mytag", "onClick: epubFilePath:fileName:" + baseName);
        String epubFilePath = CoreConstant.getMagazineFolder() + magazineDetailDto.id + "/" + baseName + ".epub";
        Log.d("mytag", "onClick: epubFilePath:" + epubFilePath);
        fl = new File(epubFilePath);
        Log.d("mytag", "onClick: path:" + fl.exists());
        return fl;
    }

    /**
     * Implemented by HighlightedTextEditionsFragment, whose onReload rebuilds the edition list.
     */
    public interface ReloadHighighlightEditionsFragment {

        void onReload();
    }
}
