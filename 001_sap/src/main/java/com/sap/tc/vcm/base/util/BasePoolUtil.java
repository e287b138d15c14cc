/*
 * Resolves and checks pool ids, which are characteristic value ids under characteristic id 0 in
 * BaseClassificationRegistry, carried as decimal strings. The special id -999 counts as valid
 * without a lookup. Pool lookups for services pass object type 2, and lookups for computer systems
 * pass object type 4. All of them go through getPoolIdFromClassifications.
 */
package com.sap.tc.vcm.base.util;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.classification.BaseClassificationRegistry;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class BasePoolUtil {

  public static final String SPECIAL_AUTH_POOL_ID = "-999";
  public static final String SPECIAL_AUTH_POOL_NAME = "##NON-POOL-AUTH-ENTITY##";

  /**
   * Null or empty gives false. "-999" gives true directly. Any other value must parse as an int,
   * so "abc" throws NumberFormatException, while "12" is valid only if the registry has value 12
   * under characteristic 0.
   */
  public static boolean isValidPoolId(String poolId) throws EngineException {
    if(MiscUtil.nullOrEmpty(poolId)) {
      return false;
    } else if(MiscUtil.equals(SPECIAL_AUTH_POOL_ID, poolId)) {
      return true;
    } else {
      BaseClassificationRegistry classReg = BaseClassificationRegistry.getInstance();
      ICharacteristicValue value = classReg.getCharacteristicValueById(0, Integer.parseInt(poolId));
      return value != null;
    }
  }

  public static boolean isSpecialAuthPool(String poolId) {
    return MiscUtil.equals(poolId, SPECIAL_AUTH_POOL_ID);
  }

  /**
   * A service id is first looked up as a service and, if no pool is found, as a computer system.
   * The computer system id is then looked up on its own. The set drops duplicates, so if both
   * resolve to "5" the result is {"5"}. If nothing is found, or both ids are empty, the set is
   * empty.
   */
  public static Set<String> getPoolIdsFromClassifications(String systemServiceId, String computerSystemId) throws EngineException {
    HashSet<String> poolIds = new HashSet<String>();

    if(MiscUtil.notNullAndEmpty(systemServiceId)) {
      String poolId = getSysPoolIdFromClassifications(systemServiceId);
      if (poolId == null) {
        poolId = getCSPoolIdFromClassifications(systemServiceId);
      }
      if (poolId != null) {
        poolIds.add(poolId);
      }
    }

    if(MiscUtil.notNullAndEmpty(computerSystemId)) {
      String poolId = getCSPoolIdFromClassifications(computerSystemId);
      if (poolId != null) {
        poolIds.add(poolId);
      }
    }

    return poolIds;
  }

  public static String getSysPoolIdFromClassifications(String serviceId) throws EngineException {
    return getPoolIdFromClassifications(serviceId, (short) 2);
  }

  public static String getCSPoolIdFromClassifications(String computerSystemId) throws EngineException {
    return getPoolIdFromClassifications(computerSystemId, (short) 4);
  }

  @SuppressWarnings("unchecked")
  private static String getPoolIdFromClassifications(String entityId, short objectType) throws EngineException {
    BaseClassificationRegistry reg = BaseClassificationRegistry.getInstance();
    // When several values exist, only the first returned by the collection's iterator is used.
    // Null or empty yields null.
    Collection<ICharacteristicValue> characValueCol = reg.getCharacteristicValuesByCharacIdAndObjectId(0, objectType, entityId);
    if(MiscUtil.notNullAndEmpty(characValueCol)) {
      return Integer.toString(characValueCol.iterator().next().getCharacteristicValueId());
    }
    else {//no pool id found
      return null;
    }
  }
}
