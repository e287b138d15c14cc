/*
 * Flattens an element tree into a pair of Properties maps, one for plain and one for secure data,
 * and rebuilds the tree from them. Each element writes one root entry under the empty key, holding
 * "[elementId;serializerId;className]" plus any content value. For every child the format methods
 * re-enter the Formatter dispatcher and merge the child's entries under a prefix: the index for
 * collections, the index plus $key$ or $value$ for maps, and the field name for annotated classes.
 * Reading back merges both maps into one key-sorted map whose first key is the root. Each decoder
 * then walks forward from its own root and recurses through tailMap at every direct child root.
 */
package com.sap.tc.vcm.base.util.serialization.formatter;

import com.sap.nw.lm.aci.engine.api.base.datastructure.Tuple;
import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.tc.vcm.base.util.serialization.element.CollectionElement;
import com.sap.tc.vcm.base.util.serialization.element.ContentElement;
import com.sap.tc.vcm.base.util.serialization.element.Element;
import com.sap.tc.vcm.base.util.serialization.element.MapElement;
import com.sap.tc.vcm.base.util.serialization.element.NullElement;
import com.sap.tc.vcm.base.util.serialization.element.SerializableClassElement;
import com.sap.tc.vcm.base.util.serialization.element.SerializedParamElement;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * This formatter transforms the element structure into a sortable Properties hierarchy.
 * First we recursively create a tree of {@code Properties} objects, part of which 
 * contains data that has to be encrypted.
 * This tree is then transformed into one big sorted Properties object by prefixing 
 * its keys with data (separated by {@code HIERACHY_SEPARATOR}) that can be used to 
 * reconstruct the parent-child-relation of the element classes.
 * To identify which properties are secure or not, we use a tuple of Properties, one
 * for insecure data and one for data which has to be encrypted.
 * 
 */
public class PropertiesFormatter extends Formatter<Tuple<Properties,SecureProperties>> {

  /**
   * Joins prefix levels, so a value nested at index 1 inside field items gets keys such as items.1
   * and items.1.x.
   */
  public static final String HIERACHY_SEPARATOR = ".";
  
  public static final String TYPE_NAME_SEPARATOR_START = "[";
  public static final String TYPE_NAME_SEPARATOR_END = "]";

  /**
   * Separates elementId, serializerId and className inside the bracketed header;
   * createSpecificElement splits on it and reads exactly these three parts.
   */
  public static final String SERIALIZER_ID_SEPARATOR = ";";
  
  /**
   * Map entries are written as index.$key$ and index.$value$; because $key$ sorts before $value$,
   * the decoder meets each key element before its value.
   */
  public static final String MAP_KEY_PREFIX = "$key$";
  public static final String MAP_VALUE_PREFIX = "$value$";
  
  /**
   * Class name slot in NullElement headers, giving e.g. [0;2;NULL] for serializer id 2.
   */
  public static final String NULL = "NULL";
  
  
  @Override
  public Tuple<Properties,SecureProperties> format(ContentElement element) {
    // The whole output is one root entry under the empty key, e.g. [1;2;java.lang.String]abc for
    // elementId 1, serializerId 2 and value abc; a parent later replaces the empty key with its
    // prefix.
    String prefixKey = "";
    String prefixedValue = createSerializerClassnameString(element, element.className) + element.value;
    return createPropertiesArray(prefixKey, prefixedValue);
  }

  @Override
  public Tuple<Properties,SecureProperties> format(NullElement element) {
    String prefixKey = "";
    String prefixedValue = createSerializerClassnameString(element, NULL);
    return createPropertiesArray(prefixKey, prefixedValue);
  }

  @Override
  public Tuple<Properties,SecureProperties> format(CollectionElement element) {
    String prefixKey = "";
    String prefixedValue = createSerializerClassnameString(element, element.className);
    Tuple<Properties,SecureProperties> rval = createPropertiesArray(prefixKey, prefixedValue);
    
    List<Element> childElements = element.childElements;
    // The width is the digit count of the size, so 12 children give width 2. Every child gets the
    // same width, which the sorted read-back relies on to keep child order.
    int maxIndexLength = Integer.toString(childElements.size()).length();
    Iterator<Element> childElementIt = childElements.iterator(); 

    for (int i = 0; childElementIt.hasNext(); i++) {
      Element child = childElementIt.next();
      // Goes through the Element dispatcher, which picks the typed overload for the child's
      // runtime class; this recursion produces the entries of the whole subtree.
      Tuple<Properties, SecureProperties> childProps = format(child);
      String numberString = MiscUtil.getSortStableStringForNumber(i, maxIndexLength);
      // Plain and secure entries of the child stay in their own maps. The child's root lands under
      // the index itself (key 0), and its descendants go under 0.x.
      addChildPropsToRvalProps(rval.getA(), childProps.getA(), numberString);
      addChildPropsToRvalProps(rval.getB(), childProps.getB(), numberString);
    }
    return rval;
  }
  
  /**
   * Builds the header, e.g. [2;5;java.util.ArrayList] for elementId 2 and serializerId 5.
   */
  private String createSerializerClassnameString(
      Element element, String classname) {
    String value = TYPE_NAME_SEPARATOR_START + element.getElementId() + SERIALIZER_ID_SEPARATOR
        + element.getSerializerId() + SERIALIZER_ID_SEPARATOR + classname + TYPE_NAME_SEPARATOR_END;
    return value;
  }
  
  /**
   * Re-keys every child entry under prefix: the child's root (empty key) becomes prefix, and any
   * other key k becomes prefix.k. The casts assume String keys and values, as setProperty writes
   * them.
   */
  private void addChildPropsToRvalProps(Properties rvalProp,
      Properties childProp, String prefix) {
    for (Map.Entry<Object, Object> propEntry : childProp.entrySet()) {
      String key = (String) propEntry.getKey();
      String value = (String) propEntry.getValue();
      
      String newKey = MiscUtil.nullOrEmpty(key) ? prefix : prefix + HIERACHY_SEPARATOR + key;
      rvalProp.setProperty(newKey, value);
    }
  }
  
  @Override
  public Tuple<Properties,SecureProperties> format(MapElement element) {
    String prefixKey = "";
    String prefixedValue = createSerializerClassnameString(element, element.className);
    Tuple<Properties,SecureProperties> rval = createPropertiesArray(prefixKey, prefixedValue);

    LinkedHashMap<Element, Element> childElements = element.childElements;
    // Same width rule as for collections, applied to the entry count.
    int maxIndexLength = Integer.toString(childElements.size()).length();
    Iterator<Map.Entry<Element, Element>> childElementIt = childElements.entrySet().iterator();

    for (int i = 0; childElementIt.hasNext(); i++) {
      Map.Entry<Element, Element> childEntry = childElementIt.next();
      // Key and value of entry i share one index, e.g. 0.$key$ and 0.$value$; the LinkedHashMap's
      // iteration order assigns the indices.
      addToRval(rval, i, maxIndexLength, MAP_KEY_PREFIX, childEntry.getKey());
      addToRval(rval, i, maxIndexLength, MAP_VALUE_PREFIX, childEntry.getValue());
    }
    
    return rval;
  }

  /**
   * Formats one side of a map entry and stores its plain and secure entries under index.$key$ or
   * index.$value$, e.g. 3.$value$.x for a nested key x.
   */
  private void addToRval(Tuple<Properties,SecureProperties> rval, int index, int maxIndexLength, String keyOrValue, Element childElement) {
    String number = MiscUtil.getSortStableStringForNumber(index, maxIndexLength);
    String keyPrefix = number + HIERACHY_SEPARATOR + keyOrValue;
    Tuple<Properties,SecureProperties> childProps = format(childElement);
    addChildPropsToRvalProps(rval.getA(), childProps.getA(), keyPrefix);
    addChildPropsToRvalProps(rval.getB(), childProps.getB(), keyPrefix);
  }

  @Override
  public Tuple<Properties,SecureProperties> format(SerializedParamElement element) {
    return formatAnnotationElement(element.className, element, element.fieldToElementMap, element.fieldToAnnotationMap, false);
  }

  /**
   * Shared by both annotated element kinds; each field's subtree is prefixed with the field name.
   * For a secure field, or for every field when isAllSecure is set, even the child's plain entries
   * go into the secure map. The child's secure entries always go there, so secrecy passes down to
   * descendants and is never lifted.
   */
  private Tuple<Properties,SecureProperties> formatAnnotationElement(String className, Element element, Map<String,Element> childElements, Map<String,? extends Annotation> childAnnotations, boolean isAllSecure) {
    String prefixKey = "";
    String prefixedValue = createSerializerClassnameString(element, className);
    Tuple<Properties,SecureProperties> rval = createPropertiesArray(prefixKey, prefixedValue);
    
    Iterator<Map.Entry<String,Element>> childElementIt = childElements.entrySet().iterator(); 
    
    for (int i = 0; childElementIt.hasNext(); i++) {
      Map.Entry<String,Element> childEntry = childElementIt.next();
      Tuple<Properties, SecureProperties> childProps = format(childEntry.getValue());
      boolean secure = isAllSecure || isSecure(childEntry, childAnnotations);
      if (secure) {
        addChildPropsToRvalProps(rval.getB(), childProps.getA(), childEntry.getKey());
      } else {
        addChildPropsToRvalProps(rval.getA(), childProps.getA(), childEntry.getKey());
      }
      addChildPropsToRvalProps(rval.getB(), childProps.getB(), childEntry.getKey());
    }
    return rval;
  }

  /**
   * Reads the boolean isSecure member of the field's annotation by reflection, because the map
   * holds annotations of any type. A field without an annotation (null from the map), or an
   * annotation lacking that method, fails inside the try and becomes an IllegalArgumentException.
   */
  private boolean isSecure(Map.Entry<String, Element> childEntry, Map<String, ? extends Annotation> childAnnotations) {
    Annotation annotation = childAnnotations.get(childEntry.getKey());
    Object invoke;
    try {
      Method method = annotation.getClass().getMethod("isSecure");
      invoke = method.invoke(annotation);
    } catch (Exception e) {
      throw new IllegalArgumentException("Error occured when executing isSecure method on annotation " + annotation, e);
    }
    return (Boolean) invoke;
  }

  /**
   * Unlike the parameter variant, a class-level isAllSecure flag can force every field into the
   * secure map.
   */
  @Override
  public Tuple<Properties,SecureProperties> format(SerializableClassElement element) {
    return formatAnnotationElement(element.className, element, element.fieldToElementMap, element.fieldToAnnotationMap, element.classAnnotation.isAllSecure());
  }

  /**
   * Starts the pair for one element: the header goes into the plain map under key, and the secure
   * map starts empty until secure children are merged in.
   */
  private Tuple<Properties, SecureProperties> createPropertiesArray(String key, String value) {
    Properties props = new Properties();
    SecureProperties secProps = new SecureProperties();
    props.setProperty(key, value);
    return new Tuple<Properties,SecureProperties>(props, secProps);
  }

  @SuppressWarnings({ "unchecked", "rawtypes" })
  @Override
  public Element createElementFromFormattedOutput(Tuple<Properties, SecureProperties> formatted) {
    // Merges both maps into one key space. Where a key exists in both, the secure value wins
    // because it is put last, and a null secure map is accepted.
    Properties allProps = new Properties();
    allProps.putAll(formatted.getA());
    if (formatted.getB() != null) {
      allProps.putAll(formatted.getB());
    }
    // TreeMap orders keys by String comparison. The empty root key sorts first, and each child's
    // root precedes its descendants: 0 < 0.$key$ < 0.$value$.
    SortedMap<String, String> sortedProps = new TreeMap<String, String>((Map) allProps);
    return createElementFromFormattedOutput(sortedProps);
  }

  /**
   * Decodes the element whose root is the map's first key. Callers pass a tailMap starting at that
   * root, so later entries may belong to siblings, and the typed decoders stop at those.
   */
  private Element createElementFromFormattedOutput(SortedMap<String, String> sortedProperties) {
    String firstKey = sortedProperties.firstKey();
    String firstValue = sortedProperties.get(firstKey);
    // indexOf finds the first ], so [1;2;java.lang.String]abc yields metadata 1;2;java.lang.String
    // and payload abc.
    int endIndex = firstValue.indexOf(TYPE_NAME_SEPARATOR_END);
    String metaData = firstValue.substring(TYPE_NAME_SEPARATOR_START.length(), endIndex);
    String payLoad = "";
    // The payload stays empty when nothing follows ], as in every header without a content value.
    if (firstValue.length() > endIndex + 1) {
      payLoad = firstValue.substring(endIndex + TYPE_NAME_SEPARATOR_END.length());
    }
    return createSpecificElement(metaData, payLoad, sortedProperties);
  }

  private Element createSpecificElement(String metaData, String payLoad, SortedMap<String, String> sortedProperties) {
    // The first two parts must parse as int, or Integer.parseInt throws NumberFormatException.
    String[] splittedMetaData = metaData.split(SERIALIZER_ID_SEPARATOR);
    int elementId = Integer.parseInt(splittedMetaData[0]);
    int serializerId = Integer.parseInt(splittedMetaData[1]);
    String className = splittedMetaData[2];
    // Element id 0 maps to null, 1 to content, 2 to collection, 3 to map, 4 to serialized
    // parameter and 5 to serializable class; any other id raises IllegalStateException.
    switch (elementId) {
    case 0: return createNullElementFromFormattedOutput(serializerId);
    case 1: return createContentElementFromFormattedOutput(serializerId, className, payLoad);
    case 2: return createCollectionElementFromFormattedOutput(serializerId, className, sortedProperties);
    case 3: return createMapElementFromFormattedOutput(serializerId, className, sortedProperties);
    case 4: return createSerializedParamElementFromFormattedOutput(serializerId, className, sortedProperties);
    case 5: return createSerializableClassElementFromFormattedOutput(serializerId, className, sortedProperties);
    }
    throw new IllegalStateException("No deformatting method for element with id " + elementId + " available!");
  }

  /**
   * Only className and the field map are set here; field annotations and the class annotation are
   * not filled in.
   */
  SerializableClassElement createSerializableClassElementFromFormattedOutput(int serializerId, String className, SortedMap<String, String> sortedProperties) {
    SerializableClassElement rval = new SerializableClassElement(serializerId);
    rval.className = className;
    rval.fieldToElementMap = new LinkedHashMap<String, Element>();

    createAnnotationElementFromFormattedOutput(sortedProperties, rval.fieldToElementMap);
    return rval;
  }

  SerializedParamElement createSerializedParamElementFromFormattedOutput(int serializerId, String className, SortedMap<String, String> sortedProperties) {
    SerializedParamElement rval = new SerializedParamElement(serializerId);
    rval.className = className;
    rval.fieldToElementMap = new LinkedHashMap<String, Element>();

    createAnnotationElementFromFormattedOutput(sortedProperties, rval.fieldToElementMap);
    return rval;
  }

  /**
   * Fills the map from the direct children of the root, which are keys whose relative path has no
   * separator. Fields come back in sorted name order because the input is sorted. Deeper keys are
   * skipped here, since the recursive call through tailMap decodes them.
   */
  private void createAnnotationElementFromFormattedOutput(SortedMap<String, String> sortedProperties, Map<String, Element> fieldToElementMap) {
    String collectionRootKey = null;
    for (Map.Entry<String, String> prop : sortedProperties.entrySet()) {
      String key = prop.getKey();
      if (collectionRootKey == null) {
        collectionRootKey = key;
        continue;
      } else if (!isKeyPartOfThisElement(key, collectionRootKey)) {
        break;
      }
      String subKey = createRelativePath(collectionRootKey, key);

      if (isCollectionMemberRoot(subKey)) {
        Element collectionMember = createElementFromFormattedOutput(sortedProperties.tailMap(key));
        fieldToElementMap.put(subKey, collectionMember);
      }
    }
  }

  MapElement createMapElementFromFormattedOutput(int serializerId, String className, SortedMap<String, String> sortedProperties) {
    MapElement rval = new MapElement(serializerId);
    rval.className = className;
    rval.childElements = new LinkedHashMap<Element, Element>();

    // keyElement holds the decoded key until the matching index.$value$ arrives. index then
    // advances, so keys are read only at the current index.
    String mapRootKey = null;
    int index = 0;
    Element keyElement = null;
    for (Map.Entry<String, String> prop : sortedProperties.entrySet()) {
      String key = prop.getKey();
      if (mapRootKey == null) {
        mapRootKey = key;
        continue;
      } else if (!isKeyPartOfThisElement(key, mapRootKey)) {
        break;
      }
      String subKey = createRelativePath(mapRootKey, key);

      // Comparing with the expected index.$key$ for the current index skips deeper keys such as
      // 0.$key$.x, whose subtree the recursive call handles.
      if (isMapKeyRoot(subKey, index)) {
        keyElement = createElementFromFormattedOutput(sortedProperties.tailMap(key));
      } else if (isMapValueRoot(subKey, index)) {
        Element valueElement = createElementFromFormattedOutput(sortedProperties.tailMap(key));
        rval.childElements.put(keyElement, valueElement);
        index++;
        keyElement = null;
      }
    }
    
    return rval;
  }
  
  /**
   * For root items.1 and key items.1.name it returns name; with the empty top-level root the key
   * comes back unchanged.
   */
  private String createRelativePath(String rootKey, String key) {
    return (rootKey.length() == 0) ? key : key.substring(rootKey.length() + HIERACHY_SEPARATOR.length());
  }

  /**
   * The index width is read from the subKey itself, as the length before its first separator, not
   * recomputed from the map size.
   */
  private boolean isMapValueRoot(String subKey, int index) {
    int maxLength = subKey.indexOf(HIERACHY_SEPARATOR);
    String indexString = MiscUtil.getSortStableStringForNumber(index, maxLength);
    return subKey.equals(indexString + HIERACHY_SEPARATOR + MAP_VALUE_PREFIX);
  }
  
  private boolean isMapKeyRoot(String subKey, int index) {
    int maxLength = subKey.indexOf(HIERACHY_SEPARATOR);
    String indexString = MiscUtil.getSortStableStringForNumber(index, maxLength);
    return subKey.equals(indexString + HIERACHY_SEPARATOR + MAP_KEY_PREFIX);
  }

  ContentElement createContentElementFromFormattedOutput(int serializerId, String className, String value) {
    ContentElement rval = new ContentElement(serializerId);
    rval.className = className;
    rval.value = value;
    return rval;
  }
  
  NullElement createNullElementFromFormattedOutput(int serializerId) {
    return new NullElement(serializerId);
  }
  
  /**
   * Children are appended in the sorted order of their index keys. Only keys one level below the
   * root start a child.
   */
  CollectionElement createCollectionElementFromFormattedOutput(int serializerId, String className, SortedMap<String, String> sortedProps) {
    CollectionElement rval = new CollectionElement(serializerId);
    rval.className = className;
    rval.childElements = new ArrayList<Element>();
    String collectionRootKey = null;
    for (Map.Entry<String, String> prop : sortedProps.entrySet()) {
      String key = prop.getKey(); 
      if (collectionRootKey == null) {
        collectionRootKey = key;
        continue;
      } else if (!isKeyPartOfThisElement(key, collectionRootKey)) {
        break;
      }
      String subKey = createRelativePath(collectionRootKey, key);
      
      if (isCollectionMemberRoot(subKey)) {
        Element collectionMember = createElementFromFormattedOutput(sortedProps.tailMap(key));
        rval.childElements.add(collectionMember);
      } 
    }
    return rval;
  }

  /**
   * An empty root means the top level, where every key belongs. Otherwise the key must start with
   * the root plus a separator, so root 1 does not claim the keys of sibling 10.
   */
  private boolean isKeyPartOfThisElement(String key, String elementRootKey) {
    if (elementRootKey.length() == 0) {
      return true;
    } else {
      return key.startsWith(elementRootKey + HIERACHY_SEPARATOR);
    }
  }

  /**
   * True only for direct children, such as 0 or name, and not for 0.$key$ or name.x.
   */
  private boolean isCollectionMemberRoot(String subKey) {
    return (subKey.indexOf(HIERACHY_SEPARATOR) == -1); 
  }
}
