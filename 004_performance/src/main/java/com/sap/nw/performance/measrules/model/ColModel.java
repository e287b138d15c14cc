/*
 * Base for a table column's description: its value class, its title and whether database nulls may
 * appear. toString renders these, e.g. <java.lang.Integer>[null allowed]Latency for a nullable
 * column titled Latency. Subclasses decide whether a type size exists.
 */
package com.sap.nw.performance.measrules.model;

import java.util.Objects;

public abstract class ColModel<T>
{
    protected final boolean nullAllowed;
    protected final String title;
    protected final Class<T> valueClass;
    
    ColModel( Class<T> valueClass, String title, boolean nullAllowed )
    {
        this.valueClass = Objects.requireNonNull(valueClass);
        this.title = Objects.requireNonNull(title);
        this.nullAllowed = nullAllowed;
    }
    
    @Override
    public String toString()
    {
        StringBuilder b = new StringBuilder(128);
        b.append('<');
        b.append(valueClass.getName());
        b.append('>');
        // Subclasses may throw from getTypeSize, so it is called only when hasTypeSize returns
        // true.
        if( hasTypeSize() ) {
            b.append('[');
            b.append(getTypeSize());
            b.append(']');
        }
        if( hasDbNulls() ) {
            b.append('[');
            b.append("null allowed");
            b.append(']');
        }
        b.append(title);
        return b.toString();
    }
    
    public abstract int getTypeSize();
    
    public abstract boolean hasTypeSize(); 
    
    public String getTitle()
    {
        return title;
    }
    
    public Class<T> getValueClass()
    {
        return valueClass;
    }

    public boolean hasDbNulls() {
        return nullAllowed;
    }
}
