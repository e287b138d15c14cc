/*
 * Stand-in for the application server's user-management API (com.sap.security.api):
 * the result of a principal search: the unique IDs found.
 */
package com.sap.security.api;

import java.util.Iterator;

public interface ISearchResult extends Iterator {

	int SEARCH_RESULT_OK = 0;

	/** SEARCH_RESULT_OK when the search completed. */
	int getState();
}
