/*
 * Keeps an in-memory copy of characteristics, their values and characterizations (a characteristic
 * value assigned to an object given by type and id), loaded from the database through
 * ClassificationDbAdapter, and answers most read calls from it. The first getInstance call builds
 * the registry, and the constructor fills all four maps; reloadRegistry rebuilds them and swaps
 * them in under the instance lock, which the cached readers also take. Write methods validate
 * their input against the database, write through the adapter on a fresh connection and record a
 * change-log header plus per-object details whose status moves from INITIAL to SUCCESSFUL or
 * FAILED. Multi-step writes switch off auto-commit and roll back on any exception.
 */
package com.sap.nw.lm.aci.engine.base.classification;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacterization;
import com.sap.nw.lm.aci.engine.api.base.classification.IClassificationFactory;
import com.sap.nw.lm.aci.engine.api.base.classification.IClassificationRegistry;
import com.sap.nw.lm.aci.engine.api.base.datastructure.Tuple;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.api.base.msgbus.IMapMessage;
import com.sap.nw.lm.aci.engine.api.base.msgbus.MessageFactory;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.AuthorizationValidationFacade;
import com.sap.nw.lm.aci.engine.api.base.security.authorization.IAuthorizationRequestType;
import com.sap.nw.lm.aci.engine.base.api.util.AbstractMessageRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.ace.AceLogManager;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.nw.lm.aci.engine.base.security.authorization.AuthorizationUtility;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton registry that layers a read cache over the classification tables and reports changes
 * through the message registry base class it extends.
 */
public class BaseClassificationRegistry extends AbstractMessageRegistry implements IClassificationRegistry {
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(BaseClassificationRegistry.class);
	/**
	 * The one logger for failures that are recorded but not rethrown: closing a connection,
	 * rolling back, and deleting a characterization row whose value cannot be resolved during a
	 * load.
	 */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
	
	/**
	 * Created lazily by getInstance; because that method is static synchronized, at most one
	 * instance is built even when several threads make the first call together.
	 */
	private static BaseClassificationRegistry REGISTRY = null;
	/**
	 * Value index: each characteristic value maps to the set of characterizations that use it. The
	 * keys are the same value objects held in characIdValues at load time, which is how the
	 * by-characteristic lookups below reach this map.
	 */
	private Map<ICharacteristicValue, Collection<ICharacterization>> valueCharacterizations = new HashMap<ICharacteristicValue, Collection<ICharacterization>>();
	/**
	 * Object index, nested as object type, then object id, then characteristic id, then the set of
	 * characterizations. Per-object lookups and filterObjectsByAnyCharacteristicValues read
	 * through it.
	 */
	private Map<Short, Map<String, Map<Integer, Collection<ICharacterization>>>> objTypeIdCharactIdCharacterizations = new HashMap<Short, Map<String, Map<Integer, Collection<ICharacterization>>>>();
	/**
	 * Characteristic id to value id to value. The by-characteristic queries start here, so a
	 * characteristic with no entry is treated as having no values and no characterizations.
	 */
	private Map<Integer, Map<Integer, ICharacteristicValue>> characIdValues = new HashMap<Integer, Map<Integer, ICharacteristicValue>>();
	/**
	 * Characteristic id to characteristic, filled by a reload and by cache misses in
	 * getCharacteristicById.
	 */
	private Map<Integer, ICharacteristic> characteristics = new HashMap<Integer, ICharacteristic>();

	/**
	 * The first call pays for the full database load in the constructor; if that load throws,
	 * REGISTRY stays null and the next call tries again.
	 */
	public static synchronized BaseClassificationRegistry getInstance() throws EngineException {
		if (REGISTRY == null) {
			REGISTRY = new BaseClassificationRegistry();
		}
		return REGISTRY;
	}

	/**
	 * Registers the message type and its description with the base class first, then performs the
	 * initial load, so a successfully built instance already holds a complete cache.
	 */
	protected BaseClassificationRegistry() throws EngineException {
		super(MessageFactory.CONFIG_EVENT_CLASSIFICATION, "Classification Changes",
								"inform listener about classification changes");
		reloadClassificationRegistry();
	}

	/**
	 * Hands out the shared factory singleton; the registry keeps no state of its own for it.
	 */
	@Override	
	public IClassificationFactory getClassificationFactory() {
		return ClassificationFactory.getInstance();
	}
	
	/**
	 * Reads characteristics, then values, then characterizations on one connection without holding
	 * the lock, and only then swaps all four references. The order matters:
	 * retrieveClassifications resolves each characterization row against the value map and deletes
	 * rows it cannot resolve, so values must be loaded first.
	 */
	private void reloadClassificationRegistry() throws EngineException {
		String subloc = "reloadRegistry";
		Connection dbConn = null;

		try {
			dbConn = DBConnector.getDBConnection();
			Map<Integer, ICharacteristic> lCharacteristicsMap = retrieveCharacteristics(dbConn);
			Map<Integer, Map<Integer, ICharacteristicValue>> characIdValueIdValues = retrieveCharacteristicValues(dbConn);
			Tuple<Map<Short, Map<String, Map<Integer, Collection<ICharacterization>>>>, Map<ICharacteristicValue, Collection<ICharacterization>>> rval =
				retrieveClassifications(characIdValueIdValues, dbConn);

			// All four maps are replaced together under the same lock the synchronized readers
			// take, so a reader sees either the whole old cache or the whole new one, never a mix.
			synchronized (this) {
				characteristics = lCharacteristicsMap;
				characIdValues = characIdValueIdValues;
				objTypeIdCharactIdCharacterizations = rval.getA();
				valueCharacterizations = rval.getB();
			}
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			// A close failure is only logged, so it neither hides an exception from the try block
			// nor turns a successful reload into a failure.
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
	}
	
	/**
	 * Builds the object index and the value index in a single pass over all stored
	 * characterization rows and returns them as the Tuple's A and B parts. As a side effect, rows
	 * whose characteristic value cannot be found in the given map are deleted from the database.
	 */
	private static Tuple<Map<Short, Map<String, Map<Integer, Collection<ICharacterization>>>>, Map<ICharacteristicValue, Collection<ICharacterization>>>
		retrieveClassifications(Map<Integer, Map<Integer, ICharacteristicValue>> characteristicIdToValueIdToValue, Connection dbConn) throws SQLException, EngineException {
		Collection<ClassificationDbAdapter.DBCharacterization> dbCharacterizations = ClassificationDbAdapter.getAllDBCharacterizations(dbConn);
		
		// objectType:objectIdCharactIdCharacterizations
		Map<Short, Map<String, Map<Integer, Collection<ICharacterization>>>> lobjTypeObjIdCharactIdCharacterizations =
			new HashMap<Short, Map<String, Map<Integer, Collection<ICharacterization>>>>();
		Map<ICharacteristicValue, Collection<ICharacterization>> lvalueCharacterizations =
			new HashMap<ICharacteristicValue, Collection<ICharacterization>>();
		Tuple<Map<Short, Map<String, Map<Integer, Collection<ICharacterization>>>>, Map<ICharacteristicValue, Collection<ICharacterization>>> rval =
			new Tuple<Map<Short, Map<String, Map<Integer, Collection<ICharacterization>>>>, Map<ICharacteristicValue, Collection<ICharacterization>>>(
																					lobjTypeObjIdCharactIdCharacterizations,
																					lvalueCharacterizations);

		// objTypeId:charactId:characteristValueId
		Map<Short, Map<String, Map<Integer, Collection<ICharacteristicValue>>>> lobjTypeObjIdCharactIdValues =
			new HashMap<Short, Map<String, Map<Integer, Collection<ICharacteristicValue>>>>();
		ICharacteristicValue characteristicValue;
		Characterization characterization;
		Map<String, Map<Integer, Collection<ICharacterization>>> objTypeCharacterizationMap;
		Map<String, Map<Integer, Collection<ICharacteristicValue>>> objTypeValueMap;
		Map<Integer, Collection<ICharacterization>> objectIdMap;
		Collection<ICharacterization> characterizations;
		Collection<ICharacterization> allValueCharacterizations;
		for (ClassificationDbAdapter.DBCharacterization dbCharacterization : dbCharacterizations) {
			// Null rows from the adapter are skipped, so they add nothing to either index.
			if (dbCharacterization == null) {
				continue;
			}
			
			// First create objectIdCharactIdCharacterizationsMap from objectType
			objTypeCharacterizationMap = lobjTypeObjIdCharactIdCharacterizations.get(dbCharacterization.objectType);
			// Get-or-create for the object type level; the next two blocks repeat the pattern for
			// object id and characteristic id.
			if (objTypeCharacterizationMap == null) {
				objTypeCharacterizationMap = new HashMap<String, Map<Integer, Collection<ICharacterization>>>();
				lobjTypeObjIdCharactIdCharacterizations.put(dbCharacterization.objectType, objTypeCharacterizationMap);
			}
			
			// Then create characterizationMap from objectId
			objectIdMap = objTypeCharacterizationMap.get(dbCharacterization.objectId);
			if (objectIdMap == null) {
				objectIdMap = new HashMap<Integer, Collection<ICharacterization>>();
				objTypeCharacterizationMap.put(dbCharacterization.objectId, objectIdMap);
			}

			// Then create the characterization collection for charactId
			characterizations = objectIdMap.get(dbCharacterization.charactId);
			// This set is created before the value check below, so a row whose value is missing
			// still leaves an empty set under its characteristic id; lookups then return an empty
			// list for it.
			if (characterizations == null) {
				characterizations = new HashSet<ICharacterization>();
				objectIdMap.put(dbCharacterization.charactId, characterizations);
			}

			// Resolves the row's value in two steps. Example: a row with characteristic 7 and
			// value 3 finds nothing when the map has no key 7 or when key 7 has no entry 3, and
			// either case counts as broken.
			Map<Integer, ICharacteristicValue> valueIdValues = characteristicIdToValueIdToValue.get(dbCharacterization.charactId);
			characteristicValue = (valueIdValues == null) ? null : valueIdValues.get(dbCharacterization.charactValueId);
			if (characteristicValue == null) {
				// remove broken characterization
				try {
					ClassificationDbAdapter.removeCharacterization(dbConn, dbCharacterization.charactId,
							dbCharacterization.charactValueId, dbCharacterization.objectType, dbCharacterization.objectId);
				} catch (SQLException sqle) {
					j2eeLog.trace(IJ2eeLog.SEVERITY_WARNING, "retrieveClassifications", "Failed to remove characterization without characteristicValue: [0].",
							dbCharacterization.toString());
				}
				
				continue;
			}
			
			// Then create characterization object
			characterization =
				new Characterization(dbCharacterization.objectType, dbCharacterization.objectId, characteristicValue);
			characterizations.add(characterization);
			
			// Then create the value map for the objectType
			objTypeValueMap = lobjTypeObjIdCharactIdValues.get(dbCharacterization.objectType);
			if (objTypeValueMap == null) {
				objTypeValueMap = new HashMap<String, Map<Integer, Collection<ICharacteristicValue>>>();
				lobjTypeObjIdCharactIdValues.put(dbCharacterization.objectType, objTypeValueMap);
			}
			
			// Create valueCharacterizations from characteristicValue
			allValueCharacterizations = lvalueCharacterizations.get(characteristicValue);
			if (allValueCharacterizations == null) {
				allValueCharacterizations = new HashSet<ICharacterization>();
				lvalueCharacterizations.put(characteristicValue, allValueCharacterizations);
			}
			allValueCharacterizations.add(characterization);
		}

		return rval;
	}

	/**
	 * Groups all stored values by characteristic id. Example: values (2,1), (2,5) and (3,1) give
	 * {2: {1, 5}, 3: {1}}; a repeated pair of ids keeps the last row read. Null entries are
	 * skipped.
	 */
	private static Map<Integer, Map<Integer, ICharacteristicValue>> retrieveCharacteristicValues(Connection dbConn)
																								throws SQLException {
		Collection<ICharacteristicValue> characteristValues = ClassificationDbAdapter.getAllCharacteristicValues(dbConn);
		Map<Integer, Map<Integer, ICharacteristicValue>> characIdValueIdValues =
			new HashMap<Integer, Map<Integer, ICharacteristicValue>>();
		int characteristId;
		Map<Integer, ICharacteristicValue> characertisticIdValueMap;
		
		for (ICharacteristicValue charValue : characteristValues) {
			if (charValue == null) {
				continue;
			}

			characteristId = charValue.getCharacteristicId();
			characertisticIdValueMap = characIdValueIdValues.get(characteristId);
			if (characertisticIdValueMap == null) {
				characertisticIdValueMap = new HashMap<Integer, ICharacteristicValue>();
				characIdValueIdValues.put(characteristId, characertisticIdValueMap);
			}
			characertisticIdValueMap.put(charValue.getCharacteristicValueId(), charValue);
		}

		return characIdValueIdValues;
	}

	/**
	 * Maps each stored characteristic by its id, presized to the row count; if two rows share an
	 * id the later one wins, and null entries are skipped.
	 */
	private static Map<Integer, ICharacteristic> retrieveCharacteristics(Connection dbConn)
																throws SQLException {
		Collection<ICharacteristic> lCharacteristics = ClassificationDbAdapter.getAllCharacteristics(dbConn);
		Map<Integer, ICharacteristic> lCharacteristicsMap = new HashMap<Integer, ICharacteristic>(
																											lCharacteristics.size());
		
		for (ICharacteristic characteristic : lCharacteristics) {
			if (characteristic == null) {
				continue;
			}
			lCharacteristicsMap.put(characteristic.getCharacteristicId(), characteristic);
		}

		return lCharacteristicsMap;
	}

	/**
	 * Returns a new list, so callers can neither change the cache nor be affected by a later
	 * reload while iterating.
	 */
	@Override
	public synchronized Collection<ICharacteristic> getAllCharacteristics() throws EngineException {
		Collection<ICharacteristic> values = characteristics.values();
		
		if (values != null) {
			return new ArrayList<ICharacteristic>(values);
		}
		
		return new ArrayList<ICharacteristic>(0);
	}

	/**
	 * Cache first; on a miss the database is asked, and a hit is added to the cache. The lock is
	 * not held during the query, so two threads can fetch the same id at once; both puts store an
	 * equal row. A characteristic found in neither place yields null, and since misses are not
	 * cached each such call queries again.
	 */
	@Override
	public ICharacteristic getCharacteristicById(int charactId) throws EngineException {
		ICharacteristic charac;
		synchronized (this) {
			charac = characteristics.get(charactId);
		}

		if (charac == null) {
			Connection dbConn = null;
			
			try {
				dbConn = DBConnector.getDBConnection();
				charac = ClassificationDbAdapter.getCharacteristicById(dbConn, charactId);
			} catch (Exception e) {
				throw new EngineException("Exception occured: " + e.getMessage(), e);
			} finally {
				if (dbConn != null) {
					try {
						dbConn.close();
					} catch (SQLException e) {
						j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getCharacteristicById()", "Error occured when trying to close db connection",
								null, e);
					}
				}
			}
			// Only found characteristics are cached, which keeps null values out of the
			// characteristics map.
			if (charac != null) {
				synchronized (this) {
					characteristics.put(charactId, charac);
				}
			}
		}
		
		return charac;
	}

	/**
	 * Served from the database only. A null caption or one of blanks only, such as "   " which
	 * trims to length 0, is rejected before a connection is opened.
	 */
	@Override
	public ICharacteristic getCharacteristicByCaption(String caption) throws EngineException {
		String subloc = "getCharacteristicByCaption(String)";
		
		if (caption == null || caption.trim().length() == 0) {
			throw new IllegalArgumentException("Argument caption is null or empty!");
		}
		
		Connection dbConn = null;
			
		try {
			dbConn = DBConnector.getDBConnection();
			return ClassificationDbAdapter.getCharacteristicByCaption(dbConn, caption);
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
							null, e);
				}
			}
		}
	}

	/**
	 * Checks authorization before opening a connection, then enforces caption uniqueness against
	 * the database. The connection stays in its default commit mode and there is no rollback path,
	 * so the single insert is the only write on it.
	 */
	@Override
	public void addCharacteristic(ICharacteristic charact, String changeId) throws EngineException {
		String subloc = "addCharacteristic(ICharacteristic)";
		
		if (charact == null) {
			throw new IllegalArgumentException("Argument charact is null!");
		}
		
		AuthorizationValidationFacade.validateAuthorization(
				IAuthorizationRequestType.DependentRequestType.CONFIGURE_CHARACS_POOLS,
				"empty");
		
		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			dbConn = DBConnector.getDBConnection();
			ICharacteristic characteristicWithSameCaption = ClassificationDbAdapter.getCharacteristicByCaption(dbConn,
					charact.getCaption());
			
			// A duplicate caption throws before any log header exists, so the catch block's
			// updateLogHeader call gets null and writes nothing.
			if (characteristicWithSameCaption != null) {
				throw new EngineException("A characteristic with caption '" + charact.getCaption()
						+ "' does already exist! The caption must be unique!");
			}
			
			// The header and INSERT detail are written before the insert, so a failing insert
			// still leaves a header that the catch block marks FAILED.
			logHeader = insertLogHeaderAndDetail(changeId, charact.getCaption(), ISituation.SituationName.INSERT);
			ClassificationDbAdapter.addCharacteristic(dbConn, charact);
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Validation runs from cheap to costly: argument checks, the built-in id range, authorization,
	 * then database checks. A negative id is an IllegalArgumentException, while an id below
	 * CHARACTERISTIC_ID_FIRST_FREE is an EngineException for a built-in characteristic.
	 */
	@Override
	public void updateCharacteristic(ICharacteristic charact, String changeId) throws EngineException {
		String subloc = "updateCharacteristic(ICharacteristic)";
		
		if (charact == null) {
			throw new IllegalArgumentException("Argument charact is null!");
		}

		if (charact.getCharacteristicId() < 0) {
			throw new IllegalArgumentException("Invalid characteristic ID '" + charact.getCharacteristicId() + "'");
		}

		if (charact.getCharacteristicId() < ICharacteristic.CHARACTERISTIC_ID_FIRST_FREE) {
			throw new EngineException("Built-in characteristic with id '" + charact.getCharacteristicId()
					+ "' cannot be changed!");
		}

		AuthorizationValidationFacade.validateAuthorization(
				IAuthorizationRequestType.DependentRequestType.CONFIGURE_CHARACS_POOLS,
				"empty");
		
		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			dbConn = DBConnector.getDBConnection();
			ICharacteristic oldCharacteristic = ClassificationDbAdapter.getCharacteristicById(dbConn,
					charact.getCharacteristicId());
			
			if (oldCharacteristic == null) {
				throw new EngineException("Characteristic with ID '" + charact.getCharacteristicId() + "' is not present!");
			}
			
			// The count comes from the database rather than the cache, so characterizations added
			// since the last reload are included.
			int characterizations = ClassificationDbAdapter.getNumberOfCharacterizationsByCharacteristic(dbConn,
					charact.getCharacteristicId());
			
			// Once a characteristic is in use, its entity types and cardinality are frozen; the
			// caption and other fields can still change.
			if (characterizations > 0) {
				if (charact.getEntityTypes() != oldCharacteristic.getEntityTypes()) {
					throw new EngineException("Entity types cannot be changed when there are already characterizations"
							+ " for this characteristic!");
				}

				if (charact.getEntityCardinality() != oldCharacteristic.getEntityCardinality()) {
					throw new EngineException("Entity cardinality cannot be changed when there are already"
							+ " characterizations for this characteristic!");
				}
			}
			
			// The caption lookup happens only when the caption changes, since keeping its own
			// caption would otherwise match the characteristic itself and fail.
			if (!oldCharacteristic.getCaption().equals(charact.getCaption())) {
				ICharacteristic characteristicWithSameCaption = ClassificationDbAdapter.getCharacteristicByCaption(
						dbConn, charact.getCaption());
				
				if (characteristicWithSameCaption != null) {
					throw new EngineException("A characteristic with caption '" + charact.getCaption()
							+ "' does already exist! The caption must be unique!");
				}
			}

			logHeader = insertLogHeaderAndDetail(changeId, charact.getCaption(), ISituation.SituationName.MODIFY);
			ClassificationDbAdapter.updateCharacteristic(dbConn, charact);
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Deletes one characteristic with all its values and characterizations in one transaction.
	 * Built-in ids are rejected here with IllegalArgumentException, before the authorization
	 * check.
	 */
	@Override
	public void removeCharacteristic(int charactId, String changeId) throws EngineException {
		String subloc = "removeCharacteristic(int)";
		
		if (charactId < 0) {
			throw new IllegalArgumentException("Invalid characteristic ID '" + charactId + "'");
		}

		if (charactId < ICharacteristic.CHARACTERISTIC_ID_FIRST_FREE) {
			throw new IllegalArgumentException("Built-in characteristic with id '" + charactId + "' cannot be removed!");
		}

		AuthorizationValidationFacade.validateAuthorization(
				IAuthorizationRequestType.DependentRequestType.CONFIGURE_CHARACS_POOLS,
				"empty");
		
		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			dbConn = DBConnector.getDBConnection();
			// Auto-commit is switched off so the three deletes in the private helper commit or
			// roll back together.
			dbConn.setAutoCommit(false);
			// Log writes go through the logger, not dbConn, so the rollback below does not touch
			// them; the header is marked FAILED instead.
			logHeader = insertLogHeaderAndDetail(changeId, String.valueOf(charactId), ISituation.SituationName.DELETE);

			removeCharacteristic(dbConn, charactId);
			dbConn.commit();
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			// The header status is set before the rollback; a rollback failure is only logged and
			// the original exception is still the cause of the thrown EngineException.
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);

			if (dbConn != null) {
				try {
					dbConn.rollback();
				} catch (SQLException sqle) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to rollback", null, sqle);
				}
			}

			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * A null or empty collection returns at once, with no authorization check, connection or log
	 * entry.
	 */
	@Override
	public void removeCharacteristics(Collection<ICharacteristic> deleteCharacteristics, String changeId) throws EngineException {
		if (deleteCharacteristics == null || deleteCharacteristics.isEmpty()) {
			return;
		}
		
		String subloc = "removeCharacteristic(int)";
		
		AuthorizationValidationFacade.validateAuthorization(
				IAuthorizationRequestType.DependentRequestType.CONFIGURE_CHARACS_POOLS,
				"empty");
		
		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			dbConn = DBConnector.getDBConnection();
			dbConn.setAutoCommit(false);
			// One header covers the whole batch; the private helper adds one DELETE detail per
			// characteristic, named by caption.
			logHeader = insertLogHeader(changeId);

			removeCharacteristics(deleteCharacteristics, dbConn, logHeader);
			// Commits only after every characteristic in the batch is deleted, so one failure
			// rolls back all of them.
			dbConn.commit();
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);

			if (dbConn != null) {
				try {
					dbConn.rollback();
				} catch (SQLException sqle) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to rollback", null, sqle);
				}
			}

			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Served from the cache only: values added in the database after the last load appear here
	 * only after a reload or a getCharacteristicValueById call that fetched them. An unknown
	 * characteristic id yields an empty list.
	 */
	@Override
	public synchronized Collection<ICharacteristicValue> getAllCharacteristicValues(int characteristicId) throws EngineException {
		Map<Integer, ICharacteristicValue> values = characIdValues.get(characteristicId);
		
		if (values != null) {
			return new ArrayList<ICharacteristicValue>(values.values());
		}
		
		return new ArrayList<ICharacteristicValue>(1);
	}

	/**
	 * Falls back to the database only when the characteristic already has a value map in the
	 * cache. Example: with a cache of {5: {1: v}}, asking for (5, 2) queries the database and
	 * caches a hit under 5, while asking for (9, 1) returns null without any query.
	 */
	@Override
	public ICharacteristicValue getCharacteristicValueById(int characteristicId, int characteristicValueId) throws EngineException {
		Map<Integer, ICharacteristicValue> values;
		ICharacteristicValue characValue;
		synchronized (this) {
			// Both map reads happen under the lock so a reload cannot swap characIdValues between
			// them.
			values = characIdValues.get(characteristicId);
			characValue = (values == null) ? null : values.get(characteristicValueId);
		}
		
		if (values != null) {
			if (characValue == null) {
				// Not cached yet, load the characteristic value from the database
				Connection dbConn = null;

				try {
					dbConn = DBConnector.getDBConnection();
					characValue = ClassificationDbAdapter.getCharacteristicValueById(dbConn, characteristicId, characteristicValueId);
				} catch (Exception e) {
					throw new EngineException("Exception occured: " + e.getMessage(), e);
				} finally {
					if (dbConn != null) {
						try {
							dbConn.close();
						} catch (SQLException e) {
							j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "getCharacteristicValueById()",
									"Error occured when trying to close db connection", null, e);
						}
					}
				}

				if (characValue != null) {
					synchronized (this) {
						// The hit is put into the map object read earlier, so later lookups for
						// this characteristic find it without a query.
						values.put(characteristicValueId, characValue);
					}
				}
			}
		} else {
			characValue = null;
		}
		
		return characValue;
	}

	/**
	 * Database lookup only, scoped to one characteristic, so the same caption may exist under
	 * other characteristics. A null or blank caption is rejected before connecting.
	 */
	@Override
	public ICharacteristicValue getCharacteristicValueByCaption(int characteristicId, String characteristicValueCaption) throws EngineException {
		String subloc = "getCharacteristicValueByCaption(int, String)";
		
		if (characteristicValueCaption == null || characteristicValueCaption.trim().length() == 0) {
			throw new IllegalArgumentException("Argument characteristicValueCaption is null or empty!");
		}
		
		Connection dbConn = null;
			
		try {
			dbConn = DBConnector.getDBConnection();
			return ClassificationDbAdapter.getCharacteristicValueByCaption(dbConn, characteristicId, characteristicValueCaption);
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Checks that the parent characteristic exists and that the caption is unique within it, then
	 * either inserts or reuses an existing value. No transaction is opened; each adapter call
	 * stands alone.
	 */
	@Override
	public void addCharacteristicValue(ICharacteristicValue characteristicValue, String changeId) throws EngineException {
		String subloc = "addCharacteristicValue(ICharacteristicValue)";
		
		if (characteristicValue == null) {
			throw new IllegalArgumentException("Argument characteristicValue is null!");
		}

		AuthorizationValidationFacade.validateAuthorization(
				IAuthorizationRequestType.DependentRequestType.CONFIGURE_CHARACS_POOLS,
				"empty");
		
		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			dbConn = DBConnector.getDBConnection();
			ICharacteristic characteristic = ClassificationDbAdapter.getCharacteristicById(dbConn,
					characteristicValue.getCharacteristicId());
			
			if (characteristic == null) {
				throw new EngineException("Characteristic with ID '" + characteristicValue.getCharacteristicId()
						+ "' does not exist!");
			}

			ICharacteristicValue characteristicValueWithSameCaption = ClassificationDbAdapter.getCharacteristicValueByCaption(dbConn,
					characteristicValue.getCharacteristicId(), characteristicValue.getCaption());
			// A value id of -1 means the caller left the id unset.
			boolean valueIdExplizitlySet = (characteristicValue.getCharacteristicValueId() != -1);
			
			// Conflict case: the caption is already used by a value with a different, explicitly
			// given id.
			if (characteristicValueWithSameCaption != null && valueIdExplizitlySet
					&& characteristicValue.getCharacteristicValueId() != characteristicValueWithSameCaption.getCharacteristicValueId()) {
				throw new EngineException("CharacteristicValue with caption '" + characteristicValue.getCaption()
						+ "' is already present for characteristic with ID '" + characteristicValue.getCharacteristicId()
						+ "'. The value caption has to be unique within the same characteristic!");
			}

			// With an unset id and a caption that already exists, nothing is inserted or logged;
			// the existing id is written into the caller's object instead. The cast means a value
			// of another ICharacteristicValue class fails here with ClassCastException, wrapped as
			// EngineException.
			if (characteristicValueWithSameCaption != null && !valueIdExplizitlySet) {
				((CharacteristicValue) characteristicValue).setCharacteristicValueId(characteristicValueWithSameCaption
						.getCharacteristicValueId());
			} else {
				// Otherwise a header with an INSERT detail is logged and the value is inserted.
				logHeader = insertLogHeaderAndDetail(changeId, characteristicValue.getCaption(), ISituation.SituationName.INSERT);
				ClassificationDbAdapter.addCharacteristicValue(dbConn, characteristicValue);
				updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
			}
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Applies a whole set of changes in one transaction, in fixed order: new, updated and deleted
	 * characteristics, then new, updated and deleted values. Every lookup uses the same
	 * connection, so rows written earlier in the call are visible to later checks. Example: a new
	 * value can refer to a characteristic added in the same call, while a value for a
	 * characteristic deleted in this call fails the existence check. Null collections and null
	 * entries are skipped.
	 */
	public void updateCharacteristicsAndValues(Collection<ICharacteristic> newCharacteristics, Collection<ICharacteristic> updateCharacteristics,
			Collection<ICharacteristic> deleteCharacteristics, Collection<ICharacteristicValue> newCharacteristicValues,
			Collection<ICharacteristicValue> updateCharacteristicValues, Collection<ICharacteristicValue> deleteCharacteristicValues,
			String changeId) throws EngineException {
		String subloc = "updateCharacteristicsAndValues(Collection<ICharacteristic> newCharacteristics...)";

		AuthorizationValidationFacade.validateAuthorization(
				IAuthorizationRequestType.DependentRequestType.CONFIGURE_CHARACS_POOLS,
				"empty");
		
		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			// The header is inserted before the connection is opened, so even a connection failure
			// leaves a header marked FAILED.
			logHeader = insertLogHeader(changeId);
			dbConn = DBConnector.getDBConnection();
			dbConn.setAutoCommit(false);
			
			if (newCharacteristics != null) {
				for (ICharacteristic charact : newCharacteristics) {
					if (charact == null) {
						continue;
					}
					// Because the lookup sees this transaction's own inserts, two new
					// characteristics with the same caption in one call make the second one fail.
					ICharacteristic characteristicWithSameCaption = ClassificationDbAdapter.getCharacteristicByCaption(dbConn,
							charact.getCaption());
					
					if (characteristicWithSameCaption != null) {
						throw new EngineException("A characteristic with caption '" + charact.getCaption()
								+ "' does already exist! The caption must be unique!");
					}

					ClassificationDbAdapter.addCharacteristic(dbConn, charact);
					insertLogDetail(logHeader, charact.getCaption(), ISituation.SituationName.INSERT);
				}
			}
			
			if (updateCharacteristics != null) {
				for (ICharacteristic charact : updateCharacteristics) {
					if (charact == null) {
						continue;
					}
					ICharacteristic oldCharacteristic = ClassificationDbAdapter.getCharacteristicById(dbConn,
							charact.getCharacteristicId());
					
					if (oldCharacteristic == null) {
						throw new EngineException("Characteristic with ID '" + charact.getCharacteristicId()
								+ "' is not present!");
					}
					
					int characterizations = ClassificationDbAdapter.getNumberOfCharacterizationsByCharacteristic(dbConn,
							charact.getCharacteristicId());
					
					// Same freeze rule as updateCharacteristic: entity types and cardinality may
					// change only while no characterization uses the characteristic.
					if (characterizations > 0) {
						if (charact.getEntityTypes() != oldCharacteristic.getEntityTypes()) {
							throw new EngineException(
									"Entity types cannot be changed when there are already characterizations"
											+ " for this characteristic!");
						}

						if (charact.getEntityCardinality() != oldCharacteristic.getEntityCardinality()) {
							throw new EngineException(
									"Entity cardinality cannot be changed when there are already"
											+ " characterizations for this characteristic!");
						}
					}

					if (!oldCharacteristic.getCaption().equals(charact.getCaption())) {
						ICharacteristic characteristicWithSameCaption = ClassificationDbAdapter
								.getCharacteristicByCaption(dbConn, charact.getCaption());
						
						if (characteristicWithSameCaption != null) {
							throw new EngineException("A characteristic with caption '" + charact.getCaption()
									+ "' does already exist! The caption must be unique!");
						}
					}

					ClassificationDbAdapter.updateCharacteristic(dbConn, charact);
					insertLogDetail(logHeader, charact.getCaption(), ISituation.SituationName.MODIFY);
				}
			}
			
			// Shares the helper with removeCharacteristics(Collection, String); it accepts a null
			// collection and writes one DELETE detail per characteristic into this call's header.
			removeCharacteristics(deleteCharacteristics, dbConn, logHeader);
			
			if (newCharacteristicValues != null) {
				for (ICharacteristicValue characteristicValue : newCharacteristicValues) {
					if (characteristicValue == null) {
						continue;
					}
					ICharacteristic characteristic = ClassificationDbAdapter.getCharacteristicById(dbConn,
							characteristicValue.getCharacteristicId());
					
					if (characteristic == null) {
						throw new EngineException("Characteristic with ID '" + characteristicValue.getCharacteristicId()
								+ "' does not exist!");
					}
		
					ICharacteristicValue characteristicValueWithSameCaption = ClassificationDbAdapter
							.getCharacteristicValueByCaption(dbConn, characteristicValue.getCharacteristicId(),
									characteristicValue.getCaption());
					
					// Stricter than addCharacteristicValue: any existing value with the same
					// caption rejects the new one, with no reuse of its id.
					if (characteristicValueWithSameCaption != null) {
						throw new EngineException("CharacteristicValue with caption '" + characteristicValue.getCaption()
								+ "' is already present for characteristic with ID '" + characteristicValue.getCharacteristicId()
								+ "'. The value caption has to be unique within the same characteristic!");
					}
					
					ClassificationDbAdapter.addCharacteristicValue(dbConn, characteristicValue);
					insertLogDetail(logHeader, characteristicValue.getCaption(), ISituation.SituationName.INSERT);
				}
			}
			
			if (updateCharacteristicValues != null) {
				for (ICharacteristicValue characteristicValue : updateCharacteristicValues) {
					if (characteristicValue == null) {
						continue;
					}
					ICharacteristicValue oldCharacteristicValue = ClassificationDbAdapter.getCharacteristicValueById(dbConn,
							characteristicValue.getCharacteristicId(), characteristicValue.getCharacteristicValueId());
					
					if (oldCharacteristicValue == null) {
						throw new EngineException("Characteristic value with characteristic ID '"
								+ characteristicValue.getCharacteristicId() + "' and characteristic value ID '"
								+ characteristicValue.getCharacteristicValueId() + "' does not exist!");
					}
					
					// The caption lookup runs only when the caption changes, so a value can keep
					// its own caption.
					if (!oldCharacteristicValue.getCaption().equals(characteristicValue.getCaption())) {
						ICharacteristicValue characteristicValueWithSameCaption = ClassificationDbAdapter
								.getCharacteristicValueByCaption(dbConn, characteristicValue.getCharacteristicId(),
										characteristicValue.getCaption());
						
						if (characteristicValueWithSameCaption != null) {
							throw new EngineException("CharacteristicValue with caption '" + characteristicValue.getCaption()
									+ "' is already present for characteristic with ID '"
									+ characteristicValue.getCharacteristicId()
									+ "'. The value caption has to be unique within the same characteristic!");
						}
					}

					ClassificationDbAdapter.updateCharacteristicValue(dbConn, characteristicValue);
					insertLogDetail(logHeader, characteristicValue.getCaption(), ISituation.SituationName.MODIFY);
				}
			}
			
			if (deleteCharacteristicValues != null) {
				for (ICharacteristicValue characteristicValue : deleteCharacteristicValues) {
					if (characteristicValue == null) {
						continue;
					}
					ICharacteristicValue oldCharacteristicValue = ClassificationDbAdapter.getCharacteristicValueById(dbConn,
							characteristicValue.getCharacteristicId(), characteristicValue.getCharacteristicValueId());
					
					if (oldCharacteristicValue == null) {
						throw new EngineException("Characteristic value with characteristic ID '"
								+ characteristicValue.getCharacteristicId() + "' and characteristic value ID '"
								+ characteristicValue.getCharacteristicValueId() + "' does not exist!");
					}

					// Characterizations go before the value, so no stored characterization is left
					// pointing at a deleted value.
					ClassificationDbAdapter.removeCharacterizationsByCharacteristicValue(dbConn,
							characteristicValue.getCharacteristicId(), characteristicValue.getCharacteristicValueId());
					ClassificationDbAdapter.removeCharacteristicValue(dbConn, characteristicValue.getCharacteristicId(),
							characteristicValue.getCharacteristicValueId());
					insertLogDetail(logHeader, characteristicValue.getCaption(), ISituation.SituationName.DELETE);
				}
			}
			
			// Nothing is visible to other connections until this commit; the cache is not touched
			// by any of the changes above.
			dbConn.commit();
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);

			if (dbConn != null) {
				try {
					dbConn.rollback();
				} catch (SQLException sqle) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to rollback", null, sqle);
				}
			}

			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Deletes each listed characteristic with its dependents and logs a DELETE detail named by
	 * caption. It neither commits nor rolls back; the caller owns the transaction.
	 */
	private void removeCharacteristics(Collection<ICharacteristic> deleteCharacteristics, Connection dbConn, ILogHeader logHeader) throws SQLException, EngineException {
		if (deleteCharacteristics != null) {
			for (ICharacteristic characteristic : deleteCharacteristics) {
				if (characteristic == null) {
					continue;
				}
				
				removeCharacteristic(dbConn, characteristic.getCharacteristicId());
				insertLogDetail(logHeader, characteristic.getCaption(), ISituation.SituationName.DELETE);
			}
		}
	}
	
	/**
	 * Deletes dependents first: characterizations, then values, then the characteristic. With
	 * values deleted first, leftover characterization rows would point at missing values and be
	 * deleted as broken at the next load.
	 */
	private void removeCharacteristic(Connection dbConn, int characteristicId) throws SQLException {
		ClassificationDbAdapter.removeCharacterizationsByCharacteristic(dbConn, characteristicId);
		ClassificationDbAdapter.removeCharacteristicValueByCharacteristic(dbConn, characteristicId);
		ClassificationDbAdapter.removeCharacteristic(dbConn, characteristicId);
	}
	
	/**
	 * Single-value update in default commit mode. The header is inserted before the connection
	 * opens, and the MODIFY detail and SUCCESSFUL status follow only a completed update.
	 */
	@Override
	public void updateCharacteristicValue(ICharacteristicValue characteristicValue, String changeId) throws EngineException {
		String subloc = "updateCharacteristicValue(ICharacteristicValue)";
		
		if (characteristicValue == null) {
			throw new IllegalArgumentException("Argument characteristicValue is null!");
		}

		AuthorizationValidationFacade.validateAuthorization(
				IAuthorizationRequestType.DependentRequestType.CONFIGURE_CHARACS_POOLS,
				"empty");
		
		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			logHeader = insertLogHeader(changeId);
			dbConn = DBConnector.getDBConnection();
			ICharacteristicValue oldCharacteristicValue = ClassificationDbAdapter.getCharacteristicValueById(dbConn,
					characteristicValue.getCharacteristicId(), characteristicValue.getCharacteristicValueId());
			
			if (oldCharacteristicValue == null) {
				throw new EngineException("Characteristic value with characteristic ID '"
						+ characteristicValue.getCharacteristicId() + "' and characteristic value ID '"
						+ characteristicValue.getCharacteristicValueId() + "' does not exist!");
			}
			
			// The uniqueness lookup is scoped to the value's own characteristic and runs only when
			// the caption changes.
			if (!oldCharacteristicValue.getCaption().equals(characteristicValue.getCaption())) {
				ICharacteristicValue characteristicValueWithSameCaption = ClassificationDbAdapter.getCharacteristicValueByCaption(dbConn,
						characteristicValue.getCharacteristicId(), characteristicValue.getCaption());
				
				if (characteristicValueWithSameCaption != null) {
					throw new EngineException("CharacteristicValue with caption '" + characteristicValue.getCaption()
							+ "' is already present for characteristic with ID '" + characteristicValue.getCharacteristicId()
							+ "'. The value caption has to be unique within the same characteristic!");
				}
			}

			ClassificationDbAdapter.updateCharacteristicValue(dbConn, characteristicValue);
			insertLogDetail(logHeader, characteristicValue.getCaption(), ISituation.SituationName.MODIFY);
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Deletes the value and its characterizations in one transaction and is the one write shown
	 * that also changes the cache.
	 */
	@Override
	public void removeCharacteristicValue(int characteristicId, int characteristicValueId, String changeId) throws EngineException {
		String subloc = "removeCharacteristicValue(int, int)";

		AuthorizationValidationFacade.validateAuthorization(
				IAuthorizationRequestType.DependentRequestType.CONFIGURE_CHARACS_POOLS,
				"empty");
		
		Connection dbConn = null;
		IMutableLogHeader logHeader = null;

		try {
			logHeader = insertLogHeader(changeId);
			dbConn = DBConnector.getDBConnection();
			dbConn.setAutoCommit(false);
			ClassificationDbAdapter.removeCharacterizationsByCharacteristicValue(dbConn, characteristicId, characteristicValueId);
			ClassificationDbAdapter.removeCharacteristicValue(dbConn, characteristicId, characteristicValueId);
			
			// Only characIdValues is changed. The value and object indexes keep their entries
			// until the next reload; the by-characteristic lookups start from characIdValues and
			// so stop reaching them, while per-object lookups still return them.
			synchronized (this) {
				Map<Integer, ICharacteristicValue> map = characIdValues.get(characteristicId);
			
				if (map != null) {
					map.remove(characteristicValueId);
				}
			}

			// The detail names the characteristic id, not the value id.
			insertLogDetail(logHeader, String.valueOf(characteristicId), ISituation.SituationName.DELETE);
			// The cache entry above is removed before this commit, so after a failed commit and
			// rollback the value is gone from the cache until getCharacteristicValueById fetches
			// it again or a reload runs.
			dbConn.commit();
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);

			if (dbConn != null) {
				try {
					dbConn.rollback();
				} catch (SQLException sqle) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to rollback", null, sqle);
				}
			}

			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Collects through the value index. Example: characteristic 4 with cached values 1 and 2,
	 * where value 1 has three characterizations and value 2 none, gives a new list of three
	 * entries.
	 */
	@Override
	public synchronized Collection<ICharacterization> getCharacterizationsByCharacteristic(int characteristicId) throws EngineException {
		Map<Integer, ICharacteristicValue> values = characIdValues.get(characteristicId);
		
		if (values != null) {
			Collection<ICharacterization> characterizations = new ArrayList<ICharacterization>();
			Collection<ICharacterization> valCharacterizations;

			for (ICharacteristicValue characteristicValue : values.values()) {
				if (characteristicValue == null) {
					continue;
				}
				valCharacterizations = valueCharacterizations.get(characteristicValue);

				if (valCharacterizations != null) {
					characterizations.addAll(valCharacterizations);
				}
			}
			return characterizations;
		}

		return new ArrayList<ICharacterization>(0);
	}

	/**
	 * Same walk as getCharacterizationsByCharacteristic but only sums set sizes, so no list is
	 * built; an unknown characteristic counts 0.
	 */
	@Override
	public synchronized int getNumberOfCharacterizationsByCharacteristic(int characteristicId) throws EngineException {
		Map<Integer, ICharacteristicValue> values = characIdValues.get(characteristicId);
		
		if (values != null) {
			int total = 0;
			Collection<ICharacterization> valCharacterizations;

			for (ICharacteristicValue characteristicValue : values.values()) {
				if (characteristicValue == null) {
					continue;
				}
				valCharacterizations = valueCharacterizations.get(characteristicValue);

				if (valCharacterizations != null) {
					total += valCharacterizations.size();
				}
			}
			return total;
		}

		return 0;
	}

	/**
	 * Direct lookup of one value, then a copy of its characterization set; a missing
	 * characteristic, value or set gives an empty list.
	 */
	@Override
	public synchronized Collection<ICharacterization> getCharacterizationsByCharacteristicValue(int characteristicId, int characteristicValueId)
																	throws EngineException {
		Map<Integer, ICharacteristicValue> values = characIdValues.get(characteristicId);
		
		if (values != null) {
			ICharacteristicValue characteristicValue = values.get(characteristicValueId);
			
			if (characteristicValue != null) {
				Collection<ICharacterization> characterizations;
				characterizations = valueCharacterizations.get(characteristicValue);

				if (characterizations != null) {
					return new ArrayList<ICharacterization>(characterizations);
				}
			}
		}

		return new ArrayList<ICharacterization>(0);
	}

	/**
	 * Walks every value of the characteristic and counts those whose own id equals the argument;
	 * since the inner map is keyed by value id, normally one value matches.
	 */
	@Override
	public synchronized int getNumberOfCharacterizationsByCharacteristicValue(int characteristicId, int characteristicValueId) throws EngineException {
		Map<Integer, ICharacteristicValue> values = characIdValues.get(characteristicId);
		
		if (values != null) {
			int total = 0;
			Collection<ICharacterization> valCharacterizations;

			for (ICharacteristicValue characteristicValue : values.values()) {
				if (characteristicValue == null || characteristicValue.getCharacteristicValueId() != characteristicValueId) {
					continue;
				}
				valCharacterizations = valueCharacterizations.get(characteristicValue);

				if (valCharacterizations != null) {
					total += valCharacterizations.size();
				}
			}
			return total;
		}

		return 0;
	}

	/**
	 * Flattens all characteristics of one object into a new list. A null or blank object id is
	 * rejected; an unknown type or id yields an empty list.
	 */
	@Override
	public synchronized Collection<ICharacterization> getCharacterizationsByObject(short objectType, String objectId) throws EngineException {
		if (objectId == null || objectId.trim().length() == 0) {
			throw new IllegalArgumentException("Argument objectId is null or empty!");
		}
		
		Map<String, Map<Integer, Collection<ICharacterization>>> values = objTypeIdCharactIdCharacterizations.get(objectType);
		
		if (values != null) {
			Map<Integer, Collection<ICharacterization>> allCharacterizations = values.get(objectId);
			if (allCharacterizations != null) {
				Collection<ICharacterization> all = new ArrayList<ICharacterization>();

				Collection<ICharacterization> characterizations;
				for (Iterator<Collection<ICharacterization>> iter = allCharacterizations.values().iterator(); iter.hasNext();) {
					characterizations = iter.next();
					if (characterizations == null) {
						continue;
					}

					all.addAll(characterizations);
				}

				return all;
			}
		}

		return new ArrayList<ICharacterization>(0);
	}

	/**
	 * Returns a copy of the set at object type, object id and characteristic id, or an empty list
	 * when any level is missing.
	 */
	@Override
	public synchronized Collection<ICharacterization> getCharacterizationsByObjectAndCharacteristic(short objectType, String objectId, int characteristicId)
			throws EngineException {
		if (objectId == null || objectId.trim().length() == 0) {
			throw new IllegalArgumentException("Argument objectId is null or empty!");
		}

		Map<String, Map<Integer, Collection<ICharacterization>>> values =
				objTypeIdCharactIdCharacterizations.get(objectType);
		
		if (values != null) {
			Map<Integer, Collection<ICharacterization>> allCharacterizations =
					values.get(objectId);
			
			if (allCharacterizations != null) {
				Collection<ICharacterization> all = allCharacterizations.get(characteristicId);
				if (all != null) {
					return new ArrayList<ICharacterization>(all);
				}
			}
		}

		return new ArrayList<ICharacterization>(0);
	}

	/**
	 * Keeps the object ids that carry at least one of the given values, in the order of objectIds.
	 * The distinct characteristic ids of the values are collected first, and each object is then
	 * checked one characteristic at a time. Example: values {(2,5), (3,1)} give ids [2, 3]; object
	 * "A" holding (2,5) is added during the check for 2 and id 3 is not looked at.
	 */
	@Override
	public Collection<String> filterObjectsByAnyCharacteristicValues(short objectType, Collection<String> objectIds,
			Set<ICharacteristicValue> characteristicValues) throws EngineException {
		Collection<String> result = new LinkedList<String>();
		if (objectIds == null) {
			throw new IllegalArgumentException("Argument objectIds is null or empty!");
		}
		if (characteristicValues == null || characteristicValues.size() == 0) {
			throw new IllegalArgumentException("Argument characteristicValues is null or empty!");
		}
		
		List<Integer> chrIds = new ArrayList<Integer>();

		for (ICharacteristicValue chv : characteristicValues) {
			int chId = chv.getCharacteristicId();
			
			if (!chrIds.contains(chId)) {
				chrIds.add(chId);
			}
		}

		// Each lookup below takes the lock on its own, so a reload between two objects can make
		// later objects be checked against the new cache.
		for (Iterator<String> iter = objectIds.iterator(); iter.hasNext();) {
			String objectId = iter.next();
			// CHECK, if this object has any of the characteristicValues
			boolean found = false;

			// The found flag ends both loops after the first match, so each object id is added at
			// most once per occurrence in objectIds.
			for (int i = 0; found == false && i < chrIds.size(); i++) {
				Collection<ICharacterization> czs = getCharacterizationsByObjectAndCharacteristic(objectType, objectId,
						chrIds.get(i).intValue()); // Lookup not regarding Charac values
			
				for (Iterator<ICharacterization> it = czs.iterator(); found == false && it.hasNext();) {
					// Matching relies on equality between the caller's values and the cached value
					// objects.
					if (characteristicValues.contains(it.next().getCharacteristicValue())) {
						result.add(objectId);
						found = true;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Combines both sources: the database supplies the entity ids that have this characteristic,
	 * and the cache supplies their characterizations. An id known to the database but not to the
	 * cache contributes nothing. The lock is held only while reading the outer map for the type.
	 */
	@Override
	public Collection<ICharacterization> getCharacterizationsByObjectTypeAndCharacteristic(short objectType, int characteristicId)
			throws EngineException {
		String subloc = "getCharacterizationsByObjectTypeAndCharacteristic(short, int)";
		Connection dbConn = null;

		try {
			dbConn = DBConnector.getDBConnection();
			Collection<String> entityIds = ClassificationDbAdapter.getEntityIdsByObjectTypeAndCharacteristic(dbConn,
					objectType, characteristicId);
			Map<String, Map<Integer, Collection<ICharacterization>>> entityIdsCharacteristicIdsMap;
			synchronized (this) {
				entityIdsCharacteristicIdsMap = objTypeIdCharactIdCharacterizations.get(objectType);
			}
			
			if (entityIdsCharacteristicIdsMap != null && entityIds != null) {
				Collection<ICharacterization> allCharacterizations =
						new ArrayList<ICharacterization>();
				Collection<ICharacterization> characterizations;
				Map<Integer, Collection<ICharacterization>> characteristicsCharaterizationMap;
				
				for (String entityId : entityIds) {
					if (entityId == null) {
						continue;
					}

					characteristicsCharaterizationMap = entityIdsCharacteristicIdsMap.get(entityId);
					
					if (characteristicsCharaterizationMap != null) {
						characterizations = characteristicsCharaterizationMap.get(characteristicId);
						if (characterizations != null) {
							allCharacterizations.addAll(characterizations);
						}
					}
				}
				
				return allCharacterizations;
			}

			return new ArrayList<ICharacterization>(1);
		} catch (Exception e) {
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection", null, e);
				}
			}
		}
	}

	/**
	 * Filters the value's characterizations down to those whose object type equals the argument
	 * exactly, unlike the bit test in checkCharacterizationToBeAdded.
	 */
	@Override
	public Collection<ICharacterization> getCharacterizationsByObjectTypeAndCharacteristicValue(
			short objectType, int characteristicId, int characteristicValueId) throws EngineException {
		Collection<ICharacterization> valueCharacterisations =
			getCharacterizationsByCharacteristicValue(characteristicId, characteristicValueId);
		if (valueCharacterisations != null)
		{
			Collection<ICharacterization> entityTypeCharacterisations =
					new ArrayList<ICharacterization>(valueCharacterisations.size());
			for (ICharacterization characterization : valueCharacterisations) {
				if (characterization == null) {
					continue;
				}

				if (characterization.getObjectType() == objectType) {
					entityTypeCharacterisations.add(characterization);
				}
			}
	
			return entityTypeCharacterisations;
		}

		return new ArrayList<ICharacterization>(1);
	}

	/**
	 * Maps the object's characterizations for one characteristic to their values, in the set's
	 * iteration order; duplicates are possible if several characterizations share a value.
	 */
	@Override
	public synchronized Collection<ICharacteristicValue> getCharacteristicValuesByCharacIdAndObjectId(int characteristicId, short objectType,
			String objectId) throws EngineException {
		if (objectId == null || objectId.trim().length() == 0) {
			throw new IllegalArgumentException("Argument objectId is null or empty!");
		}

		Map<String, Map<Integer, Collection<ICharacterization>>> allObjsOfType =
				objTypeIdCharactIdCharacterizations.get(objectType);
		
		if (allObjsOfType != null) {
			Map<Integer, Collection<ICharacterization>> objCharacterisations =
					allObjsOfType.get(objectId);
			
			if (objCharacterisations != null) {
				Collection<ICharacterization> characterizations;
				characterizations = objCharacterisations.get(characteristicId);
				if (characterizations != null) {
					Collection<ICharacteristicValue> values =
							new ArrayList<ICharacteristicValue>(characterizations.size());
					
					for (ICharacterization characterization : characterizations) {
						if (characterization == null) {
							continue;
						}
						values.add(characterization.getCharacteristicValue());
					}
					return values;
				}
			}
		}

		return new ArrayList<ICharacteristicValue>(1);
	}

	/**
	 * Scans the object's characterizations for the characteristic and returns the first value with
	 * the given id, or null when there is none.
	 */
	@Override
	public synchronized ICharacteristicValue getCharacteristicValueByCharacIdValueIdAndObjectId(int characteristicId, int characteristicValueId,
				short objectType, String objectId) throws EngineException {
		if (objectId == null || objectId.trim().length() == 0) {
			throw new IllegalArgumentException("Argument objectId is null or empty!");
		}
		
		Map<String, Map<Integer, Collection<ICharacterization>>> allObjsOfType =
				objTypeIdCharactIdCharacterizations.get(objectType);
		
		if (allObjsOfType != null) {
			Map<Integer, Collection<ICharacterization>> objCharacterisations =
					allObjsOfType.get(objectId);
			
			if (objCharacterisations != null) {
				Collection<ICharacterization> characterizations;
				characterizations = objCharacterisations.get(characteristicId);
				if (characterizations != null) {
					for (ICharacterization characterization : characterizations) {
						if (characterization == null) {
							continue;
						}
						if (characterization.getCharacteristicValue().getCharacteristicValueId()
								== characteristicValueId) {
							return characterization.getCharacteristicValue();
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Validates against the database (characteristic, value, and how many characterizations the
	 * object already has for that characteristic) and then inserts. Runs in default commit mode,
	 * and the cache is not updated.
	 */
	@Override
	public void addCharacterization(ICharacterization characterization, String changeId) throws EngineException {
		String subloc = "addCharacterization(ICharacterization)";
		
		if (characterization == null) {
			throw new IllegalArgumentException("Argument characterization is null!");
		}

		Connection dbConn = null;
		IMutableLogHeader logHeader = null;

		try {
			logHeader = insertLogHeader(changeId);
			dbConn = DBConnector.getDBConnection();

			ICharacteristic characteristic = ClassificationDbAdapter.getCharacteristicById(dbConn,
					characterization.getCharacteristicValue().getCharacteristicId());
			ICharacteristicValue characteristicValue = ClassificationDbAdapter.getCharacteristicValueById(dbConn, 
					characterization.getCharacteristicValue().getCharacteristicId(), 
					characterization.getCharacteristicValue().getCharacteristicValueId());
			
			// The count is per object and characteristic regardless of value;
			// checkCharacterizationToBeAdded uses it for the cardinality rule.
			int numberOfExistingCharacs = ClassificationDbAdapter.getNumberOfCharacterizationsByObjectAndCharacteristic(
						dbConn, characterization.getObjectType(), characterization.getObjectId(),
						characterization.getCharacteristicValue().getCharacteristicId());
			
			checkCharacterizationToBeAdded(characterization, characteristic, characteristicValue,
					numberOfExistingCharacs);
			
			ClassificationDbAdapter.addCharacterization(dbConn, characterization);
			insertLogDetail(logHeader, characterization.getObjectId(), ISituation.SituationName.INSERT);
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Validates the whole batch before writing anything, then inserts it in one call and one
	 * commit. Characteristic and value lookups are memoized per batch to save queries when many
	 * entries share them.
	 */
	@Override
	public void addCharacterizations(Collection<ICharacterization> characterizationCol, String changeId) throws EngineException {
		String subloc = "addCharacterizations(Collection<ICharacterization>)";
		
		if (characterizationCol == null) {
			throw new IllegalArgumentException("Argument characterizationCol is null!");
		}
		
		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			dbConn = DBConnector.getDBConnection();
			dbConn.setAutoCommit(false);

			Map<Integer, ICharacteristic> characteristicMap = new HashMap<Integer, ICharacteristic>();
			Map<String, ICharacteristicValue> characteristicValueMap = new HashMap<String, ICharacteristicValue>();
			Set<String> objectIdCharacteristicsSet = new HashSet<String>();
			Map<String, Integer> batchCharacterizationCounts = new HashMap<String, Integer>();
			
			for (ICharacterization characterization : characterizationCol) {
				// Duplicate key for one exact assignment. Example: characteristic 7, value 3, type
				// 2 and object "x" give "7-3-2-x"; a second entry with the same key fails the
				// whole batch.
				String objectIdCharacteristicUnique =
						characterization.getCharacteristicValue().getCharacteristicId() + "-"
						+ characterization.getCharacteristicValue().getCharacteristicValueId() + "-"
						+ characterization.getObjectType() + "-" + characterization.getObjectId();
				
				if (objectIdCharacteristicsSet.contains(objectIdCharacteristicUnique)) {
					throw new EngineException("Parameter characterizations must not contain more than characterization with"
							+ " the same characteristic ID '" + characterization.getCharacteristicValue().getCharacteristicId()
							+ "' characteristic value ID '" + characterization.getCharacteristicValue().getCharacteristicValueId()
							+ "' object type '" + characterization.getObjectType()
							+ "' and object id '" + characterization.getObjectId() + "'!");
				}
				
				objectIdCharacteristicsSet.add(objectIdCharacteristicUnique);
				
				ICharacteristic characteristic;
				int characteristicId = characterization.getCharacteristicValue().getCharacteristicId();
				characteristic = characteristicMap.get(characteristicId);
				
				if (characteristic == null) {
					characteristic = ClassificationDbAdapter.getCharacteristicById(dbConn, 
							characterization.getCharacteristicValue().getCharacteristicId());
					characteristicMap.put(characteristicId, characteristic);
				}
				
				int characteristicValueId = characterization.getCharacteristicValue().getCharacteristicValueId();
				String characteristicValueIdUnique = characteristicId + "-" + characteristicValueId;
										
				ICharacteristicValue characteristicValue = characteristicValueMap.get(characteristicValueIdUnique);
				// lookup Charac value from charValue map with key characteristicId + characteristicValueId
				if (characteristicValue == null) {
					characteristicValue = ClassificationDbAdapter.getCharacteristicValueById(dbConn,
							characterization.getCharacteristicValue().getCharacteristicId(),
							characterization.getCharacteristicValue().getCharacteristicValueId());
					characteristicValueMap.put(characteristicValueIdUnique, characteristicValue);
				}
				
				// The count combines stored rows with earlier entries of this same batch for the
				// same object and characteristic.
				int numberOfExistingCharacs = ClassificationDbAdapter.getNumberOfCharacterizationsByObjectAndCharacteristic(
						dbConn, characterization.getObjectType(), characterization.getObjectId(),
						characterization.getCharacteristicValue().getCharacteristicId());
				String objectCharacteristicKey = characteristicId + "-" + characterization.getObjectType() + "-"
						+ characterization.getObjectId();
				// Example: a characteristic with cardinality ONE, an object with nothing stored,
				// and a batch assigning values 3 and 4 to it. The first entry sees 0 and passes;
				// the second sees 0 + 1 = 1 and is rejected.
				Integer batchCount = batchCharacterizationCounts.get(objectCharacteristicKey);
				if (batchCount != null) {
					numberOfExistingCharacs += batchCount.intValue();
				}

				checkCharacterizationToBeAdded(characterization, characteristic, characteristicValue,
						numberOfExistingCharacs);
				// The batch count grows only after the entry passed validation, so it counts
				// entries accepted so far.
				batchCharacterizationCounts.put(objectCharacteristicKey,
						Integer.valueOf(batchCount == null ? 1 : batchCount.intValue() + 1));
			}
			
			// The header is created only after validation, so a rejected batch leaves no log entry
			// at all.
			logHeader = insertLogHeader(changeId);
			ClassificationDbAdapter.addCharacterizations(dbConn, characterizationCol, logHeader);
			dbConn.commit();
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);

			if (dbConn != null) {
				try {
					dbConn.rollback();
				} catch (SQLException sqle) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to rollback", null, sqle);
				}
			}

			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Renames the entity id on the stored characterizations of one characteristic; the MODIFY
	 * detail names the characteristic id. Runs in default commit mode, and the cache keeps the old
	 * id until a reload.
	 */
	@Override
	public void updateCharacterizationByEntityId(int characteristicId, String oldEntityId, String newEntityId, String changeId)
																									throws EngineException {
		String subloc = "updateCharacterization(int, String, String, String)";
		
		if (oldEntityId == null || oldEntityId.trim().length() == 0) {
			throw new IllegalArgumentException("Argument oldEntityId is null or empty!");
		}

		if (newEntityId == null || newEntityId.trim().length() == 0) {
			throw new IllegalArgumentException("Argument newEntityId is null or empty!");
		}

		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			logHeader = insertLogHeader(changeId);
			dbConn = DBConnector.getDBConnection();
			ClassificationDbAdapter.updateCharacterizationsByEntityId(dbConn, characteristicId, oldEntityId, newEntityId);
			insertLogDetail(logHeader, String.valueOf(characteristicId), ISituation.SituationName.MODIFY);
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Deletes one exact assignment in default commit mode; the detail names the characteristic id,
	 * not the object.
	 */
	@Override
	public void removeCharacterization(int characteristicId, int characteristicValueId, short objectType,
								String objectId, String changeId) throws EngineException {
		String subloc = "removeCharacterization(int, int, short, String)";
		
		if (objectId == null || objectId.trim().length() == 0) {
			throw new IllegalArgumentException("Argument objectId is null or empty!");
		}

		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			logHeader = insertLogHeader(changeId);
			dbConn = DBConnector.getDBConnection();
			ClassificationDbAdapter.removeCharacterization(dbConn, characteristicId, characteristicValueId, objectType, objectId);
			insertLogDetail(logHeader, String.valueOf(characteristicId), ISituation.SituationName.DELETE);
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Deletes all characterizations of each entity, one adapter call per entity in default commit
	 * mode. A failure part way leaves earlier entities already deleted, with the header marked
	 * FAILED.
	 */
	@Override
	public void removeCharacterizationsByEntitys(Collection<EntityIdentifier> entities, String changeId) throws EngineException {
		String subloc = "removeCharacterizations(int, Collection<EntityIdentifier>)";
		
		if (entities == null) {
			throw new IllegalArgumentException("Argument entities is null!");
		}

		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			logHeader = insertLogHeader(changeId);
			dbConn = DBConnector.getDBConnection();
			
			for (EntityIdentifier entity : entities) {
				if (entity == null) {
					continue;
				}
				ClassificationDbAdapter.removeCharacterizationsByEntityTypeId(dbConn,
						entity.getObjectType(), entity.getObjectId());
				insertLogDetail(logHeader, entity.getObjectId(), ISituation.SituationName.DELETE);
			}
			
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * The adapter receives the header and writes the per-object details itself; runs in default
	 * commit mode.
	 */
	@Override
	public void removeCharacterizations(int characteristicId, Collection<EntityIdentifier> objects, String changeId) throws EngineException {
		String subloc = "removeCharacterizations(int, Collection<EntityIdentifier>)";
		
		if (objects == null) {
			throw new IllegalArgumentException("Argument objects is null!");
		}

		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			logHeader = insertLogHeader(changeId);
			dbConn = DBConnector.getDBConnection();
			ClassificationDbAdapter.removeCharacterizations(dbConn, characteristicId, objects, logHeader);
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);
			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}
	
	/**
	 * Transactional batch delete; the adapter writes details into the given header, and a failure
	 * rolls back every row of the batch.
	 */
	@Override
	public void removeCharacterizations(Collection<ICharacterization> characterizationCol, String changeId) throws EngineException {
		String subloc = "removeCharacterizations(Collection<ICharacterization>)";
		
		if (characterizationCol == null) {
			throw new IllegalArgumentException("Argument characterizationCol is null!");
		}

		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			logHeader = insertLogHeader(changeId);
			dbConn = DBConnector.getDBConnection();
			dbConn.setAutoCommit(false);
			ClassificationDbAdapter.removeCharacterizations(dbConn, characterizationCol, logHeader);
			dbConn.commit();
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);

			if (dbConn != null) {
				try {
					dbConn.rollback();
				} catch (SQLException sqle) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to rollback", null, sqle);
				}
			}

			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Replaces whatever values the object has for this characteristic with the given one.
	 * Validation runs first, then the delete and the insert in one transaction. The count passed
	 * is 0 because all existing assignments are deleted first, so the cardinality rule cannot
	 * reject the move.
	 */
	@Override
	public void moveCharacterization(ICharacterization characterization, String changeId) throws EngineException {
		String subloc = "moveCharacterization(ICharacterization)";
		
		if (characterization == null) {
			throw new IllegalArgumentException("Argument characterization is null!");
		}

		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			logHeader = insertLogHeader(changeId);
			dbConn = DBConnector.getDBConnection();
			dbConn.setAutoCommit(false);
			ICharacteristic characteristic = ClassificationDbAdapter.getCharacteristicById(dbConn,
					characterization.getCharacteristicValue().getCharacteristicId());
			ICharacteristicValue characteristicValue = ClassificationDbAdapter.getCharacteristicValueById(dbConn, 
					characterization.getCharacteristicValue().getCharacteristicId(), 
					characterization.getCharacteristicValue().getCharacteristicValueId());
			
			checkCharacterizationToBeAdded(characterization, characteristic, characteristicValue, 0);
			ClassificationDbAdapter.removeCharacterizationsByEntityTypeIdCharacteristicId(dbConn,
					characterization.getObjectType(), characterization.getObjectId(),
						characterization.getCharacteristicValue().getCharacteristicId());
			insertLogDetail(logHeader, characterization.getObjectId(), ISituation.SituationName.DELETE);
			ClassificationDbAdapter.addCharacterization(dbConn, characterization);
			insertLogDetail(logHeader, characterization.getObjectId(), ISituation.SituationName.INSERT);
			dbConn.commit();
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);

			if (dbConn != null) {
				try {
					dbConn.rollback();
				} catch (SQLException sqle) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to rollback", null, sqle);
				}
			}

			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}

	/**
	 * Batch form of moveCharacterization: per entry it validates, deletes the object's existing
	 * assignments for that characteristic and logs a DELETE detail; afterwards all entries are
	 * inserted together and committed once.
	 */
	@Override
	public void moveCharacterizations(Collection<ICharacterization> characterizations, String changeId) throws EngineException {
		String subloc = "moveCharacterizations(Collection<ICharacterization>)";
		
		if (characterizations == null) {
			throw new IllegalArgumentException("Argument characterizations is null!");
		}

		Connection dbConn = null;
		IMutableLogHeader logHeader = null;
		
		try {
			dbConn = DBConnector.getDBConnection();
			dbConn.setAutoCommit(false);
			// The header is inserted before validation, so a rejected entry leaves a header marked
			// FAILED.
			logHeader = insertLogHeader(changeId);
			
			Map<Integer, ICharacteristic> characteristicMap = new HashMap<Integer, ICharacteristic>();
			Map<String, ICharacteristicValue> characteristicValueMap = new HashMap<String, ICharacteristicValue>();
			Set<String> objectIdCharacteristicsSet = new HashSet<String>();
			
			for (ICharacterization characterization : characterizations) {
				// The key leaves out the value id, so a batch holds at most one entry per object
				// and characteristic; that is why validating with a count of 0 is enough here.
				String objectIdCharacteristicUnique =
						characterization.getCharacteristicValue().getCharacteristicId() + "-" + characterization.getObjectType() + "-"
						+ characterization.getObjectId();
				
				if (objectIdCharacteristicsSet.contains(objectIdCharacteristicUnique)) {
					throw new EngineException("Parameter characterizations must not contain more than characterization with"
							+ " the same characteristic ID '" + characterization.getCharacteristicValue().getCharacteristicId()
							+ "' object type '" + characterization.getObjectType()
							+ "' and object id '" + characterization.getObjectId() + "'!");
				}
				
				objectIdCharacteristicsSet.add(objectIdCharacteristicUnique);
				
				ICharacteristic characteristic;
				int characteristicId = characterization.getCharacteristicValue().getCharacteristicId();
				characteristic = characteristicMap.get(characteristicId);
				
				if (characteristic == null) {
					characteristic = ClassificationDbAdapter.getCharacteristicById(dbConn, characteristicId);
					characteristicMap.put(characteristicId, characteristic);
				}
				
				int characteristicValueId = characterization.getCharacteristicValue().getCharacteristicValueId();
				String characteristicValueIdUnique = characteristicId + "-" + characteristicValueId;
										
				ICharacteristicValue characteristicValue = characteristicValueMap.get(characteristicValueIdUnique);
				// lookup Charac value from charValue map with key characteristicId + characteristicValueId
				if (characteristicValue == null) {
					characteristicValue = ClassificationDbAdapter.getCharacteristicValueById(dbConn,
							characteristicId, characteristicValueId);
					characteristicValueMap.put(characteristicValueIdUnique, characteristicValue);
				}

				checkCharacterizationToBeAdded(characterization, characteristic, characteristicValue, 0);
				ClassificationDbAdapter.removeCharacterizationsByEntityTypeIdCharacteristicId(dbConn,
						characterization.getObjectType(), characterization.getObjectId(), characteristicId);
				insertLogDetail(logHeader, characterization.getObjectId(), ISituation.SituationName.DELETE);
			}
			
			ClassificationDbAdapter.addCharacterizations(dbConn, characterizations, logHeader);
			dbConn.commit();
			updateLogHeader(logHeader, ILogHeader.Status.SUCCESSFUL);
		} catch (Exception e) {
			updateLogHeader(logHeader, ILogHeader.Status.FAILED);

			if (dbConn != null) {
				try {
					dbConn.rollback();
				} catch (SQLException sqle) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to rollback", null, sqle);
				}
			}

			throw new EngineException("Exception occured: " + e.getMessage(), e);
		} finally {
			if (dbConn != null) {
				try {
					dbConn.close();
				} catch (SQLException e) {
					j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, "Error occured when trying to close db connection",
											null, e);
				}
			}
		}
	}
	
	/**
	 * Throws on the first failed rule, checked in order: the characteristic exists, the value
	 * exists, cardinality, entity type. Callers pass what they read from the database together
	 * with the number of characterizations the object already has for the characteristic.
	 */
	private void checkCharacterizationToBeAdded(ICharacterization characterization,
			ICharacteristic characteristic,
			ICharacteristicValue characteristicValue,
			int numberOfAlreadyExistingCharacterizations) throws EngineException {
		if (characteristic == null) {
			throw new EngineException("Characteristic with characteristic ID '"
					+ characterization.getCharacteristicValue().getCharacteristicId()
					+ "' does not exist!");
		}
		
		if (characteristicValue == null) {
			throw new EngineException("CharacteristicValue with characteristic ID '"
					+ characterization.getCharacteristicValue().getCharacteristicId()
					+ "' and characteristic value ID '"
					+ characterization.getCharacteristicValue().getCharacteristicValueId()
					+ "' does not exist!");
		}
		
		// A count of 1 or more blocks adding to a characteristic whose cardinality is ONE or
		// ZERO_TO_ONE; every other cardinality accepts any count.
		if (numberOfAlreadyExistingCharacterizations >= 1
				&& (characteristic.getEntityCardinality() == ICharacteristic.CARDINALITY_ONE || characteristic.getEntityCardinality() == ICharacteristic.CARDINALITY_ZERO_TO_ONE)) {
			throw new EngineException("Characteristic with ID '"
					+ characterization.getCharacteristicValue().getCharacteristicId()
					+ "' only allows a cardinality of '1' or '0..1'. There are already '"
					+ numberOfAlreadyExistingCharacterizations
					+ "' characterizations for the entity with type '"
					+ characterization.getObjectType()
					+ "' and ID '" + characterization.getObjectId()
					+ "' for this characteristic! Cannot add another one!");
		}
		
		// Every bit of the object type must be set in the characteristic's entity types. Example:
		// entity types 6 accept type 2 (6 & 2 = 2) but reject type 1 (6 & 1 = 0) and type 3 (6 & 3
		// = 2).
		if ((characteristic.getEntityTypes() & characterization.getObjectType()) != characterization.getObjectType()) {
			throw new EngineException("Characteristic with ID '"
					+ characteristic.getCharacteristicId()
					+ "' does not allow the characterization of entities with type '"
					+ characterization.getObjectType() + "'");
		}
	}

	/**
	 * Delegates to the base class overload with false as the second argument.
	 */
	@Override
	public void propagateUpdate(boolean doSyncRefresh) throws EngineException {
		propagateUpdate(doSyncRefresh, false);
	}

	/**
	 * The message content is not read; any such message causes a full reload from the database.
	 */
	@Override
	protected void reloadRegistry(IMapMessage mapMessage) throws EngineException {
		reloadClassificationRegistry();
	}
	
	/**
	 * Inserts a header and one detail for it in that order, since the detail needs the header key.
	 */
	private IMutableLogHeader insertLogHeaderAndDetail(String changeId, String objectIdentifier,
			ISituation.SituationName situation) throws EngineException {
		IMutableLogHeader logHeader = insertLogHeader(changeId);
		insertLogDetail(logHeader, objectIdentifier, situation);
		
		return logHeader;
	}
	
	/**
	 * Accepts null so every catch block can call it whether or not a header was created. The
	 * status is set on the object before it is persisted, and a logger failure is rethrown as
	 * EngineException.
	 */
	private void updateLogHeader(IMutableLogHeader logHeader, ILogHeader.Status status) throws EngineException {
		if (logHeader != null) {
			IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
			logHeader.setStatus(status);

			try {
				logger.updateLogHeader(logHeader);
			} catch (AceLogException e) {
				throw new EngineException(e);
			}
		}
	}
	
	/**
	 * Reserves the next header key, then creates and stores a header with equal start and end
	 * timestamps, the current user, the CHANGELOG action, the classifications component and status
	 * INITIAL; the result is returned to receive details and a final status.
	 */
	private IMutableLogHeader insertLogHeader(String changeId) throws EngineException {
		IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
		try {
			int headerKey = logger.getNextHeaderKey();
			
			long ts = System.currentTimeMillis();
			String user = AuthorizationUtility.getCurrentUsername();
			IMutableLogHeader logHeader = logger.getAceLogFactory().createMutableLogHeader(headerKey, ts, ts, user,
				ILogHeader.Action.CHANGELOG, IComponentIdentification.ComponentType.CLASSIFICATIONS.toString(), "Characteristics",
					ILogHeader.Status.INITIAL, "0", "N/A", changeId);
			logger.insertLogHeader(logHeader);
			
			return logHeader;
		} catch (AceLogException e) {
			throw new EngineException(e);
		}
	}
	
	/**
	 * Links the detail to its header through the header key and copies the header's change id, so
	 * all details of one operation share both.
	 */
	private void insertLogDetail(ILogHeader logHeader, String objectIdentifier, ISituation.SituationName situation) throws EngineException {
		IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
		long ts = System.currentTimeMillis();
		
		try {
			IMutableChangeLogDetail logDetail = logger.getAceLogFactory().createMutableChangeLogDetail(logHeader.getHeaderKey(),
				ts, situation.toString(), IComponentIdentification.ComponentType.CLASSIFICATIONS.toString(), objectIdentifier, logHeader.getChangeId());
			
			logger.insertChangeLogDetail(logDetail);
		} catch (AceLogException e) {
			throw new EngineException(e);
		}
	}
}
