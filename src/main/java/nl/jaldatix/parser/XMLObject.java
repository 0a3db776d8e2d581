/*
 * Holds one node of the tree that XMLHandler builds. The handler adds children and text through
 * the package-private methods while parsing. Callers then navigate by element name and read the
 * text as a string, number or boolean. Text from several characters callbacks collects in one
 * builder, so all of an element's direct text ends up together, including text between its child
 * elements.
 */
package nl.jaldatix.parser;

import java.util.ArrayList;

/**
 * One element of a parsed XML document: its name, its text and its child elements in document
 * order.
 */
public class XMLObject {

    private final String name;
    private final StringBuilder text = new StringBuilder();
    private final ArrayList<XMLObject> children = new ArrayList<>();

    public XMLObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void appendText(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    void addChild(XMLObject child) {
        children.add(child);
    }

    /**
     * The child elements in document order.
     */
    public ArrayList<XMLObject> getChildren() {
        return children;
    }

    /**
     * The first child element called name, or null when there is none.
     */
    public XMLObject getChild(String name) {
        for (XMLObject child : children) {
            // Names are compared exactly, including letter case and any prefix.
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    public boolean hasChild(String name) {
        return getChild(name) != null;
    }

    /**
     * The children of the child element called name (e.g. the Page elements of Pages), or
     * fallback when that element is missing.
     */
    public ArrayList<XMLObject> optChildren(String name, ArrayList<XMLObject> fallback) {
        XMLObject child = getChild(name);
        // The child's own list is returned, not a copy, so changing it changes the tree.
        return child != null ? child.children : fallback;
    }

    /**
     * The element's text without surrounding white space.
     */
    public String getStringValue() {
        return text.toString().trim();
    }

    /**
     * The text as an Integer; 0 when the element is empty, so callers can store it in int fields.
     */
    public Integer getIntegerValue() {
        String value = getStringValue();
        // Text that is not a plain decimal integer, such as "1.5" or "12px", throws
        // NumberFormatException; surrounding white space is already trimmed by getStringValue.
        return value.isEmpty() ? 0 : Integer.valueOf(value);
    }

    /**
     * The text as a Long; 0 when the element is empty.
     */
    public Long getLongValue() {
        String value = getStringValue();
        return value.isEmpty() ? 0L : Long.valueOf(value);
    }

    /**
     * True for the text "true" (any case) or "1".
     */
    public boolean getBooleanValue() {
        String value = getStringValue();
        return value.equalsIgnoreCase("true") || value.equals("1");
    }
}
