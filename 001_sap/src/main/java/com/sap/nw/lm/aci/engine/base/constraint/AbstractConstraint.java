/*
 * Base for constraints that compare one stored string value against checked inputs using a
 * comparison operator. The constraint type decides whether child constraints may be added and
 * whether the constraint is static or dynamic, which is used to skip checks. The boolean, string
 * and enum eval overloads turn a comparison into a SingleConstraintCheckResult, and evalViaOr does
 * the same over several strings. Most of the string comparison rules live in check. The
 * checkValidity overload with options first asks checkOptions whether to skip, and only then
 * delegates to the single-argument checkValidity.
 */
package com.sap.nw.lm.aci.engine.base.constraint;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.StringInternal;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType.ComparisonOperator;
import com.sap.nw.lm.aci.engine.base.constraint.checkResults.MultipleConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.constraint.checkResults.SingleConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AbstractConstraint implements IConstraint {
    protected String value;
    /**
     * getName, toString and checkOptions all dereference this type, so those methods need it to be
     * non-null.
     */
    protected IConstraintType contraintType;

    /**
     * This list is null when the type disallows children, and non-null (possibly empty) otherwise.
     * equals, hashCode and clone all distinguish these two cases.
     */
    protected List<IConstraint> children = null;
    protected ComparisonOperator comparisonOperator;
    
    /** True, if check results of this constraint may be overwritten by force */
    private boolean isOverwriteableByForce = false;

    public static final String IS_GLOBAL_INSTANCE = "isGlobalInstance";

    /**
     * Create a new constraint
     * @param value
     * @param contraintType
     */
    public AbstractConstraint(final String value, final IConstraintType contraintType) {
        // Constraints built without an explicit operator compare for equality.
        this(value, contraintType, ComparisonOperator.EQUAL);
    }
    /**
     * Create a new constraint
     * @param value
     * @param contraintType
     * @param comparisonOperator
     */
    public AbstractConstraint(final String value, final IConstraintType contraintType, final ComparisonOperator comparisonOperator) {
        this.value = value;
        this.contraintType = contraintType;
        this.comparisonOperator = comparisonOperator;
        // This is the only place the child list is created. With a null type, or a type that
        // disallows children, every later add throws.
        if (contraintType != null && contraintType.isChildConstraintsAllowed()) {
            this.children = new ArrayList<IConstraint>();
        }
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#addChildConstraint(com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint)
     */
    @Override
    public void addChildConstraint(final IConstraint child) {
        if (this.children != null) {
            this.children.add(child);
         // sort the list
            Collections.sort(children);
        } else {
            throw new IllegalArgumentException("Constraints of type " + contraintType.getName() + " aren't allowed to have children");
        }
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#addChildConstraints(java.util.Collection)
     */
    @Override
    public void addChildConstraints(final Collection<IConstraint> childs) {
        if (this.children != null) {
            // A null collection makes addAll throw a NullPointerException before the sort runs.
            this.children.addAll(childs);
            // sort the list
            Collections.sort(children);
        } else {
            throw new IllegalArgumentException("Constraints of type " + contraintType.getName() + " aren't allowed to have children");
        }
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#getChildConstraints()
     */
    @Override
    public Collection<IConstraint> getChildConstraints() {
        // Returns the internal list itself, or null. Elements added through it bypass the sorting
        // done by the add methods.
        return this.children;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#getComparisonOperator()
     */
    @Override
    public ComparisonOperator getComparisonOperator() {
        return this.comparisonOperator;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#getName()
     */
    @Override
    public String getName() {
        return this.contraintType.getName();
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#getValue()
     */
    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String getExportValue() {
        return value;
    }

    /**
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#getDisplayValue(java.lang.String)
     */
    @Override
    public String getDisplayValue(String pValue){
      return pValue;
    }
    /**
     * Checks the given value
     * Check ignores subclasses
     * @param checkValue
     * @return the check result
     */
    protected SingleConstraintCheckResult eval(boolean ...checkValue) {
        // The stored value is read as a boolean and compared with each input in turn, stopping at
        // the first failure. EQUAL requires a match, and any other operator requires a mismatch.
        // For example, with value "true", EQUAL and inputs (true, false), the first input passes,
        // the second is appended and fails, and the loop stops with success false. With no inputs,
        // success stays false. This result is built directly, so the forceable flag is not copied
        // onto it.
        boolean success = false;
        boolean check = MiscUtil.parseBoolean(value);

        StringBuffer buf = new StringBuffer();
        if (checkValue != null) {
            for (boolean valueCheck : checkValue) {
                buf.append(StringInternal.toConstant(valueCheck));
                if (ComparisonOperator.EQUAL.equals(this.comparisonOperator))
                    success = (check == valueCheck);
                else
                    success = (check != valueCheck);
                if (!success) {
                    break;
                }
            }
        }
        return new SingleConstraintCheckResult(buf.toString(), this, success);
    }

    /**
     * Checks the given string value.
     * Check ignores subclasses
     * @param checkValue
     * @return the check result
     */
    protected SingleConstraintCheckResult eval(final String checkValue) {
        // The string input is compared by check, and the result carries the forceable flag through
        // createCheckResult.
        boolean success = check(checkValue);
        return createCheckResult(checkValue, success);
    }

    /**
     * Retrieves the enum that matches the constraint's value String
     * @param enumValue sample value to retrieve Enum class
     * @return enum equivalent of the constraint's value String
     */
    protected Enum parseEnum(Enum enumValue){
      // The stored value must exactly match a constant name of the sample's enum class. Otherwise
      // Enum.valueOf throws IllegalArgumentException, or NullPointerException if the value is
      // null.
      return Enum.valueOf( enumValue.getClass( ), value );
    }

    protected SingleConstraintCheckResult eval(Enum enumValue){
      boolean success = false;
      
      Enum valueOf = parseEnum( enumValue );
      
      boolean equals = enumValue.equals( valueOf );

      // For NOT_EQUAL, success is set here. The operator then also falls into the else branch
      // below, where none of the ordering tests match, so !equals is kept.
      if (ComparisonOperator.NOT_EQUAL.equals( this.comparisonOperator ))
        success = !equals;

      if (ComparisonOperator.EQUAL.equals(this.comparisonOperator))
        success = equals;
      else{
        // Ordering follows enum declaration order. For example, if the input is declared after the
        // stored constant, GREATER succeeds. Operators with no test here, such as MATCHES, leave
        // success false.
        int comResult = enumValue.compareTo(valueOf);
        if (ComparisonOperator.GREATER.equals( this.comparisonOperator ))
          success = ( comResult > 0 );
        else if (ComparisonOperator.LESS.equals( this.comparisonOperator ))
          success = ( comResult < 0 );
        else if (ComparisonOperator.LESS_OR_EQUAL.equals( this.comparisonOperator ))
          success = ( comResult <= 0 );
        else if (ComparisonOperator.GREATER_OR_EQUAL.equals( this.comparisonOperator ))
          success = ( comResult >= 0 );
      }

      // The enum constant's name serves as the recorded check value.
      return createCheckResult( enumValue.name(), success );
    }
    
    /**
     * Creates the check result
     * @param checkValue check value as String
     * @param success
     * @return
     */
    protected SingleConstraintCheckResult createCheckResult(final String checkValue, boolean success){
      SingleConstraintCheckResult res = new SingleConstraintCheckResult(checkValue, this, success);
      // Every result built here inherits this constraint's forceable flag.
      res.setForceable(this.isOverwriteableByForce());
      return res;
    }
    

    
    /**
     * Checks for the given values. If they contain the correct value the result would be positive. 
     * This constraint claims to be true if one of the values fulfill the constraint im means has operator OR
     * @param checkValues
     * @return the check result
     */
    protected MultipleConstraintCheckResult evalViaOr(final String ...checkValues) {
      // Null entries are skipped. Every non-null entry is still checked after a success, so a
      // parse failure in a later entry propagates even when an earlier one passed. Null, empty or
      // all-null input gives false. The result keeps the full array, nulls included.
      boolean success = false;
      if (checkValues != null) {
          for (String checkValue : checkValues) {
              if (checkValue != null) {
                  boolean result = check(checkValue);
                  if (result) {
                      success = true;
                  }
              } else {
                  continue;
              }
          }        
      }

      return new MultipleConstraintCheckResult( checkValues, this, success);
    }
    
    /**
     * Checks a single string .
     * Attention: 100.0 != 100 for equality checks
     * @param checkValue
     * @return true if check succeeds. Otherwise false
     */
    protected boolean check(final String checkValue) {
        boolean success = false;
        
        // check if we like to use a regex
        if (ComparisonOperator.MATCHES.equals(this.comparisonOperator) ||
                ComparisonOperator.NOT_MATCHES.equals(this.comparisonOperator)) {
            // Pattern.matches requires the regex to match the whole input, not just part of it.
            success = Pattern.matches(this.value, checkValue);
            if (ComparisonOperator.NOT_MATCHES.equals(comparisonOperator)) {
                success = !success;
            }
            
        } else {
            
            // Equality is computed first for every non-regex operator. The range and numeric
            // branches below replace it, so it only decides EQUAL and NOT_EQUAL.
            success = MiscUtil.equals(checkValue, value);
            if (ComparisonOperator.NOT_EQUAL.equals(this.comparisonOperator)) {
                success = !success;
            } else if (ComparisonOperator.EXCLUDING.equals(this.comparisonOperator) ||
                    ComparisonOperator.INCLUDING.equals(this.comparisonOperator)) {
                // value is a range of the form "begin-end"
                int idx = this.value.indexOf('-');
                // A value without a dash fails both INCLUDING and EXCLUDING.
                if (idx < 0) {
                    return false;
                }
                String beginStr = this.value.substring(0, idx);
                String endStr = this.value.substring(idx + 1);
                int begin =  Integer.parseInt(beginStr);
                int end = Integer.parseInt(endStr);
                int actualValue = Integer.parseInt(checkValue);
                if (ComparisonOperator.EXCLUDING.equals(this.comparisonOperator)) {
                    success = ((actualValue <= begin) || (actualValue >= end));
                } else if (ComparisonOperator.INCLUDING.equals(this.comparisonOperator)) {
                    success = ((actualValue >= begin) && (actualValue <= end));
                } else {
                    // Not supported
                    success = false;
                }
            }  else if (!ComparisonOperator.EQUAL.equals(this.comparisonOperator)) {
                // These operators compare parsed doubles, unlike EQUAL, which compares strings.
                // For example, input "100.0" with GREATER_OR_EQUAL and value "100" succeeds.
                // Non-numeric text throws NumberFormatException.
                double input =  Double.parseDouble(checkValue);
                double check = Double.parseDouble(value);
                if (ComparisonOperator.GREATER.equals(comparisonOperator)) {
                    success = input > check;
                } else if (ComparisonOperator.GREATER_OR_EQUAL.equals(comparisonOperator)) {
                    success = input >= check;
                } else if (ComparisonOperator.LESS.equals(comparisonOperator)) {
                    success = input < check;
                } else if (ComparisonOperator.LESS_OR_EQUAL.equals(comparisonOperator)) {
                    success = input <= check;
                } else {
                    success = false;
                }
            }
        }
        return success;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same four fields as equals, so equal constraints hash alike. The child list's
        // hash depends on element order, which the add methods keep sorted.
        result = prime * result + ((children == null) ? 0 : children.hashCode());
        result = prime * result + ((comparisonOperator == null) ? 0 : comparisonOperator.hashCode());
        result = prime * result + ((contraintType == null) ? 0 : contraintType.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact runtime class match, so an instance of a subclass never equals one of
        // its parent class, even when all fields agree.
        if (getClass() != obj.getClass()) {
            return false;
        }
        AbstractConstraint other = (AbstractConstraint) obj;
        if (comparisonOperator == null) {
            if (other.comparisonOperator != null) {
                return false;
            }
        } else if (!comparisonOperator.equals(other.comparisonOperator)) {
            return false;
        }
        if (contraintType == null) {
            if (other.contraintType != null) {
                return false;
            }
        } else if (!contraintType.equals(other.contraintType)) {
            return false;
        }
        if (value == null) {
            if (other.value != null) {
                return false;
            }
        } else if (!value.equals(other.value)) {
            return false;
        }
        if (children == null) {
            if (other.children != null) {
                return false;
            }
        } else if (!children.equals(other.children)) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#getType()
     */
    @Override
    public IConstraintType getType() {
        return contraintType;
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#toString(int)
     */
    @Override
    public String toString(int level) {
        // The level argument is ignored, and the plain toString is returned.
        return this.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // The type's id, not its name, begins the text.
        buf.append(contraintType.getId()).append(" checks for value '").append(this.value).append("' with operator '").append(this.comparisonOperator.toString()).append('\'');
        return buf.toString();
    }

    /* (non-Javadoc)
     * @see com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint#isOverwriteableByForce()
     */
    @Override
    public boolean isOverwriteableByForce() {
        return isOverwriteableByForce;
    }
    
    public IConstraintType getContraintType()
    {
    	return contraintType;
    }

    /**
     * Sets whether check results of this constraint may be overwritten by force
     * @param isOverwriteableByForce
     */
    protected void setOverwriteableByForce(boolean isOverwriteableByForce) {
        this.isOverwriteableByForce = isOverwriteableByForce;
    }
    
    /**
     * Checks if a constraint is a negative constraint or not
     * @return
     */
    @Override
    public boolean isNegativeConstraint() {
    	// Only NOT_EQUAL counts as negative. NOT_MATCHES and EXCLUDING do not.
    	return ComparisonOperator.NOT_EQUAL.equals(this.comparisonOperator );
    }
    
    @Override
    public int compareTo(final IConstraint o) {
        // Compares by type only, so two constraints of the same type compare as 0 even when equals
        // returns false. The add methods sort children with this comparison.
        return this.getType().compareTo(o.getType());
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() {
        try {
            // super.clone copies value, type, operator and forceable flag by reference. Children
            // are then cloned one by one into a new list, dropping null entries. If the runtime
            // class does not implement Cloneable, super.clone throws and null is returned.
            AbstractConstraint clone = (AbstractConstraint) super.clone();
            if (this.children != null) {
                clone.children = new ArrayList<IConstraint>(this.children .size());
                if (this.children != null) {
                    for (IConstraint constraint: this.children) {
                        if (constraint == null) {
                            continue;
                        }
                        clone.children.add((IConstraint) constraint.clone());
                    }
                }
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            // Should never occur
            return null;
        }
    }
    
    

    @Override
    public IConstraintCheckResult checkValidity(Object arg, CheckOptions checkOptions) throws EngineException {
        // A non-null result from checkOptions means the constraint is skipped, and the actual
        // check never runs.
        SingleConstraintCheckResult checkResult = checkOptions(checkOptions);
        if (checkResult != null) {
            return checkResult;
        }
        return checkValidity(arg);
    }
    
    /**
     * Checks the options to decide whether constraints are checked or not
     * @param checkOptions
     * @return
     */
    protected SingleConstraintCheckResult checkOptions(CheckOptions checkOptions) {
        // Null options skip nothing, so the full check follows.
        if (checkOptions != null) {
            // Skipped results report success true and are marked skipped. If both flags are set,
            // every static and every dynamic constraint is skipped. Types of any other nature are
            // still checked.
            if (checkOptions.checkOnlyStaticConstraints && IConstraintType.Nature.DYNAMIC.equals(this.contraintType.getNature())) {
                // skip this constraint because only static constraints are checked
                SingleConstraintCheckResult checkResult = new SingleConstraintCheckResult("skipped", this, true);
                checkResult.setSkipped(true);
                return checkResult;
            }    
            if (checkOptions.checkOnlyDynamicConstraints && IConstraintType.Nature.STATIC.equals(this.contraintType.getNature())) {
                // skip this constraint because only dynamic constraints are checked
                SingleConstraintCheckResult checkResult = new SingleConstraintCheckResult("skipped", this, true);
                checkResult.setSkipped(true);
                return checkResult;
            }
        }
        return null;        
    }
}
