/*
 * Adds tag handling to audited entities: subclasses supply the tag set, and this class derives a
 * comma-joined tag string and appends a tags list to the XML stub.
 */
package com.drarilin.people.entity;

import java.util.Set;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

@MappedSuperclass
public abstract class TaggedRestObject extends AuditedRestObject {

    private transient String tagString;

    @Transient
    public String getTagString() {
        // The joined string is built once and cached, so tags added later are not reflected until
        // setTagString(null) clears it; e.g. tags a and b give a, b, and an empty set caches the
        // empty string.
        if (this.tagString == null) {
            this.tagString = "";
            for (Tag t : getTags()) {
                if (!tagString.equals("")) {
                    tagString += ", ";
                }
                tagString += t.getName();
            }
        }

        return this.tagString;
    }

    @Transient
    public void setTagString(String tagString) {
        this.tagString = tagString;
    }

    @Transient
    public void addTag(Tag tag) {
        getTags().add(tag);
    }

    @Transient
    public abstract Set<Tag> getTags();

    @Transient
    public abstract void setTags(Set<Tag> tags);

    public Element encodeTags(Document dom) {
        Element tags = dom.createElement("tags");
        for (Tag tag : getTags()) {
            tags.appendChild(tag.encodeElementStub(dom));
        }
        return tags;
    }

    @Override
    public Element encodeElementStub(Document dom) {
        // The tags element follows the base stub's name child and holds one stub per tag.
        Element element = super.encodeElementStub(dom);
        element.appendChild(encodeTags(dom));
        return element;
    }
}
