/*
 * A BasicMessage subtype that adds no fields besides its serialization id.
 */
package com.drarilin.people.bean;

import java.io.Serializable;

public class ResponseMessage extends BasicMessage implements Serializable
{
	private static final long serialVersionUID = -6721305500138392058L;
}
