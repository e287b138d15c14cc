/*
 * Builds links to UI pages from an id and a ShortCut. URLHelper appends the root alias, the
 * shortcut's page alias and its id parameter in that order, either after a given root URL or on
 * their own as a relative link.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

public abstract class AccShortCutCreator {

	
	public static String createShortCut(String accRootURL, String id, AccAliasConstants.ShortCut shortCut ){
		StringBuilder buf = new StringBuilder();
		buf.append(accRootURL);
		URLHelper.addPathToURL(buf, AccAliasConstants.ROOT_ALIAS);
		URLHelper.addPathToURL(buf, shortCut.alias);
		URLHelper.addParamToURL(buf, shortCut.paramName, id);
		return buf.toString();		
	}
	
	public static String createRelativeShortCut(String id, AccAliasConstants.ShortCut shortCut ){
		StringBuilder buf = new StringBuilder();
		buf.append(AccAliasConstants.ROOT_ALIAS);
		URLHelper.addPathToURL(buf, shortCut.alias);
		URLHelper.addParamToURL(buf, shortCut.paramName, id);
		return buf.toString();		
	}
	
	
}
