package com.sap.nw.lm.aci.engine.base.classification;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacterization;
import com.sap.nw.lm.aci.engine.api.base.classification.IClassificationRegistry;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.external.ILogHeader;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IAceLogger;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableChangeLogDetail;
import com.sap.nw.lm.aci.engine.api.base.logging.ace.internal.IMutableLogHeader;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.exception.AceLogException;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.ace.AceLogManager;
import com.sap.tc.vcm.base.eventing.api.ISituation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * Database access for characteristics, characteristic values and
 * characterizations.
 */
class ClassificationDbAdapter {

    private static final String TABLE_CHARACTERISTICS = "BC_VC_CHARAC"; //$NON-NLS-1$

    private static final String TABLE_CHARACTERISTIC_VALUES = "BC_VC_CHARAC_VALUE"; //$NON-NLS-1$
   
    private static final String TABLE_CLASSIFICATIONS = "BC_VC_CLASSIFIC";

    /**
     * Column names are used both in the SQL text and for ResultSet lookups by name, so renaming a
     * constant's value changes both at once.
     */
    private static final String COLUMN_CHARACTERISTIC_ID = "CHARAC_ID"; //$NON-NLS-1$

    private static final String COLUMN_CHARACTERISTIC_VALUE_ID = "CHARAC_VALUE_ID"; //$NON-NLS-1$

    private static final String COLUMN_CHARACTERISTIC_NAME = "CHARAC_NAME"; //$NON-NLS-1$

    private static final String COLUMN_CHARACTERISTIC_VALUE_NAME = "CHARAC_VALUE_NAME"; //$NON-NLS-1$

    private static final String COLUMN_DESCRIPTION = "DESCRIPTION"; //$NON-NLS-1$

    private static final String COLUMN_ENTITY_TYPE = "ENTITY_TYPE"; //$NON-NLS-1$

    private static final String COLUMN_ENTITY_ID = "ENTITY_ID"; //$NON-NLS-1$

    private static final String COLUMN_ENTITY_TYPES = "ENTITY_TYPES"; //$NON-NLS-1$

    private static final String COLUMN_ENTITY_CARDINALITY = "ENTITY_CARDINALITY"; //$NON-NLS-1$

    private static final String COLUMN_ADDITIONAL_DATA = "ADDITIONAL_DATA"; //$NON-NLS-1$

    private static final String STMT_GET_ALL_CHARACTERISTICS = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTICS;

    private static final String STMT_GET_CHARACTERISTIC_BY_ID = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTICS
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID + " = ?"; //$NON-NLS-1$

    private static final String STMT_GET_CHARACTERISTIC_BY_NAME = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTICS
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_NAME + " = ?"; //$NON-NLS-1$

    private static final String STMT_INSERT_CHARACTERISTIC = "INSERT INTO " //$NON-NLS-1$
            + TABLE_CHARACTERISTICS
            + " (" + COLUMN_CHARACTERISTIC_ID + ", " + COLUMN_CHARACTERISTIC_NAME + ", " + COLUMN_DESCRIPTION + ", " + COLUMN_ENTITY_TYPES + "," + COLUMN_ENTITY_CARDINALITY + ", " + COLUMN_ADDITIONAL_DATA + ") VALUES (?, ?, ?, ?, ?, ?)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private static final String STMT_UPDATE_CHARACTERISTIC = "UPDATE " //$NON-NLS-1$
            + TABLE_CHARACTERISTICS
            + " SET " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_NAME + " = ?, " //$NON-NLS-1$
            + COLUMN_DESCRIPTION + " = ?, " //$NON-NLS-1$
            + COLUMN_ENTITY_TYPES + " = ?, " + COLUMN_ENTITY_CARDINALITY + " = ?, " + COLUMN_ADDITIONAL_DATA + " = ? WHERE " + COLUMN_CHARACTERISTIC_ID + " = ?"; //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$

    private static final String STMT_DELETE_CHARACTERISTIC = "DELETE FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTICS
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID + " = ?"; //$NON-NLS-1$

    private static final String STMT_DELETE_ALL_CHARACTERISTICS = "DELETE FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTICS;

    /**
     * MAX returns one row even on an empty table, with NULL as its value.
     */
    private static final String STMT_GET_MAX_CHARACTERISTIC_ID = "SELECT MAX (" + COLUMN_CHARACTERISTIC_ID + ") FROM " //$NON-NLS-1$ //$NON-NLS-2$
            + TABLE_CHARACTERISTICS;

    private static final String STMT_GET_ALL_CHARACTERISTIC_VALUES = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES;

    private static final String STMT_GET_ALL_CHARACTERISTIC_VALUES_FOR_CHARACTERISTIC_ID = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID + " = ?"; //$NON-NLS-1$

    private static final String STMT_GET_CHARACTERISTIC_VALUE_BY_ID = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID + " = ? AND " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID + " = ?"; //$NON-NLS-1$

    private static final String STMT_GET_CHARACTERISTIC_VALUE_BY_CAPTION = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID + " = ? AND " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_NAME + " = ?"; //$NON-NLS-1$

    private static final String STMT_INSERT_CHARACTERISTIC_VALUE = "INSERT INTO " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + " ( " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID + ", " + COLUMN_CHARACTERISTIC_VALUE_ID + ", " + COLUMN_CHARACTERISTIC_VALUE_NAME + ", " + COLUMN_DESCRIPTION + ", " + COLUMN_ADDITIONAL_DATA + " ) VALUES (?, ?, ?, ?, ?)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    private static final String STMT_UPDATE_CHARACTERISTIC_VALUE = "UPDATE " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + " SET " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_NAME + " = ?, " //$NON-NLS-1$
            + COLUMN_DESCRIPTION + " = ?, " + COLUMN_ADDITIONAL_DATA + " = ? WHERE " //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
            + COLUMN_CHARACTERISTIC_ID + " = ? AND " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID + " = ?"; //$NON-NLS-1$

    private static final String STMT_DELETE_CHARACTERISTIC_VALUE = "DELETE FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID + " = ? AND " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID + " = ?"; //$NON-NLS-1$

    private static final String STMT_DELETE_CHARACTERISTIC_VALUE_BY_CHARACTERISTIC = "DELETE FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID + " = ? "; //$NON-NLS-1$

    private static final String STMT_DELETE_ALL_CHARACTERISTIC_VALUES = "DELETE FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES;

    /**
     * The maximum is taken per characteristic, which is why value ids are only unique within one
     * characteristic.
     */
    private static final String STMT_GET_MAX_CHARACTERISTIC_VALUE_ID = "SELECT MAX (" //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + ") FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + " " //$NON-NLS-1$
            + "WHERE " + COLUMN_CHARACTERISTIC_ID + " = ?"; //$NON-NLS-1$

    /**
     * An inner join, so a classification row whose value is missing from BC_VC_CHARAC_VALUE is not
     * returned.
     */
    private static final String STMT_GET_ALL_CHARACTERIZATIONS_FOR_CHARACTERISTIC = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + ", " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID;

    /**
     * Counts BC_VC_CLASSIFIC alone without a join. It includes rows with no matching value row,
     * which the joined getCharacterizationsByCharacteristic drops, so the two results can differ.
     */
    private static final String STMT_GET_NUMBER_OF_CHARACTERIZATIONS_FOR_CHARACTERISTIC = "SELECT COUNT (*) FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS + " WHERE " + COLUMN_CHARACTERISTIC_ID + " = ?"; //$NON-NLS-1$ // $NON-NLS-2$ //$NON-NLS-3$

    private static final String STMT_GET_ALL_CHARACTERIZATIONS_FOR_CHARACTERISTIC_VALUE = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + ", " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID;

    private static final String STMT_GET_ALL_CHARACTERIZATIONS = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS;

    private static final String STMT_GET_ALL_DBCHARACTERIZATIONS_FOR_OBJECT_TYPE_AND_CHARACTERISTIC_VALUE = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE + " = ?"; //$NON-NLS-1$

    /**
     * Like the count above, this counts classification rows without joining the value table.
     */
    private static final String STMT_GET_NUMBER_OF_CHARACTERIZATIONS_FOR_CHARACTERISTIC_VALUE = "SELECT COUNT (*) FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS + " WHERE " + COLUMN_CHARACTERISTIC_ID + " = ? AND " + COLUMN_CHARACTERISTIC_VALUE_ID + " = ?"; //$NON-NLS-1$; //$NON-NLS-2$ //$NON-NLS-3$

    private static final String STMT_GET_ALL_CHARACTERIZATIONS_FOR_OBJECT = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + ", " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_ENTITY_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID;

    private static final String STMT_GET_ALL_CHARACTERIZATIONS_FOR_OBJECT_AND_CHARACTERISTIC = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + ", " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " AND " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_ENTITY_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = ?"; //$NON-NLS-1$

    private static final String STMT_GET_ALL_CHARACTERISTIC_VALUE_IDS_FOR_OBJECT_AND_CHARACTERISTIC = "SELECT " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = ? AND " //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE
            + " = ? AND " //$NON-NLS-1$
            + COLUMN_ENTITY_ID + " = ?"; //$NON-NLS-1$

    private static final String STMT_GET_NUMBER_OF_CHARACTERIZATIONS_FOR_OBJECT_AND_CHARACTERISTIC = "SELECT COUNT (*) FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE
            + " = ? AND " //$NON-NLS-1$
            + COLUMN_ENTITY_ID
            + " = ? AND " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID + " = ?"; //$NON-NLS-1$

    /**
     * Selects only ENTITY_ID, one row per classification row, so an entity appears once for each
     * value it holds.
     */
    private static final String STMT_GET_ALL_CHARACERISTICVALUES_FOR_OBJECT_TYPE_AND_CHARACTERISTIC = "SELECT "//$NON-NLS-1$
            + COLUMN_ENTITY_ID + " FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID + " = ? AND " //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE
            + " = ?"; //$NON-NLS-1$

    private static final String STMT_GET_ALL_CHARACTERIZATIONS_FOR_OBJECT_TYPE_AND_CHARACTERISTIC = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + ", " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID;

    private static final String STMT_GET_ALL_CHARACTERIZATIONS_FOR_OBJECT_TYPE_AND_CHARACTERISTIC_VALUE = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + ", " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID;

    private static final String STMT_GET_ALL_CHARACTERISTIC_VALUES_FOR_OBJECT_AND_CHARACTERISTIC_ID = "SELECT * FROM " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + ", " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_ENTITY_ID
            + " = ? AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " AND " //$NON-NLS-1$
            + TABLE_CHARACTERISTIC_VALUES
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + "." //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID;

    private static final String STMT_INSERT_CHARACTERIZATION = "INSERT INTO " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " ( " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID + ", " + COLUMN_CHARACTERISTIC_VALUE_ID + ", " + COLUMN_ENTITY_TYPE + ", " + COLUMN_ENTITY_ID + " ) VALUES (?, ?, ?, ?)"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$//$NON-NLS-5$

    private static final String STMT_DELETE_CHARACTERIZATION = "DELETE FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = ? AND " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = ? AND " //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE + " = ? AND " + COLUMN_ENTITY_ID + " = ?"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    private static final String STMT_DELETE_CHARACTERIZATION_BY_CHARACTERISTIC = "DELETE FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS + " WHERE " + COLUMN_CHARACTERISTIC_ID + " = ? "; //$NON-NLS-1$ //$NON-NLS-2$

    private static final String STMT_DELETE_CHARACTERIZATION_BY_CHARACTERISTIC_VALUE = "DELETE FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = ? AND " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_VALUE_ID
            + " = ? "; //$NON-NLS-1$

    private static final String STMT_DELETE_CHARACTERIZATION_BY_ENTITY = "DELETE FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE
            + " = ? AND " //$NON-NLS-1$
            + COLUMN_ENTITY_ID
            + " = ? "; //$NON-NLS-1$

    private static final String STMT_DELETE_CHARACTERIZATION_BY_ENTITY_CHARACTERISTIC = "DELETE FROM " //$NON-NLS-1$
    + TABLE_CLASSIFICATIONS
    + " WHERE " //$NON-NLS-1$
    + COLUMN_CHARACTERISTIC_ID
    + " = ? AND " //$NON-NLS-1$
    + COLUMN_ENTITY_TYPE
    + " = ? AND " //$NON-NLS-1$
    + COLUMN_ENTITY_ID
    + " = ? "; //$NON-NLS-1$

    private static final String STMT_DELETE_CHARACTERIZATIONS = "DELETE FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS
            + " WHERE " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID
            + " = ? AND " //$NON-NLS-1$
            + COLUMN_ENTITY_TYPE
            + " = ? AND " //$NON-NLS-1$
            + COLUMN_ENTITY_ID
            + " = ?"; //$NON-NLS-1$

    private static final String STMT_DELETE_ALL_CHARACTERIZATIONS = "DELETE FROM " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS;
    
    /**
     * Changes ENTITY_ID only within one characteristic. The entity type is not part of the
     * condition.
     */
    private static final String STMT_UPDATE_CHARACTERIZATION = "UPDATE " //$NON-NLS-1$
            + TABLE_CLASSIFICATIONS + " SET " //$NON-NLS-1$
            + COLUMN_ENTITY_ID + " = ? WHERE " //$NON-NLS-1$
            + COLUMN_ENTITY_ID + " = ? AND " //$NON-NLS-1$
            + COLUMN_CHARACTERISTIC_ID +" = ?"; //$NON-NLS-1$

    // the following dictionaries are used to keep track about mutex objects
    // that avoid multithreading issues:
    // * CharacValueMutex consists of key-value pairs that refer to the
    // characteristic id and a respective mutex object. When adding new
    // characteristic values, this mutex has to be acquired to assure that
    // unique characteristic value ids are used. Only one characteristic may
    // exist for each mutex instance. Thus, every characteristic id
    // corresponds to exactly one mutex object.
    private static final Hashtable<Integer, Object> CHARCVALUE_MUTEX_MAP = new Hashtable<Integer, Object>();

    /**
     * Guards only id assignment and insert in addCharacteristic. Updates and deletes of
     * characteristics do not take it.
     */
    private static final Object CHARC_MUTEX = new Object();
    
    /**
     * Returns the next free characteristic id. 
     * 
     * @see database table BC_VC_CHARAC, column CHARAC_ID
     * 
     * @param dbConn database connection
     * @return the next free characteristic id
     * @throws SQLException
     */
    private static int getNextCharacteristicId(Connection dbConn)
            throws SQLException {
        // Call this only while holding CHARC_MUTEX, as addCharacteristic does; otherwise the
        // maximum read here can be stale by the time the insert runs.
        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_MAX_CHARACTERISTIC_ID);
        ResultSet result = stmt.executeQuery();
        // The default of 1000 holds if the driver returns no row at all. MAX without GROUP BY
        // normally returns exactly one row.
        int id = ICharacteristic.CHARACTERISTIC_ID_FIRST_FREE;
        if (result.next()) {
            // MAX over an empty table gives SQL NULL, which getInt reads as 0, so an empty table
            // yields 1 here and the floor below turns it into 1000. With a largest id of 1042 the
            // next id is 1043.
            id = result.getInt(1) + 1;
        }
        stmt.close();
        
        // use a minimal id of 1000
        if (id < ICharacteristic.CHARACTERISTIC_ID_FIRST_FREE) {
            id = ICharacteristic.CHARACTERISTIC_ID_FIRST_FREE;
        }
        
        return id;
    }

    /**
     * Returns all characteristics known by the engine.
     * 
     * @param dbConn database connection
     * @return all characteristics known by the engine
     * @throws SQLException
     */
    protected static Collection<ICharacteristic> getAllCharacteristics(
            Connection dbConn) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACTERISTICS);
        ResultSet result = stmt.executeQuery();
        Collection<ICharacteristic> rval = new ArrayList<ICharacteristic>();
        while (result.next()) {
            // Without ORDER BY the order of the returned characteristics is up to the database.
            ICharacteristic characteristic = createCharacteristic(result);
            rval.add(characteristic);
        }
        stmt.close();
        return rval;
    }

    /**
     * Retuns the characteristic from database by characteristic id.
     * 
     * @param dbConn database connection
     * @param charactId characteristic id
     * @return the characteristic if found in database, otherwise null
     * @throws SQLException
     */
    protected static ICharacteristic getCharacteristicById(
            Connection dbConn, int charactId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_CHARACTERISTIC_BY_ID);
        stmt.setInt(1, charactId);
        ResultSet result = stmt.executeQuery();
        // Only the first row is read. A missing id gives null rather than an exception.
        if (result.next()) {
            ICharacteristic characteristic = createCharacteristic(result);
            stmt.close();
            return characteristic;
        }
        stmt.close();
        return null;
    }

    /**
     * Retuns the characteristic from database by characteristic caption.
     * 
     * @param dbConn database connection
     * @param caption characteristic caption
     * @return the characteristic if found in database, otherwise null
     * @throws SQLException
     */
    protected static ICharacteristic getCharacteristicByCaption(
            Connection dbConn, String caption) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_CHARACTERISTIC_BY_NAME);
        stmt.setString(1, caption);
        ResultSet result = stmt.executeQuery();
        // If several characteristics share a caption, the first row is returned. Without ORDER BY,
        // which row that is depends on the database.
        if (result.next()) {
            ICharacteristic characteristic = createCharacteristic(result);
            stmt.close();
            return characteristic;
        }
        stmt.close();
        return null;
    }

    /**
     * Adds a characteristic into database. A characteristic id of -1 is
     * replaced by the next free characteristic id before inserting.
     * 
     * @see database table BC_VC_CHARAC
     * 
     * @param dbConn database connection
     * @param charact the characteristic to be added
     * @throws SQLException
     * @throws EngineBaseException if the additional properties could not be serialized.
     */
    protected static void addCharacteristic(Connection dbConn,
            ICharacteristic charact) throws SQLException, EngineBaseException {
        
        // Reading MAX and inserting the row happen under one lock, so two threads of this process
        // cannot read the same maximum and insert the same id. The lock is a static monitor of
        // this class and does not order inserts made by other processes on the same table.
        synchronized (CHARC_MUTEX) {
            // assign a new id if none is set yet
            if (charact.getCharacteristicId() == -1) {
                int characId = getNextCharacteristicId(dbConn);

                ((Characteristic) charact).setCharacteristicId(characId);
            }
            PreparedStatement stmt = dbConn
                    .prepareStatement(STMT_INSERT_CHARACTERISTIC);
            try {
            // Parameter positions follow the column list of STMT_INSERT_CHARACTERISTIC: id, name,
            // description, entity types, cardinality, additional data.
            stmt.setInt(1, charact.getCharacteristicId());
            stmt.setString(2, charact.getCaption());
            stmt.setString(3, charact.getDescription());
            stmt.setShort(4, charact.getEntityTypes());
            stmt.setShort(5, charact.getEntityCardinality());

            // This cast runs on every call, so only Characteristic instances can be added, whether
            // or not an id was set. Any other ICharacteristic gets a ClassCastException, and in
            // that case a new id may already have been assigned.
            stmt.setString(6,
                    ((Characteristic) charact).getSerializedAdditionalProperties());

            stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * Updates a characteristic in database.
     * 
     * @see database table BC_VC_CHARAC
     * 
     * @param dbConn database connection
     * @param charact the characteristic to be updated
     * @throws SQLException
     * @throws EngineBaseException if the additional properties could not be serialized.
     */
    protected static void updateCharacteristic(Connection dbConn,
            ICharacteristic charact) throws SQLException, EngineBaseException {
        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_UPDATE_CHARACTERISTIC);
        try {
        // Positions 1 to 5 are the SET columns in statement order. The id for the WHERE clause is
        // position 6.
        stmt.setString(1, charact.getCaption());
        stmt.setString(2, charact.getDescription());
        stmt.setShort(3, charact.getEntityTypes());
        stmt.setShort(4, charact.getEntityCardinality());
        stmt.setString(5,
                ((Characteristic) charact).getSerializedAdditionalProperties());

        stmt.setInt(6, charact.getCharacteristicId());
        // An id with no row updates nothing and raises no error.
        stmt.executeUpdate();
        } finally {
            stmt.close();
        }
    }

    /**
     * Removes a characteristic from database.
     * 
     * @see database table BC_VC_CHARAC
     * 
     * @param dbConn database connection
     * @param charactId id of the characteristic to be removed
     * @throws SQLException
     */
    protected static void removeCharacteristic(Connection dbConn,
            int charactId) throws SQLException {
        // Deletes only the BC_VC_CHARAC row. Its values and characterizations are removed by
        // removeCharacteristicValueByCharacteristic and removeCharacterizationsByCharacteristic.
        PreparedStatement stmt = dbConn.prepareStatement(STMT_DELETE_CHARACTERISTIC);
        stmt.setInt(1, charactId);
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * Removes all characteristics from database.
     * 
     * @see database table BC_VC_CHARAC
     * 
     * @param dbConn database connection
     * @throws SQLException
     */
    protected static void removeAllCharacteristics(Connection dbConn)
            throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_DELETE_ALL_CHARACTERISTICS);
        stmt.executeUpdate();
        stmt.close();
    }


    /**
     * Gets max characteristic value id that has been assigned to the given
     * characteristic and return max(characteristic value id)+1. This new
     * characteristic value id results in a new characteristic value that can
     * not be equal to an existing characteristic value id for the given
     * characteristic id.
     * 
     * @see database table BC_VC_CHARAC_VALUE, column CHARAC_VALUE_ID
     * 
     * @param characId
     *            The characteristic identifier.
     * @return Returns the new characteristic value id. Be aware that a new
     *         characteristic value may not be inserted before the corresponding
     *         mutex (see ClassificationDbAdapter#getCharacValueMutex) for the given
     *         characId is locked.
     * @throws SQLException
     */
    private static int getNextCharacteristicValueId(Connection dbConn,
            int characId) throws SQLException {

        PreparedStatement stmt = dbConn.
                prepareStatement(STMT_GET_MAX_CHARACTERISTIC_VALUE_ID);
        stmt.setInt(1, characId);
        ResultSet result = stmt.executeQuery();
        // Unlike characteristic ids, value ids have no floor. A characteristic without values gets
        // NULL, read as 0, so its first value id is 1. A characteristic whose largest value id is
        // 4 gets 5. Numbering is per characteristic, so the same value id occurs under many
        // characteristics.
        if (result.next()) {
            int max = result.getInt(1);            
            stmt.close();
            return max + 1;
        }
        stmt.close();
        // Reached only if the driver returns no row. The aggregate query otherwise always yields
        // one.
        return 0;
    }

    /**
     * Returns all characteristic values known by the engine.
     * 
     * @param dbConn database connection
     * @return all characteristic values known by the engine
     * @throws SQLException
     */
    protected static Collection<ICharacteristicValue> getAllCharacteristicValues(
            Connection dbConn) throws SQLException {
        
        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACTERISTIC_VALUES);
        ResultSet result = stmt.executeQuery();
        Collection<ICharacteristicValue> rval = new ArrayList<ICharacteristicValue>();
        while (result.next()) {
            ICharacteristicValue characValue = createCharacteristicValue(result);
            rval.add(characValue);
        }
        stmt.close();
        return rval;
    }

    /**
     * Returns all characteristic values known by the engine for a given 
     * characteristic id.
     * 
     * @param dbConn database connection
     * @param characteristicId characteristic id
     * @return all characteristic values known by the engine
     * @throws SQLException
     */
    protected static Collection<ICharacteristicValue> getAllCharacteristicValues(
            Connection dbConn, int characteristicId) throws SQLException {
        
        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACTERISTIC_VALUES_FOR_CHARACTERISTIC_ID);
        stmt.setInt(1, characteristicId);
        ResultSet result = stmt.executeQuery();
        Collection<ICharacteristicValue> rval = new ArrayList<ICharacteristicValue>();
        while (result.next()) {
            ICharacteristicValue characValue = createCharacteristicValue(result);
            rval.add(characValue);
        }
        stmt.close();
        return rval;
    }

    /**
     * Return characteristic value by characteristic id and characteristic value id.
     * 
     * @param dbConn database connection
     * @param characId characteristic id
     * @param characValueId characteristic value id    
     * @return characteristic value or null if characteristic is not found
     * @throws SQLException
     */
    protected static ICharacteristicValue getCharacteristicValueById(Connection dbConn,
            int characId, int characValueId) throws SQLException {
        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_CHARACTERISTIC_VALUE_BY_ID);
        stmt.setInt(1, characId);
        stmt.setInt(2, characValueId);
        ResultSet result = stmt.executeQuery();
        if (result.next()) {
            ICharacteristicValue characValue = createCharacteristicValue(result);
            stmt.close();
            return characValue;
        }
        stmt.close();
        return null;
    }

    /**
     * Return characteristic value by characteristic id and characteristic value caption.
     * 
     * @param dbConn database connection
     * @param characId characteristic id
     * @param characValueCaption characteristic value caption   
     * @return characteristic value or null if characteristic is not found
     * @throws SQLException
     */
    protected static ICharacteristicValue getCharacteristicValueByCaption(Connection dbConn,
            int characId, String characValueCaption) throws SQLException {
      
        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_CHARACTERISTIC_VALUE_BY_CAPTION);
        stmt.setInt(1, characId);
        stmt.setString(2, characValueCaption);
        ResultSet result = stmt.executeQuery();
        // Same as for characteristics: with duplicate captions within one characteristic, the
        // first row in database order wins.
        if (result.next()) {
            ICharacteristicValue characValue = createCharacteristicValue(result);
            stmt.close();
            return characValue;
        }
        stmt.close();
        return null;
    }

    /**
     * Adds a characteristic value into database. A characteristic value id
     * of -1 is replaced by the next free characteristic value id before
     * inserting the value.
     * 
     * @see database table BC_VC_CHARAC_VALUE
     * 
     * @param dbConn database connection
     * @param characteristicValue the characteristic value to be inserted
     * @throws SQLException
     * @throws EngineBaseException if the additional properties could not be serialized.
     */
    protected static void addCharacteristicValue(Connection dbConn,
            ICharacteristicValue characteristicValue) throws SQLException, EngineBaseException {
        // The lock is per characteristic id. Values of different characteristics can be added in
        // parallel, while two values of the same characteristic are numbered and inserted one
        // after the other.
        synchronized (getCharacValueMutex(characteristicValue.getCharacteristicId())) { 
            // -1 marks a value without id. Other ids are inserted unchanged without checking for
            // duplicates.
            if (characteristicValue.getCharacteristicValueId() == -1) {                
                // This has to run inside the lock above. Computed outside it, two threads could
                // read the same maximum and insert the same value id.
                int characValueId = getNextCharacteristicValueId(dbConn,
                        characteristicValue.getCharacteristicId());
                ((CharacteristicValue) characteristicValue).setCharacteristicValueId(characValueId);
            }            
            PreparedStatement stmt = dbConn.prepareStatement(STMT_INSERT_CHARACTERISTIC_VALUE);            
            try {
            stmt.setInt(1, characteristicValue.getCharacteristicId());
            stmt.setInt(2, characteristicValue.getCharacteristicValueId());
            stmt.setString(3, characteristicValue.getCaption());
            stmt.setString(4, characteristicValue.getDescription());
            // This cast runs on every call, so only CharacteristicValue instances can be stored.
            stmt.setString(5, ((CharacteristicValue) characteristicValue).getSerializedAdditionalProperties());
            stmt.executeUpdate();
            } finally {
                stmt.close();
            }
        }
    }

    /**
     * Updates a characteristic value in database.
     * 
     * @see database table BC_VC_CHARAC_VALUE
     * 
     * @param dbConn database connection
     * @param characteristicValue the characteristic value to be updated
     * @throws SQLException
     * @throws EngineBaseException if the additional properties could not be serialized.
     */
    protected static void updateCharacteristicValue(Connection dbConn,
            ICharacteristicValue characteristicValue)
            throws SQLException, EngineBaseException {
        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_UPDATE_CHARACTERISTIC_VALUE);            
        try {
        stmt.setString(1, characteristicValue.getCaption());
        stmt.setString(2, characteristicValue.getDescription());
        stmt.setString(3, ((CharacteristicValue) characteristicValue).getSerializedAdditionalProperties());
        stmt.setInt(4, characteristicValue.getCharacteristicId());
        // The key is the pair of characteristic id and value id, since value ids repeat across
        // characteristics.
        stmt.setInt(5, characteristicValue.getCharacteristicValueId());
        stmt.executeUpdate();
        } finally {
            stmt.close();
        }
    }

    /**
     * Removes a characteristic value from database.
     * 
     * @see database table BC_VC_CHARAC_VALUE
     * 
     * @param dbConn database connection
     * @param characId characteristic id
     * @param characValueId characteristic value id
     * @throws SQLException
     */
    protected static void removeCharacteristicValue(Connection dbConn,
            int characId, int characValueId) throws SQLException {
        // Deletes only the value row. Classification rows that refer to it are removed by
        // removeCharacterizationsByCharacteristicValue.
        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_DELETE_CHARACTERISTIC_VALUE);
        stmt.setInt(1, characId);
        stmt.setInt(2, characValueId);
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * Removes all characteristic values from database.
     * 
     * @see database table BC_VC_CHARAC_VALUE
     * 
     * @param dbConn database connection
     * @throws SQLException
     */
    protected static void removeAllCharacteristicValues(Connection dbConn) throws SQLException {                
        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_DELETE_ALL_CHARACTERISTIC_VALUES);
        stmt.executeUpdate();
        stmt.close();
    }
    
    /**
     * Returns all existing characterizations for the given characteristic.
     * 
     * @param dbConn
     *            database connection
     * @param characteristicId
     *            the characteristic id
     * @return returns all existing characterizations for the given
     *         characteristic id
     * @throws SQLException
     */
    protected static Collection<ICharacterization> getCharacterizationsByCharacteristic(
            Connection dbConn,
            int characteristicId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACTERIZATIONS_FOR_CHARACTERISTIC);
        stmt.setInt(1, characteristicId);
        ResultSet result = stmt.executeQuery();

        Collection<ICharacterization> rval = new ArrayList<ICharacterization>();

        while (result.next()) {
            ICharacterization characterization = createCharacterization(result);
            rval.add(characterization);
        }
        stmt.close();
        return rval;
    }

    /**
     * Returns the number of existing characterizations for the given characteristic.
     * 
     * @param dbConn
     *            database connection
     * @param characId
     *            characteristic id
     * @return the number of existing characterizations for the given
     *         characteristic id
     * @throws SQLException
     */
    protected static int getNumberOfCharacterizationsByCharacteristic(
            Connection dbConn,
            int characId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_NUMBER_OF_CHARACTERIZATIONS_FOR_CHARACTERISTIC);
        stmt.setInt(1, characId);
        ResultSet result = stmt.executeQuery();
        int number = 0;
        // COUNT always returns one row in practice, so no matches give 0 from the query itself.
        if (result.next()) {
            number = result.getInt(1);
        }
        stmt.close();
        return number;
    }
    
    /**
     * This class represents a raw characterization.
     * The instance data is similar to the database data.
     */
    protected static class DBCharacterization {
        /**
         * The fields mirror BC_VC_CLASSIFIC: CHARAC_ID, CHARAC_VALUE_ID, ENTITY_TYPE, ENTITY_ID.
         * There is no equals or hashCode, so instances compare by identity in collections.
         */
        protected int charactId;
        protected int charactValueId;
        protected short objectType;
        protected String objectId;
        
        @Override
        public String toString() {
            // Output looks like <charactId:1000, charactValueId:2, objectType:3, objectId:abc>.
            StringBuilder aBuilder = new StringBuilder();
            aBuilder.append("<").append("charactId:").append(charactId).append(", ");
            aBuilder.append("charactValueId:").append(charactValueId).append(", ");
            aBuilder.append("objectType:").append(objectType).append(", ");
            aBuilder.append("objectId:").append(objectId).append(">");
            return aBuilder.toString();
        }
    }
    
    /**
     * Returns all raw characterizations.
     * 
     * @param dbConn
     *            database connection
     * @return all raw characterizations
     * @throws SQLException
     */
    protected static Collection<DBCharacterization> getAllDBCharacterizations(Connection dbConn) throws SQLException {
        PreparedStatement stmt = dbConn
            .prepareStatement(STMT_GET_ALL_CHARACTERIZATIONS);
        ResultSet result = stmt.executeQuery();
        Collection<DBCharacterization> rval = readDBCharacterizations(result);
        stmt.close();
        return rval;
    }
    
    /**
     * Reads only the BC_VC_CLASSIFIC columns, so it fits queries on that table alone. It consumes
     * the result set but leaves it open; the caller closes it together with its statement. An
     * empty result gives an empty list, never null.
     */
    private static Collection<DBCharacterization> readDBCharacterizations(ResultSet result) throws SQLException {
        Collection<DBCharacterization> rval = new ArrayList<DBCharacterization>();
        while (result.next()) {
            DBCharacterization dbCharacterization = new DBCharacterization();
            dbCharacterization.charactId = result.getInt(COLUMN_CHARACTERISTIC_ID);
            dbCharacterization.charactValueId = result.getInt(COLUMN_CHARACTERISTIC_VALUE_ID);
            dbCharacterization.objectType = result.getShort(COLUMN_ENTITY_TYPE);
            dbCharacterization.objectId = result.getString(COLUMN_ENTITY_ID);
            rval.add(dbCharacterization);
        }
        return rval;
    }
    
    /**
     * Returns raw characterizations for an entity type and characteristic value.
     * 
     * @param dbConn
     *            database connection
     * @param objectType 
     *            the entity type
     * @param charactId 
     *            the characteristic id.
     * @param characValueId
     *            the characteristic value id.
     * @return returns raw characterizations
     * 
     * @throws SQLException
     */
    protected static Collection<DBCharacterization> getDBCharacterizationsByObjectTypeAndCharacteristicValue(Connection dbConn,
            short objectType,
            int charactId, int characValueId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_DBCHARACTERIZATIONS_FOR_OBJECT_TYPE_AND_CHARACTERISTIC_VALUE);
        // The SQL puts characteristic id and value id before the entity type, while the signature
        // lists the type first.
        stmt.setInt(1, charactId);
        stmt.setInt(2, characValueId);
        stmt.setShort(3, objectType);
        ResultSet result = stmt.executeQuery();
        
        Collection<DBCharacterization> rval = readDBCharacterizations(result);
        
        stmt.close();
        return rval;
    }

    /**
     * Returns all characterizations for the given characteristic value. 
     * 
     * @see database table BC_VC_CHARAC_VALUE, column CHARAC_VALUE_ID
     * @see database table BC_VC_CLASSIFIC, column CHARAC_VALUE_ID
     * 
     * @param dbConn database connection
     * @param characteristicId characteristic id
     * @param characteristicValueId characteristic value id
     * @return all characterizations for the given characteristic value
     * @throws SQLException
     */
    protected static Collection<ICharacterization> getCharacterizationsByCharacteristicValue(
            Connection dbConn,
            int characteristicId, int characteristicValueId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACTERIZATIONS_FOR_CHARACTERISTIC_VALUE);
        stmt.setInt(1, characteristicId);
        stmt.setInt(2, characteristicValueId);
        ResultSet result = stmt.executeQuery();

        Collection<ICharacterization> rval = new ArrayList<ICharacterization>();

        while (result.next()) {
            ICharacterization characterization = createCharacterization(result);
            rval.add(characterization);
        }
        stmt.close();
        return rval;
    }

    /**
     * Returns the number of existing characterizations for the given characteristic value.
     * 
     * @param dbConn
     *            database connection
     * @param characId
     *            characteristic id
     * @param characValueId
     *            characteristic value id
     * @return the number of existing characterizations for the given
     *         characteristic value
     * @throws SQLException
     */
    protected static int getNumberOfCharacterizationsByCharacteristicValue(Connection dbConn,
            int characId, int characValueId) throws SQLException {
        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_NUMBER_OF_CHARACTERIZATIONS_FOR_CHARACTERISTIC_VALUE);
        stmt.setInt(1, characId);
        stmt.setInt(2, characValueId);
        ResultSet result = stmt.executeQuery();
        int number = 0;
        // No matching rows give a count of 0, the same as the default.
        if (result.next()) {
            number = result.getInt(1);
        }
        stmt.close();
        return number;
    }

    /**
     * Returns all existing characterization for the given object. 
     * 
     * @see database table BC_VC_CLASSIFIC, column ENTITY_ID, ENTITY_TYPE
     * 
     * @param dbConn database connection
     * @param objectType objectType 
     * @param objectId objectId
     * @return all existing characterization for the given object
     * @throws SQLException 
     */
    protected static Collection<ICharacterization> getCharacterizationsByObject(
            Connection dbConn, 
            short objectType,
            String objectId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACTERIZATIONS_FOR_OBJECT);
        stmt.setShort(1, objectType);
        stmt.setString(2, objectId);
        ResultSet result = stmt.executeQuery();

        Collection<ICharacterization> rval = new ArrayList<ICharacterization>();
        while (result.next()) {
            ICharacterization characterization = createCharacterization(result);
            rval.add(characterization);
        }
        stmt.close();
        return rval;
    }

    /**
     * Returns all existing characterization for the given object and the
     * given characteristic id.
     * 
     * @see database table BC_VC_CHARAC_VALUE, column CHARAC_ID
     * @see database table BC_VC_CLASSIFIC, column CHARAC_ID, ENTITY_ID, ENTITY_TYPE
     * 
     * @param dbConn database connection
     * @param objectType objectType
     * @param objectId objectId 
     * @param charactId characteristic id
     * @return all existing characterization
     * @throws SQLException 
     */
    protected static Collection<ICharacterization> getCharacterizationsByObjectAndCharacteristic(
            Connection dbConn,
            short objectType,
            String objectId, int charactId) throws SQLException {
        
        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACTERIZATIONS_FOR_OBJECT_AND_CHARACTERISTIC);
        // The SQL binds entity type and id before the characteristic id, so the positions here
        // differ from the method signature.
        stmt.setShort(1, objectType);
        stmt.setString(2, objectId);
        stmt.setInt(3, charactId);
        ResultSet result = stmt.executeQuery();

        Collection<ICharacterization> rval = new ArrayList<ICharacterization>();
        while (result.next()) {
            ICharacterization characterization = createCharacterization(result);
            rval.add(characterization);
        }
        stmt.close();
        return rval;
    }
    
    /**
     * Returns all existing characteristic value ids for the given object and the
     * given characteristic id.
     * 
     * @param dbConn database connection
     * @param objectType objectType
     * @param objectId objectId 
     * @param charactId characteristic id
     * @return all existing characteristic value ids 
     * @throws SQLException 
     */
    protected static Collection<Integer> getCharacteristicValueIdsByObjectAndCharacteristic(
            Connection dbConn,
            short objectType,
            String objectId, int charactId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACTERISTIC_VALUE_IDS_FOR_OBJECT_AND_CHARACTERISTIC);
        // Here the characteristic id comes first, then entity type and id, matching
        // STMT_GET_ALL_CHARACTERISTIC_VALUE_IDS_FOR_OBJECT_AND_CHARACTERISTIC.
        stmt.setInt(1, charactId);
        stmt.setShort(2, objectType);
        stmt.setString(3, objectId);

        ResultSet result = stmt.executeQuery();

        Collection<Integer> rval = new ArrayList<Integer>();
        while (result.next()) {
            // One id per classification row. There is no join, so ids are returned even where no
            // value row exists.
            int valueId = result.getInt(COLUMN_CHARACTERISTIC_VALUE_ID);
            rval.add(valueId);
        }
        stmt.close();
        return rval;
    }
    
    /**
     * Returns the number of existing characterizations for the given object
     * and the given characteristic id.
     * 
     * @param dbConn database connection
     * @param objectType objectType
     * @param objectId objectId
     * @param charactId characteristic id
     * @return number of existing characterizations for the given object
     * @throws SQLException
     */
    protected static int getNumberOfCharacterizationsByObjectAndCharacteristic(
            Connection dbConn, 
            short objectType,
            String objectId, int charactId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_NUMBER_OF_CHARACTERIZATIONS_FOR_OBJECT_AND_CHARACTERISTIC);
        stmt.setShort(1, objectType);
        stmt.setString(2, objectId);
        stmt.setInt(3, charactId);
        ResultSet result = stmt.executeQuery();
        int number = 0;
        if (result.next()) {
            number = result.getInt(1);
        }
        stmt.close();
        return number;
    }

    /**
     * Returns a collection of distinct object ids of the given
     * object type that fulfill characteristics with the
     * given characteristic id.
     * 
     * @param dbConn the database connection.
     * 
     * @param objectType the object type
     * 
     * @param charactId characteristics id
     * 
     * @return returns a collection of distinct object ids
     * 
     * @throws SQLException
     */
    protected static Collection<String> getEntityIdsByObjectTypeAndCharacteristic(
            Connection dbConn,
            short objectType, int charactId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACERISTICVALUES_FOR_OBJECT_TYPE_AND_CHARACTERISTIC);
        // The characteristic id is bound before the entity type, as in the SQL.
        stmt.setInt(1, charactId);
        stmt.setShort(2, objectType);
        ResultSet result = stmt.executeQuery();

        // A HashSet is used because an entity carrying several values of the same characteristic
        // yields one row per value. Duplicates collapse, and the iteration order is not the query
        // order.
        Collection<String> rval = new HashSet<String>();
        while (result.next()) {
            String entityId = result.getString(COLUMN_ENTITY_ID);
            rval.add(entityId);
        }
        stmt.close();
        return rval;
    }
    
    /**
     * Returns all characterizations for the given object type and
     * characteristic id.
     * 
     * @see database table BC_VC_CHARAC_VALUE, column CHARAC_ID
     * @see database table BC_VC_CLASSIFIC, column ENTITY_TYPE, CHARAC_ID
     * 
     * @param dbConn the database connection
     * @param objectType the object type
     * @param charactId characteristic id
     * @return all characterizations for the given object type and characteristic id
     * @throws SQLException
     */
    protected static Collection<ICharacterization> getCharacterizationsByObjectTypeAndCharacteristic(
            Connection dbConn,
            short objectType, int charactId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACTERIZATIONS_FOR_OBJECT_TYPE_AND_CHARACTERISTIC);
        // The characteristic id is position 1 and the entity type position 2, reversed from the
        // signature.
        stmt.setInt(1, charactId);
        stmt.setShort(2, objectType);
        ResultSet result = stmt.executeQuery();

        Collection<ICharacterization> rval = new ArrayList<ICharacterization>();
        while (result.next()) {
            ICharacterization characterization = createCharacterization(result);
            rval.add(characterization);
        }
        stmt.close();
        return rval;
    }

    /**
     * Returns a collection of all characterizations by object type,
     * characteristic id and characteristic value id. 
     * 
     * @see database table BC_VC_CHARAC_VALUE, column CHARAC_ID, CHARAC_VALUE_ID
     * @see database table BC_VC_CLASSIFIC, column ENTITY_TYPE, CHARAC_ID, CHARAC_VALUE_ID
     * 
     * @param dbConn database connection
     * @param objectType object type
     * @param charactId characteristic id
     * @param characValueId characteristic value id
     * @return a collection of all characterizations by object type,
     * characteristic id and characteristic value id
     * @throws SQLException
     */
    protected static Collection<ICharacterization> getCharacterizationsByObjectTypeAndCharacteristicValue(Connection dbConn,
            short objectType,
            int charactId, int characValueId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACTERIZATIONS_FOR_OBJECT_TYPE_AND_CHARACTERISTIC_VALUE);
        // The characteristic id and value id are bound before the entity type, following the WHERE
        // clause, not the signature.
        stmt.setInt(1, charactId);
        stmt.setInt(2, characValueId);
        stmt.setShort(3, objectType);
        ResultSet result = stmt.executeQuery();

        Collection<ICharacterization> rval = new ArrayList<ICharacterization>();
        while (result.next()) {
            ICharacterization characterization = createCharacterization(result);
            rval.add(characterization);
        }
        stmt.close();
        return rval;
    }
    
    /**
     * Returns a collection of characteristic values for a
     * given characteristic id and object id.
     * 
     * @see database table BC_VC_CHARAC_VALUE, column CHARAC_ID
     * @see database table BC_VC_CLASSIFIC, column CHARAC_ID, ENTITY_TYPE, ENTITY_ID
     * 
     * @param dbConn database connection
     * @param charactId characteristic id
     * @param objectType object type
     * @param objectId object id
     * 
     * @return returns a collection of characteristic values
     * @throws SQLException
     */
    protected static Collection<ICharacteristicValue> getCharacteristicValuesByCharacIdAndObjectId(Connection dbConn,
    		int charactId, short objectType, String objectId
            ) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_GET_ALL_CHARACTERISTIC_VALUES_FOR_OBJECT_AND_CHARACTERISTIC_ID);
        // The order is characteristic id, entity type, entity id, the same in the SQL and the
        // signature.
        stmt.setInt(1, charactId);
        stmt.setShort(2, objectType);
        stmt.setString(3, objectId);
        ResultSet result = stmt.executeQuery();

        Collection<ICharacteristicValue> rval = new ArrayList<ICharacteristicValue>();
        while (result.next()) {
            ICharacteristicValue characValue = createCharacteristicValue(result);
            rval.add(characValue);
        }
        stmt.close();
        return rval;
    }
    
    /**
     * does a characterization.
     * 
     * @param dbConn
     *            database connection
     * @param characterization
     *            characterization that is to be added
     * 
     * @throws SQLException
     */
    protected static void addCharacterization(Connection dbConn,
            ICharacterization characterization) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_INSERT_CHARACTERIZATION);
        // Characteristic and value ids come from the characteristic value object, so a
        // characterization without one fails with a NullPointerException before anything is
        // written.
        stmt.setInt(1, characterization.getCharacteristicValue().getCharacteristicId());
        stmt.setInt(2, characterization.getCharacteristicValue().getCharacteristicValueId());
        stmt.setShort(3, characterization.getObjectType());
        stmt.setString(4, characterization.getObjectId());
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * does characterizations. Writes log entries according to the given logHeader. 
     * 
     * @param dbConn
     *            database connection
     * @param characterizationCol
     *            characterizations that are to be added
     * @param logHeader
     *            the log header the log entries belong to
     * @throws SQLException
     * @throws EngineException in case the logging fails.
     * 
     */
    protected static void addCharacterizations(Connection dbConn,
            Collection<ICharacterization> characterizationCol,
            IMutableLogHeader logHeader
            ) throws SQLException, EngineException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_INSERT_CHARACTERIZATION);

        try {
        // One prepared statement serves all inserts, and each insert is followed by its log
        // detail. If logging fails, the rows already inserted stay unless the caller rolls back
        // the connection. An empty collection inserts and logs nothing.
        for (ICharacterization characterization : characterizationCol) {
            stmt.setInt(1, characterization.getCharacteristicValue().getCharacteristicId());
            stmt.setInt(2, characterization.getCharacteristicValue().getCharacteristicValueId());
            stmt.setShort(3, characterization.getObjectType());
            stmt.setString(4, characterization.getObjectId());
            stmt.executeUpdate();

            insertLogDetail(logHeader, characterization.getObjectId(),
                ISituation.SituationName.INSERT);
        }
        } finally {
            stmt.close();
        }
    }

    /**
     * Removes the characterization for the given parameters.
     * 
     * @param dbConn
     *            database connection
     * @param characId
     *            characteristic id
     * @param characValueId
     *            characteristic value id
     * @param objectType
     *            object type of the object that is characterized
     * @param objectId
     *            object that is characterized
     */
    protected static void removeCharacterization(Connection dbConn,
            int characId, int characValueId, short objectType,
            String objectId) throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_DELETE_CHARACTERIZATION);
        stmt.setInt(1, characId);
        stmt.setInt(2, characValueId);
        stmt.setShort(3, objectType);
        stmt.setString(4, objectId);
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * Removes characterizations for all objects given within the given
     * collection. Writes log entries according to the given logHeader. 
     * 
     * @param dbConn
     *            database connection
     * @param objects
     * 
     * @param characId
     *            characteristic id
     * @param logHeader
     *            
     * @throws SQLException 
     */
    protected static void removeCharacterizations(Connection dbConn, 
            int characId, 
            Collection<IClassificationRegistry.EntityIdentifier> objects, 
            ILogHeader logHeader
            ) throws SQLException, EngineException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_DELETE_CHARACTERIZATIONS);
        try {
        // The characteristic id is bound once. JDBC keeps bound parameters across executions, so
        // each loop pass only rebinds entity type and id.
        stmt.setInt(1, characId);
        // Each entity gets one delete and one DELETE log detail, even if no row matched. An empty
        // collection deletes nothing and logs nothing.
        for (IClassificationRegistry.EntityIdentifier object : objects) {
            stmt.setShort(2, object.getObjectType());
            stmt.setString(3, object.getObjectId());            
            stmt.executeUpdate();

            insertLogDetail(logHeader, object.getObjectId(),
                    ISituation.SituationName.DELETE);            
        }
        } finally {
            stmt.close();
        }
    }

    /**
     * Removes a collection of characterizations. Writes log 
     * entries according to the given logHeader.
     * 
     * @param dbConn
     *            database connection
     * @param characterizationCol
     *            The characterizations which shall be removed.
     * @param logHeader
     * @throws SQLException
     * @throws EngineException in case the logging fails.
     */
    protected static void removeCharacterizations(Connection dbConn,
            Collection<ICharacterization> characterizationCol,
            ILogHeader logHeader) throws SQLException, EngineException {        
        PreparedStatement stmt = dbConn.prepareStatement(STMT_DELETE_CHARACTERIZATION);
        try {
        // Works like addCharacterizations: one delete and one DELETE log detail per element,
        // logged even when no row matched.
        for (ICharacterization characterization : characterizationCol) {
            stmt.setInt(1, characterization.getCharacteristicValue().getCharacteristicId());
            stmt.setInt(2, characterization.getCharacteristicValue().getCharacteristicValueId());
            stmt.setShort(3, characterization.getObjectType());
            stmt.setString(4, characterization.getObjectId());
            stmt.executeUpdate();
             
            insertLogDetail(logHeader, characterization.getObjectId(),
                ISituation.SituationName.DELETE);          
        }
        } finally {
            stmt.close();
        }
    }
    
    /**
     * Removes all characterizations for the given characteristic
     * 
     * @param dbConn
     *            database connection
     * @param characteristicsId
     *            The characteristic identifier.
     * @throws SQLException 
     */
    protected static void removeCharacterizationsByCharacteristic(Connection dbConn,
    		int characteristicsId) throws SQLException {           
        PreparedStatement stmt = dbConn.prepareStatement(STMT_DELETE_CHARACTERIZATION_BY_CHARACTERISTIC);
        stmt.setInt(1, characteristicsId);
        stmt.executeUpdate();
        stmt.close();
    }
    
    /**
     * Removes all characterizations for the given characteristic value
     * 
     * @param dbConn
     *            database connection
     * @param characteristicsId
     *            The characteristic identifier.
     * @param characteristicValueId
     *            The characteristic value identifier.
     * @throws SQLException 
     */
    protected static void removeCharacterizationsByCharacteristicValue(Connection dbConn,
    		int characteristicsId, int characteristicValueId) throws SQLException {           
        // Both ids are needed because value ids restart at 1 for each characteristic.
        PreparedStatement stmt = dbConn.prepareStatement(STMT_DELETE_CHARACTERIZATION_BY_CHARACTERISTIC_VALUE);
        stmt.setInt(1, characteristicsId);
        stmt.setInt(2, characteristicValueId);
        stmt.executeUpdate();
        stmt.close();        
    }
    
    /**
     * Removes all characterizations of the given object.
     * 
     * @param dbConn
     *            database connection
     * @param objectType
     * 
     * @param objectId
     * 
     * @return the number of affected rows
     * @throws SQLException 
     */
    protected static int removeCharacterizationsByEntityTypeId(Connection dbConn, 
    		short objectType,String objectId
            ) throws SQLException {

        PreparedStatement stmt = dbConn.prepareStatement(STMT_DELETE_CHARACTERIZATION_BY_ENTITY);
      
        stmt.setShort(1, objectType);
        stmt.setString(2, objectId);
        // Returns 0 when the entity had no characterizations, so callers can tell whether anything
        // was removed.
        int affectedRows = stmt.executeUpdate();
         
        stmt.close();

        return affectedRows;
    }

    /**
     * Removes characterizations for the objectTypeId pair and characteristic ID
     * 
     * @param dbConn
     *            database connection
     * @param objectType
     * 
     * @param objectId
     * 
     * @param characteristicId
     *            characteristic id
     * @return the number of affected rows
     * @throws SQLException 
     */
    protected static int removeCharacterizationsByEntityTypeIdCharacteristicId(Connection dbConn, 
    		short objectType,String objectId, int characteristicId
            ) throws SQLException {

        PreparedStatement stmt = dbConn.prepareStatement(STMT_DELETE_CHARACTERIZATION_BY_ENTITY_CHARACTERISTIC);
        stmt.setInt(1, characteristicId);
        stmt.setShort(2, objectType);
        stmt.setString(3, objectId);
        // Positions follow the SQL: characteristic id first, then entity type and id.
        int affectedRows = stmt.executeUpdate();
         
        stmt.close();

        return affectedRows;
    }

    
    /**
     * Removes all characteristic values for a given Characteristic id
     * 
     * @param dbConn
     *            database connection
     * @param characteristicsId
     *            The characteristic id
     * @return the number of affected rows 
     * @throws SQLException 
     */
    protected static int removeCharacteristicValueByCharacteristic(Connection dbConn, 
    		int characteristicsId) throws SQLException {

        PreparedStatement stmt = dbConn.prepareStatement(
        		STMT_DELETE_CHARACTERISTIC_VALUE_BY_CHARACTERISTIC);
        stmt.setInt(1, characteristicsId);
        // Only values are deleted. Classification rows pointing at them remain until removed
        // separately.
        int affectedRows = stmt.executeUpdate();
         
        stmt.close();

        return affectedRows;
    }
    
    /**
     * Removes all characterizations
     * 
     * @param dbConn
     *            database connection
     * @throws SQLException
     */
    protected static void removeAllCharacterizations(Connection dbConn)
            throws SQLException {

        PreparedStatement stmt = dbConn
                .prepareStatement(STMT_DELETE_ALL_CHARACTERIZATIONS);
        stmt.executeUpdate();
        stmt.close();
    }

    /**
     * Updates all characterizations of the given characteristic for a changed logical entity id.
     * @param dbConn The database connection.
     * @param characId characteristic id
     * @param oldEntityId A logical entity id.
     * @param newEntityId A new logical entity id.
     * @throws SQLException
     */
    protected static void updateCharacterizationsByEntityId(Connection dbConn, int characId,  
            String oldEntityId, String newEntityId) throws SQLException {
        // The new id is bound first because it is in the SET clause. The WHERE clause has no
        // entity type, so every classification row of this characteristic with the old id is
        // changed, whatever its entity type. No matching row raises nothing.
        PreparedStatement stmt = dbConn.prepareStatement(STMT_UPDATE_CHARACTERIZATION);
        stmt.setString(1, newEntityId);
        stmt.setString(2, oldEntityId);
        stmt.setInt(3, characId);
        stmt.executeUpdate();
        stmt.close();
    }
    
    /**
     * Maps the current BC_VC_CHARAC row. The cursor has to be positioned on a row already.
     */
    private static ICharacteristic createCharacteristic(ResultSet resultSet) throws SQLException {
        int characteristicId = resultSet.getInt(COLUMN_CHARACTERISTIC_ID);
        String characteristicName = resultSet.getString(COLUMN_CHARACTERISTIC_NAME);
        String description = resultSet.getString(COLUMN_DESCRIPTION);
        short entityTypes = resultSet.getShort(COLUMN_ENTITY_TYPES);
        short entityCardinality = resultSet.getShort(COLUMN_ENTITY_CARDINALITY);
        String addData = resultSet.getString(COLUMN_ADDITIONAL_DATA);
       
        // The constructor takes cardinality before entity types, the reverse of the read order
        // above. Both are shorts, so swapping them here would compile and silently mix the two up.
        return new Characteristic(characteristicId, characteristicName, description, 
                entityCardinality, entityTypes, addData);    
    
    }
       
    /**
     * Maps one value row. It works on plain value queries and on the joins, since both carry the
     * value columns.
     */
    private static ICharacteristicValue createCharacteristicValue(ResultSet resultSet) throws SQLException {
        int charactId = resultSet.getInt(COLUMN_CHARACTERISTIC_ID);
        int charactValueId = resultSet.getInt(COLUMN_CHARACTERISTIC_VALUE_ID);
        String characteristicValueName = resultSet.getString(COLUMN_CHARACTERISTIC_VALUE_NAME);
        String description = resultSet.getString(COLUMN_DESCRIPTION);
        String addData = resultSet.getString(COLUMN_ADDITIONAL_DATA);
        
        return new CharacteristicValue(charactId, charactValueId, characteristicValueName, description, addData);
    }
    
    /**
     * Needs a result set that carries both the value columns and the entity columns, as the joined
     * queries above return. Each row becomes a new CharacteristicValue wrapped in a
     * Characterization; rows sharing a value do not share the object.
     */
    private static ICharacterization createCharacterization(ResultSet resultSet) throws SQLException {
        // Both joined tables have CHARAC_ID and CHARAC_VALUE_ID. The join conditions make them
        // equal, so whichever same-named column the driver returns holds the same number.
        int charactId = resultSet.getInt(COLUMN_CHARACTERISTIC_ID);
        int charactValueId = resultSet.getInt(COLUMN_CHARACTERISTIC_VALUE_ID);
        String characteristicValueName = resultSet.getString(COLUMN_CHARACTERISTIC_VALUE_NAME);
        String description = resultSet.getString(COLUMN_DESCRIPTION);
        short objectType = resultSet.getShort(COLUMN_ENTITY_TYPE);
        String objectId = resultSet.getString(COLUMN_ENTITY_ID);
        String addData = resultSet.getString(COLUMN_ADDITIONAL_DATA);
        
        ICharacteristicValue characValue = new CharacteristicValue(charactId, charactValueId, characteristicValueName, description, addData);
        
        // The characterization holds the value object built from the same row; entity type and id
        // come from the classification part of the join.
        return new Characterization(objectType, objectId, characValue);
        
    }

    /**
     * Returns the same monitor object for a given characteristic id every time, which is what lets
     * addCharacteristicValue serialize per characteristic. Entries are added on first use and
     * never removed by this class.
     */
    private static Object getCharacValueMutex(int characId) {

        Object mutex;
        // Hashtable makes get and put atomic one by one, but not the get-then-put pair. Without
        // this block two threads could each create a mutex for the same id and both go ahead.
        synchronized (CHARCVALUE_MUTEX_MAP) {
            Integer key = new Integer(characId);
            mutex = CHARCVALUE_MUTEX_MAP.get(key);
            if (mutex == null) {
                mutex = new Object();
                CHARCVALUE_MUTEX_MAP.put(key, mutex);
            }
        }
        return mutex;
    }
   
    private static void insertLogDetail(ILogHeader logHeader, String objectIdentifier,
            ISituation.SituationName situation) throws EngineException {
        IAceLogger logger = AceLogManager.getInstance().getLoggerInstance();
        // Each detail gets its own timestamp, so the details of one batch show when each row was
        // processed.
        long ts = System.currentTimeMillis();

        IMutableChangeLogDetail logDetail;
        try {
            // The detail is tied to its header by the header key and change id. The affected
            // object type is always SETUP for details written here.
            logDetail = logger.getAceLogFactory().createMutableChangeLogDetail(logHeader.getHeaderKey(), ts, situation.toString(), 
                    IAceLogger.ClogAffectedObjectType.SETUP.toString(), objectIdentifier, logHeader.getChangeId());
            logger.insertChangeLogDetail(logDetail);           
        } catch (AceLogException e) {
            throw new EngineException(e);
        }
    }
    
}
