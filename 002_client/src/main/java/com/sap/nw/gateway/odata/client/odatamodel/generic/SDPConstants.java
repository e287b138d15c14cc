/*
 * Shared string keys for reading and writing OData documents: namespace prefixes, element and
 * attribute names for Atom feeds, service documents and Edmx metadata, and the property names of
 * catalog entries in two protocol versions. Most values carry their XML prefix, such as
 * "atom:link" or "m:Type", while a parallel set holds bare local names such as "link". Because the
 * fields are declared in an interface, they are implicitly public, static and final.
 * ODataPropertyImpl uses D to normalize property names and M_TYPE to store a type.
 */
package com.sap.nw.gateway.odata.client.odatamodel.generic;

public interface SDPConstants {

	//Generic attributes
	public static final String URI = "uri";
	public static final String HEIGHT = "height";
	/**
	 * Prefix for data property names; ODataPropertyImpl.setName and getChildDataValue add it when
	 * it is missing, so "Price" is stored and looked up as "d:Price".
	 */
	public static final String D = "d:";
	/**
	 * Every m: name below, such as M_TYPE, M_INLINE and M_PROPERTIES, begins with this same value.
	 */
	public static final String M = "m:";
	public static final String SAP = "sap:";
	public static final String SRC = "src";
	/**
	 * NAME has the same value as NAME_TAG, TITLE as TITLE_TAG and URI as URI_TAG, so a string
	 * comparison cannot tell which of a pair produced a key.
	 */
	public static final String NAME = "name";
	public static final String TITLE = "title";
	public static final String SAP_SEMANTICS = "sap:semantics";
	public static final String TYPE = "type";
	public static final String REL = "rel";
	public static final String HREF = "href";
	
	//Entity and Properties attributes
	public final static String SAP_CREATABLE = "sap:creatable";
	public final static String SAP_DELETABLE = "sap:deletable";
	public final static String SAP_UPDATABLE = "sap:updatable";
	
	//Namespace attributes
	public static final String XMLNS = "xmlns:";
	/**
	 * XML attribute names that bind the d and m prefixes; each one is XMLNS followed by the prefix
	 * letter.
	 */
	public static final String XMLNS_D = "xmlns:d";
	public static final String XMLNS_M = "xmlns:m";
	
	//MDP attibutes
	public static final String M_INLINE = "m:inline";
	public static final String SAP_PARAMETER_SET = "sap:parameterSet";
	public static final String SAP_PARAMETER = "sap:parameter";
	public static final String M_PROPERTIES = "m:properties";
	public static final String SAP_ICON = "sap:icon";
	public static final String XML_BASE = "xml:base";
	
	//Atom metadatas attributes
	public static final String ATOM = "atom:";
	/**
	 * Prefixed Atom element names; each one has a bare counterpart in the group below, for example
	 * ATOM_ENTRY and ENTRY.
	 */
	public static final String ATOM_LINK = "atom:link";
	public static final String ATOM_CONTENT = "atom:content";
	public static final String ATOM_ENTRY = "atom:entry";
	public static final String ATOM_UPDATED = "atom:updated";
	public static final String ATOM_TITLE = "atom:title";
	public static final String ATOM_ID = "atom:id";
	public static final String ATOM_FEED = "atom:feed";
	public static final String ATOM_AUTHOR = "atom:author";
	public static final String ATOM_CATEGORY = "atom:category";
	public static final String ATOM_NAME = "atom:name";
	public static final String ATOM_URI = "atom:uri";
	public static final String ATOM_EMAIL = "atom:email";
	public static final String ATOM_SUMMARY = "atom:summary";
	
	//Atom attributes 
	public static final String LINK = "link";
	public static final String CONTENT = "content";
	public static final String ENTRY = "entry";
	public static final String UPDATED = "updated";
	public static final String TITLE_TAG = "title";
	public static final String ID = "id";
	public static final String FEED = "feed";
	public static final String AUTHOR = "author";
	public static final String CATEGORY = "category";
	public static final String NAME_TAG = "name";
	public static final String URI_TAG = "uri";
	public static final String EMAIL = "email";
	public static final String SUMMARY = "summary";
	/**
	 * Unlike the bare names around them, these two keep their m: and sap: prefixes.
	 */
	public static final String M_HAS_STREAM = "m:HasStream";
	public static final String SAP_CONTENT_VERSION = "sap:content-version";
	
	//Edmx attributes
	public static final String ROLE = "Role";
	public static final String VERSION = "Version";
	/**
	 * Edmx names keep their mixed case, such as "EntityType", and String.equals would not match
	 * "entitytype".
	 */
	public static final String M_DATA_SERVICE_VERSION = "m:DataServiceVersion";
	public static final String ASSOCIATION = "Association";
	public static final String MULTIPLICITY = "Multiplicity";
	public static final String ENTITY_TYPE = "EntityType";
	public static final String ENTITY_SET = "EntitySet";
	public final static String SAP_SEARCHABLE = "sap:searchable";
	public final static String SAP_FILTERABLE = "sap:filterable";
	public final static String SAP_QUERYABLE = "sap:queryable";
	public final static String SAP_IS_THING_TYPE  = "sap:is-entity-type";
	public final static String RETURN_TYPE= "ReturnType";
	public final static String M_HTTP_METHOD = "m:HttpMethod";
	public final static String TOP_LEVEL = "top-level";
	public final static String DISPLAY_ORDER = "display-order";
	public final static String RELATIONSHIP = "Relationship";
	public final static String FROM_ROLE = "FromRole";
	public final static String TO_ROLE = "ToRole";
	public final static String MODE = "Mode";
	public final static String MAX_LENGTH = "MaxLength";
	public final static String M_FC_TARGET_PATH = "m:FC_TargetPath";
	public final static String M_FC_KEEP_IN_CONTENT = "m:FC_KeepInContent";
	/**
	 * The gp: names use a prefix that has no constant of its own here, unlike D, M, SAP and ATOM.
	 */
	public final static String GP_USE_IN_SEARCH = "gp:use-in-search";
	public final static String GP_VISIBLE_IN_LIST = "gp:visible-in-list";
	public final static String GP_VISIBLE_IN_DETAIL = "gp:visible-in-detail";
	public static final String NULLABLE = "Nullable";
	public static final String FIXED_LENGTH = "FixedLength";
	public static final String UNICODE = "Unicode";
	public static final String SAP_LABEL = "sap:label";
	public final static String GP_DISPLAY_ORDER = "gp:display-order";
	public static final String NAMESPACE = "Namespace";
	/**
	 * ODataPropertyImpl.setType writes the property type under this key, so the type is held both
	 * in the field and in this attribute.
	 */
	public static final String M_TYPE = "m:Type";
	public static final String SAP_MEMBER_TITLE = "sap:member-title";
	public final static String GP_COLLECTION_LAYOUT = "gp:collectionLayout";
	
	//MBP atom attributes
	public static final String APP_COLLECTION = "app:collection";
	public static final String APP_WORKSPACE = "app:workspace";
	/**
	 * ODataUtil.fromXmlToAppService rejects any input that does not contain "<app:service", the
	 * opening tag for this element.
	 */
	public static final String APP_SERVICE = "app:service";
	/**
	 * Root and wrapper element names of an Edmx metadata document, the kind of input that
	 * ODataUtil.parseEdmx passes to EdmxTagFactory.
	 */
	public static final String EDMX_EDMX = "edmx:Edmx";
	public static final String EDMX_DATASERVICES = "edmx:DataServices";
	public static final String SCHEMA = "Schema";
	public static final String COMPLEX_TYPE = "ComplexType";
	public static final String ENTITY_CONTAINER = "EntityContainer";
	public static final String KEY = "Key";
	public static final String PROPERTY = "Property";
	public static final String PARAMETER = "Parameter";
	public static final String DOCUMENTATION = "Documentation";
	public static final String LONG_DESCRIPTION = "LongDescription";
	public static final String END = "End";
	public static final String ASSOCIATION_SET = "AssociationSet";
	public static final String PROPERTY_REF = "PropertyRef";
	public static final String NAVIGATION_PROPERTY = "NavigationProperty";
	public static final String REFERENTIAL_CONSTRAINT = "ReferentialConstraint";
	public static final String PRINCIPAL = "Principal";
	public static final String DEPENDENT = "Dependent";
	public static final String FUNCTION_IMPORT = "FunctionImport";
	
	// MBP units ODAta 1.0 properties name and value 
	public static final String SERVICE_NAME_PROP_1_0 = "d:service_name";
	/**
	 * These names already include the d: prefix, which matches the keys ODataPropertyImpl stores,
	 * so they can go to getChildDataValue unchanged.
	 */
	public static final String NAMESPACE_PROP_1_0 = "d:namespace";
	public static final String CHANGED_TIMESTAMP_PROP_1_0 = "d:changed_timestmp";
	public static final String CHANGED_BY_PROP_1_0 = "d:changed_by";
	public static final String OBJECT_NAME_PROP_1_0 = "d:object_name";
	public static final String CREATED_TIMESTAMP_PROP_1_0 = "d:created_timestmp";
	public static final String CREATED_BY_PROP_1_0 = "d:created_by";
	public static final String SRV_IDENTIFIER_PROP_1_0 = "d:srv_identifier";
	public static final String DESCRIPTION_PROP_1_0 = "d:description";
	public static final String VALUE_PROP_1_0 = "d:value";
	public static final String SCHEMA_AGENCY_ID_PROP_1_0 = "d:scheme_agency_id";
	public static final String SCHEMA_ID_PROP_1_0 = "d:scheme_id";
	public static final String SERVICE_VERSION_PROP_1_0 = "d:service_version";
	
	 // MBP units ODAta 2.0 properties name and value 
	public final static String SERVICE_NAME_PROP_2_0 = "d:Title";  
	/**
	 * The 2.0 set names similar data with capitalized keys, for example the service name is
	 * "d:Title" here but "d:service_name" in 1.0, so a reader must use the set that matches the
	 * document's version.
	 */
	public final static String DESCRIPTION_PROP_2_0 = "d:Description";  
	public final static String SERVICE_ID_PROP_2_0 = "d:ID";  
	public final static String AUTHOR_PROP_2_0 = "d:Author";  
	public final static String UPDATE_DATE_PROP_2_0 = "d:UpdatedDate";  
	public final static String SERVICE_URL_PROP_2_0 = "d:ServiceUrl";  
	public final static String METADATA_URL_PROP_2_0 = "d:MetadataUrl";  
	/**
	 * Like every name in both sets, this one starts with D, so setName leaves it unchanged.
	 */
	public final static String IMAGE_URL_PROP_2_0 = "d:ImageUrl"; 
}
