/*
 * Holds the settings for one sapinst run (request type, install master location, product, release,
 * credentials, host and extra parameters) and turns them into a flat map from names to Parameter
 * objects. getAllFields builds that map and looks up ReleaseConfigurationManager when a release
 * configuration id is set. getParameters and toString both go through getAllFields. getParameters
 * then prefixes every key with SAPINST_ and may add entries parsed from the ini text. The custom
 * and secure parameter maps are merged last, so their keys override the built-in ones, and equals
 * and hashCode compare only the scalar settings.
 */
package com.sap.nw.lm.aci.engine.base.types.provisioning.clone;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationParameterWrapper;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.ReleaseConfiguration;
import com.sap.nw.lm.aci.engine.base.api.util.provisioning.ReleaseConfigurationManager;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.util.serialization.serializable.SerializableField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Serves ICustomOperationParameterWrapper through getParameters. Because the class is Cloneable,
 * clone can use Object.clone, which copies fields by reference, so a copy shares the instance list
 * and both parameter maps with the original.
 */
public class SapInstRequest implements ICustomOperationParameterWrapper, Cloneable
{

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(SapInstRequest.class);
	/**
	 * Used only by getAllFields, to report a failed release configuration lookup.
	 */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	//SAP Instance request types.
	public static final String TYPE_AS_INSTALL = "AS_INSTALL";     

	public static final String TYPE_AS_UNINSTALL = "AS_UNINSTALL"; 

	public static final String TYPE_DA_INSTALL = "DA_INSTALL";

	public static final String TYPE_DA_UNINSTALL = "DA_UNINSTALL";

	public static final String TYPE_SYSTEM_COPY = "SYSTEM_COPY";

	public static final String TYPE_PREREQ_CHECKER = "PREREQUISTE_CHECKER";

	/**
	 * Meant to hold one of the TYPE_ constants above; this class itself only takes it into equals
	 * and hashCode, never branching on it.
	 */
	public String requestType;

	/**
	 * When non-empty, getAllFields takes LOCAL_PATH, EXPORT_PATH and MOUNT_OPTIONS from the
	 * release configuration with this id, and instMasterExportPath is then not used.
	 */
	public String releaseConfigId;

	public String SourceInstallationPath;

	/*
	 * Mount point of the install master.
	 */
	private String instMasterMountPoint;

	/*
	 * Export path of the install master, passed on as EXPORT_PATH when no release configuration is set.
	 */
	public String instMasterExportPath;

	/**
	 * Not put into the parameter map; MOUNT_OPTIONS comes only from the release configuration.
	 */
	public String instMasterMountOptions;

	public String ProdID;

	/**
	 * Text of name=value lines split on newlines; getParameters parses it only when paramFile is
	 * true and the text is non-empty.
	 */
	public String iniFile;

	public String iniFileTemplateName;

	/**
	 * When set, the entries of iniFile are added to the parameters.
	 */
	public boolean paramFile;

	/*
	 * Working directory for sapinst on the node.
	 */
	public String sapInstWorkDir;

	public String virtHostname;

	public String releaseVersion;

	/**
	 * Operating system type; getIsWindows checks it for "windows".
	 */
	public String osType;

	public String instEffectiveUser;

	public String instEffectivePwd;

	public boolean umountInstMaster;

	public String systemDbType;

	/**
	 * Not part of the parameter maps, equals or hashCode.
	 */
	public ArrayList<String> sapInstances;

	/**
	 * Copied by getAllFields after the built-in keys, so an entry named, for example, WORK_DIR
	 * replaces the built-in value.
	 */
	public HashMap<String, String> sapinstParameters;

	/**
	 * Copied after sapinstParameters and always flagged secure, so a key present in both maps ends
	 * up with the secure value.
	 */
	private HashMap<String, String> secureParameters;

	private String databaseId;

	/**
	 * Compared in equals and hashCode; nothing else in this class reads it.
	 */
	private boolean alwaysSucceed = false;

	@ SerializableField
	public boolean retry;

	public String getVirtHostname()
	{
		return virtHostname;
	}

	public String getRequestType()
	{
		return requestType;
	}

	public void setRequestType(String requestType)
	{
		this.requestType = requestType;
	}

	public void setVirtHostname(String virtHostname)
	{
		this.virtHostname = virtHostname;
	}

	public String getReleaseVersion()
	{
		return releaseVersion;
	}

	public void setReleaseVersion(String releaseVersion)
	{
		this.releaseVersion = releaseVersion;
	}

	public String getOsType()
	{
		return osType;
	}

	public void setOsType(String osType)
	{
		this.osType = osType;
	}

	/**
	 * Case-insensitive substring test: "Windows Server" or "WINDOWS" give true, "Linux" gives
	 * false. Locale.ENGLISH keeps the lowercasing independent of the default locale; in a Turkish
	 * locale "WINDOWS" would otherwise lowercase with a dotless i. osType must be non-null here.
	 */
	public boolean getIsWindows()
	{
		return osType.toLowerCase(Locale.ENGLISH).contains("windows");
	}

	public String getInstEffectiveUser()
	{
		return instEffectiveUser;
	}

	public void setInstEffectiveUser(String instEffectiveUser)
	{
		this.instEffectiveUser = instEffectiveUser;
	}

	public String getInstEffectivePwd()
	{
		return instEffectivePwd;
	}

	public void setInstEffectivePwd(String instEffectivePwd)
	{
		this.instEffectivePwd = instEffectivePwd;
	}

	public String getSourceInstallationPath()
	{
		return SourceInstallationPath;
	}

	public void setSourceInstallationPath(String sourceInstallationPath)
	{
		SourceInstallationPath = sourceInstallationPath;
	}

	public String getInstMasterMountPoint()
	{
		return instMasterMountPoint;
	}

	public void setInstMasterMountPoint(String instMasterMountPoint)
	{
		this.instMasterMountPoint = instMasterMountPoint;
	}

	public String getInstMasterExportPath()
	{
		return instMasterExportPath;
	}

	public void setInstMasterExportPath(String instMasterExportPath)
	{
		this.instMasterExportPath = instMasterExportPath;
	}

	public String getInstMasterMountOptions()
	{
		return instMasterMountOptions;
	}

	public void setInstMasterMountOptions(String instMasterMountOptions)
	{
		this.instMasterMountOptions = instMasterMountOptions;
	}

	public String getProdID()
	{
		return ProdID;
	}

	public void setProdID(String prodID)
	{
		ProdID = prodID;
	}

	public String getIniFile()
	{
		return iniFile;
	}

	public void setIniFile(String iniFile)
	{
		this.iniFile = iniFile;
	}

	public boolean isParamFile()
	{
		return paramFile;
	}

	public void setParamFile(boolean paramFile)
	{
		this.paramFile = paramFile;
	}

	public String getSapInstWorkDir()
	{
		return sapInstWorkDir;
	}

	public void setSapInstWorkDir(String sapInstWorkDir)
	{
		this.sapInstWorkDir = sapInstWorkDir;
	}

	public boolean isRetry()
	{
		return retry;
	}

	public void setRetry(boolean retry)
	{
		this.retry = retry;
	}

	public boolean isUmountInstMaster()
	{
		return umountInstMaster;
	}

	public void setUmountInstMaster(boolean umountInstMaster)
	{
		this.umountInstMaster = umountInstMaster;
	}

	public String getSystemDbType()
	{
		return systemDbType;
	}

	public void setSystemDbType(String systemDbType)
	{
		this.systemDbType = systemDbType;
	}

	public ArrayList<String> getSapInstances()
	{
		return sapInstances;
	}

	public void setSapInstances(ArrayList<String> effectedSAPInstances)
	{
		this.sapInstances = effectedSAPInstances;
	}

	/**
	 * Folds in exactly the fields equals compares, using the usual multiply-by-31 scheme: null
	 * adds 0, and booleans add 1231 or 1237 as Boolean.hashCode does, so equal requests hash
	 * equally. A field added to equals must be added here as well.
	 */
	@ Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (ProdID == null ? 0 : ProdID.hashCode());
		result = prime * result + (SourceInstallationPath == null ? 0 : SourceInstallationPath.hashCode());
		result = prime * result + (alwaysSucceed ? 1231 : 1237);
		result = prime * result + (databaseId == null ? 0 : databaseId.hashCode());
		result = prime * result + (iniFile == null ? 0 : iniFile.hashCode());
		result = prime * result + (iniFileTemplateName == null ? 0 : iniFileTemplateName.hashCode());
		result = prime * result + (instEffectivePwd == null ? 0 : instEffectivePwd.hashCode());
		result = prime * result + (instEffectiveUser == null ? 0 : instEffectiveUser.hashCode());
		result = prime * result + (instMasterExportPath == null ? 0 : instMasterExportPath.hashCode());
		result = prime * result + (instMasterMountOptions == null ? 0 : instMasterMountOptions.hashCode());
		result = prime * result + (instMasterMountPoint == null ? 0 : instMasterMountPoint.hashCode());
		result = prime * result + (osType == null ? 0 : osType.hashCode());
		result = prime * result + (paramFile ? 1231 : 1237);
		result = prime * result + (releaseConfigId == null ? 0 : releaseConfigId.hashCode());
		result = prime * result + (releaseVersion == null ? 0 : releaseVersion.hashCode());
		result = prime * result + (requestType == null ? 0 : requestType.hashCode());
		result = prime * result + (retry ? 1231 : 1237);
		result = prime * result + (sapInstWorkDir == null ? 0 : sapInstWorkDir.hashCode());
		result = prime * result + (systemDbType == null ? 0 : systemDbType.hashCode());
		result = prime * result + (umountInstMaster ? 1231 : 1237);
		result = prime * result + (virtHostname == null ? 0 : virtHostname.hashCode());
		return result;
	}

	/**
	 * Requires the exact same runtime class, so an instance of a subclass never equals a plain
	 * SapInstRequest. Strings are compared null-safely, so two nulls count as equal. sapInstances,
	 * sapinstParameters and secureParameters are left out, so requests that differ only in those
	 * are equal.
	 */
	@ Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SapInstRequest other = (SapInstRequest) obj;
		if (ProdID == null) 
		{
			if (other.ProdID != null)
				return false;
		}
		else if (!ProdID.equals(other.ProdID))
			return false;
		if (SourceInstallationPath == null) 
		{
			if (other.SourceInstallationPath != null)
				return false;
		}
		else if (!SourceInstallationPath.equals(other.SourceInstallationPath))
			return false;
		if (alwaysSucceed != other.alwaysSucceed)
			return false;
		if (databaseId == null) 
		{
			if (other.databaseId != null)
				return false;
		}
		else if (!databaseId.equals(other.databaseId))
			return false;
		if (iniFile == null) 
		{
			if (other.iniFile != null)
				return false;
		}
		else if (!iniFile.equals(other.iniFile))
			return false;
		if (iniFileTemplateName == null) 
		{
			if (other.iniFileTemplateName != null)
				return false;
		}
		else if (!iniFileTemplateName.equals(other.iniFileTemplateName))
			return false;
		if (instEffectivePwd == null) 
		{
			if (other.instEffectivePwd != null)
				return false;
		}
		else if (!instEffectivePwd.equals(other.instEffectivePwd))
			return false;
		if (instEffectiveUser == null) 
		{
			if (other.instEffectiveUser != null)
				return false;
		}
		else if (!instEffectiveUser.equals(other.instEffectiveUser))
			return false;
		if (instMasterExportPath == null) 
		{
			if (other.instMasterExportPath != null)
				return false;
		}
		else if (!instMasterExportPath.equals(other.instMasterExportPath))
			return false;
		if (instMasterMountOptions == null) 
		{
			if (other.instMasterMountOptions != null)
				return false;
		}
		else if (!instMasterMountOptions.equals(other.instMasterMountOptions))
			return false;
		if (instMasterMountPoint == null) 
		{
			if (other.instMasterMountPoint != null)
				return false;
		}
		else if (!instMasterMountPoint.equals(other.instMasterMountPoint))
			return false;
		if (osType == null) 
		{
			if (other.osType != null)
				return false;
		}
		else if (!osType.equals(other.osType))
			return false;
		if (paramFile != other.paramFile)
			return false;
		if (releaseConfigId == null) 
		{
			if (other.releaseConfigId != null)
				return false;
		}
		else if (!releaseConfigId.equals(other.releaseConfigId))
			return false;
		if (releaseVersion == null) 
		{
			if (other.releaseVersion != null)
				return false;
		}
		else if (!releaseVersion.equals(other.releaseVersion))
			return false;
		if (requestType == null) 
		{
			if (other.requestType != null)
				return false;
		}
		else if (!requestType.equals(other.requestType))
			return false;
		if (retry != other.retry)
			return false;
		if (sapInstWorkDir == null) 
		{
			if (other.sapInstWorkDir != null)
				return false;
		}
		else if (!sapInstWorkDir.equals(other.sapInstWorkDir))
			return false;
		if (systemDbType == null) 
		{
			if (other.systemDbType != null)
				return false;
		}
		else if (!systemDbType.equals(other.systemDbType))
			return false;
		if (umountInstMaster != other.umountInstMaster)
			return false;
		if (virtHostname == null) 
		{
			if (other.virtHostname != null)
				return false;
		}
		else if (!virtHostname.equals(other.virtHostname))
			return false;
		return true;
	}

	public HashMap<String, String> getSapinstParameters()
	{
		return sapinstParameters;
	}

	/**
	 * Prefix that getParameters puts before every key from getAllFields, turning WORK_DIR into
	 * SAPINST_WORK_DIR.
	 */
	private static final String SAPINST = "SAPINST_";

	/**
	 * The sized map avoids rehashing for the prefixed copy, which holds as many entries as
	 * getAllFields returned. Ini entries are added afterwards without the prefix, so they replace
	 * a built-in value only if their key itself starts with SAPINST_.
	 */
	@ Override
	public Map<String, Parameter> getParameters()
	{
		Map<String, Parameter> allFields = getAllFields();
		Map<String, Parameter> params = new HashMap<String, Parameter>(allFields.size());
		Iterator<Entry<String, Parameter>> iterator = allFields.entrySet().iterator();
		while (iterator.hasNext()) 
		{
			Entry<String, Parameter> entry = iterator.next();
			params.put(SAPINST + entry.getKey(), entry.getValue());
		}

		// For the ini text "DB_PWD=x\nHOST=h", this adds DB_PWD (secure, because of the _pwd
		// ending) with value x, and HOST with value h. Keys and values are trimmed before they are
		// stored.
		if (paramFile && MiscUtil.notNullAndEmpty(iniFile)) 
		{
			Map<String, String> map = MiscUtil.splitToMap(iniFile, '=', '\n');
			for (Entry<String, String> param : map.entrySet()) 
			{
				String value = param.getValue();
				String key = param.getKey();
				// Entries with a null key or value are dropped instead of stored.
				if (value != null && key != null)
					params.put(key.trim(), new Parameter(isSecure(param), value.trim()));
			}
		}
		return params;
	}

	/**
	 * Each put overwrites earlier ones, so the order is the precedence: built-in keys first, then
	 * sapinstParameters, then secureParameters. WORK_DIR, PROD_ID and RELEASE are always present,
	 * even with a null value. Most other keys are added only when non-empty. Each call builds a
	 * new map.
	 */
	private Map<String, Parameter> getAllFields()
	{
		Map<String, Parameter> params = new HashMap<String, Parameter>();
		params.put("WORK_DIR", new Parameter(sapInstWorkDir));

		if (MiscUtil.notNullAndEmpty(releaseConfigId)) 
		{
			try 
			{
				ReleaseConfiguration releaseConfiguration = ReleaseConfigurationManager.getInstance().getReleaseConfigurationById(releaseConfigId);
				String localPath = releaseConfiguration.getInstMasterMountPoint();
				// Set from the configured mount point even when that is empty; the export branch
				// below may replace it.
				params.put("LOCAL_PATH", new Parameter(localPath));
				if (releaseConfiguration.isInstMasterExportSelected()) 
				{
					// For example, with export selected, no mount point and a Linux osType,
					// LOCAL_PATH becomes /tmp/install/VCM_sapinst. On Windows it becomes the
					// export itself, and getIsWindows then needs a non-null osType.
					if (MiscUtil.nullOrEmpty(localPath)) 
					{
						//No mount point configured: use the export itself on Windows, a fixed local path otherwise.
						if (getIsWindows())
							params.put("LOCAL_PATH", new Parameter(releaseConfiguration.getInstMasterExport()));
						else
							params.put("LOCAL_PATH", new Parameter("/tmp/install/VCM_sapinst"));
					}
					if (MiscUtil.notNullAndEmpty(releaseConfiguration.getInstMasterExport()))
						params.put("EXPORT_PATH", new Parameter(releaseConfiguration.getInstMasterExport()));
					if (MiscUtil.notNullAndEmpty(releaseConfiguration.getInstMasterMountOptions()))
						params.put("MOUNT_OPTIONS", new Parameter(releaseConfiguration.getInstMasterMountOptions()));
				}
			}
			catch (EngineBaseException e) 
			{
				// An EngineBaseException anywhere in this block is logged and not rethrown, so the
				// map is still built but lacks the release configuration keys not yet added.
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getAllFields", " Cause: " + e.getMessage(), new Object[] {}, e);
			}
		}
		else if (MiscUtil.notNullAndEmpty(instMasterExportPath)) 
		{
			// Only reached when no release configuration id is set.
			params.put("EXPORT_PATH", new Parameter(instMasterExportPath));
		}

		params.put("PROD_ID", new Parameter(ProdID));
		params.put("RELEASE", new Parameter(releaseVersion));
		if (MiscUtil.notNullAndEmpty(SourceInstallationPath))
			params.put("SOURCE_INST_PATH", new Parameter(SourceInstallationPath));
		if (MiscUtil.notNullAndEmpty(instEffectiveUser))
			params.put("USER", new Parameter(instEffectiveUser));
		// The password is the only built-in value flagged secure.
		if (MiscUtil.notNullAndEmpty(instEffectivePwd))
			params.put("PWD", new Parameter(true, instEffectivePwd));
		if (MiscUtil.notNullAndEmpty(systemDbType))
			params.put("SYSTEM_DB_TYPE", new Parameter(systemDbType));
		if (MiscUtil.notNullAndEmpty(virtHostname))
			params.put("VIRT_HOSTNAME", new Parameter(virtHostname));

		// adding the specific sapinst params
		if (sapinstParameters != null) 
		{
			for (Entry<String, String> param : sapinstParameters.entrySet()) 
			{
				params.put(param.getKey(), new Parameter(param.getValue()));
			}
		}

		if (secureParameters != null) 
		{
			for (Entry<String, String> param : secureParameters.entrySet()) 
			{
				params.put(param.getKey(), new Parameter(true, param.getValue()));
			}
		}

		return params;
	}

	/**
	 * Returns only the custom and secure maps with their own keys, unprefixed and without built-in
	 * fields. Unlike getAllFields, it skips entries with null values, so such a key is absent
	 * rather than mapped to a null Parameter. Secure entries again win over custom ones with the
	 * same key.
	 */
	public Map<String, Parameter> getSAPInstParamsMap()
	{
		Map<String, Parameter> params = new HashMap<String, Parameter>();

		// adding the specific sapinst params
		if (sapinstParameters != null) 
		{
			for (Entry<String, String> param : sapinstParameters.entrySet()) 
			{
				if (param.getValue() == null)
					continue;
				params.put(param.getKey(), new Parameter(param.getValue()));
			}
		}

		if (secureParameters != null) 
		{
			for (Entry<String, String> param : secureParameters.entrySet()) 
			{
				if (param.getValue() == null)
					continue;
				params.put(param.getKey(), new Parameter(true, param.getValue()));
			}
		}

		return params;
	}

	/**
	 * Lowercases the key, then matches: "DB_Password" (contains password), "SYS_PWD" (ends with
	 * _pwd) and "SSL_KEYPHRASE" (ends with keyphrase) are secure, while "PWD_FILE" is not.
	 */
	private boolean isSecure(Entry<String, String> param)
	{
		String key = param.getKey().toLowerCase(Locale.ENGLISH);
		boolean isSecure = key.contains("password") || key.endsWith("_pwd") || key.endsWith("keyphrase");
		return isSecure;
	}

	public void setSapinstParams(HashMap<String, String> sapinstParameters)
	{
		this.sapinstParameters = sapinstParameters;
	}

	public String getIniFileTemplateName()
	{
		return iniFileTemplateName;
	}

	public void setIniFileTemplateName(String iniFileTemplateName)
	{
		this.iniFileTemplateName = iniFileTemplateName;
	}

	/**
	 * Builds getAllFields afresh, so it repeats the release configuration lookup and can log its
	 * error. Keys appear without the SAPINST_ prefix, without ini entries, and in HashMap order,
	 * which is unspecified.
	 */
	@ Override
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		Map<String, Parameter> allFields = getAllFields();
		for (Map.Entry<String, Parameter> entry : allFields.entrySet()) 
		{
			buf.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		}
		return buf.toString();
	}

	public String getReleaseConfigId()
	{
		return releaseConfigId;
	}

	public void setReleaseConfigId(String releaseConfigId)
	{
		this.releaseConfigId = releaseConfigId;
	}

	public void setAlwaysSucceed(boolean alwaysSucceed)
	{
		this.alwaysSucceed = alwaysSucceed;
	}

	public boolean isAlwaysSucceed()
	{
		return alwaysSucceed;
	}

	public void setSecureParameters(HashMap<String, String> secureParameters)
	{
		this.secureParameters = secureParameters;
	}

	public HashMap<String, String> getSecureParameters()
	{
		return secureParameters;
	}

	public void setDatabaseId(String databaseId)
	{
		this.databaseId = databaseId;
	}

	public String getDatabaseId()
	{
		return databaseId;
	}

	/**
	 * CloneNotSupportedException cannot arise because the class implements Cloneable, so the null
	 * branch is not reached. The copy is shallow: lists and maps are shared with the original.
	 */
	@ Override
	public SapInstRequest clone()
	{
		try 
		{
			return (SapInstRequest) super.clone();
		}
		catch (CloneNotSupportedException e) 
		{
			return null;
		}
	}

}
