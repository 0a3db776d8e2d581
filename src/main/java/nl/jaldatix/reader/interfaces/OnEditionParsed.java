package nl.jaldatix.reader.interfaces;

import nl.jaldatix.reader.magazine.Edition;

/**
 * Result callback of ParseEdition.handleApiRequest.
 */
public interface OnEditionParsed {

    /**
     * The edition read from index.xml and articles.txt.
     */
    void onSuccess(Edition edition);

    /**
     * errorCode is a string resource id (for example R.string.reader_error_filenotfound).
     */
    void onError(int errorCode);
}
