/*
 * Serves JAXB as the registry for the package. It makes empty instances of some bound types and
 * wraps a string into the element that an @XmlElementRef field of ALGLOBTID, ALGTIDLNRC, ALMONSEG,
 * ALMTNAMEL or ALPERFVAL expects. Each wrapper carries an element name from the QName constants,
 * String as its declared type and the owning class as its scope. When unmarshalling, JAXB uses the
 * @XmlElementDecl annotations to match an element to its field by name and scope; when
 * marshalling, the JAXBElement's name gives the tag.
 */
package com.sap.tc.vcm.outgoing.sapccms.wsproxy.types;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Creates the types of the package and the wrapped elements of their optional, nillable fields.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * All names use the empty namespace, so the elements are written unqualified. Each constant
     * name combines owner and field, so equal local names still get distinct constants.
     */
    private static final QName _ALGLOBTIDMtsysid_QNAME = new QName("", "mtsysid");
    private static final QName _ALGLOBTIDMtmcname_QNAME = new QName("", "mtmcname");
    private static final QName _ALGLOBTIDMtnumrange_QNAME = new QName("", "mtnumrange");
    private static final QName _ALGLOBTIDMtuid_QNAME = new QName("", "mtuid");
    private static final QName _ALGLOBTIDMtclass_QNAME = new QName("", "mtclass");
    private static final QName _ALGLOBTIDMtindex_QNAME = new QName("", "mtindex");
    private static final QName _ALGLOBTIDExtindex_QNAME = new QName("", "extindex");
    /**
     * Same local name as _ALMTNAMELCompleteName_QNAME; only the scope class passed with it tells
     * JAXB which owner's completeName is meant.
     */
    private static final QName _ALGTIDLNRCCompleteName_QNAME = new QName("", "completeName");
    private static final QName _ALMONSEGVersion_QNAME = new QName("", "version");
    private static final QName _ALMONSEGHostname_QNAME = new QName("", "hostname");
    private static final QName _ALMTNAMELCompleteName_QNAME = new QName("", "completeName");
    private static final QName _ALPERFVALAlertRelevantDate_QNAME = new QName("", "alertRelevantDate");
    private static final QName _ALPERFVALAlertRelevantTime_QNAME = new QName("", "alertRelevantTime");
    private static final QName _ALPERFVALMaxPerfValueDate_QNAME = new QName("", "maxPerfValueDate");
    private static final QName _ALPERFVALMaxPerfValueTime_QNAME = new QName("", "maxPerfValueTime");
    private static final QName _ALPERFVALMinPerfValueDate_QNAME = new QName("", "minPerfValueDate");
    private static final QName _ALPERFVALMinPerfValueTime_QNAME = new QName("", "minPerfValueTime");

    /**
     * Plain constructors for JAXB and callers; each object comes back empty, to be filled
     * afterwards.
     */
    public ALGLOBTID createALGLOBTID() {
        return new ALGLOBTID();
    }

    public ALMTNAMEL createALMTNAMEL() {
        return new ALMTNAMEL();
    }

    /**
     * The array wrapper starts with no list; its getItem() creates and returns the live list, so
     * items are added through that list.
     */
    public ArrayOfALGLOBTID createArrayOfALGLOBTID() {
        return new ArrayOfALGLOBTID();
    }

    public ArrayOfALMTNAMEL createArrayOfALMTNAMEL() {
        return new ArrayOfALMTNAMEL();
    }

    /**
     * Wraps value as an mtsysid element owned by ALGLOBTID. A null value yields a wrapper whose
     * isNil() is true, which marshals as xsi:nil instead of leaving the element out.
     */
    @XmlElementDecl(namespace = "", name = "mtsysid", scope = ALGLOBTID.class)
    public JAXBElement<String> createALGLOBTIDMtsysid(String value) {
        // Every wrapper below follows this pattern: the name constant, String as declared type,
        // the owning class as scope, and the value as given.
        return new JAXBElement<String>(_ALGLOBTIDMtsysid_QNAME, String.class, ALGLOBTID.class, value);
    }

    @XmlElementDecl(namespace = "", name = "mtmcname", scope = ALGLOBTID.class)
    public JAXBElement<String> createALGLOBTIDMtmcname(String value) {
        return new JAXBElement<String>(_ALGLOBTIDMtmcname_QNAME, String.class, ALGLOBTID.class, value);
    }

    @XmlElementDecl(namespace = "", name = "mtnumrange", scope = ALGLOBTID.class)
    public JAXBElement<String> createALGLOBTIDMtnumrange(String value) {
        return new JAXBElement<String>(_ALGLOBTIDMtnumrange_QNAME, String.class, ALGLOBTID.class, value);
    }

    @XmlElementDecl(namespace = "", name = "mtuid", scope = ALGLOBTID.class)
    public JAXBElement<String> createALGLOBTIDMtuid(String value) {
        return new JAXBElement<String>(_ALGLOBTIDMtuid_QNAME, String.class, ALGLOBTID.class, value);
    }

    @XmlElementDecl(namespace = "", name = "mtclass", scope = ALGLOBTID.class)
    public JAXBElement<String> createALGLOBTIDMtclass(String value) {
        return new JAXBElement<String>(_ALGLOBTIDMtclass_QNAME, String.class, ALGLOBTID.class, value);
    }

    @XmlElementDecl(namespace = "", name = "mtindex", scope = ALGLOBTID.class)
    public JAXBElement<String> createALGLOBTIDMtindex(String value) {
        return new JAXBElement<String>(_ALGLOBTIDMtindex_QNAME, String.class, ALGLOBTID.class, value);
    }

    @XmlElementDecl(namespace = "", name = "extindex", scope = ALGLOBTID.class)
    public JAXBElement<String> createALGLOBTIDExtindex(String value) {
        return new JAXBElement<String>(_ALGLOBTIDExtindex_QNAME, String.class, ALGLOBTID.class, value);
    }

    /**
     * Example: createALGTIDLNRCCompleteName("x") gives a completeName element scoped to
     * ALGTIDLNRC, which fits ALGTIDLNRC's field but is a different declaration from the ALMTNAMEL
     * one below.
     */
    @XmlElementDecl(namespace = "", name = "completeName", scope = ALGTIDLNRC.class)
    public JAXBElement<String> createALGTIDLNRCCompleteName(String value) {
        return new JAXBElement<String>(_ALGTIDLNRCCompleteName_QNAME, String.class, ALGTIDLNRC.class, value);
    }

    /**
     * The ALMONSEG wrappers for version and hostname follow the same pattern and take their values
     * as given, empty strings included.
     */
    @XmlElementDecl(namespace = "", name = "version", scope = ALMONSEG.class)
    public JAXBElement<String> createALMONSEGVersion(String value) {
        return new JAXBElement<String>(_ALMONSEGVersion_QNAME, String.class, ALMONSEG.class, value);
    }

    @XmlElementDecl(namespace = "", name = "hostname", scope = ALMONSEG.class)
    public JAXBElement<String> createALMONSEGHostname(String value) {
        return new JAXBElement<String>(_ALMONSEGHostname_QNAME, String.class, ALMONSEG.class, value);
    }

    /**
     * Use this one, not the ALGTIDLNRC variant, for ALMTNAMEL.setCompleteName; the name is the
     * same and only the scope differs.
     */
    @XmlElementDecl(namespace = "", name = "completeName", scope = ALMTNAMEL.class)
    public JAXBElement<String> createALMTNAMELCompleteName(String value) {
        return new JAXBElement<String>(_ALMTNAMELCompleteName_QNAME, String.class, ALMTNAMEL.class, value);
    }

    /**
     * The ALPERFVAL wrappers carry date and time text unchanged; no format is checked here.
     */
    @XmlElementDecl(namespace = "", name = "alertRelevantDate", scope = ALPERFVAL.class)
    public JAXBElement<String> createALPERFVALAlertRelevantDate(String value) {
        return new JAXBElement<String>(_ALPERFVALAlertRelevantDate_QNAME, String.class, ALPERFVAL.class, value);
    }

    @XmlElementDecl(namespace = "", name = "alertRelevantTime", scope = ALPERFVAL.class)
    public JAXBElement<String> createALPERFVALAlertRelevantTime(String value) {
        return new JAXBElement<String>(_ALPERFVALAlertRelevantTime_QNAME, String.class, ALPERFVAL.class, value);
    }

    @XmlElementDecl(namespace = "", name = "maxPerfValueDate", scope = ALPERFVAL.class)
    public JAXBElement<String> createALPERFVALMaxPerfValueDate(String value) {
        return new JAXBElement<String>(_ALPERFVALMaxPerfValueDate_QNAME, String.class, ALPERFVAL.class, value);
    }

    @XmlElementDecl(namespace = "", name = "maxPerfValueTime", scope = ALPERFVAL.class)
    public JAXBElement<String> createALPERFVALMaxPerfValueTime(String value) {
        return new JAXBElement<String>(_ALPERFVALMaxPerfValueTime_QNAME, String.class, ALPERFVAL.class, value);
    }

    @XmlElementDecl(namespace = "", name = "minPerfValueDate", scope = ALPERFVAL.class)
    public JAXBElement<String> createALPERFVALMinPerfValueDate(String value) {
        return new JAXBElement<String>(_ALPERFVALMinPerfValueDate_QNAME, String.class, ALPERFVAL.class, value);
    }

    @XmlElementDecl(namespace = "", name = "minPerfValueTime", scope = ALPERFVAL.class)
    public JAXBElement<String> createALPERFVALMinPerfValueTime(String value) {
        return new JAXBElement<String>(_ALPERFVALMinPerfValueTime_QNAME, String.class, ALPERFVAL.class, value);
    }

}
