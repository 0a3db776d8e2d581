/*
 * Shows the article list of one magazine edition, which is passed in the arguments under "MagObj".
 * onCreateView shows the edition title and starts DownloadArticles, which fetches the edition's
 * article file into a folder named after the magazine id. When that task finishes,
 * getEditionArticles parses the folder with ParseEdition and attaches a new adapter holding the
 * parsed articles to the vertical list.
 */
package com.jaldatix.storyboardKIWI.fragments;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ee.jaldatix.core.constants.CoreApiConstants;
import com.ee.jaldatix.core.constants.CoreConstant;
import com.ee.jaldatix.core.dto.magazine.MagazineDetailDto;
import com.ee.jaldatix.core.task.CommonAsyncTask;
import com.ee.jaldatix.core.utility.InternetUtility;
import com.ee.jaldatix.core.views.CustomFontTextView;
import com.example.KIWI.R;
import com.jaldatix.storyboardKIWI.adapters.EditionArticleListAdapter;

import java.io.File;
import java.util.List;

import nl.jaldatix.activity.OnArticlesParsed;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.ParseEdition;

public class EditionArticleListFragment extends Fragment {
    /**
     * With one font the title uses index 0; with two or more it uses index 1, which textBold
     * reads.
     */
    private String[] fontsListCore = CoreConstant.ArticleListFontsCore;

    CustomFontTextView tv_edition_name;
    View layout_2;
    LinearLayout ll_edition_article_list_main;
    RecyclerView rv_edition_article_list;
    MagazineDetailDto magazineDetailDto;
    EditionArticleListAdapter adapter;
    public EditionArticleListFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout_2 = inflater.inflate(R.layout.edition_article_list_fragment, container, false);

        tv_edition_name = (CustomFontTextView) layout_2.findViewById(R.id.tv_edition_name);
        ll_edition_article_list_main = (LinearLayout) layout_2.findViewById(R.id.ll_edition_article_list_main);

        rv_edition_article_list = (RecyclerView) layout_2.findViewById(R.id.rv_edition_article_list);
        rv_edition_article_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The edition comes from the serializable "MagObj" argument, and the title is set only
        // when that argument is present.
        if (getArguments() != null)
            magazineDetailDto = (MagazineDetailDto) getArguments().getSerializable("MagObj");

        if (magazineDetailDto!=null){
            Log.d("mytag", "onCreateView: magazineDetailDtoID "+magazineDetailDto.id);
            tv_edition_name.setText(magazineDetailDto.title);
        }
        // The download target and the later parse both use the magazine folder plus the id and a
        // trailing slash; for example, id 42 gives the folder path followed by "42/".
        String path = CoreConstant.getMagazineFolder() + magazineDetailDto.id + "/";

        // The listener ignores the delivered file path and parses by folder instead, so the parse
        // also runs when onCancelled reports null.
        DownloadArticles downloadArticles = new DownloadArticles(magazineDetailDto.id, path, new CommonAsyncTask.OnAsyncTaskComplete() {
            @Override
            public void onTaskComplete(String xml) {
                getEditionArticles();
            }
        });
        downloadArticles.execute();


        if (CoreConstant.FontChangeCore) {
            if (fontsListCore.length > 0) {
                if (fontsListCore.length == 1) {
                    textRegular(tv_edition_name);
                } else {
                    textBold(tv_edition_name);
                }

            }
        }

        // Setting a listener makes the container clickable, so taps on it stop here instead of
        // reaching views behind it.
        ll_edition_article_list_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return layout_2;
    }


    private void getEditionArticles() {
        String path = CoreConstant.getMagazineFolder() + magazineDetailDto.id + "/";
        Log.d("mytag", "getVideoAndPodcast: path::"+path);
        ParseEdition newArticlesTask = new ParseEdition();
        // onSuccess builds a new adapter for each delivered list. Errors are only logged, which
        // leaves the list without an adapter.
        newArticlesTask.handleApiRequestArticles(getActivity(), path, null, new OnArticlesParsed() {
            @Override
            public void onSuccess(List<ArticleDTO> articles) {
                Log.d("mytag", "onSuccess: articles:"+articles.size());
                adapter = new EditionArticleListAdapter(getActivity(),articles);
                rv_edition_article_list.setAdapter(adapter);
            }

            @Override
            public void onError(String msg) {
                Log.d("mytag", "onError: errorString:"+msg);
            }
        });
    }

    private void textBold(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontsListCore[1]));
    }

    private void textRegular(TextView txt) {
        txt.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), fontsListCore[0]));
    }


    /**
     * Static nested task holding only the magazine id, the target folder and the listener. It
     * downloads the edition's article URL into that folder in the background and passes the saved
     * file's path to the listener on the main thread, or passes null if the task is cancelled.
     */
    public static class DownloadArticles extends AsyncTask<Void, Integer, String> {

        private CommonAsyncTask.OnAsyncTaskComplete mListener;
        long mag_id;
        String path;

        public DownloadArticles(long mag_Id,String path , CommonAsyncTask.OnAsyncTaskComplete listener) {
            this.mListener = listener;
            this.mag_id = mag_Id;
            this.path = path;
        }

        public interface OnAsyncTaskComplete {
            void onTaskComplete(File file);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String url = CoreApiConstants.getMagazineArticleUrl(mag_id);
            File file = InternetUtility.downloadToFile(url, path);
            // The returned path reaches the listener through onPostExecute.
            return file.getPath();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mListener.onTaskComplete(s);
        }

        @Override
        protected void onCancelled() {
            mListener.onTaskComplete(null);
            super.onCancelled();
        }
    }
}
