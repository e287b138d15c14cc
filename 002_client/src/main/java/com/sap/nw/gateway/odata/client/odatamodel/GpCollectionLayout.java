/*
 * Models the two settings of a gp:collection-layout element. Each setter stores the typed field
 * and also passes the value to setAttribute under the element's hyphenated attribute name. The
 * getters and the attribute table therefore agree only while values change through the setters.
 */
package com.sap.nw.gateway.odata.client.odatamodel;

import com.sap.nw.gateway.odata.client.odatamodel.generic.BaseElement;
import com.sap.nw.gateway.odata.client.odatamodel.generic.StringUtilities;

import java.util.Hashtable;

/**
 * Representation of gp:collection-layout element
 */
public class GpCollectionLayout extends BaseElement {

	private boolean topLevel;
	private String displayOrder;
	
	public GpCollectionLayout() {
		super(new Hashtable<String, Object>());
	}

	public boolean isTopLevel() {
		return topLevel;
	}

	/**
	 * The boolean is turned into text by StringUtilities.stringValueOf before it is stored under
	 * top-level.
	 */
	public void setTopLevel(boolean topLevel) {
		this.topLevel = topLevel;
		setAttribute("top-level", StringUtilities.stringValueOf(topLevel));
	}

	public String getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		this.displayOrder = displayOrder;
		setAttribute("display-order", displayOrder);
	}
	
}
