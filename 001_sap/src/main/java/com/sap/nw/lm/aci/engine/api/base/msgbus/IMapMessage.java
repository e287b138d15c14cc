package com.sap.nw.lm.aci.engine.api.base.msgbus;

import java.util.Collection;

/**
 * Represents a set of key-value pairs as message. The value is not a typed value (as in JMS). In
 * this version of the AC, the only supported types for values are primitional types (or their
 * associated builtin wrapper types). The value can be retrieved only with the correct type
 * information.
 * 
 */
public interface IMapMessage extends IMessage
{
    /**
     * 
     * @param pKey
     *        The key of the entry.
     * @return The value of the entry.
     */
    public String getString( final String pKey );

    /**
     * 
     * @param pKey
     *        The key of the entry.
     * @return The value of the entry.
     */
    public int getInt( final String pKey );

    /**
     * 
     * @param pKey
     *        The key of the entry.
     * @return The value of the entry.
     */
    public boolean getBoolean( final String pKey );

    /**
     * 
     * @param pKey
     *        The key of the entry.
     * @param pValue
     *        The value of the entry.
     */
    public void setString( final String pKey, final String pValue );

    /**
     * 
     * @param pKey
     *        The key of the entry.
     * @param pValue
     *        The value of the entry.
     */
    public void setInt( final String pKey, final int pValue );

    /**
     * 
     * @param pKey
     *        The key of the entry.
     * @param pValue
     *        The value of the entry.
     */
    public void setBoolean( final String pKey, final boolean pValue );

    /**
     * 
     * @param pKey
     *        The key of the entry.
     * @return The value of the entry. The value needs to be casted to its type.
     */
    public Object getValue( final String pKey );

    /**
     * 
     * @param pKey
     *        The key of the entry.
     * @param pValue
     *        The value of the entry.
     */
    public void setValue( final String pKey, final Object pValue );

    /**
     * 
     * @return The set of keys for the entries of this map. This operation does not known about
     *         potential sorting of entries. The client must treat this collection as unsorted.
     */
    public Collection<String> getKeys();
}
