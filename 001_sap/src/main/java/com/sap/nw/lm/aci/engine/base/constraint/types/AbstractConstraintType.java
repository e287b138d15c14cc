/*
 * Base for constraint types: each type is identified by a name and a domain, carries a nature, a
 * priority and the comparison operators it supports, and builds constraints through the factory
 * methods subclasses supply. The constructor widens the operator list so that types offering only
 * EQUAL and NOT_EQUAL also offer MATCHES and NOT_MATCHES. Identity in equals, hashCode and the id
 * string comes from domain, name, nature and priority. compareTo orders types by nature priority,
 * then type priority, then domain and name.
 */
package com.sap.nw.lm.aci.engine.base.constraint.types;

import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public abstract class AbstractConstraintType implements
		IConstraintType {

	/**
	 * Priority is not set here, so it stays 0 unless a subclass assigns prio; operators receives
	 * the widened array from addAdditionalOperators.
	 */
	protected AbstractConstraintType(final String dom, final String name,
			final Nature nature, final ComparisonOperator... CompOp) {
		super();
		domain = dom;
		this.name = name;
		this.operators = addAdditionalOperators(CompOp);
		this.nature = nature;
	}

	/**
	 * Widens the array only when every non-null operator is EQUAL or NOT_EQUAL: EQUAL brings in
	 * MATCHES and NOT_EQUAL brings in NOT_MATCHES, so (EQUAL, NOT_EQUAL) becomes four operators
	 * sorted in enum declaration order. A null array comes back as null.
	 */
	protected IConstraintType.ComparisonOperator[] addAdditionalOperators(
			IConstraintType.ComparisonOperator... comparisonOperators) {
		if (comparisonOperators != null) {
			boolean containsEquals = false;
			boolean containsNotEquals = false;
			for (final IConstraintType.ComparisonOperator comparisonOperator : comparisonOperators) {
				if (comparisonOperator != null) {
					if (IConstraintType.ComparisonOperator.EQUAL
							.equals(comparisonOperator)) {
						containsEquals = true;
					} else if (IConstraintType.ComparisonOperator.NOT_EQUAL
							.equals(comparisonOperator)) {
						containsNotEquals = true;
					} else {
						// Any other operator cancels the widening entirely, so a mixed list is
						// returned exactly as given.
						containsEquals = false;
						containsNotEquals = false;
						break;
					}
				}
			}
			if (containsEquals || containsNotEquals) {
				// The set also drops duplicates, so (EQUAL, EQUAL) yields just EQUAL and MATCHES;
				// duplicates remain only in lists that are not widened.
				final HashSet<IConstraintType.ComparisonOperator> newOps = new HashSet<IConstraintType.ComparisonOperator>();
				Collections.addAll(newOps, comparisonOperators);
				if (containsEquals) {
					newOps.add(IConstraintType.ComparisonOperator.MATCHES);
				}
				if (containsNotEquals) {
					newOps.add(IConstraintType.ComparisonOperator.NOT_MATCHES);
				}
				final ArrayList<IConstraintType.ComparisonOperator> list = new ArrayList<IConstraintType.ComparisonOperator>(
						newOps);
				Collections.sort(list);
				comparisonOperators = list
						.toArray(new IConstraintType.ComparisonOperator[list
								.size()]);
				return comparisonOperators;
			} else {
				return comparisonOperators;
			}
		} else {
			return comparisonOperators;
		}
	}

	protected String domain;
	protected String name;
	protected ComparisonOperator[] operators;
	protected Nature nature;
	protected int prio;

	public ComparisonOperator[] getComparisonOperators() {
		return operators;
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * Name first, then domain: name "classType" in domain "common" gives "classType.common", which
	 * toString and the default export id reuse.
	 */
	public String getId() {
		return new StringBuilder(name).append('.').append(domain).toString();
	}

	public String getExportId() {
		return getId();
	}

	public String getName() {
		return name;
	}

	public Nature getNature() {
		return nature;
	}

	public boolean isChildConstraintsAllowed() {
		return false;
	}

	@Override
	public String toString() {
		return getId();
	}

	/**
	 * Boolean types declare EQUAL and NOT_EQUAL, which the base constructor widens with MATCHES
	 * and NOT_MATCHES; the value defaults to "false" and there is no fixed value set.
	 */
	public abstract static class AbstractBooleanConstraintType extends
			AbstractConstraintType {

		public AbstractBooleanConstraintType(final String dom,
				final String name, final Nature nature) {
			super(dom, name, nature, ComparisonOperator.EQUAL,
					ComparisonOperator.NOT_EQUAL);
		}

		public ValueType getValueType() {
			return ValueType.VALUE_TYPE_BOOLEAN;
		}

		public String getDefaultValue() {
			return Boolean.FALSE.toString();
		}

		public Collection<TranslatableValue> getSetValues() {
			return null;
		}

	}

	public String getCaption() {
		return null;
	}

	public String getTranslateType(final String checkType) {
		return checkType;

	}

	/**
	 * The default import ignores the classification mappings and builds the constraint from the
	 * raw value.
	 */
	public IConstraint createNewConstraintFromImport(final String value,
			final ComparisonOperator compOp,
			final Map<String, Map<String, String>> classificationMappings) {
		return createNewConstraint(value, compOp);
	}

	public TranslatableValue getTranslatableValueByValue(final String value) {
		return null;
	}

	public boolean isSuitableForHooks() {
		return true;
	}

	public boolean isSuitableForOperations() {
		return true;
	}

	/**
	 * The validate parameter is ignored by default; the call delegates to the subclass's
	 * parameterless getSetValues.
	 */
	public Collection<TranslatableValue> getSetValues(
			final ValidateParameter validateParameter) throws EngineException {
		return getSetValues();
	}

	public boolean isEnterpriseEditionOnly() {
		return false;
	}

	protected abstract Collection<TranslatableValue> getSetValues()
			throws EngineException;

	/**
	 * Uses the same four fields as equals, so equal types hash alike; the operator array takes
	 * part in neither.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (domain == null ? 0 : domain.hashCode());
		result = prime * result + (name == null ? 0 : name.hashCode());
		result = prime * result + (nature == null ? 0 : nature.hashCode());
		result = prime * result + prio;
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass with the same domain, name, nature and
		// priority is still not equal.
		if (getClass() != obj.getClass())
			return false;
		final AbstractConstraintType other = (AbstractConstraintType) obj;
		if (domain == null) {
			if (other.domain != null)
				return false;
		} else if (!domain.equals(other.domain))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (nature == null) {
			if (other.nature != null)
				return false;
		} else if (!nature.equals(other.nature))
			return false;
		if (prio != other.prio)
			return false;

		return true;
	}
	

	/**
	 * Within one nature the higher priority comes first (o minus this), then domain and name
	 * decide; across natures the nature with the higher priority comes first. Unlike equals, it
	 * dereferences nature, domain and name directly, so they must be non-null here.
	 */
	public int compareTo(final IConstraintType o) {
		if (nature.equals(o.getNature())) {
			int result = o.getPriority() - this.getPriority();
			if (result == 0) {
				result = domain.compareTo(o.getDomain());
				if (result == 0) {
					return name.compareTo(o.getName());
				} else {
					return result;
				}
			} else {
				return result;
			}

		} else {
			return (o.getNature().getPriority() - nature.getPriority());
		}
	}

	public int getPriority() {
		return prio;
	}
	
}
