package com.drarilin.people.adapter;

import com.drarilin.people.entity.Group;
import com.drarilin.people.entity.Tag;
import com.drarilin.people.xml.CharacterDigester;
import com.drarilin.people.xml.GroupDigester;
import com.drarilin.people.xml.TagDigester;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class CharacterAdapter.
 */
public class CharacterAdapter extends EntityAdapter {

	/**
	 * Instantiates a new character adapter.
	 * 
	 * @param location the location
	 */
	protected CharacterAdapter(String location, String invokedBy) {
		super(location, invokedBy);
	}

	/**
	 * Gets the character.
	 * 
	 * @param characterId the character id
	 * 
	 * @return the character
	 */
	public com.drarilin.people.entity.Character get(Integer characterId) {
		Map<String, String> params = Collections.emptyMap();
		// The id goes in the URL path as character/<id>. A null id becomes the text "null" through
		// String.valueOf, so the request is for character/null and no exception is thrown.
		return CharacterDigester.getInstance().digestCharacter(executeRequest("character", String.valueOf(characterId), params), this);
	}

	/**
	 * Creates the.
	 * 
	 * @param params the params
	 * 
	 * @return the integer
	 */
	public Integer create(Map<String, String> params) {
		// The returned id is whatever CharacterDigester reads from the reply. If communication
		// fails, it reads the X500 error document that executeRequest returns, because no
		// exception is raised.
		return CharacterDigester.getInstance().digestId(executeRequest("character", "create", params), this);
	}

	/**
	 * Update.
	 * 
	 * @param params the params
	 * 
	 * @return the integer
	 */
	public Integer update(Map<String, String> params) {
		return CharacterDigester.getInstance().digestId(executeRequest("character", "update", params), this);
	}

	/**
	 * Delete.
	 * 
	 * @param characterId the character id
	 * 
	 * @return the integer
	 */
	public Integer delete(Integer characterId) {
		// The id is sent as a form field, not in the path. Keys reach the server exactly as
		// written here.
		Map<String, String> params = Collections.singletonMap("characterId", String.valueOf(characterId));
		return CharacterDigester.getInstance().digestId(executeRequest("character", "delete", params), this);
	}

	/**
	 * Search.
	 * 
	 * @param params the params
	 * 
	 * @return the list< character>
	 */
	public List<com.drarilin.people.entity.Character> search(Map<String, String> params) {
		return CharacterDigester.getInstance().digestCollection(executeRequest("character", "search", params), this);
	}

	/**
	 * Gets the groups.
	 * 
	 * @param characterId the character id
	 * 
	 * @return the groups
	 */
	public List<Group> getGroups(Integer characterId) {
		// The reply lists groups, so it is parsed with GroupDigester rather than
		// CharacterDigester.
		Map<String, String> params = Collections.singletonMap("characterid", String.valueOf(characterId));
		return GroupDigester.getInstance().digestCollection(executeRequest("character", "groups", params), this);
	}

	/**
	 * Gets the tags.
	 * 
	 * @param characterId the character id
	 * 
	 * @return the tags
	 */
	public List<Tag> getTags(Integer characterId) {
		Map<String, String> params = Collections.singletonMap("characterid", String.valueOf(characterId));
		return TagDigester.getInstance().digestCollection(executeRequest("character", "tags", params), this);
	}

	/**
	 * Adds the tags.
	 * 
	 * @param characterId the character id
	 * @param tagIdCSV the tag id csv
	 * 
	 * @return the integer
	 */
	public Integer addTags(Integer characterId, String tagIdCSV) {
		// A HashMap is used because two entries are needed and singletonMap holds only one. The
		// CSV is passed on unchanged as a single "tagnames" value.
		Map<String, String> params = new HashMap<String, String>();
		params.put("characterid", String.valueOf(characterId));
		params.put("tagnames", tagIdCSV);
		return CharacterDigester.getInstance().digestId(executeRequest("character", "tags/add", params), this);
	}

	/**
	 * Removes the tags.
	 * 
	 * @param characterId the character id
	 * @param tagIdCSV the tag id csv
	 * 
	 * @return the integer
	 */
	public Integer removeTags(Integer characterId, String tagIdCSV) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("characterid", String.valueOf(characterId));
		params.put("tagnames", tagIdCSV);
		return CharacterDigester.getInstance().digestId(executeRequest("character", "tags/remove", params), this);
	}
}
