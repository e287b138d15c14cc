/*
 * Stand-in for the UI framework's session API: the scopes values can be kept in.
 */
package com.sap.tc.webdynpro.services.session.api;

public enum WDScopeType {
	CLIENTWINDOW_SCOPE
}
