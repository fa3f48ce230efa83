/*
 * Builds small Tag documents through XMLUtils and checks three rules of its output.
 * createDocumentFor keeps only the listed child elements, and an empty list keeps them all.
 * convertDocumentToXML drops blank or missing values. applyStylesheet puts a stylesheet
 * instruction ahead of the root element.
 */
package com.drarilin.people.util;

import static com.drarilin.people.xml.XmlRoundTripTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarilin.people.entity.Tag;

import java.util.Collections;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ProcessingInstruction;

public class XMLUtilsTest {

	private static Tag tag(String description) {
		Tag tag = new Tag();
		tag.setId(5);
		tag.setName("news");
		tag.setDescription(description);
		return tag;
	}

	@Test
	public void createDocumentForKeepsOnlyTheIncludedElements() {
		Document dom = XMLUtils.createDocumentFor(tag("Reported"), Collections.singletonList("definition"));
		Element root = dom.getDocumentElement();
		assertEquals("/tag/5", root.getAttribute("id"));
		// Only the definition element is kept; the id stays as the root's attribute, written as
		// the path /tag/5.
		assertEquals(1, root.getChildNodes().getLength());
		assertEquals("definition", ((Element) root.getFirstChild()).getTagName());
		assertEquals("Reported", root.getFirstChild().getTextContent());
	}

	@Test
	public void convertDocumentToXMLPrunesBlankTextAndEmptyElements() {
		// A description of only spaces and an unset lastModified both vanish from the written XML,
		// while the name stays.
		Document dom = XMLUtils.createDocumentFor(tag("   "), Collections.<String>emptyList());
		String xml = write(dom);
		assertTrue(xml, xml.contains("<name>news</name>"));
		assertFalse(xml, xml.contains("definition"));
		assertFalse(xml, xml.contains("lastModified"));
	}

	@Test
	public void applyStylesheetPutsTheInstructionBeforeTheRoot() {
		Document dom = XMLUtils.createDocumentFor(tag("Reported"), Collections.<String>emptyList());
		XMLUtils.applyStylesheet(dom, "tag");
		ProcessingInstruction pi = (ProcessingInstruction) dom.getFirstChild();
		assertEquals("xml-stylesheet", pi.getTarget());
		// The instruction points to an XSL file named after the given kind, under
		// /people-api/xsl/.
		assertTrue(pi.getData(), pi.getData().endsWith("/people-api/xsl/tag.xsl\""));
		String xml = write(dom);
		assertTrue(xml, xml.indexOf("<?xml-stylesheet") < xml.indexOf("<tag"));
	}
}
