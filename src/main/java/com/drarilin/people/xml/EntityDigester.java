package com.drarilin.people.xml;

import com.drarilin.people.adapter.EntityAdapter;
import com.drarilin.people.bean.BasicDataSink;
import com.drarilin.people.bean.ErrorMessage;
import com.drarilin.people.bean.ResponseMessage;

import java.io.Serializable;
import java.io.StringReader;

import org.apache.commons.digester.Digester;

/**
 * Handles conversion of the XML.
 *  
 *
 * @param <T> the content bean type.
 */
public class EntityDigester<T> extends Digester
	implements Serializable
{
	/** Serial Version UID. */
	private static final long serialVersionUID = 6404001949022243523L;

	/** The Sink. */
	protected BasicDataSink<T> sink;

	/**
	 * Creates the digester with an empty sink.
	 */
	public EntityDigester()
	{
		super();
		// Each instance owns one sink. The subclasses' getInstance always returns a new digester,
		// so each starts with an empty sink.
		sink = new BasicDataSink<T>();
	}

	/**
	 * Error parser.
	 */
	protected void addErrorRules()
	{
		String base = "error";

		addObjectCreate(base, ErrorMessage.class);
		addSetProperties(base, "code", "code");
		addBeanPropertySetter(base + "/message", "message");
		addSetRoot(base, "setMessage");
	}

	/**
	 * Status parser.
	 */
	protected void addStatusRules()
	{
		String base = "response";

		addObjectCreate(base, ResponseMessage.class);
		addSetProperties(base, "status", "code");
		addBeanPropertySetter(base + "/message", "message");
		addBeanPropertySetter(base + "/id", "id");
		addSetRoot(base, "setMessage");
	}

	/**
	 * Parses the passed XML and hands the resulting message to the adapter.
	 *
	 * @param xmlData the XML document.
	 * @param adapter the Entity Adapter.
	 */
	public void digestXML(String xmlData, final EntityAdapter adapter)
	{
		addErrorRules();
		addStatusRules();

		// The sink must be the first object pushed so it becomes the root that addSetRoot rules
		// call setMessage and addEntity on.
		push(sink);

		// Do not resolve external entities.
		try
		{
			// Features must be set before parse creates the parser. If they are rejected, the
			// failure is only logged and parsing still goes ahead.
			setFeature("http://xml.org/sax/features/external-general-entities", false);
			setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch (Exception e)
		{
			log.warn("Could not disable external entities", e);
		}

		try
		{
			parse(new StringReader(xmlData));
		}
		catch (Exception e)
		{
			// Parse errors are logged, not thrown. The adapter below still receives whatever
			// message the sink holds.
			log.fatal("Failed to parse XML", e);
		}

		adapter.setResponseMessage(sink.getMessage());
	}
}
