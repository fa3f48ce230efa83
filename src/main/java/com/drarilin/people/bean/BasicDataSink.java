/*
 * Collects entities of type T in a list, in the order they are added, alongside one optional
 * message; getList hands back the sink's own list rather than a copy.
 */
package com.drarilin.people.bean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class BasicDataSink<T>
{
	protected static final Log log = LogFactory.getLog(BasicDataSink.class);
	protected List<T> list = new ArrayList<T>();
	protected BasicMessage message;

	public void addEntity(final T val)
	{
		log.debug("Adding entity: " + val);
		list.add(val);
	}

	public List<T> getList()
	{
		return list;
	}

	public BasicMessage getMessage()
	{
		return message;
	}

	public void setMessage(final BasicMessage message)
	{
		this.message = message;
	}
}
