package com.drarilin.people.adapter;

import com.drarilin.people.entity.Tag;
import com.drarilin.people.xml.TagDigester;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class TagAdapter.
 */
public class TagAdapter extends EntityAdapter implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -1428554785721297304L;
	
	/** The Constant log. */
	private static final Log log = LogFactory.getLog(TagAdapter.class);

	/**
	 * Instantiates a new tag adapter.
	 * 
	 * @param location the location
	 * @param invokedBy the invoked by
	 */
	protected TagAdapter(String location, String invokedBy) {
		super(location, invokedBy);
	}

	/**
	 * Gets the tag.
	 * 
	 * @param tagId the tag id
	 * 
	 * @return the tag
	 */
	public Tag get(Integer tagId) {
		Map<String,String> params = Collections.emptyMap();
		return TagDigester.getInstance().digestTag(executeRequest("tag", String.valueOf(tagId), params), this);
	}
	
	/**
	 * Creates the.
	 * 
	 * @param params the params
	 * 
	 * @return the integer
	 */
	public Integer create(Map<String, String> params) {
		return TagDigester.getInstance().digestId(executeRequest("tag", "create", params), this);
	}
	
	/**
	 * Update.
	 * 
	 * @param params the params
	 * 
	 * @return the integer
	 */
	public Integer update(Map<String, String> params) {
		return TagDigester.getInstance().digestId(executeRequest("tag", "update", params), this);
	}
	
	/**
	 * Delete.
	 * 
	 * @param tagId the tag id
	 * 
	 * @return the integer
	 */
	public Integer delete(Integer tagId) {
		// tagId.toString() throws NullPointerException for a null id, whereas the String.valueOf
		// calls elsewhere would send "null".
		Map<String,String> params = Collections.singletonMap("tagId", tagId.toString());
		return TagDigester.getInstance().digestId(executeRequest("tag", "delete", params), this);
	}
	
	/**
	 * Search.
	 * 
	 * @param params the params
	 * 
	 * @return the list< tag>
	 */
	public List<Tag> search(Map<String, String> params) {
		return TagDigester.getInstance().digestCollection(executeRequest("tag", "search", params), this);
	}
	
	/**
	 * Find or create tag.
	 * 
	 * @param name the name
	 * 
	 * @return the tag
	 */
	public Tag findOrCreateTag(String name) {
		// The name must not be null. Trimming makes "  news " and "news" look up and create the
		// same tag.
		name = name.trim();
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("name", name);
		// The first search asks for exact name matches only.
		params.put("exact", Boolean.TRUE.toString());
		
		List<Tag> tags = search(params);
		if (tags.isEmpty()) {
			// "exact" is dropped so create receives only the name. The new tag is then fetched by
			// its returned id, which takes two more requests.
			params.remove("exact");
			return get(create(params));
		} 
		else {
			// When several tags match, the first one in the returned list is used.
			Tag tag = tags.get(0);
			log.info("Found tag is [" + tag.getId() + "] - [" + tag.getName() + "]");
			return tag;
		}
	}
}
