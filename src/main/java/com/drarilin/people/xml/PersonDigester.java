package com.drarilin.people.xml;

import com.drarilin.people.adapter.EntityAdapter;
import com.drarilin.people.entity.Person;
import com.drarilin.people.entity.Tag;

import java.util.List;

/**
 * Person digester.
 */
public class PersonDigester
	extends EntityDigester<Person>
{
	/** Serial Version UID. */
	private static final long serialVersionUID = -1223682383083920749L;

	/** 
	 * Private constructor; use getInstance().
	 */
	private PersonDigester()
	{
		super();
	}
	
	/**
	 * Registers the Person rules under base: "person" reads a single root element,
	 * "persons/person" reads each child of a persons root. Each call adds more rules to this
	 * instance.
	 */
	private void addPersonRules(String base)
	{
		//
		// Do all the basic stuff.
		//
		addObjectCreate(base, Person.class);
		// The id attribute is stored in restURI, not in a property named id.
		addSetProperties(base, "id", "restURI");
		addBeanPropertySetter(base + "/name");
		addBeanPropertySetter(base + "/role");
		addBeanPropertySetter(base + "/biography");
		addBeanPropertySetter(base + "/gender");
		addBeanPropertySetter(base + "/plob");

		addCallMethod(base + "/dob", "parseDOB", 1);
		addCallParam(base + "/dob", 0);
		
		addCallMethod(base + "/dod", "parseDOD", 1);
		addCallParam(base + "/dod", 0);
		
		String nExp = base + "/names/defaultName";
	    // Six arguments: five name parts from child elements and, last, the matched path, e.g.
	    // "persons/person/names/birthName". The path lets buildNameType tell default, birth and
	    // alias names apart.
	    addCallMethod(nExp, "buildNameType", 6);
	    addCallParam(nExp + "/prefix", 0);
	    addCallParam(nExp + "/givenName", 1);
	    addCallParam(nExp + "/middleNames", 2);
	    addCallParam(nExp + "/familyName", 3);
	    addCallParam(nExp + "/suffix", 4);
	    // Must follow addCallMethod on the same pattern so the parameter slots exist when the path
	    // is recorded.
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
	    
	    // Each tag is passed to addTag on the Person, which is its parent on the stack.
	    addTagPattern(base + "/tags/tag");
	    
		addCallMethod(base + "/lastModified", "parseModified", 1);
		addCallParam(base + "/lastModified", 0);
		addBeanPropertySetter(base + "/lastModifiedBy");
		// Registered after addObjectCreate. End rules fire in reverse order, so the Person is
		// still on the stack for addEntity.
		addSetRoot(base, "addEntity");
	}
	
	
	/**
	 * Sets up the unmarshalling for a Tag.
	 * 
	 * @param base the mapping for the XML to the bean.
	 */
	private void addTagPattern(String base)
	{
		addObjectCreate(base, Tag.class);
		addSetProperties(base, "id", "restURI");
		addBeanPropertySetter(base + "/name");
		addSetNext(base, "addTag");
	}

	/**
	 * Gets an instance of Person Digester.
	 * @return instance of Person Digester.
	 */
	public static PersonDigester getInstance()
	{
		return new PersonDigester();
	}

	/**
	 * Digests a Person entity XML document.
	 * @param personXML the Person XML document.
	 * @param adapter the EntityAdapter.
	 * @return Person entity.
	 */
	public Person digestPerson(String personXML, final EntityAdapter adapter)
	{
		addPersonRules("person");
		digestXML(personXML, adapter);
		
		// Null when no matching person element was read or parsing failed.
		if (sink.getList().size() > 0 )
			return sink.getList().get(0);
		
		return null;
	}

	/**
	 * Digests a person id.
	 * @param personXML the Person XML document.
	 * @param adapter the EntityAdapter.
	 * @return the id from the response message.
	 */
	public Integer digestId(String personXML, final EntityAdapter adapter)
	{
		// Only the error and response rules apply, so the id is read from the response element.
		digestXML(personXML, adapter);
		return sink.getMessage().getId();
	}
	
	/**
	 * Digests a collection of Person entities XML document.
	 * @param personsXML the person entity XML document.
	 * @param adapter the EntityAdapter.
	 * @return List of Person entities.
	 */
	public List<Person> digestCollection(String personsXML, final EntityAdapter adapter)
	{
		addPersonRules("persons/person");
		digestXML(personsXML, adapter);
		
		return sink.getList();
	}
}
