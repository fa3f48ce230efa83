/*
 * Shared contract for name entries: a name plus a type label, normally one of the constants below.
 */
package com.drarilin.people.entity;

import javax.persistence.Transient;

public interface NameType {

	public static final String DEFAULT = "Default";
	public static final String BIRTH = "Birth";
	public static final String ALIAS = "Alias";

	public @Transient String getName();

	public void setNameType(String nameType);

	public String getNameType();

}
