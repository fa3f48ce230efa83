/*
 * Collects Character entities in the order they are added, together with one optional
 * ResponseMessage. getList returns the backing list itself, so anything a caller adds to it or
 * removes from it changes the sink's contents too.
 */
package com.drarilin.people.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CharacterDataSink implements Serializable
{
	private static final long serialVersionUID = 559260555025799414L;
	private static final Log log = LogFactory.getLog(CharacterDataSink.class);
	private List<com.drarilin.people.entity.Character> character = new ArrayList<com.drarilin.people.entity.Character>();
	private ResponseMessage message;

	public void addCharacter(final com.drarilin.people.entity.Character val)
	{
		// Only the fixed text is logged, not the character being added.
		log.debug("Adding person: ");
		character.add(val);
	}

	public ResponseMessage getMessage()
	{
		return message;
	}

	public void setMessage(final ResponseMessage val)
	{
		message = val;
	}

	public List<com.drarilin.people.entity.Character> getList()
	{
		return character;
	}
}
