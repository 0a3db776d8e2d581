/*
 * Builds an Edition from an edition folder on local storage, given as the "url". It reads
 * index.xml into pages, modules, module images and animations, then appends the articles listed in
 * articles.txt (JSON). A second path reads only articles.txt, as ArticleDTO objects. Each public
 * entry point stores its context and callback in fields, parses directly on the calling thread,
 * and then calls onPostExecute. onPostExecute reports either mErrorCode or the result to whichever
 * callback is set. The parsed data and the error state are shared through mEdition and mErrorCode.
 */
package nl.jaldatix.reader;

import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;

import com.example.nmreaderlib.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.activity.OnArticlesParsed;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.parser.XMLHandler;
import nl.jaldatix.parser.XMLObject;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Animation;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Image;
import nl.jaldatix.reader.magazine.Page;

import org.apache.commons.io.FilenameUtils;
import org.xml.sax.InputSource;

public class ParseEdition
{
    private Context mContext;
    /**
     * Created once in the constructor and only ever added to, so a second parse on the same
     * instance appends to the same page and article lists.
     */
    private Edition mEdition;
    private ProgressBar mProgressBar = null;
    private OnEditionParsed mCallback;
    /**
     * String resource id of the failure to report; null means success. execute sets it only when
     * index.xml cannot be opened, while executeArticles sets it on any failure.
     */
    private Integer mErrorCode;
    private OnArticlesParsed mArticleCallback;

    public ParseEdition()
    {
        super();
        mEdition = new Edition();
    }

    /**
     * Despite its name, url is read as a folder path on local storage, not fetched from the
     * network. The callback is stored before execute runs because onPostExecute picks the listener
     * from mCallback.
     */
    public void handleApiRequest(Context context, String url, ProgressBar progress, OnEditionParsed callback)
    {
        mContext = context;
        mCallback = callback;
        mProgressBar = progress;

        String parseResponse = execute(url);
        Log.d("mytag","handleApiRequest:ParseResponse: "+parseResponse);
        Log.d("mytag","handleApiRequest:execute: "+url);
        onPostExecute( parseResponse );
    }

    /**
     * Sets only mArticleCallback. onPostExecute tests mCallback first, so it falls back to
     * mArticleCallback only while no edition callback has been set on this instance.
     */
    public void handleApiRequestArticles(Context context, String url, ProgressBar progress, OnArticlesParsed callback)
    {
        mContext = context;
        mArticleCallback = callback;
        mProgressBar = progress;

        String parseResponse = executeArticles(url);
        Log.d("mytag","handleApiRequest:ParseResponse: "+parseResponse);
        onPostExecute( parseResponse );

    }

    /**
     * Decodes the complete stream contents with the given charset name; an unknown name throws
     * UnsupportedEncodingException, which is an IOException.
     */
    public String readFully(InputStream inputStream, String encoding) throws IOException
    {
        return new String(readFully(inputStream), encoding);

    }

    /**
     * Copies the stream in chunks of up to 1024 bytes until read returns -1; the stream is left
     * open for the caller.
     */
    private byte[] readFully(InputStream inputStream) throws IOException
    {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int length = 0;
        while((length = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, length);
        }

        return byteArrayOutputStream.toByteArray();
    }

    /**
     * params[0] is the edition folder. The method returns null on every path, so the outcome lives
     * in mEdition and mErrorCode rather than in the return value.
     */
    protected String execute(String... params) {

        InputStream urlStream = null;
        InputSource stream1 = null;

        try {
            File f = new File(params[0]+"/index.xml");
            urlStream= new FileInputStream(f);

            stream1 = new InputSource(urlStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Only a missing index.xml sets an error code. Any other exception here, or during
            // parsing below, is just logged, so onPostExecute still reports success with whatever
            // was parsed.
            mErrorCode = R.string.reader_error_filenotfound;
            Log.d("mytag","ParseEdition execute: EXC1: "+e);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("mytag","ParseEdition execute: EXC: "+e);
        }
        // Both are non-null only when the file was opened without an exception; otherwise parsing
        // is skipped and mEdition keeps no pages.
        if(urlStream != null && stream1 != null)
        {
            try {

                Log.d("ParseEdition", "new XML");

                XMLHandler xmlHandler= new XMLHandler(stream1);
                // Get the root element
                XMLObject xmlObject = xmlHandler.getXMLResult();

                // ID, Title and ParentID are read unconditionally, unlike HasChildren, which is
                // checked with hasChild before use.
                mEdition.ID = xmlObject.getChild("ID").getIntegerValue();
                mEdition.Title = xmlObject.getChild("Title").getStringValue();
                mEdition.ParentID = xmlObject.getChild("ParentID").getLongValue();

                // ChildrenCollection is read only when HasChildren is present and true; otherwise
                // it keeps its default.
                if (xmlObject.hasChild("HasChildren")) {
                    mEdition.HasChildren = xmlObject.getChild("HasChildren").getBooleanValue();
                    if(mEdition.HasChildren) {
                        mEdition.ChildrenCollection = xmlObject.getChild("ChildrenCollection").getStringValue();
                    }
                }
                ArrayList<XMLObject> pages=xmlObject.optChildren("Pages", null);
                // NumberOfPages counts every entry in the Pages list, including null entries that
                // the loop below skips, so it can be larger than Pages.size().
                int noPages=pages != null ? pages.size() : 0;
                Log.d("XML", "Paginas: "+noPages);
                mEdition.NumberOfPages = noPages;
                if(pages != null) {
                    for (int i=0; i < pages.size(); i++) {
                        XMLObject page=pages.get(i);
                        if(page != null) {
                            Page nextPage = new Page();
                            nextPage.ID = page.getChild("ID").getIntegerValue();
                            nextPage.Title = page.getChild("Title").getStringValue();
                            nextPage.Thumbnail = page.getChild("Thumbnail").getStringValue();
                            nextPage.Background = page.getChild("Background").getStringValue();
                            nextPage.AllowRotation = page.getChild("AllowRotation").getBooleanValue();
                            nextPage.AllowMenu = page.getChild("AllowMenu").getBooleanValue();
                            nextPage.AllowDesignPreview = page.getChild("AllowDesignPreview").getBooleanValue();
                            nextPage.OrderBy = page.getChild("OrderBy").getIntegerValue();

                            // Only the file name of the thumbnail is kept. For example, Thumbnail
                            // "img/p1.jpg" in folder "/data/ed" gives the path "/data/ed/p1.jpg".
                            String justNameString= FilenameUtils.getName(nextPage.Thumbnail);
                            Log.d("justNameStringDebug",justNameString);
                            Log.d("thumbnail",nextPage.Thumbnail);

                            // Thumbnails are stored next to index.xml under their file name
                            File thumbFile = new File(params[0] + "/"+justNameString);

                            // Keyed by i, the position in the XML list, so a skipped null page
                            // leaves its index unused rather than shifting later pages.
                            mEdition.setMagazinePageThumbPath(i, thumbFile.getPath());

                            // Every page must carry a Modules child; each entry becomes a Module
                            // added to this page in XML order.
                            ArrayList<XMLObject> moduleList = page.getChild("Modules").getChildren();
                            for (int j = 0; j < moduleList.size(); j++) {
                                XMLObject module = moduleList.get(j);
                                nl.jaldatix.reader.magazine.Module nextModule = new nl.jaldatix.reader.magazine.Module();
                                // The fields are filled only for a non-null entry; the Images and
                                // Animation steps below read the same entry either way.
                                if (module != null) {
                                    nextModule.ID = module.getChild("ID").getIntegerValue();
                                    nextModule.Title = module.getChild("Title").getStringValue();
                                    nextModule.Content = module.getChild("Content").getStringValue();
                                    Log.d("asjlhdbgjh",nextModule.Content);
                                    nextModule.ModuleType = module.getChild("ModuleType").getIntegerValue();
                                    nextModule.Top = module.getChild("Top").getIntegerValue();
                                    nextModule.Left = module.getChild("Left").getIntegerValue();
                                    nextModule.Width = module.getChild("Width").getIntegerValue();
                                    nextModule.Height = module.getChild("Height").getIntegerValue();
                                    nextModule.IsFullScreen = module.getChild("IsFullScreen").getBooleanValue();
                                    nextModule.IsDescription = module.getChild("IsDescription").getBooleanValue();
                                    // ID is read a second time from the same child, so it ends
                                    // with the same value.
                                    nextModule.ID = module.getChild("ID").getIntegerValue();
                                }

                                //Load images belonging to Module:
                                ArrayList<XMLObject> moduleImagesXML = module.optChildren("Images", null);
                                // Images is optional: a module without it keeps an empty Images
                                // list. Each image copies its Location and Description strings.
                                if (moduleImagesXML != null) {
                                    for (int k=0; k < moduleImagesXML.size(); k++) {
                                        XMLObject moduleImageXML = moduleImagesXML.get(k);
                                        Image moduleImage = new Image();
                                        moduleImage.Location = moduleImageXML.getChild("Location").getStringValue();
                                        moduleImage.Description = moduleImageXML.getChild("Description").getStringValue();
                                        nextModule.Images.add(moduleImage);
                                    }
                                }
                                //Parse Animation
                                XMLObject nextAnimation = module.getChild("Animation");
                                // Animation type and position are passed as strings through
                                // setters, while StartInterval and Duration are read as integers.
                                Animation moduleAnimation = new Animation();
                                moduleAnimation.StartInterval	= nextAnimation.getChild("StartInterval").getIntegerValue();
                                moduleAnimation.Duration		= nextAnimation.getChild("Duration").getIntegerValue();
                                moduleAnimation.setAnimationType( nextAnimation.getChild("AnimationType").getStringValue());
                                moduleAnimation.setPosition( nextAnimation.getChild("Position").getStringValue());

                                nextModule.Animation = moduleAnimation;
                                // A module is added only after its animation is attached, so each
                                // module in the list has its Animation set.
                                nextPage.Modules.add(nextModule);


                            }
                            mEdition.Pages.add(nextPage);
                        }
                    }
                }

                Log.d("XML", "Loaded Pages: "+mEdition.Pages.size());

                // Closes the index.xml stream once the XML is parsed and before articles.txt is
                // opened.
                handleCleanup(urlStream);

                //PARSE JSON ARTICLES

                try {
                    // Articles have their own try block, so a missing or malformed articles.txt
                    // only logs. The parsed pages stay and mErrorCode is left unchanged.
                    FileReader inputArticle = new FileReader(params[0]+"/articles.txt");
                    JsonReader reader = new JsonReader(inputArticle);

                    // The anonymous TypeToken subclass keeps the generic List<Article> type, which
                    // a plain class literal would lose to erasure, so Gson builds Article objects.
                    Type listType = new TypeToken<List<Article>>() {}.getType();
                    //Read JSON from file
                    Gson gson = new Gson();
                    List<Article> articles = gson.fromJson(reader,listType);

                    int articlesNo=articles.size();
                    Log.d("mytag","Article Count JSON: "+articlesNo);
                    for(int i=0;i<articlesNo;i++){
                        mEdition.Articles.add(articles.get(i));
                        Log.d("mytag","Json PageNO: "+articles.get(i).PageNumber);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("mytag","execute: ParseEdition EXC:"+e);
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("mytag","ParseEdition EXC::: "+e);
            }
        }
        return null;
    }


    /* READ ONLY ARTICLE DATA FROM JSON */
    protected String executeArticles(String... params) {
        // Reads only articles.txt into mEdition.ArticlesDTOs and calls mArticleCallback itself, on
        // success or failure, before handleApiRequestArticles calls onPostExecute.
        try {

            FileReader inputArticle = new FileReader(params[0] + "/articles.txt");
            JsonReader reader = new JsonReader(inputArticle);

            Type listType = new TypeToken<List<ArticleDTO>>() {
            }.getType();

            //Read JSON from file
            Gson gson = new Gson();
            List<ArticleDTO> articles = gson.fromJson(reader, listType);

            int articlesNo = articles.size();
            Log.d("mytag", "Article Count JSON: " + articlesNo);
            for (int i = 0; i < articlesNo; i++) {
                mEdition.ArticlesDTOs.add(articles.get(i));
            }
            // Passes the accumulated ArticlesDTOs list, which also holds DTOs from any earlier
            // call on this instance.
            mArticleCallback.onSuccess(mEdition.ArticlesDTOs);
        } catch (Exception e) {
            // Any failure, including a missing file or malformed JSON, reports the exception
            // message and sets the file-not-found resource id.
            mArticleCallback.onError(e.getMessage());
            mErrorCode = R.string.reader_error_filenotfound;
            e.printStackTrace();
            Log.d("mytag", "execute: ParseEdition EXC:" + e);
        }
        return null;
    }


    /**
     * Close errors are printed and swallowed so that parsing continues to the article step.
     */
    private void handleCleanup(InputStream urlStream)
    {
        if(urlStream != null)
        {
            try
            {
                urlStream.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }


    //////////////////////////////////////////////////////////////
    // Setters

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    /**
     * result is not read; the outcome comes from mErrorCode and mEdition. The edition callback
     * wins when set, otherwise the article callback is used.
     */
    protected void onPostExecute(String result)
    {
        if(mErrorCode!=null)
        {
            if (mCallback!= null)
                mCallback.onError(mErrorCode);
            else
                mArticleCallback.onError(mErrorCode.toString());
        }
        else {
            if (mCallback!= null)
                mCallback.onSuccess(mEdition);
            else
                mArticleCallback.onSuccess(mEdition.ArticlesDTOs);
        }
    }
}
