package com.drarilin.people.adapter;

import com.drarilin.people.entity.Group;
import com.drarilin.people.xml.GroupDigester;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class GroupAdapter.
 */
public class GroupAdapter extends EntityAdapter implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 6044363193189985541L;

	/**
	 * Instantiates a new group adapter.
	 * 
	 * @param location the location
	 * @param invokedBy the invoked by
	 */
	protected GroupAdapter(String location, String invokedBy) {
		super(location, invokedBy);
	}

	/**
	 * Gets the group.
	 * 
	 * @param groupId the group id
	 * 
	 * @return the group
	 */
	public Group get(Integer groupId) {
		Map<String, String> params = Collections.emptyMap();
		// The id goes in the path as group/<id>. A null id requests group/null.
		return GroupDigester.getInstance().digestGroup(executeRequest("group", String.valueOf(groupId), params), this);
	}

	/**
	 * Search.
	 * 
	 * @param params the params
	 * 
	 * @return the list< group>
	 */
	public List<Group> search(Map<String, String> params) {
		// The caller's map is posted as is, plus invokedBy when a user is set.
		return GroupDigester.getInstance().digestCollection(executeRequest("group", "search", params), this);
	}

	/**
	 * Creates the.
	 * 
	 * @param params the params
	 * 
	 * @return the integer
	 */
	public Integer create(Map<String, String> params) {
		// The returned id is read by GroupDigester from the reply. On failure, the X500 error
		// document is what gets digested.
		return GroupDigester.getInstance().digestId(executeRequest("group", "create", params), this);
	}

	/**
	 * Update.
	 * 
	 * @param params the params
	 * 
	 * @return the integer
	 */
	public Integer update(Map<String, String> params) {
		return GroupDigester.getInstance().digestId(executeRequest("group", "update", params), this);
	}

	/**
	 * Delete.
	 * 
	 * @param groupId the group id
	 * 
	 * @return the integer
	 */
	public Integer delete(Integer groupId) {
		Map<String, String> params = new HashMap<String, String>();
		// The key sent is "groupId".
		params.put("groupId", String.valueOf(groupId));
		return GroupDigester.getInstance().digestId(executeRequest("group", "delete", params), this);
	}

	/**
	 * Adds the person.
	 * 
	 * @param params the params
	 * 
	 * @return the integer
	 */
	public Integer addPerson(Map<String, String> params) {
		// addPerson, updatePerson and removePerson forward the caller's map unchanged. Field names
		// must match what the server expects under group/person/..., and a caller "invokedBy"
		// entry is sent alongside the adapter's own.
		return GroupDigester.getInstance().digestId(executeRequest("group", "person/add", params), this);
	}

	/**
	 * Update person.
	 * 
	 * @param params the params
	 * 
	 * @return the integer
	 */
	public Integer updatePerson(Map<String, String> params) {
		return GroupDigester.getInstance().digestId(executeRequest("group", "person/update", params), this);
	}

	/**
	 * Removes the person.
	 * 
	 * @param params the params
	 * 
	 * @return the integer
	 */
	public Integer removePerson(Map<String, String> params) {
		return GroupDigester.getInstance().digestId(executeRequest("group", "person/remove", params), this);
	}
	
}
