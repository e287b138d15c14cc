package com.sap.nw.lm.aci.engine.base.types.replication;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The hdbcons constant that is used for HDB system replication section of a system configuration
 */
public class HDBConsConstant {

	/**
	 * Lookup by lower-cased constant name, filled lazily on the first getHDBConsConstant call,
	 * after all static constants below exist.
	 */
	private static final Map<String, HDBConsConstant> map =
        new HashMap<String, HDBConsConstant>();

    // Collects all constants of this class by reflection, keyed by their lower-case name
    private static void init() {
    	// Only static fields of exactly this type count; field.get(null) reads the static value. A
    	// reflective failure surfaces as IllegalStateException. Two names differing only by case
    	// would share a key, one replacing the other.
    	Map<String, Field> allFieldsByFieldNames = MiscUtil.getAllFieldsByFieldNames(HDBConsConstant.class);
    	Collection<Field> values = allFieldsByFieldNames.values();
    	 if (values != null) {
    	     for (Field field : values) {
    	    	     if (field == null || !HDBConsConstant.class.equals(field.getType())) {
    	                continue;
    	            }
    	            try {
    	                Object object = field.get(null);
    	                HDBConsConstant consConstant = (HDBConsConstant) object;
    	                map.put(MiscUtil.toLower(consConstant.name()), consConstant);
    	            } catch (Exception e) {
    	                throw new IllegalStateException(e);
    	            }
    	     }
    	 }
    }

    private String constantName;

	private HDBConsConstant(String constantName) {
		this.constantName = constantName;
	}

	public String name() {
		return this.constantName;
	}

	public String toString() {
		return this.name();
	}

	/**
	 * Hash and equality rest on constantName alone, so instances with the same name are
	 * interchangeable as map keys; the hash is 31 plus the name's hash.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((constantName == null) ? 0 : constantName.hashCode());
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HDBConsConstant other = (HDBConsConstant) obj;
		if (constantName == null) {
			if (other.constantName != null)
				return false;
		} else if (!constantName.equals(other.constantName))
			return false;
		return true;
	}
	
	/**
	 * Null gives null. Input is trimmed and lower-cased, so " Mode " finds MODE, but inner spaces
	 * must match, as in "last primary host". While the map is empty, init runs again on every
	 * call.
	 */
	public static HDBConsConstant getHDBConsConstant(String name) {
        if (name == null) {
            return null;
        }
		if (map.isEmpty()) {
            init();
        }
        return map.get(MiscUtil.toLower(name.trim()));
    }

	/**
	 * Preload completed
	 */
	public static final HDBConsConstant PRELOAD_COMPLEDED = new HDBConsConstant("preloadCompleted"); //$NON-NLS-1$

	 /**
     * Preload column tables
     */
	public static final HDBConsConstant PRELOAD_COLUMN_TABLES = new HDBConsConstant("preload_column_tables");
	
	/**
     * This system's site id
     */
	public static final HDBConsConstant OWN_SITE_ID  = new HDBConsConstant("site_id"); //$NON-NLS-1$

	/**
	 * This system's site name
	 */
	public static final HDBConsConstant OWN_SITE_NAME  = new HDBConsConstant("site_name"); //$NON-NLS-1$
	
	/**
	 * Replication full sync
	 */
	public static final HDBConsConstant FULL_SYNC = new HDBConsConstant("ReplicationFullSync"); //$NON-NLS-1$
	
	/**
	 * Replication status
	 */
	public static final HDBConsConstant STATUS = new HDBConsConstant("ReplicationStatus"); //$NON-NLS-1$
	
	/**
	 * Replication status details
	 */
	public static final HDBConsConstant STATUS_DETAILS = new HDBConsConstant("ReplicationStatusDetails"); //$NON-NLS-1$
	
	/**
	 * Current mode
	 */
	public static final HDBConsConstant MODE = new HDBConsConstant("mode"); //$NON-NLS-1$
	
	/**
	 * Last primary host
	 */
	public static final HDBConsConstant LAST_PRIMARY_HOST = new HDBConsConstant("Last Primary Host"); //$NON-NLS-1$
	
	/**
	 * Remote host
	 */
	public static final HDBConsConstant REMOTE_HOST = new HDBConsConstant("RemoteHost"); //$NON-NLS-1$
	
	/**
	 * Replication channel
    */
	public static final HDBConsConstant CHANNEL = new HDBConsConstant("channel"); //$NON-NLS-1$

    /**
     * Constant for property isPreloadComplete
     */
    public static final HDBConsConstant TP_COMPLETE = new HDBConsConstant("isPreloadComplete");

    /**
     * Constant for property preloadFileTableCount : the number of tables in the preload file.
     */
    public static final HDBConsConstant TP_TABLE_COUNT = new HDBConsConstant("preloadFileTableCount");

    /**
     * Constant for property preloadedTableCount : the number of tables preloaded so far.
     */
    public static final HDBConsConstant TP_TABLE_COUNT_COMPLETED = new HDBConsConstant("preloadedTableCount");
}
