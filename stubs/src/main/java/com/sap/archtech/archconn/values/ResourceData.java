/*
 * Stand-in for the archiving connector's description of a collection or resource in the archive
 * store, as a LIST or INFO command answers it.
 */
package com.sap.archtech.archconn.values;

import java.util.Date;

public class ResourceData {

	private final String type;
	private final String uri;
	private final Date creationTime;
	private final String user;
	private final long length;
	private final String archiveStore;

	public ResourceData(String type, String uri, Date creationTime, String user, long length, String archiveStore) {
		this.type = type;
		this.uri = uri;
		this.creationTime = creationTime;
		this.user = user;
		this.length = length;
		this.archiveStore = archiveStore;
	}

	/** "COL" for a collection, "RES" for a resource. */
	public String getType() {
		return type;
	}

	public String getUri() {
		return uri;
	}

	public Date getCreationTime() {
		return creationTime == null ? null : new Date(creationTime.getTime());
	}

	public String getUser() {
		return user;
	}

	public long getLength() {
		return length;
	}

	/** The archive store the collection (or the nearest collection above) is assigned to, or null. */
	public String getArchiveStore() {
		return archiveStore;
	}
}
