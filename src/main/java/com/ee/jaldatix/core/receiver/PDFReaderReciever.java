/*
 * Turns a reader broadcast into an activity launch, converting the reader's Article into the app's
 * DTO on the way.
 */
package com.ee.jaldatix.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ee.jaldatix.core.activities.ArticleDetailActivity;

import nl.jaldatix.reader.magazine.Article;

/**
 * Receives "intent.action.SHOW_ARTICLE_DETAIL" from the PDF reader (an article module was tapped)
 * and opens that article in ArticleDetailActivity. Broadcasts sent by another app package are
 * ignored.
 */
public class PDFReaderReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String senderPackage = intent.getStringExtra("clicked_package");
        // A missing clicked_package extra gives null, which never equals the package name, so such
        // broadcasts are dropped as well.
        if (!context.getPackageName().equals(senderPackage)) {
            return;
        }
        Article article = (Article) intent.getSerializableExtra("clicked_article");
        if (article == null) {
            return;
        }
        Log.d("PDFReaderReciever", "show article " + article.ID);

        Intent detail = new Intent(context, ArticleDetailActivity.class);
        detail.putExtra("clicked_article", article.converttoArticleDTO());
        // A receiver's context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(detail);
    }
}
