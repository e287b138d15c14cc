package com.sap.archtech.archconn.mbeans;

/**
 * This is the management interface for the archive hierarchy. Collection IDs are returned as
 * String, while getChildNodes and getChildSessions take the parent ID as a byte array. Both return
 * arrays of SAP_ITSAMArchSession. The delete operations report an int result code.
 */
public abstract interface SAP_ITSAMArchHierarchyAccessor{

	/**
	 * (Re-)create the index of the archive hierarchy
	 * 
	 */
	public abstract void indexHierarchy();

	/**
	 * Insert new collection
	 * 
	 * @param collName
	 *            the collection name
	 * @param parentPath
	 *            the parent collection path
	 * @param archObj
	 *            the archiving object
	 * @return the collection ID as String
	 */
	public abstract String insertCollection(String collName, String parentPath, String archObj);

	/**
	 * Delete collection
	 * 
	 * @param remSysHostname
	 *            remote system hostname
	 * @param archObj
	 *            the archiving object
	 * @param remUser
	 *            remote user
	 * @return the result code
	 */
	public abstract int deleteCollection(String remSysHostname, String archObj, String remUser);

	/**
	 * Delete session data
	 * 
	 * @param remSysHostname
	 *            remote system hostname
	 * @param archObj
	 *            the archiving object
	 * @return the result code
	 */
	public abstract int deleteSessionData(String remSysHostname, String archObj);

	/**
	 * Get collection id for given collection path
	 * 
	 * @param collPath
	 *            the collection path
	 * @return the collection ID as String
	 */
	public abstract String getCollectionID(String collPath);

	/**
	 * Mark the archive sessions of the given collection set as unmonitored
	 * 
	 * @param remSysHostname
	 *            remote system hostname
	 * @param archObj
	 *            the archiving object
	 */
	public abstract void setArchsessionUnmonitored(String remSysHostname,	String archObj);

	/**
	 * Get child node list by parent id as byte array
	 * 
	 * @param parentId
	 *            the parent id as byte array
	 * @return the child nodes list as array of SAP_ITSAMArchSession objects
	 */
	public abstract SAP_ITSAMArchSession[] getChildNodes(byte[] parentId);

	/**
	 * Get child sessions list by parent id as byte array
	 * 
	 * @param parentId
	 *            the parent id as byte array
	 * @return the child sessions list as array of SAP_ITSAMArchSession objects
	 */
	public abstract SAP_ITSAMArchSession[] getChildSessions(byte[] parentId);
}
