package com.sap.archtech.archconn.mbeans;

/**
 * This interface is exposed through SAP_ITSAMArchConnAccessorWrapper. A method added here also
 * needs an MBeanOperationInfo entry and an invoke branch in the wrapper, or JMX clients cannot
 * reach it.
 */
public abstract interface SAP_ITSAMArchConnAccessor {

	public abstract String checkXMLDASConnection(String userName);

	/**
	 * Creates all home paths.
	 */
	public abstract void createAllHomePaths(String xmldas_prop_path);

	/**
	 * Checks if, for a given external collection path and archive sessionset name, an archive store is assigned.
	 * 
	 * @param remSysHostname
	 *            information of remote system
	 * @param collNameAsPath
	 *            the external collection path
	 * @param archSetName
	 *            the archive session set name
	 * @return <code>true</code> if an archive store is assigned, otherwise false.
	 */
	public abstract boolean isArchiveStoreAssigned(String remSysHostname, String collNameAsPath, String archSetName);

	/**
	 * Retrieve a list of archive resources.
	 */
	public abstract SAP_ITSAMArchResource[] getResourceList(String remSysHostname, String fullCollPath, String archSetName, String resType);

	/**
	 * Get the full collection path by external collection path and archive sessionset name.
	 * 
	 * @param collNameAsPath
	 *            the external collection path
	 * @param archSetName
	 *            the archive session set name
	 * @return the full collection path
	 */
	public abstract String getFullCollectionPath(String collNameAsPath, String archSetName);

	/**
	 * Checks if the bean is alive.
	 * 
	 * @return <code>true</code> if alive, otherwise false.
	 */
	public abstract boolean ping();
}
