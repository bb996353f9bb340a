/*
 * Wraps the DOM parser for XML held in a String and reads the text for a tag, returning null
 * rather than throwing on bad input or a missing tag.
 */
package com.sms.sub;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XMLParser {

    /**
     * Parses a whole XML text; null when it is not well-formed.
     */
    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The text of the element's first child named tag, or null when it has none.
     */
    public String getValue(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        // getElementsByTagName searches all descendants in document order, so this returns the
        // text of the first match at any depth, including the text of its own children.
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
    }
}
