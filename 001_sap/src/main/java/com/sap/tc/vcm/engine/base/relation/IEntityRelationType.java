package com.sap.tc.vcm.engine.base.relation;

import com.sap.nw.lm.aci.engine.base.api.i18n.I18nTexts;
import com.sap.tc.vcm.engine.base.model.IEntityId;

import java.util.Collection;
import java.util.Locale;

/**
 * Defines a relationship type between two VCM entities
 */
public interface IEntityRelationType {
	/**
	 * Kind of link between source and target, set on custom types through setAssociationType.
	 */
	enum AssociationType {
		Association,
		Aggregation,
		Composition
	}

	/**
	 * The constant names are used as text keys by translate, so renaming a constant changes its
	 * text lookup.
	 */
	enum EntityRole {
		System, Set, Host, VirtualHost, Instance, AssignedInstance, Sibling, SourceSystem, Clone, Copy, SourceInstance, TargetInstance, ReplicatingInstance, GlobalInstance, SystemDBInstance, TenantDBInstance, ActivePrimaryInstance;
		
		/**
		 * Looks up the key "Role_" plus the constant name in the EntityRelationTexts domain. For
		 * example, SystemDBInstance looks up "Role_SystemDBInstance".
		 */
		public String translate(Locale locale) {
			return I18nTexts.getStringDomainKey(locale, "EntityRelationTexts", "Role_"+this.name());
		}
	}
    
    /**
     * To retrieve the id of the relation type
     * 
     */
	int getId();
	
    /**
     * To retrieve the name of the relation type
     * 
     */
	String getName(Locale locale);
	
    /**
     * To retrieve the description of the relation type
     * 
     */
	String getDescription(Locale locale);

    /**
     * Check if the Relation type is predefined
     */
	boolean isPredefined();
	
    /**
     * To retrieve the type of association
     * 
     */
	AssociationType getAssociationType();

    /**
     * To retrieve possible source entity types of this relation type 
     * 
     */
	Collection<IEntityId.EntityType> getValidSourceEntityTypes();
	
    /**
     * To retrieve possible target entity types of this relation type
     * 
     */
	Collection<IEntityId.EntityType> getValidTargetEntityTypes();
	
    /**
     * To retrieve the role of the source component
     * 
     */
	String getSourceEntityRole(Locale locale);
	
    /**
     * To retrieve the role of the target component 
     */
	String getTargetEntityRole(Locale locale);

}
