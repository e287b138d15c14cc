/*
 * Holds the values of one archiving session as plain fields, each with a getter and a setter and
 * no logic or validation.
 */
package com.sap.archtech.archconn.mbeans;

import java.util.Date;

public class SAP_ITSAMArchSession {

	/**
	 * Every reference field starts as null and every counter or flag starts at 0 or false. A new
	 * instance reports these values until its setters are called.
	 */
	private String uri = null;
	private String collID = null;
	private String name = null;
	private String type = null;
	private String status = null;
	private String comment = null;
	private String writePhaseUser = null; 
	/**
	 * Both resource counts are kept as long, and their setters store any value, negative included,
	 * unchanged.
	 */
	private long writtenResources = 0;
	/**
	 * Each Date setter stores the given reference and each Date getter returns that same
	 * reference. A caller that changes a returned Date therefore changes this session's value too.
	 */
	private Date writePhaseStart = null;
	private Date writePhaseStop = null;
	private String deletePhaseUser = null;
	private Date deletePhaseStart = null;
	private Date deletePhaseStop = null;
	private long deletedResources = 0;
	private String applicationSystemID = null;
	private String parentNodeID = null;
	/**
	 * The three flags are primitives, so unlike the String and Date fields they can never be null.
	 */
	private boolean isCancelRequested = false;
	private boolean isMonitored = false;
	private String archSetName = null;
	/**
	 * sethasHierarchyChildren takes its value under the parameter name isHierarchyParent and
	 * stores it in this field.
	 */
	private boolean hasHierarchyChildren = false;

	/**
	 * Accessor names put "get" or "set" in front of the field name as it stands, keeping its
	 * lower-case first letter, as in geturi and getisMonitored.
	 */
	public String geturi() {
		return uri;
	}
	public void seturi(String uri) {
		this.uri = uri;
	}
	public String getcollID() {
		return collID;
	}
	public void setcollID(String collID) {
		this.collID = collID;
	}
	public String getname() {
		return name;
	}
	public void setname(String name) {
		this.name = name;
	}
	public String gettype() {
		return type;
	}
	public void settype(String type) {
		this.type = type;
	}
	public String getstatus() {
		return status;
	}
	public void setstatus(String status) {
		this.status = status;
	}
	public String getcomment() {
		return comment;
	}
	public void setcomment(String comment) {
		this.comment = comment;
	}
	public String getwritePhaseUser() {
		return writePhaseUser;
	}
	public void setwritePhaseUser(String writePhaseUser) {
		this.writePhaseUser = writePhaseUser;
	}
	public long getwrittenResources() {
		return writtenResources;
	}
	public void setwrittenResources(long writtenResources) {
		this.writtenResources = writtenResources;
	}
	public Date getwritePhaseStart() {
		return writePhaseStart;
	}
	public void setwritePhaseStart(Date writePhaseStart) {
		this.writePhaseStart = writePhaseStart;
	}
	public Date getwritePhaseStop() {
		return writePhaseStop;
	}
	public void setwritePhaseStop(Date writePhaseStop) {
		this.writePhaseStop = writePhaseStop;
	}
	public String getdeletePhaseUser() {
		return deletePhaseUser;
	}
	public void setdeletePhaseUser(String deletePhaseUser) {
		this.deletePhaseUser = deletePhaseUser;
	}
	public Date getdeletePhaseStart() {
		return deletePhaseStart;
	}
	public void setdeletePhaseStart(Date deletePhaseStart) {
		this.deletePhaseStart = deletePhaseStart;
	}
	public Date getdeletePhaseStop() {
		return deletePhaseStop;
	}
	public void setdeletePhaseStop(Date deletePhaseStop) {
		this.deletePhaseStop = deletePhaseStop;
	}
	public long getdeletedResources() {
		return deletedResources;
	}
	public void setdeletedResources(long deletedResources) {
		this.deletedResources = deletedResources;
	}
	public String getapplicationSystemID() {
		return applicationSystemID;
	}
	public void setapplicationSystemID(String applicationSystemID) {
		this.applicationSystemID = applicationSystemID;
	}
	public String getparentNodeID() {
		return parentNodeID;
	}
	public void setparentNodeID(String parentNodeID) {
		this.parentNodeID = parentNodeID;
	}
	public boolean getisCancelRequested() {
		return isCancelRequested;
	}
	public void setisCancelRequested(final boolean isCancelRequested) {
		this.isCancelRequested = isCancelRequested;
	}
	public boolean getisMonitored() {
		return isMonitored;
	}
	public void setisMonitored(final boolean isMonitored) {
		this.isMonitored = isMonitored;
	}
	public String getarchSetName() {
		return archSetName;
	}
	public void setarchSetName(final String archSetName) {
		this.archSetName = archSetName;
	}
	public boolean gethasHierarchyChildren(){
		return this.hasHierarchyChildren;
	}
	public void sethasHierarchyChildren(boolean isHierarchyParent){
		this.hasHierarchyChildren = isHierarchyParent;
	}
	
}
