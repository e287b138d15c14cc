package com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;

import java.util.List;

/**
 * Elements implementing this interface can be used as parameters in custom provisioning operations that deal with User Management
 */
public interface IUserMgmtObjectCollection extends ICustomOperationParameterWrapper {
    /**
     * @return the list of user objects
     */
    public List<? extends User> getUsers();

    /**
     * @return the list of group objects
     */
    public List<? extends Group> getGroups();

    /**
     * @return true if this is a java system
     */
    boolean isHasJava();

    /**
     * @param hasJava
     */
    void setHasJava(boolean hasJava);

    /**
     * @return true if this is an ABAP system
     */
    boolean isHasABAP();

    /**
     * @param hasABAP
     */
    void setHasABAP(boolean hasABAP);

    /**
     * @return The type of the Database
     */
    String getDbType();

    /**
     * @param dbType
     */
    void setDbType(String dbType);

    /**
     * @return The Username of the SAPService
     */
    String getSapinstUser();

    /**
     * @param sapinstUser
     */
    void setSapinstUser(String sapinstUser);

    /**
     * @return The Password of the SAPService
     */
    String getSapinstPwd();

    /**
     * @param sapinstPwd
     */
    void setSapinstPwd(String sapinstPwd);

    /**
     * @return the domain
     */
    String getDomain();

    /**
     * @param domain
     */
    void setDomain(String domain);

    /**
     * @return The SID
     */
    String getSid();

    /**
     * @param sid
     */
    void setSid(String sid);

    /**
     * @return the Hostname of the Database server
     */
    String getDbName();

    /**
     * @param dbName
     */
    void setDbName(String dbName);

    /**
     * @return has the Database unicode support
     */
    boolean isUnicodeSystem();

    /**
     * Set whether Database has unicode support
     */
    void setIsUnicodeSystem(boolean isUnicode);

    /**
     * Set Resource on which this is targeted
     * 
     * @param hostname
     */
    void setResource(String hostname);

    /**
     * Get Resource on which this is targeted
     * 
     * @return the resource
     */
    String getResource();

    /**
     * @return true in case Locks are targeted
     */
    boolean isLocksResource();

    /**
     * @return true in case of windows, false otherwise
     */
    boolean isOnWindows();

    /**
     * Set whether Windows Platform
     * 
     * @param isWinOS
     */
    void setIsOnWindows(boolean isWinOS);

    /**
     * Get the binary file path
     * 
     * @return the binary file path
     */
    String getSAPinstSourcePath();

    /**
     * Set the binary file path
     * 
     * @param binaryLocalPath
     */
    void setSAPinstSourcePath(String binaryLocalPath);

}
