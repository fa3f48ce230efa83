/*
 * Checks that what entities write with encodeElement, once serialized by XMLUtils, comes back
 * through the matching digester with the same values. It covers a person with all three kinds of
 * name, a group list with its type, tags and both kinds of member, and a tag. The adapter passed
 * to each digester receives the response message. The last test shows that a status document
 * yields its id and code, while an error document yields null and leaves an ErrorMessage on the
 * adapter.
 */
package com.drarilin.people.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarilin.people.adapter.AdapterFactory;
import com.drarilin.people.adapter.EntityAdapter;
import com.drarilin.people.bean.ErrorMessage;
import com.drarilin.people.entity.Character;
import com.drarilin.people.entity.CharacterGroupMember;
import com.drarilin.people.entity.Group;
import com.drarilin.people.entity.Person;
import com.drarilin.people.entity.PersonGroupMember;
import com.drarilin.people.entity.PersonNameType;
import com.drarilin.people.entity.Tag;
import com.drarilin.people.util.CalendarUtils;
import com.drarilin.people.util.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Entities encoded with encodeElement, written by XMLUtils and read back by the digesters.
 */
public class XmlRoundTripTest {

	/**
	 * One adapter per test instance; each digest replaces its response message, which the last
	 * test reads.
	 */
	private final EntityAdapter adapter = AdapterFactory.getPersonAdapter("http://localhost:1/people-api", "tester");

	static Tag tag(int id, String name) {
		Tag tag = new Tag();
		tag.setId(id);
		tag.setName(name);
		return tag;
	}

	/**
	 * Shared with XMLUtilsTest through a static import, so both tests read the pruned output
	 * exactly as convertDocumentToXML writes it.
	 */
	public static String write(Document dom) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLUtils.convertDocumentToXML(dom, out);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void personComesBackWithNamesDobTagsAndAudit() throws Exception {
		Person person = new Person();
		person.setId(7);
		// The parts go prefix, given, middle, family, suffix; the last argument picks which kind
		// of name they form.
		person.buildNameType("Dr", "Ann", null, "Lee", null, "defaultName");
		person.buildNameType(null, "Ann", "Marie", "Smith", null, "birthName");
		person.buildNameType(null, "Annie", null, null, null, "aliasName");
		// parseDOB and parseModified take yyyy-MM-dd text, the same form the encoders write, so
		// the dates are compared through CalendarUtils.format at the end.
		person.parseDOB("1970-03-04");
		person.addTag(tag(3, "actor"));
		person.setLastModifiedBy("editor");
		person.parseModified("2020-01-02");
		Document dom = XMLUtils.createDocument();
		dom.appendChild(person.encodeElement(dom));

		Person back = PersonDigester.getInstance().digestPerson(write(dom), adapter);

		assertEquals(Integer.valueOf(7), back.getId());
		assertEquals("Dr Ann Lee", back.getName());
		// The name parameter keeps empty slots, so a missing middle name or suffix shows as an
		// empty field between or after the commas.
		assertEquals("Dr,Ann,,Lee,", back.getDefaultName().getNameParameter());
		assertEquals(",Ann,Marie,Smith,", back.getBirthName().getNameParameter());
		PersonNameType alias = back.getAliasNames().iterator().next();
		assertEquals("Annie", alias.getName());
		assertEquals("1970-03-04", CalendarUtils.format(back.getDob()));
		assertEquals("actor", back.getTagString());
		// Tags come back with their ids, not only their names.
		assertEquals(Integer.valueOf(3), back.getTags().iterator().next().getId());
		assertEquals("editor", back.getLastModifiedBy());
		assertEquals("2020-01-02", CalendarUtils.format(back.getLastModified()));
	}

	@Test
	public void groupListComesBackWithTypeTagsAndMembers() throws Exception {
		Group group = new Group();
		group.setId(2);
		group.setName("Band");
		group.setGroupType(tag(4, "band"));
		group.addTag(tag(5, "rock"));
		Person person = new Person();
		person.setId(8);
		person.setName("Ann Lee");
		PersonGroupMember pgm = new PersonGroupMember(person, group);
		// The joined text comes back as fromDate; no left date is set, so toDate is expected to be
		// null.
		pgm.setJoinedDate("2001-02-03");
		pgm.addTag(tag(6, "singer"));
		group.addMember(pgm);
		CharacterGroupMember cgm = new CharacterGroupMember();
		Character character = new Character("Zed");
		character.setId(9);
		// The character member is filled through its id object, whereas the person member above
		// takes both sides in its constructor.
		cgm.getId().setCharacter(character);
		cgm.getId().setGroup(group);
		group.addMember(cgm);
		Document dom = XMLUtils.createDocument();
		// createListElement wraps the groups in a groups element, which digestCollection reads
		// back into a list.
		dom.appendChild(XMLUtils.createListElement(dom, Collections.singletonList(group), "groups"));

		List<Group> groups = GroupDigester.getInstance().digestCollection(write(dom), adapter);

		assertEquals(1, groups.size());
		Group back = groups.get(0);
		assertEquals(Integer.valueOf(2), back.getId());
		assertEquals("Band", back.getName());
		assertEquals("band", back.getGroupType().getName());
		assertEquals("rock", back.getTagString());
		PersonGroupMember personMember = back.getPersonGroupMembers().iterator().next();
		assertEquals(Integer.valueOf(8), personMember.getPerson().getId());
		assertEquals("Ann Lee", personMember.getPerson().getName());
		assertEquals("2001-02-03", CalendarUtils.format(personMember.getFromDate()));
		assertNull(personMember.getToDate());
		assertEquals("singer", personMember.getTags().iterator().next().getName());
		CharacterGroupMember characterMember = back.getCharacterGroupMembers().iterator().next();
		assertEquals(Integer.valueOf(9), characterMember.getCharacter().getId());
		assertEquals("Zed", characterMember.getCharacter().getName());
	}

	@Test
	public void tagDefinitionComesBackAsDescription() {
		Tag tag = tag(11, "news");
		// The description is written as a definition element, which the digester maps back to
		// description.
		tag.setDescription("Reported in the news");
		Document dom = XMLUtils.createDocument();
		dom.appendChild(tag.encodeElement(dom));

		Tag back = TagDigester.getInstance().digestTag(write(dom), adapter);

		assertEquals(Integer.valueOf(11), back.getId());
		assertEquals("news", back.getName());
		assertEquals("Reported in the news", back.getDescription());
	}

	@Test
	public void digestIdReadsTheResponseAndAnErrorStaysOnTheAdapter() {
		// debugXML returns the written document as text, so a status or error document can be fed
		// to a digester as if it were a server answer.
		String response = XMLUtils.debugXML(XMLUtils.statusDocumentWithId("200", "Created", 42), new StringWriter());
		assertEquals(Integer.valueOf(42), PersonDigester.getInstance().digestId(response, adapter));
		assertEquals("200", adapter.getResponseMessage().getCode());

		String error = XMLUtils.debugXML(XMLUtils.errorDocument("X404", "No such person"), new StringWriter());
		// Given an error document, the digester returns null rather than throwing, and the adapter
		// keeps an ErrorMessage with the code and text that were sent.
		assertNull(PersonDigester.getInstance().digestPerson(error, adapter));
		assertTrue(adapter.getResponseMessage() instanceof ErrorMessage);
		assertEquals("X404", adapter.getResponseMessage().getCode());
		assertEquals("No such person", adapter.getResponseMessage().getMessage());
	}
}
