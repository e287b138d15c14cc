/*
 * Builds an object model of an AtomPub service document from SAX-style element callbacks.
 * createTagObject turns each start tag and its attributes into a TagObject holding a typed model
 * object (service, workspace, collection, collection layout, link or icon). Text-only elements
 * such as title get no model object, so setValue can store their text. addChild then wires each
 * finished child into its parent's object, growing the workspace, collection, link and icon
 * arrays. All state lives in the TagObject instances that pass through these three methods.
 */
package com.sap.nw.gateway.odata.client.parser.impl;

import com.sap.nw.gateway.odata.client.odatamodel.AppCollection;
import com.sap.nw.gateway.odata.client.odatamodel.AppService;
import com.sap.nw.gateway.odata.client.odatamodel.AppWorkspace;
import com.sap.nw.gateway.odata.client.odatamodel.AtomLink;
import com.sap.nw.gateway.odata.client.odatamodel.GpCollectionLayout;
import com.sap.nw.gateway.odata.client.odatamodel.SapIcon;
import com.sap.nw.gateway.odata.client.odatamodel.generic.Arrays;
import com.sap.nw.gateway.odata.client.odatamodel.generic.StringUtilities;

import org.xml.sax.Attributes;

/**
 * Has no fields, so everything it builds is kept in the TagObject instances it returns and
 * receives.
 */
public class AppServiceTagFactory implements TagFactory {

    /**
     * Always returns a TagObject carrying the tag name. Its object is set only for the six tags
     * tested below, and stays null for any other tag, such as title or sap:member-title.
     */
    public TagObject createTagObject(String tagName, Attributes attr) {
        TagObject result = new TagObject();
        result.setTag(tagName);
        int attrCount = attr.getLength();
        // Tag names are compared case-insensitively as qualified names including the prefix, so
        // the literal prefixes "app:", "gp:" and "sap:" must appear in the document as written
        // here.
        if (tagName.equalsIgnoreCase("app:service")) {
            AppService appService = new AppService();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    // Every attribute is first stored raw under its qualified name, so attributes
                    // with no typed setter below are still kept; the typed setters only add a
                    // parsed copy.
                    appService.setAttribute(attrName, attrValue);
                    if (attrName.equalsIgnoreCase("xml:base")) {
                        appService.setXmlBase(attrValue);
                    } else if (attrName.startsWith("xmlns:")) {
                        // Namespace declarations are keyed by the full qualified name, for example
                        // "xmlns:sap". A plain default "xmlns" has no colon, so it is kept only
                        // among the raw attributes.
                        appService.getNamespaces().put(attrName, attrValue);
                    }
                }
            }
            result.setObject(appService);
        } else if (tagName.equalsIgnoreCase("app:workspace")) {
            AppWorkspace appWorkspace = new AppWorkspace();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    appWorkspace.setAttribute(attrName, attrValue);
                    if (attrName.equalsIgnoreCase("sap:semantics")) {
                        appWorkspace.setSapSemantics(attrValue);
                    }
                }
            }
            result.setObject(appWorkspace);
        } else if (tagName.equalsIgnoreCase("app:collection")) {
            AppCollection appCollection = new AppCollection();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    appCollection.setAttribute(attrName, attrValue);
                    if (attrName.equalsIgnoreCase("href")) {
                        appCollection.setHref(attrValue);
                    } else if (attrName.startsWith("sap:creatable")) {
                        appCollection.setSapCreatable(StringUtilities
                                .stringToBoolean(attrValue));
                    } else if (attrName.startsWith("sap:updatable")) {
                        appCollection.setSapUpdatable(StringUtilities
                                .stringToBoolean(attrValue));
                    } else if (attrName.startsWith("sap:deletable")) {
                        appCollection.setSapDeletable(StringUtilities
                                .stringToBoolean(attrValue));
                    } else if (attrName.startsWith("sap:semantics")) {
                        appCollection.setSapSemantics(attrValue);
                    } else if (attrName.startsWith("sap:content-version")) {
                        appCollection.setSapContentVersion(attrValue);
                    }
                }
            }
            result.setObject(appCollection);
        } else if (tagName.equalsIgnoreCase("gp:collectionLayout")) {
            GpCollectionLayout gpCollectionLayout = new GpCollectionLayout();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    gpCollectionLayout.setAttribute(attrName, attrValue);
                    // top-level is converted to a boolean, while display-order is kept as the raw
                    // string.
                    if (attrName.equalsIgnoreCase("top-level")) {
                        gpCollectionLayout.setTopLevel(StringUtilities
                                .stringToBoolean(attrValue));
                    } else if (attrName.equalsIgnoreCase("display-order")) {
                        gpCollectionLayout.setDisplayOrder(attrValue);
                    }
                }
            }
            result.setObject(gpCollectionLayout);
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
        } else if (tagName.equalsIgnoreCase("sap:icon")) {
            SapIcon sapIcon = new SapIcon();
            if (attrCount > 0) {
                for (int i = 0; i < attrCount; i++) {
                    String attrName = attr.getQName(i);
                    String attrValue = attr.getValue(i);
                    sapIcon.setAttribute(attrName, attrValue);
                    if (attrName.equalsIgnoreCase("height")) {
                        sapIcon.setHeight(attrValue);
                    } else if (attrName.equalsIgnoreCase("uri")) {
                        sapIcon.setUri(attrValue);
                    }
                }
            }
            result.setObject(sapIcon);
        }
        return result;
    }

    /**
     * Stores element text only on a tag that got no model object, so text inside recognized
     * elements is ignored. Once a non-null value is stored the object is no longer null, so later
     * calls for the same tag change nothing. For example, a title holding "Products" ends up with
     * the String "Products" as its object.
     */
    public void setValue(TagObject tagObject, String value) {
        if (tagObject.getObject() == null && value != null) {
            tagObject.setObject(value);
        }
    }

    /**
     * Dispatches first on the parent tag and then on the child tag; any pairing not listed is
     * dropped without error. The casts assume each object was created by createTagObject for the
     * tag it is paired with.
     */
    public void addChild(TagObject parent, TagObject tagObject) {
        String tag = tagObject.getTag();
        String parentTag = parent.getTag();
        if (parentTag.equalsIgnoreCase("app:service")) {
            AppService appService = (AppService) parent.getObject();
            if (tag.equalsIgnoreCase("app:workspace")) {
                AppWorkspace appWorkspace = (AppWorkspace) tagObject.getObject();
                AppWorkspace[] appWorkspaces = appService.getAppWorkspaces();
                // The current array is read from the owner and passed to Arrays.add together with
                // the owner and the new element.
                Arrays.add(appService, appWorkspaces, appWorkspace);
            }
        } else if (parentTag.equalsIgnoreCase("app:workspace")) {
            AppWorkspace appWorkspace = (AppWorkspace) parent.getObject();
            if (tag.equalsIgnoreCase("title")) {
                // The title's object is the String stored by setValue, so toString returns that
                // text.
                appWorkspace.setAtomTitle(tagObject.getObject().toString());
            } else if (tag.equalsIgnoreCase("app:collection")) {
                AppCollection appCollection = (AppCollection) tagObject
                        .getObject();
                AppCollection[] appCollections = appWorkspace.getCollections();
                Arrays.add(appWorkspace, appCollections, appCollection);
            }
        } else if (parentTag.equalsIgnoreCase("app:collection")) {
            AppCollection appCollection = (AppCollection) parent.getObject();
            if (tag.equalsIgnoreCase("title")) {
                appCollection.setAtomTitle(tagObject.getObject().toString());
            } else if (tag.equalsIgnoreCase("sap:member-title")) {
                appCollection.setSapMemberTitle(tagObject.getObject()
                        .toString());
            } else if (tag.equalsIgnoreCase("gp:collectionLayout")) {
                GpCollectionLayout gpCollectionLayout = (GpCollectionLayout) tagObject
                        .getObject();
                appCollection.setGpCollectionLayout(gpCollectionLayout);
            } else if (tag.equalsIgnoreCase("link")) {
                AtomLink[] atomLinks = appCollection.getLinks();
                AtomLink link = (AtomLink) tagObject.getObject();
                Arrays.add(appCollection, atomLinks, link);
            } else if (tag.equalsIgnoreCase("sap:icon")) {
                SapIcon[] sapIcons = appCollection.getSapIcons();
                SapIcon sapIcon = (SapIcon) tagObject.getObject();
                Arrays.add(appCollection, sapIcons, sapIcon);
            }
        }
    }
}
