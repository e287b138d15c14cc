package com.sap.nw.lm.aci.engine.base.constraint;

import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

public abstract class SetConstraint extends AbstractConstraint{
	
	/**
	 * Instantiates a new set constraint.
	 * 
	 * @param value the value
	 * @param contraintType the contraint type
	 */
	public SetConstraint(String value, IConstraintType contraintType) {
		this(value, contraintType, IConstraintType.ComparisonOperator.EQUAL);
	}

	/**
	 * Instantiates a new set constraint.
	 * 
	 * @param value the value
	 * @param contraintType the contraint type
	 * @param comparisonOperator the comparison operator
	 */
	public SetConstraint(String value, IConstraintType contraintType, IConstraintType.ComparisonOperator comparisonOperator) {
		this(value, contraintType, comparisonOperator, true);
	}
	
	/**
	 * Instantiates a new set constraint.
	 * 
	 * @param value the value
	 * @param contraintType the constraint type
	 * @param comparisonOperator the comparison operator
	 * @param doCheck whether the value should be checked
	 */
	public SetConstraint(String value, IConstraintType contraintType, IConstraintType.ComparisonOperator comparisonOperator, boolean doCheck) {

		// Must run before checkValue, which reads value and contraintType set by the super
		// constructor. checkValue is overridable and runs inside this constructor, so subclass
		// fields are not yet set when it runs.
		super(value, contraintType, comparisonOperator);
		
		//only check if requested and not a regEx
		if ((doCheck && !IConstraintType.ComparisonOperator.MATCHES.equals(comparisonOperator)) && !IConstraintType.ComparisonOperator.NOT_MATCHES.equals(comparisonOperator)) {
			try {
				boolean found = checkValue();
				if (!found) {
					throw new IllegalArgumentException("Value " + value + " is not within the range of allowed values of the constraint type");
				}
			} catch (EngineException e) {
				// if the exception occurs in this try block, most probably this is because the constraint is a runtime constraint without a valid classification
				throw new IllegalArgumentException("Can not retrieve possible values");
			}
		}
	}
	
	/**
	 * Check value.
	 * 
	 * @return true, if the value is one of the allowed set values
	 */
	protected boolean checkValue() throws EngineException {
		boolean found = false;
		// Exact, case-sensitive comparison with each set value. A null set or no match gives
		// false, and the constructor then throws IllegalArgumentException. A null value throws
		// NullPointerException when a non-null set entry is compared.
		Collection<IConstraintType.TranslatableValue> setValues = contraintType.getSetValues(null);			
		if (setValues != null) {
			for (IConstraintType.TranslatableValue translatableValue : setValues) {
				if (translatableValue == null) continue;
				if (value.equals(translatableValue.getValue())) {
					found = true;
					break;
				}
			}				
		}
		return found;
	}		
		
}
