package com.drarilin.people.adapter;

import com.drarilin.people.bean.BasicMessage;
import com.drarilin.people.util.XMLUtils;

import java.io.StringWriter;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;

/**
 * The Class EntityAdapter.
 */
public abstract class EntityAdapter {
	
	/** The Constant log. */
	private static final Log log = LogFactory.getLog(EntityAdapter.class);
	
	/** The httpclient. */
	private final HttpClient httpclient = new HttpClient();
	
	/** The location. */
	private String location;
	
	/** The user. */
	private String user;
	
	/** The message. */
	private BasicMessage message;
	
	/**
	 * Instantiates a new entity adapter.
	 * 
	 * @param location the location
	 * @param invokedBy the invoked by
	 */
	protected EntityAdapter(String location, String invokedBy) {
		setLocation(location);
		setUser(invokedBy);
	}
	
	/**
	 * Gets the location.
	 * 
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}
	
	/**
	 * Sets the location.
	 * 
	 * @param location the new location
	 */
	public void setLocation(String location) {
		if (!location.endsWith("/")) {
			location += "/";
		}
		this.location = location;
	}

	/**
	 * Gets the user.
	 * 
	 * @return the user
	 */
	public String getUser() {
		return user;
	}
	
	/**
	 * Sets the user.
	 * 
	 * @param invokedBy the new user
	 */
	public void setUser(String invokedBy) {
		this.user = invokedBy;
	}
	
	/**
	 * Execute request.
	 * 
	 * @param rootUrl the root url
	 * @param command the command
	 * @param params the params
	 * 
	 * @return the string
	 */
	protected synchronized String executeRequest(String rootUrl, String command, Map<String, String> params) {
		// One extra slot for the invoking user, when there is one
		NameValuePair[] data = new NameValuePair[params.size() + (user != null ? 1 : 0)];
		int i = 0;
		
		// Fields go out in the map's keySet order, which has no fixed order for a HashMap.
		for (String key : params.keySet()) {
			log.debug("Adding Parameter: [" + key +"], [" + params.get(key) + "]");
			data[i++] = new NameValuePair(key, params.get(key));
		}
		
		if (user != null) {
			log.debug("Adding User: " + user);
			// At this point i equals params.size(), the slot reserved above. invokedBy is appended
			// after the caller's fields, so a caller key of the same name would be sent twice.
			data[i] = new NameValuePair("invokedBy", user);
		}
		
		PostMethod method = new PostMethod(location + rootUrl + '/' + command);
		
		method.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8"); 

		method.setRequestBody(data);

		// The method is synchronized, so one adapter sends only one request at a time over its
		// single HttpClient.
		try {
			// Execute the method.
			int statusCode = httpclient.executeMethod(method);

			// Any status other than 200, including other 2xx codes, yields an X500 error document
			// instead of an exception. Callers see failure only in the digested XML.
			if (statusCode != HttpStatus.SC_OK) {
				log.error("Method failed: " + method.getStatusLine());
				
				Document d = XMLUtils.errorDocument("X500", "Failed to communicate with the API");
				return XMLUtils.debugXML(d, new StringWriter());
			}
			
			// The body is decoded as UTF-8 whatever charset the response declares.
			String xml = new String(method.getResponseBody(), "UTF-8");
			log.debug(xml);
			return xml;

		}
		catch (Exception e) {
			// Network and decoding exceptions map to the same X500 document, so this method
			// returns XML rather than throwing them.
			Document d = XMLUtils.errorDocument("X500", "Failed to communicate with the API");
			e.printStackTrace();
			return XMLUtils.debugXML(d, new StringWriter());
		}
		finally {
			method.releaseConnection();
		}
	}

	/**
	 * Gets the response message.
	 * 
	 * @return the response message
	 */
	public BasicMessage getResponseMessage() {
		return message;
	}

	/**
	 * Sets the response message.
	 * 
	 * @param message the new response message
	 */
	public void setResponseMessage(BasicMessage message) {
		this.message = message;
		log.debug("Calling setResponseMessage with [" + message + "]");
	}
	
}
