/*
 * Maps the eight entity classes onto an in-memory H2 database whose schema Hibernate builds when
 * the factory is created. Each test saves an object graph in one session and reloads it in a new
 * one, so the values come from the database rather than from the first session's cache. One
 * factory and one database serve all three tests. Rows therefore pile up, and each test looks up
 * only the ids it saved.
 */
package com.drarilin.people.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.drarilin.people.util.XMLUtils;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Hibernate mapping on an in-memory H2 database, configured here as a caller of the library
 * configures its own.
 */
public class PersistenceTest {

	private static SessionFactory factory;

	@BeforeClass
	public static void buildFactory() {
		Configuration cfg = new Configuration();
		// Configuration gets no mapping files here, so every mapped class, including the name and
		// member classes, has to be added explicitly.
		for (Class<?> c : new Class<?>[] { Person.class, PersonNameType.class, Character.class, CharacterNameType.class, Group.class,
				PersonGroupMember.class, CharacterGroupMember.class, Tag.class }) {
			cfg.addAnnotatedClass(c);
		}
		cfg.setProperty("hibernate.connection.driver_class", "org.h2.Driver");
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
		// so data committed in one session is there for the next.
		cfg.setProperty("hibernate.connection.url", "jdbc:h2:mem:people;DB_CLOSE_DELAY=-1");
		cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.H2Dialect");
		// create drops and rebuilds the schema when the factory is built, so every run starts
		// empty.
		cfg.setProperty("hibernate.hbm2ddl.auto", "create");
		factory = cfg.buildSessionFactory();
	}

	@AfterClass
	public static void closeFactory() {
		factory.close();
	}

	@Test
	public void personGroupAndCharacterLoadBackInANewSession() {
		Person person = new Person();
		person.buildNameType(null, "Ann", null, "Lee", null, "defaultName");
		Tag tag = new Tag();
		tag.setName("actor");
		person.addTag(tag);
		Group group = new Group();
		group.setName("Band");
		group.addMember(new PersonGroupMember(person, group));
		Character character = new Character("Zed");
		person.getCharacters().add(character);

		try (Session session = factory.openSession()) {
			session.beginTransaction();
			// Neither the character nor the membership is saved directly; the test expects both to
			// be stored through the person and the group.
			session.save(tag);
			session.save(person);
			session.save(group);
			session.getTransaction().commit();
		}

		// A new session starts with an empty cache, so these gets read from the database.
		try (Session session = factory.openSession()) {
			Person loaded = session.get(Person.class, person.getId());
			assertEquals("Ann Lee", loaded.getName());
			assertEquals("Ann Lee", loaded.getDefaultName().getName());
			assertEquals("actor", loaded.getTagString());
			Group loadedGroup = session.get(Group.class, group.getId());
			assertEquals("Band", loadedGroup.getName());
			assertEquals(loaded, loadedGroup.getPersonGroupMembers().iterator().next().getPerson());
			Character loadedCharacter = session.get(Character.class, character.getId());
			assertEquals("Zed", loadedCharacter.getName());
			// Only the person's side of the character link was set before saving, yet the
			// character is expected to list the person once loaded.
			assertEquals(loaded, loadedCharacter.getPersons().iterator().next());
		}
	}

	@Test
	public void entitiesEncodedWithoutDefaultOrBirthNameStillSave() {
		Person person = new Person();
		person.setName("Ann");
		Character character = new Character("Zed");
		// Encoding runs first so the test can check that encoding an entity with only a plain name
		// adds no name entries, and that the entity still saves.
		person.encodeElement(XMLUtils.createDocument());
		character.encodeElement(XMLUtils.createDocument());

		try (Session session = factory.openSession()) {
			session.beginTransaction();
			session.save(person);
			session.save(character);
			session.getTransaction().commit();
		}
		assertEquals(0, person.getPersonNames().size());
		assertEquals(0, character.getCharacterNames().size());
	}

	@Test
	public void deletingAPersonKeepsTheCharactersOthersPlay() {
		Character character = new Character("Zed");
		Person ann = new Person();
		ann.setName("Ann");
		ann.getCharacters().add(character);
		Person bob = new Person();
		bob.setName("Bob");
		bob.getCharacters().add(character);
		try (Session session = factory.openSession()) {
			session.beginTransaction();
			session.save(ann);
			session.save(bob);
			session.getTransaction().commit();
		}

		try (Session session = factory.openSession()) {
			session.beginTransaction();
			// Deleting one player must remove only that player's link: the character stays, and
			// the other person still plays it.
			session.delete(session.get(Person.class, ann.getId()));
			session.getTransaction().commit();
		}

		try (Session session = factory.openSession()) {
			assertNotNull(session.get(Character.class, character.getId()));
			assertEquals(1, session.get(Person.class, bob.getId()).getCharacters().size());
		}
	}
}
