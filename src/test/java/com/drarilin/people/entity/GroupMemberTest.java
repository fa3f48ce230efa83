/*
 * Checks that both kinds of group member compare by value. A fresh member built from the same
 * person, or character, and group must be found in a HashSet, which requires equals and hashCode
 * to agree; PeopleApiServer finds existing memberships the same way.
 */
package com.drarilin.people.entity;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * Group members as they are kept in the hash-based member sets.
 */
public class GroupMemberTest {

	@Test
	public void anEqualMemberIsFoundInAHashSet() {
		Person person = new Person();
		Character character = new Character("Zed");
		Group group = new Group();
		Set<Object> members = new HashSet<>();
		members.add(new PersonGroupMember(person, group));
		members.add(characterMember(character, group));

		assertTrue(members.contains(new PersonGroupMember(person, group)));
		assertTrue(members.contains(characterMember(character, group)));
	}

	private static CharacterGroupMember characterMember(Character character, Group group) {
		CharacterGroupMember member = new CharacterGroupMember();
		member.getId().setCharacter(character);
		member.getId().setGroup(group);
		return member;
	}
}
