/*
 * Builds, parses, prunes and writes DOM documents for the REST layer. One shared parser factory,
 * set up once with external entity loading disabled, backs both parsing and document creation.
 * Entities render themselves through encodeElement or encodeElementStub, and createDocumentFor can
 * cut the result down to a list of included tag names; convertDocumentToXML then strips blank text
 * and empty elements before indented serialisation. The error and status helpers each append a
 * root element, so each needs a fresh document.
 */
package com.drarilin.people.util;

import com.drarilin.people.entity.RestObject;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <p>
 * Utility class for building, filtering and serialising XML documents.
 * </p>
 * 
 */
public class XMLUtils {

    private static final Log log = LogFactory.getLog(XMLUtils.class);
    /**
     * Shared by every parse and document creation; the static block below configures it before any
     * use.
     */
    private static DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    // parsed input may come from outside, so external entities and DTDs are not resolved
    static {
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            // A failure here is only logged, so the remaining settings below are still applied.
            log.error("CFG:", e);
        }
        dbf.setXIncludeAware(false);
        dbf.setExpandEntityReferences(false);
    }

    /**
     * Hidden Constructor....
     */
    private XMLUtils() {
    }

    public static Document applyStylesheet(Document dom, String stylesheetName) {
        // E.g. a name of person points at REST_URL followed by /xsl/person.xsl.
        String stylesheet = "type=\"application/xml\" href=\"" + StringUtils.REST_URL + "/xsl/" + stylesheetName + ".xsl\"";
        // The processing instruction goes before the root element so it precedes it in the
        // serialised output.
        dom.insertBefore(dom.createProcessingInstruction("xml-stylesheet", stylesheet), dom.getDocumentElement());
        return dom;
    }

    public static Element getRootElement(String xml) {
        try {
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document root = db.parse(new InputSource(new StringReader(xml)));
            // Parse failures are logged and give null, so callers must check the result.
            return root.getDocumentElement();
        } catch (ParserConfigurationException pce) {
            log.error("CFG:", pce);
        } catch (SAXException se) {
            log.error("SAX:", se);
        } catch (IOException ioe) {
            log.error("IO:", ioe);
        }

        return null;
    }

    public static Document createDocument() {
        try {
            return dbf.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            log.error("CFG:", e);
        }
        // Null is returned when the builder cannot be configured.
        return null;
    }

    public static void convertDocumentToXML(Document dom, OutputStream out) {

        OutputFormat format = new OutputFormat(dom);
        format.setIndenting(true);
        format.setIndent(2);
        // Pruning works on the passed document itself before writing, so the caller's document is
        // changed too.
        modifyElement(dom.getDocumentElement());

        XMLSerializer serializer = new XMLSerializer(out, format);
        try {
            serializer.serialize(dom);
        } catch (IOException ex) {
            XMLUtils.log.error("Failed to convert XML to String", ex);
        }
    }

    public static String debugXML(Document dom, Writer out) {

        OutputFormat format = new OutputFormat(dom);
        format.setIndenting(true);

        XMLSerializer serializer = new XMLSerializer(out, format);
        try {
            serializer.serialize(dom);
        } catch (IOException ex) {
            XMLUtils.log.error("Failed to convert XML to String", ex);
        }

        // The returned text is whatever the writer's toString yields; a StringWriter gives the
        // serialised XML.
        return out.toString();
    }

    public static Element createTextElement(Document dom, String name, String text) {
        Element element = dom.createElement(name);
        Text textNode = dom.createTextNode(text);
        element.appendChild(textNode);
        return element;
    }

    public static <T extends RestObject> Element createListElement(Document dom, Collection<T> list, String name) {
        Element pe = dom.createElement(name);
        for (Iterator<T> iterator = list.iterator(); iterator.hasNext();) {
            T type = iterator.next();
            // Each item is written in full through encodeElement; createStubListElement below uses
            // the short stubs instead.
            log.debug(type.getName() + " | " + type.getId());
            pe.appendChild(type.encodeElement(dom));
        }
        return pe;
    }

    public static <T extends RestObject> Element createStubListElement(Document dom, Collection<T> list, String name) {
        Element pe = dom.createElement(name);
        for (Iterator<T> iterator = list.iterator(); iterator.hasNext();) {
            T type = iterator.next();
            pe.appendChild(type.encodeElementStub(dom));
        }
        return pe;
    }

    public static void createErrorElement(Document dom, String code, String message) {
        Element err = dom.createElement("error");
        err.setAttribute("code", code);
        Element msg = createTextElement(dom, "message", message);
        err.appendChild(msg);
        // A DOM document holds one root element, so this and the other error and status helpers
        // must each get a document with no root yet.
        dom.appendChild(err);
    }

    public static void createErrorElementWithId(Document dom, String code, String message, Object id) {
        Element err = dom.createElement("error");
        err.setAttribute("code", code);
        Element msg = createTextElement(dom, "message", message);
        err.appendChild(msg);
        // The id must be non-null because toString is called on it.
        Element eid = createTextElement(dom, "id", id.toString());
        err.appendChild(eid);
        dom.appendChild(err);
    }

    public static void createStatusElement(Document dom, String code, String message) {
        Element response = dom.createElement("response");
        response.setAttribute("status", code);
        Element msg = createTextElement(dom, "message", message);
        response.appendChild(msg);
        dom.appendChild(response);
    }

    public static void createStatusElementWithId(Document dom, String code, String message, Object id) {
        Element response = dom.createElement("response");
        response.setAttribute("status", code);
        Element msg = createTextElement(dom, "message", message);
        response.appendChild(msg);
        // String.valueOf writes a null id as the text null.
        Element eid = createTextElement(dom, "id", String.valueOf(id));
        response.appendChild(eid);
        dom.appendChild(response);
    }

    public static Document errorDocument(String code, String message) {
        Document dom = XMLUtils.createDocument();
        createErrorElement(dom, code, message);
        return dom;
    }

    public static Document errorDocumentWithId(String code, String message, Object id) {
        Document dom = XMLUtils.createDocument();
        createErrorElementWithId(dom, code, message, id);
        return dom;
    }

    public static Document statusDocument(String code, String message) {
        Document dom = XMLUtils.createDocument();
        createStatusElement(dom, code, message);
        return dom;
    }

    public static Document statusDocumentWithId(String code, String message, Object id) {
        Document dom = XMLUtils.createDocument();
        createStatusElementWithId(dom, code, message, id);
        return dom;
    }

    public static Document createDocumentFor(RestObject obj, List<String> includes) {

        Document dom = createDocument();
        Element element = obj.encodeElement(dom);
        // An empty include list keeps the whole element.
        if (!includes.isEmpty()) {
            restrictElementSubSet(element, includes);
        }
        dom.appendChild(element);
        return dom;
    }

    public static Element createElementFor(Document dom, RestObject obj, List<String> includes) {

        Element element = obj.encodeElement(dom);
        if (!includes.isEmpty()) {
            restrictElementSubSet(element, includes);
        }
        return element;
    }

    /**
     * Keeps any element whose tag is listed, with its whole subtree; for an unlisted element it
     * removes its own text and recurses into child elements, dropping those left with no children
     * even if they carry attributes. E.g. person holding givenName Ann and familyName Lee, with
     * includes of givenName, keeps givenName and loses familyName. The element passed in is never
     * removed itself.
     */
    protected static void restrictElementSubSet(Element element, List<String> includes) {
        log.debug("Checking tag : " + element.getTagName());
        if (!includes.contains(element.getTagName())) {
            NodeList list = element.getChildNodes();
            for (int idx = 0; idx < list.getLength(); idx++) {
                Node child = list.item(idx);
                if (child.getNodeType() == Node.TEXT_NODE) {
                    // text of an element that is not included is dropped
                    element.removeChild(child);
                    // The child list is live, so removing a node shifts later nodes down and the
                    // index steps back to visit the next one.
                    idx--;
                } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                    Element subElement = (Element) child;
                    restrictElementSubSet(subElement, includes);
                    // drop child elements left empty
                    if (subElement.getFirstChild() == null) {
                        element.removeChild(subElement);
                        idx--;
                    }
                }
            }
        }
    }

    // prune blank text nodes and elements left with no children and no attributes
    protected static void modifyElement(Element element) {

        NodeList list = element.getChildNodes();
        for (int idx = 0; idx < list.getLength(); idx++) {
            Node child = list.item(idx);
            if (child.getNodeType() == Node.TEXT_NODE) {
                // if empty after trim remove the node
                if (StringUtils.isEmpty(child.getNodeValue())) {
                    element.removeChild(child);
                    // As in restrictElementSubSet, the index steps back because the live list
                    // shrank.
                    idx--;
                }
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                Element subElement = (Element) child;
                modifyElement(subElement);
                // drop child elements left empty
                if (subElement.getFirstChild() == null && subElement.getAttributes().getLength() == 0) {
                    element.removeChild(subElement);
                    idx--;
                }
            }
        }
    }
}
