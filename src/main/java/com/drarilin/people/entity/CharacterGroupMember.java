/*
 * Persisted membership of a character in a group, keyed by an embedded id made of the (character,
 * group) pair, with joined and left dates and its own tags. Equality and hashing of the membership
 * go entirely through that id, which compares both its parts. parseMember, setJoinedDate and
 * setLeftDate fill a membership from text; parseMember attaches a new Character that carries only
 * a REST URI and a name. encodeElement writes a member element holding the character stub, both
 * dates and the tag stubs.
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

@Entity
@Table(name = "`character_group_member`")
public class CharacterGroupMember implements Serializable
{
	private static final long serialVersionUID = 3350626793289789417L;
	/**
	 * The id is created up front so that parseMember, getCharacter and getGroup can reach into it
	 * without checking for null; after setId(null) those calls throw.
	 */
	private CharacterGroupMemberId id = new CharacterGroupMemberId();
	private Date fromDate;
	private Date toDate;
	private Set<Tag> tags = new HashSet<Tag>(0);

	@EmbeddedId
	public CharacterGroupMemberId getId()
	{
		return id;
	}

	public void setId(final CharacterGroupMemberId val)
	{
		id = val;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "from_date", length = 0)
	public Date getFromDate()
	{
		return fromDate;
	}

	public void setFromDate(final Date val)
	{
		fromDate = val;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "to_date", length = 0)
	public Date getToDate()
	{
		return toDate;
	}

	public void setToDate(final Date val)
	{
		toDate = val;
	}

	/**
	 * The tag join table is keyed by both group_id and character_id, matching the two-part primary
	 * key of the membership.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "character_group_tag", joinColumns = { @JoinColumn(name = "group_id", nullable = false, updatable = false),
			@JoinColumn(name = "character_id", nullable = false, updatable = false) }, inverseJoinColumns = @JoinColumn(name = "tag_id", nullable = false, updatable = false))
	public Set<Tag> getTags()
	{
		return tags;
	}

	public void setTags(final Set<Tag> val)
	{
		tags = val;
	}

	/**
	 * Composite key of a membership. Each part delegates to its own equals and hashCode, so with
	 * Character's id-only equality, two keys whose characters both have id 7 and whose groups are
	 * equal compare equal.
	 */
	@Embeddable
	public static class CharacterGroupMemberId implements Serializable
	{
		private static final long serialVersionUID = 9106142831519503786L;
		private Character character;
		private Group group;

		@ManyToOne(fetch = FetchType.LAZY)
		@JoinColumn(name = "character_id", referencedColumnName = "autoid", nullable = false)
		public Character getCharacter()
		{
			return this.character;
		}

		@ManyToOne(fetch = FetchType.LAZY)
		@JoinColumn(name = "group_id", referencedColumnName = "autoid", nullable = false)
		public Group getGroup()
		{
			return group;
		}

		public void setCharacter(final Character character)
		{
			this.character = character;
		}

		public void setGroup(final Group group)
		{
			this.group = group;
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			// Standard 31-multiplier mix, with null parts counting as 0. For example, a group hash
			// of 3 and a character hash of 4 give 31*(31*1+3)+4 = 1058.
			result = prime * result + ((group == null) ? 0 : group.hashCode());
			result = prime * result + ((character == null) ? 0 : character.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj)
		{
			if ((obj == null))
			{
				return false;
			}

			if (!(obj instanceof CharacterGroupMemberId))
			{
				return false;
			}

			final CharacterGroupMemberId other = (CharacterGroupMemberId) obj;
			if (group == null)
			{
				if (other.group != null)
				{
					return false;
				}
			}
			else if (!group.equals(other.group))
			{
				return false;
			}
			if (character == null)
			{
				if (other.character != null)
				{
					return false;
				}
			}
			else if (!character.equals(other.character))
			{
				return false;
			}
			return true;
		}
	}

	/**
	 * Compares the embedded ids only; this agrees with hashCode, which also derives from getId.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (other != null && other instanceof CharacterGroupMember)
		{
			CharacterGroupMember castOther = (CharacterGroupMember) other;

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

	@Override
	public int hashCode()
	{
		return getId() == null ? 0 : getId().hashCode();
	}

	/**
	 * The attached Character is new and unsaved, with a null id, and the group part of the key is
	 * left untouched.
	 */
	@Transient
	public void parseMember(final String restObjectURI, final String name)
	{
		Character character = new Character();
		character.setRestURI(restObjectURI);
		character.setName(name);
		this.getId().setCharacter(character);
	}

	/**
	 * A ParseException leaves fromDate unchanged. setLeftDate treats toDate the same way.
	 */
	@Transient
	public void setJoinedDate(final String val) throws ParseException
	{
		setFromDate(CalendarUtils.parse(val));
	}

	@Transient
	public void setLeftDate(final String val) throws ParseException
	{
		setToDate(CalendarUtils.parse(val));
	}

	@Transient
	public void addTag(final Tag tag)
	{
		tags.add(tag);
	}

	@Transient
	public Character getCharacter()
	{
		return id.getCharacter();
	}

	@Transient
	public Group getGroup()
	{
		return id.getGroup();
	}

	/**
	 * getCharacter() must be non-null here, or this throws. Unlike Character's optional dates,
	 * joined and left are always written, and the tags element is present even when it is empty.
	 */
	public Element encodeElement(final Document dom)
	{
		Element member = dom.createElement("member");
		member.setAttribute("type", "character");

		member.appendChild(getCharacter().encodeElementStub(dom));
		member.appendChild(XMLUtils.createTextElement(dom, "joined", CalendarUtils.format(fromDate)));
		member.appendChild(XMLUtils.createTextElement(dom, "left", CalendarUtils.format(toDate)));
		Element tags = dom.createElement("tags");
		for (Tag groupTag : getTags())
		{
			tags.appendChild(groupTag.encodeElementStub(dom));
		}

		member.appendChild(tags);
		return member;
	}
}
