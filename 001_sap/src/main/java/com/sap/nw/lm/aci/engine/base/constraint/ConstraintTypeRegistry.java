/*
 * Keeps constraint types per domain in a two-level table (domain, then type name). Beside these
 * registered types, it builds more types on demand from the characteristics in the base
 * classification registry. Lookups try the table first and only build a type from a characteristic
 * when the name is missing there. Types built this way are never stored. For the domain "service",
 * a characteristic can also yield an assigned-host type.
 */
package com.sap.nw.lm.aci.engine.base.constraint;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintTypeRegistry;
import com.sap.nw.lm.aci.engine.base.classification.BaseClassificationRegistry;
import com.sap.nw.lm.aci.engine.base.constraint.types.CharacteristicConstraintType;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

public class ConstraintTypeRegistry implements IConstraintTypeRegistry {

	/**
	 * Created eagerly with the class. The private constructor makes getInstance the only way to
	 * reach a registry.
	 */
	private static final ConstraintTypeRegistry INSTANCE = new ConstraintTypeRegistry();
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(IJ2eeLog.CATEGORY_DEFAULT, Location.getLocation(ConstraintTypeRegistry.class));
	
	/**
	 * The outer key is the domain and the inner key is the type name. Hashtable rejects null keys,
	 * so lookups need a non-null domain and name.
	 */
	private Map<String,Map<String,IConstraintType>> registry = new Hashtable<String, Map<String,IConstraintType>>();  

	/**
	 * Returns the ConstraintTypeRegistry instance
	 * 
	 * @return the instance
	 */
	public static ConstraintTypeRegistry getInstance(){
		return INSTANCE;
	}
	
	private ConstraintTypeRegistry(){
		// avoid external instantiation
	}
	
	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintTypeRegistry#getAllConstraintTypes(java.lang.String)
	 */
	public Collection<IConstraintType> getAllConstraintTypes(String domain) {
		// Dynamic types come first in the result and registered ones are appended after them. The
		// list is not de-duplicated, so a name that is both registered and derivable appears
		// twice.
		Map<String, IConstraintType> map = registry.get(domain);
		
		// Get Dynamic Constraint Types
		Collection<IConstraintType> dynamicCts = getDynamicConstraintTypes(domain);
		if (null != map) {
			dynamicCts.addAll(map.values());
			return dynamicCts;
		} else {
			return dynamicCts;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintTypeRegistry#getDynamicConstraintTypes(java.lang.String)
	 */
	public Collection<IConstraintType> getDynamicConstraintTypes(String domain){
		Collection<IConstraintType> allConstraintTypes = new ArrayList<IConstraintType>();
		try {
			BaseClassificationRegistry classificationReg = BaseClassificationRegistry.getInstance();
			Collection<ICharacteristic> characteristics = classificationReg.getAllCharacteristics();
			if (null != characteristics) {
				for (ICharacteristic characteristic : characteristics) {
					if (null == characteristic)
						continue;
					// check from where characteristic comes
					if ("service".equals(domain)) {
						// For "service" the assigned-host type is added without the domain filter
						// used below, so one characteristic can give that domain two types.
						IConstraintType ct = CharacteristicConstraintType.AssignedHostCharacteristicConstraintType.createConstraintType(characteristic, classificationReg);
							if (null != ct) allConstraintTypes.add(ct);
					}
					IConstraintType ct = CharacteristicConstraintType.createConstraintType(characteristic, classificationReg);
					// A null domain accepts every regular type, which is how all dynamic types are
					// gathered. Assigned-host types are only built for "service".
					if (ct != null && (domain == null || MiscUtil.equals(domain, ct.getDomain()))) {
						allConstraintTypes.add(ct);
					}
				}
			}
		} catch (EngineException e){
			// An EngineException ends the loop, but the types collected before it are still
			// returned.
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getDynamicConstraintTypes", "Error getting dynamic constraint types", null, e);
		} 
		return allConstraintTypes;
	}
	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintTypeRegistry#getContraintTypeById(java.lang.String)
	 */
	public IConstraintType getContraintTypeById(String id) {
		// The id is split at the first dot into name, then domain. For example, "cpu.host" gives
		// name "cpu" and domain "host", and "a.b.c" gives "a" and "b.c". An id without a dot makes
		// indexOf return -1, and substring then throws.
		int idxDomain = id.indexOf('.');
		String name = id.substring(0,idxDomain);
		String domain = id.substring(idxDomain+1);
		
		return getConstraintType(domain, name);
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintTypeRegistry#getConstraintType(java.lang.String, java.lang.String)
	 */
	public IConstraintType getConstraintType(String domain, String name) {
		// Dynamic types are tried whenever the name is not registered in the domain, including
		// domains without any registered type.
		Map<String, IConstraintType> map = registry.get(domain);
		IConstraintType type = (null != map) ? map.get(name) : null;

		// lazy retrieval of dynamic ConstraintType
		if (null == type){
			try {
				BaseClassificationRegistry classificationReg = BaseClassificationRegistry.getInstance();
				// The domain is not passed to either factory, so it is checked on the result. A type
				// built here is not stored in the map, so every miss builds it again.
				type = CharacteristicConstraintType.createConstraintType(name, classificationReg);
				if (null != type && !MiscUtil.equals(domain, type.getDomain())) {
					type = null;
				}
				// The assigned-host type is only a fallback for "service" when no regular type of
				// that domain was built. Its domain is not checked.
				if (null == type && "service".equals(domain)) {
					type = CharacteristicConstraintType.AssignedHostCharacteristicConstraintType.createConstraintType(name, classificationReg);
				}
			} catch (EngineException e){
				// Neither factory call assigned type before throwing, so null is returned after
				// logging.
				j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getConstraintType", "can not create constraint type for {0}.{1} Cause: " + e.getMessage(), new Object[] {domain, name}, e);
			}
		}

		return type;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintTypeRegistry#registerConstraintType(java.lang.String, com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType)
	 */
	public void registerConstraintType(String domain, IConstraintType constraintType){
		// Both arguments are checked first because a null would otherwise reach the Hashtable or
		// getName.
		if (null == constraintType) throw new IllegalArgumentException("Constraint-Type can not be null");
		if (null == domain) throw new IllegalArgumentException("Domain can not be null");
		// Types are keyed by getName, so registering a second type with the same name in a domain
		// replaces the first. The per-domain map is created on the first registration for that
		// domain.
		Map<String, IConstraintType> map = registry.get(domain);		//get the domain
		
		//create it if not there
		if (null == map){
			map = new Hashtable<String, IConstraintType>(); 
			registry.put(domain, map);
		}
		
		//fill it
		map.put(constraintType.getName(), constraintType);
		
	}

	/* (non-Javadoc)
	 * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintTypeRegistry#clear()
	 */
	public void clear(){
		// Only registered types are dropped. Dynamic types are still built from the classification
		// registry afterwards.
		registry.clear();
	}

}
