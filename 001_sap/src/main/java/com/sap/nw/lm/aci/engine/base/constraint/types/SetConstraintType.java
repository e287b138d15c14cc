package com.sap.nw.lm.aci.engine.base.constraint.types;

import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;
import java.util.Map;

/**
 * A SetConstraintType "connects" two things:
 * - a valueSet with 
 * - the operators that fit to these values
 * 
 * The class has to be subclassed by implementors of new SetConstraintTypes.
 */
public abstract class SetConstraintType extends AbstractConstraintType {

	/**
	 * Create one single BaseSetConstraintType.
	 * 
	 * @param domain the domain of the set type
	 * @param name the name of the set type
	 * @param nature the nature of the type
	 * @param valueSet the Value set to be defined. Maps the value to the value+translation
	 * @param operators the list of operators / comparison operations that are allowed on this type
	 */
	public SetConstraintType(String domain, String name, Nature nature, 
													 Map<String, TranslatableValue> valueSet, 
													 ComparisonOperator...operators) {
		// The map is stored as given, not copied, so later changes by the caller show up here; it
		// may also be null.
		super(domain, name, nature, operators);
		this.valueSet = valueSet;
	}

	// list all set values from this set type.
	public Collection<TranslatableValue> getSetValues() throws EngineException {
		// Returns a live view of the map's values; a null valueSet throws NullPointerException
		// here.
		return valueSet.values();
	}
	
	// get the translatable value for the given dbValue;
	@Override
	public TranslatableValue getTranslatableValueByValue(String dbValue) {
		// A null map and an unknown dbValue both give null.
		if (valueSet != null)
			return valueSet.get(dbValue);
		return null;
	}


	public ValueType getValueType() {
		return ValueType.VALUE_TYPE_SET;
	}

	// The Map with the predefined Value set-values
	protected Map<String, TranslatableValue> valueSet;	
}
