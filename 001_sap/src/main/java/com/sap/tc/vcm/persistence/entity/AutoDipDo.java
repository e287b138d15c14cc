/*
 * Holds the Auto Dip settings of one sap system as a mutable object. The constructor fixes the
 * system and its use type. Every other field keeps its default (null strings, instance number -1,
 * saps 0, no mount type) until its setter is called. The two nested enums convert to and from
 * their constant names, and isACenabled derives its answer from the mount configuration type
 * alone.
 */
package com.sap.tc.vcm.persistence.entity;

public class AutoDipDo {
        String sapSystem;
        UseTypes use;
        public static enum MountConfigurationTypes {
            MANUAL, // Configuration of Auto Dip mount has been done manually
            FROM_TEMPLATE, // Configuration of Auto Dip has been done by a template
            AUTOMOUNT, // Automount of Dip
            NONE; // Auto Dip is not configured
            
            /**
             * Concatenating with an empty string yields the constant's name, since the enum does
             * not override toString; for example AUTOMOUNT gives "AUTOMOUNT".
             */
            public String getName() {
                return "" + this;
            }        
            /**
             * Matching through valueOf is exact and case-sensitive, so "manual" throws
             * IllegalArgumentException and null throws NullPointerException.
             */
            public static MountConfigurationTypes fromString(String s) {
                return MountConfigurationTypes.valueOf(s);
            }        
        }
        /**
         * The constructor leaves this null, and it stays null until setMountConfigurationType is
         * called.
         */
        MountConfigurationTypes mountConfigurationType;
        public static enum UseTypes {
            ACM, // sap system was configured by ACM to use Auto Dip
            MANUAL; // sap system was configured manually to use Auto Dip
            
            public String getName() {
                return "" + this;
            }        
            public static UseTypes fromString(String s) {
                return UseTypes.valueOf(s);
            }        
        }
        // Auto Dip configuration of the sap system
        String mountSapSystemTemplate = null;
        String releaseConfiguration = null;
        /**
         * Starts at -1 until setInstanceNumber supplies a value.
         */
        int instanceNumber = -1;
        String virtualHostname = null;
        String domainName = null;
        
        String customOpPre = null;
        String customOpPost = null;

        public int getSaps() {
			return saps;
		}
		public void setSaps(int saps) {
			this.saps = saps;
		}
		/**
		 * Starts at 0. Declaring it after its accessors makes no difference in Java.
		 */
		int saps = 0;
		
        /**
         * Only the system id and use type are set here; all other settings come through setters.
         */
        public AutoDipDo(String sapSystem, UseTypes use) {
            this.sapSystem = sapSystem;
            this.use = use;
        }
        public String getSapSystem() {
            return sapSystem;
        }
        public UseTypes getUse() {
            return use;
        }
        /**
         * True for every value other than NONE, including null, so a new object whose mount type
         * was never set counts as enabled until NONE is set explicitly.
         */
        public boolean isACenabled() {
            return !MountConfigurationTypes.NONE.equals(mountConfigurationType);
        }
        public String getMountSapSystemTemplate() {
            return mountSapSystemTemplate;
        }
        public void setMountSapSystemTemplate(String mountsapSystemTemplate) {
            this.mountSapSystemTemplate = mountsapSystemTemplate;
        }
        public String getReleaseConfiguration() {
            return releaseConfiguration;
        }
        public void setReleaseConfiguration(String releaseConfigurtion) {
            this.releaseConfiguration = releaseConfigurtion;
        }        
        public int getInstanceNumber() {
            return instanceNumber;
        }
        public void setInstanceNumber(int instanceNumber) {
            this.instanceNumber = instanceNumber;
        }
        public String getVirtualHostname() {
            return virtualHostname;
        }
        public void setVirtualHostname(String virtualHostname) {
            this.virtualHostname = virtualHostname;
        }
        public String getDomainName() {
            return domainName;
        }
        public void setDomainName(String domainName) {
            this.domainName = domainName;
        }
        public void setMountConfigurationType(MountConfigurationTypes mountConfigurationType) {
            this.mountConfigurationType = mountConfigurationType;
        }
        public MountConfigurationTypes getMountConfigurationType() {
            return mountConfigurationType;
        }
        
        public String getCustomOpPre() {
            return customOpPre;
        }
        public void setCustomOpPre(String customOpPre) {
            this.customOpPre = customOpPre;
        }
        public String getCustomOpPost() {
            return customOpPost;
        }
        public void setCustomOpPost(String customOpPost) {
            this.customOpPost = customOpPost;
        }
}
