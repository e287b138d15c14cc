/*
 * Describes the version of one partner library as a release string, a patch number and a
 * changelist, together with a partner ID, a storage-library flag and a partner API version, and
 * compares such versions. The fields are public and annotated with ConfigDataValue. The
 * no-argument constructor leaves them at their initializer defaults for a deserializer, and the
 * other two constructors fill them directly. compareTo orders versions by release, then patch,
 * then changelist, while isSamePatchOrChangelist applies a looser equality. The release-platform
 * keys join the release with a platform that getPlatform always reports as "all".
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IAgentReleaseVersion;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ILibraryVersion;

import java.util.Locale;

public class LibraryConfigVersion implements ILibraryVersion {
    /**
     * Joins release and platform in both key methods, so release "2" gives the key "2;all".
     */
    private static final String RELEASE_PLATFORM_SEPARATOR = ";"; //$NON-NLS-1$

    /** Current default value for platform field. */
    private static final String PLATFORM_VALUE_DEFAULT = "all";

    /**
     * Built with the five-argument constructor, so these partner IDs are stored upper-cased. Each
     * entry has release "1", patch 0 and changelist 0, and keeps the field defaults: true for
     * isStorageLibrary and 2 for partnerAPIVersion.
     */
    protected static final LibraryConfigVersion[] MINVERSIONS_SL = {
            new LibraryConfigVersion("emc", PLATFORM_VALUE_DEFAULT, "1", 0, 0),
            new LibraryConfigVersion("ntp", PLATFORM_VALUE_DEFAULT, "1", 0, 0),
            new LibraryConfigVersion("ibm", PLATFORM_VALUE_DEFAULT, "1", 0, 0), };

    /**
     * partner ID
     */
    @ConfigDataValue(position = 0, label = "Partner Id", length = 10)
    public String partnerId;

    /**
     * Is Storage Library
     */
    @ConfigDataValue(position = 1, label = "Is StorageLibrary", length = 10)
    public boolean isStorageLibrary = true;

    /**
     * version
     */
    @ConfigDataValue(position = 2, label = "Major Version", length = 5)
    public String release;

    /**
     * minor version
     */
    @ConfigDataValue(position = 3, label = "Minor Version", length = 5)
    public int patch;

    /**
     * changelist / fix pack / patchlevel
     */
    @ConfigDataValue(position = 4, label = "Patch Version", length = 5)
    public int changelist;
    
    /**
     * partner API version
     */
    @ConfigDataValue(position = 5, label = "Partner API Version", length = 4)
    public int partnerAPIVersion = 2;

    /**
     * Carries no ConfigDataValue annotation. Only the six-argument constructor and
     * setVersionInformation assign it, so it stays null after the other two constructors.
     */
    public String versionInformation;

    /**
     * Constructor for deserializer
     */
    public LibraryConfigVersion() {
    }

    /**
     * Constructor.
     * 
     * @param partnerId
     * @param platform
     * @param release
     * @param patch
     * @param changelist
     * @param versionInformation - additional information available for this version
     */
    public LibraryConfigVersion(final String partnerId, final String platform, final String release,
            final int patch, final int changelist, final String versionInformation) {

        // Unlike the five-argument constructor, this one stores partnerId without upper-casing it.
        // isStorageLibrary and partnerAPIVersion keep their field defaults.
        this.partnerId = partnerId;
        this.release = release;
        this.patch = patch;
        this.changelist = changelist;
        this.versionInformation = versionInformation;
    }

    /**
     * Constructor.
     * 
     * @param partnerId
     * @param platform
     * @param release
     * @param patch
     * @param changelist
     */
    public LibraryConfigVersion(final String partnerId, final String platform, final String release,
            final int patch, final int changelist) {

        // Locale.ENGLISH makes the upper-casing independent of the default locale. A null
        // partnerId throws NullPointerException here.
        this.partnerId = partnerId.toUpperCase(Locale.ENGLISH);
        this.patch = patch;
        this.changelist = changelist;
        this.release = release;
    }

    public String getRelease() {
        return this.release;
    }

    /*
     * @see com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IAgentReleaseVersion#getReleasePlatformKey()
     */
    public String getReleasePlatformKey() {
        // getPlatform always returns "all", so this key equals getDefaultReleasePlatformKey:
        // release "5" gives "5;all", and a null release gives "null;all".
        return this.release + RELEASE_PLATFORM_SEPARATOR + getPlatform();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IAgentReleaseVersion#getDefaultReleasePlatformKey()
     */
    public String getDefaultReleasePlatformKey() {
        return this.release + RELEASE_PLATFORM_SEPARATOR + PLATFORM_VALUE_DEFAULT;
    }

    public int getPatch() {
        return this.patch;
    }

    public int getChangelist() {
        return this.changelist;
    }

    public String getPartnerId() {
        return this.partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getVersionInformation() {
        return versionInformation;
    }
    
    public void setVersionInformation(String versionInformation) {
        this.versionInformation = versionInformation;
    }

    /**
     * Returns the release as number, or 0 if it is not numeric.
     */
    public int getMajorVersion() {
        // A release of "7" yields 7. A release of "7.1", an empty string or null makes parseInt
        // throw NumberFormatException, which is caught, so the result stays 0.
        int vm = 0;
        try {
            vm = Integer.parseInt(this.release);
        } catch (NumberFormatException nfe) {
            // non-numeric release: keep 0
        }

        return vm;
    }

    /**
     * The interface's minor version is the patch field and its patch version is the changelist
     * field, matching the annotation labels on those fields.
     */
    public int getMinorVersion() {
        return this.patch;
    }

    public int getPatchVersion() {
        return this.changelist;
    }

    /**
     * @see com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IAgentReleaseVersion#isSamePatchOrChangelist(IAgentReleaseVersion otherVersion)
     */
    public boolean isSamePatchOrChangelist(final IAgentReleaseVersion rv) {
        // Releases must match ignoring case and patches must be equal. The changelist only matters
        // when the patch is 0.
        boolean result = false;

        if (this == rv) {
            result = true;
        } else if (rv == null) {
            result = false;
        } else if (!MiscUtil.equalsIgnoreCase(this.release, rv.getRelease()))
            return false;
        else if (this.patch != rv.getPatch())
            return false;
        else {
            // Example: release "1" with patch 0 and changelists 4 and 5 gives false, while patch 3
            // with changelists 4 and 9 gives true.
            if (this.patch == 0) {
                result = this.changelist == rv.getChangelist();
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * @see com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IAgentReleaseVersion#compareTo(IAgentReleaseVersion)
     */
    public int compareTo(final IAgentReleaseVersion o) {

        int result = 0;

        // Identity is checked first, and null sorts below any instance because 1 is returned for
        // it.
        if (this == o) {
            // same
            return 0;
        } else if (o == null) {
            // 2nd to be compared is null
            return 1;
        } else {
            // The cast requires the argument to also implement
            // VersionValidationUtil.IPatchVersion; otherwise a ClassCastException is thrown.
            result = compareTo((VersionValidationUtil.IPatchVersion) o);
        }

        return result;
    }

    /**
     * Compares release (ignoring case), then patch, then changelist.
     */
    public int compareTo(final VersionValidationUtil.IPatchVersion o) {
        int result = 0;

        if (this == o) {
            // same
            return 0;
        } else if (o == null) {
            // 2nd to be compared is null
            return 1;
        } else {
            // The release decides first; patch and changelist only break ties.
            result = MiscUtil.compareToIgnoreCase(this.release, o.getRelease());

            if (result == 0) {
                // The int difference gives the sign. For example, patch 2 against patch 5 gives
                // -3, so this version sorts first; only the sign carries meaning.
                result = this.patch - o.getPatch();
            }

            if (result == 0) {
                result = this.changelist - o.getChangelist();
            }

        }

        return result;
    }

    /**
     * Get number of supported PartnerAPI
     * 
     * @return partnerAPI version
     */
    public int getPartnerAPIVersion() {
        // Defaults to 2 from the field initializer, and neither constructor changes it.
        return this.partnerAPIVersion;
    }

    public void setPartnerAPIVersion(int partnerAPIVersion) {
        this.partnerAPIVersion = partnerAPIVersion;
    }

    /**
     * @see com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IAgentReleaseVersion#getPlatform()
     */
    public String getPlatform() {
        // A constant, independent of the platform argument passed to the constructors.
        return "all";
    }
    
    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ILibraryVersion#isStorageLibrary()
     */
    public boolean isStorageLibrary() {
        // Defaults to true; neither constructor changes it.
        return isStorageLibrary;
    }
}
