/*
 * Maps one row of the group table and writes it out as XML. Scalar columns sit beside a lazily
 * loaded type tag and a tag set joined through group_tag. Person and character memberships are
 * held in two sets; both are the inverse side of a link stored in each member's id.group. The
 * parse and add helpers fill fields from strings or single members. encodeElement reads all of
 * this in a fixed order: the inherited stub, the text fields, the type tag's stub, every member,
 * then the audit data.
 */
package com.drarilin.people.entity;

import com.drarilin.people.util.CalendarUtils;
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
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.hibernate.annotations.Cascade;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The backticks around the table name make Hibernate quote it, so the table name is kept as
 * written.
 */
@Entity
@Table(name = "`group`")
public class Group extends TaggedRestObject implements Serializable {

	private static final long serialVersionUID = 3287933593481189525L;
	private String name;
	/**
	 * A Tag used as the group's type, joined through group_type_id and loaded lazily.
	 * addGroupTypeTag and setGroupType both write this one field.
	 */
	private Tag groupType;
	/**
	 * formed and split keep only the date part, because of TemporalType.DATE. parseFormed and
	 * parseSplit fill them from strings.
	 */
	private Date formed;
	private Date split;
	private String location;
	private String biography;
	private String website;
	/**
	 * All three sets start empty rather than null, so tags and members can be added to a new group
	 * before any setter runs.
	 */
	private Set<Tag> tags = new HashSet<Tag>(0);
	private Set<CharacterGroupMember> characterGroupMembers = new HashSet<CharacterGroupMember>(0);
	private Set<PersonGroupMember> personGroupMembers = new HashSet<PersonGroupMember>(0);

	@Override
	@Column(name = "name", nullable = false)
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "group_type_id")
	public Tag getGroupType() {
		return this.groupType;
	}

	public void setGroupType(Tag tag) {
		this.groupType = tag;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "formed", length = 0)
	public Date getFormed() {
		return formed;
	}

	public void setFormed(Date formed) {
		this.formed = formed;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "split", length = 0)
	public Date getSplit() {
		return split;
	}

	public void setSplit(Date split) {
		this.split = split;
	}

	@Column(name = "location")
	public String getLocation() {
		return this.location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Column(name = "biography", length = 65535)
	public String getBiography() {
		return biography;
	}

	public void setBiography(String biography) {
		this.biography = biography;
	}

	@Column(name = "website")
	public String getWebsite() {
		return this.website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	@Override
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "group_tag", joinColumns = { @JoinColumn(name = "group_id", nullable = false, updatable = false) }, inverseJoinColumns = { @JoinColumn(name = "tag_id", nullable = false, updatable = false) })
	public Set<Tag> getTags() {
		return tags;
	}

	@Override
	public void setTags(Set<Tag> tags) {
		this.tags = tags;
	}

	/**
	 * Saving cascades to the members, and a member taken out of this set is deleted as an orphan.
	 * Because of mappedBy, the stored link comes from each member's id.group, not from membership
	 * in this set.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "id.group", cascade = { CascadeType.ALL })
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<CharacterGroupMember> getCharacterGroupMembers() {
		return characterGroupMembers;
	}

	public void setCharacterGroupMembers(Set<CharacterGroupMember> characterGroupMembers) {
		this.characterGroupMembers = characterGroupMembers;
	}

	@OneToMany(fetch = FetchType.LAZY, mappedBy = "id.group", cascade = { CascadeType.ALL })
	@Cascade(org.hibernate.annotations.CascadeType.DELETE_ORPHAN)
	public Set<PersonGroupMember> getPersonGroupMembers() {
		return this.personGroupMembers;
	}

	public void setPersonGroupMembers(Set<PersonGroupMember> personGroupMembers) {
		this.personGroupMembers = personGroupMembers;
	}

	/**
	 * Equality is by id only, so two unsaved groups, both with a null id, compare equal whatever
	 * their other fields hold.
	 */
	@Override
	public boolean equals(Object obj) {

		if (obj != null && obj instanceof Group) {
			Group other = (Group) obj;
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
	public void parseFormed(String date) throws ParseException {
		this.formed = CalendarUtils.parse(date);
	}

	@Transient
	public void parseSplit(String date) throws ParseException {
		this.split = CalendarUtils.parse(date);
	}

	@Transient
	public void addMember(PersonGroupMember member) {
		this.personGroupMembers.add(member);
	}

	@Transient
	public void addMember(CharacterGroupMember member) {
		this.characterGroupMembers.add(member);
	}

	@Transient
	public void addGroupTypeTag(Tag tag) {
		this.groupType = tag;
	}

	@Override
	public Element encodeElement(Document dom) {
		Element e = encodeElementStub(dom);

		// formed and split are appended even when null, unlike in Person, which skips empty dates.
		// What a null date turns into depends on CalendarUtils.format.
		e.appendChild(XMLUtils.createTextElement(dom, "formed", CalendarUtils.format(formed)));
		e.appendChild(XMLUtils.createTextElement(dom, "split", CalendarUtils.format(split)));
		e.appendChild(XMLUtils.createTextElement(dom, "location", getLocation()));
		e.appendChild(XMLUtils.createTextElement(dom, "website", getWebsite()));
		e.appendChild(XMLUtils.createTextElement(dom, "biography", getBiography()));

		// The type is optional, so its wrapper element appears only when a type tag is set.
		if (getGroupType() != null) {
			Element groupType = dom.createElement("groupType");
			groupType.appendChild(getGroupType().encodeElementStub(dom));
			e.appendChild(groupType);
		}

		// The members element is always added, empty when there are no members. Person members
		// come before character members, each group in its set's iteration order.
		Element members = dom.createElement("members");

		for (PersonGroupMember pgm : getPersonGroupMembers()) {
			members.appendChild(pgm.encodeElement(dom));
		}

		for (CharacterGroupMember cgm : getCharacterGroupMembers()) {
			members.appendChild(cgm.encodeElement(dom));
		}
		e.appendChild(members);

		encodeAudit(dom, e);

		return e;
	}
}
