/*
 * A BasicMessage subtype that adds no fields besides its serialization id.
 */
package com.drarilin.people.bean;

import java.io.Serializable;

public class ErrorMessage extends BasicMessage implements Serializable
{
	private static final long serialVersionUID = -4658795298849670979L;
}
