package com.drarilin.people.xml;

import com.drarilin.people.adapter.EntityAdapter;
import com.drarilin.people.entity.Tag;

import java.util.List;

/**
 * Tag digester.
 * 
 *      
 */
public class TagDigester
	extends EntityDigester<Tag>
{
	 /** Serial Version UID. */
	private static final long serialVersionUID = 2218362808019583101L;

	/**
	 * Sets up the unmarshalling for Tags.
	 * <p/>
	 * Each rule is added in a hierarchical order.
	 * 
	 * @param base the mapping for the XML to the bean.
	 */
	private void addTagRules(String base)
	{
		// Registers Tag rules under base: "tag" reads one root element, "tags/tag" reads each
		// child of a tags root. Each call adds more rules to this instance.
		addObjectCreate(base, Tag.class);
		addSetProperties(base, "id", "restURI");
		addBeanPropertySetter(base + "/name");
		// The definition element fills the description property.
		addBeanPropertySetter(base + "/definition", "description");
		addCallMethod(base + "/lastModified", "parseModified", 1);
		addCallParam(base + "/lastModified", 0);
		addBeanPropertySetter(base + "/lastModifiedBy");

		// Registered after addObjectCreate, so the Tag is still on the stack when the sink's
		// addEntity receives it.
		addSetRoot(base, "addEntity");
	}

	/**
	 * Gets an instance of TagDigester.
	 * @return instance of TagDigester.
	 */
	public static TagDigester getInstance()
	{
		return new TagDigester();
	}


	/**
	 * Digests a Tag entity XML document.
	 * @param tagXML the Tag entity XML document.
	 * @param adapter the EntityAdapter.
	 * @return a Tag entity.
	 */
	public Tag digestTag(String tagXML, final EntityAdapter adapter)
	{
		addTagRules("tag");
		digestXML(tagXML, adapter);
		
		// Null when no matching tag element was read or parsing failed.
		if (sink.getList().size() > 0 )
			return sink.getList().get(0);
		
		return null;
	}

	/**
	 * Digests a tagId.
	 * @param tagIdDocument the tag entity id document.
	 * @param adapter the EntityAdapter.
	 */
	public Integer digestId(String tagIdDocument, final EntityAdapter adapter)
	{
		// Only the error and response rules apply, so the id comes from the response element.
		digestXML(tagIdDocument, adapter);
		return sink.getMessage().getId();
	}
	

	/**
	 * Digests a Collection of Tags.
	 * @param tagsXML the Tag collection entity XML document.
	 * @param adapter the EntityAdapter.
	 * @return List of Tag entities.
	 */
	public List<Tag> digestCollection(String tagsXML, final EntityAdapter adapter)
	{
		addTagRules("tags/tag");
		digestXML(tagsXML, adapter);

		return sink.getList();
	}
}
