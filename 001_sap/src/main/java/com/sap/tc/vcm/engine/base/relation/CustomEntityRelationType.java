/*
 * Holds a user-defined relation type: a numeric id, name, description, association kind, role
 * names for the source and target ends, and the entity types allowed at each end. Identity rests
 * on the id alone, because equals and hashCode compare nothing else, so two instances with
 * different names but the same id are equal. The getters that take a Locale ignore it and return
 * the stored text. isPredefined returns false for every instance.
 */
package com.sap.tc.vcm.engine.base.relation;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.tc.vcm.engine.base.model.IEntityId.EntityType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public class CustomEntityRelationType implements ICustomEntityRelationType {

	/**
	 * Set only by a constructor and never changed, so the hash code stays stable while an instance
	 * sits in a hash-based collection.
	 */
	private int id;

	private String name;

	private String description;

	private AssociationType associationType;

	private String sourceEntityRole;

	private String targetEntityRole;

	private Collection<EntityType> validSourceEntityTypes;

	private Collection<EntityType> validTargetEntityTypes;

	/**
	 * Starts as an Association with empty, mutable type lists, while name, description and roles
	 * stay null until set. These empty lists get past the non-empty rule that the two type-list
	 * setters enforce.
	 */
	CustomEntityRelationType(int id) {
		this.id = id;
		this.associationType = AssociationType.Association;
		this.validSourceEntityTypes = new ArrayList<EntityType>();
		this.validTargetEntityTypes = new ArrayList<EntityType>();
	}

	/**
	 * Stores every argument as given, with no checks. EntityRelationDbAdapter uses this
	 * constructor when it rebuilds types from database rows.
	 */
	CustomEntityRelationType(int id, String name, String description, AssociationType associationType,
			String sourceEntityRole, String targetEntityRole, Collection<EntityType> validSourceEntityTypes,
			Collection<EntityType> validTargetEntityTypes) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.associationType = associationType;
		this.sourceEntityRole = sourceEntityRole;
		this.targetEntityRole = targetEntityRole;
		this.validSourceEntityTypes = validSourceEntityTypes;
		this.validTargetEntityTypes = validTargetEntityTypes;
	}

	@Override
	public IEntityRelationType.AssociationType getAssociationType() {
		return this.associationType;
	}

	@Override
	public void setAssociationType(IEntityRelationType.AssociationType category) {
		this.associationType = category;
	}

	@Override
	public int getId() {
		return this.id;
	}

	@Override
	public String getName(Locale locale) {
		return getName();
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getDescription(Locale locale) {
		return getDescription();
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public boolean isPredefined() {
		return false;
	}

	@Override
	public Collection<EntityType> getValidSourceEntityTypes() {
		return this.validSourceEntityTypes;
	}

	/**
	 * Null or empty input is rejected with IllegalArgumentException. The caller's collection
	 * reference is kept as it is, so later changes made through that reference show up here.
	 */
	@Override
	public void setValidSourceEntityTypes(Collection<EntityType> entityTypes) {
		if (MiscUtil.nullOrEmpty(entityTypes)) {
			throw new IllegalArgumentException("Valid source entity types must not be null or emtpy.");
		}
		this.validSourceEntityTypes = entityTypes;
	}

	@Override
	public Collection<EntityType> getValidTargetEntityTypes() {
		return this.validTargetEntityTypes;
	}

	/**
	 * Same rule as the source setter: null or empty input throws, and the reference is kept.
	 */
	@Override
	public void setValidTargetEntityTypes(Collection<EntityType> entityTypes) {
		if (MiscUtil.nullOrEmpty(entityTypes)) {
			throw new IllegalArgumentException("Valid tyrget entity types must not be null or emtpy.");
		}
		this.validTargetEntityTypes = entityTypes;
	}

	@Override
	public String getSourceEntityRole(Locale locale) {
		return getSourceEntityRole();
	}

	@Override
	public String getSourceEntityRole() {
		return this.sourceEntityRole;
	}

	@Override
	public void setSourceEntityRole(String role) {
		this.sourceEntityRole = role;
	}

	@Override
	public String getTargetEntityRole(Locale locale) {
		return getTargetEntityRole();
	}

	@Override
	public String getTargetEntityRole() {
		return this.targetEntityRole;
	}

	@Override
	public void setTargetEntityRole(String role) {
		this.targetEntityRole = role;
	}

	@Override
	public String toString() {
		return "CustomEntityRelationType [id=" + this.id + ", name=" + this.name + "]";
	}

	/**
	 * The hash depends only on the id, matching equals: id 1000 gives 31 * 1 + 1000 = 1031.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + this.id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Because the classes are compared exactly, an instance of a subclass with the same id is
		// not equal to this one.
		if (getClass() != obj.getClass()) {
			return false;
		}
		CustomEntityRelationType other = (CustomEntityRelationType) obj;
		if (this.id != other.id) {
			return false;
		}
		return true;
	}

}
