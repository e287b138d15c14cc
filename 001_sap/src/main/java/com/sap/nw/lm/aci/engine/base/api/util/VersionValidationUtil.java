package com.sap.nw.lm.aci.engine.base.api.util;

import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.ASProvACOSPrepMessage;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent.IAgentReleaseVersion;

import java.util.Map;
import java.util.regex.Pattern;

public class VersionValidationUtil {
  
  public static final String MINIMAL_RKS_VERSION = "741-00-00";
  
  /**
   * Version fields split at either '.' or '-'. Example: "741-00-00" gives "741", "00", "00", and
   * "7.1" gives "7", "1".
   */
  static final Pattern VERS_PATTERN = Pattern.compile("(\\.|-)"); 
  
  // message parsing constants

  private static final String SL_LIB_INFO = "Library information:";
  
  private static final String SL_LIB_VERS = "library version:";

  private static final String ID_PATCH = "patch";

  private static final String ID_CL = "changelist";

  private static final String RELEASE_PLATFORM_SEPARATOR = ";";

  /**
   * Interfaces for supporting patch information.
   */
  public static interface IPatchVersion {

    /**
     * Returns the release, for example, "721_EXT".
     * 
     * @return the release, for example, "721_EXT"
     */
    public String getRelease();

    /**
     * Returns the patch.
     * 
     * @return the patch
     */
    public int getPatch();

    /**
     * Returns the changelist.
     * 
     * @return the changelist
     */
    public int getChangelist();

    /**
     * Compares the current patch version with the specified one.
     * 
     * @param o
     *          the second operand
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater
     *         than the specified object
     */
    public int compareTo(IPatchVersion o);
  }

  /**
   * Objects of this type hold a release version including platform and patch information.
   */
  public static class AgentReleaseVersion implements IAgentReleaseVersion {
    /**
     * Used when no platform is given. It also forms the fallback key "<release>;all" that
     * isValidAgentVersion tries second.
     */
    protected static final String PLATFORM_VALUE_DEFAULT = "all";
    private String       release;
    private String       platform;
    private int          patch      = 0;
    private int          changelist = 0;

    /*
     * Constructs a new object with the given release including patch information.
     * 
     * @param release the release, for example, "721_EXT"
     * 
     * @param platform, for example, "ux86_64" or null
     * 
     * @param patch the patch
     * 
     * @param changelist the changelist
     */
    public AgentReleaseVersion(final String release, final String platform, final int patch,
        final int changelist) {
      this.release = release;
      // A null or empty platform becomes "all".
      this.platform = MiscUtil.notNullAndEmpty(platform) ? platform : PLATFORM_VALUE_DEFAULT;
      this.patch = patch;
      this.changelist = changelist;
    }

    @Override
    public String toString() {
      return new StringBuilder()
          .append(release)
          .append(", ").append(platform)
          .append(", ").append(ID_PATCH).append(' ').append(patch)
          .append(", ").append(ID_CL).append(' ').append(changelist)
          .toString();
    }

    @Override
    public int getChangelist() {
      return changelist;
    }

    @Override
    public int getPatch() {
      return patch;
    }

    @Override
    public String getRelease() {
      return release;
    }

    @Override
    public String getPlatform() {
      return this.platform;
    }
    
    @Override
    public String getReleasePlatformKey(){
      // Example: release "721_EXT" on "ux86_64" gives key "721_EXT;ux86_64", and the default key
      // is "721_EXT;all".
      return this.release + RELEASE_PLATFORM_SEPARATOR + this.platform;
    }
    
    @Override
    public String getDefaultReleasePlatformKey(){
      return
        new StringBuilder().append(this.release).append(RELEASE_PLATFORM_SEPARATOR).append(PLATFORM_VALUE_DEFAULT).toString();
    }

    @Override
    public boolean isSamePatchOrChangelist(IAgentReleaseVersion rv) {
      if (this == rv) {
        return true;
      }

      if (rv == null) {
        return false;
      }

      if (!MiscUtil.equalsIgnoreCase(this.release, rv.getRelease())){
        return false;
      }


      if (this.patch != rv.getPatch()){
        return false;
        }

      if (this.patch == 0) {
        return (this.changelist == rv.getChangelist());
      }
      
      return true;
    }

    @Override
    public int compareTo(IAgentReleaseVersion o) {

      if (this == o) {
        return 0;
      }

      if (o == null) {
        return +1;
      }

      int cmp = compareTo((IPatchVersion) o);
      if (cmp == 0) {
        cmp = MiscUtil.compareToIgnoreCase(this.platform, o.getPlatform());
      }
      return cmp;
    }

    @Override
    public int compareTo(IPatchVersion o) {
      if (this == o) {
        return 0;
      }

      if (o == null) {
        return +1;
      }
      
      // Release is compared as text ignoring case, not numerically.
      int cmp = MiscUtil.compareToIgnoreCase(this.release, o.getRelease());
      if (cmp == 0) {
        cmp = this.patch - o.getPatch();
      }
      if (cmp == 0) {
        cmp = this.changelist - o.getChangelist();
      }
      return cmp;
    }
  }

  /**
   * 
   * Description: Get the patch info from the release version string. <br>
   * 
   * @param relVers
   * 
   * @return the patch info, or null if the string cannot be parsed
   */
  public static IPatchVersion deserialize(String relVers) {
    if (relVers == null) {
      return null;
    }

    // y  = <rel>-<patch>-<changelist>
    String[] versParts = VERS_PATTERN.split(relVers);
    // Exactly three fields are needed, so a release containing its own '.' or '-' gives null.
    // Example: "741-00-00" gives release "741", patch 0, changelist 0, platform "all".
    if (versParts.length != 3) {
      return null;
    }

    try {
      return new AgentReleaseVersion(versParts[0], AgentReleaseVersion.PLATFORM_VALUE_DEFAULT,
          Integer.parseInt(versParts[1]), Integer.parseInt(versParts[2]));
    } catch (NumberFormatException e) {
      return null;
    }
  }

	/**
	 * <p>
	 * Parses a version string and extracts release, patch, changelist and platform.<br>
	 * </p>
	 * 
	 * @param ver
	 *          version string to be parsed
	 * @param isSapControlVer
	 *          whether the platform is expected two fields after the changelist
	 */
	public static IAgentReleaseVersion parseVersionString(String ver, boolean isSapControlVer) {
		// fields have to be separated by ','
		int platformOffset = 1;
		// The platform is taken platformOffset fields after the changelist field. Example:
		// "721_EXT, patch 100, changelist 1234, ux86_64" with offset 1 gives platform "ux86_64".
		if (isSapControlVer) {
			platformOffset = 2;
		}
		if (ver != null) {
			// remove all what is in brackets
			ver = MiscUtil.removeAllIntervals(ver, '(', ')');
			// split
			String[] ss = ver.split(",");
			if (ss.length > 0) {
				String rel = ss[0].trim();
				int pat = -1, cl = -1;
				String pf = AgentReleaseVersion.PLATFORM_VALUE_DEFAULT;
				int iCl = -1;
				// A later patch or changelist field overrides an earlier one. Fields that fail to
				// parse are ignored and leave the value at -1.
				for (int i = 1; i < ss.length; i++) {
					String s = ss[i].trim();
					if (s.startsWith(ID_PATCH)) {
						try {
							pat = Integer.parseInt(s.substring(ID_PATCH.length()).trim());
						} catch (Exception e) {
						}
					} else if (s.startsWith(ID_CL)) {
						iCl = i;
						try {
							cl = Integer.parseInt(s.substring(ID_CL.length()).trim());
						} catch (Exception e) {
						}
					}
				}
				if (iCl > -1) {
					try {
						// If the platform field does not exist, the index error is swallowed and
						// the platform stays "all".
						pf = ss[iCl + platformOffset].trim();
					} catch (Exception e) {
					}
				}
				// Both patch and changelist must have been found; otherwise the result is null.
				if (pat >= 0 && cl >= 0) {
					return new AgentReleaseVersion(rel, pf, pat, cl);
				}
			}
		}
		return null;
	}

  /**
   * Return the library version and patch information. Returns null in case of error.
   * @param hci
   * @return the library version, or null
   */
  public static IPatchVersion deserializeLibraryVersion(ASProvACOSPrepMessage hci) {
    if (hci == null)
      return null;
    // Only messages with code OSP-0195 are read. Others, and a null message object, give null.
    if (!"OSP-0195".equals(hci.getMessageCode()))
      return null;

    String msg = hci.getMessage();
    String libInfo = null, libVersion = null;
    String[] sa = msg.split(RELEASE_PLATFORM_SEPARATOR);
    if (sa != null) {
      for (String s : sa) {
        if (s != null) {
          if (libInfo == null) {
            libInfo = extract(s, SL_LIB_INFO);
            }
          if (libVersion == null) {
            libVersion = extract(s, SL_LIB_VERS);
          }
          if (libInfo == null) {
            libInfo = extract(s, SL_LIB_INFO);
          }
        }
      }
     
    }
  
    // y  = <rel>-<patch>-<changelist>
    if (libVersion == null) {
      return null;
    }
    // The library version is read like a release version string, so anything unparsable gives
    // null.
    return deserialize(libVersion.trim());
  }

  /**
   * 
   * Description: String representation of the release version <br>
   * <br>
   * 
   * @param relVers
   * 
   * @return the version as {@code <release>-<patch>-<changelist>}
   */
  public static String toString(IAgentReleaseVersion relVers){
    // Patch and changelist print as plain integers, so "741-00-00" comes back as "741-0-0".
    return  new StringBuilder(relVers.getRelease())
              .append("-").append(relVers.getPatch())
              .append("-").append(relVers.getChangelist())
              .toString();
            } 
          
  public static boolean isSameVersion(IAgentReleaseVersion relVers, String versionString){
    // Splits only at '-'. Numeric fields compare as integers, so "741-00-00" matches patch 0 and
    // changelist 0, and the release matches ignoring case.
    String[] versionParts = versionString.split("-");
    if (versionParts.length != 3) {
      return false;
    }
      
    if (!MiscUtil.equalsIgnoreCase(relVers.getRelease(), versionParts[0])) {
      return false;
    }
      
    if (relVers.getPatch() != Integer.parseInt(versionParts[1].trim())) {
      return false;
    }
    
    if (relVers.getChangelist() != Integer.parseInt(versionParts[2].trim())) {
      return false;
    }

      return true;
    }

  
  /**
   * True for "7.1" and anything comparing at least as high, including three-digit forms such as
   * "720". A null version gives false.
   */
  public static boolean is7XX(String version){
      return compareVersions(version, "7.1") >= 0;
    }

  /**
   * Compares versions part by part. A null sorts lowest, and two nulls are equal.
   */
  public static int compareVersions(String vers1, String vers2) {

    if (vers1 == null && vers2 != null) return -1;

	if (vers1 != null && vers2 == null) return 1;

	if (vers1 == null && vers2 == null) return 0;

	String[] vers1Parts = VersionValidationUtil.VERS_PATTERN.split(vers1);

	String[] vers2Parts = VersionValidationUtil.VERS_PATTERN.split(vers2);

  	// It is needed to handle two cases which are normaly categorized as different versions with unified versioning conversation - from 7.1 to 7.20
  	if(vers1Parts.length == 1 && vers1Parts[0].length() == 3){
		if(vers1Parts[0].charAt(0) == '7' || vers1Parts[0].charAt(0) == '8')
			vers2Parts = getNewVersionParts(vers2Parts);
  	} else if(vers2Parts.length == 1 && vers2Parts[0].length() == 3){
		if(vers2Parts[0].charAt(0) == '7' || vers2Parts[0].charAt(0) == '8')
			vers1Parts = getNewVersionParts(vers1Parts);
  	}

  	for (int i = 0; i < vers1Parts.length && i < vers2Parts.length; i++) {

		String vers1Part = vers1Parts[i].trim();

		String vers2Part = vers2Parts[i].trim();

		// Leading zeros lower the weight of a part, e.g. 05 < 5

		int vers1Pow = 1;

		while(vers1Pow < vers1Part.length() + 1 && vers1Part.charAt(vers1Pow - 1) == '0')
			vers1Pow++;

		int vers2Pow = 1;

		while(vers2Pow < vers2Part.length() + 1 && vers2Part.charAt(vers2Pow - 1) == '0')
			vers2Pow++;

		try {

			int vers1Int = Integer.parseInt(vers1Part);

			int vers2Int = Integer.parseInt(vers2Part);

			// Each value is scaled by ten to the other's leading-zero count plus one. "05" against
			// "5" gives 5*100 - 5*10 = -450, so "05" is lower. "10" against "9" gives 100 - 90 =
			// 10.
			int comp = (int) (vers1Int * Math.pow(10, vers2Pow) - vers2Int * Math.pow(10, vers1Pow));

			if(comp != 0) return comp;

		} catch (NumberFormatException nfe) {
  		
			// Parts that are not integers, or that overflow int, compare character by character,
			// and then the shorter part is lower.
			for(int c = 0; c < vers1Part.length() && c < vers2Part.length(); c++) {

				int comp = vers1Part.charAt(c) - vers2Part.charAt(c);

				if(comp != 0) return comp;
			}

			int comp = vers1Part.length() - vers2Part.length();

			if(comp != 0) return comp;
		}
  	}

	// Here if still not found got that they are equal. One of the versions might be just shorter - i.e. 7.1 vs 7.1.0.0

    return getSizeWOTailingZeros(vers1Parts) - getSizeWOTailingZeros(vers2Parts);
  }

  protected static int getSizeWOTailingZeros(String[] versParts){
  
    int i;
    for(i = versParts.length - 1; i > 0; --i){
      try {
      int versInt = Integer.parseInt(versParts[i]);
      if(versInt != 0)
        break;
      } catch (NumberFormatException nfe) {
        // not a number - keep this one
        break;
      }
    }
    return i + 1;
  }
  
  /**
   * 
   * Description: Checks if the version is not lower than the minimal allowed. <br>
   * <br>
   * @param relVer
   * @param verMap {@code Map<relVer.getReleasePlatformKey(), IAgentReleaseVersion()>}
   * 
   * @return {@code TRUE} if the validation succeeds; {@code FALSE} otherwise.
   */
  public static boolean isValidAgentVersion(IAgentReleaseVersion relVer, Map<String, IAgentReleaseVersion> verMap) {
    // Looks up the minimum for release and platform, then for release on "all". The patch is
    // compared when both patches are positive, otherwise the changelist when both changelists are
    // positive; a minimum patch of 50 rejects patch 49. With null input, no entry or nothing
    // comparable, the version is accepted.
    if (relVer != null && verMap != null) {
      IAgentReleaseVersion vi = verMap.get(relVer.getReleasePlatformKey());
      if (vi == null){
        vi = verMap.get(relVer.getDefaultReleasePlatformKey());
      }
      if (vi != null) {
        if (vi.getPatch() > 0 && relVer.getPatch() > 0) {
          return (relVer.getPatch() >= vi.getPatch());
        } else if (vi.getChangelist() > 0 && relVer.getChangelist() > 0) {
          return (relVer.getChangelist() >= vi.getChangelist());
        }
      }
    }
    return true;
  }
  
	private static String[] getNewVersionParts(String[] vers2Parts) {

		// Only a one-digit lead with a sub-part of up to two digits is folded; anything else is
		// returned unchanged.
		if(vers2Parts.length == 2 && vers2Parts[0].length() == 1 && vers2Parts[1].length() <= 2){

			int lead = Integer.parseInt(vers2Parts[0]);

			int sub = Integer.parseInt(vers2Parts[1]);

			String newVers = Integer.toString(lead * 100 + sub);

			vers2Parts = new String[1];

			vers2Parts[0] = newVers;
		}

		return vers2Parts;
	}

  private static String extract(String s, String sl) {
	int idx = -1;
    if ((idx = s.indexOf(sl)) >= 0)
      return s.substring(idx + sl.length());
    return null;
    }
  }
