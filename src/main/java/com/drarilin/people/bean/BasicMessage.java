package com.drarilin.people.bean;

import java.io.Serializable;

/**
 * The message the API answers with: the code of an error or the status of a response, its text
 * and, when the API names one, the id of the entity acted on.
 */
public class BasicMessage implements Serializable
{
	private static final long serialVersionUID = 2829347468327150311L;
	private String code;
	private String message;
	private Integer id;

	public String getCode()
	{
		return code;
	}

	public void setCode(final String val)
	{
		code = val;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(final String val)
	{
		message = val;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(final Integer val)
	{
		id = val;
	}
}
