/*
 * Parses XML into an XMLObject tree inside the constructor, so a new instance already holds the
 * result. The SAX callbacks keep a stack of open elements. startElement attaches each new element
 * to the element on top, or makes it the root when the stack is empty, and then pushes it.
 * endElement pops it, and characters appends text to whatever element is on top. Parse errors
 * propagate out of the constructor.
 */
package nl.jaldatix.parser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * SAX handler that parses a whole XML document (an edition's index.xml) into a tree of XMLObjects
 * when it is constructed.
 */
public class XMLHandler extends DefaultHandler {

    private final Deque<XMLObject> openElements = new ArrayDeque<>();
    private XMLObject root;

    /**
     * Parses the document read from source.
     */
    public XMLHandler(InputSource source) throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory.newInstance().newSAXParser().parse(source, this);
    }

    /**
     * Parses the document held in xml (a leading byte-order mark is skipped).
     */
    public XMLHandler(String xml) throws ParserConfigurationException, SAXException, IOException {
        // Only a U+FEFF character at index 0 is stripped; otherwise StringReader would pass it to
        // the parser as text before the XML declaration.
        this(new InputSource(new StringReader(xml.startsWith("\uFEFF") ? xml.substring(1) : xml)));
    }

    /**
     * The root element of the document.
     */
    public XMLObject getXMLResult() {
        return root;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // qName is used when it is set; localName is the fallback for parsers that leave qName
        // empty.
        XMLObject element = new XMLObject(qName != null && !qName.isEmpty() ? qName : localName);
        if (openElements.isEmpty()) {
            root = element;
        } else {
            openElements.peek().addChild(element);
        }
        openElements.push(element);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        openElements.pop();
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (!openElements.isEmpty()) {
            openElements.peek().appendText(ch, start, length);
        }
    }
}
