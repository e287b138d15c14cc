/*
 * Holds one row of the mountable table as public fields. The no-argument constructor sets every
 * string to an empty string and order_no to -1. The full constructor turns empty storage type, fs
 * type, options, vendor and first options into null, while service ID, order number and both paths
 * are kept exactly as passed.
 */
package com.sap.nw.lm.aci.engine.api.base.mountpoints;

/**
 * represents a row in mountable-table
 */
public class MountDataItem {

	public String serviceId;

	public int order_no;

	public String storage_type;

	public String fs_type;

	public String local_path;

	public String remote_path;

	public String options;
	
	public String firstOptions;

	public String vendor;

	public MountDataItem() {
		this.serviceId = "";
		this.order_no = -1;
		this.storage_type = "";
		this.fs_type = "";
		this.local_path = "";
		this.remote_path = "";
		this.options = "";
		this.firstOptions = "";
		this.vendor = "";
	}

	public MountDataItem(String pServiceId, int pOrder_no,
			String pStorage_type, String pFs_type, String pLocal_path,
			String pRemote_path, String pOptions, String pVendor, String pFirstOptions) {
		this.serviceId = pServiceId;
		this.order_no = pOrder_no;
		this.storage_type = setNullNotEmpty(pStorage_type);
		this.fs_type = setNullNotEmpty(pFs_type);
		this.local_path = pLocal_path;
		this.remote_path = pRemote_path;
		this.options = setNullNotEmpty(pOptions);
		this.vendor = setNullNotEmpty(pVendor);
		this.firstOptions = setNullNotEmpty(pFirstOptions);

	}

	/**
	 * Converts empty {@link String}s to <b>null</b>.
	 * 
	 * @param str
	 *            the string to convert
	 * @return the string, or <b>null</b> if it is empty
	 */
	private String setNullNotEmpty(String str) {
		// A null input is returned unchanged, so only "" becomes null; for example "nfs" stays
		// "nfs".
		if (str == null) {
			return str;
		}

		if (str.length() > 0) {
			return str;
		}

		return null;
	}

}
