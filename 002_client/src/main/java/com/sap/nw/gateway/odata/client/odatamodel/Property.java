/*
 * Models one property of an entity type. It combines CSDL facets (type, nullability, lengths,
 * Unicode), SAP annotations (label, semantics, creatable, updatable, filterable), m:FC
 * feed-customization settings and gp: display hints. Every setter except setDocumentation both
 * assigns its field and passes the value to setAttribute under the qualified attribute name. The
 * typed getters and the attribute table therefore agree only while changes go through the setters.
 * Boolean setters convert their value with StringUtilities.stringValueOf first; string facets are
 * passed on as given.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;
import com.sap.nw.gateway.odata.client.odatamodel.generic.StringUtilities;

import java.util.Hashtable;

/**
 * A Property object represents a property of an entity, which belongs to a
 * EntityType object.
 * The Property object has 
 * a name, a type, a label and documentation.
 */
public class Property extends BaseElement  {

    private String name;    
    
    private String type;
    /**
     * Boolean flags default to false. Unlike EntitySet's defaults, no setAttribute call is made
     * for them until their setter runs.
     */
    private boolean nullable;
    /**
     * MaxLength, FixedLength and Unicode are kept as strings and forwarded to setAttribute
     * unparsed, so a null argument is passed on as is.
     */
    private String maxLength;
    private String fixedLength;
    private String unicode;
	private String sapLabel;
	private boolean sapCreatable;
	private boolean sapUpdatable;
	private String sapSemantics;
	private boolean sapFilterable;

	/**
	 * This starts as an empty Documentation rather than null, so getDocumentation returns an
	 * object even if setDocumentation is never called. setDocumentation can still replace it with
	 * null.
	 */
	private Documentation documentation = new Documentation();
	
	private String mFC_TargetPath;
	private boolean mFC_KeepInContent;	
	/**
	 * The gp: flags are written under hyphenated names; for example, setGpVisibleInList writes
	 * gp:visible-in-list.
	 */
	private boolean gpUseInSearch;
	private boolean gpVisibleInList;
	private boolean gpVisibleInDetail;
	private String gpDisplayOrder;
	

	
	/**
	 * Constructor for instance creation.
	 */
	public Property() {
		super(new Hashtable<String, Object>());
	}
	
	public String getmFC_TargetPath() {
		return mFC_TargetPath;
	}

	public void setmFC_TargetPath(String mFC_TargetPath) {
		this.mFC_TargetPath = mFC_TargetPath;
		setAttribute("m:FC_TargetPath", mFC_TargetPath);
	}

	public boolean ismFC_KeepInContent() {
		return mFC_KeepInContent;
	}

	public void setmFC_KeepInContent(boolean mFC_KeepInContent) {
		this.mFC_KeepInContent = mFC_KeepInContent;
		setAttribute("m:FC_KeepInContent", StringUtilities.stringValueOf(mFC_KeepInContent));
	}

	public boolean isGpUseInSearch() {
		return gpUseInSearch;
	}

	public void setGpUseInSearch(boolean gpUseInSearch) {
		this.gpUseInSearch = gpUseInSearch;
		setAttribute("gp:use-in-search", StringUtilities.stringValueOf(gpUseInSearch));
	}

	public boolean isGpVisibleInList() {
		return gpVisibleInList;
	}

	public void setGpVisibleInList(boolean gpVisibleInList) {
		this.gpVisibleInList = gpVisibleInList;
		setAttribute("gp:visible-in-list", StringUtilities.stringValueOf(gpVisibleInList));
	}

	public boolean isGpVisibleInDetail() {
		return gpVisibleInDetail;
	}

	public void setGpVisibleInDetail(boolean gpVisibleInDetail) {
		this.gpVisibleInDetail = gpVisibleInDetail;
		setAttribute("gp:visible-in-detail", StringUtilities.stringValueOf(gpVisibleInDetail));
	}

	public String getName() {
        return name;
    }

    /**
     * Name and type are mirrored under lower-case attribute names, while Nullable, MaxLength,
     * FixedLength and Unicode use capitalized ones.
     */
    public void setName(String name) {
        this.name = name;
        setAttribute("name", name);
    }

    public String getType() {
        return type;
    }
    
    public void setType(String type) {
    	this.type = type;
    	setAttribute("type", type);
    }
    
    public boolean isNullable() {
    	return nullable;
    }
    
    /**
     * The attribute receives the text form from StringUtilities.stringValueOf, while isNullable
     * keeps returning the primitive.
     */
    public void setNullable(boolean nullable) {
    	this.nullable = nullable;
    	setAttribute("Nullable", StringUtilities.stringValueOf(nullable));
    }
    
    public String getMaxLength() {
    	return maxLength;
    }
    
    public void setMaxLength(String maxLength) {
    	this.maxLength = maxLength;
    	setAttribute("MaxLength", maxLength);
    }
    
    public String getFixedLength() {
    	return fixedLength;
    }
    
    public void setFixedLength(String fixedLength) {
    	this.fixedLength = fixedLength;
    	setAttribute("FixedLength", fixedLength);
    }
    
    public String getUnicode() {
    	return unicode;
    }
    
    public void setUnicode(String unicode) {
    	this.unicode = unicode;
    	setAttribute("Unicode", unicode);
    }

	public String getSapLabel() {
		return sapLabel;
	}

	public void setSapLabel(String sapLabel) {
		this.sapLabel = sapLabel;
		setAttribute("sap:label", sapLabel);
	}

	public String getSapSemantics() {
		return sapSemantics;
	}

	public void setSapSemantics(String sapSemantics) {
		this.sapSemantics = sapSemantics;
		setAttribute("sap:semantics", sapSemantics);
	}

	public Documentation getDocumentation() {
		return documentation;
	}

	/**
	 * This is the only setter here with no setAttribute call; the documentation stays a child
	 * object.
	 */
	public void setDocumentation(Documentation documentation) {
		this.documentation = documentation;
	}

	public boolean isSapCreatable() {
		return sapCreatable;
	}

	public void setSapCreatable(boolean sapCreatable) {
		this.sapCreatable = sapCreatable;
		setAttribute("sap:creatable", StringUtilities.stringValueOf(sapCreatable));
	}
	
	public boolean isSapUpdatable() {
		return sapUpdatable;
	}
	
	public void setSapUpdatable(boolean sapUpdatable) {
		this.sapUpdatable = sapUpdatable;
		setAttribute("sap:updatable", StringUtilities.stringValueOf(sapUpdatable));
	}

	public boolean isSapFilterable() {
		return sapFilterable;
	}

	public void setSapFilterable(boolean sapFilterable) {
		this.sapFilterable = sapFilterable;
		setAttribute("sap:filterable", StringUtilities.stringValueOf(sapFilterable));
	}
	
	/**
	 * The display order is a string passed to gp:display-order unchanged, with no numeric check.
	 */
	public void setGpDisplayOrder(String gpDisplayOrder) {
		this.gpDisplayOrder = gpDisplayOrder;
		setAttribute("gp:display-order", gpDisplayOrder);
	}
	
	public String getGpDisplayOrder() {
		return gpDisplayOrder;
	}
	
}
