/*
 * Every value is a private field marked with SerializedParameter, and JAXB reads these fields
 * through field access. Each accessor stores or returns its field unchanged. Every accessor except
 * setLocksResource is marked as overriding the base collection, so these fields hold the values
 * behind the base type's accessors. The booleans start as false and the strings as null until they
 * are set.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt;

import com.sap.nw.lm.aci.engine.base.api.util.SerializedParameter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Users and groups that the installer creates, with the system data its inifile needs (unlike the
 * base collection, which drops them); such a collection may lock the resource it runs on.
 */
@XmlRootElement
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SAPInstUserMgmtObjectCollection extends UserMgmtObjectCollection {

	/**
	 * isLocksResource returns this flag; it is false unless setLocksResource sets it.
	 */
	@SerializedParameter
	private boolean locksResource;

	@SerializedParameter
	private String sid;

	@SerializedParameter
	private String dbName;

	@SerializedParameter
	private String dbType;

	@SerializedParameter
	private String sapinstUser;

	/**
	 * Held as a plain string and returned unchanged by getSapinstPwd.
	 */
	@SerializedParameter
	private String sapinstPwd;

	@SerializedParameter
	private boolean onWindows;

	@SerializedParameter
	private boolean hasABAP;

	@SerializedParameter
	private boolean hasJava;

	/**
	 * Leaves every field at its default; JAXB and the serializers use this constructor to create
	 * an instance before they fill it.
	 */
	public SAPInstUserMgmtObjectCollection() {
	}

	@Override
	public boolean isLocksResource() {
		return locksResource;
	}

	public void setLocksResource(boolean locksResource) {
		this.locksResource = locksResource;
	}

	@Override
	public String getSid() {
		return sid;
	}

	@Override
	public void setSid(String sid) {
		this.sid = sid;
	}

	@Override
	public String getDbName() {
		return dbName;
	}

	@Override
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	@Override
	public String getDbType() {
		return dbType;
	}

	@Override
	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	@Override
	public String getSapinstUser() {
		return sapinstUser;
	}

	@Override
	public void setSapinstUser(String sapinstUser) {
		this.sapinstUser = sapinstUser;
	}

	@Override
	public String getSapinstPwd() {
		return sapinstPwd;
	}

	@Override
	public void setSapinstPwd(String sapinstPwd) {
		this.sapinstPwd = sapinstPwd;
	}

	@Override
	public boolean isOnWindows() {
		return onWindows;
	}

	/**
	 * The setter's name, setIsOnWindows, does not match the getter isOnWindows, so code that pairs
	 * getters with setters by name will not link the two.
	 */
	@Override
	public void setIsOnWindows(boolean onWindows) {
		this.onWindows = onWindows;
	}

	@Override
	public boolean isHasABAP() {
		return hasABAP;
	}

	@Override
	public void setHasABAP(boolean hasABAP) {
		this.hasABAP = hasABAP;
	}

	@Override
	public boolean isHasJava() {
		return hasJava;
	}

	@Override
	public void setHasJava(boolean hasJava) {
		this.hasJava = hasJava;
	}
}
