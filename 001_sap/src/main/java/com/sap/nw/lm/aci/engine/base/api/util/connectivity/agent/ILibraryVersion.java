package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

/**
 * This adds mutable partner id, version text and partner API level to the release version. Major,
 * minor and patch getters are declared alongside the inherited getRelease, getPatch and
 * getChangelist.
 */
public interface ILibraryVersion extends IAgentReleaseVersion {

    /**
     * gets the registered ACI partner id
     *
     * @return always a valid partnerId
     */
    String getPartnerId();

    /**
     * Sets the registered ACI partner id
     * @param partnerId
     */
    void setPartnerId(String partnerId);

    /**
     * Get the version information transfered by the connectivity connector
     * @return
     */
    String getVersionInformation();

    /**
     * set the version information of the connectivity connector
     * @param versionInformation
     */
    void setVersionInformation(String versionInformation);

    /**
     * Getter for the patch version
     * @return
     */
    int getPatchVersion();

    /**
     * Gets the minor relelase
     * @return
     */
    int getMinorVersion();

    /**
     * Gets the major released version
     * @return
     */
    int getMajorVersion();

    /**
     * sets the api version provided by the provider
     * @param apiVersionInfo the API level of the library
     */
    void setPartnerAPIVersion(int apiVersionInfo);

    /**
     * gets the API version provided
     *
     * @return the API level of the library
     */
    int getPartnerAPIVersion();

    /**
     * Indicates if this is a storage/provisioning provider
     *
     * @return
     */
    boolean isStorageLibrary();

}
