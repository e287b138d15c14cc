package com.sap.nw.lm.aci.engine.base.constraint.types;

import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.constraint.ContainerConstraint;

import java.util.Collection;

/**
 * ContainerConstraintTypes represent a boolean logical connectors of its
 * child constraints.
 * As such they have dynamic valuetypes and domains.
 */
public abstract class ContainerConstraintType extends AbstractConstraintType {

	/**
	 * Every container type is in the "common" domain, has DYNAMIC nature and offers only the EQUAL
	 * operator; only the name differs.
	 */
	ContainerConstraintType(String name) {
		super("common", name, IConstraintType.Nature.DYNAMIC, ComparisonOperator.EQUAL);
		this.name = name;
		this.domain = "common";
	}

	/* The dynamic properties below return UNKNOWN or null
	 * to express that they are indefinite. 
	 * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType#getSetValues()
	 */
	public Collection<TranslatableValue> getSetValues() {
		// Null here means the value set is indefinite, not empty, so callers must check for null
		// before iterating.
		return null;
	}

	public ValidateParameter getValidateParameter() {
		return ValidateParameter.UNKNOWN;
	}
	
	public ValueType getValueType() {
		// A container evaluates to true or false from its children, so its value type is always
		// boolean.
		return ValueType.VALUE_TYPE_BOOLEAN;
	}

	@Override
	public boolean isChildConstraintsAllowed() {
		return true;
	}

	// this class contains all ContainerConstraints
	
	// ---------------------------------------------------------------------
	// AND Container
	// ---------------------------------------------------------------------
	
	public static class ANDContainerConstraintType extends ContainerConstraintType {

		public ANDContainerConstraintType() {
			super("andContainer");
			// The AND container takes priority 0 and the OR container 3; keep the two values
			// distinct when adding containers.
			this.prio = 0;
		}

		@Override
		public IConstraint createNewConstraint(String translatableValue, ComparisonOperator desiredComparisonOperator) {
			// The requested comparison operator is ignored; a container constraint only takes its
			// value and this type.
			return new ContainerConstraint.AndConstraint(translatableValue, this);
		}

	}
	
	// ---------------------------------------------------------------------
	// OR Container
	// ---------------------------------------------------------------------
	
	public static class ORContainerConstraintType extends ContainerConstraintType {

		public ORContainerConstraintType() {
			super("orContainer");
			this.prio = 3;
		}

		@Override
		public IConstraint createNewConstraint(String translatableValue, ComparisonOperator desiredComparisonOperator) {
			return new ContainerConstraint.OrConstraint(translatableValue, this);
		}
	
	}
}
