package com.drarilin.people.adapter;

import com.drarilin.people.entity.Group;
import com.drarilin.people.entity.Person;
import com.drarilin.people.entity.Tag;
import com.drarilin.people.xml.CharacterDigester;
import com.drarilin.people.xml.GroupDigester;
import com.drarilin.people.xml.PersonDigester;
import com.drarilin.people.xml.TagDigester;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class PersonAdapter.
 */
public class PersonAdapter extends EntityAdapter {

	/**
	 * Instantiates a new person adapter.
	 * 
	 * @param location the location
	 * @param invokedBy the invoked by
	 */
	protected PersonAdapter(String location, String invokedBy) {
		super(location, invokedBy);
	}
	
	/**
	 * Gets the person.
	 * 
	 * @param personId the person id
	 * 
	 * @return the person
	 */
	public Person get(Integer personId) {
		Map<String,String> params = Collections.emptyMap();
		// The id goes in the path as person/<id>. A null id becomes "null" through String.valueOf
		// and requests person/null.
		return PersonDigester.getInstance().digestPerson(executeRequest("person", String.valueOf(personId), params), this);
	}
	
	/**
	 * Creates the.
	 * 
	 * @param params the params
	 * 
	 * @return the int
	 */
	public Integer create(Map<String, String> params) {
		// create and update return the id that PersonDigester reads from the reply. A
		// communication failure shows up only as the X500 document, not as an exception.
		return PersonDigester.getInstance().digestId(executeRequest("person", "create", params), this);
	}
	
	/**
	 * Update.
	 * 
	 * @param params the params
	 * 
	 * @return the int
	 */
	public Integer update(Map<String, String> params) {
		return PersonDigester.getInstance().digestId(executeRequest("person", "update", params), this);
	}
	
	/**
	 * Delete.
	 * 
	 * @param personId the person id
	 * 
	 * @return the int
	 */
	public Integer delete(Integer personId) {
		// For delete the id travels as the "personId" form field, not in the path.
		Map<String,String> params = Collections.singletonMap("personId", String.valueOf(personId));
		return PersonDigester.getInstance().digestId(executeRequest("person", "delete", params), this);
	}
	
	/**
	 * Search.
	 * 
	 * @param params the params
	 * 
	 * @return the list< person>
	 */
	public List<Person> search(Map<String, String> params) {
		return PersonDigester.getInstance().digestCollection(executeRequest("person", "search", params), this);
	}
	
	/**
	 * Gets the groups.
	 * 
	 * @param personId the person id
	 * 
	 * @return the groups
	 */
	public List<Group> getGroups(Integer personId) {
		Map<String,String> params = Collections.singletonMap("personId", String.valueOf(personId));
		// The reply lists groups, so GroupDigester parses it even though the request goes to
		// person/groups.
		return GroupDigester.getInstance().digestCollection(executeRequest("person", "groups", params), this);
	}
	
	/**
	 * Gets the tags.
	 * 
	 * @param personId the person id
	 * 
	 * @return the tags
	 */
	public List<Tag> getTags(Integer personId) {
		Map<String,String> params = Collections.singletonMap("personId", String.valueOf(personId));
		// The reply lists tags and is parsed with TagDigester.
		return TagDigester.getInstance().digestCollection(executeRequest("person", "tags", params), this);
	}
	
	/**
	 * Adds the tags.
	 * 
	 * @param personId the person id
	 * @param tagIdCSV the tag id csv
	 * 
	 * @return the int
	 */
	public Integer addTags(Integer personId, String tagIdCSV) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("personId", String.valueOf(personId));
		// Tag ids go under "tagIds" as one CSV value, for example "3,7,12", sent unchanged.
		params.put("tagIds", tagIdCSV);
		return PersonDigester.getInstance().digestId(executeRequest("person", "tags/add", params), this);
	}
	
	/**
	 * Removes the tags.
	 * 
	 * @param personId the person id
	 * @param tagIdCSV the tag id csv
	 * 
	 * @return the int
	 */
	public Integer removeTags(Integer personId, String tagIdCSV) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("personId", String.valueOf(personId));
		params.put("tagIds", tagIdCSV);
		return PersonDigester.getInstance().digestId(executeRequest("person", "tags/remove", params), this);
	}
	
	/**
	 * Gets the characters.
	 * 
	 * @param personId the person id
	 * 
	 * @return the characters
	 */
	public List<com.drarilin.people.entity.Character> getCharacters(Integer personId) {
		Map<String,String> params = Collections.singletonMap("personId", String.valueOf(personId));
		// The reply lists characters, so CharacterDigester parses it.
		return CharacterDigester.getInstance().digestCollection(executeRequest("person", "characters", params), this);
	}
	
	/**
	 * Adds the characters.
	 * 
	 * @param personId the person id
	 * @param characterIdCSV the character id csv
	 * 
	 * @return the integer
	 */
	public Integer addCharacters(Integer personId, String characterIdCSV) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("personId", String.valueOf(personId));
		// The whole CSV of character ids is sent as one "characterId" value, unchanged.
		params.put("characterId", characterIdCSV);
		return PersonDigester.getInstance().digestId(executeRequest("person", "characters/add", params), this);
	}
	
	/**
	 * Removes the characters.
	 * 
	 * @param personId the person id
	 * @param characterIdCSV the character id csv
	 * 
	 * @return the integer
	 */
	public Integer removeCharacters(Integer personId, String characterIdCSV) {
		Map<String,String> params = new HashMap<String, String>();
		params.put("personId", String.valueOf(personId));
		params.put("characterId", characterIdCSV);
		return PersonDigester.getInstance().digestId(executeRequest("person", "characters/remove", params), this);
	}
	
}
