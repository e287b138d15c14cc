/*
 * Reads and writes relation types and relations in two tables through JDBC, on a connection the
 * caller supplies. Type rows map to CustomEntityRelationType through createRelationType, and the
 * allowed entity types are stored as comma-joined numeric codes. Relation rows hold the type id
 * and both serialized entities. Reads join each relation with its type row, so every
 * EntityRelation comes back with a complete type. Ids for new types come from
 * getNextRelationTypeId before insertRelationType, and each method closes its statement in a
 * finally block.
 */
package com.sap.tc.vcm.engine.base.relation;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.db.DBConnector;
import com.sap.tc.vcm.engine.base.model.EntityId;
import com.sap.tc.vcm.engine.base.model.IEntityId;
import com.sap.tc.vcm.engine.base.model.IEntityId.EntityType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.naming.NamingException;

public class EntityRelationDbAdapter {

	/**
	 * Static lock, so callers in this class loader compute the next type id one at a time. It
	 * covers only the MAX query, not the insert that follows.
	 */
	private static final Object RELATION_TYPE_MUTEX = new Object();

	// lowest id handed out for a new relation type
	public static final int RELATION_TYPE_ID_FIRST_FREE = 1000;

	private static final String TABLE_RELATION_TYPE = "BC_VC_RELA_TYPE";

	private static final String TABLE_RELATION = "BC_VC_RELATION";

	// table BC_VC_RELA_TYPE
	private static final String COL_ID = "ID";

	private static final String COL_NAME = "NAME";

	private static final String COL_DESCRIPTION = "DESCRIPTION";

	private static final String COL_ASSOCIATION_TYPE = "ASSOCIATION_TYPE";

	private static final String COL_SOURCE_ENTITY_TYPES = "SOURCE_ENT_TYPES";

	private static final String COL_TARGET_ENTITY_TYPES = "TARGET_ENT_TYPES";

	private static final String COL_SOURCE_ENTITY_ROLE = "SOURCE_ENT_ROLE";

	private static final String COL_TARGET_ENTITY_ROLE = "TARGET_ENT_ROLE";

	// table BC_VC_RELATION
	private static final String COL_RELATION_TYPE_ID = "REL_TYPE_ID";

	private static final String COL_SOURCE_ENTITY = "SOURCE_ENTITY";

	private static final String COL_TARGET_ENTITY = "TARGET_ENTITY";

	// relation type statements
	private static final String STMT_GET_MAX_RELATION_TYPE_ID = "SELECT MAX (" + COL_ID + ") FROM "
			+ TABLE_RELATION_TYPE;

	private static final String STMT_GET_ALL_RELATION_TYPES = "SELECT * FROM " + TABLE_RELATION_TYPE;

	private static final String STMT_GET_RELATION_TYPE_BY_ID = "SELECT * FROM " + TABLE_RELATION_TYPE
			+ " WHERE " + COL_ID + " = ?";

	private static final String STMT_INSERT_RELATION_TYPE = "INSERT INTO " + TABLE_RELATION_TYPE + " (" + COL_ID
			+ ", " + COL_NAME + ", " + COL_DESCRIPTION + ", " + COL_ASSOCIATION_TYPE + ", " + COL_SOURCE_ENTITY_ROLE
			+ ", " + COL_TARGET_ENTITY_ROLE + ", " + COL_SOURCE_ENTITY_TYPES + ", " + COL_TARGET_ENTITY_TYPES
			+ " ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

	private static final String STMT_UPDATE_RELATION_TYPE = "UPDATE " + TABLE_RELATION_TYPE + " SET " + COL_NAME
			+ " = ?, " + COL_DESCRIPTION + " = ?, " + COL_ASSOCIATION_TYPE + " = ?, " + COL_SOURCE_ENTITY_ROLE
			+ " = ?, " + COL_TARGET_ENTITY_ROLE + " = ?, " + COL_SOURCE_ENTITY_TYPES + " = ?, "
			+ COL_TARGET_ENTITY_TYPES + " = ? WHERE " + COL_ID + " = ?";

	private static final String STMT_DELETE_RELATION_TYPE = "DELETE FROM " + TABLE_RELATION_TYPE + " WHERE "
			+ COL_ID + " = ?";

	// relation statement
	private static final String STMT_GET_ALL_RELATIONS = "SELECT * FROM " + TABLE_RELATION + " INNER JOIN "
			+ TABLE_RELATION_TYPE + " ON " + TABLE_RELATION + "." + COL_RELATION_TYPE_ID + "=" + TABLE_RELATION_TYPE
			+ "." + COL_ID;

	/**
	 * Same join as STMT_GET_ALL_RELATIONS, narrowed to a single relation type id.
	 */
	private static final String STMT_GET_ALL_RELATIONS_BY_TYPE = "SELECT * FROM " + TABLE_RELATION + " INNER JOIN "
			+ TABLE_RELATION_TYPE + " ON " + TABLE_RELATION + "." + COL_RELATION_TYPE_ID + "=" + TABLE_RELATION_TYPE
			+ "." + COL_ID + " WHERE " + TABLE_RELATION + "." + COL_RELATION_TYPE_ID + " = ?";

	/**
	 * Matches a relation in which the entity is at either end; the same serialized id is bound to
	 * both placeholders.
	 */
	private static final String STMT_GET_ALL_RELATIONS_BY_ENTITY = "SELECT * FROM " + TABLE_RELATION + " INNER JOIN "
			+ TABLE_RELATION_TYPE + " ON " + TABLE_RELATION + "." + COL_RELATION_TYPE_ID + "=" + TABLE_RELATION_TYPE
			+ "." + COL_ID + " WHERE " + TABLE_RELATION + "." + COL_SOURCE_ENTITY + " = ? OR " + TABLE_RELATION + "."
			+ COL_TARGET_ENTITY + " = ?";

	private static final String STMT_INSERT_RELATION = "INSERT INTO " + TABLE_RELATION + " (" + COL_RELATION_TYPE_ID
			+ ", " + COL_SOURCE_ENTITY + ", " + COL_TARGET_ENTITY + " ) VALUES (?, ?, ?)";

	/**
	 * Matches on all three columns, so it removes every row holding that exact type, source and
	 * target.
	 */
	private static final String STMT_DELETE_RELATION = "DELETE FROM " + TABLE_RELATION + " WHERE " + COL_RELATION_TYPE_ID
			+ " = ? AND " + COL_SOURCE_ENTITY + " = ? AND "	+ COL_TARGET_ENTITY + " = ?";

	/**
	 * Separator placed between the numeric entity type codes in the SOURCE_ENT_TYPES and
	 * TARGET_ENT_TYPES columns.
	 */
	private static final char SEPARATOR = ',';

	/**
	 * Each call obtains a connection from DBConnector; closing it is left to the caller.
	 */
	Connection getConnection() throws SQLException, NamingException {
		return DBConnector.getDBConnection();
	}

	/**
	 * Returns MAX(ID) + 1, but never less than RELATION_TYPE_ID_FIRST_FREE. On an empty table MAX
	 * is SQL NULL, getInt reads it as 0, giving 1, which is raised to 1000. A maximum of 1200
	 * gives 1201.
	 */
	int getNextRelationTypeId(Connection dbConn) throws SQLException {
		synchronized (RELATION_TYPE_MUTEX) {
			PreparedStatement stmt = dbConn.prepareStatement(STMT_GET_MAX_RELATION_TYPE_ID);
			int id = RELATION_TYPE_ID_FIRST_FREE;
			try {
				ResultSet result = stmt.executeQuery();
				if (result.next()) {
					id = result.getInt(1) + 1;
				}
			} finally {
				stmt.close();
			}
			if (id < RELATION_TYPE_ID_FIRST_FREE) {
				id = RELATION_TYPE_ID_FIRST_FREE;
			}
			return id;
		}
	}

	/**
	 * Builds one type per row; an empty table yields an empty list.
	 */
	List<ICustomEntityRelationType> getAllRelationTypes(Connection dbConn) throws SQLException {
		List<ICustomEntityRelationType> result = new ArrayList<ICustomEntityRelationType>();
		PreparedStatement stmt = dbConn.prepareStatement(STMT_GET_ALL_RELATION_TYPES);
		try {
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				ICustomEntityRelationType relationType = createRelationType(rs);
				result.add(relationType);
			}
		} finally {
			stmt.close();
		}
		return result;
	}

	/**
	 * Returns null when no row has that id.
	 */
	ICustomEntityRelationType getRelationTypeById(Connection dbConn, int id) throws SQLException {
		ICustomEntityRelationType relationType = null;
		PreparedStatement stmt = dbConn.prepareStatement(STMT_GET_RELATION_TYPE_BY_ID);
		try {
			stmt.setInt(1, id);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				relationType = createRelationType(rs);
			}
		} finally {
			stmt.close();
		}
		return relationType;
	}

	void insertRelationType(Connection dbConn, ICustomEntityRelationType relationType) throws SQLException {
		PreparedStatement stmt = dbConn.prepareStatement(STMT_INSERT_RELATION_TYPE);
		try {
			// Binding order follows the column list in STMT_INSERT_RELATION_TYPE: id, name,
			// description, association, the two roles, then the two type lists.
			stmt.setInt(1, relationType.getId());
			stmt.setString(2, relationType.getName());
			stmt.setString(3, MiscUtil.nullOrEmpty(relationType.getDescription()) ? null : relationType.getDescription());
			// Stored through toString and read back with AssociationType.valueOf, so toString must
			// return the constant's name for rows to load again.
			stmt.setString(4, relationType.getAssociationType().toString());
			stmt.setString(5, relationType.getSourceEntityRole());
			stmt.setString(6, relationType.getTargetEntityRole());
			stmt.setString(7, serializeEntityTypes(relationType.getValidSourceEntityTypes()));
			stmt.setString(8, serializeEntityTypes(relationType.getValidTargetEntityTypes()));
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	void updateRelationType(Connection dbConn, ICustomEntityRelationType relationType) throws SQLException {
		PreparedStatement stmt = dbConn.prepareStatement(STMT_UPDATE_RELATION_TYPE);
		try {
			stmt.setString(1, relationType.getName());
			// an empty description is stored as null
			stmt.setString(2, MiscUtil.nullOrEmpty(relationType.getDescription()) ? null : relationType.getDescription());
			stmt.setString(3, relationType.getAssociationType().toString());
			stmt.setString(4, relationType.getSourceEntityRole());
			stmt.setString(5, relationType.getTargetEntityRole());
			stmt.setString(6, serializeEntityTypes(relationType.getValidSourceEntityTypes()));
			stmt.setString(7, serializeEntityTypes(relationType.getValidTargetEntityTypes()));
			// The id is bound last because the WHERE clause comes after the seven SET
			// placeholders.
			stmt.setInt(8, relationType.getId());
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * Removes only the type row; rows in BC_VC_RELATION that carry this type id are not touched
	 * here.
	 */
	void deleteRelationType(Connection dbConn, int id) throws SQLException {
		PreparedStatement stmt = dbConn.prepareStatement(STMT_DELETE_RELATION_TYPE);
		try {
			stmt.setInt(1, id);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	List<IEntityRelation> getAllRelations(Connection dbConn) throws SQLException {
		PreparedStatement stmt = dbConn.prepareStatement(STMT_GET_ALL_RELATIONS);
		return getRelations(stmt);
	}

	/**
	 * The type id is bound before getRelations runs and closes the statement.
	 */
	List<IEntityRelation> getRelationsByType(Connection dbConn, int relationTypeId) throws SQLException {
		PreparedStatement stmt = dbConn.prepareStatement(STMT_GET_ALL_RELATIONS_BY_TYPE);
		stmt.setInt(1, relationTypeId);
		return getRelations(stmt);
	}

	List<IEntityRelation> getRelationsByEntity(Connection dbConn, IEntityId entityId) throws SQLException {
		PreparedStatement stmt = dbConn.prepareStatement(STMT_GET_ALL_RELATIONS_BY_ENTITY);
		String id = entityId.serialize();
		stmt.setString(1, id);
		stmt.setString(2, id);
		return getRelations(stmt);
	}

	/**
	 * Closes the statement after reading, which under JDBC also closes its ResultSet. Each joined
	 * row becomes one EntityRelation.
	 */
	private List<IEntityRelation> getRelations(PreparedStatement stmt) throws SQLException {
		List<IEntityRelation> result = new ArrayList<IEntityRelation>();
		try {
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				EntityRelation relation = createRelation(rs);
				result.add(relation);
			}
		} finally {
			stmt.close();
		}
		return result;
	}

	/**
	 * Only the type id and the two serialized entities are stored. The EntityRelation id is
	 * rebuilt from these when the row is read back.
	 */
	void insertRelation(Connection dbConn, IEntityRelation relation) throws SQLException {
		PreparedStatement stmt = dbConn.prepareStatement(STMT_INSERT_RELATION);
		try {
			stmt.setInt(1, relation.getEntityRelationType().getId());
			stmt.setString(2, relation.getSourceEntity().serialize());
			stmt.setString(3, relation.getTargetEntity().serialize());
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	void deleteRelation(Connection dbConn, IEntityRelation relation) throws SQLException {
		PreparedStatement stmt = dbConn.prepareStatement(STMT_DELETE_RELATION);
		try {
			stmt.setInt(1, relation.getEntityRelationType().getId());
			stmt.setString(2, relation.getSourceEntity().serialize());
			stmt.setString(3, relation.getTargetEntity().serialize());
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}

	/**
	 * The joined row also carries the type's columns, so the type is built from that same row.
	 * Building the relation through the EntityRelation constructor re-runs its entity type checks,
	 * so a stored row whose entities no longer fit the type throws IllegalArgumentException.
	 */
	private EntityRelation createRelation(ResultSet rs) throws SQLException {
		ICustomEntityRelationType relationType = createRelationType(rs);
		IEntityId sourceEntity = EntityId.deserialize(rs.getString(COL_SOURCE_ENTITY));
		IEntityId targetEntity = EntityId.deserialize(rs.getString(COL_TARGET_ENTITY));
		return new EntityRelation(relationType, sourceEntity, targetEntity);
	}

	private ICustomEntityRelationType createRelationType(ResultSet rs) throws SQLException {
		int id = rs.getInt(COL_ID);
		String name = rs.getString(COL_NAME);
		String description = rs.getString(COL_DESCRIPTION);
		// valueOf throws IllegalArgumentException for a name that no constant has, and
		// NullPointerException when the column is NULL.
		IEntityRelationType.AssociationType category = IEntityRelationType.AssociationType.valueOf(rs.getString(COL_ASSOCIATION_TYPE));
		String sourceEntityRole = rs.getString(COL_SOURCE_ENTITY_ROLE);
		String targetEntityRole = rs.getString(COL_TARGET_ENTITY_ROLE);
		String sourceTypes = rs.getString(COL_SOURCE_ENTITY_TYPES);
		Collection<EntityType> validSourceEntityTypes = deserializeEntityTypes(sourceTypes);
		String targetTypes = rs.getString(COL_TARGET_ENTITY_TYPES);
		Collection<EntityType> validTargetEntityTypes = deserializeEntityTypes(targetTypes);
		return new CustomEntityRelationType(id, name, description, category, sourceEntityRole, targetEntityRole,
				validSourceEntityTypes, validTargetEntityTypes);
	}

	/**
	 * Splits the column at commas and maps each part to an EntityType by its numeric code, so
	 * "1,3" becomes the types for codes 1 and 3. A part that is not an integer throws
	 * NumberFormatException.
	 */
	private Collection<EntityType> deserializeEntityTypes(String serialized) {
		Collection<EntityType> result = new ArrayList<EntityType>();
		List<String> entityTypeList = MiscUtil.splitList(serialized, SEPARATOR);
		for (String type : entityTypeList) {
			EntityType et = EntityType.getEntityType(Integer.parseInt(type));
			result.add(et);
		}
		return result;
	}

	/**
	 * Joins each type's getType() code with SEPARATOR and adds no trailing comma. Codes 1 and 3
	 * give "1,3", and an empty collection gives "".
	 */
	private String serializeEntityTypes(Collection<EntityType> entityTypes) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (EntityType entityType : entityTypes) {
			if (!first) {
				sb.append(SEPARATOR);
			}
			first = false;
			sb.append(entityType.getType());
		}
		return sb.toString();
	}

}
