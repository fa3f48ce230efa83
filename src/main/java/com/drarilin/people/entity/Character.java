/*
 * Persisted character record mapped to the character table, with lazily loaded name entries, cast
 * persons, group memberships and tags. Its names are CharacterNameType entries of three kinds:
 * DEFAULT, BIRTH and ALIAS. setDefaultName and setBirthName replace any existing entry of the same
 * kind through addUniqueNameType, while setAliasName adds without replacing. buildNameType sorts
 * parsed name parts into one of these kinds by the ending of a namespace string. encodeElement
 * writes the whole record into a DOM element, and parseDOB and parseDOD fill the dates from text
 * through CalendarUtils.
 */
package com.drarilin.people.entity;

import com.drarilin.people.util.CalendarUtils;
import com.drarilin.people.util.StringUtils;
import com.drarilin.people.util.XMLUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Entity
@Table(name = "`character`")
public class Character extends TaggedRestObject implements Serializable
{
	private static final long serialVersionUID = -7797771681835443083L;
	private String name;
	private Date dob;
	private Date dod;
	private String plob;
	private String gender;
	private String biography;
	/**
	 * Every collection starts empty rather than null, so a new Character can be iterated and added
	 * to at once.
	 */
	private Set<Tag> tags = new HashSet<Tag>(0);
	private Set<CharacterNameType> characterNames = new HashSet<CharacterNameType>(0);
	private Set<Person> persons = new HashSet<Person>(0);
	private Set<CharacterGroupMember> characterGroupMembers = new HashSet<CharacterGroupMember>(0);

	/**
	 * JPA needs a no-argument constructor to instantiate entities.
	 */
	public Character()
	{
	}

	public Character(final String name)
	{
		this.name = name;
	}

	/**
	 * The required name column mirrors the full text of the default name entry, because
	 * setDefaultName copies it here.
	 */
	@Override
	@Column(name = "name", nullable = false)
	public String getName()
	{
		return name;
	}

	@Override
	public void setName(final String val)
	{
		name = val;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "dod", length = 0)
	public Date getDod()
	{
		return dod;
	}

	public void setDod(final Date val)
	{
		dod = val;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "dob", length = 0)
	public Date getDob()
	{
		return dob;
	}

	public void setDob(final Date val)
	{
		dob = val;
	}

	@Column(name = "plob", length = 80)
	public String getPlob()
	{
		return plob;
	}

	public void setPlob(final String val)
	{
		plob = val;
	}

	@Column(name = "gender", length = 6)
	public String getGender()
	{
		return gender;
	}

	public void setGender(final String val)
	{
		gender = val;
	}

	@Column(name = "biography", length = 65535)
	public String getBiography()
	{
		return biography;
	}

	public void setBiography(final String val)
	{
		biography = val;
	}

	/**
	 * With cascade ALL, saving the character also saves new name entries, and DELETE_ORPHAN
	 * deletes the row of any entry removed from this set when the session is flushed.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "character", cascade = { CascadeType.ALL })
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<CharacterNameType> getCharacterNames()
	{
		return characterNames;
	}

	public void setCharacterNames(final Set<CharacterNameType> val)
	{
		characterNames = val;
	}

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "casting", joinColumns = @JoinColumn(name = "character_id", nullable = false, updatable = false), inverseJoinColumns = @JoinColumn(name = "person_id", nullable = false, updatable = false))
	public Set<Person> getPersons()
	{
		return persons;
	}

	public void setPersons(final Set<Person> val)
	{
		persons = val;
	}

	/**
	 * mappedBy makes CharacterGroupMember's embedded id the owning side, so changes made only to
	 * this set are not written to the database.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "id.character")
	public Set<CharacterGroupMember> getCharacterGroupMembers()
	{
		return characterGroupMembers;
	}

	public void setCharacterGroupMembers(final Set<CharacterGroupMember> val)
	{
		characterGroupMembers = val;
	}

	@Override
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "character_tag", joinColumns = @JoinColumn(name = "character_id", nullable = false, updatable = false), inverseJoinColumns = @JoinColumn(name = "tag_id", nullable = false, updatable = false))
	public Set<Tag> getTags()
	{
		return tags;
	}

	@Override
	public void setTags(Set<Tag> val)
	{
		this.tags = val;
	}

	/**
	 * Equality rests on the id alone. Two characters with id 5 are equal whatever their names, and
	 * two unsaved characters, both with a null id, are also equal.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (other != null && other instanceof Character)
		{
			Character castOther = (Character) other;

			if (this.getId() == null)
			{
				if (castOther.getId() != null)
				{
					return false;
				}
			}
			else if (!this.getId().equals(castOther.getId()))
			{
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Besides replacing the DEFAULT entry, this copies its composed text into the name column. For
	 * example, the parts "Dr", "Ann", null, "Lee", null store "Dr Ann Lee".
	 */
	@Transient
	public void setDefaultName(final CharacterNameType val)
	{
		addUniqueNameType(val);
		name = val.getName();
	}

	/**
	 * Never returns null. If no Default entry exists, an empty one is returned without adding it
	 * to characterNames. Every entry needs a non-null name type, or the loop throws.
	 */
	@Transient
	public CharacterNameType getDefaultName()
	{
		for (CharacterNameType characterNameType : characterNames)
		{
			if (characterNameType.getNameType().equals(NameType.DEFAULT))
			{
				return characterNameType;
			}
		}

		CharacterNameType defaultName = new CharacterNameType();
		defaultName.setNameType(NameType.DEFAULT);
		return defaultName;
	}

	/**
	 * Unlike setDefaultName, this leaves the name column unchanged.
	 */
	@Transient
	public void setBirthName(final CharacterNameType val)
	{
		addUniqueNameType(val);
	}

	/**
	 * Same as getDefaultName but for "Birth": a missing entry is created, not added.
	 */
	@Transient
	public CharacterNameType getBirthName()
	{
		for (CharacterNameType characterNameType : characterNames)
		{
			if (characterNameType.getNameType().equals(NameType.BIRTH))
			{
				return characterNameType;
			}
		}

		CharacterNameType birthName = new CharacterNameType();
		birthName.setNameType(NameType.BIRTH);
		return birthName;
	}

	/**
	 * Builds a new set on each call, so adding to the result does not add an alias to the
	 * character.
	 */
	@Transient
	public Set<CharacterNameType> getAliasNames()
	{
		Set<CharacterNameType> aliases = new HashSet<CharacterNameType>();
		for (CharacterNameType characterNameType : characterNames)
		{
			if (characterNameType.getNameType().equals(NameType.ALIAS))
			{
				aliases.add(characterNameType);
			}
		}

		return aliases;
	}

	/**
	 * Aliases accumulate: an existing ALIAS entry is never removed here. The back-reference is set
	 * because the name row needs a non-null character_id.
	 */
	@Transient
	public void setAliasName(final CharacterNameType val)
	{
		val.setCharacter(this);
		getCharacterNames().add(val);
	}

	/**
	 * Finds the first entry whose kind matches val's, removes it, and adds val with its
	 * back-reference set. When no entry matches, delete stays null, and removing null from the
	 * HashSet changes nothing. Because of DELETE_ORPHAN, the removed entry's row is deleted on
	 * flush.
	 */
	private void addUniqueNameType(final CharacterNameType val)
	{
		CharacterNameType delete = null;
		for (CharacterNameType characterNameType : getCharacterNames())
		{
			if (characterNameType.getNameType().equals(val.getNameType()))
			{
				delete = characterNameType;
				break;
			}
		}

		val.setCharacter(this);
		getCharacterNames().remove(delete);
		getCharacterNames().add(val);
	}

	/**
	 * namespace must be non-null, or endsWith throws. For example, a namespace ending in
	 * "birthName" replaces the BIRTH entry, one ending in "defaultName" replaces DEFAULT and
	 * updates name, and any other ending, such as "nickName", adds an ALIAS.
	 */
	@Transient
	public void buildNameType(final String prefix, final String given, final String names, final String family, final String suffix, final String namespace)
	{
		CharacterNameType nameType = new CharacterNameType();
		nameType.setPrefix(prefix);
		nameType.setGivenName(given);
		nameType.setMiddleNames(names);
		nameType.setFamilyName(family);
		nameType.setSuffix(suffix);
		nameType.setNameType(namespace);

		if (namespace.endsWith("defaultName"))
		{
			nameType.setNameType(NameType.DEFAULT);
			setDefaultName(nameType);
		}
		else if (namespace.endsWith("birthName"))
		{
			nameType.setNameType(NameType.BIRTH);
			setBirthName(nameType);
		}
		else
		{
			nameType.setNameType(NameType.ALIAS);
			setAliasName(nameType);
		}
	}

	/**
	 * Default and Birth are always written, as empty entries when missing.
	 * Aliases follow in set iteration order.
	 */
	@Override
	public Element encodeElement(final Document dom)
	{
		Element e = encodeElementStub(dom);
		Element names = dom.createElement("names");
		// A character with no stored DEFAULT or BIRTH entry gets a fresh entry here whose parts
		// are all null.
		names.appendChild(getDefaultName().encodeElement(dom));
		names.appendChild(getBirthName().encodeElement(dom));
		for (CharacterNameType name : getCharacterNames())
		{
			if (name.getNameType().equals(NameType.ALIAS))
			{
				names.appendChild(name.encodeElement(dom));
			}
		}

		e.appendChild(names);

		// dob and dod appear only when set, and the three text fields only when
		// StringUtils.isPopulated accepts them.
		if (dob != null)
		{
			e.appendChild(XMLUtils.createTextElement(dom, "dob", CalendarUtils.format(getDob())));
		}

		if (dod != null)
		{
			e.appendChild(XMLUtils.createTextElement(dom, "dod", CalendarUtils.format(getDod())));
		}

		if (StringUtils.isPopulated(plob))
		{
			e.appendChild(XMLUtils.createTextElement(dom, "plob", plob));
		}

		if (StringUtils.isPopulated(gender))
		{
			e.appendChild(XMLUtils.createTextElement(dom, "gender", gender));
		}

		if (StringUtils.isPopulated(biography))
		{
			e.appendChild(XMLUtils.createTextElement(dom, "biography", biography));
		}

		// Audit data is appended after all the character's own elements.
		encodeAudit(dom, e);
		return e;
	}

	/**
	 * If CalendarUtils.parse throws, the assignment never happens and dob keeps its previous
	 * value. The same holds for parseDOD.
	 */
	@Transient
	public void parseDOB(String val) throws ParseException
	{
		this.dob = CalendarUtils.parse(val);
	}

	@Transient
	public void parseDOD(String val) throws ParseException
	{
		this.dod = CalendarUtils.parse(val);
	}
}
