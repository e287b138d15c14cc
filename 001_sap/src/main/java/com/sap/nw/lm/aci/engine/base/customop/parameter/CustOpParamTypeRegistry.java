/*
 * Maps parameter type ids to ICustOpParamType objects in one lazily created instance. Ids pass
 * through MiscUtil.toLowerCase both on registration and on lookup, so any id that normalizes to
 * the same key finds the same type.
 */
package com.sap.nw.lm.aci.engine.base.customop.parameter;

import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParamType;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParamTypeRegistry;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.sld.api.util.MiscUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CustOpParamTypeRegistry implements ICustOpParamTypeRegistry {

  private static CustOpParamTypeRegistry instance;
  private Map<String, ICustOpParamType> types = new HashMap<String, ICustOpParamType>(5);

  public static ICustOpParamTypeRegistry getInstance() {
    if (instance == null) {
      // Created on first call; later calls return the same object and share its map.
      instance = new CustOpParamTypeRegistry();
    }
    return instance;
  }

  private CustOpParamTypeRegistry() {
  }

  @Override
  public void clear() {
    types.clear();
  }

  @Override
  public Collection<String> getAllCustOpParamTypeIDs() {
    // Returns the key view of the map, so it lists ids in their normalized form and reflects later
    // registrations and clear().
    return types.keySet();
  }
  
  @Override
  public Collection<ICustOpParamType> getAllCustOpParamTypes() {
    return types.values();
  }
  
  // type ids are looked up case-insensitively
  @Override
  public ICustOpParamType getCustOpParamType(String typeId) {
    return types.get(MiscUtil.toLowerCase(typeId));
  }

  @Override
  public void registerParamType(ICustOpParamType type) throws EngineException {
    types.put(MiscUtil.toLowerCase(type.getId()), type);
  }

  @Override
  public void registerParamType(ICustOpParamType type, String id) throws EngineException {
    // Stores the type under the given id instead of type.getId(), so one type can sit under
    // several ids; a later registration for the same normalized id replaces the earlier one.
    types.put(MiscUtil.toLowerCase(id), type);
  }

}
