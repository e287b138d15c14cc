/*
 * Constraint type that tests whether an object is an instance of a class named by the constraint
 * value, registered in domain "common" under the name "classType". The class is loaded when the
 * constraint is built, so an unknown class name fails at creation with an IllegalArgumentException
 * rather than at check time.
 */
package com.sap.nw.lm.aci.engine.base.constraint.types;

import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.constraint.AbstractConstraint;
import com.sap.nw.lm.aci.engine.base.constraint.checkResults.SingleConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

public class ClassTypeConstraintType extends AbstractConstraintType {

	public ClassTypeConstraintType() {
		super("common", "classType",
				IConstraintType.Nature.STATIC,
				IConstraintType.ComparisonOperator.EQUAL,
				IConstraintType.ComparisonOperator.NOT_EQUAL);
	}

	public IConstraint createNewConstraint(final String value,
			final ComparisonOperator comparisonOperator) {
		return new ClassTypeConstraint(value, this, comparisonOperator);
	}

	@Override
	public Collection<TranslatableValue> getSetValues() {
		return null;
	}

	@Override
	public ValidateParameter getValidateParameter() {
		return ValidateParameter.UNKNOWN;
	}

	@Override
	public ValueType getValueType() {
		return ValueType.VALUE_TYPE_STRING;
	}

	public static class ClassTypeConstraint extends AbstractConstraint {
		/**
		 * Resolved once in the constructor and reused by every check.
		 */
		private Class<?> type;

		public ClassTypeConstraint(final String value,
				final IConstraintType contraintType,
				final ComparisonOperator comparOp) {
			super(value, contraintType, comparOp);
			try {
				type = Class.forName(value);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(
						"Can not load ClassTypeConstraint Reason:"
								+ e.getMessage(), e);
			}
		}

		public IConstraintCheckResult checkValidity(final Object arg)
				throws EngineException {
			// EQUAL holds for an instance of the class, NOT_EQUAL for anything else. isInstance is
			// false for null, so a null argument never satisfies EQUAL.
			boolean isInstance = this.type.isInstance(arg);
			// Only EQUAL asks for an instance; NOT_EQUAL and the MATCHES and NOT_MATCHES operators
			// added by the base class all require a non-instance. With value "java.lang.String"
			// and argument "x", EQUAL succeeds and NOT_EQUAL fails.
			boolean success = (getComparisonOperator() == ComparisonOperator.EQUAL) == isInstance;
			return new SingleConstraintCheckResult(String.valueOf(isInstance), this, success);
		}
	}

	

}
