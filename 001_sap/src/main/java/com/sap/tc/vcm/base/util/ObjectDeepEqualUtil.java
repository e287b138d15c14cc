/*
 * Compares two object graphs member by member and writes a readable report of each differing field
 * into allMsgs. deepEquals returns null when the objects are equal, the report when they differ,
 * or an exception's message if the comparison fails. deepEqualsEx chooses how to compare in this
 * order: identity, null, exact runtime class, then maps, lists and arrays by content. After that,
 * a class outside com.sap with its own equals is compared with equals. Everything else is compared
 * reflectively over all fields, including those of superclasses, recursing into each value.
 * Because allMsgs and inProgress are instance state, one instance runs one comparison at a time.
 */
package com.sap.tc.vcm.base.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObjectDeepEqualUtil {

  private StringBuffer allMsgs;

  /**
   * Pairs each obj1 with the obj2 it is being compared against, keyed by identity rather than
   * equals, so cycles in the graph terminate instead of recursing forever.
   */
  private final Map<Object, Object> inProgress = new IdentityHashMap<Object, Object>();
 
  /**
   * A handled value of true means a difference message was already written deeper in the
   * recursion, so enclosing levels do not add a second one.
   */
  public static class EqualsResult {
    boolean equal = false;
    boolean handled = false;
    public EqualsResult(boolean equal) {
      this.equal = equal;
    }
  }

  /**
   * Resets the report and cycle map, then compares. Any exception, such as the
   * IllegalArgumentException from a failed field read, becomes the returned message.
   */
  public String deepEquals(Object obj1, Object obj2) {

    try {
      allMsgs = new StringBuffer();
      inProgress.clear();
      deepEqualsEx(obj1, obj2);
    } catch (Exception e) {
      return e.getMessage();
    }
    return allMsgs.length() == 0 ? null : allMsgs.toString();
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  public EqualsResult deepEqualsEx(Object obj1, Object obj2) throws Exception {
    if (obj1 == obj2) {
      return new EqualsResult(true);
    }
    if ((obj1 == null) || (obj2 == null))
      return new EqualsResult(false);

    // Exact runtime class must match, so an ArrayList and a LinkedList with the same elements are
    // unequal. The casts that follow rely on this check.
    if (!obj1.getClass().equals(obj2.getClass())) {// different class
      return new EqualsResult(false);
    }

    if (obj1 instanceof Map) { // Handle maps as special case
      return mapEquals((Map) obj1, (Map) obj2);
    }

    if (obj1 instanceof List) // Handle lists as special case
      return listEquals((List) obj1, (List) obj2);

    if (obj1.getClass().isArray()) { // Handle arrays as special case
      // Wrapping each array in an Object[] lets Arrays.deepEquals compare primitive arrays element
      // by element. For example, int[]{1,2} and int[]{1,2} are equal.
      if (obj1.getClass().getComponentType().isPrimitive())
        return new EqualsResult(Arrays.deepEquals(new Object[] { obj1 }, new Object[] { obj2 }));
      return arrayEquals((Object[]) obj1, (Object[]) obj2);
    }

    // Check if the top level class is an sap type.
    // If its not, and it has a equals method, simply call it
    if (!obj1.getClass().getName().startsWith("com.sap") && hasEqualsMethod(obj1.getClass()))
      return new EqualsResult(obj1.equals(obj2));

    // Bean properties of the class, used by getFieldValue to prefer a getter whose property name
    // matches a field name.
    HashMap<String, PropertyDescriptor> propertySet = getPropertySet(obj1.getClass());

    // put returns the partner already recorded for obj1. If that is obj2, this same pair is being
    // compared higher up the stack, and it is treated as equal so the cycle ends.
    Object previous = inProgress.put(obj1, obj2);
    if (previous == obj2)
      return new EqualsResult(true);

    EqualsResult result = new EqualsResult(true);
    List<Field> allFields = getAllFields(obj1.getClass());

    for (Field field : allFields) {

      int modifiers = field.getModifiers();

      // Final, static and transient fields are skipped entirely, so differences in them never
      // appear in the result or the report.
      if (Modifier.isFinal(modifiers) | Modifier.isStatic(modifiers) | Modifier.isTransient(modifiers))
        continue;

      Object fieldValue1 = getFieldValue(obj1, field, propertySet);
      Object fieldValue2 = getFieldValue(obj2, field, propertySet);

      // Both values null count as equal. Only the case where the first is null and the second is
      // not is reported here, since deepEqualsEx is not called for it.
      if (fieldValue1 == null) {
        if (fieldValue2 != null) { // only the second value is set
          result = new EqualsResult(false);
          result.handled = true;
          handleNotEqual(field, fieldValue1, fieldValue2);
          handle(field, obj1, obj2, fieldValue1, fieldValue2);
        }
        continue;
      }

      // The loop keeps going after a mismatch, so every differing field is reported, not just the
      // first one.
      EqualsResult equalsResult = deepEqualsEx(fieldValue1, fieldValue2);

      if (!equalsResult.equal) {
        result = new EqualsResult(false);
        result.handled = true;
        // Reports the field only if the nested comparison did not already report something, which
        // avoids duplicate messages.
        if (!equalsResult.handled) {
          handleNotEqual(field, fieldValue1, fieldValue2);
          handle(field, obj1, obj2, fieldValue1, fieldValue2);
        }
      }
    }
    // Restores the earlier mapping, so a pair stays in inProgress only while its comparison is on
    // the stack.
    if (previous == null)
      inProgress.remove(obj1);
    else
      inProgress.put(obj1, previous);
    return result;
  }

  /**
   * Extension point called once for each field difference reported here, right after its message
   * is appended.
   */
  protected void handle(Field field, Object obj1, Object obj2, Object fieldValue1, Object fieldValue2) throws Exception {
   //To be overidden by inheritors
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  private EqualsResult arrayEquals(Object[] obj1, Object[] obj2) throws Exception {
    // Stops at the first differing element and returns that element's result. No message is
    // written at this level.
    if (obj1.length != obj2.length)
      return new EqualsResult(false);

    for (int i = 0; i < obj1.length; i++) {
      EqualsResult equalsResult = deepEqualsEx(obj1[i], obj2[i]);
      if (!equalsResult.equal)
        return equalsResult;
    }
    return new EqualsResult(true);
  }

  @SuppressWarnings({ "rawtypes", "unchecked" })
  private EqualsResult listEquals(List obj1, List obj2) throws Exception {
    // Pairs elements by position. Like arrayEquals, it stops at the first difference without
    // adding a message of its own.
    if (obj1.size() != obj2.size())
      return new EqualsResult(false);

    Iterator i1 = obj1.iterator();
    Iterator i2 = obj2.iterator();

    while (i1.hasNext()) {
      EqualsResult equalsResult = deepEqualsEx(i1.next(), i2.next());
      if (!equalsResult.equal)
        return equalsResult;
    }
    return new EqualsResult(true);
  }

  @SuppressWarnings("rawtypes")
  private EqualsResult mapEquals(Map obj1, Map obj2) throws Exception {
    if (obj1.size() != obj2.size()) {// different number of elements
      return new EqualsResult(false);
    }

    // Each value in obj1 is compared with obj2.get of the same key, matched by the map's own
    // lookup rather than deep equality. A key missing from obj2 gives null there, which differs
    // from any non-null value. The last difference found becomes the result.
    EqualsResult result = new EqualsResult(true);
    try {
      for (Iterator i = obj1.entrySet().iterator(); i.hasNext();) {
        Map.Entry e = (Map.Entry) i.next();
        Object key = e.getKey();
        Object value = e.getValue();

        EqualsResult equalsResult = deepEqualsEx(value, obj2.get(key));
        if (!equalsResult.equal) {
          if (!equalsResult.handled)
            allMsgs.append("\nValues of key '" + key + "' in map property spesified below are different:\n\tSource value: '" + value + "'\n\tTarget value: '"
                + obj2.get(key) + "'\n");
          result = equalsResult;
        }

      }
    } catch (ClassCastException unused) {
      // A map that rejects the key type or a null key during get makes the maps count as unequal.
      return new EqualsResult(false);
    } catch (NullPointerException unused) {
      return new EqualsResult(false);
    }

    return result;
  }

  private static boolean hasEqualsMethod(Class<? extends Object> type) {
    try {
      // getMethod also finds inherited public methods; the one declared by Object does not count.
      return type.getMethod("equals", new Class[] { Object.class }).getDeclaringClass() != Object.class;
    } catch (SecurityException e) {
      // A SecurityException is printed and falls through to false, so the class is then compared
      // field by field.
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      return false;
    }

    return false;
  }

  private void handleNotEqual(Field field, Object fieldValue1, Object fieldValue2) throws Exception {
    String message = " property '" + field.getName() + " of class " + field.getDeclaringClass().getCanonicalName() + "' values are different: \n" + "\t Source: "
        + (fieldValue1 != null ? fieldValue1 : "<null>") + "\n" + "\t Target: " + (fieldValue2 != null ? fieldValue2 : "<null>");
    allMsgs.append("\n").append(message);

  }

  private static Object getFieldValue(Object o, Field f, HashMap<String, PropertyDescriptor> propertySet) {

    try {
      Object val;
      // When a bean property shares the field's name, its getter is used. A property with no
      // getter yields null for both objects, so that field always compares equal.
      PropertyDescriptor property = propertySet.get(f.getName());
      if (property != null) {
        Method meth = property.getReadMethod();
        val = meth != null ? property.getReadMethod().invoke(o) : null;
      }
      else {
        f.setAccessible(true);
        val = f.get(o);
      }
      return val;
    } catch (Exception e) {
      // Any reflective failure is rethrown as IllegalArgumentException, and deepEquals returns its
      // message.
      throw new IllegalArgumentException("Error occured when getting value for field " + f.getName() + " in class " + o.getClass().getName(), e);
    }
  }

  /**
   * Introspector also reports the "class" property from getClass(). It only matters if some field
   * is itself named class.
   */
  private static HashMap<String, PropertyDescriptor> getPropertySet(Class<?> cl) {
    BeanInfo beanInfo;
    try {
      beanInfo = Introspector.getBeanInfo(cl);
    } catch (IntrospectionException e) {
      throw new IllegalArgumentException("Could not get bean info for class " + cl.getName(), e);
    }
    PropertyDescriptor[] properties = beanInfo.getPropertyDescriptors();
    HashMap<String, PropertyDescriptor> propertySet = new HashMap<String, PropertyDescriptor>();
    for (int j = 0; j < properties.length; j++) {
      propertySet.put(properties[j].getName(), properties[j]);
    }
    return propertySet;
  }

  private static List<Field> getAllFields(Class<?> cl) {
    List<Field> fieldList = new ArrayList<Field>();
    // Walks from the class up to Object, subclass first. A field hidden by a subclass field of the
    // same name is still collected once per declaring class.
    for (Class<?> superClass = cl; superClass != null; superClass = superClass.getSuperclass()) {
      for (Field f : superClass.getDeclaredFields()) {
        fieldList.add(f);
      }
    }
    return fieldList;
  }

  public static void main(String[] args) {
    String o1 = null;
    String o2 = null;
    if (o1 == o2) {
      System.out.println("test");
    }
  }
}
