package com.sap.nw.lm.aci.engine.base.api.i18n;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This is a pojo that represents a String that can be translated.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class TranslatableString implements ITranslatable, Comparable<TranslatableString>, Serializable {
    /**
     * Previously serialized instances stay readable only while this value is unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * With field access, JAXB binds these fields directly, so renaming a field changes its XML
     * element name.
     */
    private String string;
    private String translationDomain;
    private String translationKey;

    /**
     * Default Constructor
     */
    public TranslatableString() {
        // default Constructor
    }

    /**
     * Constructor with the most needed parameters.
     * 
     * @param string String representation of the object.
     * @param translationDomain Translation domain of the object.
     * @param translationKey Translation key of the object
     */
    public TranslatableString(String string, String translationDomain, String translationKey) {
        setString(string);
        setTranslationDomain(translationDomain);
        setTranslationKey(translationKey);
    }

    /**
     * Constructor with most frequent parameters.
     * 
     * @param string String representation of the object.
     * @param translationDomain Translation domain of the object.
     */
    public TranslatableString(String string, String translationDomain) {
        // The key defaults to the string itself.
        this(string, translationDomain, string);
    }

    /**
     * Constructor with only the string parameter.
     * 
     * @param string String representation of the object.
     */
    public TranslatableString(String string) {
        // The string gets a '%' prefix, the domain is null and the key equals the prefixed string:
        // "abc" gives string and key "%abc".
        this('%' + string, null);
    }

    /**
     * Delivers the Plain String as Java Object.
     * 
     * @return String representation of the object.
     */
    public String getString() {
        return this.string;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.i18n.ITranslatable#getTranslationDomain()
     */
    @Override
    public String getTranslationDomain() {
        return this.translationDomain;
    }

    /*
     * (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.i18n.ITranslatable#getTranslationKey()
     */
    @Override
    public String getTranslationKey() {
        return this.translationKey;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Only the string is hashed, matching equals, which also ignores domain and key.
        final int prime = 31;
        int result = 1;
        result = prime * result + (getString() == null ? 0 : getString().hashCode());
        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // This requires an exact class match, so a TranslatableString never equals a
        // TranslatableArgString with the same string. It also keeps equals symmetric with the
        // subclass override.
        if (getClass() != obj.getClass())
            return false;
        TranslatableString other = (TranslatableString)obj;
        if (getString() == null) {
            if (other.getString() != null)
                return false;
        } else if (!getString().equals(other.getString()))
            return false;
        return true;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(TranslatableString o) {
        // A null other, or another with a null string, always sorts this object first with -1.
        // Otherwise a null own string sorts last with 1. Two null strings give -1 from either
        // side.
        if (o == null || o.getString() == null) {
            return -1;
        }
        if (getString() == null) {
            return 1;
        }
        int result = getString().compareTo(o.getString());
        // With equal strings an argument string sorts first, as TranslatableArgString.compareTo has it.
        return result == 0 && o instanceof ITranslatableWArgs && !(this instanceof ITranslatableWArgs) ? 1 : result;
    }

    /**
     * @return The string representation of this string.
     */
    @Override
    public String toString() {
        // Returns null, not "null", when the string is unset.
        return getString() != null ? getString().toString() : null;
    }

    /**
     * Sets the String representation of the object.
     * 
     * @param string The string to set.
     */
    public void setString(String string) {
        this.string = string;
    }

    /**
     * Sets the Translation Domain.
     * 
     * @param translationDomain the translationDomain to set
     */
    public void setTranslationDomain(String translationDomain) {
        this.translationDomain = translationDomain;
    }

    /**
     * Sets the Translation Key.
     * 
     * @param translationKey the translationKey to set
     */
    public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
    }
}
