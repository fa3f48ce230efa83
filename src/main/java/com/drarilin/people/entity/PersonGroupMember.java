/*
 * Join entity for one person's membership in one group, stored in person_group_member under a
 * composite key of the two lazy references. It adds the membership's date range and its own tag
 * set, kept in person_group_tag and keyed by both ids. Equality and hashing go through the
 * embedded id, so two memberships with equal person and group count as one set element. The helper
 * setters parse date strings, and parseMember attaches a placeholder Person. encodeElement writes
 * a member element that Group.encodeElement collects.
 */
package com.drarilin.people.entity;

import com.drarilin.people.util.CalendarUtils;
import com.drarilin.people.util.XMLUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * PersonGroupMember entity.
 */
@Entity
@Table(name = "`person_group_member`")
public class PersonGroupMember implements Serializable {

	private static final long serialVersionUID = 3350626793289789417L;

	/**
	 * Composite key whose join columns point at each table's autoid column. Hash and equality
	 * combine group, then person, each through its own equals, which for Person and Group compares
	 * ids.
	 */
	@Embeddable
	public static class PersonGroupMemberId implements Serializable {

		private static final long serialVersionUID = 9106142831519503786L;
		private Person person;
		private Group group;

		@ManyToOne(fetch = FetchType.LAZY)
		@JoinColumn(name = "person_id", referencedColumnName = "autoid", nullable = false)
		public Person getPerson() {
			return person;
		}

		@ManyToOne(fetch = FetchType.LAZY)
		@JoinColumn(name = "group_id", referencedColumnName = "autoid", nullable = false)
		public Group getGroup() {
			return group;
		}

		public void setPerson(Person person) {
			this.person = person;
		}

		public void setGroup(Group group) {
			this.group = group;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Example with a group hash of 7 and a person hash of 3: 31*1+7 = 38, then 31*38+3 =
			// 1181. A null side counts as 0.
			result = prime * result + ((group == null) ? 0 : group.hashCode());
			result = prime * result + ((person == null) ? 0 : person.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj != null && obj instanceof PersonGroupMemberId) {
				PersonGroupMemberId other = (PersonGroupMemberId) obj;
				if (group == null) {
					if (other.group != null)
						return false;
				} else if (!group.equals(other.group))
					return false;
				if (person == null) {
					if (other.person != null)
						return false;
				} else if (!person.equals(other.person))
					return false;
				return true;
			} else {
				return false;
			}

		}
	}

	/**
	 * The id starts non-null, so the two-argument constructor and parseMember can set its parts
	 * directly.
	 */
	private PersonGroupMemberId id = new PersonGroupMemberId();
	private Date fromDate;
	private Date toDate;
	private Set<Tag> tags = new HashSet<Tag>(0);

	public PersonGroupMember() {
	}

	/**
	 * Sets the owning side of both links, which the mappedBy "id.group" and "id.person"
	 * collections in Group and Person read from.
	 */
	public PersonGroupMember(Person person, Group group) {
		getId().setPerson(person);
		getId().setGroup(group);
	}

	@EmbeddedId
	public PersonGroupMemberId getId() {
		return id;
	}

	public void setId(PersonGroupMemberId id) {
		this.id = id;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "from_date", length = 0)
	public Date getFromDate() {
		return this.fromDate;
	}

	public void setFromDate(Date fromDate) {
		this.fromDate = fromDate;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "to_date", length = 0)
	public Date getToDate() {
		return this.toDate;
	}

	public void setToDate(Date toDate) {
		this.toDate = toDate;
	}

	/**
	 * Each tag row is keyed by both group_id and person_id, matching the composite id, plus
	 * tag_id.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "person_group_tag", joinColumns = {
			@JoinColumn(name = "group_id", nullable = false, updatable = false),
			@JoinColumn(name = "person_id", nullable = false, updatable = false) }, inverseJoinColumns = { @JoinColumn(name = "tag_id", nullable = false, updatable = false) })
	public Set<Tag> getTags() {
		return this.tags;
	}

	public void setTags(Set<Tag> tags) {
		this.tags = tags;
	}

	@Override
	public boolean equals(Object obj) {

		if (obj != null && obj instanceof PersonGroupMember) {
			PersonGroupMember other = (PersonGroupMember) obj;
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

	/**
	 * The hash follows the id. Changing the id's person or group while this member sits in a hash
	 * set, such as Group's member sets, changes its hash, so set both before adding it.
	 */
	@Override
	public int hashCode() {
		return getId() == null ? 0 : getId().hashCode();
	}

	@Transient
	public void parseMember(String uri, String name) {
		Person p = new Person();
		p.setRestURI(uri);
		p.setName(name);
		getId().setPerson(p);
	}

	@Transient
	public void setJoinedDate(String joinedDate) throws ParseException {
		setFromDate(CalendarUtils.parse(joinedDate));
	}

	@Transient
	public void setLeftDate(String leftDate) throws ParseException {
		setToDate(CalendarUtils.parse(leftDate));
	}

	@Transient
	public void addTag(Tag tag) {
		this.tags.add(tag);
	}

	@Transient
	public Person getPerson() {
		return this.id.getPerson();
	}

	@Transient
	public Group getGroup() {
		return this.id.getGroup();
	}

	/**
	 * The id's person must be set, or getPerson().encodeElementStub throws. joined and left are
	 * always written, even when null, and the tags element is always present, possibly empty.
	 */
	public Element encodeElement(Document dom) {
		Element member = dom.createElement("member");
		member.setAttribute("type", "person");
		member.appendChild(getPerson().encodeElementStub(dom));
		member.appendChild(XMLUtils.createTextElement(dom, "joined", CalendarUtils.format(fromDate)));
		member.appendChild(XMLUtils.createTextElement(dom, "left", CalendarUtils.format(toDate)));

		Element tags = dom.createElement("tags");

		for (Tag groupTag : getTags()) {
			tags.appendChild(groupTag.encodeElementStub(dom));
		}

		member.appendChild(tags);

		return member;
	}
}
