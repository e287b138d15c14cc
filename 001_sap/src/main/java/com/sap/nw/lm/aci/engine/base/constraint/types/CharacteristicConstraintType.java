/*
 * Builds constraint types for classification characteristics and translates between numeric
 * characteristic value ids and their captions through an IClassificationRegistry. The static
 * factories resolve a characteristic from an id string or an object and pick the domain from its
 * entity-type bits; the host variant accepts only computer-system characteristics and always uses
 * the service domain. Constraints store value ids, import maps captions to ids, and export uses
 * captions, while getSetValues and getTranslatableValueByValue list or resolve values for display.
 * Registry errors during import and translation are logged and answered with a fallback rather
 * than thrown.
 */
package com.sap.nw.lm.aci.engine.base.constraint.types;

import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristic;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacteristicValue;
import com.sap.nw.lm.aci.engine.api.base.classification.ICharacterization;
import com.sap.nw.lm.aci.engine.api.base.classification.IClassificationRegistry;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class CharacteristicConstraintType extends AbstractConstraintType {

	// Category and Location are used by logging facility
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;

	private static final Location location = Location
			.getLocation(CharacteristicConstraintType.class);

	/**
	 * Shared logger for the EngineException handlers in import and value translation.
	 */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(
			CharacteristicConstraintType.category,
			CharacteristicConstraintType.location);

	/**
	 * Variant for characteristics on computer systems, named with the characteristicIdHost prefix
	 * so its names differ from those of the plain type for the same characteristic.
	 */
	public static class AssignedHostCharacteristicConstraintType extends
			CharacteristicConstraintType {

		public AssignedHostCharacteristicConstraintType(final String domain,
				final String name, final IClassificationRegistry registry,
				final String caption, final ICharacteristic characteristic) {
			super(domain, name, registry, caption, characteristic);
		}

		public static AssignedHostCharacteristicConstraintType createConstraintType(
				final ICharacteristic characteristic,
				final IClassificationRegistry registry) {

			if (characteristic == null) {
				return null;
			}

			// Only the computer-system bit is tested; service bits are ignored and the domain is
			// fixed to "service" either way.
			final short entityTypes = characteristic.getEntityTypes();
			final boolean isResource = (entityTypes & ICharacterization.OBJECT_TYPE_COMPUTER_SYSTEM) != 0;
			if (!isResource) {
				return null;
			}
			final AssignedHostCharacteristicConstraintType ct = new AssignedHostCharacteristicConstraintType(
					"service", "characteristicIdHost"
							+ characteristic.getCharacteristicId(), registry,
					characteristic.getCaption(), characteristic);
			return ct;

		}

		/**
		 * Parses the digits after the characteristicIdHost prefix, so "characteristicIdHost7"
		 * gives id 7.
		 */
		public static AssignedHostCharacteristicConstraintType createConstraintType(
				final String characteristicConstraintTypeId,
				final IClassificationRegistry registry) throws EngineException {
			final int idx = characteristicConstraintTypeId
					.indexOf("characteristicIdHost");
			ICharacteristic characteristic = null;
			try {
				if (idx >= 0) {
					final String characteristicsId = characteristicConstraintTypeId
							.substring(idx + "characteristicIdHost".length());
					final int id = Integer.parseInt(characteristicsId);
					characteristic = registry.getCharacteristicById(id);
				}
			} catch (final NumberFormatException nfe) {
			}

			// Reached with no characteristic when the prefix is absent, the tail is not a number
			// (the NumberFormatException is swallowed) or the registry knows no such id; the whole
			// string is then tried as a caption.
			if (characteristic == null) {
				characteristic = registry
						.getCharacteristicByCaption(characteristicConstraintTypeId);
			}

			return createConstraintType(characteristic, registry);
		}

		@Override
		public ValidateParameter getValidateParameter() {
			return ValidateParameter.PARAM_SERVICE;
		}

		/**
		 * The constraint class is loaded by name on each call and must offer a public constructor
		 * taking (String, ComparisonOperator, IClassificationRegistry, ICharacteristic,
		 * IConstraintType); any loading, lookup or construction failure surfaces as an
		 * IllegalStateException wrapping the cause.
		 */
		@Override
		public IConstraint createNewConstraint(final String value,
				final ComparisonOperator operator) {
			final String className = "com.sap.nw.lm.aci.engine.constraints.AssignedHostCharacteristicConstraint";
			try {
				@SuppressWarnings("unchecked")
				final Class<? extends IConstraint> hostClass = (Class<? extends IConstraint>) Class
						.forName(className);
				final Constructor<? extends IConstraint> constructor = hostClass
						.getConstructor(String.class, ComparisonOperator.class,
								IClassificationRegistry.class,
								ICharacteristic.class, IConstraintType.class);
				return constructor.newInstance(value, operator, registry,
						characteristic, this);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * Same resolution as the host variant but with the characteristicId prefix:
	 * "characteristicId42" resolves id 42. A host-style string such as "characteristicIdHost7"
	 * also contains this prefix, leaves "Host7" as the tail, fails to parse and ends in the
	 * caption lookup.
	 */
	public static CharacteristicConstraintType createConstraintType(
			final String characteristicConstraintTypeId,
			final IClassificationRegistry registry) throws EngineException {
		final int idx = characteristicConstraintTypeId
				.indexOf("characteristicId");
		ICharacteristic characteristic = null;
		try {
			if (idx >= 0) {
				final String characteristicsId = characteristicConstraintTypeId
						.substring(idx + "characteristicId".length());
				final int id = Integer.parseInt(characteristicsId);
				characteristic = registry.getCharacteristicById(id);
			}
		} catch (final NumberFormatException nfe) {
		}

		if (characteristic == null) {
			characteristic = registry
					.getCharacteristicByCaption(characteristicConstraintTypeId);
		}

		return createConstraintType(characteristic, registry);
	}

	/**
	 * Returns null for a null characteristic or one carrying none of the service or
	 * computer-system bits. Characteristic 42 marked only as a service element yields name
	 * "characteristicId42" and id "characteristicId42.service".
	 */
	public static CharacteristicConstraintType createConstraintType(
			final ICharacteristic characteristic,
			final IClassificationRegistry registry) {

		if (characteristic == null) {
			return null;
		}

		final short entityTypes = characteristic.getEntityTypes();

		boolean isService = false;
		boolean isResource = false;

		isService = ((entityTypes & ICharacterization.OBJECT_TYPE_SERVICE_ELEMENT) != 0)
				|| ((entityTypes & ICharacterization.OBJECT_TYPE_SERVICE_AGGREGATE) != 0);
		isResource = (entityTypes & ICharacterization.OBJECT_TYPE_COMPUTER_SYSTEM) != 0;

		String domain = null;
		// Both kinds of bits lead to the shared domain; getValidateParameter applies the same
		// three-way test and answers UNKNOWN for that case.
		if (isService && isResource) {
			domain = "commonResourceService";
		} else if (isService) {
			domain = "service";
		} else if (isResource) {
			domain = "resource";
		} else {
			return null;
		}

		final CharacteristicConstraintType ct = new CharacteristicConstraintType(
				domain, "characteristicId"
						+ characteristic.getCharacteristicId(), registry,
				characteristic.getCaption(), characteristic);
		return ct;

	}

	private String caption;

	protected IClassificationRegistry registry;

	protected ICharacteristic characteristic;

	/**
	 * Nature is always STATIC, and the base class widens EQUAL and NOT_EQUAL to include MATCHES
	 * and NOT_MATCHES.
	 */
	public CharacteristicConstraintType(final String domain, final String name,
			final IClassificationRegistry registry, final String caption,
			final ICharacteristic characteristic) {
		super(domain, name, IConstraintType.Nature.STATIC,
				IConstraintType.ComparisonOperator.EQUAL,
				IConstraintType.ComparisonOperator.NOT_EQUAL);
		this.caption = caption;
		this.registry = registry;
		this.characteristic = characteristic;
	}

	@Override
	public IConstraint createNewConstraint(final String value,
			final ComparisonOperator operator) {
		return new CharacterizationConstraint(value, operator, registry,
				characteristic, this);
	}

	/**
	 * Imported values are captions. They are first renamed through the mapping keyed by this
	 * characteristic's caption, then resolved to a value id: mappings {"Color": {"red": "rot"}}
	 * turn "red" into "rot", and if "rot" has id 5 the constraint stores "5".
	 */
	@Override
	public IConstraint createNewConstraintFromImport(String value,
			final ComparisonOperator operator,
			final Map<String, Map<String, String>> classificationMappings) {

		try {
			if (classificationMappings != null) {
				final Map<String, String> mappings = classificationMappings
						.get(characteristic.getCaption());
				if (mappings != null) {
					final String newValue = mappings.get(value);
					if (newValue != null) {
						value = newValue;
					}
				}
			}

			final ICharacteristicValue cvalue = registry
					.getCharacteristicValueByCaption(
							characteristic.getCharacteristicId(), value);
			if (cvalue != null) {
				return createNewConstraint(Integer.toString(cvalue
						.getCharacteristicValueId()), operator);
			}

		} catch (final EngineException e) {
			CharacteristicConstraintType.j2eeLog.logThrowable(
					IJ2eeLog.SEVERITY_ERROR, "createNewConstraintFromImport",
					"Error creating new constraint type value " + value, null,
					e);
		}

		// Fallback for an unknown caption or a logged registry error: the constraint keeps the
		// mapped caption text itself rather than an id.
		return createNewConstraint(value, operator);
	}

	/**
	 * Exports use the characteristic caption instead of the numeric-id name, so "Color" in domain
	 * "resource" exports as "Color.resource"; CharacterizationConstraint likewise exports its
	 * values as captions.
	 */
	@Override
	public String getExportId() {
		return new StringBuilder(characteristic.getCaption()).append('.')
				.append(getDomain()).toString();
	}

	/**
	 * Each non-null registry value becomes a TranslatableValue holding the id as a decimal string
	 * and the caption as text. A null collection from the registry is passed on as null; an empty
	 * one gives an empty list.
	 */
	@Override
	public Collection<TranslatableValue> getSetValues()
			throws EngineException {
		final Collection<ICharacteristicValue> values = registry
				.getAllCharacteristicValues(characteristic
						.getCharacteristicId());
		if (values != null) {
			final Collection<TranslatableValue> transValues = new ArrayList<TranslatableValue>(
					values.size());
			for (final ICharacteristicValue characteristicValue : values) {
				if (characteristicValue == null) {
					continue;
				}
				final String description = characteristicValue.getCaption();
				transValues.add(new TranslatableValue(Integer
						.toString(characteristicValue
								.getCharacteristicValueId()), description, true));
			}
			return transValues;
		}
		return null;
	}

	/**
	 * Mirrors the domain choice made by the factory: both kinds of bits give UNKNOWN, and no
	 * matching bit gives null.
	 */
	public ValidateParameter getValidateParameter() {
		final short entityTypes = characteristic.getEntityTypes();

		boolean isService = false;
		boolean isResource = false;

		isService = ((entityTypes & ICharacterization.OBJECT_TYPE_SERVICE_ELEMENT) != 0)
				|| ((entityTypes & ICharacterization.OBJECT_TYPE_SERVICE_AGGREGATE) != 0);
		isResource = (entityTypes & ICharacterization.OBJECT_TYPE_COMPUTER_SYSTEM) != 0;

		if (isService && isResource) {
			return ValidateParameter.UNKNOWN;
		} else if (isService) {
			return ValidateParameter.PARAM_SERVICE;
		} else if (isResource) {
			return ValidateParameter.PARAM_RESOURCE;
		}
		return null;
	}

	public ValueType getValueType() {
		return ValueType.VALUE_TYPE_SET;
	}

	@Override
	public String getCaption() {
		return caption;
	}

	/**
	 * Resolves a stored id back to display text by a linear scan of all values, preferring the
	 * description and falling back to the caption, where getSetValues always uses the caption.
	 * Null, non-numeric or unknown ids give null; registry errors are logged and also give null.
	 */
	@Override
	public TranslatableValue getTranslatableValueByValue(final String value) {
		if (value == null) {
			return null;
		}
		try {
			final int intValue = Integer.parseInt(value);
			final Collection<ICharacteristicValue> values = registry
					.getAllCharacteristicValues(characteristic
							.getCharacteristicId());

			if (values != null) {
				for (final ICharacteristicValue characteristicValue : values) {
					if (characteristicValue == null) {
						continue;
					}
					if (characteristicValue.getCharacteristicValueId() == intValue) {
						final String description = characteristicValue
								.getDescription() != null ? characteristicValue
								.getDescription() : characteristicValue
								.getCaption();
						return new TranslatableValue(
								Integer.toString(characteristicValue
										.getCharacteristicValueId()),
								description, true);
					}
				}

			}
			return null;
		} catch (final NumberFormatException nfe) {
			return null;
		} catch (final EngineException e) {
			CharacteristicConstraintType.j2eeLog.logThrowable(
					IJ2eeLog.SEVERITY_ERROR, "getTranslatableValueByValue",
					"Error getting translatable value for value " + value,
					null, e);
			return null;
		}
	}

}
