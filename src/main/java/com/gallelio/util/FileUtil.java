/*
 * Resolves an EPUB on the device to its unzipped cache folder and reads the book's structure from
 * it. unzipEpub extracts the archive once per file version, tracked by a marker file's timestamp.
 * getOpfFile then finds the package document through META-INF/container.xml. The remaining methods
 * read that parsed OPF, with readXml, for the chapter files in spine order, the title, the
 * identifier, and from these the id that highlights are stored under. All methods are static and
 * keep no state other than the files in the cache folder.
 */
package com.gallelio.util;

import android.content.Context;
import android.net.Uri;

import com.gallelio.ui.activity.FolioActivity;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * EPUB file handling: the book's file name, unzipping it into the app's cache, and reading its
 * package document (META-INF/container.xml, then the OPF's metadata, manifest and spine).
 */
public class FileUtil {

    /**
     * The Dublin Core namespace that holds the title and identifier elements in the OPF metadata.
     */
    private static final String DC_NS = "http://purl.org/dc/elements/1.1/";
    /**
     * The marker is created after a complete unzip. Its timestamp records when that unzip
     * happened.
     */
    private static final String UNZIPPED_MARKER = ".unzipped";

    /**
     * The book's file name without its extension, e.g. "Book" for ".../12/Book.epub". rawId is
     * not used by SD_CARD, the only source type.
     */
    public static String getEpubFilename(Context context, FolioActivity.EpubSourceType epubSourceType,
                                         String epubFilePath, int rawId) {
        String name = new File(epubFilePath).getName();
        // The condition dot > 0 keeps a name that only starts with a dot whole, and only the last
        // extension is removed. For example, "Book.v2.epub" gives "Book.v2".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Returns the path of the EPUB file to read. An SD_CARD book is already stored on the device,
     * so it is read in place; it is unzipped only when the reader opens it (unzipEpub).
     */
    public static String saveEpubFileAndLoadLazyBook(Context context, FolioActivity.EpubSourceType epubSourceType,
                                                     String epubFilePath, int rawId, String epubFileName) {
        return new File(epubFilePath).getAbsolutePath();
    }

    /**
     * "EPUB" for "Book.epub"; the empty string for a name without extension.
     */
    public static String getExtensionUppercase(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Locale.ROOT keeps the upper-casing independent of the device language. A name ending in
        // a dot, such as "Book.", gives "".
        return dot >= 0 ? name.substring(dot + 1).toUpperCase(Locale.ROOT) : "";
    }

    /**
     * The cache folder a book is unzipped into: its file name plus a hash of its full path, so
     * equal names in different edition folders do not share a folder.
     */
    public static File getBookFolder(Context context, String epubFilePath) {
        // The path is made absolute first, so a relative path and an absolute path to the same
        // file map to the same folder.
        File epub = new File(epubFilePath).getAbsoluteFile();
        // The hash of the path can be negative, and toHexString then gives all 8 hex digits. For
        // example, a book named "Book" gives a folder named "Book_" followed by up to 8 hex
        // digits.
        String folderName = getEpubFilename(context, FolioActivity.EpubSourceType.SD_CARD, epub.getPath(), 0)
                + "_" + Integer.toHexString(epub.getPath().hashCode());
        return new File(new File(context.getCacheDir(), "gallelio"), folderName);
    }

    /**
     * Unzips the book into its cache folder and returns the folder. It is unzipped again only when
     * the EPUB file is newer than the last unzip (e.g. downloaded again).
     */
    public static File unzipEpub(Context context, String epubFilePath) throws IOException {
        File epub = new File(epubFilePath);
        File folder = getBookFolder(context, epubFilePath);
        File marker = new File(folder, UNZIPPED_MARKER);
        // A marker that is at least as new as the EPUB means the last unzip finished after the
        // file was last written, so the folder is reused as it is.
        if (marker.exists() && marker.lastModified() >= epub.lastModified()) {
            return folder;
        }
        // Deleting the old folder first makes sure no files from an earlier version of the book
        // remain next to the new ones.
        FileUtils.deleteQuietly(folder);
        folder.mkdirs();
        try (ZipFile zip = new ZipFile(epub)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(folder, entry.getName());
                // Entries whose path resolves outside the folder, such as "../x", are skipped. The
                // separator is appended so that a sibling folder whose name begins with the same
                // text does not pass the prefix test.
                if (!out.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    InputStream in = zip.getInputStream(entry);
                    FileUtils.copyInputStreamToFile(in, out);
                }
            }
        }
        // The marker is created last. If the unzip throws, no marker exists and the next call
        // unzips again.
        marker.createNewFile();
        return folder;
    }

    public static Document readXml(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the getElementsByTagNameNS lookups in the methods
        // below.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(file);
    }

    /**
     * The package document (OPF) named by the first rootfile of META-INF/container.xml.
     */
    public static File getOpfFile(File bookFolder) throws Exception {
        Document container = readXml(new File(bookFolder, "META-INF/container.xml"));
        // The wildcard "*" matches the element in any namespace. full-path is relative to the root
        // of the book, not to META-INF.
        Element rootfile = (Element) container.getElementsByTagNameNS("*", "rootfile").item(0);
        return new File(bookFolder, rootfile.getAttribute("full-path"));
    }

    /**
     * The chapter files in reading order: each spine itemref's manifest item, its href taken
     * relative to the OPF's folder. Itemrefs without a manifest item are left out.
     */
    public static List<File> getSpineFiles(File opfFile, Document opf) {
        // Maps each manifest id to its href. If two items share an id, the later one wins.
        Map<String, String> hrefs = new HashMap<>();
        NodeList items = opf.getElementsByTagNameNS("*", "item");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            hrefs.put(item.getAttribute("id"), item.getAttribute("href"));
        }
        List<File> chapters = new ArrayList<>();
        NodeList itemrefs = opf.getElementsByTagNameNS("*", "itemref");
        for (int i = 0; i < itemrefs.getLength(); i++) {
            String href = hrefs.get(((Element) itemrefs.item(i)).getAttribute("idref"));
            if (href != null) {
                // Hrefs are URL-encoded, so "ch%201.xhtml" becomes the file "ch 1.xhtml". They
                // resolve against the OPF's own folder.
                chapters.add(new File(opfFile.getParentFile(), Uri.decode(href)));
            }
        }
        return chapters;
    }

    /**
     * The book's dc:title, or the empty string.
     */
    public static String getTitle(Document opf) {
        NodeList titles = opf.getElementsByTagNameNS(DC_NS, "title");
        return titles.getLength() > 0 ? titles.item(0).getTextContent().trim() : "";
    }

    /**
     * The dc:identifier named by the package's unique-identifier, else the first one, else the
     * empty string.
     */
    public static String getIdentifier(Document opf) {
        String uniqueId = opf.getDocumentElement().getAttribute("unique-identifier");
        NodeList ids = opf.getElementsByTagNameNS(DC_NS, "identifier");
        String identifier = "";
        for (int i = 0; i < ids.getLength(); i++) {
            Element id = (Element) ids.item(i);
            // The first identifier is always taken as the fallback. A later one replaces it when
            // its id matches unique-identifier. For example, with [isbn, uuid with id="uid"] and
            // unique-identifier="uid", the result is the uuid.
            if (i == 0 || id.getAttribute("id").equals(uniqueId)) {
                identifier = id.getTextContent().trim();
            }
        }
        return identifier;
    }

    /**
     * The id highlights are stored under: the identifier, else the title's hash, else the file
     * name's hash (the same order HighlightedEditionsDetailFragment uses to list them).
     */
    public static String getBookId(Document opf, String bookFileName) {
        String identifier = getIdentifier(opf);
        if (!identifier.isEmpty()) {
            return identifier;
        }
        String title = getTitle(opf);
        if (!title.isEmpty()) {
            // The hash is stored as a decimal string and can be negative, such as "-1234".
            return String.valueOf(title.hashCode());
        }
        return String.valueOf(bookFileName.hashCode());
    }
}
