/*
 * Base class for persisted entities that render themselves as XML, holding the generated id and a
 * URI from which that id can be read back. Subclasses supply encodeElement, and the default stub
 * combines getRestName, getUri and getName into a short reference element.
 */
package com.drarilin.people.entity;

import com.drarilin.people.util.XMLUtils;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@MappedSuperclass
public abstract class RestObject {

    private String restURI; // id in form of http://localhost:8080/people-api/person/1
    protected Integer id;

    @Id
    @GeneratedValue(strategy=GenerationType.IDENTITY)
    @Column(name="autoid", unique=true, nullable=false)
    public Integer getId() {
        return this.id;
    }

    public void setId(Integer autoid) {
        this.id = autoid;
    }

    @Transient
    public String getName() {
        return null;
    }

    @Transient
    public void setName(String name) {
    }

    public abstract Element encodeElement(Document dom);

    public Element encodeElementStub(Document dom) {
        // The stub is named by getRestName, carries getUri as its id attribute and has a name
        // child; getName gives null here unless a subclass overrides it.
        Element element = dom.createElement(getRestName());
        element.setAttribute("id", getUri());
        element.appendChild(XMLUtils.createTextElement(dom, "name", getName()));
        return element;
    }

    @Transient
    protected String getUri() {
        // E.g. a class named Person with id 1 gives /person/1.
        return "/" + getRestName() + "/" + getId();
    }

    @Transient
    public String getRestName() {
        String simpleName = this.getClass().getSimpleName();
        // getSimpleName holds no dots, so lastIndexOf returns -1 and the whole name is kept before
        // lowercasing.
        simpleName = simpleName.substring(simpleName.lastIndexOf('.') + 1);
        return simpleName.toLowerCase();
    }

    @Transient
    public String getRestURI() {
        // http://localhost:8080/people-api/person/1
        return this.restURI;
    }

    public void setRestURI(String uri) {
        this.restURI = uri;
        // The id is the number after the last slash, e.g. a URI ending in /person/1 sets 1; a null
        // URI sets 0, and a non-numeric tail throws NumberFormatException.
        setId(uri == null ? 0 : Integer.parseInt(uri.substring(uri.lastIndexOf("/") + 1)));
    }
}
