/*
 * Callback contract for article parsing: a filtered article list on success, or an error message.
 */
package nl.jaldatix.activity;

import java.util.List;

import nl.jaldatix.dto.ArticleDTO;

public interface OnArticlesParsed {
    public void onSuccess(List<ArticleDTO> filteredArticle);
    public void onError(String error);
}
