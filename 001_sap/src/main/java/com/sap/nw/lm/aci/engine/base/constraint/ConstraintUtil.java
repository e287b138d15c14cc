package com.sap.nw.lm.aci.engine.base.constraint;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraint;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintType;
import com.sap.nw.lm.aci.engine.base.api.util.constraint.IConstraintTypeRegistry;
import com.sap.nw.lm.aci.engine.base.constraint.types.ClassTypeConstraintType;
import com.sap.nw.lm.aci.engine.base.constraint.types.ContainerConstraintType;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Class ConstraintUtil.
 * 
 * This class contains some utils for generating Values to translate.
 * 
 */
public class ConstraintUtil {

	/** The field mapper. */
	public static FieldTranslateValueMapper fieldMapper = new FieldTranslateValueMapper();
	
	/**
	 * The Interface TranslateValueMapper.
	 * The Mapper can be used to compute the values for translation ( e.g. message keys) for a specific value 
	 * 
	 */
	public static interface TranslateValueMapper {
		
		/**
		 * Gets the translatable value.
		 * 
		 * @param value - the value for which the translation value should be returned
		 * @param field - the field that holds the value
		 * 
		 * @return the translatable value
		 */
		public String getTranslatableValue(Object value, Field field); 

	}
	
	/**
	 * The Class FieldTranslateValueMapper.
	 * The default implementation of a TranslateValueMapper. 
	 *  The value for translation is either the name of the field or the value if there is no name
	 */
	public static class FieldTranslateValueMapper implements TranslateValueMapper{
		
		/** The prefix. */
		private String prefix = null;
		
		/**
		 * Instantiates a new field translate value mapper.
		 */
		public FieldTranslateValueMapper() {
			// Empty rather than null, because concatenating a null prefix would put the text
			// "null" in front of every key.
			this.prefix ="";
		}
		
		/**
		 * Instantiates a new field translate value mapper.
		 * 
		 * @param prefix - prefix to be added to each value, e.g. "MYKEY_"
		 */
		public FieldTranslateValueMapper(String prefix) {
			// A null prefix makes every key start with "null".
			this.prefix = prefix;
		}
		
		/* (non-Javadoc)
		 * @see com.sap.nw.lm.aci.engine.base.constraint.ConstraintUtil.TranslateValueMapper#getTranslatableValue(java.lang.Object, java.lang.reflect.Field)
		 */
		public String getTranslatableValue(Object value, Field field) {
			// The field's name is the key, e.g. prefix "MYKEY_" and field OS_WINDOWS give
			// "MYKEY_OS_WINDOWS". The value matters only in the fallback. The field must not be
			// null.
			return prefix + (field.getName() != null ? field.getName() : value.toString());
		}

	}
	
	/**
	 * The Class PrefixUpperCaseValueMapper.
	 * This mapper can be used to map the values for translation by using a prefix ( e.g. MYKEY_)
	 *  and the string in uperCase
	 *  So for example "test1" will be mapped to "MYKEY_TEST1" 
	 */
	public static class PrefixUpperCaseValueMapper implements TranslateValueMapper{
		
		/** The prefix. */
		private String prefix;
		
		/**
		 * Instantiates a new prefix upper case value mapper.
		 * 
		 * @param prefix the prefix( e.g. MYKEY_)
		 */
		public PrefixUpperCaseValueMapper(String prefix) {
			this.prefix = prefix;
		}
		
		/* (non-Javadoc)
		 * @see com.sap.nw.lm.aci.engine.base.constraint.ConstraintUtil.TranslateValueMapper#getTranslatableValue(java.lang.Object, java.lang.reflect.Field)
		 */
		public String getTranslatableValue(Object value, Field field) {
			// The value must not be null. Locale.ENGLISH keeps the key independent of the default
			// locale, e.g. the Turkish dotted and dotless i.
			String transValue = value.toString();
			transValue = transValue.toUpperCase(Locale.ENGLISH);
			return prefix + transValue;
		}

		
	}
	
	/**
	 * The Class OldNewPrefixUpperCaseValueMapper.
	 * This mapper can be used to translate the values to message keys
	 * The mapper removes an old prefix from the values, converts the string to upperCase
	 * and adds a new prefix (e.g. MYKEY_)
	 * So for example "com.sap.OS_WINDOWS" will be mapped to "MYKEY_WINDOWS"
	 */
	public static class OldNewPrefixUpperCaseValueMapper implements TranslateValueMapper{
		
		/** The old prefix. */
		private String oldPrefix;
		
		/** The new prefix. */
		private String newPrefix;
		
		/**
		 * Instantiates a new old new prefix upper case value mapper.
		 * 
		 * @param oldPrefix the old prefix
		 * @param newPrefix the new prefix
		 */
		public OldNewPrefixUpperCaseValueMapper(String oldPrefix, String newPrefix) {
			this.oldPrefix = oldPrefix;
			this.newPrefix = newPrefix;
		}
		
		/* (non-Javadoc)
		 * @see com.sap.nw.lm.aci.engine.base.constraint.ConstraintUtil.TranslateValueMapper#getTranslatableValue(java.lang.Object, java.lang.reflect.Field)
		 */
		public String getTranslatableValue(Object value, Field field) {
			// Assumes the value starts with oldPrefix, but only its length is cut and the text is
			// not checked. "com.sap.OS_WINDOWS" with oldPrefix "com.sap.OS_" (11 chars) and
			// newPrefix "MYKEY_" gives "MYKEY_WINDOWS". A value shorter than oldPrefix throws
			// StringIndexOutOfBoundsException.
			String transValue = value.toString();
			//deletes the old prefix
			transValue = transValue.substring(oldPrefix.length());
			
			//set to upperCase
			transValue = transValue.toUpperCase(Locale.ENGLISH);
			return newPrefix + transValue;
		}

		
	}
	
	/**
	 * Extract translatable values.
	 * 
	 * @param type the type the class that contains all the fields that should be translated
	 * @param regex regular expression to filter the fields to translate; 
	 * 					only fields whose name matches the regex will be used
	 * 						can be null to translate all fields
	 * @return the map containing a TranslatableValue (value and translation value ) for each field
	 * 				Can be null if there are no fields
	 */
	public static Map<String, IConstraintType.TranslatableValue> extractTranslatableValues(Class<?> type, String regex){
		// Uses the shared public fieldMapper, so reassigning that field changes the keys produced
		// here.
		return extractTranslatableValues(type, regex, fieldMapper);
	}
	
	/**
	 * Extract translatable values.
	 * 
	 * @param type the type the class that contains all the fields that should be translated
	 * @param regex regular expression to filter the fields to translate; 
	 * @param mapper the value mapper to compute the translation values out of the value and field
	 * @return the map containing a TranslatableValue (value and translation value ) for each field
	 * 			Can be null if there are no fields
	 */
	public static Map<String, IConstraintType.TranslatableValue> extractTranslatableValues(Class<?> type, String regex, TranslateValueMapper mapper){
		//gets the fields from the class
		Field[] fields = type.getFields();
		Pattern pattern = null;
		
		if (regex != null) pattern = Pattern.compile(regex);
		
		// Class.getFields returns an empty array, not null, for a class without public fields.
		// Such a class therefore yields an empty map.
		if (fields != null) {
			Map<String, IConstraintType.TranslatableValue> values = new HashMap<String, IConstraintType.TranslatableValue>(fields.length);
			for (Field field : fields) {
				if (field != null ){
					//analyzes the field name
					String fieldName = field.getName();
					// find() matches anywhere in the name, so regex "OS_" selects both OS_WINDOWS
					// and HOSTOS_X. Anchor the regex to match whole names.
					if (pattern != null){
						Matcher matcher = pattern.matcher(fieldName);
						// skips fields that should not be translaed
						if (matcher != null && !matcher.find()) continue;
					}
					
					try {
							// Reading with a null target only works for static fields. A public
							// instance field makes Field.get throw NullPointerException, which is
							// not caught. Map keys are value.toString(), so two fields holding
							// equal values keep only one entry.
							Object value = field.get(null);
							//if value is not null then translate it apd add it to the map
							if (value != null) values.put(value.toString() ,new IConstraintType.TranslatableValue(value.toString(), mapper.getTranslatableValue(value, field)));
					} catch (IllegalAccessException e){
						// happens if field is not accessible we are not able to read the value ... (oviously the field is private or so
					}
				}
			}
			return values;
		}
		return null;
	}
	
	/**
	 * Extract translatable values.
	 * 
	 * @param enums the array of enums that should be translated
	 * @return the values for translation
	 * 			Can be null if there are no enums
	 */
	public static Map<String, IConstraintType.TranslatableValue> extractTranslatableValues(Enum<? extends Enum>[] enums) {
		// No prefix, and the translation values are upper-cased.
		return extractTranslatableValues(enums, null);
	}

	/**
	 * Extract translatable values.
	 * 
	 * @param enums the array of enums that should be translated
	 * @param prefix the prefix to be added to the values (can be null)
	 * @return the values for translation
	 * 			Can be null if there are no enums
	 */
	public static Map<String, IConstraintType.TranslatableValue> extractTranslatableValues(Enum<? extends Enum>[] enums, String prefix){
		return extractTranslatableValues(enums, prefix, true);
	}
	
	/**
	 * Extract translatable values.
	 * 
	 * @param enums the array of enums that should be translated
	 * @param prefix the prefix to be added to the values (can be null)
	 * @param translatableValuesToUpperCase if true all values will be uperCase in the translation
	 * @return the values for translation
	 * 			Can be null if there are no enums
	 */
	public static Map<String, IConstraintType.TranslatableValue> extractTranslatableValues(Enum<? extends Enum>[] enums, String prefix, boolean translatableValuesToUpperCase){
		
		if (enums != null) {
			 // Keys are enum name(), not toString(). With prefix "MYKEY_" and upper-casing,
			 // constant test1 gives "MYKEY_TEST1". A null or empty prefix adds nothing. The third
			 // argument is true only when case is kept.
			 Map<String, IConstraintType.TranslatableValue> values = new HashMap<String, IConstraintType.TranslatableValue>(enums.length);
			for (Enum<? extends Enum> enumConstant : enums) {
				if (enumConstant != null) {
					String value = enumConstant.name();
					String translationValue = (translatableValuesToUpperCase ? value.toUpperCase(Locale.ENGLISH) : value);
					if (MiscUtil.notNullAndEmpty(prefix)) 
						translationValue = prefix + translationValue;
					values.put(value, new IConstraintType.TranslatableValue(value, translationValue, !translatableValuesToUpperCase));
				}// END if (enumConstant != null)
			}// END for (Enum<?> enumConstant : enums)
			return values;
		}// END if (enums != null)
		return null;
	}

	
	/**
	 * Gets all constraint types.
	 * 
	 * @param constraintContainerClass the class that contains all the constraint type classes as inner classes
	 * @return the collection of all constraint types contained in that class
	 */
	public static Collection<IConstraintType> getAllConstraintTypes(Class<?> constraintContainerClass){
		//gets all declared inner classes of the class
		Class<?>[] allClasses = constraintContainerClass.getDeclaredClasses();
		
		if (allClasses != null) {
			Collection<IConstraintType> types = new ArrayList<IConstraintType>(allClasses.length);
			
			for (Class<?> nested : allClasses){
				if (nested != null){
					try {
						// Only nested classes with an accessible no-argument constructor are
						// instantiated. Non-static inner classes have none and are skipped.
						// Exceptions thrown inside a constructor are not caught.
						// getDeclaredClasses returns an empty array, never null.
						Object instance = nested.newInstance();
						// if the instance implements IConstraintType, add it to the list 
						if (instance instanceof IConstraintType){
							types.add((IConstraintType) instance);
						}
					} catch (InstantiationException e) {
						//classes that can not be instantiated are skipped
					} catch (IllegalAccessException e) {
						//classes that are not accessible are skipped
					}
				}
			}
			return types;
		}
		return null;
	}
	
	/**
	 * Register all constraint types.
	 * 
	 * @param constraintTypesRegistry the registry where the types should be registered
	 * @param constraintContainerClass the class that contains all the constraint type classes as inner classes
	 * @param isEnterpriseEdition true if should be considered as enterprise edition ( registers also enterpriseOnly constraint types)
	 */
	public static void registerAllConstraintTypes(IConstraintTypeRegistry constraintTypesRegistry, Class<?> constraintContainerClass, boolean isEnterpriseEdition){
		Collection<IConstraintType> constraintTypes = getAllConstraintTypes(constraintContainerClass);
		if (constraintTypes != null) {
			//registers all the collected types
			for (IConstraintType constraintType : constraintTypes) {
				// Enterprise-only types are skipped unless isEnterpriseEdition is true. Each type
				// is filed under its own domain.
				if (constraintType != null && !(constraintType.isEnterpriseEditionOnly() && !isEnterpriseEdition)){
					constraintTypesRegistry.registerConstraintType(constraintType.getDomain(), constraintType);
				}
			}
		}

		// Register runtime constraintType
		ClassTypeConstraintType typeConstraintType = new ClassTypeConstraintType();
		// Registered on every call, regardless of edition and of what the container class holds.
		constraintTypesRegistry.registerConstraintType(typeConstraintType.getDomain(), typeConstraintType);		
	}
	
	/**
	 * Registers all constraint types.
	 * 
	 * @param constraintTypesRegistry the registry where the types should be registered
	 * @param constraintTypes the collection of constraint types
	 * @param isEnterpriseEdition true if should be considered as enterprise edition ( registers also enterpriseOnly constraint types)
	 */
	public static void registerAllConstraintTypes(IConstraintTypeRegistry constraintTypesRegistry, Collection<IConstraintType> constraintTypes, boolean isEnterpriseEdition){
		if (constraintTypes != null) {
			//registers all the collected types
			for (IConstraintType constraintType : constraintTypes) {
				if (constraintType != null && !(constraintType.isEnterpriseEditionOnly() && !isEnterpriseEdition)){
					constraintTypesRegistry.registerConstraintType(constraintType.getDomain(), constraintType);
				}
			}
		}		
	}
	
	/**
	 * Registers all the common constraint types.
	 * 
	 * @param constraintTypesRegistry the registry where the types should be registered
	 * @param isEnterpriseEdition true if should be considered as enterprise edition ( registers also enterpriseOnly constraint types)
	 */
	public static void registerAllCommonConstraintTypes(IConstraintTypeRegistry constraintTypesRegistry, boolean isEnterpriseEdition) throws EngineException {
		// Static container types are registered first. Then the dynamic types of all domains (null
		// domain) are registered into the same registry.
		registerAllConstraintTypes(constraintTypesRegistry, ContainerConstraintType.class, isEnterpriseEdition);
		Collection<IConstraintType> constraintTypes = constraintTypesRegistry.getDynamicConstraintTypes(null);
		registerAllConstraintTypes(constraintTypesRegistry, constraintTypes, isEnterpriseEdition);
	}

	/**
	 * Builds AND(not-equal constraints, then one group per type). A group with several constraints
	 * is wrapped in an OR, and a single constraint is attached directly. Example: {os=WIN,
	 * os=LINUX, cpu=x86, os!=MAC} gives AND(os!=MAC, OR(os=WIN, os=LINUX), cpu=x86). Group order
	 * follows HashMap iteration and is unspecified. An empty input yields an AND with no children,
	 * and a null input returns null.
	 */
	public static IConstraint createSimplifiedConstraint(Collection<IConstraint> constraints) {
		if (constraints != null) {
			//groups the constraints by their constraint type
			Map<IConstraintType, Collection<IConstraint>> map = new HashMap<IConstraintType, Collection<IConstraint>>(constraints.size());
			
			// collect all the not-equal constraints because they cant be combined
			Collection<IConstraint> notEqualConstraints = new ArrayList<IConstraint>();
			for (IConstraint constraint : constraints) {
				if (constraint == null) continue;
				
				// A NOT_EQUAL constraint never joins an OR group. It is attached straight to the
				// AND.
				if (IConstraintType.ComparisonOperator.NOT_EQUAL.equals(constraint.getComparisonOperator())){
					notEqualConstraints.add(constraint);
					continue;
				}
				
				IConstraintType type = constraint.getType();
				
				Collection<IConstraint> consts = map.get(type);
				if (consts == null){
					consts = new ArrayList<IConstraint>();
					map.put(type , consts);
				}
				
				consts.add(constraint);
			}
			
			// Containers are created with value "true" and EQUAL.
			IConstraint andConstraint = new ContainerConstraintType.ANDContainerConstraintType().createNewConstraint(Boolean.TRUE.toString(), IConstraintType.ComparisonOperator.EQUAL);
			IConstraintType orConsType = new ContainerConstraintType.ORContainerConstraintType();
			Collection<Collection<IConstraint>> values = map.values();
			
			for (IConstraint constraint : notEqualConstraints){
				if (constraint == null) continue;
				
				andConstraint.addChildConstraint(constraint);
			}
			
			if (values != null) {
				for (Collection<IConstraint> collection : values) {
					if (collection == null) continue;
					IConstraint parent = andConstraint;

					//if there is only one element in this collection we dont need to create an extra OR constraint
					if (collection.size() > 1) {
						//creates the OR constraint
						parent = orConsType.createNewConstraint(Boolean.TRUE.toString(), IConstraintType.ComparisonOperator.EQUAL);
						andConstraint.addChildConstraint(parent);
					}
					
					//adds the contraints to the or constraint or and constraint
					for (IConstraint constraint : collection) {
						if (constraint == null) continue;
						parent.addChildConstraint(constraint);
					}
				}
				
			}
			
			return andConstraint;
		}
		return null;
	}
	
	public static Collection<IConstraint> getAllSingleConstraints(IConstraint rootConstraint){
		Collection<IConstraint> constraints = new ArrayList<IConstraint>();
		if (rootConstraint != null){
			addSingleConstraints(rootConstraint, constraints);
		}
		return constraints;
	}

	/**
	 * A constraint whose getChildConstraints() is null counts as a leaf. A container with an empty
	 * child list adds nothing. rootConstraint must not be null.
	 */
	public static void addSingleConstraints(IConstraint rootConstraint, Collection<IConstraint> simpleConstraints) {
		//iterates recursive to the child constraints,
		//if child has no more children it is added to the collection of single constraints
		Collection<IConstraint> childConstraints = rootConstraint.getChildConstraints();
		if (childConstraints != null){
			for (IConstraint constraint : childConstraints) {
				if (constraint == null) continue;
				
				addSingleConstraints(constraint, simpleConstraints);
				
			}
		} else {
			simpleConstraints.add(rootConstraint);
		}		
	}
	
}
