/*
 * Binds one record of alert and performance figures as read-only data: JAXB fills the fields
 * directly and the getters return them unchanged. Counters and values are primitive ints. Dates
 * and times stay unparsed strings wrapped in JAXBElements, so a missing element and a nil one can
 * be told apart. The propOrder list fixes the order in which the child elements are expected and
 * written.
 */
package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the ALPERFVAL complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ALPERFVAL", propOrder = { "alertRelevantValue", "alertRelevantDate", "alertRelevantTime", "lastAlertStatus", "lastPerfValue", "avg00PerfValue", "avg01PerfValue", "avg01SumValue", "avg01CountValue", "avg05PerfValue", "avg05SumValue", "avg05CountValue", "avg15PerfValue", "avg15SumValue", "avg15CountValue", "maxPerfValueSeen", "maxPerfValueDate", "maxPerfValueTime", "minPerfValueSeen", "minPerfValueDate", "minPerfValueTime", "perfCountHigh", "perfCountLow", "perfTotalHigh", "perfTotalLow" })
public class ALPERFVAL {

    // An absent int element leaves the default 0, so a caller cannot tell a missing figure from a
    // reported zero.
    protected int alertRelevantValue;
    // Kept as raw text, and any date format is up to the caller; null here means the element was
    // not sent.
    @XmlElementRef(name = "alertRelevantDate", type = JAXBElement.class, required = false)
    protected JAXBElement<String> alertRelevantDate;
    @XmlElementRef(name = "alertRelevantTime", type = JAXBElement.class, required = false)
    protected JAXBElement<String> alertRelevantTime;
    protected int lastAlertStatus;
    protected int lastPerfValue;
    protected int avg00PerfValue;
    protected int avg01PerfValue;
    // The Sum and Count fields are delivered as sent, and nothing in this class relates them to
    // the matching PerfValue field.
    protected int avg01SumValue;
    protected int avg01CountValue;
    protected int avg05PerfValue;
    protected int avg05SumValue;
    protected int avg05CountValue;
    protected int avg15PerfValue;
    protected int avg15SumValue;
    protected int avg15CountValue;
    // Each extreme comes with its own optional date and time elements, which are separate fields
    // and can be null even when the int is set.
    protected int maxPerfValueSeen;
    @XmlElementRef(name = "maxPerfValueDate", type = JAXBElement.class, required = false)
    protected JAXBElement<String> maxPerfValueDate;
    @XmlElementRef(name = "maxPerfValueTime", type = JAXBElement.class, required = false)
    protected JAXBElement<String> maxPerfValueTime;
    protected int minPerfValueSeen;
    @XmlElementRef(name = "minPerfValueDate", type = JAXBElement.class, required = false)
    protected JAXBElement<String> minPerfValueDate;
    @XmlElementRef(name = "minPerfValueTime", type = JAXBElement.class, required = false)
    protected JAXBElement<String> minPerfValueTime;
    // The four counter and total fields are independent ints, read as sent; nothing here combines
    // them.
    protected int perfCountHigh;
    protected int perfCountLow;
    protected int perfTotalHigh;
    protected int perfTotalLow;

    public int getAlertRelevantValue() {
        return alertRelevantValue;
    }

    // Returns the stored wrapper itself, so changing its value changes this record. Check for null
    // before calling getValue() for the text.
    public JAXBElement<String> getAlertRelevantDate() {
        return alertRelevantDate;
    }

    public JAXBElement<String> getAlertRelevantTime() {
        return alertRelevantTime;
    }

    public int getLastAlertStatus() {
        return lastAlertStatus;
    }

    // Returns the int as unmarshalled, which is also 0 when the element was missing.
    public int getLastPerfValue() {
        return lastPerfValue;
    }

    public int getAvg00PerfValue() {
        return avg00PerfValue;
    }

    public int getAvg01PerfValue() {
        return avg01PerfValue;
    }

    public int getAvg01SumValue() {
        return avg01SumValue;
    }

    public int getAvg01CountValue() {
        return avg01CountValue;
    }

    public int getAvg05PerfValue() {
        return avg05PerfValue;
    }

    public int getAvg05SumValue() {
        return avg05SumValue;
    }

    public int getAvg05CountValue() {
        return avg05CountValue;
    }

    public int getAvg15PerfValue() {
        return avg15PerfValue;
    }

    public int getAvg15SumValue() {
        return avg15SumValue;
    }

    public int getAvg15CountValue() {
        return avg15CountValue;
    }

    public int getMaxPerfValueSeen() {
        return maxPerfValueSeen;
    }

    public JAXBElement<String> getMaxPerfValueDate() {
        return maxPerfValueDate;
    }

    public JAXBElement<String> getMaxPerfValueTime() {
        return maxPerfValueTime;
    }

    public int getMinPerfValueSeen() {
        return minPerfValueSeen;
    }

    public JAXBElement<String> getMinPerfValueDate() {
        return minPerfValueDate;
    }

    public JAXBElement<String> getMinPerfValueTime() {
        return minPerfValueTime;
    }

    public int getPerfCountHigh() {
        return perfCountHigh;
    }

    public int getPerfCountLow() {
        return perfCountLow;
    }

    public int getPerfTotalHigh() {
        return perfTotalHigh;
    }

    public int getPerfTotalLow() {
        return perfTotalLow;
    }

}
