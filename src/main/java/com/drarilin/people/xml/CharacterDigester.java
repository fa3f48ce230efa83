package com.drarilin.people.xml;

import com.drarilin.people.adapter.EntityAdapter;
import com.drarilin.people.entity.Character;

import java.io.Serializable;
import java.util.List;

/**
 * Character digester.
 */
public class CharacterDigester
	extends EntityDigester<Character> implements Serializable
{
	/** Serial Version UID. */
	private static final long serialVersionUID = -2614929477312415290L;

	/** 
	 * Private constructor; use getInstance().
	 */
	private CharacterDigester()
	{
		super();
	}
	
	/**
	 * Registers the Character rules under base: "character" reads a single root element,
	 * "characters/character" reads each child of a characters root. Each call adds more rules to
	 * this instance.
	 */
	private void addCharacterRules(String base)
	{
		//
		// Do all the basic stuff.
		//
		addObjectCreate(base, Character.class);
		// The id attribute is stored in the restURI property, not in a property named id.
		addSetProperties(base, "id", "restURI");
		addBeanPropertySetter(base + "/name");
		addBeanPropertySetter(base + "/biography");
		addBeanPropertySetter(base + "/gender");
		addBeanPropertySetter(base + "/plob");

		addCallMethod(base + "/dob", "parseDOB", 1);
		addCallParam(base + "/dob", 0);
		
		addCallMethod(base + "/dod", "parseDOD", 1);
		addCallParam(base + "/dod", 0);
		
		String nExp = base + "/names/defaultName";
	    // Six arguments: five name parts from child elements and, last, the matched path, e.g.
	    // "characters/character/names/aliasName". The path is how buildNameType tells default,
	    // birth and alias names apart.
	    addCallMethod(nExp, "buildNameType", 6);
	    addCallParam(nExp + "/prefix", 0);
	    addCallParam(nExp + "/givenName", 1);
	    addCallParam(nExp + "/middleNames", 2);
	    addCallParam(nExp + "/familyName", 3);
	    addCallParam(nExp + "/suffix", 4);
	    // Must follow addCallMethod on the same pattern, so the call's parameter slots already
	    // exist when the path is recorded.
	    addCallParamPath(nExp, 5);
	    
	    nExp = base + "/names/birthName";
	    addCallMethod(nExp, "buildNameType", 6);
	    addCallParam(nExp + "/prefix", 0);
	    addCallParam(nExp + "/givenName", 1);
	    addCallParam(nExp + "/middleNames", 2);
	    addCallParam(nExp + "/familyName", 3);
	    addCallParam(nExp + "/suffix", 4);
	    addCallParamPath(nExp, 5);
	    
	    nExp = base + "/names/aliasName";
	    addCallMethod(nExp, "buildNameType", 6);
	    addCallParam(nExp + "/prefix", 0);
	    addCallParam(nExp + "/givenName", 1);
	    addCallParam(nExp + "/middleNames", 2);
	    addCallParam(nExp + "/familyName", 3);
	    addCallParam(nExp + "/suffix", 4);
	    addCallParamPath(nExp, 5);
	    
		addCallMethod(base + "/lastModified", "parseModified", 1);
		addCallParam(base + "/lastModified", 0);
		addBeanPropertySetter(base + "/lastModifiedBy");
		
		// Registered after addObjectCreate on the same pattern. End rules fire in reverse order,
		// so the Character is still on the stack when the sink's addEntity receives it.
		addSetRoot(base, "addEntity");
		
		
	}

	/**
	 * Gets an instance of Character Digester.
	 * @return instance of Character Digester.
	 */
	public static CharacterDigester getInstance()
	{
		return new CharacterDigester();
	}

	/**
	 * Digests a Character entity XML document.
	 * @param characterXML the Character XML document.
	 * @param adapter the EntityAdapter.
	 * @return Character entity.
	 */
	public Character digestCharacter(String characterXML, final EntityAdapter adapter)
	{
		addCharacterRules("character");
		digestXML(characterXML, adapter);

		// Null when the document held no matching character element or failed to parse.
		if (sink.getList().size() > 0 )
			return sink.getList().get(0);
		
		return null;
	}

	/**
	 * Digests a character id.
	 * @param characterXML the Character XML document.
	 * @param adapter the EntityAdapter.
	 * @return the id from the response message.
	 */
	public Integer digestId(String characterXML, final EntityAdapter adapter)
	{
		// Only the error and response rules apply here, so the id comes from the response element
		// and entity elements are ignored.
		digestXML(characterXML, adapter);
		log.debug(sink.getMessage().getId());
		return sink.getMessage().getId();
	}
	
	/**
	 * Digests a collection of Character entities XML document.
	 * @param charactersXML the Character entity XML document.
	 * @param adapter the EntityAdapter.
	 * @return List of Character entities.
	 */
	public List<Character> digestCollection(String charactersXML, final EntityAdapter adapter)
	{
		addCharacterRules("characters/character");
		digestXML(charactersXML, adapter);

		return sink.getList();
	}
}
