// Stand-in for Readium r2-streamer 1.x, which no registry serves. Reads an EPUB's title and identifier: the package
// document named by META-INF/container.xml, and in it dc:title and the dc:identifier that unique-identifier names.
// Returns null for a file that is not a readable EPUB.
package org.readium.r2.streamer.parser;

import org.readium.r2.shared.Publication;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

public class EpubParser {
    private static final String CONTAINER_NS = "urn:oasis:names:tc:opendocument:xmlns:container";
    private static final String DC_NS = "http://purl.org/dc/elements/1.1/";

    /**
     * Fills only title and identifier, unlike Readium's, which also reads authors, language,
     * reading order and navigation.
     */
    public PubBox parse(String fileAtPath, String css) {
        try (ZipFile zip = new ZipFile(fileAtPath)) {
            Document container = read(zip, "META-INF/container.xml");
            Element rootfile = (Element) container.getElementsByTagNameNS(CONTAINER_NS, "rootfile").item(0);
            Document opf = read(zip, rootfile.getAttribute("full-path"));
            Publication publication = new Publication();
            NodeList titles = opf.getElementsByTagNameNS(DC_NS, "title");
            if (titles.getLength() > 0) {
                publication.getMetadata().setTitle(titles.item(0).getTextContent().trim());
            }
            String uniqueId = opf.getDocumentElement().getAttribute("unique-identifier");
            NodeList ids = opf.getElementsByTagNameNS(DC_NS, "identifier");
            for (int i = 0; i < ids.getLength(); i++) {
                Element id = (Element) ids.item(i);
                if (i == 0 || id.getAttribute("id").equals(uniqueId)) {
                    publication.getMetadata().identifier = id.getTextContent().trim();
                }
            }
            return new PubBox(publication);
        } catch (Exception e) {
            return null;
        }
    }

    private static Document read(ZipFile zip, String name) throws Exception {
        ZipEntry entry = zip.getEntry(name);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        try (InputStream in = zip.getInputStream(entry)) {
            return factory.newDocumentBuilder().parse(in);
        }
    }
}
