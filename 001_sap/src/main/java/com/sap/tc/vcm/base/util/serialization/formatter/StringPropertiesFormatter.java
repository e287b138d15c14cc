package com.sap.tc.vcm.base.util.serialization.formatter;

import com.sap.nw.lm.aci.engine.api.base.datastructure.Tuple;
import com.sap.nw.lm.aci.engine.base.api.util.SecureProperties;
import com.sap.tc.vcm.base.util.serialization.element.CollectionElement;
import com.sap.tc.vcm.base.util.serialization.element.ContentElement;
import com.sap.tc.vcm.base.util.serialization.element.Element;
import com.sap.tc.vcm.base.util.serialization.element.MapElement;
import com.sap.tc.vcm.base.util.serialization.element.NullElement;
import com.sap.tc.vcm.base.util.serialization.element.SerializableClassElement;
import com.sap.tc.vcm.base.util.serialization.element.SerializedParamElement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * This formatter transforms the element structure into a String representation, which 
 * accounts for security. To be more precise, it outputs a tuple of a string, which
 * holds the information that does not have to be encrypted, and {@code SecureProperties}
 * containing the information that does have to be encrypted.
 * This is created by using the Java Properties classes save and load mechanism to 
 * transform the {@code Properties} into a human readable string. 
 *
 */
public class StringPropertiesFormatter extends
    Formatter<Tuple<String, SecureProperties>> {

  /**
   * Shared across instances; PropertiesFormatter holds no per-call state, only constants.
   */
  private static final PropertiesFormatter propsFormatter = new PropertiesFormatter();

  @Override
  public Element createElementFromFormattedOutput(
      Tuple<String, SecureProperties> formatted) {
    // Only the plain half is parsed from text. The secure half is passed on unchanged.
    Tuple<Properties, SecureProperties> propertiesArray = getPropertiesArrayFromTuple(formatted);
    return propsFormatter.createElementFromFormattedOutput(propertiesArray);
  }

  @Override
  public Tuple<String, SecureProperties> format(CollectionElement element) {
    Tuple<Properties, SecureProperties> propertiesArray = propsFormatter.format(element);
    return getTupleFromPropertiesArray(propertiesArray);
  }

  @Override
  public Tuple<String, SecureProperties> format(ContentElement element) {
    Tuple<Properties, SecureProperties> propertiesArray = propsFormatter.format(element);
    return getTupleFromPropertiesArray(propertiesArray);
  }

  @Override
  public Tuple<String, SecureProperties> format(MapElement element) {
    Tuple<Properties, SecureProperties> propertiesArray = propsFormatter.format(element);
    return getTupleFromPropertiesArray(propertiesArray);
  }

  @Override
  public Tuple<String, SecureProperties> format(NullElement element) {
    Tuple<Properties, SecureProperties> propertiesArray = propsFormatter.format(element);
    return getTupleFromPropertiesArray(propertiesArray);
  }

  @Override
  public Tuple<String, SecureProperties> format(
      SerializedParamElement element) {
    Tuple<Properties, SecureProperties> propertiesArray = propsFormatter.format(element);
    return getTupleFromPropertiesArray(propertiesArray);
  }

  @Override
  public Tuple<String, SecureProperties> format(
      SerializableClassElement element) {
    Tuple<Properties, SecureProperties> propertiesArray = propsFormatter.format(element);
    return getTupleFromPropertiesArray(propertiesArray);
  }
  
  /*
   * The secure information is returned by the tuple and therefore directly
   * passed on in the calling method. 
   */
  private Tuple<Properties, SecureProperties> getPropertiesArrayFromTuple(
      Tuple<String, SecureProperties> formatted) {
    String serialized = formatted.getA();
    Properties properties = deserializeString(serialized);
    Tuple<Properties, SecureProperties> propertiesArray = new Tuple<Properties, SecureProperties>(properties, formatted.getB());
    return propertiesArray;
  }
  
  private static Properties deserializeString(String string) {
    try {
      ByteArrayInputStream is = new ByteArrayInputStream(string.getBytes("UTF-8"));
      Properties rval = new Properties();
      rval.load(is);
      return rval;
    } catch (IOException e) {
      // Also covers UnsupportedEncodingException, which is an IOException.
      throw new IllegalArgumentException("Error occured when deserializing string '" + string + "'", e);
    }
  }
  
  /*
   * Only pass encrypted data in the secure tuple-argument.
   */
  private Tuple<String, SecureProperties> getTupleFromPropertiesArray(
      Tuple<Properties, SecureProperties> propertiesArray) {
    Properties props = propertiesArray.getA();
    String serializeProperties = serializeProperties(props);
    // Secure properties never enter the string; they travel only in the second tuple member.
    return new Tuple<String, SecureProperties>(serializeProperties, propertiesArray.getB());
  }
  
  private static String serializeProperties(Properties props) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    try {
      // store always writes a timestamp comment line, so identical properties can give different
      // strings; load ignores comment lines.
      props.store(os, null);
      return os.toString("UTF-8");
    } catch (IOException e) {
      throw new IllegalArgumentException("Error occured when serializing properties '" + props + "' into a string", e);
    }
  }

}
