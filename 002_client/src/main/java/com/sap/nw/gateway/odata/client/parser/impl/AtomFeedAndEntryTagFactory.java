/*
 * Builds an object model of Atom feeds and entries, as used by OData, from SAX-style element
 * callbacks. createTagObject maps each start tag to a model object: feed, entry, link, content,
 * author, category, m:properties, m:inline, SAP parameters and icons, and every "d:" property
 * element. setValue fills in element text, giving d: properties their name and value and storing
 * plain text for elements that got no object. addChild attaches each child to its parent's object
 * by the tag pair. Entries, nested d: properties and inline feeds or entries are handled the same
 * way at any depth, so expanded navigation content is built by the same three methods.
 */
package com.sap.nw.gateway.odata.client.parser.impl;

import com.sap.nw.gateway.odata.client.odatamodel.AtomAuthor;
import com.sap.nw.gateway.odata.client.odatamodel.AtomCategory;
import com.sap.nw.gateway.odata.client.odatamodel.AtomContent;
import com.sap.nw.gateway.odata.client.odatamodel.AtomEntry;
import com.sap.nw.gateway.odata.client.odatamodel.AtomFeed;
import com.sap.nw.gateway.odata.client.odatamodel.AtomLink;
import com.sap.nw.gateway.odata.client.odatamodel.Inline;
import com.sap.nw.gateway.odata.client.odatamodel.Mproperties;
import com.sap.nw.gateway.odata.client.odatamodel.SapIcon;
import com.sap.nw.gateway.odata.client.odatamodel.SapParameter;
import com.sap.nw.gateway.odata.client.odatamodel.SapParameterSet;
import com.sap.nw.gateway.odata.client.odatamodel.generic.Arrays;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataPropertyImpl;
import com.sap.nw.gateway.odata.client.odatamodel.generic.StringUtilities;

import org.xml.sax.Attributes;

/**
 * Keeps no fields; each tree under construction lives only in the TagObject instances it passes
 * back and forth.
 */
public class AtomFeedAndEntryTagFactory implements TagFactory {

    /**
     * Returns a TagObject for any tag. Its object is null unless the tag is one of those tested
     * below, and text-only tags such as id, title, updated, name, uri and email rely on setValue
     * to supply it.
     */
    public TagObject createTagObject(String tagName, Attributes attr) {
        TagObject result = new TagObject();
        result.setTag(tagName);
        int attrCount = attr.getLength();
        if (tagName.equalsIgnoreCase("feed")) {
            AtomFeed atomFeed = new AtomFeed(null, null, null, null);
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    // Every attribute is stored raw before any typed setter runs, so unknown
                    // attributes survive on the model object.
                    atomFeed.setAttribute(attrName, attrValue);
                    if (attrName.equalsIgnoreCase("xml:base")) {
                        atomFeed.setXmlBase(attr.getValue(i));
                    } else if (attrName.startsWith("xmlns:")) {
                        atomFeed.getNamespaces().put(attrName, attrValue);
                    } else if (attrName.equalsIgnoreCase("sap:updatable")) {
                        atomFeed.setSapUpdatable(StringUtilities
                                .stringToBoolean(attrValue));
                    } else if (attrName.equalsIgnoreCase("sap:deletable")) {
                        atomFeed.setSapDeletable(StringUtilities
                                .stringToBoolean(attrValue));
                    } else if (attrName.equalsIgnoreCase("sap:creatable")) {
                        atomFeed.setSapCreatable(StringUtilities
                                .stringToBoolean(attrValue));
                    }
                }
            }
            result.setObject(atomFeed);
        } else if (tagName.equalsIgnoreCase("entry")) {
            AtomEntry atomEntry = new AtomEntry(null, null, null, null);
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    atomEntry.setAttribute(attrName, attrValue);
                    if (attrName.equalsIgnoreCase("xml:base")) {
                        atomEntry.setXmlBase(attr.getValue(i));
                    } else if (attrName.startsWith("xmlns:")) {
                        // Namespace declarations are keyed by their full qualified name, for
                        // example "xmlns:m", so one can be looked up under the same key later.
                        atomEntry.getNamespaces().put(attrName, attrValue);
                    }
                }
            }
            result.setObject(atomEntry);
        } else if (tagName.equalsIgnoreCase("link")) {
            AtomLink link = new AtomLink();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    link.setAttribute(attrName, attrValue);
                    if (attrName.equalsIgnoreCase("href")) {
                        link.setHref(attrValue);
                    } else if (attrName.equalsIgnoreCase("rel")) {
                        link.setRel(attrValue);
                    } else if (attrName.equalsIgnoreCase("type")) {
                        link.setType(attrValue);
                    } else if (attrName.equalsIgnoreCase("sap:semantics")) {
                        link.setSapSemantics(attrValue);
                    } else if (attrName.equalsIgnoreCase("title")) {
                        link.setTitle(attrValue);
                    }
                }
            }
            result.setObject(link);
        } else if (tagName.equalsIgnoreCase("sap:parameter")) {
            SapParameter sapParameter = new SapParameter();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    sapParameter.setAttribute(attrName, attrValue);
                    if (attrName.equalsIgnoreCase("name")) {
                        sapParameter.setName(attrValue);
                    } else if (attrName.equalsIgnoreCase("type")) {
                        sapParameter.setType(attrValue);
                    }
                }
            }
            result.setObject(sapParameter);
        } else if (tagName.equalsIgnoreCase("sap:parameterSet")) {
            SapParameterSet sapParameterSet = new SapParameterSet();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    // A parameter set keeps only raw attributes; its parameters are attached later
                    // through addChild.
                    String attrValue = attr.getValue(i);
                    sapParameterSet.setAttribute(attrName, attrValue);
                }
            }
            result.setObject(sapParameterSet);
        } else if (tagName.equalsIgnoreCase("content")) {
            AtomContent atomContent = new AtomContent();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    atomContent.setAttribute(attrName, attrValue);
                    // These two tests are independent ifs rather than else-if; since one name
                    // cannot equal both, the effect is the same.
                    if (attrName.equalsIgnoreCase("type")) {
                        atomContent.setType(attrValue);
                    }
                    if (attrName.equalsIgnoreCase("src")) {
                        atomContent.setSrc(attrValue);
                    }
                }
            }
            result.setObject(atomContent);
        } else if (tagName.startsWith("d:")) {
            ODataPropertyImpl valueObject = new ODataPropertyImpl();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    valueObject.setAttribute(attrName, attrValue);
                    // Compared ignoring case, so the usual m:type attribute also matches; for
                    // example, m:type="Edm.Int32" sets the type to that string.
                    if (attrName.equalsIgnoreCase("m:Type")) {
                        valueObject.setType(attrValue);
                    }
                }
            }
            result.setObject(valueObject);
        } else if (tagName.equalsIgnoreCase("sap:icon")) {
            SapIcon sapIcon = new SapIcon();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    sapIcon.setAttribute(attrName, attrValue);
                    if (attrName.equalsIgnoreCase("height")) {
                        sapIcon.setHeight(attrValue);
                    }
                    if (attrName.equalsIgnoreCase("uri")) {
                        sapIcon.setUri(attrValue);
                    }
                }
            }
            result.setObject(sapIcon);
        } else if (tagName.equalsIgnoreCase("m:properties")) {
            Mproperties mProperties = new Mproperties();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    mProperties.setAttribute(attrName, attrValue);
                }
            }
            result.setObject(mProperties);
        } else if (tagName.equalsIgnoreCase("m:inline")) {
            Inline mInline = new Inline();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    mInline.setAttribute(attrName, attrValue);
                }
            }
            result.setObject(mInline);
        } else if (tagName.equalsIgnoreCase("author")) {
            AtomAuthor atomAuthor = new AtomAuthor();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    atomAuthor.setAttribute(attrName, attrValue);
                }
            }
            result.setObject(atomAuthor);
        } else if (tagName.equalsIgnoreCase("category")) {
            AtomCategory atomCategory = new AtomCategory();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    atomCategory.setAttribute(attrName, attrValue);
                }
            }
            result.setObject(atomCategory);
        }
        return result;
    }

    /**
     * The order of the branches matters: d: properties always have an object, so they must be
     * handled before the null-object test that stores plain text.
     */
    public void setValue(TagObject tagObject, String value) {
        String tagName = tagObject.getTag();
        if (tagName.startsWith("d:")) {
            ODataPropertyImpl valueObject = (ODataPropertyImpl) tagObject
                    .getObject();
            valueObject.setValue(value);
            // The name stored is the full qualified tag, so a property element d:ProductID is
            // named "d:ProductID", prefix included.
            valueObject.setName(tagName);
        } else if (tagObject.getObject() == null && value != null) {
            tagObject.setObject(value);
        } else if (tagName.equalsIgnoreCase("sap:icon")) {
            SapIcon sapIcon = (SapIcon) tagObject.getObject();
            sapIcon.setValue(value);
        }
    }

    /**
     * Dispatches on the parent tag, then the child tag; pairings not listed are dropped without
     * error. The casts assume each object came from createTagObject for its tag, and the toString
     * calls assume setValue stored text for id, title, updated, name, uri and email.
     */
    public void addChild(TagObject parent, TagObject tagObject) {
        String tag = tagObject.getTag();
        String parentTag = parent.getTag();
        // An entry's object is fetched once as o for the children that are attached directly
        // without an array.
        if (parentTag.equalsIgnoreCase("entry")) {
            AtomEntry atomEntry = (AtomEntry) parent.getObject();
            Object o = tagObject.getObject();
            if (tag.equalsIgnoreCase("id")) {
                atomEntry.setAtomId(tagObject.getObject().toString());
            } else if (tag.equalsIgnoreCase("title")) {
                atomEntry.setAtomTitle(tagObject.getObject().toString());
            } else if (tag.equalsIgnoreCase("updated")) {
                atomEntry.setAtomUpdated(tagObject.getObject().toString());
            } else if (tag.equalsIgnoreCase("content")) {
                atomEntry.setContent((AtomContent) o);
            } else if (tag.equalsIgnoreCase("m:properties")) {
                // m:properties can sit directly under entry as well as inside content; this branch
                // covers the direct placement.
                atomEntry.setMproperties((Mproperties) o);
            } else if (tag.equalsIgnoreCase("sap:icon")) {
                SapIcon[] sapIcons = atomEntry.getSapIcons();
                // The icon array is created empty when missing, so the read that follows returns a
                // non-null array to pass to Arrays.add.
                if (sapIcons == null) {
                    atomEntry.setSapIcons(new SapIcon[0]);
                    sapIcons = atomEntry.getSapIcons();
                }
                SapIcon sapIcon = (SapIcon) tagObject.getObject();
                // Icons with empty text are skipped; for example, a sap:icon whose text was the
                // empty string "" has length 0 and is not added, though its attributes were
                // parsed.
                if (sapIcon.getValue().length() != 0) {
                    Arrays.add(atomEntry, sapIcons, sapIcon);
                }
            } else if (tag.equalsIgnoreCase("link")) {
                AtomLink[] atomLinks = atomEntry.getLinks();
                AtomLink atomLink = (AtomLink) tagObject.getObject();
                Arrays.add(atomEntry, atomLinks, atomLink);
            } else if (tag.equalsIgnoreCase("author")) {
                AtomAuthor atomAuthor = (AtomAuthor) o;
                atomEntry.setAtomAuthor(atomAuthor);
            } else if (tag.equalsIgnoreCase("category")) {
                AtomCategory atomCategory = (AtomCategory) o;
                atomEntry.setAtomCategory(atomCategory);
            }
        } else if (parentTag.equalsIgnoreCase("feed")) {
            AtomFeed atomFeed = (AtomFeed) parent.getObject();
            if (tag.equalsIgnoreCase("id")) {
                atomFeed.setAtomId(tagObject.getObject().toString());
            } else if (tag.equalsIgnoreCase("title")) {
                atomFeed.setAtomTitle(tagObject.getObject().toString());
            } else if (tag.equalsIgnoreCase("updated")) {
                atomFeed.setAtomUpdated(tagObject.getObject().toString());
            } else if (tag.equalsIgnoreCase("link")) {
                AtomLink[] atomLinks = atomFeed.getLinks();
                AtomLink atomLink = (AtomLink) tagObject.getObject();
                Arrays.add(atomFeed, atomLinks, atomLink);
            } else if (tag.equalsIgnoreCase("entry")) {
                // Entries are added to the feed in the order the parser finishes them, each
                // already filled with its own children by earlier addChild calls.
                AtomEntry[] atomEntries = atomFeed.getEntries();
                AtomEntry atomEntry = (AtomEntry) tagObject.getObject();
                Arrays.add(atomFeed, atomEntries, atomEntry);
            } else if (tag.equalsIgnoreCase("author")) {
                AtomAuthor atomAuthor = (AtomAuthor) tagObject.getObject();
                atomFeed.setAtomAuthor(atomAuthor);
            }
        } else if (parentTag.equalsIgnoreCase("link")) {
            AtomLink atomLink = (AtomLink) parent.getObject();
            if (tag.equalsIgnoreCase("sap:icon")) {
                SapIcon[] sapIcons = atomLink.getSapIcons();
                // Same lazy creation of an empty icon array and the same empty-text check as for
                // entries.
                if (sapIcons == null) {
                    atomLink.setSapIcons(new SapIcon[0]);
                    sapIcons = atomLink.getSapIcons();
                }
                SapIcon sapIcon = (SapIcon) tagObject.getObject();
                if (sapIcon.getValue().length() != 0) {
                    Arrays.add(atomLink, sapIcons, sapIcon);
                }
            } else if (tag.equalsIgnoreCase("sap:parameterSet")) {
                SapParameterSet sapParameterSet = (SapParameterSet) tagObject
                        .getObject();
                atomLink.setParametersSet(sapParameterSet);
            } else if (tag.equalsIgnoreCase("m:inline")) {
                Inline mInline = (Inline) tagObject.getObject();
                atomLink.setmInline(mInline);
            }
        } else if (parentTag.equalsIgnoreCase("content")) {
            AtomContent atomContent = (AtomContent) parent.getObject();
            if (tag.equalsIgnoreCase("m:properties")) {
                Mproperties mProperties = (Mproperties) tagObject.getObject();
                atomContent.setmProperties(mProperties);
            }
        } else if (parentTag.equalsIgnoreCase("m:properties")) {
            // Each d: child is passed to putDataValue; the name given by setValue identifies it.
            Mproperties mProperties = (Mproperties) parent.getObject();
            if (tag.startsWith("d:")) {
                ODataPropertyImpl dataValue = (ODataPropertyImpl) tagObject
                        .getObject();
                mProperties.putDataValue(dataValue);
            }
        } else if (parentTag.startsWith("d:")) {
            ODataPropertyImpl parentDataValue = (ODataPropertyImpl) parent
                    .getObject();
            if (tag.startsWith("d:")) {
                ODataPropertyImpl dataValue = (ODataPropertyImpl) tagObject
                        .getObject();
                parentDataValue.putChildDataValue(dataValue);
            }
        } else if (parentTag.equalsIgnoreCase("sap:parameterSet")) {
            SapParameterSet sapParameterSet = (SapParameterSet) parent
                    .getObject();
            if (tag.equalsIgnoreCase("sap:parameter")) {
                SapParameter sapParameter = (SapParameter) tagObject
                        .getObject();
                SapParameter[] sapParameters = sapParameterSet
                        .getSapParameters();
                // Parameters are appended to the set through Arrays.add in the order they finish.
                Arrays.add(sapParameterSet, sapParameters, sapParameter);
            }
        } else if (parentTag.equalsIgnoreCase("m:inline")) {
            // The Inline takes an entry or a feed, each set through its own setter.
            Inline inline = (Inline) parent.getObject();
            if (tag.equalsIgnoreCase("entry")) {
                AtomEntry atomEntry = (AtomEntry) tagObject.getObject();
                inline.setEntry(atomEntry);
            } else if (tag.equalsIgnoreCase("feed")) {
                AtomFeed atomFeed = (AtomFeed) tagObject.getObject();
                inline.setFeed(atomFeed);
            }
        } else if (parentTag.equalsIgnoreCase("author")) {
            // Author fields come from text-only children, whose objects are the Strings stored by
            // setValue.
            AtomAuthor atomAuthor = (AtomAuthor) parent.getObject();
            if (tag.equalsIgnoreCase("name")) {
                atomAuthor.setAtomName(tagObject.getObject().toString());
            } else if (tag.equalsIgnoreCase("uri")) {
                atomAuthor.setAtomUri(tagObject.getObject().toString());
            } else if (tag.equalsIgnoreCase("email")) {
                atomAuthor.setAtomEmail(tagObject.getObject().toString());
            }
        }
    }
}
