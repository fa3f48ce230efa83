package com.drarilin.people.adapter;

/**
 * The Class AdapterFactory.
 */
public class AdapterFactory {

	/**
	 * Gets the person adapter.
	 * 
	 * @param location the location
	 * @param invokedBy the invoked by
	 * 
	 * @return the person adapter
	 */
	public static PersonAdapter getPersonAdapter(String location, String invokedBy) {
		// Every call builds a new adapter with its own HttpClient and response message. The
		// adapter constructors are protected, so code outside this package and its subclasses has
		// to obtain adapters here.
		return new PersonAdapter(location, invokedBy);
	}

	/**
	 * Gets the character adapter.
	 * 
	 * @param location the location
	 * @param invokedBy the invoked by
	 * 
	 * @return the character adapter
	 */
	public static CharacterAdapter getCharacterAdapter(String location, String invokedBy) {
		return new CharacterAdapter(location, invokedBy);
	}

	/**
	 * Gets the group adapter.
	 * 
	 * @param location the location
	 * @param invokedBy the invoked by
	 * 
	 * @return the group adapter
	 */
	public static GroupAdapter getGroupAdapter(String location, String invokedBy) {
		return new GroupAdapter(location, invokedBy);
	}

	/**
	 * Gets the tag adapter.
	 * 
	 * @param location the location
	 * @param invokedBy the invoked by
	 * 
	 * @return the tag adapter
	 */
	public static TagAdapter getTagAdapter(String location, String invokedBy) {
		return new TagAdapter(location, invokedBy);
	}

}
