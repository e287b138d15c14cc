/*
 * Checks whether a characterized object carries a given characteristic value. The value is held as
 * a numeric value id or, for MATCHES and NOT_MATCHES, as text passed to check against each value
 * caption. checkValidity skips entirely when only dynamic constraints are requested, short-cuts
 * the pool characteristic to a supplied pool id, and otherwise asks the registry for the values
 * attached to each of the object's classification identities. Display and export turn a stored id
 * back into its caption through the same registry.
 */
package com.sap.nw.lm.aci.engine.base.constraint.types;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacterizedObject;
import com.sap.nw.lm.aci.engine.api.base.classification.IClassificationRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.constraint.AbstractConstraint;
import com.sap.nw.lm.aci.engine.base.constraint.checkResults.SingleConstraintCheckResult;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.util.Collection;

public class CharacterizationConstraint extends AbstractConstraint implements
		IConstraint {

	private IClassificationRegistry registry;
	private ICharacteristic characteristic;

	public CharacterizationConstraint(final String value,
			final IConstraintType.ComparisonOperator comparisonOperator,
			final IClassificationRegistry registry,
			final ICharacteristic characteristic,
			final IConstraintType constraintType) {
		super(value, constraintType, comparisonOperator);
		this.registry = registry;
		this.characteristic = characteristic;
	}

	public IConstraintCheckResult checkValidity(final Object arg)
			throws EngineException {
		return this.checkValidity(arg, null);
	}

	public IConstraintCheckResult checkValidity(final Object object,
			final CheckOptions checkOptions) throws EngineException {
		// A dynamic-only check reports this constraint as skipped and successful without looking
		// at the object.
		if ((checkOptions != null) && checkOptions.checkOnlyDynamicConstraints) {
			final SingleConstraintCheckResult checkResult = new SingleConstraintCheckResult(
					"skipped", this, true);
			checkResult.setSkipped(true);
			return checkResult;
		}
		// Objects that are not an ICharacterizedObject produce a null result, not a failure.
		if (object instanceof ICharacterizedObject) {
			int cvalueId = 0;
			final boolean useMatches = IConstraintType.ComparisonOperator.MATCHES
					.equals(comparisonOperator)
					|| IConstraintType.ComparisonOperator.NOT_MATCHES
							.equals(comparisonOperator);
			// Equality operators need a value id: a numeric value is used as is, and any other
			// value is looked up as a caption of this characteristic. An unresolved caption fails
			// at once with "0" as the checked value.
			if (!useMatches) {
				try {
					cvalueId = Integer.parseInt(value);

				} catch (final NumberFormatException nfe) {
					ICharacteristicValue characteristicValueByCaption = null;
					if (characteristic != null) {
						characteristicValueByCaption = registry
								.getCharacteristicValueByCaption(
										characteristic.getCharacteristicId(),
										value);
					}
					if (characteristicValueByCaption == null) {
						return createCheckResult(Integer.toString(cvalueId),
								false);
					} else {
						cvalueId = characteristicValueByCaption
								.getCharacteristicValueId();
					}
				}
			}

			if (checkOptions != null) {

				// For the pool characteristic with a non-empty pool id, the option replaces the
				// object's own data. Under MATCHES or NOT_MATCHES a numeric pool id is first
				// turned into its value caption; a non-numeric or unknown id is evaluated as plain
				// text.
				if (MiscUtil.notNullAndEmpty(checkOptions.poolId)
						&& (characteristic.getCharacteristicId() == ICharacteristic.CHARACTERISTIC_ID_POOL)) {
					if (useMatches) {
						try {

							final ICharacteristicValue characteristicValue = registry
									.getCharacteristicValueById(characteristic
											.getCharacteristicId(), Integer
											.parseInt(checkOptions.poolId));
							if (characteristicValue != null) {
								return eval(characteristicValue.getCaption());
							}
						} catch (final NumberFormatException nfe) {

						}
					}
					return eval(checkOptions.poolId);
				}
			}

			final ICharacterizedObject cobject = (ICharacterizedObject) object;

			final ICharacterizedObject.ClassificationIdentity[] identities = cobject
					.getClassificationIdentities();

			if (identities != null) {
				for (final ICharacterizedObject.ClassificationIdentity classificationIdentity : identities) {
					// Only identities whose entity-type bits overlap the characteristic's take
					// part; the others are skipped.
					if ((classificationIdentity != null)
							&& ((classificationIdentity.getObjectEntityType() & characteristic
									.getEntityTypes()) != 0)) {
						// ok, this characteristic is valid for the correct
						// entity type

						if (!useMatches) {

							final ICharacteristicValue characteristicValue = registry
									.getCharacteristicValueByCharacIdValueIdAndObjectId(
											characteristic
													.getCharacteristicId(),
											cvalueId, classificationIdentity
													.getObjectEntityType(),
											classificationIdentity
													.getObjectId());

							// A hit decides at once: EQUAL succeeds and any other equality
							// operator fails. A miss moves on to the next identity.
							if (characteristicValue != null) {
								if (IConstraintType.ComparisonOperator.EQUAL
										.equals(comparisonOperator)) {
									return createCheckResult(Integer
											.toString(cvalueId), true);
								} else {
									return createCheckResult(Integer
											.toString(cvalueId), false);
								}
							}
						} else {
							final Collection<ICharacteristicValue> characteristicValue = registry
									.getCharacteristicValuesByCharacIdAndObjectId(
											characteristic
													.getCharacteristicId(),
											classificationIdentity
													.getObjectEntityType(),
											classificationIdentity.getObjectId());
							if (characteristicValue != null) {
								for (final ICharacteristicValue value : characteristicValue) {
									if (value == null) {
										continue;
									}
									final boolean success = check(value
											.getCaption());
									// MATCHES answers with the check result of the first non-null
									// value only; NOT_MATCHES fails at the first value that passes
									// check and otherwise keeps looking.
									if (IConstraintType.ComparisonOperator.MATCHES
											.equals(comparisonOperator)) {
										return createCheckResult(value
												.getCaption(), success);
									} else if (IConstraintType.ComparisonOperator.NOT_MATCHES
											.equals(comparisonOperator)
											&& success) {
										return createCheckResult(value
												.getCaption(), !success);
									}
								}
							}
						}
					}
				}
			}
			// Reached when no identity decided the result. Every operator other than EQUAL
			// succeeds here; under MATCHES and NOT_MATCHES cvalueId was never set, so the reported
			// value is "0".
			if (IConstraintType.ComparisonOperator.EQUAL.equals(comparisonOperator)) {
				final boolean exists = registry
						.getCharacteristicValueById(characteristic
								.getCharacteristicId(), cvalueId) != null;
				return createCheckResult("", !exists);
			} else {
				return createCheckResult(Integer.toString(cvalueId), true);
			}
		}
		return null;
	}

	@Override
	public String getExportValue() {
		return getDisplayValue(value);
	}

	/**
	 * A non-numeric value, a registry error, any other exception or an unknown id all return the
	 * input unchanged, so captions pass through as they are.
	 */
	@Override
	public String getDisplayValue(final String pValue) {
		try {
			final ICharacteristicValue characteristicValue = registry
					.getCharacteristicValueById(characteristic
							.getCharacteristicId(), Integer.parseInt(pValue));
			if (characteristicValue == null) {
				return pValue;
			}
			return characteristicValue.getCaption();

		} catch (final Exception e) {
			return pValue;
		}
	}

	@Override
	public Object clone() {
		return super.clone();
	}
}
