/*
 * Runs ParseEdition on the installed test edition and on broken folders, capturing the callback
 * into fields. It checks how index.xml values are read (flags written as 1 or left empty, empty
 * numbers, module types, animations, image lists) and how articles.txt is attached.
 * handleApiRequestArticles is checked separately, reading articles.txt with no index.xml present.
 * Every assert reads the captured result right after the call, so the tests rely on ParseEdition
 * calling back before it returns.
 */
package nl.jaldatix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.nmreaderlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import nl.jaldatix.TestEdition;
import nl.jaldatix.activity.OnArticlesParsed;
import nl.jaldatix.dto.ArticleDTO;
import nl.jaldatix.reader.interfaces.OnEditionParsed;
import nl.jaldatix.reader.magazine.Animation;
import nl.jaldatix.reader.magazine.Article;
import nl.jaldatix.reader.magazine.Edition;
import nl.jaldatix.reader.magazine.Module;
import nl.jaldatix.reader.magazine.Page;

/** The reader reads a downloaded edition's folder: index.xml for pages and modules, articles.txt for articles. */
@RunWith(RobolectricTestRunner.class)
public class ParseEditionTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so these start null, and whichever callback fires
     * sets its own field.
     */
    private Edition parsed;
    private Integer error;

    private void parse(String folder) {
        new ParseEdition().handleApiRequest(context, folder, null, new OnEditionParsed() {
            @Override
            public void onSuccess(Edition edition) {
                parsed = edition;
            }

            @Override
            public void onError(int errorCode) {
                error = errorCode;
            }
        });
    }

    @Test
    public void anEditionFolderGivesItsPagesModulesAndArticles() throws Exception {
        String folder = TestEdition.install(context);

        parse(folder);

        // Checked first so that a failed parse reports its code instead of failing on a null
        // edition.
        assertNull(error);
        assertEquals(7, parsed.ID);
        assertEquals("Spring issue", parsed.Title);
        assertEquals(3L, parsed.ParentID);
        assertEquals(4, parsed.NumberOfPages);
        assertEquals(4, parsed.Pages.size());

        Page cover = parsed.Pages.get(0);
        assertTrue(cover.AllowRotation);
        assertTrue("1 reads as true", cover.AllowMenu);
        assertEquals(3, cover.Modules.size());
        Module background = cover.Modules.get(0);
        assertEquals(Module.ModuleTypes.Document, background.ModuleType);
        assertEquals("p1.png", background.getBackgroundImage());
        Module text = cover.Modules.get(1);
        assertEquals(Module.ModuleTypes.Text, text.ModuleType);
        assertEquals("<p>Welcome</p>", text.Content);
        assertEquals(100, text.Top);
        assertEquals(50, text.Left);
        assertFalse("an empty flag reads as false", text.IsFullScreen);
        assertEquals(Animation.AnimationTypes.kCATransitionFade, text.Animation.AnimationType);
        assertEquals(Animation.Positions.kCATransitionFromLeft, text.Animation.Position);
        Module link = cover.Modules.get(2);
        assertEquals("/Action/Page/2", link.Content);
        assertEquals("an empty number reads as 0", 0, link.Top);

        // Page 2's first module carries the image list; the images keep their order, so index 1 is
        // the second image.
        Module caption = parsed.Pages.get(1).Modules.get(0);
        assertTrue(caption.IsFullScreen);
        assertEquals(2, caption.Images.size());
        assertEquals("b.jpg", caption.Images.get(1).getImageName());
        assertEquals("Second", caption.Images.get(1).Description);

        assertEquals(2, parsed.Articles.size());
        // Article IDs are longs; 5001 belongs to page 2.
        Article walks = parsed.getArticleById(5001L);
        assertEquals(2, walks.PageNumber);
        assertEquals("Story", walks.Content.get(1).FieldName);
    }

    @Test
    public void aFolderWithoutIndexReportsFileNotFound() {
        // A folder that was never created. The error code is a string resource ID, boxed so it can
        // be compared with the Integer field.
        parse(new File(context.getFilesDir(), "missing").getPath());

        assertNull(parsed);
        assertEquals(Integer.valueOf(R.string.reader_error_filenotfound), error);
    }

    @Test
    public void editionWithoutArticlesStillHasItsPages() throws Exception {
        String folder = TestEdition.install(context);
        // delete returns true only if the file existed, which confirms that install put it there.
        assertTrue(new File(folder, "articles.txt").delete());

        parse(folder);

        assertNull(error);
        assertEquals(4, parsed.Pages.size());
        // Articles is an empty list, not null, when articles.txt is missing.
        assertTrue(parsed.Articles.isEmpty());
    }

    @Test
    public void theEditionsArticleListComesFromArticlesTxtAlone() throws Exception {
        String folder = TestEdition.install(context);
        assertTrue(new File(folder, "index.xml").delete());
        // A one-element array lets the anonymous callback store its result, since a captured local
        // must be effectively final. Because it is read directly after the call, the callback must
        // run before handleApiRequestArticles returns.
        final List<?>[] listed = new List<?>[1];

        // As the edition's article list asks for it: the folder with a trailing separator.
        new ParseEdition().handleApiRequestArticles(context, folder + "/", null, new OnArticlesParsed() {
            @Override
            public void onSuccess(List<ArticleDTO> articles) {
                listed[0] = articles;
            }

            @Override
            public void onError(String message) {
                // Failing inside the callback puts the parser's message in the test report.
                throw new AssertionError(message);
            }
        });

        assertEquals(2, listed[0].size());
        // The array holds a List<?>, hence the cast.
        ArticleDTO walks = (ArticleDTO) listed[0].get(0);
        assertEquals(5001, walks.articleId);
        assertEquals("Spring walks", walks.articleTitle);
        assertEquals(2, walks.pageNumber);
        assertEquals("<p>Out in the fields.</p>", walks.contentList.get(1).content);
    }
}
