/*
 * Converts Java objects to and from DOM XML by reflection. Serialization starts at serialize,
 * which creates an empty document and passes it to serializeObject. That method recurses through
 * strings, collections, maps, map entries and beans, writing scalar getter results as attributes
 * and nested values as child elements. Deserialization goes the other way: it instantiates the
 * class, copies each XML attribute into a field through ReflectionHelper, and matches each child
 * element to a setter named after it, recursing for nested objects and lists. Only serialization
 * reads timeFormat and ignoreNullValues, so set them before calling serialize.
 */
package com.sap.nw.lm.aci.engine.base.api.util.xml;

import com.sap.nw.lm.aci.engine.base.api.util.ReflectionHelper;
import com.sap.nw.lm.aci.engine.base.api.util.StringInternal;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Generic reflection-based class for serialization in XML format.
 * 
 * A class may define a public static XML_TAG field to choose the name
 * of the element it is serialized to.
 *
 */
public class GenericSerializer
{
	private static final Location	loc	= Location.getLocation(GenericSerializer.class);
	
	/**
	 * Null means Date getters are formatted with ReflectionHelper.DATE_PATTERN.
	 */
	private String timeFormat = null;
	/**
	 * When false, a null getter result still leaves a trace: an empty attribute for primitive
	 * return types, otherwise an empty child element.
	 */
	private boolean ignoreNullValues = false;
	
	public void setTimeFormat(String timeFormat)
	{
		this.timeFormat = timeFormat;
	}
	
	public String getTimeFormat()
	{
		return this.timeFormat;
	}
	
	public boolean isIgnoreNullValues() 
	{
		return ignoreNullValues;
	}

	public void setIgnoreNullValues(boolean ignoreNullValues) 
	{
		this.ignoreNullValues = ignoreNullValues;
	}

	public Object deserialize(Node xmlNode) throws SerializationException
	{
		// The className attribute selects the target class. If it is missing or the class cannot
		// be loaded, the method logs at debug level and returns null instead of throwing.
		Node classNameAttr = xmlNode.getAttributes().getNamedItem("className");
		String className = classNameAttr == null ? null : classNameAttr.getNodeValue();
		if(className != null)
		{
			try
			{
				return deserialize(Class.forName(className), xmlNode);
			}
			catch(ClassNotFoundException e)
			{
				loc.log(Severity.DEBUG, "Incorrect or no class information enclosed in xml node", null);
			}
		}
		return null;
	}
	
	/**
	 * Deserializes any list of objects that support deserialization
	 */
	public <T> List<T> deserializeList(Class<T> c, NodeList xmlNodeList) throws SerializationException
	{
		if(c == null || xmlNodeList == null)
			return null;
		
		List<T> list = new ArrayList<T>();
		for(int i = 0; i < xmlNodeList.getLength(); i++)
		{
			Node node = xmlNodeList.item(i);
			// Text nodes, such as whitespace between indented elements, are skipped, so each list
			// item comes from exactly one element.
			if(node.getNodeType() == Node.ELEMENT_NODE)
			{
				list.add(this.deserialize(c, node));
			}
		}
		return list;
	}
	
	/**
	 * Deserializes <T>; class should have default contructor
	 */
	public <T> T deserialize(Class<T> c, Node xmlNode) throws SerializationException 
	{
		if(c == null || xmlNode == null)
			return null;
		
		T o = null;
		try 
		{
			// The class needs an accessible no-argument constructor; any failure here is rethrown
			// below as SerializationException.
			o = c.newInstance();
			
			// Walks down first children until an element is reached, so passing a Document
			// resolves to its root element.
			while(xmlNode.getNodeType() != Node.ELEMENT_NODE)
			{
				xmlNode = xmlNode.getFirstChild();
			}
			
			// serializeObject writes strings as an element with a value attribute, so this reads
			// them back. A string element without that attribute falls through to the new empty
			// instance.
			if(String.class.equals(c) && xmlNode.getAttributes().getNamedItem("value") != null)
			{
				return c.cast(xmlNode.getAttributes().getNamedItem("value").getNodeValue());
			}
			
			//Set attributes for <T> 
			for(int i = 0; i < xmlNode.getAttributes().getLength(); i++)
			{
				Node attr = xmlNode.getAttributes().item(i);
				try
				{
					// Each attribute is set on its own; a failure is logged and skipped, so one
					// unknown attribute does not abort the whole object.
					ReflectionHelper.setFieldValue(o, attr.getNodeName(), attr.getNodeValue(), true);
				}
				catch(Exception e)
				{
					loc.log(Severity.DEBUG, "Serialization error: could not set xml attribute '" + attr.getNodeName() +
							"' for " + c.getName(), null);
				}
			}
			
			//Set XML child nodes for <T>
			for(int i = 0; i < xmlNode.getChildNodes().getLength(); i++)
			{
				Node node = xmlNode.getChildNodes().item(i);
				if(node.getNodeType() == Node.ELEMENT_NODE)
				{
					try
					{
						// Two setter names are tried in order: "set" plus the mixed-case element
						// name, then the same with "List" appended. Matching is case-insensitive
						// over public methods, and the first match wins.
						String methodNames[] = { "set" + ReflectionHelper.toMixedCase(node.getNodeName()), "set" + ReflectionHelper.toMixedCase(node.getNodeName()) + "List" };
						boolean fieldFound = false;
						for(int im = 0; im < methodNames.length; im++)
						{
							String methodName = methodNames[im];
							if(fieldFound)
								break;
							
							for(Method m : c.getMethods())
							{
								if(methodName.equalsIgnoreCase(m.getName()))
								{
									Type parameterType = m.getParameterTypes()[0];
									if(!Collection.class.isAssignableFrom(((Class<?>)parameterType)))
									{
										m.invoke(o, deserialize((Class<?>)parameterType, node));
										fieldFound = true;
										break;
									}
									else
									{
										// A collection setter must declare a parameterized type; a
										// raw Collection parameter fails this cast, and the child
										// is then logged and skipped.
										ParameterizedType parameterizedType = (ParameterizedType) m.getGenericParameterTypes()[0];
										Type parameterArgTypes[] = parameterizedType.getActualTypeArguments();
										if(parameterArgTypes.length > 0)
										{
											// A match on the plain name treats the element as a
											// wrapper whose child elements form the whole list. A
											// match on the List suffix treats it as one item and
											// appends it to the existing list member.
											if(im == 0)
												m.invoke(o, deserializeList((Class<?>) parameterArgTypes[0], node.getChildNodes()));
											else
												ReflectionHelper.addItemToListMember(o, ReflectionHelper.toMixedCase(node.getNodeName()) + "List", deserialize((Class<?>) parameterArgTypes[0], node));
											fieldFound = true;
											break;
										}
									}
								}
							}
						}

					}
					catch(Exception e) 
					{
						loc.log(Severity.DEBUG, "Serialization error: could not set xml child node '" + node.getNodeName() +
								"' for " + c.getName(), null);
					}

				}
			}
		} 
		catch(Exception e) 
		{
			throw new SerializationException("Error happened during deserialization", e);
		}
		return o;
	}
	
	public Document serialize(Object obj) throws SerializationException
	{
		// Defaults: the tag is derived from the object and collections get a wrapper element.
		return this.serialize(obj, null, true);
	}
	
	public Document serialize(Object obj, String tag) throws SerializationException
	{
		return this.serialize(obj, tag, true);
	}
	
	public Document serialize(Object obj, boolean addListRoot) throws SerializationException
	{
		return this.serialize(obj, null, addListRoot);
	}
		
	/**
	 * Create an XML document and set root element name to className (short name)
	 */
	public Document serialize(Object obj, String tag, boolean addListRoot) throws SerializationException
	{
		Document document = null;
		try
		{
			document = DOMBuilder.createNewDocument(false);
			
			//create tag for root
			this.serializeObject(document, null, obj, tag, addListRoot);
		}
		catch(Exception e)
		{
			// Any failure discards the partial document; the cause is logged at error level and
			// wrapped.
			loc.traceThrowableT(Severity.ERROR, "Error happened during serialization", e);
			throw new SerializationException("Error happened during serialization", e);
		}
		return document;
	}
	
	private String getTagName(Object obj)
	{
		if(obj == null)
			return "null";
		
		// Default tag is the simple class name after ReflectionHelper.toLowerCase. An empty
		// collection keeps this default, while a non-empty one is named after its first element
		// plus "_list", so nested lists give "..._list_list".
		String objId = ReflectionHelper.toLowerCase(obj.getClass().getSimpleName());
		if(obj instanceof Collection<?>)
		{
			if(((Collection<?>) obj).size() > 0)
			{
				return getTagName(((Collection<?>) obj).iterator().next()) + "_list";
			}
		}
		else
		{
			try
			{
				// A public static XML_TAG field overrides the default; a missing field throws, and
				// the exception is ignored.
				objId = obj.getClass().getField("XML_TAG").get(null).toString();
			}
			catch(Exception e)
			{
			}
		}
		return objId;
	}
	
	protected void serializeObject(Document document, Element parent, Object obj, String tag, boolean addListRoot) throws Exception
	{	
		// Null objects write nothing, so null collection items simply disappear.
		if(document == null || obj == null)
		{
			return;
		}
		
		if(tag == null)
			tag = this.getTagName(obj);
		if(obj instanceof String)
		{
			this.createNewChildElement(document, parent, tag).setAttribute("value", obj.toString());
		}
		else if(obj instanceof Collection<?>)
		{
			Collection<?> col = (Collection<?>)obj;
			// A document may have only one root element, so a top-level collection always gets a
			// wrapper. Elsewhere, with addListRoot false, items attach directly to the enclosing
			// element.
			if(addListRoot || parent == null)
			{
				parent = this.createNewChildElement(document, parent, tag);
			}
			if(col.size() > 0)
			{
				for(Object o : col)
				{
					String listTag = null;
					// Items that are not custom classes take a singular form of the collection
					// tag. For example, "names" becomes "name", "itemlist" becomes "item" and
					// "item_list" becomes "item". Custom-class items keep a null tag and name
					// themselves through getTagName. Locale.ENGLISH keeps the lowercasing
					// independent of the default locale.
					if(!ReflectionHelper.isCustomClass(o))
					{
						listTag = tag;
						if(listTag != null)
						{
							if(listTag.toLowerCase(Locale.ENGLISH).endsWith("_list"))
								listTag = listTag.substring(0, listTag.length() - 5);
							else if(listTag.toLowerCase(Locale.ENGLISH).endsWith("list"))	
								listTag = listTag.substring(0, listTag.length() - 4);
							else if(listTag.toLowerCase(Locale.ENGLISH).endsWith("s"))
								listTag = listTag.substring(0, listTag.length() - 1);
						}	
					}
					this.serializeObject(document, parent, o, listTag, addListRoot);
				}
			}
		}
		else if(obj instanceof Map)
		{
			Map<?,?> map = (Map<?,?>) obj;
			// Entries are copied to a list, and each entry is serialized with a null tag, so
			// getTagName names it from the entry object.
			List<?> list = new ArrayList<Object>(map.entrySet());
			if(addListRoot || parent == null)
			{
				parent = this.createNewChildElement(document, parent, tag);
			}
			if(list.size() > 0)
			{
				for(Object o : list.toArray())
				{
					String listTag = null;
					this.serializeObject(document, parent, o, listTag, addListRoot);
				}
			}
		}
		else if(obj instanceof Map.Entry)
		{
			Map.Entry<?,?> o = (Map.Entry<?,?>)obj;
			Element element = this.createNewChildElement(document, parent, tag);
			element.setAttribute("key", o.getKey().toString());
			// The value attribute is omitted when the value is null; the key is always written
			// through toString.
			if(o.getValue() != null)
				element.setAttribute("value", o.getValue().toString());
		}
		else
		{
			//create tag for current
			Element element = this.createNewChildElement(document, parent, tag);
			
			for(Method m : obj.getClass().getMethods())
			{
				// Every public no-argument getX or isX method counts as a property except those
				// declared by Object, which excludes getClass. The tag is the name minus its
				// prefix, lowercased. Class.getMethods has no defined order, so child element
				// order is not fixed.
				if((m.getName().startsWith("get") || m.getName().startsWith("is")) && !Object.class.equals(m.getDeclaringClass()) && m.getParameterTypes().length == 0)
				{
					try
					{
						String tagName = ReflectionHelper.toLowerCase(m.getName().substring(m.getName().startsWith("is") ? 2 : 3, m.getName().length()));
						Object field = m.invoke(obj);			
						if(field != null)
						{
							if(Collection.class.isAssignableFrom(field.getClass()))
							{
								this.serializeObject(document, element, field, tagName, addListRoot);
							}
							else if(Map.class.isAssignableFrom(field.getClass()))
							{
								this.serializeObject(document, element, field, tagName, addListRoot);				
							}
							else if(Boolean.class.isAssignableFrom(field.getClass()) || boolean.class.isAssignableFrom(field.getClass()))
							{
								element.setAttribute(tagName, StringInternal.toConstant(((Boolean)field).booleanValue()));
							}
							else if(String.class.isAssignableFrom(field.getClass()))
							{
								element.setAttribute(tagName, (String)field);
							}
							else if(Short.class.isAssignableFrom(field.getClass()) || short.class.isAssignableFrom(field.getClass()))
							{
								element.setAttribute(tagName, Short.toString(((Short)field).shortValue()));					
							}
							else if(Integer.class.isAssignableFrom(field.getClass()) || int.class.isAssignableFrom(field.getClass()))
							{
								element.setAttribute(tagName, Integer.toString(((Integer)field).intValue()));
							}
							else if(Long.class.isAssignableFrom(field.getClass()) || long.class.isAssignableFrom(field.getClass()))
							{
								element.setAttribute(tagName, Long.toString(((Long)field).longValue()));
							}
							else if(Double.class.isAssignableFrom(field.getClass()) || double.class.isAssignableFrom(field.getClass()))
							{
								element.setAttribute(tagName, Double.toString(((Double)field).doubleValue()));
							}
							else if(Float.class.isAssignableFrom(field.getClass()) || float.class.isAssignableFrom(field.getClass()))
							{
								element.setAttribute(tagName, Float.toString(((Float)field).floatValue()));
							}
							else if(Date.class.isAssignableFrom(field.getClass()))
							{
								// A new formatter is built on every call because SimpleDateFormat
								// is not thread-safe and must not be shared.
								SimpleDateFormat sdFormat = this.timeFormat == null ? new SimpleDateFormat(ReflectionHelper.DATE_PATTERN) : new SimpleDateFormat(this.timeFormat);
								element.setAttribute(tagName, sdFormat.format((Date)field));
							}
							else if(field.getClass().isEnum())
							{
								element.setAttribute(tagName, ((Enum<?>)field).name());
							}
							else
							{
								// Other values recurse only when their class lies outside java.*
								// packages, so, for example, a BigDecimal property is dropped
								// without output.
								if(!field.getClass().getPackage().getName().startsWith("java."))
								{
									this.serializeObject(document, element, field, tagName, addListRoot);
								}
							}
						}
						else if(!this.isIgnoreNullValues())
						{
							if(ReflectionHelper.isPrimitiveClass(m.getReturnType()))
								element.setAttribute(tagName, "");
							else
								this.createNewChildElement(document, element, tagName);
						}
					}
					catch(Exception e)
					{
						// A failing getter is logged as a warning, and only that property is
						// skipped.
						loc.traceThrowableT(Severity.WARNING, "Serialization exception", e);
					}
				}
			}
		}
	}
	
	protected Element createNewChildElement(Document document, Element parent, String tag)
	{
 		Element element = document.createElement(tag);
		// A null parent makes the element the document root.
		if(parent != null)
		{
			parent.appendChild(element);
		}
		else
		{
			document.appendChild(element);
		}
		return element;
	}
	
}
