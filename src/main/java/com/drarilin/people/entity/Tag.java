package com.drarilin.people.entity;

import com.drarilin.people.util.XMLUtils;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A tag put on persons, characters, groups and group members, and the type of a group.
 */
@Entity
@Table(name = "`tag`")
public class Tag extends AuditedRestObject implements Serializable {

	private static final long serialVersionUID = -2418093751304525017L;
	private String name;
	private String description;

	@Override
	@Column(name = "name", nullable = false)
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "description")
	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The stub, then the description as the definition element that TagDigester reads back, and
	 * the audit data last.
	 */
	@Override
	public Element encodeElement(Document dom) {
		Element e = encodeElementStub(dom);
		e.appendChild(XMLUtils.createTextElement(dom, "definition", description));
		encodeAudit(dom, e);
		return e;
	}
}
