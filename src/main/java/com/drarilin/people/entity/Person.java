/*
 * Maps one row of the person table and writes it out as XML. Beside the scalar columns it holds
 * tags, characters linked through casting, group memberships and a set of PersonNameType entries.
 * buildNameType builds an entry and sends it by the type string's ending to the default, birth or
 * alias setter. The default and birth setters replace any entry with the same label, and the
 * default setter also copies its name into the name column. The getters scan the same set by
 * label. encodeElement writes the names, then the optional fields; encodeElementStub gives a short
 * form for output embedded elsewhere.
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

/**
 * The backticks around the table name make Hibernate quote it.
 */
@Entity
@Table(name = "`person`")
public class Person extends TaggedRestObject implements Serializable {

	private static final long serialVersionUID = -5159261919627833665L;
	private String name;
	private Date dob;
	private Date dod;
	private String plob;
	private String gender;
	private String biography;
	private Set<Tag> tags = new HashSet<Tag>(0);

	private Set<Character> characters = new HashSet<Character>(0);
	private Set<PersonGroupMember> personGroupMembers = new HashSet<PersonGroupMember>(0);
	private Set<PersonNameType> personNames = new HashSet<>(0);

	@Override
	@Column(name = "name", nullable = false)
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "dob", length = 0)
	public Date getDob() {
		return this.dob;
	}

	public void setDob(Date dob) {
		this.dob = dob;
	}

	@Column(name = "plob", length = 80)
	public String getPlob() {
		return this.plob;
	}

	public void setPlob(String plob) {
		this.plob = plob;
	}

	@Column(name = "gender", length = 6)
	public String getGender() {
		return this.gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	@Column(name = "biography", length = 65535)
	public String getBiography() {
		return this.biography;
	}

	public void setBiography(String biography) {
		this.biography = biography;
	}

	@Override
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "person_tag", joinColumns = { @JoinColumn(name = "person_id", nullable = false, updatable = false) }, inverseJoinColumns = { @JoinColumn(name = "tag_id", nullable = false, updatable = false) })
	public Set<Tag> getTags() {
		return this.tags;
	}

	@Override
	public void setTags(Set<Tag> tags) {
		this.tags = tags;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "dod", length = 0)
	public Date getDod() {
		return this.dod;
	}

	public void setDod(Date dod) {
		this.dod = dod;
	}

	/**
	 * Memberships cascade every operation, but unlike in Group there is no orphan deletion here.
	 * Dropping a membership from this set alone does not delete its row.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "id.person", cascade = { CascadeType.ALL })
	public Set<PersonGroupMember> getPersonGroupMembers() {
		return this.personGroupMembers;
	}

	public void setPersonGroupMembers(Set<PersonGroupMember> personGroupMembers) {
		this.personGroupMembers = personGroupMembers;
	}

	/**
	 * Casting cascades saves, merges, refreshes, detaches, locks and replication to characters,
	 * but not removal. Deleting a person therefore does not remove its characters.
	 */
	@ManyToMany(fetch = FetchType.LAZY, cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH })
	@Cascade({ org.hibernate.annotations.CascadeType.SAVE_UPDATE, org.hibernate.annotations.CascadeType.LOCK, org.hibernate.annotations.CascadeType.REPLICATE })
	@JoinTable(name = "casting", joinColumns = { @JoinColumn(name = "person_id", nullable = false, updatable = false) }, inverseJoinColumns = { @JoinColumn(name = "character_id", nullable = false, updatable = false) })
	public Set<Character> getCharacters() {
		return characters;
	}

	public void setCharacters(Set<Character> characters) {
		this.characters = characters;
	}

	/**
	 * Each name entry's person field is the owning side. The name setters below set it before
	 * adding, and entries taken out of the set are deleted as orphans.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "person", cascade = CascadeType.ALL)
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<PersonNameType> getPersonNames() {
		return personNames;
	}

	public void setPersonNames(Set<PersonNameType> personNames) {
		this.personNames = personNames;
	}

	/**
	 * Equality is by id only; two persons that both lack an id are equal.
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj != null && obj instanceof Person) {
			Person other = (Person) obj;
			if (getId() == null) {
				if (other.getId() != null) {
					return false;
				}
			} else if (!getId().equals(other.getId())) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	@Transient
	public void parseDOB(String dob) throws ParseException {
		this.dob = CalendarUtils.parse(dob);
	}

	@Transient
	public void parseDOD(String dod) throws ParseException {
		this.dod = CalendarUtils.parse(dod);
	}

	@Transient
	public void setDefaultName(PersonNameType nameType) {
		addUniqueNameType(nameType);
		this.name = nameType.getName();
	}

	/**
	 * If no Default entry exists, this returns an empty one without adding it to the set. Every
	 * entry's nameType must be non-null, or equals throws.
	 */
	@Transient
	public PersonNameType getDefaultName() {
		for (PersonNameType personNameType : personNames) {
			if (personNameType.getNameType().equals(NameType.DEFAULT)) {
				return personNameType;
			}
		}
		PersonNameType defaultName = new PersonNameType();
		defaultName.setNameType(NameType.DEFAULT);

		return defaultName;
	}

	@Transient
	public void setBirthName(PersonNameType nameType) {
		addUniqueNameType(nameType);
	}

	/**
	 * Like getDefaultName, this returns an empty Birth entry, not added, when none exists.
	 */
	@Transient
	public PersonNameType getBirthName() {
		for (PersonNameType personNameType : personNames) {
			if (personNameType.getNameType().equals(NameType.BIRTH)) {
				return personNameType;
			}
		}
		PersonNameType birthName = new PersonNameType();
		birthName.setNameType(NameType.BIRTH);

		return birthName;
	}

	@Transient
	public Set<PersonNameType> getAliasNames() {
		Set<PersonNameType> aliases = new HashSet<>();

		for (PersonNameType personNameType : personNames) {
			if (personNameType.getNameType().equals(NameType.ALIAS)) {
				aliases.add(personNameType);
			}
		}

		return aliases;
	}

	@Transient
	public void setAliasName(PersonNameType nameType) {
		nameType.setPerson(this);
		getPersonNames().add(nameType);
	}

	/**
	 * Finds the first entry whose label matches the new one, removes it and adds the new one. For
	 * example, an existing Birth entry B and a new Birth entry N leave N and drop B. With no
	 * match, delete stays null and remove(null) removes nothing unless the set holds a null. The
	 * person link is set before adding, so the owning side points here.
	 */
	private void addUniqueNameType(PersonNameType type) {
		PersonNameType delete = null;
		for (PersonNameType pnt : getPersonNames()) {
			if (pnt.getNameType().equals(type.getNameType())) {
				delete = pnt;
				break;
			}
		}
		type.setPerson(this);
		getPersonNames().remove(delete);
		getPersonNames().add(type);
	}

	@Transient
	public void buildNameType(String prefix, String given, String middle, String family, String suffix, String type) {
		PersonNameType nameType = new PersonNameType();
		nameType.setPrefix(prefix);
		nameType.setGivenName(given);
		nameType.setMiddleNames(middle);
		nameType.setFamilyName(family);
		nameType.setSuffix(suffix);
		// Only the ending of type is checked. "x/defaultName" gives Default and "birthName" gives
		// Birth; any other string, even an unknown one, becomes an Alias, and a null type throws.
		if (type.endsWith("defaultName")) {
			nameType.setNameType(NameType.DEFAULT);
			setDefaultName(nameType);
		} else if (type.endsWith("birthName")) {
			nameType.setNameType(NameType.BIRTH);
			setBirthName(nameType);
		} else {
			nameType.setNameType(NameType.ALIAS);
			setAliasName(nameType);
		}
	}

	@Override
	public Element encodeElement(Document dom) {

		// This calls the superclass stub, not this class's override, so dob, plob and gender are
		// not written twice. They are added below only when set.
		Element e = super.encodeElementStub(dom);

		Element names = dom.createElement("names");
		// getDefaultName and getBirthName give empty entries, not added, when none exist.
		names.appendChild(getDefaultName().encodeElement(dom));
		names.appendChild(getBirthName().encodeElement(dom));

		// Aliases are taken from personNames in its iteration order. Other labels are skipped
		// because the default and birth entries were written above.
		for (PersonNameType name : getPersonNames()) {
			if (name.getNameType().equals(NameType.ALIAS)) {
				names.appendChild(name.encodeElement(dom));
			}
		}

		e.appendChild(names);

		// Optional fields are written only when present: dates when non-null, strings when
		// StringUtils.isPopulated accepts them.
		if (dob != null) {
			e.appendChild(XMLUtils.createTextElement(dom, "dob", CalendarUtils.format(dob)));
		}
		if (dod != null) {
			e.appendChild(XMLUtils.createTextElement(dom, "dod", CalendarUtils.format(dod)));
		}
		if (StringUtils.isPopulated(plob)) {
			e.appendChild(XMLUtils.createTextElement(dom, "plob", plob));
		}
		if (StringUtils.isPopulated(gender)) {
			e.appendChild(XMLUtils.createTextElement(dom, "gender", gender));
		}
		if (StringUtils.isPopulated(biography)) {
			e.appendChild(XMLUtils.createTextElement(dom, "biography", biography));
		}

		encodeAudit(dom, e);

		return e;
	}

	@Override
	public Element encodeElementStub(Document dom) {
		Element element = super.encodeElementStub(dom);
		if (dob != null) {
			element.appendChild(XMLUtils.createTextElement(dom, "dob", CalendarUtils.format(dob)));
		}
		if (StringUtils.isPopulated(plob)) {
			element.appendChild(XMLUtils.createTextElement(dom, "plob", plob));
		}
		if (StringUtils.isPopulated(gender)) {
			element.appendChild(XMLUtils.createTextElement(dom, "gender", gender));
		}
		return element;
	}

}
