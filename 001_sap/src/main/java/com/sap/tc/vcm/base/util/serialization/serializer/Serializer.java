package com.sap.tc.vcm.base.util.serialization.serializer;

import com.sap.nw.lm.aci.engine.api.base.datastructure.Tuple;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.tc.vcm.base.util.serialization.element.CollectionElement;
import com.sap.tc.vcm.base.util.serialization.element.ContentElement;
import com.sap.tc.vcm.base.util.serialization.element.Element;
import com.sap.tc.vcm.base.util.serialization.element.MapElement;
import com.sap.tc.vcm.base.util.serialization.element.NullElement;
import com.sap.tc.vcm.base.util.serialization.element.SerializableClassElement;
import com.sap.tc.vcm.base.util.serialization.element.SerializedParamElement;
import com.sap.tc.vcm.base.util.serialization.factory.ISerializationFactory;
import com.sap.tc.vcm.base.util.serialization.formatter.PropertiesFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Serializer interface for creating a serialized form of an object. The Boolean {@link #isValidSerializer(Object)} helps
 * to detect if a specialized version of a Serializer can handle this object. This prevents the need to know the exact class. So a list of serializers
 * is used to try out the serializers one by one.
 * Following serializers are registered:
 * <ul>
 * <li>{@link MapSerializer} Handles all java.util.Map Subclasses.</li>
 * <li>{@link CollectionSerializer} Handles all java.util.Collection Subclasses.</li>
 * <li>{@link StringSerializer} Handles java.lang.String</li>
 * <li>{@link BuiltInSerializer} This is a fallback serializer, it always works (except when specific Exceptions occur). When the current value is null,
 * it stores the NullElement. When programmatically adding specific SerializationSerializers, when none if these work, it will use the
 * {@link BuiltInSerializer} for storing simple types. These so called builtInTypes need to implement following Types:
 * String, Integer, Long, Short, Byte, Character, Boolean, Float, Double</li>
 * <li>{@link SerializedParamSerializer} Handles ISerializedParam Subclasses. When the xml configuration is used, this serializer uses the Classname
 * attribute and will construct the Instance by calling a default constructor.</li>
 * <li>{@link SerializableClassSerializer} Handles Classes which implement Serializable.It stores the classname with the serialized data and on restore
 * the ObjectInputStream is able to restore the object</li>
 * </ul>
 * 
 * Here the hierarchies:<br/>
 * <br/>
 * 
 * <blockquote><code>
 * Element
 * <ul>
 * <li>{@link CollectionElement}</li>
 * <li>{@link ContentElement}</li>
 * <li>{@link MapElement}</li>
 * <li>{@link NullElement}</li>
 * <li>{@link SerializableClassElement}</li>
 * <li>{@link SerializedParamElement}</li>
 * </ul>
 * </code></blockquote>
 * 
 * <blockquote><code>
 * Serializer
 * <ul>
 * <li>{@link BuiltInSerializer}</li>
 * <li>{@link CollectionSerializer}</li>
 * <li>{@link MapSerializer}</li>
 * <li>{@link NullSerializer}</li>
 * <li>{@link SerializableClassSerializer}</li>
 * <li>{@link SerializedParamSerializer}</li>
 * <li>{@link StringSerializer}</li>
 * <li>{@link UrlSerializer}</li>
 * </ul>
 * </code></blockquote>
 * 
 */
public abstract class Serializer {

	private static Map<Integer, Serializer> serializers;

	private static Map<Integer, Class<? extends Element>> elements;

	/**
	 * Register the known classes/interfaces within the specified factory: These classes in the factory can be serialized
	 * and recreated by the given factory. You can register more than one factory but every class can only be registered within one factory
	 * and may be overwritten in case of duplicates (last one wins).
	 * The factories must create instances with a default constructor, otherwise serialization is not possible.
	 * This is a global map and therefore these factories are checked first before other strategies (e.g. classloading).
	 */
	private static Map<String, ISerializationFactory> classnameToFactory = new HashMap<String, ISerializationFactory>();

	private int serializerId;

	/**
	 * Buildin constructor assigns the serializer id of the specialized serializer.
	 * 
	 * @param serializerId of the specialized serializer
	 */
	public Serializer(final int serializerId) {
		this.serializerId = serializerId;
	}

	/**
	 * @return id of the specialized serializer.
	 */
	public int getSerializerId() {
		return this.serializerId;
	}

	/**
	 * Do serialize the given object.
	 * 
	 * @param object the object to serialize
	 * @return an element that has all attributes of the given object set for serialization.
	 */
	public abstract Element serialize(Object object);

	/**
	 * Who deserializes must be implemented in descendants.
	 * 
	 * @return a new instance of whatever is serialized.
	 */
	public abstract Object deserialize(Element element);

	/**
	 * Do recognize registers if the object is suitable for this serializer implementation or not.
	 * 
	 * @param object to check if a valid serializer is found. must not be null!
	 * @return true if valid, false if another serializer must be found
	 */
	public abstract boolean isValidSerializer(Object object);

	/**
	 * @param elementShortName the classname attribute, shortified and lowercased. E.g. instead of 'com.sap.tc.vcm.engine.base.xml.vcmglobal.CollectionElement'
	 * 'collection' is used.
	 * @return the element all serializers use as data structure.
	 */
	public static Class<? extends Element> getElement(final String elementShortName) {
		initializeSerializersAndElements();
		for (Class<? extends Element> element : elements.values()) {
			final String shortName = element.getSimpleName().toLowerCase(Locale.ROOT).replaceFirst("element$", "");
			if (shortName.equals(elementShortName)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Do choose the right Serializer.
	 * 
	 * @param object the object to serialize
	 * @return the found Serializer for the given object
	 */
	public static Serializer getSerializer(final Object object) {
		// Initialisation is lazy and runs once, triggered by either getSerializer overload. The
		// null check covers only the serializers map, so both maps must always be built together.
		initializeSerializersAndElements();
		// The map keeps insertion order, so serializers are tried in the order of the
		// addSerializer calls, not in id order. The first one whose isValidSerializer returns true
		// wins, so a more general serializer must be added after the specific ones.
		for (Map.Entry<Integer, Serializer> serializer : serializers.entrySet()) {
			if (serializer.getValue().isValidSerializer(object)) {
				return serializer.getValue();
			}
		}
		// Reached only when no registered serializer accepts the object. The message includes the
		// object's toString, so its content ends up in the exception text.
		throw new NullPointerException("No valid serializer found for object of class '" + object.getClass().getName() + "' with content '" + object.toString()
				+ "'" + "\n Checked serializers: " + serializers.values());
	}

	/**
	 * @param element to get the serializer from using the serializerId of the element. This is the reverse way of {@link #getSerializer(Object)}.
	 * @return the serializer that handles the given element
	 */
	public static Serializer getSerializer(final Element element) {
		initializeSerializersAndElements();
		// The serializer id stored in the element selects the serializer for the reverse path.
		// Changing the id of a registered serializer means elements created with the old id no
		// longer resolve.
		int id = element.getSerializerId();
		Serializer aSerializer = serializers.get(id);
		if (aSerializer == null) {
			throw new NullPointerException("No valid serializer found for element with id '" + element.getElementId() + "' and serializer id '"
					+ element.getSerializerId() + "'");
		}
		return aSerializer;
	}

	/**
	 * <p>
	 * Register the classes/interfaces within the specified factory:
	 * for these classes, the registered factory is used instead of reflection to create the instances.
	 * </p>
	 * 
	 * @param factory to register that serialize/create instances, must not be null. The given factory is used for serializing instances for all its classes registered
	 *            in {@link ISerializationFactory#getClasses()}.
	 */
	public static void registerSerializationFactory(final ISerializationFactory factory) {
		// Keys are class names, so a class registered by a second factory replaces the first entry
		// (last one wins).
		for (Class<?> clazz : factory.getClasses()) {
			classnameToFactory.put(clazz.getName(), factory);
		}
	}

	/**
	 * Remove registered factory: The factory is removed within all registered classes/interfaces (see registerSerializationFactory).
	 * This of course only works for a flattened class hierarchy, if there are other factories registered on
	 * subclasses, these are not affected, so you have to remove them separately.
	 * 
	 * @param factory that was previously registered, must not be null. The classes that were registered are removed from the list.
	 */
	public static void deregisterSerializationFactory(final ISerializationFactory factory) {
		final Iterator<Map.Entry<String, ISerializationFactory>> iterator = classnameToFactory.entrySet().iterator();

		// Entries are matched by the factory's class, not by the instance. Every registered
		// factory of the same class is removed, including ones that were registered separately.
		final Class<? extends ISerializationFactory> classToBeRemoved = factory.getClass();
		while (iterator.hasNext()) {
			final Map.Entry<String, ISerializationFactory> next = iterator.next();
			if (next.getValue().getClass().equals(classToBeRemoved)) {
				iterator.remove();
			}
		}
	}

	/**
	 * Remove all registered factories: Each factory is removed within all registered classes /interfaces (see
	 * deregisterSerializationFactory).
	 */
	public static void deregisterAllSerializationFactories() {
		classnameToFactory.clear();
	}

	/**
	 * @param object
	 * @return string version of object from {@link #serialize(Object)}
	 */
	public static String serializeToString(final Object object) {
		final Serializer serializer = getSerializer(object);
		final Element element = serializer.serialize(object);

		// formats the element as plain and secure properties
		final PropertiesFormatter formatter = new PropertiesFormatter();
		// The formatter returns the plain and the secure properties as a pair. The secure part is
		// appended directly after the plain part, with no separator.
		final Tuple<Properties, SecureProperties> format = formatter.format(element);
		final Properties props = format.getA();
		final SecureProperties secProps = format.getB();
		return props.toString() + secProps.toString();
	}

	/**
	 * Create Instance using Reflection on given className: If no factory is registered for the given classname a default constructor in given className or
	 * supplied class is used to generate the instance.
	 * 
	 * @param clazz reference to the class that is taken to create an instance
	 * @param classname the classname has preference over the given class. You can use the factory mechanism to produce an instance different from the given clazz.
	 * @return the created instance
	 * @throws EngineException if the instance creation using classname failed
	 */
	protected static <C> C createInstance(Class<C> clazz, final String classname) throws EngineException {
		// A registered factory takes precedence over reflection. Exceptions thrown from the
		// factory are not wrapped in EngineException.
		if (classnameToFactory.containsKey(classname)) {
			final ISerializationFactory iSerializationFactory = classnameToFactory.get(classname);
			return (C) iSerializationFactory.createInstance(classname);
		}
		try {
			// A null or empty classname, or one equal to clazz's own name, falls back to clazz
			// without a class lookup.
			if (MiscUtil.notNullAndEmpty(classname) && !classname.equals(clazz.getName())) {
				clazz = (Class<C>) Class.forName(classname);
			}
			// This needs an accessible no-argument constructor. Any failure, including a class
			// that is not found, is rethrown as EngineException.
			return clazz.newInstance();
		} catch (final Exception e) {
			throw new EngineException("Exception occured when trying to create instance for class " + classname, e);
		}
	}

	/**
	 * Create {@link Class} instance for the given classname: If a factory is defined either for the specified classname
	 * it is used to load this class. All other classes are loaded with {@link Class#forName(String)}.
	 * 
	 * @param classname shall not be <code>null</code>. 
     * @return the loaded class
     * @throws EngineException
	 */
	protected static Class<?> createClass(final String classname) throws EngineException {
		// The same precedence as in createInstance applies: the factory is used first, then
		// Class.forName.
		if (classnameToFactory.containsKey(classname)) {
			final ISerializationFactory iSerializationFactory = classnameToFactory.get(classname);
			return iSerializationFactory.createClass(classname);
		}
		try {
			return Class.forName(classname);
		} catch (final Exception e) {
			throw new EngineException("Exception occured when trying to create class " + classname, e);
		}
	}

	protected static boolean isClassRegisteredViaFactory(final String classname) {
		return classnameToFactory.containsKey(classname);
	}

	/**
	 * Class.forName also initialises the class. Only ClassNotFoundException maps to false; linkage
	 * or initialiser errors propagate to the caller.
	 */
	protected static boolean isClassAvailableViaClassloader(final String classname) {
		try {
			Class.forName(classname);
			return true;
		} catch (final ClassNotFoundException e) {
			return false;
		}
	}

	private static synchronized void initializeSerializersAndElements() {
		if (serializers == null) {
			initializeSerializers();
			initializeElements();
		}
	}

	/**
	 * Each element class is keyed by its getElementId(). Two element classes that report the same
	 * id fail the whole initialisation.
	 */
	private static void initializeElements() {
		elements = new HashMap<Integer, Class<? extends Element>>();
		addElement(new CollectionElement(0));
		addElement(new MapElement(0));
		addElement(new SerializedParamElement(0));
		addElement(new ContentElement(0));
		addElement(new NullElement(0));
		addElement(new SerializableClassElement(0));
	}

	private static void initializeSerializers() {
		// Insertion order here is the lookup order in getSerializer(Object). The ids are arbitrary
		// but must be unique, because they are what elements carry back for deserialization.
		serializers = new LinkedHashMap<Integer, Serializer>();
		addSerializer(new NullSerializer(0));
		addSerializer(new StringSerializer(1));
		addSerializer(new UrlSerializer(7));
		addSerializer(new CollectionSerializer(3));
		addSerializer(new MapSerializer(4));
		addSerializer(new BuiltInSerializer(2));
		addSerializer(new SerializableClassSerializer(6));
		addSerializer(new SerializedParamSerializer(5));
	}

	private static void addSerializer(final Serializer serializer) {
		// A duplicate id throws IllegalArgumentException instead of silently replacing the earlier
		// serializer.
		final Serializer old = serializers.put(serializer.getSerializerId(), serializer);
		if (old != null) {
			throw new IllegalArgumentException("Serializer with ID '" + serializer.getSerializerId() + "' is duplicate!");
		}
	}

	private static void addElement(final Element element) {
		final Class<? extends Element> old = elements.put(element.getElementId(), element.getClass());
		if (old != null) {
			throw new IllegalArgumentException("Element with ID '" + element.getElementId() + "' is duplicate!");
		}
	}
}
