/*
 * Exercises every adapter against one PeopleApiServer, started once for the class. All tests share
 * its stored entities and its one rising id counter, so each test creates the entities it needs
 * instead of relying on another test's data. A test creates through an adapter, reads back with
 * get, search or the relation getters, and compares the results. Failures show up as a null result
 * plus the adapter's last response message, not as exceptions. Every adapter sends "editor" as the
 * invoking user, which comes back as lastModifiedBy.
 */
package com.drarilin.people.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarilin.people.bean.ErrorMessage;
import com.drarilin.people.entity.Character;
import com.drarilin.people.entity.Group;
import com.drarilin.people.entity.Person;
import com.drarilin.people.entity.PersonGroupMember;
import com.drarilin.people.entity.RestObject;
import com.drarilin.people.entity.Tag;
import com.drarilin.people.stub.PeopleApiServer;
import com.drarilin.people.util.CalendarUtils;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Every adapter call, through AdapterFactory, against the stand-in server on a free port.
 */
public class AdapterTest {

	private static PeopleApiServer server;
	private static PersonAdapter persons;
	private static CharacterAdapter characters;
	private static GroupAdapter groups;
	private static TagAdapter tags;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which getLocation then reports to the
		// adapters.
		server = new PeopleApiServer(0);
		server.start();
		persons = AdapterFactory.getPersonAdapter(server.getLocation(), "editor");
		characters = AdapterFactory.getCharacterAdapter(server.getLocation(), "editor");
		groups = AdapterFactory.getGroupAdapter(server.getLocation(), "editor");
		tags = AdapterFactory.getTagAdapter(server.getLocation(), "editor");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Turns alternating keys and values into a form map, writing each value with String.valueOf so
	 * that Integer ids can be passed directly; the argument count must be even.
	 */
	private static Map<String, String> fields(Object... keysAndValues) {
		Map<String, String> fields = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			fields.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
		}
		return fields;
	}

	/**
	 * Sorting makes the comparison independent of the order in which sets or the server return
	 * entities.
	 */
	private static List<String> names(List<? extends RestObject> entities) {
		return entities.stream().map(RestObject::getName).sorted().collect(Collectors.toList());
	}

	/**
	 * Checks the type as well as the code, because a successful answer also carries a code, such
	 * as 200.
	 */
	private static void assertError(EntityAdapter adapter, String code) {
		assertTrue(adapter.getResponseMessage() instanceof ErrorMessage);
		assertEquals(code, adapter.getResponseMessage().getCode());
	}

	@Test
	public void persons() throws Exception {
		// Empty name parts are expected to drop out of the shown name, so a default name with no
		// middle name or suffix reads back as three words.
		Integer id = persons.create(fields("defaultName", "Dr,Ann,,Lee,", "birthName", ",Ann,,Smith,", "aliasName", ",Annie,,,", "dob", "1970-03-04"));
		Person ann = persons.get(id);
		assertEquals("Dr Ann Lee", ann.getName());
		assertEquals("Ann Smith", ann.getBirthName().getName());
		assertEquals("Annie", ann.getAliasNames().iterator().next().getName());
		assertEquals("1970-03-04", CalendarUtils.format(ann.getDob()));
		assertEquals("editor", ann.getLastModifiedBy());

		// update returns the id of the entity it changed, found through the personId field.
		assertEquals(id, persons.update(fields("personId", id, "plob", "Hull", "gender", "Female")));
		assertEquals("Hull", persons.get(id).getPlob());
		// Search is expected to ignore case and match word by word; a word the name lacks yields
		// an empty list, not an error.
		assertEquals("[Dr Ann Lee]", names(persons.search(fields("name", "ann LEE"))).toString());
		assertTrue(persons.search(fields("name", "Ann Nobody")).isEmpty());

		// After delete, get yields null and leaves an X404 error on the adapter.
		assertEquals(id, persons.delete(id));
		assertNull(persons.get(id));
		assertError(persons, "X404");
	}

	@Test
	public void personTagsCharactersAndGroups() {
		// This person is created from a plain name field rather than from name parts.
		Integer id = persons.create(fields("name", "Bea Holder"));
		Integer one = tags.create(fields("name", "first"));
		Integer two = tags.create(fields("name", "second"));
		// Both tag ids travel in one comma-separated string; removing one by id leaves the other
		// in place.
		assertEquals(id, persons.addTags(id, one + "," + two));
		assertEquals("[first, second]", names(persons.getTags(id)).toString());
		persons.removeTags(id, String.valueOf(one));
		assertEquals("[second]", names(persons.getTags(id)).toString());

		Integer role = characters.create(fields("name", "Bea's Role"));
		assertEquals(id, persons.addCharacters(id, String.valueOf(role)));
		assertEquals("[Bea's Role]", names(persons.getCharacters(id)).toString());
		persons.removeCharacters(id, String.valueOf(role));
		assertTrue(persons.getCharacters(id).isEmpty());

		// A membership without a joined date is accepted, and the group then appears among the
		// person's groups.
		Integer club = groups.create(fields("name", "Bea's Club"));
		groups.addPerson(fields("groupId", club, "personId", id));
		assertEquals("[Bea's Club]", names(persons.getGroups(id)).toString());
	}

	@Test
	public void characters() throws Exception {
		Integer id = characters.create(fields("defaultName", ",Zed,,Zero,", "dob", "1990-01-01"));
		Character zed = characters.get(id);
		assertEquals("Zed Zero", zed.getName());
		assertEquals("1990-01-01", CalendarUtils.format(zed.getDob()));
		// Characters are named by characterId in updates, as persons are by personId.
		assertEquals(id, characters.update(fields("characterId", id, "biography", "A hero")));
		assertEquals("A hero", characters.get(id).getBiography());
		assertEquals("[Zed Zero]", names(characters.search(fields("name", "zero"))).toString());

		Integer band = groups.create(fields("name", "Zed's Band"));
		// A character joins through the same addPerson call, named by characterId instead of
		// personId.
		groups.addPerson(fields("groupId", band, "characterId", id, "joined", "2001-01-01"));
		assertEquals("[Zed's Band]", names(characters.getGroups(id)).toString());

		Integer tag = tags.create(fields("name", "hero"));
		assertEquals(id, characters.addTags(id, String.valueOf(tag)));
		assertEquals("[hero]", names(characters.getTags(id)).toString());
		characters.removeTags(id, String.valueOf(tag));
		assertTrue(characters.getTags(id).isEmpty());

		assertEquals(id, characters.delete(id));
		assertNull(characters.get(id));
	}

	@Test
	public void groupsAndMembership() throws Exception {
		Integer id = groups.create(fields("name", "The Quartet", "formed", "1980-05-06", "website", "http://example.org"));
		Group quartet = groups.get(id);
		assertEquals("The Quartet", quartet.getName());
		assertEquals("1980-05-06", CalendarUtils.format(quartet.getFormed()));
		assertEquals(id, groups.update(fields("groupId", id, "location", "Leeds", "split", "1990-01-02")));
		assertEquals("Leeds", groups.get(id).getLocation());
		assertEquals("[The Quartet]", names(groups.search(fields("name", "quartet"))).toString());

		Integer member = persons.create(fields("name", "Cy Player"));
		// addPerson returns the group's id, not the member's.
		assertEquals(id, groups.addPerson(fields("groupId", id, "personId", member, "joined", "1980-05-06")));
		// updatePerson finds the existing membership by group and person and sets only the left
		// date; the asserts below check that the joined date from the add survives.
		groups.updatePerson(fields("groupId", id, "personId", member, "left", "1985-07-08"));
		PersonGroupMember membership = groups.get(id).getPersonGroupMembers().iterator().next();
		assertEquals("Cy Player", membership.getPerson().getName());
		assertEquals("1980-05-06", CalendarUtils.format(membership.getFromDate()));
		assertEquals("1985-07-08", CalendarUtils.format(membership.getToDate()));
		groups.removePerson(fields("groupId", id, "personId", member));
		assertTrue(groups.get(id).getPersonGroupMembers().isEmpty());
		// Removal is checked from both sides: the group's member set and the person's group list.
		assertTrue(persons.getGroups(member).isEmpty());

		assertEquals(id, groups.delete(id));
		assertNull(groups.get(id));
	}

	@Test
	public void tags() {
		Integer id = tags.create(fields("name", "drummer", "definition", "Plays the drums"));
		Tag drummer = tags.get(id);
		assertEquals("drummer", drummer.getName());
		assertEquals("Plays the drums", drummer.getDescription());
		assertEquals(id, tags.update(fields("tagId", id, "definition", "Keeps time")));
		assertEquals("Keeps time", tags.get(id).getDescription());
		assertEquals("[drummer]", names(tags.search(fields("name", "drum"))).toString());

		// findOrCreateTag is expected to trim and ignore case but match the whole name. So the
		// padded, capitalised form finds the existing tag, while "drum", which search matched as a
		// word, creates a new tag with a higher id.
		assertEquals(id, tags.findOrCreateTag("  Drummer ").getId());
		Tag drum = tags.findOrCreateTag("drum");
		assertEquals("drum", drum.getName());
		assertTrue(drum.getId() > id);

		assertEquals(id, tags.delete(id));
		assertNull(tags.get(id));
	}

	@Test
	public void errorPaths() throws Exception {
		// This id is assumed never to have been created during the run.
		assertNull(groups.get(9999));
		assertError(groups, "X404");
		assertEquals("No group with id 9999", groups.getResponseMessage().getMessage());

		// A blank name, an unknown id and an unparseable date each give null, with the error code
		// left on the adapter.
		assertNull(tags.create(fields("name", " ")));
		assertError(tags, "X400");
		assertNull(persons.update(fields("personId", 9999, "name", "Nobody")));
		assertError(persons, "X404");
		assertNull(persons.create(fields("name", "Bad Date", "dob", "not a date")));
		assertError(persons, "X400");

		// Opening and closing a ServerSocket on port 0 gives a port that was free a moment ago, so
		// nothing answers there and the failed connection is expected to surface as X500.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		PersonAdapter nowhere = AdapterFactory.getPersonAdapter("http://localhost:" + port + "/people-api", "editor");
		assertNull(nowhere.get(1));
		assertError(nowhere, "X500");
	}
}
