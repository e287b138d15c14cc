/*
 * Supplies fixed translatable text handles for progress messages and infrastructure settings, each
 * pairing a text domain with a key. Each handle is an immutable TranslationText built once in a
 * static field. Callers pick a constant and either pass it on as an ITranslatable, which exposes
 * only the domain and key, or call getString with a locale and format arguments. getString does no
 * lookup itself: it forwards the stored domain and key, with the caller's locale and arguments, to
 * I18nTexts.getStringDomainKey, which supplies the wording. The handles hold no per-call state, so
 * one constant serves every caller and every locale.
 */
package com.sap.nw.lm.aci.engine.base.api.i18n;

import java.util.Locale;

/**
 * A class to provide ITranslatables for progress and infrastructure texts.
 * 
 */
public final class I18nTranslations {

    /**
     * Translatable Implementation.
     * 
     */
    public static final class TranslationText implements ITranslatable {
        /**
         * Both fields are final and set only in the constructor, so a handle's domain and key
         * never change. This class does not override equals, so equals and == compare identity:
         * two handles with the same pair are still unequal.
         */
        private final String domain, key;

        /**
         * Package-private, so code outside this package cannot make new handles and must use the
         * constants below. Neither argument is checked, so a null domain or key is stored as
         * given.
         */
        TranslationText(String domain, String key) {
            this.domain = domain;
            this.key = key;
        }

        /**
         * Varargs: a call with no extra arguments passes an empty array, and
         * getString(Locale.GERMAN, 3) passes a one-element array holding the boxed Integer 3. The
         * array goes to the lookup unchanged, together with the stored domain and key.
         */
        public String getString(Locale locale, Object... args) {
            return I18nTexts.getStringDomainKey(locale, domain, key, args);
        }

        /**
         * Part of the ITranslatable contract. It returns the stored domain unchanged, which for
         * every constant below is either ProgressUpdaterTexts or InfrastructureTexts.
         */
        @Override
        public String getTranslationDomain() {
            return domain;
        }

        /**
         * Returns the key exactly as it was passed to the constructor; it is not derived from the
         * name of the field that holds the handle.
         */
        @Override
        public String getTranslationKey() {
            return key;
        }
    }

    /**
     * Each progress constant below pairs the shared domain ProgressUpdaterTexts with its own
     * quoted key. Lookup goes by that quoted string, not by the Java field name, so renaming a
     * field leaves the resolved text unchanged, while editing the quoted key changes which text is
     * found.
     */
    public static final TranslationText PROGRESS_ARCHIVE_OPERATION_LOGS = new TranslationText(
            "ProgressUpdaterTexts", "ARCHIVE_OPERATION_LOGS");
    public static final TranslationText PROGRESS_ARCHIVE_CONFIG_LOGS = new TranslationText(
            "ProgressUpdaterTexts", "ARCHIVE_CONFIG_LOGS");
    /**
     * Database update steps for systems, CS creation and update, and networks. The order of
     * declaration has no effect on lookup.
     */
    public static final TranslationText PROGRESS_SYSTEMS_DB_UPDATE = new TranslationText(
            "ProgressUpdaterTexts", "SYSTEMS_DB_UPDATE");
    public static final TranslationText PROGRESS_CS_DB_CREATE = new TranslationText(
            "ProgressUpdaterTexts", "CS_DB_CREATE");
    public static final TranslationText PROGRESS_CS_DB_UPDATE = new TranslationText(
            "ProgressUpdaterTexts", "CS_DB_UPDATE");
    public static final TranslationText PROGRESS_NETWORKS_DB_UPDATE = new TranslationText(
            "ProgressUpdaterTexts", "NETWORKS_DB_UPDATE");
    public static final TranslationText PROGRESS_LP_UPDATE = new TranslationText(
            "ProgressUpdaterTexts", "LP_UPDATE");
    public static final TranslationText PROGRESS_LP_DELETE = new TranslationText(
            "ProgressUpdaterTexts", "LP_DELETE");
    /**
     * Pool and network steps. SAVE_POOLNETWORKS at the end has a key of its own, separate from the
     * pool and network keys before it.
     */
    public static final TranslationText PROGRESS_CREATE_POOLS = new TranslationText(
            "ProgressUpdaterTexts", "CREATE_POOLS");
    public static final TranslationText PROGRESS_UPDATE_POOLS = new TranslationText(
            "ProgressUpdaterTexts", "UPDATE_POOLS");
    public static final TranslationText PROGRESS_REMOVE_POOLS = new TranslationText(
            "ProgressUpdaterTexts", "REMOVE_POOLS");
    public static final TranslationText PROGRESS_CREATE_NETWORKS = new TranslationText(
            "ProgressUpdaterTexts", "CREATE_NETWORKS");
    public static final TranslationText PROGRESS_UPDATE_NETWORKS = new TranslationText(
            "ProgressUpdaterTexts", "UPDATE_NETWORKS");
    public static final TranslationText PROGRESS_REMOVE_NETWORKS = new TranslationText(
            "ProgressUpdaterTexts", "REMOVE_NETWORKS");
    public static final TranslationText PROGRESS_SAVE_POOLNETWORKS = new TranslationText(
            "ProgressUpdaterTexts", "SAVE_POOLNETWORKS");
    /**
     * Deletion steps run from here through DELETE_TEMPLATES. RESET_VALIDATION sits among them, but
     * its key does not start with DELETE_.
     */
    public static final TranslationText PROGRESS_DELETE_SYSTEMS = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_SYSTEMS");
    public static final TranslationText PROGRESS_DELETE_RESOURCES = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_RESOURCES");
    public static final TranslationText PROGRESS_DELETE_TASKS = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_TASKS");
    public static final TranslationText PROGRESS_DELETE_CUSTOM_LINKS = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_CUSTOM_LINKS");
    public static final TranslationText PROGRESS_DELETE_CUSTOM_TABS = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_CUSTOM_TABS");
    public static final TranslationText PROGRESS_DELETE_CUSTOM_OPSANDHOOKS = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_CUSTOM_OPSANDHOOKS");
    public static final TranslationText PROGRESS_DELETE_AUTHORIZATIONS = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_AUTHORIZATIONS");
    public static final TranslationText PROGRESS_DELETE_OTHER = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_OTHER");
    public static final TranslationText PROGRESS_RESET_VALIDATION = new TranslationText(
            "ProgressUpdaterTexts", "RESET_VALIDATION");
    public static final TranslationText PROGRESS_DELETE_INFRA = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_INFRA");
    public static final TranslationText PROGRESS_DELETE_CUSTOM_PROPS = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_CUSTOM_PROPS");
    public static final TranslationText PROGRESS_DELETE_VALIDATION_CONFIG = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_VALIDATION_CONFIG");
    public static final TranslationText PROGRESS_DELETE_APPLICANE_REPOS = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_APPLIANCE_REPOS");
    public static final TranslationText PROGRESS_DELETE_APPLIANCES = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_APPLIANCES");
    public static final TranslationText PROGRESS_DELETE_TEMPLATES = new TranslationText(
            "ProgressUpdaterTexts", "DELETE_TEMPLATES");
    /**
     * Detection steps run from here to the end of the progress block, and all their keys start
     * with DETECT_. They use the same domain as every progress constant above.
     */
    public static final TranslationText PROGRESS_DETECT_INSTANCES = new TranslationText(
            "ProgressUpdaterTexts", "DETECT_INSTANCES");
    public static final TranslationText PROGRESS_DETECT_HOSTS = new TranslationText(
            "ProgressUpdaterTexts", "DETECT_HOSTS");
    public static final TranslationText PROGRESS_DETECT_APPLIANCES = new TranslationText(
            "ProgressUpdaterTexts", "DETECT_APPLIANCES");
    public static final TranslationText PROGRESS_DETECT_SCAN_HOSTS = new TranslationText(
            "ProgressUpdaterTexts", "DETECT_SCAN_HOSTS");
    public static final TranslationText PROGRESS_DETECT_LIST_INSTANCES = new TranslationText(
            "ProgressUpdaterTexts", "DETECT_LIST_INSTANCES");
    public static final TranslationText PROGRESS_DETECT_LIST_DBS = new TranslationText(
            "ProgressUpdaterTexts", "DETECT_LIST_DBS");
    public static final TranslationText PROGRESS_DETECT_LIST_CUSTINST = new TranslationText(
            "ProgressUpdaterTexts", "DETECT_LIST_CUSTINST");
    public static final TranslationText PROGRESS_DETECT_BUILD_INSTANCES = new TranslationText(
            "ProgressUpdaterTexts", "DETECT_BUILD_INSTANCES");
    public static final TranslationText PROGRESS_DETECT_BUILD_DBS = new TranslationText(
            "ProgressUpdaterTexts", "DETECT_BUILD_DBS");
    public static final TranslationText PROGRESS_DETECT_BUILD_HOSTS = new TranslationText(
            "ProgressUpdaterTexts", "DETECT_BUILD_HOSTS");
    /**
     * Last constant in the ProgressUpdaterTexts domain; the storage constants after it use the
     * InfrastructureTexts domain instead.
     */
    public static final TranslationText PROGRESS_DETECT_CHECK_CREDENTIALS = new TranslationText(
            "ProgressUpdaterTexts", "DETECT_CHECK_CREDENTIALS");
    /**
     * Storage SSC Enable Masking translation.
     */
    public static final TranslationText STORAGE_SSC_ENABLE_MASKING= new TranslationText(
            "InfrastructureTexts", "STORAGE_SSC_ENABLE_MASKING");
    /**
     * Description for Storage SSC Enable Masking translation.
     */
    public static final TranslationText STORAGE_SSC_ENABLE_MASKING_DESCRIPTION= new TranslationText(
            "InfrastructureTexts", "STORAGE_SSC_ENABLE_MASKING_DESCRIPTION");
    /**
     * Storage NFS Export options translation.
     */
    public static final TranslationText STORAGE_NFS_EXPORT_OPTIONS= new TranslationText(
            "InfrastructureTexts", "STORAGE_NFS_EXPORT_OPTIONS");
    /**
     * Description for the NFS Export options translation.
     */
    public static final TranslationText STORAGE_NFS_EXPORT_OPTIONS_DESCRIPTION= new TranslationText(
            "InfrastructureTexts", "STORAGE_NFS_EXPORT_OPTIONS_DESCRIPTION");
    /**
     * Storage NFS Export OS translation.
     */
    public static final TranslationText STORAGE_NFS_EXPORT_OS_TYPE= new TranslationText(
            "InfrastructureTexts", "STORAGE_NFS_EXPORT_OS_TYPE");
    /**
     * Description for Storage NFS Export OS translation.
     */
    public static final TranslationText STORAGE_NFS_EXPORT_OS_TYPE_DESCRIPTION= new TranslationText(
            "InfrastructureTexts", "STORAGE_NFS_EXPORT_OS_TYPE_DESCRIPTION");
    /**
     * Storage NFS Export Virtual Hosts translation.
     */
    public static final TranslationText STORAGE_NFS_EXPORT_VIRT_HOSTS= new TranslationText(
            "InfrastructureTexts", "STORAGE_NFS_EXPORT_VIRT_HOSTS");
    /**
     * Description for Storage NFS Export Virtual Hosts translation.
     */
    public static final TranslationText STORAGE_NFS_EXPORT_VIRT_HOSTS_DESCRIPTION= new TranslationText(
            "InfrastructureTexts", "STORAGE_NFS_EXPORT_VIRT_HOSTS_DESCRIPTION");
    /**
     * Storage NFS Export Network name translation.
     */
    public static final TranslationText STORAGE_NFS_EXPORT_NETWORK= new TranslationText(
            "InfrastructureTexts", "STORAGE_NFS_EXPORT_NETWORK");
    /**
     * Description for Storage NFS Export Network name translation.
     */
    public static final TranslationText STORAGE_NFS_EXPORT_NETWORK_DESCRIPTION= new TranslationText(
            "InfrastructureTexts", "STORAGE_NFS_EXPORT_NETWORK_DESCRIPTION");
}
