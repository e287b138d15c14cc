/*
 * Reads and writes custom entity relation types and relations through EntityRelationDbAdapter, and
 * records every change in the ACE change log. One shared registry instance is built lazily, and
 * its loggers and adapter are fixed at that point. Most public methods wrap a single adapter call
 * in an anonymous AbstractOperationExecutor, which opens a connection, runs the call, optionally
 * writes one change-log entry, closes the connection and turns any failure into
 * EngineBaseException. Bulk updates go through updateCustomRelations, which diffs the current and
 * wanted relations and applies deletes and inserts in one transaction. Type lookups filter the
 * stored custom types by entity type and can merge in predefined types.
 */
package com.sap.tc.vcm.engine.base.relation;

import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.logging.ace.AceLogManager;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.base.eventing.api.IComponentIdentification;
import com.sap.tc.vcm.base.eventing.api.ISituation;
import com.sap.tc.vcm.engine.base.model.IEntityId;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntityRelationRegistry {
    
    /**
     * Selects which end of a relation must match a given entity. BOTH accepts a match on either
     * the source or the target end.
     */
    public enum RelationDirection {
        BOTH, SOURCE, TARGET;
        public boolean includesSource() {
            return this == BOTH || this == SOURCE;
        }
        
        public boolean includesTarget() {
            return this == BOTH || this == TARGET;
        }
    }

    /**
     * Shared registry, guarded by the class lock of the two synchronized getters. Whichever getter
     * runs first decides the loggers and adapter that every later caller uses.
     */
    private static EntityRelationRegistry INSTANCE = null;
    private final IJ2eeLog j2eeLog;
    private final IAceLogger lvmLog;
    private final EntityRelationDbAdapter dbAdapter;

    private EntityRelationRegistry(IJ2eeLog j2eeLog, IAceLogger lvmLog, EntityRelationDbAdapter dbAdapter) {
        this.j2eeLog = j2eeLog;
        this.lvmLog = lvmLog;
        this.dbAdapter = dbAdapter;
    }

    /**
     * Lazily builds the instance with the default log category, a location for this class, the ACE
     * logger and a fresh adapter. Later calls return that same object.
     */
    public static synchronized EntityRelationRegistry getInstance() {
        if (INSTANCE == null) {
            Category category = IJ2eeLog.CATEGORY_DEFAULT;
            Location location = Location.getLocation(EntityRelationRegistry.class);
            IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
            IAceLogger lvmLog = AceLogManager.getInstance().getLoggerInstance();

            INSTANCE = new EntityRelationRegistry(j2eeLog, lvmLog, new EntityRelationDbAdapter());
        }

        return INSTANCE;
    }

    /*
     * Method for Unit-Testing only
     */
    static synchronized EntityRelationRegistry getUnitTestInstance(IJ2eeLog j2eeLog, IAceLogger lvmLog,
            EntityRelationDbAdapter dbAdapter) {
        // If INSTANCE already exists, for example because getInstance ran first, the passed
        // loggers and adapter are ignored and the existing instance is returned. Nothing here
        // resets INSTANCE.
        if (INSTANCE == null) {
            INSTANCE = new EntityRelationRegistry(j2eeLog, lvmLog, dbAdapter);
        }

        return INSTANCE;
    }

    /**
     * Only reserves the next id from the adapter and wraps it in a new in-memory type. Nothing is
     * stored and no change log is written; persisting it is left to addCustomRelationType.
     */
    public ICustomEntityRelationType createCustomRelationType() throws EngineBaseException {
        String subLoc = "createCustomRelationType";

        return new AbstractOperationExecutor<ICustomEntityRelationType>() {
            @Override
            ICustomEntityRelationType execute(Connection dbConn) throws SQLException {
                int id = dbAdapter.getNextRelationTypeId(dbConn);
                return new CustomEntityRelationType(id);
            }
        }.executeDbOperation(subLoc, null);
    }

    public List<ICustomEntityRelationType> getAllCustomRelationTypes() throws EngineBaseException {
        String subLoc = "getAllCustomRelationTypes";

        return new AbstractOperationExecutor<List<ICustomEntityRelationType>>() {
            @Override
            List<ICustomEntityRelationType> execute(Connection dbConn) throws SQLException {
                return dbAdapter.getAllRelationTypes(dbConn);
            }
        }.executeDbOperation(subLoc, null);

    }

    /**
     * Builds a new collection with the matching custom types first, followed by the predefined
     * types for the entity type. A null result from either source is skipped rather than failing.
     */
    public Collection<IEntityRelationType> getAllRelationTypes(IEntityId.EntityType type) throws EngineBaseException {
    	Collection<IEntityRelationType> types = new ArrayList<>();
    	
        // add custom relation types
        List<ICustomEntityRelationType> customRelationTypes = getAllCustomRelationTypes();
        if (customRelationTypes != null) {
	        for (ICustomEntityRelationType relationType : customRelationTypes) {
	        	 // A custom type is kept if the entity type is valid at either end, so both
	        	 // incoming and outgoing types are returned.
	        	 if (relationType != null && (relationType.getValidSourceEntityTypes().contains(type) || 
	        			 relationType.getValidTargetEntityTypes().contains(type))) {
	        		 types.add(relationType);
	        	 }
	        }
        }
        
        // add predefined relation types
        Collection<PredefinedEntityRelationType> relationTypesForEntityType = PredefinedEntityRelationType.getAllEntityRelationTypesForEntityType(type);
		if (relationTypesForEntityType != null) {
			types.addAll(relationTypesForEntityType);
		}
		return types;
    }

    /**
     * Unlike getAllRelationTypes, only custom types that list the entity type as a valid source
     * are returned, and predefined types are not added.
     */
    public List<ICustomEntityRelationType> getCustomRelationTypesByEntityType(IEntityId.EntityType type)
            throws EngineBaseException {
        List<ICustomEntityRelationType> result = new ArrayList<>();
        List<ICustomEntityRelationType> customRelationTypes = getAllCustomRelationTypes();
        
        for (ICustomEntityRelationType relationType : customRelationTypes) {
	        // get all outgoing relation types for given entity type
            if (relationType == null || !relationType.getValidSourceEntityTypes().contains(type)) {
                continue;
            }
            
            result.add(relationType);
        }
        
        return result;
    }

    /**
     * Delegates the id lookup to the adapter. What comes back for an unknown id is decided by
     * getRelationTypeById.
     */
    public ICustomEntityRelationType getCustomRelationType(final int id) throws EngineBaseException {
        String subLoc = "getCustomRelationType";

        return new AbstractOperationExecutor<ICustomEntityRelationType>() {
            @Override
            ICustomEntityRelationType execute(Connection dbConn) throws SQLException {
                return dbAdapter.getRelationTypeById(dbConn, id);
            }
        }.executeDbOperation(subLoc, null);

    }

    public void addCustomRelationType(final ICustomEntityRelationType relationType, String changeId)
            throws EngineBaseException {
        String subLoc = "addCustomRelationType";

        // The change-log entry uses the type's id as its object id, read before the insert runs.
        // The entry is written only if the insert succeeds.
        ChangeLogData changeLogData = new ChangeLogData(ISituation.SituationName.INSERT,
                IAceLogger.ClogAffectedObjectType.ENTITY_RELATION_TYPE, String.valueOf(relationType.getId()), changeId);
        new AbstractOperationExecutor<ICustomEntityRelationType>() {
            @Override
            ICustomEntityRelationType execute(Connection dbConn) throws SQLException {
                dbAdapter.insertRelationType(dbConn, relationType);
                return relationType;
            }
        }.executeDbOperation(subLoc, changeLogData);
    }

    public void updateCustomRelationType(final ICustomEntityRelationType relationType, String changeId)
            throws EngineBaseException {
        String subLoc = "updateCustomRelationType";

        // The update is logged as MODIFY under the type's id. A failure to write the log is traced
        // but does not fail the update.
        ChangeLogData changeLogData = new ChangeLogData(ISituation.SituationName.MODIFY,
                IAceLogger.ClogAffectedObjectType.ENTITY_RELATION_TYPE, String.valueOf(relationType.getId()), changeId);
        new AbstractOperationExecutor<ICustomEntityRelationType>() {
            @Override
            ICustomEntityRelationType execute(Connection dbConn) throws SQLException {
                dbAdapter.updateRelationType(dbConn, relationType);
                return relationType;
            }
        }.executeDbOperation(subLoc, changeLogData);
    }

    public void deleteCustomRelationType(final int id, String changeId) throws EngineBaseException {
        String subLoc = "deleteCustomRelationType";

        // The executor returns the boxed id only to satisfy its generic result, and the caller
        // discards it.
        ChangeLogData changeLogData = new ChangeLogData(ISituation.SituationName.DELETE,
                IAceLogger.ClogAffectedObjectType.ENTITY_RELATION_TYPE, String.valueOf(id), changeId);
        new AbstractOperationExecutor<Integer>() {
            @Override
            Integer execute(Connection dbConn) throws SQLException {
                dbAdapter.deleteRelationType(dbConn, id);
                return id;
            }
        }.executeDbOperation(subLoc, changeLogData);
    }

    public List<IEntityRelation> getCustomRelationsByType(final int relationTypeId) throws EngineBaseException {
        // The by-type and by-entity queries share this trace location name.
        String subLoc = "getCustomRelations";

        return new AbstractOperationExecutor<List<IEntityRelation>>() {
            @Override
            List<IEntityRelation> execute(Connection dbConn) throws SQLException {
                return dbAdapter.getRelationsByType(dbConn, relationTypeId);
            }
        }.executeDbOperation(subLoc, null);
    }
    
    public List<IEntityRelation> getCustomRelationsByEntity(final IEntityId entityId,
            final RelationDirection direction) throws EngineBaseException {
        String subLoc = "getCustomRelations";

        return new AbstractOperationExecutor<List<IEntityRelation>>() {
            @Override
            List<IEntityRelation> execute(Connection dbConn) throws SQLException {
                
                // For BOTH, the adapter's list is returned unfiltered. For SOURCE or TARGET, each
                // relation is kept only if the entity equals its source or its target end
                // respectively. Example: with SOURCE and entity A, relation A→B is kept and B→A is
                // dropped.
                List<IEntityRelation> relations = dbAdapter.getRelationsByEntity(dbConn, entityId);
                if (RelationDirection.BOTH == direction) {
                    return relations;
                }
                
                List<IEntityRelation> result = new ArrayList<>();
                for (IEntityRelation relation : relations) {
                    // Because && binds tighter than ||, this reads as (source wanted and source
                    // matches) or (target wanted and target matches).
                    if (direction.includesSource() && entityId.equals(relation.getSourceEntity())
                            || direction.includesTarget() && entityId.equals(relation.getTargetEntity())) {
                        result.add(relation);
                    }
                }
                return result;
            }
        }.executeDbOperation(subLoc, null);
    }

    /**
     * Filters the by-entity result in memory, comparing each relation's type id with
     * relationTypeId. There is no separate database query for this combination.
     */
    public List<IEntityRelation> getCustomRelationsByTypeAndEntity(int relationTypeId, IEntityId entityId,
            RelationDirection direction) throws EngineBaseException {
        List<IEntityRelation> result = new ArrayList<>();
        List<IEntityRelation> relations = getCustomRelationsByEntity(entityId, direction);

        for (IEntityRelation relation : relations) {
            if (relationTypeId == relation.getEntityRelationType().getId()) {
                result.add(relation);
            }
        }

        return result;
    }

    public void addCustomRelation(final IEntityRelation relation, String changeId) throws EngineBaseException {
        String subLoc = "addCustomRelation";

        ChangeLogData changeLogData = new ChangeLogData(ISituation.SituationName.INSERT,
                IAceLogger.ClogAffectedObjectType.ENTITY_RELATION, relation.getId(), changeId);
        new AbstractOperationExecutor<IEntityRelation>() {
            @Override
            IEntityRelation execute(Connection dbConn) throws SQLException {
                dbAdapter.insertRelation(dbConn, relation);
                return relation;
            }
        }.executeDbOperation(subLoc, changeLogData);
    }

    public void deleteCustomRelation(final IEntityRelation relation, String changeId) throws EngineBaseException {
        String subLoc = "deleteCustomRelation";

        ChangeLogData changeLogData = new ChangeLogData(ISituation.SituationName.DELETE,
                IAceLogger.ClogAffectedObjectType.ENTITY_RELATION, relation.getId(), changeId);
        new AbstractOperationExecutor<IEntityRelation>() {
            @Override
            IEntityRelation execute(Connection dbConn) throws SQLException {
                dbAdapter.deleteRelation(dbConn, relation);
                return relation;
            }
        }.executeDbOperation(subLoc, changeLogData);
    }

    /**
     * Replaces the entity's relations in the given direction: the currently stored ones become the
     * old side of the diff, and the passed list becomes the wanted state.
     */
    public void updateAllCustomRelationsOfEntity(List<IEntityRelation> relations, final IEntityId entityId,
            final RelationDirection direction, String changeId) throws EngineBaseException {
        List<IEntityRelation> oldRelations = getCustomRelationsByEntity(entityId, direction);
        updateCustomRelations(relations, oldRelations, changeId);
    }

    /**
     * Replaces every stored relation of one type with the passed list, using the same diff as the
     * entity variant.
     */
    public void updateAllCustomRelationsOfType(List<IEntityRelation> relations, final int relationTypeId,
            String changeId) throws EngineBaseException {
        List<IEntityRelation> oldRelations = getCustomRelationsByType(relationTypeId);
        updateCustomRelations(relations, oldRelations, changeId);
    }

    private void updateCustomRelations(List<IEntityRelation> newRelations, List<IEntityRelation> oldRelations,
            String changeId) throws EngineBaseException {
        String subLoc = "updateCustomRelation";

        // Starts from a copy of the wanted list, so the caller's list is not modified. Each old
        // relation found in the copy by equals is removed from it as unchanged; any old relation
        // not found is scheduled for deletion. Whatever remains is inserted. Example: old {A,B}
        // and new {B,C} give delete {A} and insert {C}, while B is untouched.
        List<IEntityRelation> insertRelations = new ArrayList<>(newRelations);
        List<IEntityRelation> deleteRelations = new ArrayList<>();

        for (IEntityRelation oldRelation : oldRelations) {
            // List.remove drops only the first equal element. If the wanted list holds a relation
            // twice and it already exists, one copy is kept back for insertion.
            if (!insertRelations.remove(oldRelation)) {
                deleteRelations.add(oldRelation);
            }
        }

        Connection dbConn = null;
        try {
            dbConn = dbAdapter.getConnection();
            // With auto-commit off, the deletes and inserts below become visible together at the
            // commit, or are undone together by the rollback in the catch block.
            dbConn.setAutoCommit(false);

            // Delete not needed Relations
            int i = 0;
            // Deletes run before inserts. Their ids are collected in the same order as the
            // relations are deleted.
            String[] deletedRelationIds = new String[deleteRelations.size()];
            for (IEntityRelation relation : deleteRelations) {
                dbAdapter.deleteRelation(dbConn, relation);
                deletedRelationIds[i] = relation.getId();
                i++;
            }

            try {
                // One multi-entry change log is written for all deletes, even when the array is
                // empty. It is written before the commit, so it can record deletes that are later
                // rolled back.
                lvmLog.insertMultiChangeLog(IComponentIdentification.ComponentType.ENTITY_RELATIONS,
                        "Entity Relation", ISituation.SituationName.DELETE,
                        IAceLogger.ClogAffectedObjectType.ENTITY_RELATION, deletedRelationIds, changeId);
            } catch (AceLogException e) {
                // A logging failure is only traced, and the transaction carries on.
                j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subLoc,
                        "Error while trying to log changes to entity relations", e);
            }

            // Add new relations
            i = 0;
            // The inserts run on the same connection and transaction as the deletes above.
            String[] insertRelationIds = new String[insertRelations.size()];
            for (IEntityRelation relation : insertRelations) {
                dbAdapter.insertRelation(dbConn, relation);
                insertRelationIds[i] = relation.getId();
                i++;
            }

            try {
                // The inserts are logged as a single multi-entry change, using the same pattern as
                // the deletes.
                lvmLog.insertMultiChangeLog(IComponentIdentification.ComponentType.ENTITY_RELATIONS,
                        "Entity Relation", ISituation.SituationName.INSERT,
                        IAceLogger.ClogAffectedObjectType.ENTITY_RELATION, insertRelationIds, changeId);
            } catch (AceLogException e) {
                j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subLoc,
                        "Error while trying to log changes to entity relations", e);
            }

            // This commit is reached only after every delete, insert and log attempt has run
            // without throwing.
            dbConn.commit();
        } catch (Exception e) {
            if (dbConn != null) {
                try {
                    dbConn.rollback();
                } catch (SQLException sqle) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLoc,
                            "Error occured when trying to rollback", null, sqle);
                }
            }

            throw new EngineBaseException("Exception occured: " + e.getMessage(), e);
        } finally {
            // The connection is closed on every path. A close failure is only logged, so it never
            // hides the result or the exception.
            if (dbConn != null) {
                try {
                    dbConn.close();
                } catch (SQLException e) {
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLoc,
                            "Error occured when trying to close db connection", e);
                }
            }
        }
    }

    /**
     * Holds the arguments for one single-entry change log. Passing null instead of an instance
     * tells the executor to skip logging, which the read operations do.
     */
    private class ChangeLogData {
        public ISituation.SituationName situationName;
        public IAceLogger.ClogAffectedObjectType affectedObjectType;
        public String affectedObjectId;
        public String changeId;

        private ChangeLogData(ISituation.SituationName situationName,
                IAceLogger.ClogAffectedObjectType affectedObjectType, String affectedObjectId, String changeId) {
            super();
            this.situationName = situationName;
            this.affectedObjectType = affectedObjectType;
            this.affectedObjectId = affectedObjectId;
            this.changeId = changeId;
        }
    }

    /**
     * Template for a single-connection operation: subclasses supply only execute, and
     * executeDbOperation handles the connection lifecycle, change logging and exception wrapping.
     * This path sets no auto-commit or commit of its own.
     */
    private abstract class AbstractOperationExecutor<T> {
        abstract T execute(Connection dbConn) throws SQLException;

        T executeDbOperation(String subLoc, ChangeLogData changeLogData) throws EngineBaseException {
            Connection dbConn = null;
            try {
                dbConn = dbAdapter.getConnection();
                // The change log below is written only when execute returns normally, so a failed
                // database call leaves no log entry.
                T result = execute(dbConn);

                if (changeLogData != null) {
                    try {
                        lvmLog.insertSingleChangeLog(IComponentIdentification.ComponentType.ENTITY_RELATIONS,
                                "Entity Relation", changeLogData.situationName, changeLogData.affectedObjectType,
                                changeLogData.affectedObjectId, changeLogData.changeId);
                    } catch (AceLogException e) {
                        // A change-log failure is traced, and the operation's result is still
                        // returned.
                        j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, subLoc,
                                "Error while trying to log changes to entity relations", e);
                    }
                }

                return result;
            } catch (Exception e) {
                throw new EngineBaseException("Exception occured: " + e.getMessage(), e);
            } finally {
                // The connection is released after success or failure alike. A close error is
                // logged and does not change the outcome.
                if (dbConn != null) {
                    try {
                        dbConn.close();
                    } catch (SQLException e) {
                        j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subLoc,
                                "Error occured when trying to close db connection", e);
                    }
                }
            }
        }
    }
}
