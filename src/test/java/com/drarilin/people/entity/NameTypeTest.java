/*
 * Checks entity rules that need neither server nor database. These cover how setRestURI takes the
 * id from a URI, how a PersonNameType builds its shown name and its comma-separated parameter, and
 * how buildNameType files parts as default, birth or alias names by the ending of its last
 * argument. The last test checks that an entity keeps only one default name.
 */
package com.drarilin.people.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * RestObject's id from its URI, and the rules of the name types.
 */
public class NameTypeTest {

	@Test
	public void setRestURITakesTheIdFromTheLastSegment() {
		Tag tag = new Tag();
		// The id is the number after the last slash, here 12, and getUri keeps the path from the
		// kind onward.
		tag.setRestURI("http://localhost:8080/people-api/tag/12");
		assertEquals(Integer.valueOf(12), tag.getId());
		assertEquals("/tag/12", tag.getUri());
	}

	@Test
	public void nameAndNameParameterSkipAndKeepEmptyParts() {
		PersonNameType name = new PersonNameType();
		name.setPrefix("Dr");
		name.setGivenName(" Ann ");
		name.setMiddleNames("  ");
		name.setFamilyName("Lee");
		// getName joins the parts with single spaces without trimming them, so the padded given
		// name adds its own spaces, and the blank middle name is dropped. getNameParameter trims
		// each part and keeps the empty middle and suffix slots.
		assertEquals("Dr  Ann  Lee", name.getName());
		assertEquals("Dr,Ann,,Lee,", name.getNameParameter());
	}

	@Test
	public void buildNameTypeChoosesByTheSuffix() {
		Person person = new Person();
		// Only the ending of the last argument matters, so a path ending in defaultName counts as
		// defaultName.
		person.buildNameType(null, "Ann", null, "Lee", null, "person/names/defaultName");
		person.buildNameType(null, "Ann", null, "Smith", null, "person/names/birthName");
		person.buildNameType(null, "Annie", null, null, null, "person/names/aliasName");
		assertEquals("Ann Lee", person.getName());
		assertEquals(NameType.DEFAULT, person.getDefaultName().getNameType());
		assertEquals("Ann Smith", person.getBirthName().getName());
		assertEquals("Annie", person.getAliasNames().iterator().next().getName());
		assertEquals(3, person.getPersonNames().size());
	}

	@Test
	public void anEntityKeepsOneDefaultName() {
		Person person = new Person();
		// The second default name replaces the first instead of being added, and it is linked back
		// to its entity.
		person.buildNameType(null, "Ann", null, null, null, "defaultName");
		person.buildNameType(null, "Bea", null, null, null, "defaultName");
		assertEquals(1, person.getPersonNames().size());
		assertEquals("Bea", person.getName());
		assertEquals(person, person.getDefaultName().getPerson());

		Character character = new Character();
		character.buildNameType(null, "Zed", null, null, null, "defaultName");
		character.buildNameType(null, "Zak", null, null, null, "defaultName");
		assertEquals(1, character.getCharacterNames().size());
		assertEquals("Zak", character.getName());
	}
}
