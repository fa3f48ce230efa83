/*
 * Stores one name of a person (prefix, given, middle and family names, suffix, plus a short type
 * tag) as a row linked to its owning person, and renders it for the REST layer. The name parts are
 * joined two ways: getName builds a spaced display string, and getNameParameter builds a fixed
 * five-slot comma string. encodeElement writes all parts under an element named from the type tag,
 * while encodeElementStub writes only an element named by the raw tag, with the id as an
 * attribute. Equality rests only on the generated id.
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

/**
 * The Hibernate Specific Entity and XML Bean implementation of the NameType.
 * @see NameType
 */
@Entity
@Table(name = "`person_name_type`")
public class PersonNameType extends RestObject implements Serializable, NameType {

    private static final long serialVersionUID = -4077009456807764449L;
    private Integer id;
    /**
     * Owning person, mapped through getPerson as a lazily fetched many-to-one whose person_id
     * column cannot be null, so it must be set before the row is saved.
     */
    private Person person;
    private String prefix;
    private String givenName;
    private String middleNames;
    private String familyName;
    private String suffix;
    /**
     * Short tag stored in an eight-character column; it names the XML elements that encodeElement
     * and encodeElementStub create, so it must be set before either is called.
     */
    private String nameType;

    public PersonNameType() {
    }
    
    /**
     * Starts a name with only its type tag; the person and given name, both non-null columns,
     * still have to be set before saving.
     */
    public PersonNameType(String type) {
    	this.nameType = type;
    }

    public PersonNameType(Person person, String givenName) {
        this.person = person;
        this.givenName = givenName;
    }

    /**
     * Repeats the RestObject identity mapping so the generated autoid key applies to this table as
     * well.
     */
    @Override
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "autoid", unique = true, nullable = false)
    public Integer getId() {
        return this.id;
    }

    @Override
	public void setId(Integer autoid) {
        this.id = autoid;
    }

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "person_id", nullable = false)
    public Person getPerson() {
        return this.person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    /**
     * The prefix is persisted in the title column.
     */
    @Column(name = "title")
    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    @Column(name = "given_name", nullable = false)
    public String getGivenName() {
        return this.givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    @Column(name = "middle_names")
    public String getMiddleNames() {
        return this.middleNames;
    }

    public void setMiddleNames(String middleNames) {
        this.middleNames = middleNames;
    }

    @Column(name = "family_name")
    public String getFamilyName() {
        return this.familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    @Column(name = "suffix")
    public String getSuffix() {
        return this.suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    @Column(name = "name_type", length = 8)
    public String getNameType() {
        return this.nameType;
    }

    public void setNameType(String nameType) {
        this.nameType = nameType;
    }

    @Override
	public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof PersonNameType)) {
            return false;
        }
        // equality is decided by the database id alone
        PersonNameType other = (PersonNameType) obj;
        // Two instances whose ids are both null compare equal, so all unsaved names match each
        // other.
        if (getId() == null) {
            if (other.getId() != null) {
                return false;
            }
        } else if (!getId().equals(other.getId())) {
            return false;
        }
        return true;
    }
    
    @Override
    public Element encodeElementStub(Document dom) {
        // The element takes the raw type tag as its name and the id as an attribute; an unsaved
        // name writes the text null as its id.
        Element e = dom.createElement(getNameType());
        e.setAttribute("id", String.valueOf(getId()));
        return e;
    }
    
    @Override
    public Element encodeElement(Document dom) {
        // The element name is the lowercased type tag plus Name, e.g. a tag of LEGAL gives
        // legalName, and each of the five parts becomes its own child element.
        Element e = dom.createElement(nameType.toLowerCase() + "Name");
        e.appendChild(XMLUtils.createTextElement(dom, "prefix", this.prefix));
        e.appendChild(XMLUtils.createTextElement(dom, "givenName", this.givenName));
        e.appendChild(XMLUtils.createTextElement(dom, "middleNames", this.middleNames));
        e.appendChild(XMLUtils.createTextElement(dom, "familyName", this.familyName));
        e.appendChild(XMLUtils.createTextElement(dom, "suffix", this.suffix));
        return e;
    }

    @Override
    @Transient()
    public String getName() {
        // Blank or whitespace-only parts are skipped, and each kept part is followed by a space
        // that the final trim removes; e.g. prefix Dr, given Ann and family Lee with the rest null
        // gives Dr Ann Lee.
        String name = "";
        if (StringUtils.isPopulated(prefix)) {
            name += prefix + " ";
        }
        if (StringUtils.isPopulated(givenName)) {
            name += givenName + " ";
        }
        if (StringUtils.isPopulated(middleNames)) {
            name += middleNames + " ";
        }
        if (StringUtils.isPopulated(familyName)) {
            name += familyName + " ";
        }
        if (StringUtils.isPopulated(suffix)) {
            name += suffix;
        }
        return name.trim();
    }
    
    @Transient
    public String getNameParameter() {
        String name = "";
        // Every part fills one slot and a null part leaves its slot empty, so the result always
        // has four commas; e.g. only given Ann and family Lee set gives ,Ann,,Lee, and the final
        // trim leaves the commas alone.
        name += prefix == null ? "," : prefix.trim() + ",";
        name += givenName == null ? "," : givenName.trim() + ",";
        name += middleNames == null ? "," : middleNames.trim() + ",";
        name += familyName == null ? "," : familyName.trim() + ",";
        name += suffix == null ? "" : suffix.trim();

        return name.trim();
    }
}
