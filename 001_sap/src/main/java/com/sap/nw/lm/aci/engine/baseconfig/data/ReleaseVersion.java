/*
 * Holds an agent release, platform, patch number and changelist, and orders or matches these
 * against other agent versions. Ordering runs by release (text, case ignored), then patch, then
 * changelist, and, only for IAgentReleaseVersion arguments, platform. The patch-equality test
 * skips platform and, for non-zero patches, the changelist. Keys of the form release;platform name
 * a version either with its own platform or with all in its place, and all is also the constructor
 * default for a blank platform. Three static arrays list minimum versions, each with platform all.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IAgentReleaseVersion;

/**
 * Data structure to store agent release versions.
 */
public class ReleaseVersion implements IReleaseVersion {

    /**
     * Label for the patch in {@link #toString()}.
     */
    private static final String ID_PATCH = "patch";


    /**
     * Label for the changelist in {@link #toString()}.
     */
    private static final String ID_CL = "changelist";

    private static final String RELEASE_PLATFORM_SEPARATOR = ";";

    private static final String PLATFORM_VALUE_DEFAULT = "all";

    /**
     * The minimum versions of agents on iA host.
     */
    protected static final ReleaseVersion[] MINVERSIONS_IA = {
        new ReleaseVersion("640", "all", 204, 0), new ReleaseVersion("700", "all", 48, 0),
        new ReleaseVersion("710", "all", 1, 0), new ReleaseVersion("711", "all", 1, 0),
        new ReleaseVersion("720", "all", 1, 0)};

    // The minimum versions of agents for high availability.
    protected static final ReleaseVersion[] MINVERSIONS_HA = {new ReleaseVersion("720", "all", 0, 0)};

    // The minimum versions of agents for high availability service content.
    protected static final ReleaseVersion[] MINVERSIONS_HA_SC = {new ReleaseVersion("720", "all", 81, 0)};

    @ConfigDataValue(position = 0, label = "Release", length = 10)
    public String release;

    /**
     * Set to all by the four-argument constructor when null or blank; the no-argument constructor
     * and direct writes can leave it null or blank.
     */
    @ConfigDataValue(position = 1, label = "Platform", length = 10)
    public String platform;

    @ConfigDataValue(position = 2, label = "Patch", length = 10)
    public int patch;

    @ConfigDataValue(position = 3, label = "Changelist", length = 20)
    public int changelist;

    public ReleaseVersion() {
    }

    /**
     * Blank means empty after trim, so "  " becomes all, while a padded value like " x " is kept
     * untrimmed.
     */
    public ReleaseVersion(String release, String platform, int patch, int changelist) {
        this.release = release;
        if (platform == null || platform.trim().length() <= 0) {
            platform = PLATFORM_VALUE_DEFAULT;
        }
        this.platform = platform;
        this.patch = patch;
        this.changelist = changelist;
    }

    // object Overrides
    @Override
    public String toString() {
        // Example: release 720, platform all, patch 81, changelist 0 prints "720, all, patch 81,
        // changelist 0".
        return release + ", " + platform + ", " + ID_PATCH + ' ' + patch + ", " + ID_CL + ' ' + changelist;
    }

    // interface implementation

    /**
     * {@inheritDoc}
     *
     * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion#getRelease()
     */
    @Override
    public String getRelease() {
        return this.release;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion#getPlatform()
     */
    @Override
    public String getPlatform() {
        return this.platform;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion#getReleasePlatformKey()
     */
    @Override
    public String getReleasePlatformKey() {
        // For release 720 and platform p1 this gives 720;p1.
        return this.release + RELEASE_PLATFORM_SEPARATOR + this.platform;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion#getDefaultReleasePlatformKey()
     */
    @Override
    public String getDefaultReleasePlatformKey() {
        // Ignores the stored platform: instances on p1 and on all both give 720;all, which is the
        // key an instance built with a blank platform gets from getReleasePlatformKey.
        return this.release + RELEASE_PLATFORM_SEPARATOR + ReleaseVersion.PLATFORM_VALUE_DEFAULT;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion#getPatch()
     */
    @Override
    public int getPatch() {
        return this.patch;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion#getChangelist()
     */
    @Override
    public int getChangelist() {
        return this.changelist;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion#isSamePatchOrChangelist(com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IAgentReleaseVersion)
     */
    @Override
    public boolean isSamePatchOrChangelist(IAgentReleaseVersion rv) {
        if (this == rv) {
            return true;
        }
        if (rv == null) {
            return false;
        }
        // Release text is matched ignoring case; platform is never looked at.
        if (!MiscUtil.equalsIgnoreCase(this.release, rv.getRelease())) {
            return false;
        }
        if (this.patch != rv.getPatch()) {
            return false;
        }
        // With patch 0 the changelist decides: 720/0/5 against 720/0/9 is false, while 720/81/5
        // against 720/81/9 is true.
        if (this.patch == 0) {
            return this.changelist == rv.getChangelist();
        }
        return true; // equal non-zero patch; changelist is not compared
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IReleaseVersion#compareTo(com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IAgentReleaseVersion)
     */
    @Override
    public int compareTo(IAgentReleaseVersion o) {
        if (this == o) {
            return 0;
        }
        if (o == null) {
            // A null argument sorts below any instance.
            return 1;
        }
        // The cast selects the IPatchVersion overload and throws ClassCastException if o does not
        // also implement that interface.
        int cmp = compareTo((VersionValidationUtil.IPatchVersion) o);
        if (cmp == 0) {
            // Platform breaks ties only in this overload, so 720/81/0 on p1 and on all differ here
            // but compare equal in the overload below.
            cmp = MiscUtil.compareToIgnoreCase(this.platform, o.getPlatform());
        }
        return cmp;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil.IPatchVersion#compareTo(com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil.IPatchVersion)
     */
    @Override
    public int compareTo(VersionValidationUtil.IPatchVersion o) {
        if (this == o) {
            return 0;
        }
        if (o == null) {
            return 1;
        }
        // Release strings are compared as text with case ignored, not as numbers.
        int cmp = MiscUtil.compareToIgnoreCase(this.release, o.getRelease());
        if (cmp == 0) {
            // Returns the difference rather than -1, 0 or 1; for example, patch 81 against 48
            // gives 33. The sign is right while the difference fits in an int, as it does for
            // non-negative patch and changelist values.
            cmp = this.patch - o.getPatch();
        }
        if (cmp == 0) {
            cmp = this.changelist - o.getChangelist();
        }
        return cmp;
    }
}
