/*
 * Holds the two audit fields that subclasses inherit, mapped to the last_modified and
 * last_modified_by columns, and moves them between an entity and its XML. parseModified fills the
 * date from yyyy-MM-dd text through CalendarUtils. encodeAudit appends both fields as child
 * elements, and Tag calls it after its own definition element.
 */
package com.drarilin.people.entity;

import com.drarilin.people.util.CalendarUtils;
import com.drarilin.people.util.XMLUtils;

import java.text.ParseException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Adds when an entity was last changed, and by whom, to the RestObject.
 */
@MappedSuperclass
public abstract class AuditedRestObject extends RestObject {

    private Date lastModified;
    private String lastModifiedBy;

    /**
     * TIMESTAMP keeps the time of day in the column, while the XML that encodeAudit writes carries
     * only the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "last_modified")
    public Date getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(Date lastModified) {
        this.lastModified = lastModified;
    }

    @Column(name = "last_modified_by")
    public String getLastModifiedBy() {
        return this.lastModifiedBy;
    }

    public void setLastModifiedBy(String lastModifiedBy) {
        this.lastModifiedBy = lastModifiedBy;
    }

    @Transient
    public void parseModified(String date) throws ParseException {
        // Only the day is kept, since CalendarUtils reads yyyy-MM-dd; text in another form throws
        // ParseException before the field is assigned, so the old value stays.
        this.lastModified = CalendarUtils.parse(date);
    }

    /**
     * Appends lastModified and lastModifiedBy to element; unset ones are pruned when the document
     * is written out by XMLUtils.convertDocumentToXML.
     */
    public void encodeAudit(Document dom, Element element) {
        element.appendChild(XMLUtils.createTextElement(dom, "lastModified", CalendarUtils.format(lastModified)));
        element.appendChild(XMLUtils.createTextElement(dom, "lastModifiedBy", lastModifiedBy));
    }
}
