package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

/**
 * Class for handling MonitorTree elements.
 */
public class MonitorTreeElement
{

	// private attributes
	private String systemId;
	/**
	 * All fields start as null, and the setters store values without checks.
	 */
	private String monitorContext;
	private String numRange;
	private String objectName;
	private String typeId;
	private String typeClass;
	private String typeShortName;
	private String index;
	private String extIndex;
	private String fullName;


	/**
	 * Return the content of the monitor tree element in text format. 
	 */
	public String toString() {
		// Joins nine fields with single spaces. fullName is left out, and unset fields print as
		// "null", for example "null null null null null null null null null" for a fresh element.
		return 
			this.systemId + " " +
			this.monitorContext + " " +
			this.numRange + " " +
			this.objectName + " " + 
			this.typeId + " " +
			this.typeClass + " " +
			this.typeShortName + " " +
			this.index + " " +
			this.extIndex;
	}	


	/**
	 * get system name
	 * @return system name
	 */
	public String getSystemId() {
	    return systemId;
	}
	

	/**
	 * set system name
	 * @param pSystemId system name
	 */
	public void setSystemId(String pSystemId) {
	    // The system id is stored as given. An empty or null value is not rejected.
	    this.systemId = pSystemId;
	}
	

	/**
	 * Get MR name 
	 * @return MR name 
	 */
	public String getMonitorContext() {
	    return monitorContext;
	}
	

	/**
	 * Set MR name 
	 * @param pMonitorContext MR name
	 */
	public void setMonitorContext(String pMonitorContext) {
	    this.monitorContext = pMonitorContext;
	}
	

	/**
	 * Get Range  
	 * @return Range 
	 */
	public String getNumRange() {
	    return numRange;
	}
	

	/**
	 * Set Range 
	 * @param pNumRange Range
	 */
	public void setNumRange(String pNumRange) {
	    this.numRange = pNumRange;
	}
	

	/**
	 * Get MTE type ID 
	 * @return MTE type  ID
	 */
	public String getTypeId() {
	    return typeId;
	}
	

	/**
	 * Set MTE type ID
	 * @param pTypeId MtE type  ID
	 */
	public void setTypeId(String pTypeId) {
	    this.typeId = pTypeId;
	}
	

	/**
	 * Get MTE type class 
	 * @return MTE type  class
	 */
	public String getTypeClass() {
	    return typeClass;
	}
	
	/**
	 * Set MTE type class
	 * @param pTypeClass MTE type class
	 */
	public void setTypeClass(String pTypeClass) {
	    this.typeClass = pTypeClass;
	}
	

	/**
	 * Get MTE index 
	 * @return MTE index
	 */
	public String getIndex() {
	    return index;
	}
	

	/**
	 * Set MTE index 
	 * @param pIndex MTE index
	 */
	public void setIndex(String pIndex) {
	    this.index = pIndex;
	}
	

	/**
	 * Get MTE extended index 
	 * @return MTE extended index
	 */
	public String getExtIndex() {
	    return extIndex;
	}
	

	/**
	 * Set MTE extended index
	 * @param pExtIndex MTE extended index
	 */
	public void setExtIndex(String pExtIndex) {
	    this.extIndex = pExtIndex;
	}
	

	/**
	 * Get MTE name 
	 * @return MTE name 
	 */
	public String getObjectName() {
	    return objectName;
	}
	

	/**
	 * Set MTE name 
	 * @param pObjectName MTE name
	 */
	public void setObjectName(String pObjectName) {
	    this.objectName = pObjectName;
	}
	

	/**
	 * Get MTE short type name 
	 * @return MTE short type name 
	 */
	public String getTypeShortName() {
	    return typeShortName;
	}
	

	/**
	 * Set MTE short type name 
	 * @param pTypeShortName MTE short type name
	 */
	public void setTypeShortName(String pTypeShortName) {
	    this.typeShortName = pTypeShortName;
	}
	

	/**
	 * Get MTE full name 
	 * @return MTE FullName 
	 */
	public String getFullName() {
	    return fullName;
	}
	

	/**
	 * Set MTE FullName 
	 * @param pFullName MTE FullName
	 */
	public void setFullName(String pFullName) {
	    // fullName is kept separately and does not appear in toString.
	    this.fullName = pFullName;
	}
	
}
