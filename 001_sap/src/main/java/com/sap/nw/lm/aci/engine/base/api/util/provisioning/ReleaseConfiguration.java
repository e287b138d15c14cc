/*
 * Holds one release configuration as strings: provisioning type, release version, OS, database,
 * technology stack, installation-master location, ini templates and kernel facts. It round-trips
 * through java.util.Properties: the Properties constructor loads fields via fromProperties and
 * keeps the object for isIgnored, and toProperties writes the same keys back. The no-argument
 * constructor instead assigns a fresh GUID and selects the local installation master. Identity in
 * equals and hashCode rests on the id alone, while compareTo orders by descriptive fields. Static
 * lists group release versions per tool line, and createReleaseConfigurationFromImport chooses the
 * subclass to build from the stored type.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.guid.GUIDGeneratorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ReleaseConfiguration implements Comparable<ReleaseConfiguration> {

	/**
	 * These property keys are shared by fromProperties and toProperties, so changing one alters
	 * the stored format and stops existing property sets from loading into that field.
	 */
	private static final String PROP_ID = "releaseId";
	public static final String PROP_TYPE = "type";
	private static final String PROP_VERSION = "releaseVersion";
	private static final String PROP_DB_TYPE = "dbType";
	private static final String PROP_OS_TYPE = "osType";
	private static final String PROP_DESCRIPTION = "description";
	private static final String PROP_TECH_STACK = "technologyStack";
	private static final String PROP_INST_MASTER_EXPORT = "instMasterExport";
	private static final String PROP_INST_MASTER_MOUNT_POINT = "instMasterMountPoint";
	private static final String PROP_INST_MASTER_MOUNT_OPTIONS = "instMasterMountOptions";
	private static final String PROP_INST_MASTER_SELECTION = "instMasterSelection";
	private static final String PROP_INIFILE_TEMPLATE_NAME = "inifileTemplateName";
	private static final String PROP_INIFILE_UNINST_TEMPLATE_NAME = "inifileUninstTemplateName";
	private static final String PROP_INST_SAPINST_FOLDER = "sapinstFolder";
	private static final String PROP_IS_DEFAULT = "isDefault";
	/**
	 * Values of instMasterSelection: LOCAL makes getInstMasterPath return the mount point, and
	 * EXPORT makes it return the export path.
	 */
	public static final String INST_MASTER_LOCAL = "INST_MASTER_LOCAL";
	public static final String INST_MASTER_EXPORT = "INST_MASTER_EXPORT";
	/**
	 * Values of the type field, tested by the isTypeXxx helpers and by
	 * createReleaseConfigurationFromImport.
	 */
	public static final String PROVISIONING_TYPE_DIP = "PROVISIONING_TYPE_DIP";
	public static final String PROVISIONING_TYPE_SYSTEM_COPY = "PROVISIONING_TYPE_SYSTEM_COPY";
	public static final String PROVISIONING_TYPE_DA = "PROVISIONING_TYPE_DA";
	public static final String PROVISIONING_TYPE_SOFTWARE_APPLIANCE_PROVISIONING = "PROVISIONING_TYPE_SOFTWARE_APPLIANCE_PROVISIONING";
	public static final String PROVISIONING_TYPE_RKS = "PROVISIONING_TYPE_RKS";
	public static final String TECH_STACK_ABAP = "ABAP";
	public static final String TECH_STACK_JAVA = "JAVA";
	
	// release versions
	public static final String RELEASE_VERSION_70X = "7.0x";
	public static final String RELEASE_VERSION_7X = "7.X";
	/**
	 * A loaded version equal to HANA is the only thing that sets isHANA.
	 */
	public static final String RELEASE_VERSION_HDB = "HANA";
	public static final String RELEASE_VERSION_700 = "7.00";
	public static final String RELEASE_VERSION_701 = "7.01";
	public static final String RELEASE_VERSION_702 = "7.02";
	public static final String RELEASE_VERSION_703 = "7.03";
	public static final String RELEASE_VERSION_710 = "7.10";
	public static final String RELEASE_VERSION_711 = "7.11";
	public static final String RELEASE_VERSION_720 = "7.20";
	public static final String RELEASE_VERSION_730 = "7.30";
	public static final String RELEASE_VERSION_731 = "7.31";
	public static final String RELEASE_VERSION_740 = "7.40";
	public static final String RELEASE_VERSION_740SR1 = "7.40SR1";
	public static final String RELEASE_VERSION_740SR2 = "7.40SR2";
	public static final String RELEASE_VERSION_741 = "7.41";
	public static final String RELEASE_VERSION_742 = "7.42";
	public static final String RELEASE_VERSION_743 = "7.43";
	public static final String RELEASE_VERSION_750 = "7.50";
	public static final String DA_RELEASE_VERSION_72X = "7.2X";
	public static final String DA_RELEASE_VERSION_74X = "7.4X";
	
	/**
	 * The AS list holds individual releases, while APP and SC hold the two coarse groups 7.0x and
	 * 7.X.
	 */
	public static final String[] RELEASE_VERSION_LIST_AS = { RELEASE_VERSION_700, RELEASE_VERSION_701, RELEASE_VERSION_702, RELEASE_VERSION_703, RELEASE_VERSION_710, RELEASE_VERSION_711, RELEASE_VERSION_730, RELEASE_VERSION_731, RELEASE_VERSION_740, RELEASE_VERSION_740SR1, RELEASE_VERSION_740SR2, RELEASE_VERSION_741, RELEASE_VERSION_742, RELEASE_VERSION_743,RELEASE_VERSION_750  };
	public static final String[] RELEASE_VERSION_LIST_APP = { RELEASE_VERSION_70X, RELEASE_VERSION_7X };

	/**
	 * RELEASE_VERSION_DA is an alias of 7.31, not a separate version string.
	 */
	public static final String RELEASE_VERSION_DA = RELEASE_VERSION_731;
	public static final String[] RELEASE_VERSION_LIST_DA = { DA_RELEASE_VERSION_72X, DA_RELEASE_VERSION_74X };
	
	public static final String[] RELEASE_VERSION_LIST_SC = { RELEASE_VERSION_70X, RELEASE_VERSION_7X };
	/**
	 * The SWPM lists split individual releases into the 7.0x and 7.x lines. The 72X and 74X lists
	 * each end with their own group token, 7.2X and 7.4X.
	 */
	public static final String[] RELEASE_VERSION_LIST_SWPM_70X = { RELEASE_VERSION_700, RELEASE_VERSION_701, RELEASE_VERSION_702, RELEASE_VERSION_703 };
	public static final String[] RELEASE_VERSION_LIST_SWPM_7X = { RELEASE_VERSION_710, RELEASE_VERSION_711, RELEASE_VERSION_730, RELEASE_VERSION_731, RELEASE_VERSION_740, RELEASE_VERSION_740SR1, RELEASE_VERSION_740SR2, RELEASE_VERSION_741, RELEASE_VERSION_742, RELEASE_VERSION_743, RELEASE_VERSION_750 };
	public static final String[] RELEASE_VERSION_LIST_SWPM_72X = { RELEASE_VERSION_700, RELEASE_VERSION_701, RELEASE_VERSION_702, RELEASE_VERSION_703, RELEASE_VERSION_710, RELEASE_VERSION_711, DA_RELEASE_VERSION_72X };
	public static final String[] RELEASE_VERSION_LIST_SWPM_74X = { RELEASE_VERSION_730, RELEASE_VERSION_731, RELEASE_VERSION_740, RELEASE_VERSION_740SR1, RELEASE_VERSION_740SR2, RELEASE_VERSION_741, RELEASE_VERSION_742, RELEASE_VERSION_743, RELEASE_VERSION_750, DA_RELEASE_VERSION_74X };
	public static final String[] TECHNOLOGY_STACK_LIST = { TECH_STACK_ABAP, TECH_STACK_JAVA };

	/**
	 * Keys for the kernel facts filled by manifest discovery. The spelling AdressSpace is part of
	 * the stored key and must stay as written to read existing data.
	 */
	private static final String PROP_OS_ARCH = "OSArch";
	private static final String PROP_ADRESS_SPACE = "AdressSpace";
	private static final String PROP_IS_UNICODE = "isUNICODE";
	private static final String PROP_KERNEL_RELEASE = "KernelRelease";

	private String id;
	private String name;
	private String type;
	private String version;
	private String osType;
	private String technologyStack;
	private String instMasterExport;
	private String instMasterMountPoint;
	private String instMasterMountOptions;
	private String instMasterSelection;
	private String inifileTemplateInstall;
	private String inifileTemplateUninstall;
	private String sapinstFolder;
	/**
	 * Derived and never stored: it is set only when fromProperties loads the HANA version, and
	 * otherwise stays false; setVersion does not update it.
	 */
	private boolean isHANA = false;

	private String fDBType;

	private String fOSArch;
	private String fAdressSpace;
	private String fIsUnicode;
	private String fKernelRelease;

	/**
	 * Properties passed to the loading constructor and kept for isIgnored; the field stays null
	 * for objects made with the no-argument constructor.
	 */
	private Properties props;

	/**
	 * Copies every known key into fields. The id comes from the properties, so no GUID is
	 * generated, and a missing releaseId leaves id null.
	 */
	public ReleaseConfiguration(Properties props) {
		this.fromProperties(props);
		this.props = props;
	}

	/**
	 * Starts a new configuration with a unique GUID id and the local installation master selected;
	 * all other string fields stay null.
	 */
	public ReleaseConfiguration() {
		this.id = GUIDGeneratorUtil.createGUID().toString();
		this.instMasterSelection = INST_MASTER_LOCAL;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOsType() {
		return osType;
	}

	public void setOsType(String osType) {
		this.osType = osType;
	}

	public String getDbType() {
		return fDBType;
	}

	public void setDbType(String pDBType) {
		this.fDBType = pDBType;
	}

	public String getTechnologyStack() {
		return technologyStack;
	}

	public void setTechnologyStack(String technologyStack) {
		this.technologyStack = technologyStack;
	}

	public String getInstMasterExport() {
		return instMasterExport;
	}

	public void setInstMasterExport(String instMasterExport) {
		this.instMasterExport = instMasterExport;
	}

	public String getInstMasterMountPoint() {
		return this.instMasterMountPoint;
	}

	public void setInstMasterMountPoint(String instMasterMountPoint) {
		this.instMasterMountPoint = instMasterMountPoint;
	}

	public String getInstMasterMountOptions() {
		return instMasterMountOptions;
	}

	public void setInstMasterMountOptions(String instMasterMountOptions) {
		this.instMasterMountOptions = instMasterMountOptions;
	}

	public String getInstMasterSelection() {
		return instMasterSelection;
	}

	public void setInstMasterSelection(String instMasterSelection) {
		this.instMasterSelection = instMasterSelection;
	}

	public String getInifileTemplateInstall() {
		return inifileTemplateInstall;
	}

	public void setInifileTemplateInstall(String inifileTemplateInstall) {
		this.inifileTemplateInstall = inifileTemplateInstall;
	}

	public String getInifileTemplateUninstall() {
		return inifileTemplateUninstall;
	}

	public void setInifileTemplateUninstall(String inifileTemplateUninstall) {
		this.inifileTemplateUninstall = inifileTemplateUninstall;
	}

	public void setSapinstFolder(String sapinstFolder) {
		this.sapinstFolder = sapinstFolder;
	}

	public String getSapinstFolder() {
		return sapinstFolder;
	}

	public String getKernelRelease() {
		return fKernelRelease;
	}

	public void setKernelRelease(String fKernelRelease) {
		this.fKernelRelease = fKernelRelease;
	}

	public String getOSArch() {
		return fOSArch;
	}

	public void setOSArch(String pOSArch) {
		this.fOSArch = pOSArch;
	}

	public String getAdressSpace() {
		return fAdressSpace;
	}

	public void setAdressSpace(String pAddressSpace) {
		this.fAdressSpace = pAddressSpace;
	}

	public String getIsUnicode() {
		return fIsUnicode;
	}

	public void setIsUnicode(String pIsUnicode) {
		this.fIsUnicode = pIsUnicode;
	}

	public boolean isTypeASProv() {
		// Each isTypeXxx helper delegates to isType with one PROVISIONING_TYPE constant; note that
		// the AS check tests the DIP type.
		return isType(PROVISIONING_TYPE_DIP);
	}

	public boolean isTypeAPLProv() {
		return isType(PROVISIONING_TYPE_SOFTWARE_APPLIANCE_PROVISIONING);
	}

	public boolean isTypeDAProv() {
		return isType(PROVISIONING_TYPE_DA);
	}

	public boolean isTypeSystemCopy() {
		return isType(PROVISIONING_TYPE_SYSTEM_COPY);
	}

	public boolean isTypeRKS() {
		return isType(PROVISIONING_TYPE_RKS);
	}

	public boolean isType(String provType) {
		return MiscUtil.equals(type, provType);
	}

	public boolean isInstMasterLocalSelected() {
		return MiscUtil.equals(instMasterSelection, INST_MASTER_LOCAL);
	}

	public boolean isInstMasterExportSelected() {
		return MiscUtil.equals(instMasterSelection, INST_MASTER_EXPORT);
	}

	public boolean isTechnologyStackAbap() {
		return MiscUtil.equals(technologyStack, TECH_STACK_ABAP);
	}

	public boolean isTechnologyStackJava() {
		return MiscUtil.equals(technologyStack, TECH_STACK_JAVA);
	}

	/**
	 * Resolves the installation-master path from the selection: LOCAL returns
	 * instMasterMountPoint, EXPORT returns instMasterExport, and any other value, including null,
	 * returns null.
	 */
	public String getInstMasterPath() {
		if (this.isInstMasterLocalSelected()) {
			return this.instMasterMountPoint;
		} else if (this.isInstMasterExportSelected()) {
			return this.instMasterExport;
		}
		return null;
	}

	/**
	 * Reads isDefault from the properties kept at construction, not from a field, so it reflects
	 * the loaded state. It returns true only when isDefault parses as true (case-insensitively)
	 * and both the export and the mount point are null or empty. For example, isDefault=TRUE with
	 * no export and no mount point is ignored, while the same configuration with an export set is
	 * kept.
	 */
	public boolean isIgnored() {

		String isDefault = props.getProperty(PROP_IS_DEFAULT);

		// Is it the default one without instmaster or export?
		// If instmaster or export is present we have to use it!
		if (isDefault != null && Boolean.valueOf(isDefault)) {
			if (MiscUtil.nullOrEmpty(instMasterExport) && MiscUtil.nullOrEmpty(this.instMasterMountPoint)) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Package-private loader: any missing key yields a null field. instMasterSelection is
	 * overwritten as well, so a loaded set without that key has no selection and getInstMasterPath
	 * returns null.
	 */
	void fromProperties(Properties pPops) {
		this.id = pPops.getProperty(PROP_ID);
		this.name = pPops.getProperty(PROP_DESCRIPTION);
		this.type = pPops.getProperty(PROP_TYPE);
		this.version = pPops.getProperty(PROP_VERSION);
		this.osType = pPops.getProperty(PROP_OS_TYPE);
		this.fDBType = pPops.getProperty(PROP_DB_TYPE);
		this.technologyStack = pPops.getProperty(PROP_TECH_STACK);
		this.instMasterExport = pPops.getProperty(PROP_INST_MASTER_EXPORT);
		this.instMasterMountPoint = pPops.getProperty(PROP_INST_MASTER_MOUNT_POINT);
		this.instMasterMountOptions = pPops.getProperty(PROP_INST_MASTER_MOUNT_OPTIONS);
		this.instMasterSelection = pPops.getProperty(PROP_INST_MASTER_SELECTION);
		this.inifileTemplateInstall = pPops.getProperty(PROP_INIFILE_TEMPLATE_NAME);
		this.inifileTemplateUninstall = pPops.getProperty(PROP_INIFILE_UNINST_TEMPLATE_NAME);
		this.sapinstFolder = pPops.getProperty(PROP_INST_SAPINST_FOLDER);

		// isHANA is derived here, from the loaded version only.
		if (RELEASE_VERSION_HDB.equals(this.version)) {
			this.isHANA = true;
		}

		this.fOSArch = pPops.getProperty(PROP_OS_ARCH);
		this.fAdressSpace = pPops.getProperty(PROP_ADRESS_SPACE);
		this.fIsUnicode = pPops.getProperty(PROP_IS_UNICODE);
		this.fKernelRelease = pPops.getProperty(PROP_KERNEL_RELEASE);

	}

	/**
	 * Builds a fresh Properties object for storage and display. A null type is written as the DIP
	 * type, so reloading an untyped configuration yields a DIP one. isHANA is not written; it is
	 * re-derived from releaseVersion on load.
	 */
	public Properties toProperties() {
		Properties lProps = new Properties();
		lProps.put(PROP_ID, this.id);
		lProps.put(PROP_DESCRIPTION, MiscUtil.getNotNull(this.name));
		lProps.put(PROP_TYPE, (this.type != null) ? this.type : PROVISIONING_TYPE_DIP);
		lProps.put(PROP_VERSION, MiscUtil.getNotNull(this.version));
		lProps.put(PROP_OS_TYPE, MiscUtil.getNotNull(this.osType));
		lProps.put(PROP_DB_TYPE, MiscUtil.getNotNull(this.fDBType));
		lProps.put(PROP_TECH_STACK, MiscUtil.getNotNull(this.technologyStack));
		lProps.put(PROP_INST_MASTER_EXPORT, MiscUtil.getNotNull(this.instMasterExport));
		lProps.put(PROP_INST_MASTER_MOUNT_POINT, MiscUtil.getNotNull(this.instMasterMountPoint));
		lProps.put(PROP_INST_MASTER_MOUNT_OPTIONS, MiscUtil.getNotNull(this.instMasterMountOptions));
		lProps.put(PROP_INST_MASTER_SELECTION, MiscUtil.getNotNull(this.instMasterSelection));
		lProps.put(PROP_INIFILE_TEMPLATE_NAME, MiscUtil.getNotNull(this.inifileTemplateInstall));
		lProps.put(PROP_INIFILE_UNINST_TEMPLATE_NAME, MiscUtil.getNotNull(this.inifileTemplateUninstall));
		lProps.put(PROP_INST_SAPINST_FOLDER, MiscUtil.getNotNull(this.sapinstFolder));
		lProps.put(PROP_ADRESS_SPACE, MiscUtil.getNotNull(this.fAdressSpace));
		lProps.put(PROP_KERNEL_RELEASE, MiscUtil.getNotNull(this.fKernelRelease));
		lProps.put(PROP_IS_UNICODE, MiscUtil.getNotNull(this.fIsUnicode));
		lProps.put(PROP_OS_ARCH, MiscUtil.getNotNull(this.fOSArch));
		return lProps;
	}

	@Override
	public int compareTo(ReleaseConfiguration o) {
		// Orders by the concatenation of type, version, osType, dbType, technologyStack and name,
		// compared case-insensitively, and a null field concatenates as "null". For example,
		// "PROVISIONING_TYPE_DIP7.40..." sorts before "PROVISIONING_TYPE_RKS7.40...". Because
		// equals uses only id, two configurations can compare as 0 while being unequal.
		String compareString = this.type + this.version + this.osType + this.fDBType + this.technologyStack + this.name;
		String oCompareString = o.getType() + o.getVersion() + o.getOsType() + o.getDbType() + o.getTechnologyStack() + o.getName();
		return compareString.compareToIgnoreCase(oCompareString);
	}

	@Override
	public String toString() {
		// Delegates to toProperties, so the text shows the stored view, including the DIP default
		// for a null type.
		return "ReleaseConfiguration [" + toProperties().toString() + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only id contributes to the hash, matching equals; a null id yields 31 * 1 + 0 = 31.
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing classes means a ReleaseConfiguration never equals a subclass instance, even
		// one with the same id.
		if (getClass() != obj.getClass())
			return false;
		ReleaseConfiguration other = (ReleaseConfiguration) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public boolean isHANA() {
		return this.isHANA;
	}

	/**
	 * @return the releaseVersions
	 */
	public static List<String> getReleaseVersionsFor70X() {
		// Copies the SWPM 7.0x array into a new list on every call, so callers can change the
		// result without affecting the shared constant.
		List<String> releaseVersions = new ArrayList<String>();
		for (String string : RELEASE_VERSION_LIST_SWPM_70X) {
			releaseVersions.add(string);
		}
		return releaseVersions;
	}

	/**
	 * @return the releaseVersions
	 */
	public static List<String> getReleaseVersionsFor7X() {
		// Copies the SWPM 7.x array into a new list on every call, from 7.10 through 7.50.
		List<String> releaseVersions = new ArrayList<String>();
		for (String string : RELEASE_VERSION_LIST_SWPM_7X) {
			releaseVersions.add(string);
		}
		return releaseVersions;
	}

	
	/**
	 * @return the releaseVersions
	 */
	public static List<String> getReleaseVersionsFor72X() {
		// Copies the SWPM 72X array into a new list on every call; unlike the individual-release
		// lists, it ends with the group token 7.2X.
		List<String> releaseVersions = new ArrayList<String>();
		for (String string : RELEASE_VERSION_LIST_SWPM_72X) {
			releaseVersions.add(string);
		}
		return releaseVersions;
	}

	/**
	 * @return the releaseVersions
	 */
	public static List<String> getReleaseVersionsFor74X() {
		// Copies the SWPM 74X array into a new list on every call; it ends with the group token
		// 7.4X.
		List<String> releaseVersions = new ArrayList<String>();
		for (String string : RELEASE_VERSION_LIST_SWPM_74X) {
			releaseVersions.add(string);
		}
		return releaseVersions;
	}

	public static ReleaseConfiguration createReleaseConfigurationFromImport(Properties pProps) {
		// Picks the class from the type property: DA builds a DADiscoverableReleaseConfiguration,
		// RKS builds an RKSDiscoverableReleaseConfiguration, and any other value builds a plain
		// ReleaseConfiguration. Matching uses equals, so the stored value must match the
		// constant's case exactly.
		if (pProps.getProperty(PROP_TYPE).equals(PROVISIONING_TYPE_DA)) {
			return new DADiscoverableReleaseConfiguration(pProps);
		} else if (pProps.getProperty(PROP_TYPE).equals(PROVISIONING_TYPE_RKS)) {
			return new RKSDiscoverableReleaseConfiguration(pProps);
		} else {
			return new ReleaseConfiguration(pProps);
		}
	}
}
