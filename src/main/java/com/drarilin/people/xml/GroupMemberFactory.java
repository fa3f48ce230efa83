package com.drarilin.people.xml;

import com.drarilin.people.entity.CharacterGroupMember;
import com.drarilin.people.entity.PersonGroupMember;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.ObjectCreationFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

/**
 * Object Factory used to work out whether we are 
 * dealing with a Person or a Character.
 * 
 *      
 */

public class GroupMemberFactory implements ObjectCreationFactory
{
	/** Digester. */
	private Digester digester;
	
	/** Logger. */
	private static final Log log = LogFactory.getLog(GroupMemberFactory.class);
	
	/**
	 * Get a Group Member based on the XML attributes.
	 */
	public Object createObject(Attributes attributes) throws Exception
	{
		// Returns null after logging an error when the element has no attributes or its
		// unnamespaced type attribute is neither "person" nor "character". The match is
		// case-sensitive.
		if (attributes.getLength() > 0)
		{
			if ("person".equals(attributes.getValue("", "type")))
			{
				log.debug("Creating Person Group Member");
				// A new instance for every member element.
				return PersonGroupMember.class.newInstance();
			}
			else if ("character".equals(attributes.getValue("", "type")))
			{
				log.debug("Creating Character Group Member");
				return CharacterGroupMember.class.newInstance();
			}
		}

		log.error("Unknown Member type");

		return null;
	}

	public Digester getDigester()
	{
		return digester;
	}

	public void setDigester(Digester digester)
	{
		this.digester = digester;
	}
}
