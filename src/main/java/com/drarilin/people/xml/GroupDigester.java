package com.drarilin.people.xml;

import com.drarilin.people.adapter.EntityAdapter;
import com.drarilin.people.entity.Group;
import com.drarilin.people.entity.Tag;

import java.util.List;

/**
 * This class is used to convert the XML document containing Group details into a Group bean.
 *      
 */
public class GroupDigester extends EntityDigester<Group>
{
	/** Serial Version UID. */
	private static final long serialVersionUID = 8897955405163261196L;

	/** The MemberFactory. */
	private GroupMemberFactory memberFactory = new GroupMemberFactory();

	/**
	 * Sets up the unmarshalling for Groups.
	 * <p/>
	 * Each rule is added in a hierarchical order.
	 * 
	 * @param base the mapping for the XML to the bean.
	 */
	private void addGroupRules(String base)
	{
		// Registers Group rules under base ("group" or "groups/group"). addObjectCreate comes
		// first so the Group sits under every nested rule, and addSetRoot comes last so its end
		// fires before the Group is popped.
		addObjectCreate(base, Group.class);
		// The id attribute maps to restURI.
		addSetProperties(base, "id", "restURI");

		addBeanPropertySetter(base + "/name");
		// formed and split arrive as element text and are converted by parseFormed and parseSplit
		// on the Group.
		addCallMethod(base + "/formed", "parseFormed", 1);
		addCallParam(base + "/formed", 0);
		addCallMethod(base + "/split", "parseSplit", 1);
		addCallParam(base + "/split", 0);
		addBeanPropertySetter(base + "/biography");
		addBeanPropertySetter(base + "/location");
		addBeanPropertySetter(base + "/website");
		// Group-type tags go to addGroupTypeTag, keeping them apart from the ordinary tags under
		// tags/tag, which go to addTag.
		addGroupTypePattern(base + "/groupType/tag");
		addMemberPattern(base + "/members/member");
		addTagPattern(base + "/tags/tag");

		addCallMethod(base + "/lastModified", "parseModified", 1);
		addCallParam(base + "/lastModified", 0);
		addBeanPropertySetter(base + "/lastModifiedBy");

		addSetRoot(base, "addEntity");
	}

	/**
	 * Sets up the unmarshalling for Member types.
	 * 
	 * @param base the mapping for the XML to the bean.
	 */
	private void addMemberPattern(String base)
	{
		// The factory picks the member class from the member element's type attribute.
		addFactoryCreate(base, memberFactory);
		// person and character children share parseMember: the id attribute is argument 0 and the
		// nested name text is argument 1. Both go to the member object on top of the stack.
		addCallMethod(base + "/person", "parseMember", 2);
		addCallParam(base + "/person", 0, "id");
		addCallParam(base + "/person/name", 1);

		addCallMethod(base + "/character", "parseMember", 2);
		addCallParam(base + "/character", 0, "id");
		addCallParam(base + "/character/name", 1);

		addBeanPropertySetter(base + "/joined", "joinedDate");
		addBeanPropertySetter(base + "/left", "leftDate");
		// Tags inside a member attach to the member, not the Group, because addSetNext calls the
		// object just below the tag on the stack.
		addTagPattern(base + "/tags/tag");
		// Hands the finished member to the enclosing Group.
		addSetNext(base, "addMember");
	}

	/**
	 * Sets up the unmarshalling for a Tag.
	 * 
	 * @param base the mapping for the XML to the bean.
	 */
	private void addTagPattern(String base)
	{
		addObjectCreate(base, Tag.class);
		addSetProperties(base, "id", "restURI");
		addBeanPropertySetter(base + "/name");
		addSetNext(base, "addTag");
	}
	
	/**
	 * Sets up the unmarshalling for a Group Type Tag.
	 * 
	 * @param base the mapping for the XML to the bean.
	 */
	private void addGroupTypePattern(String base)
	{
		addObjectCreate(base, Tag.class);
		addSetProperties(base, "id", "restURI");
		addBeanPropertySetter(base + "/name");
		addSetNext(base, "addGroupTypeTag");
	}

	/**
	 * Gets an instance of GroupDigester.
	 * @return instance of GroupDigester.
	 */
	public static GroupDigester getInstance()
	{
		return new GroupDigester();
	}

	/**
	 * Digests a Group entity XML document.
	 * @param groupXML the Group XML document.
	 * @param adapter the EntityAdapter.
	 * @return Group entity.
	 */
	public Group digestGroup(String groupXML, final EntityAdapter adapter)
	{
		// Gives the factory this digester before any rules fire.
		this.memberFactory.setDigester(this);
		addGroupRules("group");
		digestXML(groupXML, adapter);
		
		if (sink.getList().size() > 0 )
			return sink.getList().get(0);
		
		return null;
	}

	/**
	 * Digests a group id.
	 * @param groupsXML the group id XML document.
	 * @param adapter the EntityAdapter.
	 * @return the id from the response message.
	 */
	public Integer digestId(String groupsXML, final EntityAdapter adapter)
	{
		// Only the error and response rules apply, so the id is read from the response element.
		digestXML(groupsXML, adapter);
		return sink.getMessage().getId();
	}

	/**
	 * Digests a collection of Group entities.
	 * @param groupsXML the group collection XML document.
	 * @param adapter the EntityAdapter.
	 * @return List of Group entities.
	 */
	public List<Group> digestCollection(String groupsXML, final EntityAdapter adapter)
	{
		addGroupRules("groups/group");
		digestXML(groupsXML, adapter);
		
		return sink.getList();
	}
}
