/*
 * Stand-in for the landscape directory's WBEM client API: a list of results.
 */
package com.sap.sld.api.wbem.cim;

import java.util.ArrayList;

public class CIMElementList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
