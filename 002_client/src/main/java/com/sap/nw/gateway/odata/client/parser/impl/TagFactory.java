/*
 * Callbacks for building a TagObject tree during parsing: create a node from a tag and its SAX
 * attributes, link a child to its parent, and set text.
 */
package com.sap.nw.gateway.odata.client.parser.impl;

import com.sap.nw.gateway.odata.client.odatamodel.generic.SDPConstants;

import org.xml.sax.Attributes;

public interface TagFactory extends SDPConstants {

  public abstract TagObject createTagObject (String tag,
                                         Attributes attributes);

  public abstract void addChild (TagObject parent,
                                 TagObject child);

  public abstract void setValue (TagObject currentObject, String value);

}
