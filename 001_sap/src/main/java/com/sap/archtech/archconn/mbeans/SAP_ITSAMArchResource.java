/*
 * Holds one entry of an archive store listing as fixed values, read through getters named "get"
 * plus the field name. SAP_ITSAMArchConnAccessor_Impl.getResourceList builds one for each
 * ResourceData entry of a LIST response. It passes type, URI, creation time, user and length, and
 * always leaves collectionType and checkStatus null and isPacked and isFrozen false.
 */
package com.sap.archtech.archconn.mbeans;

import java.util.Date;

/**
 * A collection or resource of the archive store as a listing shows it. Values are fixed at
 * construction.
 */
public class SAP_ITSAMArchResource {

	private final String type;
	private final String collectionType;
	private final String uri;
	/**
	 * The Date is kept as passed, so it is the same object the caller handed in.
	 */
	private final Date creationTime;
	private final String user;
	private final long length;
	private final String checkStatus;
	private final boolean isPacked;
	private final boolean isFrozen;

	public SAP_ITSAMArchResource(String type, String collectionType, String uri, Date creationTime, String user,
			long length, String checkStatus, boolean isPacked, boolean isFrozen) {
		this.type = type;
		this.collectionType = collectionType;
		this.uri = uri;
		this.creationTime = creationTime;
		this.user = user;
		this.length = length;
		this.checkStatus = checkStatus;
		this.isPacked = isPacked;
		this.isFrozen = isFrozen;
	}

	public String gettype() {
		return type;
	}
	public String getcollectionType() {
		return collectionType;
	}
	public String geturi() {
		return uri;
	}
	public Date getcreationTime() {
		return creationTime;
	}
	public String getuser() {
		return user;
	}
	public long getlength() {
		return length;
	}
	public String getcheckStatus() {
		return checkStatus;
	}
	public boolean getisPacked() {
		return isPacked;
	}
	public boolean getisFrozen() {
		return isFrozen;
	}
}
