package com.sap.nw.lm.aci.engine.base.customop;

import com.sap.nw.lm.aci.engine.base.api.util.CloneUtil;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomCommonOp;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustomOperationDefinition;
import com.sap.nw.lm.aci.engine.base.api.util.customop.config.ICustomCommonOpConfig;
import com.sap.nw.lm.aci.engine.base.constraint.checkResults.SingleConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Base for Custom Operation Configurations.
 */
public abstract class AbstractCustomCommonOp implements ICustomCommonOp, ICustomCommonOpConfig, CloneUtil.CloneableWithCloneMethod {

	private String id;

	private String caption;

	private String dynamicCaption;

	protected String operationDefinitionId; // the id of the operator definition this refers to

	protected int index; // the display index of this CustomOp

	private Collection<String> params;

	private EntityType entityType;

	/**
	 * Bit flags read and written through isEnabled and setOptionType: 8 use locks, 16 validation
	 * only, 32 needs mount XML, 64 needs source service data, 4096 documentation is HTML.
	 */
	private int options;

	private boolean isInternal = false;

	private String documentation;
	
	/**
	 * The root constraint to evaluate.
	 */
	private IConstraint rootConstraint;

	/**
	 * The default values for the given parameters, indexed by a {@link String} containing the parameter name.
	 */
	private Map<String, String> defaultValues = new HashMap<String, String>();

	/**
	 * The id of the default supplier definition for this custom operation configuration.
	 */
	private String defaultSupplierDefinitionId;

	/** The additional properties, keyed by domain and then by name. */
	private Map<String, Map<String, String>> additionalProperties;

	/**
	 * Transient, so it is not serialized and reads as false after deserialization.
	 */
	private transient boolean isMarkedForDeletion = false;

	public AbstractCustomCommonOp(String operationId) {
		this(operationId, null, null);
	}
	
	public AbstractCustomCommonOp(String operationId, String caption) {
		this(operationId, caption, null);
	}

	public AbstractCustomCommonOp(String operationId, IConstraint rootConstraint) {
		this(operationId, null, rootConstraint);
	}
	
	public AbstractCustomCommonOp(String operationId, String caption, IConstraint rootConstraint) {
		this.id = operationId;
		this.caption = caption;
		this.rootConstraint = rootConstraint;
	}

	@Override
	public IConstraint getRootConstraint() {
		return rootConstraint;
	}

	@Override
	public void setRootConstraint(IConstraint constraint) {
		this.rootConstraint = constraint;
	}

	/**
	 * Check if this operator could be applied to this entity.
	 * 
	 * @param boundEntity the Entity to check
	 * @return the result of checking the root constraint, or a valid result if there is none
	 */
	public IConstraintCheckResult isExecutable(Object boundEntity) throws EngineException {
		// With no root constraint the operation counts as executable, with an empty name and no
		// details.
		if (rootConstraint != null)
			return rootConstraint.checkValidity(boundEntity);
		else
			return new SingleConstraintCheckResult("", null, true);
	}

	/**
	 * Check if this operator could be applied to this entity.
	 * 
	 * @param boundEntity the Entity to check
	 * @param checkOptions the options for the check
	 * @return the result of checking the root constraint, or a valid result if there is none
	 */
	public IConstraintCheckResult isExecutable(Object boundEntity, IConstraint.CheckOptions checkOptions) throws EngineException {
		if (rootConstraint != null)
			return rootConstraint.checkValidity(boundEntity, checkOptions);
		else
			return new SingleConstraintCheckResult("", null, true);
	}
	
	/**
	 * A null caption or definition id is appended as the text "null".
	 */
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(caption);
		buf.append(" id(\'").append(id).append('\'');
		buf.append(" using OperationDefinition: ").append(operationDefinitionId);
		if (rootConstraint != null) {
			buf.append(" root constraint: ").append(rootConstraint.toString());
		}
		return buf.toString();
	}

	/*
	 * If you override this, let the base class do the equality/hash check!
	 * Always keep these two in parallel! each time you add a new field to the equals method
	 * also add it into the hashcode check.
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only the id goes into the hash, matching equals, which also compares only the id.
		result = prime * result
				+ ((id == null) ? 0 : id.hashCode());		
		return result;
	}

	/**
	 * Always keep these two in parallel! Each new property which is added here compute in the hashcode and equals method also
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so two different subclasses with the same id are never equal.
		if (getClass() != obj.getClass())
			return false;
		AbstractCustomCommonOp other = (AbstractCustomCommonOp) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	
	public String getCaption() {
		return caption;
	}

	
	public String getId() {
		return id;
	}

	

	public void setOperationDefinition(ICustomOperationDefinition opDef) {
		this.operationDefinitionId = opDef.getOperationId();
	}



	public void setCaption(String caption) {
		this.caption = caption;
	}

	public boolean isMarkedForDeletion() {
		return isMarkedForDeletion;
	}

	public void setMarkedForDeletion(boolean markedForDeletion) {
		isMarkedForDeletion = markedForDeletion;
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public Collection<String> getParameters() {
		return params;
	}

	public void setParameters(Collection<String> parameters) {
		this.params = parameters;
	}

	@Override
	public int compareTo(ICustomCommonOp other) {
		// Index 0 means "no position" and sorts after every positioned entry, e.g. indices 2, 0, 1
		// sort as 1, 2, 0.
		if (other == null)
			return 1;
		// index 0 sorts after all other indices
		if (this.getIndex() == 0 && other.getIndex() != 0)
			return 1;
		if (this.getIndex() != 0 && other.getIndex() == 0)
			return -1;
		int result = this.getIndex() - other.getIndex();
		// Captions break ties only when both are non-null; otherwise equal indices compare as 0.
		if (result == 0 && this.getCaption() != null && other.getCaption() != null) {
			result = this.getCaption().compareTo(other.getCaption());
		}
		return result;
	}

	/**
	 * Clones the root constraint, the parameter list and the default values; all other fields are shared.
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public AbstractCustomCommonOp clone() {
    try {
    	// super.clone() is shallow; the fields below are then replaced with their own copies.
    	AbstractCustomCommonOp clone = (AbstractCustomCommonOp)super.clone();
      // the root constraint is cloned as well
      clone.rootConstraint = (clone.rootConstraint != null) ? (IConstraint)this.rootConstraint.clone() : null;
      
      // the params collection is copied, skipping null entries
      if (this.params != null) {
      	// The copy is always an ArrayList whatever the source collection was, and it can be
      	// shorter than the original.
      	clone.params = new ArrayList<String>(this.params.size()); 
      	for (String param : this.params) {
      		if (param == null)
      			continue;
      		clone.params.add(param);
      	}
      }
      
      // A new map, so default values changed on the clone do not affect this instance.
      if (this.defaultValues != null) {
      	clone.defaultValues = new HashMap<String, String>(defaultValues);
      }
      
      return clone;
    }
    catch(CloneNotSupportedException e) {
      // Callers get null here; cloneWithNewId checks for it.
      return null;  // never happens
    }
	}

  @Override
	public EntityType getEntityType() {
		return entityType;
	}

  @Override
	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

  @Override
	public int getOptions() {
		return options;
	}
	
  @Override
	public void setOptions(int options) {
		this.options = options;
	}

  @Override
	public String getOperationDefinitionId() {
		return this.operationDefinitionId;
	}

	@Override
	public void setOperationDefinitionId(String operationDefinitionId) {
		this.operationDefinitionId = operationDefinitionId;
	}

	@Override
	public boolean isInternal() {
		return this.isInternal;
	}
	
	public void setInternal(boolean internal) {
		this.isInternal = internal;		
	}

	@Override
	public boolean isValidationOnly() {
		return isEnabled(VALIDATION_ONLY);
	}

	@Override
	public void setNeedsMountXML(boolean needsMountXML) {
		this.setOptionType(NEEDS_MOUNT_XML, needsMountXML);		
	}

	@Override
	public boolean isNeedsMountXML() {
		return this.isEnabled(NEEDS_MOUNT_XML);
	}

	@Override
	public void setNeedsSourceServiceData(boolean needsSourceServiceData) {
		this.setOptionType(NEEDS_SOURCE_DATA, needsSourceServiceData);		
	}
	
	@Override
	public boolean isNeedsSourceServiceData() {
		return this.isEnabled(NEEDS_SOURCE_DATA);
	}
	
	/**
	 * MiscUtil takes the bit first here, but the options value first in setOptionType; keep the
	 * argument orders as they are.
	 */
	protected boolean isEnabled(int option) {
		return MiscUtil.isEnabled(option, getOptions());
	}

	protected void setOptionType(int option, boolean enable) {
		// Goes through setOptions so that overriding accessors see the change.
		setOptions(MiscUtil.setOptionType(getOptions(), enable, option));
	}
	
	@Override
	public ICustomCommonOpConfig cloneWithNewId(String id) {
		// The clone may be null when cloning failed, and then null is returned.
		AbstractCustomCommonOp opClone = this.clone();
		if (opClone != null) {
			opClone.id = id;
			// Index 0 puts the copy after all positioned operations in compareTo.
			opClone.index = 0;
		}
		return opClone;
	}

	@Override
	public void clearDefaultParameterValues() {
		defaultValues.clear();
	}

	@Override
	public String removeDefaultParameterValue(String paramName) {
		return defaultValues.remove(paramName);
	}

	@Override
	public void setDefaultParameterValue(String paramName, String paramValue) {
		defaultValues.put(paramName, paramValue);
	}

	@Override
	public String getDefaultParameterValue(String paramName) {
		return defaultValues.get(paramName);
	}

	@Override
	public Map<String, String> getAllDefaultParameterValues() {
		// Returns the live map, so changes by the caller change this operation's defaults.
		return defaultValues;
	}

	@Override
	public void setDynamicCaption(String dynamicCaption) {
		this.dynamicCaption = dynamicCaption;
	}

	@Override
	public String getDynamicCaption() {
		return this.dynamicCaption;
	}

	@Override
	public void setDocumentation(String documentation) {
		this.documentation = documentation;
	}

	@Override
	public String getDocumentation() {
		return this.documentation;
	}

	@Override
	public void setIsDocuHtml(boolean isDocuHtml) {
		setOptionType(DOCU_HTML, isDocuHtml);
	}

	@Override
	public boolean isDocuHtml() {
		return isEnabled(DOCU_HTML);
	}

	@Override
	public void setDefaultSupplierDefinitionId(String defaultSupplierDefinitionId) {
		this.defaultSupplierDefinitionId = defaultSupplierDefinitionId;
	}

	@Override
	public String getDefaultSupplierDefinitionId() {
		return this.defaultSupplierDefinitionId;
	}

	/**
	 * Get the hashtable for all of the values defined by the property sheets.  The hashtable will contain the property sheet category
	 * as a key mapping that key to a hashtable of key-values representing the values from the property sheet.
	 * 
	 * @return a hashtable mapping a property sheet category to its key-values
	 */
	@Override
	public Map<String, Map<String, String>> getAdditionalProperties() {
		// Null until setAdditionalProperties or setProperty has been called.
		return additionalProperties;
	}

	/**
	 * Set the table for all of the values defined by the property sheets.  The table contains the property sheet category
	 * as a key mapping that key to a table of key-values representing the values from the property sheet.
	 * 
	 * @param propsSheetTable
	 *          the table mapping a property sheet category to its key-values
	 */
	@Override
	public void setAdditionalProperties(Map<String, Map<String, String>> propsSheetTable) {
		// Stored by reference; the caller's map and its nested maps are used directly.
		additionalProperties = propsSheetTable;
	}

	
	/**
	 * Sets the value for the key contained in the additional property sheet specified by the given category. If the value is null or empty nothing occurs.
	 * 
	 * @param category a category for the additional properties, uses as key (category)
	 * @param key the key for a value in the property sheet that should be set, is used as key
	 * @param value entry to be placed there with the key
	 */
	protected void setProperty(String category, String key, String value) {

		// A null or empty value is ignored, so it never removes or blanks an existing entry.
		if(MiscUtil.nullOrEmpty(value))
			return;
		
		if(additionalProperties == null) {
			// Hashtable rejects null keys and values, so a null category or key throws
			// NullPointerException.
			additionalProperties = new Hashtable<String, Map<String,String>>(); 
		}
		
		Map<String, String> keyValues = additionalProperties.get(category);
		if(keyValues == null) {
			keyValues = new Hashtable<String, String>();
			additionalProperties.put(category, keyValues);
		}
		keyValues.put(key, value);
		
	}


		
	/**
	 * Gets the value for the key contained in the additional property sheet specified by the given category.
	 * If no value can be found for the key and/or sheet null will be returned.
	 * 
	 * @param category the sheet to check for the key (values are matched to keys in the sheet)
	 * @param key the key to check for a value in the specified property sheet
	 * @return the value for the key in the sheet or null if one is not found
	 */
	protected String getProperty(String category, String key) {
		// A missing map, a missing category and a missing key all give null.
		if(additionalProperties == null)
			return null;
		
		Map<String, String> keyValues = additionalProperties.get(category);
		if(keyValues != null) {
			return keyValues.get(key);
		}
		return null;
	}


  @Override
	public boolean isUseLocks() {
    return isEnabled(USE_LOCKS);
	}


  @Override
	public void setUseLocks(boolean useLocks) {
    setOptionType(USE_LOCKS, useLocks);
	}

} // end of AbstractCustomCommonOp
