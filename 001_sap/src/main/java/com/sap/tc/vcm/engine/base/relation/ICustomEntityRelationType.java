package com.sap.tc.vcm.engine.base.relation;

import com.sap.tc.vcm.engine.base.model.IEntityId;

import java.util.Collection;

/**
 *  Entity Relation Type for custom Relation types.</br>  
 *  In contrast to IEntityRelationType the custom relation types can be modified 
 */
public interface ICustomEntityRelationType extends IEntityRelationType {
    
	/**
	 * Returns the name of the Entity Relation Type.
	 */
	String getName();
	
	/**
	 * Plain name. IEntityRelationType.getName(Locale) is a separate, locale-taking accessor.
	 */
	void setName(String name);

	/**
	 * Returns the description of the Entity Relation Type.
	 */
	String getDescription();
	
	/**
	 * Plain description, separate from the locale-taking getDescription(Locale).
	 */
	void setDescription(String description);
	
    /** 
     * Set the type of association
     */
	void setAssociationType(AssociationType associationType);
	
    /** 
     * Set the Entity Types which can act as source for this relation (the first entity in the relation)
     */
	void setValidSourceEntityTypes(Collection<IEntityId.EntityType> sourceEntityTypes);
	
    /** 
     * Set the Entity Types which can act as targets for this relation (the second entity in the relation)
     */
	void setValidTargetEntityTypes(Collection<IEntityId.EntityType> targetEntityTypes);
	
    /** 
     * Returns the name of the role of the source component
     */
	String getSourceEntityRole();
	
	/**
	 * Role as a free string. EntityRole offers predefined role names with translated texts.
	 */
	void setSourceEntityRole(String sourceEntityRole);
	
    /** 
     * Returns the name of the role of the target component 
     */
	String getTargetEntityRole();
	
	/**
	 * Target-side counterpart of setSourceEntityRole.
	 */
	void setTargetEntityRole(String targetEntityRole);
}
