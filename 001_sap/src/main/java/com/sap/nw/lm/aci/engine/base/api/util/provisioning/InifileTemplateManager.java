/*
 * Keeps two kinds of ini file templates: built-in names held in a static list, and custom ones
 * stored in configuration under "DIP/InifileTemplate" as name/description properties plus one file
 * per name. A static block collects the values of the PARAM_ constants by reflection into a map
 * with empty default values. getAllInifileTemplates merges both kinds, sorted, and
 * storeInifileTemplates syncs stored custom templates with a given list, deleting absent ones
 * before writing present ones. Lookup by name checks built-ins before configuration, and the
 * install and uninstall helpers build a name from their arguments and look it up.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.OpSysInfo;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class InifileTemplateManager {

	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location
			.getLocation(InifileTemplateManager.class);
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
			category, location);

	// singleton implementation
	private static final InifileTemplateManager INSTANCE = new InifileTemplateManager();

	private InifileTemplateManager() {
		// prevent instantiation of this class
	}

	public static InifileTemplateManager getInstance() {
		return INSTANCE;
	}

	// predefined inifile parameters and their default values
	private static final Map<String, String> defaultInifileParams = new HashMap<String, String>();
	// list of built-in inifiles
	private static List<String> builtInInifiles = new ArrayList<String>();

	// built-in inifile templates
	static {
		// The only built-in name; it has no stored properties or file, so it is listed with a null
		// description.
		builtInInifiles.add("SWPM_uninstall");
		// get the 'predefined parameters' from the
		// IInifileTemplateConstants.class and place them in
		// a map with empty default values
		Field[] fields = IInifileTemplateConstants.class.getFields();
		if (fields != null) {
			for (Field field : fields) {
				if (field != null && field.getName().startsWith("PARAM_")) {
					try {
						// A null constant value is skipped rather than stored as a key.
						Object fieldValue = field.get(null);
						if (fieldValue != null) {
							defaultInifileParams.put(fieldValue.toString(), "");
						}
					} catch (IllegalArgumentException ex) {
						// Failures are logged and that field is skipped, so class initialisation
						// still completes with the remaining parameters.
						j2eeLog.logThrowable(
								IJ2eeLog.SEVERITY_ERROR,
								"class initialising ",
								" getting value of {0} Cause: " + ex.getMessage(),
								new Object[] { field.getName() }, ex);
					} catch (IllegalAccessException ex) {
						j2eeLog.logThrowable(
								IJ2eeLog.SEVERITY_ERROR,
								"IllegalAccessException",
								"getting value of {0} Cause: " + ex.getMessage(), new Object[] { field
										.getName() }, ex);
					}
				}
			}
		}
	}

	/**
	 * Hands out the live static map, not a copy, so a caller's change is seen by every other
	 * caller.
	 */
	public static Map<String, String> getDefaultinifileparams() {
		return defaultInifileParams;
	}

	/**
	 * Prints the collected parameter map to standard output.
	 */
	public static void main(String[] args) {
		System.out.println(getDefaultinifileparams());
	}

	// --------------------------------------------------------------------------------------------
	//
	// general business methods
	//
	// --------------------------------------------------------------------------------------------

	public List<InifileTemplate> getAllInifileTemplates() throws EngineBaseException {
		// Built-in entries come first, then stored custom ones; duplicate names are not merged,
		// and the final order comes from InifileTemplate's own comparison.
		List<InifileTemplate> result = new ArrayList<InifileTemplate>();

		// built-in inifile templates
		result.addAll(getBuiltInInifileTemplates());

		// custom inifile templates
		result.addAll(getCustomInifileTemplates());

		Collections.sort(result);

		return result;
	}

	private ArrayList<InifileTemplate> getBuiltInInifileTemplates() {
		ArrayList<InifileTemplate> result = new ArrayList<InifileTemplate>();
		// Each built-in gets a null description since nothing about it is stored.
		for (String name : builtInInifiles) {
			String description = null;
			result.add(new InifileTemplate(true, name, description));
		}
		return result;
	}

	/**
	 * Each stored property key becomes a template name and its value the description; a null
	 * property set from configuration yields an empty list.
	 */
	private ArrayList<InifileTemplate> getCustomInifileTemplates() throws EngineBaseException {
		ArrayList<InifileTemplate> result = new ArrayList<InifileTemplate>();
		// get all InifileTemplate properties
		Properties props = ConfigurationUtil.getProperties("DIP/InifileTemplate",
				"InifileTemplates");

		if (props != null) {
			Set<Map.Entry<Object, Object>> entries = props.entrySet();
			for (Map.Entry<Object, Object> entry : entries) {
				String name = String.valueOf(entry.getKey());
				String description = String.valueOf(entry.getValue());
				result.add(new InifileTemplate(false, name, description));
			}
		} // end if
		return result;
	} // end getCustomInifileTemplates

	/**
	 * Built-ins are checked first, so a stored custom entry with a built-in's name is never
	 * returned here; null means no match in either place.
	 */
	public InifileTemplate getInifileTemplateByName(String name) throws EngineBaseException {
		// first check if we have a built-in inifile
		if (builtInInifiles.contains(name)) {
			String description = null;
			return new InifileTemplate(true, name, description);
		}

		// get all InifileTemplate properties
		Properties props = ConfigurationUtil.getProperties("DIP/InifileTemplate",
				"InifileTemplates");

		if (props != null) {
			Set<Map.Entry<Object, Object>> entries = props.entrySet();
			for (Map.Entry<Object, Object> entry : entries) {
				String entryName = String.valueOf(entry.getKey());
				String description = String.valueOf(entry.getValue());
				if (MiscUtil.equals(name, entryName)) {
					return new InifileTemplate(false, name, description);
				}
			}
		}

		return null;
	}

	/**
	 * Only builds the object; nothing reaches configuration until it is passed to
	 * storeInifileTemplates or addUpdateCustomInifileTemplates.
	 */
	public InifileTemplate createCustomInifileTemplate(String name, String description, byte[] content) {
		return new InifileTemplate(name, description, content);
	}

	/**
	 * deleteList starts as every stored custom template; each non-built-in template in the
	 * argument is taken out of it and queued for writing, so what remains was left out and is
	 * deleted. Example: stored A and B, argument B and C, so A is deleted, then B and C are
	 * written. Deletion runs before writing.
	 */
	public void storeInifileTemplates(List<InifileTemplate> inifileTemplates) throws EngineBaseException {
		ArrayList<InifileTemplate> addUpdateList = new ArrayList<InifileTemplate>();
		ArrayList<InifileTemplate> deleteList = getCustomInifileTemplates();

		for (InifileTemplate it : inifileTemplates) {
			if (it.isBuiltIn()) {
				// we have no store+delete for built-in templates, since we
				// cannot delete built-in templates
				continue;
			}

			// Matching against the stored entries uses InifileTemplate's equals.
			deleteList.remove(it);
			addUpdateList.add(it);
		}

		// remove non-selected inifile templates
		if (MiscUtil.notNullAndEmpty(deleteList)) {
			deleteCustomInifileTemplates(deleteList);
		}

		// store selected (add/update) inifile templates
		if (MiscUtil.notNullAndEmpty(addUpdateList)) {
			addUpdateCustomInifileTemplates(addUpdateList);
		}
	}

	/**
	 * Perform update, insert the given inifile templates into configuration as
	 * resources. If the inifile element (in the list of
	 * addUpdateCustomInifileTemplates), has the same name to a property then it
	 * will be overwritten.
	 * 
	 * @param inifileTemplates
	 *            the custom inifile templates to store.
	 * @throws EngineBaseException
	 */
	public void addUpdateCustomInifileTemplates(List<InifileTemplate> inifileTemplates) throws EngineBaseException {

		// Per template, its properties are written first, then its binary content as a file named
		// after the template; built-ins are skipped because they have nothing stored.
		for (InifileTemplate inifileTemplate : inifileTemplates) {
			if (inifileTemplate.isBuiltIn()) {
				continue;
			}

			// store properties
			ConfigurationUtil.setProperties("DIP/InifileTemplate",
					"InifileTemplates", null, inifileTemplate.getProperties());

			// store file
			InputStream file = new ByteArrayInputStream(inifileTemplate.getContentAsBinary());
			ConfigurationUtil.setFile("DIP/InifileTemplate",
						inifileTemplate.getName(), file);
		}
	}

	/**
	 * Delete the given list of inifile templates from the configuration
	 * resource.
	 * 
	 * @param inifileTemplates
	 *            the custom inifile templates to delete.
	 * @throws EngineBaseException
	 */
	public void deleteCustomInifileTemplates(List<InifileTemplate> inifileTemplates) throws EngineBaseException {
		// collect properties to be deleted
		ArrayList<String> inifileTemplateNameList = new ArrayList<String>(inifileTemplates.size());

		// Files are removed one by one, while property keys are collected and removed in a single
		// call afterwards; with only built-ins in the list that call gets an empty array.
		for (InifileTemplate inifileTemplate : inifileTemplates) {
			if (inifileTemplate.isBuiltIn()) {
				continue;
			}

			String name = inifileTemplate.getName();
			inifileTemplateNameList.add(name);
			ConfigurationUtil.removeFile("DIP/InifileTemplate", name);
		}

		// delete all collected properties
		ConfigurationUtil.removeProperties("DIP/InifileTemplate",
				"InifileTemplates", inifileTemplateNameList.toArray(new String[0]));
	}

	/**
	 * releaseVersion must be non-null; each null part is left out together with its underscore.
	 * Example: "NW750", "Linux", "HDB", null gives "nw750_linux_hdb_install", and an osType equal,
	 * ignoring case, to the WINDOWS_NT category becomes "windows".
	 */
	public InifileTemplate getSuitableInifileTemplateForInstallation(String releaseVersion, String osType,
			String dbType, String technologyStack) throws EngineBaseException {
		StringBuilder sb = new StringBuilder(releaseVersion.toLowerCase(Locale.ENGLISH));
		if (osType != null) {
		
			// Inifilename: <nw release>_<os type>[_<db type>][_<technology stack>]_install
			if (MiscUtil.equalsIgnoreCase(OpSysInfo.OpSysCategory.WINDOWS_NT.toString(), osType)) {
				sb.append("_").append("windows");
			} else {
				sb.append("_").append(osType.toLowerCase(Locale.ENGLISH));
			}
		}
		if (dbType != null) {
			sb.append("_").append(dbType.toLowerCase(Locale.ENGLISH));
		}
		if (technologyStack != null) {
			sb.append("_").append(technologyStack.toLowerCase(Locale.ENGLISH));
		}

		sb.append("_install");

		return getInifileTemplateByName(sb.toString());
	}

	/**
	 * Example: "NW750" gives the lookup name "nw750_uninstall".
	 */
	public InifileTemplate getSuitableInifileTemplateForUninstallation(String releaseVersion)
			throws EngineBaseException {

		// <nw_release_version>_uninstall
		StringBuilder sb = new StringBuilder(releaseVersion.toLowerCase(Locale.ENGLISH));
		sb.append("_uninstall");

		return getInifileTemplateByName(sb.toString());
	}

	/**
	 * Unlike the lookups above, releaseVersion is not lowercased here; the text is read from the
	 * classpath resource inifiles/as/<release>_uninstall_rows.txt relative to this class's
	 * package.
	 */
	public String getUninstallInstanceRowTemplate(String releaseVersion) throws IOException {

		// -><nw_release_version>_uninstall_rows txt
		StringBuilder sb = new StringBuilder(releaseVersion);
		sb.append("_uninstall_rows");
		String name = sb.toString();
		InputStream is = this.getClass().getResourceAsStream("inifiles/as/" + name + ".txt");

		return MiscUtil.getAsString(is);
	}

}
