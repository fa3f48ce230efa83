/*
 * One name of a character: prefix, given, middle, family and suffix parts plus a kind string. It
 * is persisted in character_name_type with a generated identity key and a required link back to
 * its character. getName joins the populated parts with spaces for display, while getNameParameter
 * joins all five parts with commas in fixed positions. encodeElement writes the parts under an
 * element named after the kind, and encodeElementStub writes just the kind and the id.
 */
package com.drarilin.people.entity;

import com.drarilin.people.util.StringUtils;
import com.drarilin.people.util.XMLUtils;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@Entity
@Table(name = "`character_name_type`")
public class CharacterNameType extends RestObject implements Serializable, NameType
{
	private static final long serialVersionUID = 7795398306411492585L;
	private Integer id;
	private Character character;
	private String prefix;
	private String givenName;
	private String middleNames;
	private String familyName;
	private String suffix;
	/**
	 * Holds the kind that Character compares against the NameType constants. The column allows at
	 * most 8 characters.
	 */
	private String nameType;

	public CharacterNameType()
	{
	}

	public CharacterNameType(final String val)
	{
		this.nameType = val;
	}

	/**
	 * With IDENTITY generation, the id stays null until the row is inserted, so unsaved entries
	 * compare equal to one another in equals.
	 */
	@Override
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "autoid", unique = true, nullable = false)
	public Integer getId()
	{
		return id;
	}

	@Override
	public void setId(final Integer id)
	{
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "character_id", nullable = false)
	public Character getCharacter()
	{
		return character;
	}

	public void setCharacter(final Character val)
	{
		character = val;
	}

	@Column(name = "title")
	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(final String val)
	{
		prefix = val;
	}

	/**
	 * The column is not nullable, so an entry must have a given name by the time its row is
	 * flushed.
	 */
	@Column(name = "given_name", nullable = false)
	public String getGivenName()
	{
		return givenName;
	}

	public void setGivenName(final String val)
	{
		givenName = val;
	}

	@Column(name = "middle_names")
	public String getMiddleNames()
	{
		return middleNames;
	}

	public void setMiddleNames(final String val)
	{
		middleNames = val;
	}

	@Column(name = "family_name")
	public String getFamilyName()
	{
		return familyName;
	}

	public void setFamilyName(final String val)
	{
		familyName = val;
	}

	@Column(name = "suffix")
	public String getSuffix()
	{
		return suffix;
	}

	public void setSuffix(final String val)
	{
		suffix = val;
	}

	@Column(name = "name_type", length = 8)
	public String getNameType()
	{
		return nameType;
	}

	public void setNameType(final String val)
	{
		nameType = val;
	}

	/**
	 * Equality uses only the id: equal non-null ids match, and two unsaved entries, both with a
	 * null id, also match.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (other != null && other instanceof CharacterNameType)
		{
			CharacterNameType castOther = (CharacterNameType) other;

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
	public Element encodeElementStub(final Document dom)
	{
		// The element is named by the raw kind string, so that string must be a valid XML name or
		// createElement throws. An unsaved entry gets the attribute id="null", because
		// String.valueOf of a null Integer gives "null".
		Element e = dom.createElement(getNameType());
		e.setAttribute("id", String.valueOf(getId()));
		return e;
	}

	@Override
	public Element encodeElement(final Document dom)
	{
		// The tag is the lowercased kind followed by "Name"; for example, a kind "Alias" gives
		// "aliasName". A null nameType throws here.
		Element e = dom.createElement(nameType.toLowerCase() + "Name");
		e.appendChild(XMLUtils.createTextElement(dom, "prefix", prefix));
		e.appendChild(XMLUtils.createTextElement(dom, "givenName", givenName));
		e.appendChild(XMLUtils.createTextElement(dom, "middleNames", middleNames));
		e.appendChild(XMLUtils.createTextElement(dom, "familyName", familyName));
		e.appendChild(XMLUtils.createTextElement(dom, "suffix", suffix));
		return e;
	}

	/**
	 * Each populated part is followed by a space, except the suffix; the final trim removes the
	 * trailing space left when there is no suffix. For example, "Dr", "Ann", "", "Lee", null gives
	 * "Dr Ann Lee", and the result is empty when no part is populated.
	 */
	@Override
	@Transient
	public String getName()
	{
		String name = "";
		if (StringUtils.isPopulated(prefix))
		{
			name += prefix + " ";
		}
		if (StringUtils.isPopulated(givenName))
		{
			name += givenName + " ";
		}
		if (StringUtils.isPopulated(middleNames))
		{
			name += middleNames + " ";
		}
		if (StringUtils.isPopulated(familyName))
		{
			name += familyName + " ";
		}
		if (StringUtils.isPopulated(suffix))
		{
			name += suffix;
		}

		return name.trim();
	}

	/**
	 * Always produces five comma-separated slots, with null parts left empty and the others
	 * trimmed. For example, null, " Ann", null, "Lee", null gives ",Ann,,Lee,".
	 */
	@Transient
	public String getNameParameter()
	{
		String name = "";
		name += prefix == null ? "," : prefix.trim() + ",";
		name += givenName == null ? "," : givenName.trim() + ",";
		name += middleNames == null ? "," : middleNames.trim() + ",";
		name += familyName == null ? "," : familyName.trim() + ",";
		name += suffix == null ? "" : suffix.trim();
		return name.trim();
	}
}
