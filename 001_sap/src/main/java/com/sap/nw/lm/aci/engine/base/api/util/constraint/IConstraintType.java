package com.sap.nw.lm.aci.engine.base.api.util.constraint;

import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;
import java.util.Map;

/**
 * Defines the type of a constraint.
 */
public interface IConstraintType extends Comparable<IConstraintType>{
	
	/**
	 * The nature of the constraint type.
	 * static constraint types such as OS or CPU are known during deployment
	 * dynamic constraints such as CPU load change over time.
	 *
	 */
	public static enum Nature {
		/**
		 * STATIC has priority 1 and DYNAMIC has 0; getPriority returns exactly these numbers.
		 */
		STATIC(1),
		DYNAMIC(0);
		
		private int fPrio;
		
		Nature(int prio) {
			fPrio = prio;
		}
		
		public int getPriority() {
			return fPrio;
		}
	}
	
	/**
	 * Describes on which field of the operation dialog to get values from 
	 *
	 */
	public static enum ValidateParameter {
		PARAM_SERVICE,
		PARAM_RESOURCE,
		UNKNOWN
	}

	
	/**
	 * Defines the compare operations used in ACC
	 */
	public static enum ComparisonOperator {
		/**
		 * The strings are the serialized form read back by deserialize, so they must stay unique
		 * and unchanged. Note that "!" is NOT_EQUAL while "!=" is NOT_MATCHES.
		 */
		EQUAL("="),
		NOT_EQUAL("!"),
		LESS("<"),
		LESS_OR_EQUAL("<="),
		GREATER(">"),
		GREATER_OR_EQUAL(">="),
		EXCLUDING("]["),
		INCLUDING("[]"),
		MATCHES("~="),
		NOT_MATCHES("!=");
		
		private String stringValue;
		
		ComparisonOperator(final String stringValue) {
			this.stringValue = stringValue;
		}

		public String serialize() {
			return stringValue;
		}
		
		/**
		 * Matching is exact and case-sensitive. Null or unknown input returns null, so callers
		 * must handle null.
		 */
		public static ComparisonOperator deserialize(final String value) {
			final ComparisonOperator[] ops = ComparisonOperator.values();
			if (ops != null) {
				for (final ComparisonOperator comparisonOperator : ops) {
					if (comparisonOperator != null 
							&& comparisonOperator.stringValue.equals(value)) {
						return comparisonOperator;
					}
				}
			}
			return null;
		}
	}
	
	/**
	 * Defines the type of values expected in a value set (If used with value type VALUE_TYPE_SET).
	 * 
	 */
	public static class TranslatableValue implements Comparable<TranslatableValue> {
		/**
		 * equals and hashCode use only value and translateKey, so two instances that differ only
		 * in isDynamic are equal.
		 */
		private String value;
		private String translateKey;
    private boolean isDynamic = false;
		
		/**
		 * Delegates with no translate key and isDynamic false.
		 */
		public TranslatableValue(String value) {
			this(value, null);
		}
		
		public TranslatableValue(String value, String translateKey) {
			this(value, translateKey, false);
		}

		public TranslatableValue(String value, String translateKey, boolean isDynamic) {
      this.value = value;
      this.translateKey = translateKey;
      this.isDynamic = isDynamic;
    }
    
    @Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The hash is built from the same two fields that equals compares, keeping both
			// consistent.
			result = prime * result + ((translateKey == null) ? 0 : translateKey.hashCode());
			result = prime * result + ((value == null) ? 0 : value.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			final TranslatableValue other = (TranslatableValue) obj;
			if (translateKey == null) {
				if (other.translateKey != null)
					return false;
			} else if (!translateKey.equals(other.translateKey))
				return false;
			if (value == null) {
				if (other.value != null)
					return false;
			} else if (!value.equals(other.value))
				return false;
			return true;
		}
		
		@Override
		public int compareTo(TranslatableValue o) {
			// Sorts in descending order of value: "b" comes before "a". translateKey is ignored,
			// so instances with the same value and different keys compare as 0. If o or o.value is
			// null, the result is 1.
			if (o != null && o.value != null) {
				// When o.value is non-null, this.value must also be non-null, because
				// String.compareTo dereferences its argument.
				return o.value.compareTo(value);
			}
			return 1;
		}
		
		@Override
		public String toString() {
			StringBuilder buf = new StringBuilder();
			
			// A null value is appended as the text "null".
			buf.append(value);
			
			if (translateKey != null) {			
				buf.append(" translate Key ").append(this.translateKey);
			}
			
			return buf.toString();
		}

		public String getValue() {
			return value;
		}
		
		public String getTranslateKey() {
			return translateKey;
		}

    public boolean isDynamic() {
      return isDynamic;
    }
	}
	
	/**
	 * Defines the type of the values of a constraint type.
	 * 
	 */
	public enum ValueType {
		VALUE_TYPE_SET,
		VALUE_TYPE_BOOLEAN,
		VALUE_TYPE_STRING,
		VALUE_TYPE_INT
	}
	
	/**
	 * @return Name for creation of the constraint type
	 */
	String getCaption();

	
	/**
	 * @return name of the constraint type (used for identification). The name must
	 * 		   follow this syntax: Identifiers are separated by '.'
	 * 		   First identifier is the vendor prefix, followed by the 
	 * 		   first part of the constraint name, e.g. "sap.system...,
	 *         ..."
	 */
	public String getName();
	
	
	/**
	 * @return domain of this constraint. The domain is used to distinguish between
	 *         resources and services.
	 */
	public String getDomain();
	
	
	/**
	 * @return internal unique id of this constraint type
	 */
	public String getId();
	

	/**
	 * @return the value type as defined in ValueType
	 */
	public ValueType getValueType();

	
	/**
	 * @param value identifier which to find in the value set
	 * @return translation key for the identified value (if any alias has been configured)
	 */
	public TranslatableValue getTranslatableValueByValue(String value);
	
	/**
	 * @return the parameter to be checked for this constraint
	 */
	public ValidateParameter getValidateParameter();
	
	
	/**
	 * @return whether the constraint is static or dynamic
	 */
	public Nature getNature(); 
	
	
	
	/**
	 * @return an array of supported compare operations
	 */
	public ComparisonOperator[] getComparisonOperators();
	
	
	/**
	 * @return true if child (subordinate) constraints are allowed, false otherwise
	 */
	public boolean isChildConstraintsAllowed();
	

	/**
	 * Creates a new constraint based on this constraint type which
	 * can be used to create the configuration.
	 * 
	 * @param name the name of the new constraint, needs to contain the name of
	 *             the constraint type as prefix as specified in getName().
 	 * @param operator the comparison operation to use
	 * @return a constraint configuration that is based on this definition 
	 *         but unlike this definition, refers to a specific resource.
	 */
	public IConstraint createNewConstraint(String name, ComparisonOperator operator);
	
	

	/**
	 * Creates a new constraint based on this constraint type which
	 * can be used to create the configuration.
	 * 
	 * @param name the name of the new constraint, needs to contain the name of
	 *             the constraint type as prefix as specified in getName().
 	 * @param operator the comparison operation to use
	 * @return a constraint configuration that is based on this definition 
	 *         but unlike this definition, refers to a specific resource.
	 */
	public IConstraint createNewConstraintFromImport(String name, ComparisonOperator operator, Map<String, Map<String, String>> importData);
	

  /**
   * @return true, if the constraint is Enterprise Edition only; false otherwise
   */
  public boolean isEnterpriseEditionOnly();

	/**
	 * @return priority of this constraint type (used for ordering - e.g. in GUIs)
	 */
	public int getPriority();

	/**
	 * @return descriptor key of the translate operation to compute the set of
	 *         values for this constraint type ( null, if value taken from constraint type registry )
	 */
	public String getTranslateType(String domain);

	/**
	 * @return id used for mapping in import and export; null means that id is taken
	 * from <code>getId()</code> method
	 */
	public String getExportId();

	/**
	 * @return true, if this constraint type is suitable for hooks
	 */
	public boolean isSuitableForHooks();

	/** 
   * @return true, if this constraint type is suitable for operations
	 */
	public boolean isSuitableForOperations();
	
	/**
	 * @return the set of possible values of the constraint type
	 */
  public Collection<TranslatableValue> getSetValues(ValidateParameter valParam) throws EngineException;

}
