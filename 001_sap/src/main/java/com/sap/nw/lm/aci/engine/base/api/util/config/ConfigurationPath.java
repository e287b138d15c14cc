/*
 * Holds the parts of a configuration location and joins them with "/" under the fixed root "VCM":
 * root, then folder, then an optional subfolder, then an optional sheet. For example, folder "A",
 * subfolder "B" and sheet "S" give "VCM/A/B/S"; with no sheet the same object gives "VCM/A/B", and
 * with no folder the path starts at "VCM" alone. The subfolder only appears while
 * isSubFolderEnabled is true, and setSubFolder and enableSubFolder keep that flag false whenever
 * subFolder is null or empty.
 */
package com.sap.nw.lm.aci.engine.base.api.util.config;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

class ConfigurationPath
{
    public static final String CONFIGURATION_ACC_ROOT = "VCM";
    public static final String PATH_DELIMITER = "/";    

    private String folder;
    private String subFolder;
    private String sheet;    
    /**
     * Kept in step with subFolder, so getSubFolderPath never appends a null or empty segment.
     */
    private boolean isSubFolderEnabled = false;

    /**
     * Leaves folder and sheet null, so every path resolves to the root alone until the setters are
     * called.
     */
    ConfigurationPath()
    {
    }
    
    /**
     * Unlike the two-argument constructor, this one passes the folder through
     * MiscUtil.getValidPathName, and its empty sheet makes getSheetPath stop at the subfolder
     * path.
     */
    ConfigurationPath(String folder)
    {
        if (folder == null || folder.trim().equals(""))
        {
            throw new IllegalArgumentException("Argument folder name of ConfigurationPath is null or empty!");
        }
        this.folder = MiscUtil.getValidPathName(folder);
        this.sheet = "";
    }
           
    ConfigurationPath(String folder, String sheet)
    {
        if (folder == null || folder.trim().equals(""))
        {
            throw new IllegalArgumentException("Argument folder name of ConfigurationPath is null or empty!");
        }
        if (sheet == null || sheet.trim().equals(""))
        {
            throw new IllegalArgumentException("Argument sheet name of ConfigurationPath is null or empty!");
        }

        this.folder = folder;
        this.sheet = sheet;
    }
    
    public String getRoot()
    {
        return CONFIGURATION_ACC_ROOT;        
    }
    
    public String getFolderPath()
    {
        if(MiscUtil.nullOrEmpty(folder)) return getRoot();
        else return getRoot() + PATH_DELIMITER + folder;
    }
    
    public String getSubFolderPath()
    {
        if (isSubFolderEnabled) return getFolderPath() + PATH_DELIMITER + subFolder;
        else return getFolderPath();     
    }
    
    public String getSheetPath()
    {
        if(MiscUtil.nullOrEmpty(sheet)) return getSubFolderPath();
        else return getSubFolderPath() + PATH_DELIMITER + sheet;
    }

    public String getFolder()
    {
        return folder;
    }

    public void setFolder(String folder)
    {
        this.folder = folder;
    }
    
    public String getSubFolder()
    {
        return subFolder;
    }

    public void setSubFolder(String subFolder)
    {
        this.isSubFolderEnabled = !MiscUtil.nullOrEmpty(subFolder);
        this.subFolder = subFolder;
    }
    
    public void enableSubFolder(boolean isEnabled)
    {
        // Enabling has no effect while subFolder is null or empty.
        this.isSubFolderEnabled = isEnabled && !MiscUtil.nullOrEmpty(subFolder);
    }
    
    public String getSheet()
    {
        return sheet;
    }

    public void setSheet(String sheet)
    {
        this.sheet = sheet;
    }
    
    public boolean isFolderNullOrEmpty()
    {
        return (MiscUtil.nullOrEmpty(folder));
    }

    public boolean isSubFolderNullOrEmpty()
    {        
        return (MiscUtil.nullOrEmpty(subFolder));
    }
    
    public boolean isSheetNullOrEmpty()
    {  
        return (MiscUtil.nullOrEmpty(sheet));
    }

}
