/*
 * Holds what is known about one instance: its SID, hostnames, instance number, ports, features,
 * profile parameters and environment. The SID and installation hostname are normalized as they are
 * stored. Data arrives in stages: a constructor, then setAdditionData with agent version and
 * profile parameters, then updateWithListInstancesData, which merges in a second object. Agent
 * hostname, keys, status entity and user-exit properties are recomputed from the current fields on
 * each call, so their results depend on which stages have run. Merged collections can end up
 * shared by reference between the two objects.
 */
package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.NameResolutionUtil;
import com.sap.nw.lm.aci.engine.sapctrl.wsproxy.types.InstanceProperty;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Data class holding the details of an instance.
 * Not always all information is available; the stored information
 * can be updated when new information is available.
 */
public final class InstanceDetails {
	
	/**
	 * Keys of the Properties map built by toUserExitProperties.
	 */
	public static final String UE_SAP_SID = "SAPSYSTEMNAME";
	public static final String UE_SAP_NR = "SAPSYSTEM";
	public static final String UE_SAP_PROFILE = "SAPSTARTPROFILE";
	public static final String UE_SAP_LOCALHOST = "SAPLOCALHOST";
	

    /**
     * When true, getAgentHostname returns the physical hostname and ignores the communication and
     * installation hostnames.
     */
    private boolean detectInstancesWithPhyHostname = false;
    private String SID;
    private String PhysicalHostName;
    private String CommunicationHostName;

    private String InstallationHostname;
	public String InstanceName;
    public String AgentReleasePatchVersion;
	public String AgentReleaseVersion;
	public String DBHostName;
    public int InstanceNo;	
    public int HttpPort;
    public int HttpsPort;
    
    /**
     * Only this collection starts non-null; SystemFeatures, ProfilParameters, InstanceProperties
     * and EnvironmentVariables stay null until assigned, so readers must check for null.
     */
    public Set<SAPFeature> Features = new HashSet<SAPFeature>();
    public Set<SAPFeature> SystemFeatures;
	public Map<SAPProfileParameter, String> ProfilParameters;
    public List<InstanceProperty> InstanceProperties;
    public String StartProfilPath;
	public DBDetails InstanceDBDetails;
    public Map<SAPEnvironment.SAPEnvironmentVariable, String> EnvironmentVariables;
    
    public boolean useHttps = false;
    public boolean proxyUsed = false;
    
    /**
     * Connection settings of the Hostagent
     */
    public HostagentConfig haConfig = null;

    /**
     * Defaults mean plain HTTP on HostAgentConnector.HOST_AGENT_HTTP_PORT with no credentials,
     * client certificate or proxy.
     */
    public static class HostagentConfig  {
	    public boolean haUseHttps = false;
	    public int haPort = HostAgentConnector.HOST_AGENT_HTTP_PORT;
	    public String haUser = null;
	    public String haPassword = null;
	    public String haClientCert = null;
	    public String httpProxyId = null;
	}

    /**
     * @param sid
     * @param installationHostname
     * @param instanceNo
     * @param startProfilPath
     */
    public InstanceDetails(String sid, String installationHostname, String instanceNo, String startProfilPath) {
        setSID(sid);
        setInstallationHostname(installationHostname);
		// Integer.parseInt throws NumberFormatException for a null or non-numeric value; "03"
		// becomes 3, and toSAPInstanceNumber restores the leading zero later.
		InstanceNo = Integer.parseInt(instanceNo);
		StartProfilPath = startProfilPath;
    }

    /**
     * @param phyHostname
     * @param detectInstancesWithPhyHostname
     * @param sid
     * @param instHostname
     * @param instanceNo
     * @param httpPort
     * @param features
     * @param systemFeatures
     */
    public InstanceDetails(String phyHostname, boolean detectInstancesWithPhyHostname,
        String sid, String instHostname, int instanceNo, int httpPort,
        String features, Set<SAPFeature> systemFeatures)
    {
        this.detectInstancesWithPhyHostname = detectInstancesWithPhyHostname;
        this.PhysicalHostName = phyHostname;
        setSID(sid);
        setInstallationHostname(instHostname);
		InstanceNo = instanceNo;
        HttpPort = httpPort;
        SystemFeatures = systemFeatures;
        
        // Parses the pipe-separated feature string into the Features set created at the field
        // declaration.
        addSAPFeature(features, Features);
    }

    /**
     * Splits on '|' and adds each token via SAPFeature.valueOf; a token that is not an exact
     * constant name, including case or whitespace differences, throws and is skipped. For "A|B"
     * where only A is a constant, only A is added. A null or empty string leaves the set
     * unchanged.
     */
    public static void addSAPFeature(String features, Collection<SAPFeature> featureSet) {
        if (features == null || features.length() <= 0) {
            return;
        }
        String[] featureToken = features.split("\\|");
        for (String f : featureToken) {
            try { // feature names that are not known are skipped
                featureSet.add(SAPFeature.valueOf(f));
            } catch (Exception e) {
                // ignore, just don't add
            }
        }
    }
    
    /**
     * Replaces rather than merges the profile parameters and instance properties, and clears
     * DBHostName and SystemFeatures.
     */
    public void setAdditionData(String agentVersion, Map<SAPProfileParameter, String> profilParameters,
            List<InstanceProperty> instanceProperties, boolean proxyUsed) {
        this.ProfilParameters = profilParameters;
        AgentReleaseVersion = agentVersion;
        this.InstanceProperties = instanceProperties;
		this.DBHostName = null;
		this.SystemFeatures = null;
		this.proxyUsed = proxyUsed;
		
		// Must run after ProfilParameters is assigned, because getProfileParameter reads that map.
		InstanceName =  getProfileParameter(SAPProfileParameter.INSTANCE_NAME);
		String sapLocalHost =  getProfileParameter(SAPProfileParameter.SAPLOCALHOST);
        // Only a non-empty SAPLOCALHOST overrides the installation hostname, and it goes through
        // the same normalization as any other value.
        if (sapLocalHost != null && sapLocalHost.length() > 0) {
			setInstallationHostname(sapLocalHost);
        }
    }
    
    /**
     * Updates this object with the given data. The given data will mostly only fill in missing values
     * and not overwrite existing ones (except for values like the installation hostname, ports,
     * instance number and proxy flag); features, environment variables and profile parameters are merged.
     * @param ind
     */
    public void updateWithListInstancesData(InstanceDetails ind) {
        if (ind.getInstallationHostname() != null) {
    		setInstallationHostname(ind.getInstallationHostname());
    	}
		if (ind.PhysicalHostName != null && this.PhysicalHostName == null) {
            this.PhysicalHostName = ind.PhysicalHostName;
        }
		
		// Overwritten unconditionally, so zero ports or a false proxy flag in ind replace values
		// already set here.
		this.InstanceNo = ind.InstanceNo;
        this.HttpPort = ind.HttpPort;
        this.HttpsPort = ind.HttpsPort;
        this.proxyUsed = ind.proxyUsed;
        
        if (ind.Features != null) {
        	if (this.Features == null) {
        		// Takes ind's set by reference, so later additions to either object's set show up
        		// in both; the maps below behave the same way.
        		this.Features = ind.Features;
        	} else {
        		this.Features.addAll(ind.Features);
        	}
        }
        if (ind.SystemFeatures != null) {
        	if (this.SystemFeatures == null) {
        		this.SystemFeatures = ind.SystemFeatures;
        	} else {
        		this.SystemFeatures.addAll(ind.SystemFeatures);
        	}
        }
        // For these single values the first non-null value wins, and an existing value is never
        // replaced.
        if (ind.InstanceProperties != null && this.InstanceProperties == null) {
            this.InstanceProperties = ind.InstanceProperties;
        }
		if (ind.InstanceDBDetails != null && this.InstanceDBDetails == null) {
            this.InstanceDBDetails = ind.InstanceDBDetails;
        }
        if (ind.EnvironmentVariables != null) {
        	if (this.EnvironmentVariables == null) {
        		this.EnvironmentVariables = ind.EnvironmentVariables;
        	} else {
        		this.EnvironmentVariables.putAll(ind.EnvironmentVariables);
        	}
        }
        if (ind.ProfilParameters != null) {
        	if (this.ProfilParameters == null) {
        		this.ProfilParameters = ind.ProfilParameters;
        	} else {
        		this.ProfilParameters.putAll(ind.ProfilParameters);
        	}
        }
        if (ind.StartProfilPath != null && this.StartProfilPath == null) {
            this.StartProfilPath = ind.StartProfilPath;
        }
        if (ind.DBHostName != null && this.DBHostName == null) {
			this.DBHostName = ind.DBHostName;
        }
		if (ind.AgentReleaseVersion != null && this.AgentReleaseVersion == null) {
			this.AgentReleaseVersion = ind.AgentReleaseVersion;
		}
		if (ind.AgentReleasePatchVersion != null && this.AgentReleasePatchVersion == null) {
			this.AgentReleasePatchVersion = ind.AgentReleasePatchVersion;
		}
    }

    public String getSID() {
        return SID;
    }

    public void setSID(String sid) {
        // Example: " abc " is stored as "ABC".
        SID = (sid!=null)?sid.trim().toUpperCase(Locale.ENGLISH):null;
    }

    public String getInstallationHostname() {
        return InstallationHostname;
    }

    /**
     * Drops everything from the first dot before trimming and lowercasing: "Host1.example.com"
     * becomes "host1", and a name starting with '.' becomes the empty string.
     */
    public void setInstallationHostname(String hn) {
        if (hn != null) {
            int i = hn.indexOf('.');
            if (i >= 0) {
                hn = hn.substring( 0, i);
            }
            hn = hn.trim().toLowerCase(Locale.ENGLISH);
        }
        InstallationHostname = hn;
    }

    public boolean isInstHostnameLocalhost() {
        return NameResolutionUtil.isLocalHost(InstallationHostname);
    }

    /**
	 * Returns the hostname used to connect to the instance agent of the instance.
	 */
	public String getAgentHostname() {
        // Precedence: physical hostname when the detect flag is set, then the communication
        // hostname, then the physical hostname for a local or equivalent installation host, else
        // the installation hostname if non-empty.
        if (detectInstancesWithPhyHostname) {
            return getPhysicalHostname();
        } else {
        	if (CommunicationHostName != null) {
        		return CommunicationHostName;
        	}
        	boolean isSameHost = false;
        	// The equivalence check runs only when both names are known; otherwise the
        	// installation hostname decides.
        	if (getInstallationHostname() != null && getPhysicalHostname() != null){
        		isSameHost = NameResolutionUtil.isSameHostname(getInstallationHostname(), getPhysicalHostname());
        	}
            if (isInstHostnameLocalhost() || isSameHost) {
                return getPhysicalHostname();
            } else {
                return MiscUtil.notNullAndEmpty(getInstallationHostname()) ? 
                        getInstallationHostname() : getPhysicalHostname();
            }
        }
    }
	
	public boolean getDetectInstancesWithPhysicalHostname() {
	    return detectInstancesWithPhyHostname;
	}
	
	/**
	 * returns the physical hostname of the host where this instance runs on
	 * @return
	 */
	public String getPhysicalHostname() {
	    return PhysicalHostName;
	}
	
	/**
	 * set the physical hostname of the host where this instance runs on
	 * @param hn
	 */
	public void setPhysicalHostname(String hn) {
	    this.PhysicalHostName = hn;
	}

    public String getCommunicationHostName() {
        return CommunicationHostName;
    }

    public void setCommunicationHostName(String communicationHostName) {
        CommunicationHostName = communicationHostName;
    }

	public String getProfileParameter(SAPProfileParameter param) {
	    return ProfilParameters == null ? null : ProfilParameters.get(param);
	}

    /**
     * The SID is compared case-insensitively, and the number is compared via
     * MiscUtil.isSameInteger. A null or empty installation hostname matches any hostName.
     */
    public boolean isSameInstance(String sid, String instanceNo, String hostName) {
		return (MiscUtil.equalsIgnoreCase(SID, sid)
				&& MiscUtil.isSameInteger(instanceNo, InstanceNo) && 
				(!MiscUtil.notNullAndEmpty(InstallationHostname) || 
						NameResolutionUtil.isSameHostname(hostName,InstallationHostname)));
    }


   /**
	 * returns the identifier string for the instance.
	 * That is the SID + instance number + hostname string
	 */
	public String getKey() {
    	// The number is not zero-padded, so SID ABC, instance 3 and agent host host1 give
    	// "INS_ABC_3_host1". The host part follows getAgentHostname and so can differ from
    	// getDetectionKey.
    	return "INS_" + getSID() + "_" + InstanceNo + "_" + getAgentHostname();
    }
	/**
	 * The key which identifies the instance by: SID, instance number, hostname
	 */
	public String getDetectionKey() {
		// Ignores the detect flag and the communication hostname: the physical hostname is used
		// for a local installation host, otherwise the installation hostname if non-empty, else
		// the physical one.
		String hostname = isInstHostnameLocalhost() ? getPhysicalHostname() : MiscUtil.notNullAndEmpty(getInstallationHostname()) ? getInstallationHostname() : getPhysicalHostname();
		return "INS_" + getSID() + "_" + InstanceNo + "_" + hostname;

	}
	/**
	 * The key which will be used for status entity
	 */
	public String getStatusEntity () {
		// useHttps selects which stored port appears. For example, SID ABC, instance 0, host h1
		// and HttpPort 8080 give "ABC-0 on h1:8080".
		int port = useHttps ? HttpsPort: HttpPort;
		//format: SID-instancenumber on hostname:port
		return "" + getSID() + "-" + InstanceNo + " on " + getAgentHostname() + ":" + port;
	}
    /**
     * The toString method is typically used for DEBUG logging.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("InstanceDetails {");
        builder.append("SID:").append(SID).append(", ");
        builder.append("HostName:").append(InstallationHostname).append(", ");
        builder.append("InstanceName:").append(InstanceName).append(", ");
        builder.append("InstanceNo:").append(InstanceNo).append(", ");
        builder.append("HttpPort:").append(HttpPort).append(", ");
        builder.append("Features:").append(Features).append(", ");
        builder.append("SystemFeatures:").append(SystemFeatures);
        builder.append("}");
        return builder.toString();
    }
    
    /**
    *
    * Convert specific SAP Instance properties to userexit properties map.
    * @return Properties map containing the userexit properties
    */
   public Properties toUserExitProperties() {
       Properties ue_props = new Properties();
       ue_props.put(UE_SAP_SID, SID);
       ue_props.put(UE_SAP_NR, toSAPInstanceNumber(InstanceNo));
       // Hashtable-based Properties rejects null values. The blank substituted here is also
       // written back into the field, so later getInstallationHostname calls return "" instead of
       // null; a null SID still makes put throw.
       if (InstallationHostname == null) {
    	   InstallationHostname = "";
       }
       ue_props.put(UE_SAP_LOCALHOST, InstallationHostname);
       if (StartProfilPath == null) {
      	 StartProfilPath = "";
     	}
       ue_props.put(UE_SAP_PROFILE, StartProfilPath);

       return ue_props;
   }

   /**
    * Formats an instance number into the two-digit format of SAP instance numbers
    * @param instanceNo instance number
    * @return two-digit representation of an SAP instance number
    */
   private static String toSAPInstanceNumber(final int instanceNo) {
       // Example: 7 gives "07" and 42 gives "42"; a value below 0 or above 99 throws
       // IllegalArgumentException out of toUserExitProperties.
       if (instanceNo < 10 && instanceNo >= 0) {
           return "0" + instanceNo;
       } else if (instanceNo >= 0 && instanceNo < 100) {
           return Integer.toString(instanceNo);
       }
       throw new IllegalArgumentException("Instancenumber " + instanceNo + " is not in the valid range 0 - 99");
   }

   /**
    * The whole pattern is lowercased first, so placeholders match in any case but the returned
    * string is also lowercase. Only "<instanceno>" is replaced when present; otherwise "<instno>"
    * is replaced. Null is returned when the pattern is null, empty or has neither placeholder.
    */
   public String getInstanceAgentPort(String instanceAgentPortPattern) {
       if (MiscUtil.notNullAndEmpty(instanceAgentPortPattern)) {
           instanceAgentPortPattern = instanceAgentPortPattern.toLowerCase(Locale.ENGLISH);
           if (instanceAgentPortPattern.contains("<instanceno>")) {
               return instanceAgentPortPattern.replace("<instanceno>", MiscUtil.fillInteger(InstanceNo, 2));
           } else if (instanceAgentPortPattern.contains("<instno>")) {
               return instanceAgentPortPattern.replace("<instno>", MiscUtil.fillInteger(InstanceNo, 2));
           }
       }
       return null;
   }

}
