/*
 * Builds the object model of an EDMX metadata document from SAX events in three steps.
 * createTagObject maps a start tag to a new model element and fills both its attribute table and
 * its typed fields. setValue puts element text into LongDescription objects or into tags that made
 * no object. addChild links a finished child to its parent by the pair of tag names. The tag name
 * stored on each TagObject drives addChild, and the class chosen in createTagObject is what
 * addChild's casts rely on.
 */
package com.sap.nw.gateway.odata.client.parser.impl;

import com.sap.nw.gateway.odata.client.odatamodel.Association;
import com.sap.nw.gateway.odata.client.odatamodel.AssociationSet;
import com.sap.nw.gateway.odata.client.odatamodel.ComplexType;
import com.sap.nw.gateway.odata.client.odatamodel.DataServices;
import com.sap.nw.gateway.odata.client.odatamodel.Dependent;
import com.sap.nw.gateway.odata.client.odatamodel.Documentation;
import com.sap.nw.gateway.odata.client.odatamodel.Edmx;
import com.sap.nw.gateway.odata.client.odatamodel.End;
import com.sap.nw.gateway.odata.client.odatamodel.EntityContainer;
import com.sap.nw.gateway.odata.client.odatamodel.EntitySet;
import com.sap.nw.gateway.odata.client.odatamodel.EntityType;
import com.sap.nw.gateway.odata.client.odatamodel.FunctionImport;
import com.sap.nw.gateway.odata.client.odatamodel.Key;
import com.sap.nw.gateway.odata.client.odatamodel.LongDescription;
import com.sap.nw.gateway.odata.client.odatamodel.NavigationProperty;
import com.sap.nw.gateway.odata.client.odatamodel.Parameter;
import com.sap.nw.gateway.odata.client.odatamodel.Principal;
import com.sap.nw.gateway.odata.client.odatamodel.Property;
import com.sap.nw.gateway.odata.client.odatamodel.PropertyRef;
import com.sap.nw.gateway.odata.client.odatamodel.ReferentialConstraint;
import com.sap.nw.gateway.odata.client.odatamodel.Schema;
import com.sap.nw.gateway.odata.client.odatamodel.generic.Arrays;
import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;
import com.sap.nw.gateway.odata.client.odatamodel.generic.StringUtilities;

import org.xml.sax.Attributes;

/**
 * Turns SAX start tags of a $metadata document (EDMX) into model objects and links children to
 * their parents. As in the other factories, tag and attribute names are compared ignoring case but
 * with the prefix exactly as written: edmx:Edmx and edmx:DataServices are prefixed, the schema
 * elements are in the default namespace. Every attribute is stored verbatim, and the known ones are
 * also copied into the typed fields. Tags not listed yield a TagObject with a null object.
 */
public class EdmxTagFactory implements TagFactory {

    /**
     * Matches the tag against the known element names with equalsIgnoreCase on the whole qualified
     * name, so a tag whose prefix differs from the constant other than in case yields no object.
     * For a match it creates an empty element with its own attribute table, then passes every SAX
     * attribute through twice: once into the table and once through setField.
     */
    public TagObject createTagObject(String tagName, Attributes attr) {
        TagObject result = new TagObject();
        // The tag is kept exactly as received; addChild later compares this string, not the
        // object's class, to decide where a child goes.
        result.setTag(tagName);
        // Stays null for any tag outside the list below; such a tag gets no attributes and may
        // take its text in setValue.
        BaseElement element = null;
        if (tagName.equalsIgnoreCase(EDMX_EDMX)) {
            element = new Edmx();
        } else if (tagName.equalsIgnoreCase(EDMX_DATASERVICES)) {
            element = new DataServices();
        } else if (tagName.equalsIgnoreCase(SCHEMA)) {
            element = new Schema();
        } else if (tagName.equalsIgnoreCase(ENTITY_TYPE)) {
            element = new EntityType();
        } else if (tagName.equalsIgnoreCase(COMPLEX_TYPE)) {
            element = new ComplexType();
        } else if (tagName.equalsIgnoreCase(KEY)) {
            element = new Key();
        } else if (tagName.equalsIgnoreCase(PROPERTY_REF)) {
            // Key, Principal and Dependent all hold PropertyRef children of this one type. Which
            // list a PropertyRef lands in is decided only by its parent tag in addChild.
            element = new PropertyRef();
        } else if (tagName.equalsIgnoreCase(PROPERTY)) {
            element = new Property();
        } else if (tagName.equalsIgnoreCase(NAVIGATION_PROPERTY)) {
            element = new NavigationProperty();
        } else if (tagName.equalsIgnoreCase(DOCUMENTATION)) {
            element = new Documentation();
        } else if (tagName.equalsIgnoreCase(LONG_DESCRIPTION)) {
            element = new LongDescription();
        } else if (tagName.equalsIgnoreCase(ASSOCIATION)) {
            element = new Association();
        } else if (tagName.equalsIgnoreCase(END)) {
            // One End type serves the ends of both an Association and an AssociationSet; setField
            // fills whichever of the TYPE, MULTIPLICITY, ROLE and ENTITY_SET attributes the tag
            // carries.
            element = new End();
        } else if (tagName.equalsIgnoreCase(REFERENTIAL_CONSTRAINT)) {
            element = new ReferentialConstraint();
        } else if (tagName.equalsIgnoreCase(PRINCIPAL)) {
            element = new Principal();
        } else if (tagName.equalsIgnoreCase(DEPENDENT)) {
            element = new Dependent();
        } else if (tagName.equalsIgnoreCase(ENTITY_CONTAINER)) {
            element = new EntityContainer();
        } else if (tagName.equalsIgnoreCase(ENTITY_SET)) {
            element = new EntitySet();
        } else if (tagName.equalsIgnoreCase(ASSOCIATION_SET)) {
            element = new AssociationSet();
        } else if (tagName.equalsIgnoreCase(FUNCTION_IMPORT)) {
            element = new FunctionImport();
        } else if (tagName.equalsIgnoreCase(PARAMETER)) {
            element = new Parameter();
        }
        // Unknown tags skip the loop, so their attributes are not stored anywhere.
        if (element != null) {
            for (int i = 0; i < attr.getLength(); i++) {
                String attrName = attr.getQName(i);
                String attrValue = attr.getValue(i);
                // The raw value goes in under the qualified name as written, so attributes that
                // setField does not know still reach the table.
                element.setAttribute(attrName, attrValue);
                // The String setters of this package, for example End.setRole, then call
                // setAttribute again under their own key, so a known attribute ends up both in its
                // field and in the table.
                setField(element, attrName, attrValue);
            }
        }
        // The object is set even when it is null; a null object is what setValue uses to recognise
        // a tag that may keep its text.
        result.setObject(element);
        return result;
    }

    /**
     * Copies a known attribute into the element's typed field.
     */
    private void setField(BaseElement element, String attrName, String attrValue) {
        // Dispatches first on the element's class and then on the attribute name, ignoring case.
        // An attribute not listed for the class changes no field and lives only in the attribute
        // table. The else-if chain means each attribute takes at most one branch.
        if (element instanceof Edmx) {
            if (attrName.equalsIgnoreCase(VERSION)) {
                ((Edmx) element).setVersion(attrValue);
            }
        } else if (element instanceof DataServices) {
            if (attrName.equalsIgnoreCase(M_DATA_SERVICE_VERSION)) {
                ((DataServices) element).setMDataServiceVersion(attrValue);
            }
        } else if (element instanceof Schema) {
            if (attrName.equalsIgnoreCase(NAMESPACE)) {
                ((Schema) element).setNamespace(attrValue);
            }
        } else if (element instanceof EntityType) {
            // NAME, SAP_CONTENT_VERSION and SAP_SEMANTICS are stored as strings. M_HAS_STREAM and
            // SAP_IS_THING_TYPE are converted by StringUtilities.stringToBoolean before they reach
            // the setters.
            EntityType entityType = (EntityType) element;
            if (attrName.equalsIgnoreCase(NAME)) {
                entityType.setName(attrValue);
            } else if (attrName.equalsIgnoreCase(SAP_CONTENT_VERSION)) {
                entityType.setSapContentVersion(attrValue);
            } else if (attrName.equalsIgnoreCase(M_HAS_STREAM)) {
                entityType.setMHasStream(StringUtilities.stringToBoolean(attrValue));
            } else if (attrName.equalsIgnoreCase(SAP_SEMANTICS)) {
                entityType.setSapSemantics(attrValue);
            } else if (attrName.equalsIgnoreCase(SAP_IS_THING_TYPE)) {
                entityType.setSapIsThingType(StringUtilities.stringToBoolean(attrValue));
            }
        } else if (element instanceof ComplexType) {
            if (attrName.equalsIgnoreCase(NAME)) {
                ((ComplexType) element).setName(attrValue);
            }
        } else if (element instanceof PropertyRef) {
            if (attrName.equalsIgnoreCase(NAME)) {
                ((PropertyRef) element).setName(attrValue);
            }
        } else if (element instanceof Property) {
            // Property and EntitySet attributes are mapped in the helpers below, with the same
            // ignore-case matching.
            setPropertyField((Property) element, attrName, attrValue);
        } else if (element instanceof NavigationProperty) {
            NavigationProperty navigationProperty = (NavigationProperty) element;
            if (attrName.equalsIgnoreCase(NAME)) {
                navigationProperty.setName(attrValue);
            } else if (attrName.equalsIgnoreCase(RELATIONSHIP)) {
                navigationProperty.setRelationship(attrValue);
            } else if (attrName.equalsIgnoreCase(FROM_ROLE)) {
                navigationProperty.setFromRole(attrValue);
            } else if (attrName.equalsIgnoreCase(TO_ROLE)) {
                navigationProperty.setToRole(attrValue);
            }
        } else if (element instanceof Association) {
            if (attrName.equalsIgnoreCase(NAME)) {
                ((Association) element).setName(attrValue);
            }
        } else if (element instanceof End) {
            // This branch fills ends of both kinds. ENTITY_SET is the same constant
            // createTagObject uses as a tag name; here it is matched as an attribute name.
            End end = (End) element;
            if (attrName.equalsIgnoreCase(TYPE)) {
                end.setType(attrValue);
            } else if (attrName.equalsIgnoreCase(MULTIPLICITY)) {
                end.setMultiplicity(attrValue);
            } else if (attrName.equalsIgnoreCase(ROLE)) {
                end.setRole(attrValue);
            } else if (attrName.equalsIgnoreCase(ENTITY_SET)) {
                end.setEntitySet(attrValue);
            }
        } else if (element instanceof Principal) {
            if (attrName.equalsIgnoreCase(ROLE)) {
                ((Principal) element).setRole(attrValue);
            }
        } else if (element instanceof Dependent) {
            if (attrName.equalsIgnoreCase(ROLE)) {
                ((Dependent) element).setRole(attrValue);
            }
        } else if (element instanceof EntityContainer) {
            if (attrName.equalsIgnoreCase(NAME)) {
                ((EntityContainer) element).setName(attrValue);
            }
        } else if (element instanceof EntitySet) {
            setEntitySetField((EntitySet) element, attrName, attrValue);
        } else if (element instanceof AssociationSet) {
            AssociationSet associationSet = (AssociationSet) element;
            if (attrName.equalsIgnoreCase(NAME)) {
                associationSet.setName(attrValue);
            } else if (attrName.equalsIgnoreCase(ASSOCIATION)) {
                associationSet.setAssociation(attrValue);
            }
        } else if (element instanceof FunctionImport) {
            FunctionImport functionImport = (FunctionImport) element;
            if (attrName.equalsIgnoreCase(NAME)) {
                functionImport.setName(attrValue);
            } else if (attrName.equalsIgnoreCase(RETURN_TYPE)) {
                functionImport.setReturnType(attrValue);
            } else if (attrName.equalsIgnoreCase(ENTITY_SET)) {
                // FunctionImport uses ENTITY_SET as an attribute name, as End does; the instanceof
                // tests already keep the two element types apart.
                functionImport.setEntitySet(attrValue);
            } else if (attrName.equalsIgnoreCase(M_HTTP_METHOD)) {
                functionImport.setMHttpMethod(attrValue);
            }
        } else if (element instanceof Parameter) {
            Parameter parameter = (Parameter) element;
            if (attrName.equalsIgnoreCase(NAME)) {
                parameter.setName(attrValue);
            } else if (attrName.equalsIgnoreCase(TYPE)) {
                parameter.setType(attrValue);
            } else if (attrName.equalsIgnoreCase(MODE)) {
                parameter.setMode(attrValue);
            } else if (attrName.equalsIgnoreCase(MAX_LENGTH)) {
                parameter.setMaxLength(attrValue);
            }
        }
    }

    /**
     * NULLABLE, SAP_CREATABLE, SAP_UPDATABLE, SAP_FILTERABLE, M_FC_KEEP_IN_CONTENT and the three
     * GP_ flags for search, list and detail become booleans via StringUtilities.stringToBoolean.
     * MAX_LENGTH, FIXED_LENGTH, UNICODE and GP_DISPLAY_ORDER stay strings, so no number is parsed
     * here. The first matching name wins, and a name that is not listed changes nothing.
     */
    private void setPropertyField(Property property, String attrName, String attrValue) {
        if (attrName.equalsIgnoreCase(NAME)) {
            property.setName(attrValue);
        } else if (attrName.equalsIgnoreCase(TYPE)) {
            property.setType(attrValue);
        } else if (attrName.equalsIgnoreCase(NULLABLE)) {
            property.setNullable(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(MAX_LENGTH)) {
            property.setMaxLength(attrValue);
        } else if (attrName.equalsIgnoreCase(FIXED_LENGTH)) {
            property.setFixedLength(attrValue);
        } else if (attrName.equalsIgnoreCase(UNICODE)) {
            property.setUnicode(attrValue);
        } else if (attrName.equalsIgnoreCase(SAP_LABEL)) {
            property.setSapLabel(attrValue);
        } else if (attrName.equalsIgnoreCase(SAP_CREATABLE)) {
            property.setSapCreatable(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(SAP_UPDATABLE)) {
            property.setSapUpdatable(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(SAP_FILTERABLE)) {
            property.setSapFilterable(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(SAP_SEMANTICS)) {
            property.setSapSemantics(attrValue);
        } else if (attrName.equalsIgnoreCase(M_FC_TARGET_PATH)) {
            property.setmFC_TargetPath(attrValue);
        } else if (attrName.equalsIgnoreCase(M_FC_KEEP_IN_CONTENT)) {
            property.setmFC_KeepInContent(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(GP_USE_IN_SEARCH)) {
            property.setGpUseInSearch(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(GP_VISIBLE_IN_LIST)) {
            property.setGpVisibleInList(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(GP_VISIBLE_IN_DETAIL)) {
            property.setGpVisibleInDetail(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(GP_DISPLAY_ORDER)) {
            property.setGpDisplayOrder(attrValue);
        }
    }

    /**
     * ENTITY_TYPE, a tag name in createTagObject, is matched here as the attribute holding the
     * set's type, kept as a string. The five SAP_ flags for creatable, updatable, deletable,
     * searchable and queryable become booleans.
     */
    private void setEntitySetField(EntitySet entitySet, String attrName, String attrValue) {
        if (attrName.equalsIgnoreCase(NAME)) {
            entitySet.setName(attrValue);
        } else if (attrName.equalsIgnoreCase(ENTITY_TYPE)) {
            entitySet.setEntityType(attrValue);
        } else if (attrName.equalsIgnoreCase(SAP_CONTENT_VERSION)) {
            entitySet.setSapContentVersion(attrValue);
        } else if (attrName.equalsIgnoreCase(SAP_SEMANTICS)) {
            entitySet.setSapSemantics(attrValue);
        } else if (attrName.equalsIgnoreCase(SAP_CREATABLE)) {
            entitySet.setSapCreatable(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(SAP_UPDATABLE)) {
            entitySet.setSapUpdatable(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(SAP_DELETABLE)) {
            entitySet.setSapDeletable(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(SAP_SEARCHABLE)) {
            entitySet.setSapSearchable(StringUtilities.stringToBoolean(attrValue));
        } else if (attrName.equalsIgnoreCase(SAP_QUERYABLE)) {
            entitySet.setSapQueryable(StringUtilities.stringToBoolean(attrValue));
        }
    }

    /**
     * A LongDescription takes its text; other tags that made no object keep their text as the
     * object, and tags with an object ignore it.
     */
    public void setValue(TagObject tagObject, String value) {
        // The LongDescription test comes first because that object already exists; the other
        // branch only sees tags for which createTagObject made nothing.
        if (tagObject.getObject() instanceof LongDescription) {
            ((LongDescription) tagObject.getObject()).setText(value);
        } else if (tagObject.getObject() == null && value != null) {
            // The text becomes the object itself; for example, an unlisted tag with the text abc
            // ends up holding the String abc. Once set, the object is no longer null, so a later
            // call for the same tag leaves it as it is.
            tagObject.setObject(value);
        }
    }

    /**
     * Dispatches on the parent tag, then on the child tag; pairs not listed are dropped. Children
     * that form lists are appended in document order.
     */
    public void addChild(TagObject parent, TagObject tagObject) {
        // The child is cast by its tag, which holds because createTagObject tied each listed tag
        // to exactly one class through the same constants. An unlisted child tag carries null or a
        // String and matches no branch, so it is dropped.
        String tag = tagObject.getTag();
        String parentTag = parent.getTag();
        Object o = tagObject.getObject();
        // The parent's object is cast by the parent tag on the same grounds. A parent whose own
        // tag was unlisted holds null or a String, and none of these tests match it.
        if (parentTag.equalsIgnoreCase(EDMX_EDMX)) {
            // Only one DataServices is held; a second one is passed to setDataServices in its
            // turn.
            if (tag.equalsIgnoreCase(EDMX_DATASERVICES)) {
                ((Edmx) parent.getObject()).setDataServices((DataServices) o);
            }
        } else if (parentTag.equalsIgnoreCase(EDMX_DATASERVICES)) {
            DataServices dataServices = (DataServices) parent.getObject();
            if (tag.equalsIgnoreCase(SCHEMA)) {
                // Arrays.add copies the current schemas into an array one longer, puts the new
                // schema last and stores it back through the setter whose parameter type is
                // Schema[]. With two schemas already held, the third append builds a new array of
                // length 3; every append makes a fresh array.
                Arrays.add(dataServices, dataServices.getSchemas(), (Schema) o);
            }
        } else if (parentTag.equalsIgnoreCase(SCHEMA)) {
            Schema schema = (Schema) parent.getObject();
            if (tag.equalsIgnoreCase(ENTITY_TYPE)) {
                // The four Schema lists have distinct array types, so Arrays.add finds one setter
                // per list. The getters must not return null, since Arrays.add reads the array's
                // length.
                Arrays.add(schema, schema.getEntityTypes(), (EntityType) o);
            } else if (tag.equalsIgnoreCase(COMPLEX_TYPE)) {
                Arrays.add(schema, schema.getComplexTypes(), (ComplexType) o);
            } else if (tag.equalsIgnoreCase(ASSOCIATION)) {
                Arrays.add(schema, schema.getAssociations(), (Association) o);
            } else if (tag.equalsIgnoreCase(ENTITY_CONTAINER)) {
                Arrays.add(schema, schema.getEntityContainers(), (EntityContainer) o);
            }
        } else if (parentTag.equalsIgnoreCase(ENTITY_TYPE)) {
            EntityType entityType = (EntityType) parent.getObject();
            if (tag.equalsIgnoreCase(KEY)) {
                // Key is passed to a single-valued setter, while Property and NavigationProperty
                // children accumulate in their arrays.
                entityType.setKey((Key) o);
            } else if (tag.equalsIgnoreCase(PROPERTY)) {
                Arrays.add(entityType, entityType.getProperties(), (Property) o);
            } else if (tag.equalsIgnoreCase(NAVIGATION_PROPERTY)) {
                Arrays.add(entityType, entityType.getNavigationProperties(), (NavigationProperty) o);
            }
        } else if (parentTag.equalsIgnoreCase(COMPLEX_TYPE)) {
            ComplexType complexType = (ComplexType) parent.getObject();
            if (tag.equalsIgnoreCase(PROPERTY)) {
                Arrays.add(complexType, complexType.getProperties(), (Property) o);
            }
        } else if (parentTag.equalsIgnoreCase(KEY)) {
            Key key = (Key) parent.getObject();
            // PropertyRef children go into one of three lists depending on the parent: the Key's
            // list here, or the Principal's or Dependent's list further down.
            if (tag.equalsIgnoreCase(PROPERTY_REF)) {
                Arrays.add(key, key.getPropertyRefs(), (PropertyRef) o);
            }
        } else if (parentTag.equalsIgnoreCase(PROPERTY)) {
            // Documentation is linked only under a Property; under an EntityType, for example, it
            // matches no inner branch and is dropped.
            if (tag.equalsIgnoreCase(DOCUMENTATION)) {
                ((Property) parent.getObject()).setDocumentation((Documentation) o);
            }
        } else if (parentTag.equalsIgnoreCase(DOCUMENTATION)) {
            // The LongDescription object is linked here, while its text arrives separately through
            // setValue.
            if (tag.equalsIgnoreCase(LONG_DESCRIPTION)) {
                ((Documentation) parent.getObject()).setLongDescription((LongDescription) o);
            }
        } else if (parentTag.equalsIgnoreCase(ASSOCIATION)) {
            Association association = (Association) parent.getObject();
            if (tag.equalsIgnoreCase(END)) {
                // End is appended to the Association's list, using the same End type as
                // AssociationSet below; ReferentialConstraint goes to a single-valued setter.
                Arrays.add(association, association.getEnds(), (End) o);
            } else if (tag.equalsIgnoreCase(REFERENTIAL_CONSTRAINT)) {
                association.setReferentialConstraint((ReferentialConstraint) o);
            }
        } else if (parentTag.equalsIgnoreCase(REFERENTIAL_CONSTRAINT)) {
            ReferentialConstraint constraint = (ReferentialConstraint) parent.getObject();
            if (tag.equalsIgnoreCase(PRINCIPAL)) {
                // Principal and Dependent are each single children of the constraint, and each
                // collects PropertyRef children below.
                constraint.setPrincipal((Principal) o);
            } else if (tag.equalsIgnoreCase(DEPENDENT)) {
                constraint.setDependent((Dependent) o);
            }
        } else if (parentTag.equalsIgnoreCase(PRINCIPAL)) {
            Principal principal = (Principal) parent.getObject();
            if (tag.equalsIgnoreCase(PROPERTY_REF)) {
                Arrays.add(principal, principal.getPropertyRefs(), (PropertyRef) o);
            }
        } else if (parentTag.equalsIgnoreCase(DEPENDENT)) {
            Dependent dependent = (Dependent) parent.getObject();
            if (tag.equalsIgnoreCase(PROPERTY_REF)) {
                Arrays.add(dependent, dependent.getPropertyRefs(), (PropertyRef) o);
            }
        } else if (parentTag.equalsIgnoreCase(ENTITY_CONTAINER)) {
            EntityContainer container = (EntityContainer) parent.getObject();
            if (tag.equalsIgnoreCase(ENTITY_SET)) {
                // EntitySet, AssociationSet and FunctionImport children each go to their own list
                // on the container, chosen by Arrays.add from the array's runtime type.
                Arrays.add(container, container.getEntitySets(), (EntitySet) o);
            } else if (tag.equalsIgnoreCase(ASSOCIATION_SET)) {
                Arrays.add(container, container.getAssociationSets(), (AssociationSet) o);
            } else if (tag.equalsIgnoreCase(FUNCTION_IMPORT)) {
                Arrays.add(container, container.getFunctionImports(), (FunctionImport) o);
            }
        } else if (parentTag.equalsIgnoreCase(ASSOCIATION_SET)) {
            AssociationSet associationSet = (AssociationSet) parent.getObject();
            if (tag.equalsIgnoreCase(END)) {
                // This append needs AssociationSet to expose a public setter taking End[];
                // otherwise Arrays.add throws IllegalArgumentException.
                Arrays.add(associationSet, associationSet.getEnds(), (End) o);
            }
        } else if (parentTag.equalsIgnoreCase(FUNCTION_IMPORT)) {
            FunctionImport functionImport = (FunctionImport) parent.getObject();
            if (tag.equalsIgnoreCase(PARAMETER)) {
                // Parameters are appended in the order addChild is called for them, so the array
                // follows the order in which the parser reports them.
                Arrays.add(functionImport, functionImport.getParameters(), (Parameter) o);
            }
        }
    }
}
