package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.VersionValidationUtil;

/**
 * Release, patch and changelist come from VersionValidationUtil.IPatchVersion and are redeclared
 * here. Ordering goes through compareTo, which per its contract throws NullPointerException for a
 * null argument instead of ordering it.
 */
public interface IAgentReleaseVersion extends VersionValidationUtil.IPatchVersion, Comparable<IAgentReleaseVersion> {

    /**
     * Getter for the release version
     * @return
     */
    @Override
    String getRelease();

    /**
     * returns the wrapped platform
     * @return
     */
    String getPlatform();

    String getReleasePlatformKey();

    /**
     * specifies the key of the default platform e.g. RI
     * @return
     */
    String getDefaultReleasePlatformKey();

    @Override
    int getPatch();

    @Override
    int getChangelist();

    /**
     * compares the patch and changelist between this
     * release information and the given version
     * @param other
     * @return true if same patch and changelist
     */
    boolean isSamePatchOrChangelist(IAgentReleaseVersion other);

    /**
     * Compares this object to the specified object.
     *
     * @param other the version, which must NOT be {@code null}
     * @return 0 if equal, a positive value if this version is greater, a negative value if it is smaller
     * @throws NullPointerException if {@code other} is {@code null}
     */
    int compareTo(IAgentReleaseVersion other);

}
