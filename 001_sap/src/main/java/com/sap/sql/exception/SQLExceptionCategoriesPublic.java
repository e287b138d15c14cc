package com.sap.sql.exception;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Holds every category found for one exception. From these it picks a single dominant category and
 * a matching JDBC exception class.
 */
public interface SQLExceptionCategoriesPublic extends Collection<SQLExceptionCategory> {

	/**
	 * Returns the root class of the jdbc exception sub tree corresponding to the hint category.
	 * @return the root class of the jdbc exception sub tree corresponding to the hint category.
	 */
	Class<? extends SQLException> getSqlExceptionClassHint();
	
	/**
	 * Returns the dominant category found in <code>this</code>.
	 *  
	 * @return the dominant category found in <code>this</code> 
	 */
	SQLExceptionCategory getDominantCategory();
	
}
