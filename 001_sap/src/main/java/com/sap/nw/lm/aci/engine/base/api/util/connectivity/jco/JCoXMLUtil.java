package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jco;

import com.sap.conn.jco.ConversionException;
import com.sap.conn.jco.JCoListMetaData;
import com.sap.conn.jco.JCoMetaData;
import com.sap.conn.jco.JCoParameterList;
import com.sap.conn.jco.JCoRecordMetaData;
import com.sap.conn.jco.JCoRuntimeException;
import com.sap.conn.jco.JCoStructure;
import com.sap.conn.jco.JCoTable;
import com.sap.nw.lm.aci.engine.api.base.property.IPropertyType;
import com.sap.nw.lm.aci.engine.base.api.util.customop.ICustOpParameter;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.api.util.xml.DOMReader;
import com.sap.nw.lm.aci.engine.base.api.util.xml.DOMWriter;
import com.sap.nw.lm.aci.engine.base.customop.CustOpParameter;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utility class for parsing and mapping XML content for executing a JCo function.
 */
public class JCoXMLUtil {

	public static final String INPUT = "INPUT"; //$NON-NLS-1$
	public static final String TABLES = "TABLES"; //$NON-NLS-1$
	
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	private static final Location location = Location.getLocation(JCoXMLUtil.class);
	
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);
	
	// cache for default values of operation parameters
	private static Map<String, String> defaultValueMap;
	
	private static final String STRUCTURE_EQUAL_MARK = "="; //$NON-NLS-1$
	private static final String STRUCTURE_SEPARATOR = "###"; //$NON-NLS-1$
	private static final String JCO_STRUCTURE_PREFIX = "[S]"; //$NON-NLS-1$
	private static final String JCO_TABLE_PREFIX = "[T]"; //$NON-NLS-1$
	private static final String JCO_SEPARATOR = "#"; //$NON-NLS-1$
	
	/**
	 * Parses an XML String for executing a JCo function
	 * @param functionXML The XML to parse.
	 * @return The parsed XML as a Document object.
	 * @throws EngineBaseException if the XML cannot be parsed
	 */
	public static Document parseFunctionXml(String functionXML) throws EngineBaseException {
		try {
			return DOMReader.parse(functionXML, false, true);
		} catch (Exception e) {
			// On an invalid-character parse error, every "&#" reference with exactly two word
			// characters is replaced by "X" and the XML is parsed once more; longer references are
			// left as they are, and a second failure is reported with the retry's exception.
			if(e instanceof SAXException && e.getMessage().contains("invalid XML character")) { //$NON-NLS-1$
				// try to fix invalid XMLs
				functionXML = functionXML.replaceAll("&#\\w\\w;", "X"); //$NON-NLS-1$ //$NON-NLS-2$
				try {
					return DOMReader.parse(functionXML, false, true);
				} catch (Exception e2) {
					throw new EngineBaseException("Failed to parse JCo Function XML: " + e2.getMessage(), e2); //$NON-NLS-1$
				}
			}
			throw new EngineBaseException("Failed to parse JCo Function XML: " + e.getMessage(), e); //$NON-NLS-1$
		}
	}
	
	public static List<String> getResultByXPath(Document doc, String xPath) throws EngineBaseException {
		ArrayList<String> result = new ArrayList<String>();
		NodeList nodeList;
		// JAXP does not promise that XPathFactory or XPath objects are thread-safe, so creating
		// the evaluator and evaluating happen under one class-wide lock.
		synchronized (XPathFactory.class) {    
			XPath xpath = XPathFactory.newInstance().newXPath();
			try {
				nodeList = (NodeList) xpath.evaluate(xPath, doc, XPathConstants.NODESET);
			} catch(Exception e) {
				String xml;
				try {
					xml = DOMWriter.toString(doc);
				} catch (Exception e1) {
					xml = "Failed to convert to string: " + e1.toString(); //$NON-NLS-1$
				}
				throw new EngineBaseException("Failed to evaluate XPath expression '" + xPath + "' for result XML '" + xml + "'.", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		
		if( nodeList == null ) {
			return null;
		}

		// Only element nodes contribute their text content; attribute and text nodes matched by
		// the expression are skipped.
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if(node instanceof Element) {
				Element element = (Element) node;
				result.add(element.getTextContent());
			}
		}
		return result;
	}
	
	public static String getResultByXSLT(Document doc, String xslt) throws EngineBaseException {
		try {
			TransformerFactory tfac = TransformerFactory.newInstance();
	        Source xsltSrc = new StreamSource(new StringReader(xslt));
	        Transformer trans = tfac.newTransformer(xsltSrc);
	        
	        Source xmlSrc = new DOMSource(doc);
	        
			StringWriter sw = new StringWriter();
			trans.transform(xmlSrc, new StreamResult(sw));
			
			return sw.toString();
		} catch(Exception e) {
			String xml;
			try {
				xml = DOMWriter.toString(doc);
			} catch (Exception e1) {
				xml = "Failed to convert to string: " + e1.toString(); //$NON-NLS-1$
			}
			throw new EngineBaseException("Failed to evaluate XSLT '" + xslt + "' for result XML '" + xml + "'.", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
	
	public static void setTableParams(Map<String, List<Properties>> tableParams, JCoParameterList tableParamList, JCoParameterList inputParamList) {
		if(tableParams != null) {
			Set<Entry<String, List<Properties>>> tableEntries = tableParams.entrySet();
			for (Entry<String, List<Properties>> tableEntry : tableEntries) {
				// table parameters are not always in the same parameter list, but it could be the input param list
				String tableName = tableEntry.getKey();
				JCoTable table = null;
				try {
					// A table can live in the table list or in the input list. The input list is
					// tried only when the table-list lookup throws, and the error is rethrown if
					// there is no input list.
					table = tableParamList.getTable(tableName);
				} catch(JCoRuntimeException e) {
					j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_WARNING, "setTableParams", "Failed to get table "  + tableName + " from table params. Try to get from input params.", null, e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					if(inputParamList != null) {
						table = inputParamList.getTable(tableName);
					} else {
						throw e;
					}
				}
				
				List<Properties> rowList = tableEntry.getValue();
				// Each Properties object becomes one new row. appendRow moves the row pointer to
				// that row, so the following setValue calls fill it by field name.
				for (Properties row : rowList) {
					table.appendRow();
					Set<Entry<Object, Object>> paramEntries = row.entrySet();
					for (Entry<Object, Object> paramEntry : paramEntries) {
						table.setValue((String) paramEntry.getKey(), (String) paramEntry.getValue());
					}
				}
			}
		}
	}
	
	public static void setParams(Properties params, JCoParameterList paramList) {
		if(params != null) {
			Set<Entry<Object, Object>> inputEntries = params.entrySet();
			for (Entry<Object, Object> entry : inputEntries) {
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				
				// values starting with the separator hold encoded structure (or table) fields
				if(value.startsWith(STRUCTURE_SEPARATOR)) {
					try {
						JCoStructure structure = paramList.getStructure(key);
						
						String[] keyValuePairs = value.split(STRUCTURE_SEPARATOR);
						
						// first value is '', ignore it
						for (int i = 1; i < keyValuePairs.length; i++) {
							
							String[] keyValuePair = keyValuePairs[i].split(STRUCTURE_EQUAL_MARK);
							
							// A pair is set only if it splits into exactly two parts. An empty
							// value ("A=") or a value containing "=" gives another length, and
							// that field is silently not set.
							if(keyValuePair.length == 2) {
								structure.setValue(keyValuePair[0], keyValuePair[1]);
							}
						}
					} catch(ConversionException e) {
						// the parameter is not a structure, try to get it from the tables
						j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_WARNING, "setParams", "Failed to get structure "  + key + " from input params. Try to get it as table.", null, e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						// When the parameter is not a structure, the same encoding is read as a
						// table with one appended row per pair. Only the value is kept, and it is
						// written under a blank field name.
						JCoTable table = paramList.getTable(key);						
						String[] keyValuePairs = value.split(STRUCTURE_SEPARATOR);
						// first value is '', ignore it
						for (int i = 1; i < keyValuePairs.length; i++) {
							table.appendRow();
							String[] keyValuePair = keyValuePairs[i].split(STRUCTURE_EQUAL_MARK);
							if(keyValuePair.length == 2) {
								// set the row value with a blank field name
								table.setValue("", keyValuePair[1]); //$NON-NLS-1$
							}
						}
					}
				} else {
					// Plain values are passed to JCo unchanged as strings.
					paramList.setValue((String)entry.getKey(), (String)entry.getValue());
				}
			}
		}
	}
	
	/**
	 * The root element's tag name is the function name.
	 */
	public static String getFunctionName(Document doc) {
		return doc.getDocumentElement().getTagName();
	}
	
	/**
	 * Builds a map containing the values of the table elements.
	 * @param doc The XML document containing the table values. 
	 * @param properties A properties object that maps input parameters to values
	 * @return A map of table names mapping to their value List. Each row in the List contains a map of the values.
	 */
	public static Map<String, List<Properties>> getTableParams(Document doc, Properties properties) {
		// Only direct children of the root are searched, and the first TABLES element wins. Null
		// is returned when there is none.
		Element rootElement = doc.getDocumentElement();
		NodeList childNodes = rootElement.getChildNodes();
		for(int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			if(node instanceof Element) {
				Element element = (Element) node;
				String elementName = element.getTagName();
				if(TABLES.equals(elementName)) {
					return parseTableElement(element, properties);
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds a map containing the values of the INPUT element.
	 * @param doc The XML document containing the input values. 
	 * @param properties A properties object that maps input parameters to values
	 * @return A map containing the values.
	 */
	public static Properties getInputParams(Document doc, Properties properties) {
		// Only direct children of the root are searched, and the first INPUT element wins. Null is
		// returned when there is none.
		Element rootElement = doc.getDocumentElement();
		NodeList childNodes = rootElement.getChildNodes();
		for(int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			if(node instanceof Element) {
				Element element = (Element) node;
				String elementName = element.getTagName();
				if(INPUT.equals(elementName)) {
					return parseElement(element, properties);
				}
			}
		}
		return null;
	}
	
	/**
	 * Each child element of TABLES is one table named by its tag, and each child element of a
	 * table is one row. Rows without values and tables without rows are dropped, and a repeated
	 * table tag replaces the earlier one.
	 */
	private static Map<String, List<Properties>> parseTableElement(Element rootElement, Properties properties) {
		HashMap<String, List<Properties>> result = new HashMap<String, List<Properties>>();
		
		NodeList nodeList = rootElement.getChildNodes();
		for(int j = 0; j < nodeList.getLength(); j++) {
			Node tableNode = nodeList.item(j);
			if(tableNode instanceof Element) {
				Element tableElement = (Element) tableNode;
				List<Properties> rowList = new ArrayList<Properties>();
				
				String tableName = tableElement.getTagName();
				NodeList itemNodes = tableElement.getChildNodes();
				
				for(int k = 0; k < itemNodes.getLength(); k++) {
					Node itemNode = itemNodes.item(k);
					if(itemNode instanceof Element) {
						Element itemElement = (Element) itemNode;
						Properties paramMap = parseElement(itemElement, properties);
						// skip empty rows
						if(!paramMap.isEmpty()) {
							rowList.add(paramMap);
						}
					}
				}
				
				// skip empty tables
				if(!rowList.isEmpty()) {
					result.put(tableName, rowList);
				}
			}
		}
		
		return result;
	}

	private static Properties parseElement(Element rootElement, Properties properties) {
		Properties result = new Properties();
		
		NodeList nodeList = rootElement.getChildNodes();
		for(int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if(node instanceof Element) {
				Element element = (Element) node;
				String key = element.getTagName();
				NodeList children = element.getChildNodes();
				// The count includes whitespace text nodes, so an element with any child node
				// besides a single text node is encoded as a structure. An element holding only
				// text is read as a scalar.
				if(children.getLength() > 1) {
					parseStructure(result, key, children, properties);
				} else {
					String value = element.getTextContent();
					// Empty scalar elements are not added, so the JCo parameter keeps its own
					// default.
					if(value != null && value.length() > 0) {
						result.setProperty(key, insertParameterValue(value, properties));
					}
				}
			}
		}
		
		return result;
	}

	private static void parseStructure(Properties result, String key, NodeList children, Properties properties) {
		StringBuilder sb = new StringBuilder();
		
		for(int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if(node instanceof Element) {
				Element childElement = (Element) node;
				String childKey = childElement.getTagName();				
				String childValue = childElement.getTextContent();
				
				// The result is the same "###name=value" encoding that setParams decodes, for
				// example <S><A>1</A><B>x</B></S> gives "###A=1###B=x". There is no escaping, so
				// names or values containing "=" or "###" will not decode back as one pair.
				sb.append(STRUCTURE_SEPARATOR).append(childKey).append(STRUCTURE_EQUAL_MARK).append(insertParameterValue(childValue, properties));
			}
		}
		
		result.setProperty(key, sb.toString());
	}
	
	/**
	 * Inserts the value from the properties element for the input 'value'.
	 * If properties is null, looks up the default value. 
	 */
	private static String insertParameterValue(String value, Properties properties) {
		// The element text is used as a lookup key. A key missing from properties leaves the text
		// itself as the value; without properties, the text is looked up in the default-value map.
		if(properties != null) {
			String parameterValue = properties.getProperty(value);
			return parameterValue != null ? parameterValue : value;
		} else {
			return getDefaultValue(value);
		}
	}
	
	/**
	 * The map is built once, on first use, under the class lock, and is never rebuilt afterwards.
	 */
	private static synchronized String getDefaultValue(String value) {
		if(defaultValueMap == null) {
			defaultValueMap = new HashMap<String, String>();
			Field[] declaredFields = IJCoOperation.class.getDeclaredFields();
			for (Field field : declaredFields) {
				IJCoOperation.JcoParameter annotation = field.getAnnotation(IJCoOperation.JcoParameter.class);
				if(annotation != null && annotation.hasDefaultValue()) {
					try {
						// Keys are the string values of static fields of IJCoOperation that carry
						// a JcoParameter annotation with a default. A field that cannot be read is
						// logged and left out.
						defaultValueMap.put(field.get(null).toString(), annotation.defaultValue());						
					} catch(Exception e) {
						j2eeLog.traceThrowable(IJ2eeLog.SEVERITY_ERROR, "getDefaultValue(String)", "Error occured when trying to get value of static field '" + field.getName() + "'", null, e);						 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
			}
		}
		
		if(defaultValueMap.containsKey(value)) {
			return defaultValueMap.get(value);
		} else {
			// Text with no registered default is returned unchanged.
			return value;
		}
	}
	
	public static List<ICustOpParameter> getJCoFunctionParamMetaData(JCoMetaData metaData, boolean outputParams) {
		List<ICustOpParameter> complexParams = new ArrayList<ICustOpParameter>();
		List<ICustOpParameter> simpleParams = new ArrayList<ICustOpParameter>();
		
		// Each structure or table is expanded into one parameter per field. Scalars are listed
		// first and complex fields after them, each group in metadata order.
		for(int i = 0; i < metaData.getFieldCount(); i++) {
			if(metaData.isStructure(i) || metaData.isTable(i)) {
				JCoRecordMetaData recordMetaData = metaData.getRecordMetaData(i);
				for(int j = 0; j < recordMetaData.getFieldCount(); j++) {
					complexParams.add(convertMetaData(recordMetaData, j, metaData, i, outputParams));
				}
			} else { 
				simpleParams.add(convertMetaData(metaData, i, null, 0, outputParams));
			}	
		}
		
		// sort the parameters. Put 'scalar' parameters at the top and complex parameters at the bottom.
		List<ICustOpParameter> result = new ArrayList<ICustOpParameter>();
		result.addAll(simpleParams);
		result.addAll(complexParams);
		
		return result;
	}
	
	private static ICustOpParameter convertMetaData(JCoMetaData metaData, int index, JCoMetaData parentMetaData, int parentIndex, boolean outputParams) {
		String name = metaData.getName(index);
		String label = metaData.getDescription(index);
		String description = null;
		String type = outputParams ? "cust_output_param" : "string"; //$NON-NLS-1$ //$NON-NLS-2$
				
		if(parentMetaData != null) {
			String parentName = parentMetaData.getName(parentIndex);
			String parentDescription = parentMetaData.getDescription(parentIndex);
			
			if(parentMetaData.isStructure(parentIndex)) {
				// The name formats are parsed back by the extract and output methods: structure
				// "[S]STRUCT#FIELD", output table "[T]TAB#FIELD", and input table
				// "[T]TAB#0#FIELD".
				name = JCO_STRUCTURE_PREFIX + parentName + JCO_SEPARATOR + name;
				description = "[STRUCTURE] " + parentDescription + " - [FIELD] " + label; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if(parentMetaData.isTable(parentIndex)) {
				if(outputParams) {
					name =  JCO_TABLE_PREFIX +  parentName + JCO_SEPARATOR + name;	
				} else {
					// Input table fields carry a row index, which is always 0 here, so each
					// generated input parameter addresses the first row.
					name = JCO_TABLE_PREFIX + parentName + JCO_SEPARATOR + "0" + JCO_SEPARATOR + name; //$NON-NLS-1$
				}
				
				description = "[TABLE] " + parentDescription + " - [FIELD] " + label;				 //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		
		CustOpParameter param = new CustOpParameter(name, label, description, type, null, 0, 0);
		if(metaData instanceof JCoListMetaData) {
			JCoListMetaData md = (JCoListMetaData) metaData;
			param.setIsOptional(md.isOptional(index));
		}
				
		if(parentMetaData != null && parentMetaData instanceof JCoListMetaData) {
			JCoListMetaData pmd = (JCoListMetaData) parentMetaData;
			// A field counts as optional when its parent structure or table is optional, even if
			// the field itself is required.
			if(pmd.isOptional(parentIndex)) {
				// important, the parent needs to be checked as well.
				param.setIsOptional(true);
			}
		}
				
		return param;
	}
	
	public static class ExtractionLog {
		public StringBuilder infoMessages = new StringBuilder();
		public StringBuilder warningMessages = new StringBuilder();
		
		/**
		 * Only this class creates logs; callers read the two public builders.
		 */
		private ExtractionLog(){
		}
	}
	
	/**
	 * Extracts the values from the action log.
	 * @param props The properties object that contains simulated (flattened) parameters of for example actionlog
	 * @param opParams The parameter list of the custom operation for which to extract the values
	 * @param importParams The list of params to export. Simple parameters have key value pairs; each structure is one entry holding its encoded fields.
	 * @param tableParams A Map of tables records. A table is mapped to a list of rows; Each row is a Properties object containing the key value pairs. 
	 * @return A log about important information during the extraction.
	 */
	public static ExtractionLog extractJCoFunctionParams(Properties props, Collection<ICustOpParameter> opParams, Properties importParams, Map<String, List<Properties>> tableParams, List<ICustOpParameter> outputParams) {
		ExtractionLog extLog = new ExtractionLog();
		
		Map<String, Properties> structureParams = new HashMap<String, Properties>();
		
		for (ICustOpParameter opParam : opParams) {
			String key = opParam.getParameterName();
			
			// Parameters used only for output mapping get no input value. They are collected for
			// getJCoFunctionOutputParams and skipped here.
			if(opParam.getParameterType().isOutputMappingOnly()) {
				// only record the parameter as an output parameter.
				outputParams.add(opParam);
				extLog.infoMessages.append("Using output parameter '" + opParam.getParameterName() + "'.");
				continue;
			}
			
			String value;
			if(opParam.getParameterType().isInputMappingOnly()) {
				String mappingKey;
				String type;
				// Custom-property mappings are looked up as "PROP-" plus the type value, other
				// input mappings under the bare type value, and ordinary parameters as "PARAM-"
				// plus their name.
				if(IPropertyType.ValueType.CUST_PROP_MAPPING.name().equalsIgnoreCase(opParam.getParameterType().getId())) {
					mappingKey = "PROP-" + opParam.getTypeValue(); //$NON-NLS-1$
					type = "Custom Property"; //$NON-NLS-1$
				} else {
					mappingKey = opParam.getTypeValue();
					type = "Config Parameter"; //$NON-NLS-1$
				}
				
				value = props.getProperty(mappingKey);
				if(value != null) {
					extLog.infoMessages.append("Mapped Parameter '" + key + "' to " + type + " '" + opParam.getTypeValue() + "' with value '" + value + "'.");
				} else {
					extLog.warningMessages.append("Failed to map Parameter '" + key + "' to " + type + " '" + opParam.getTypeValue() + "'. " + "\n");
				}
			} else {
				value = props.getProperty("PARAM-" + key); //$NON-NLS-1$
				extLog.infoMessages.append("Using input parameter '" + key + "' with value '" + value + "'.");
			}
			
			// A missing value is only logged. The parameter is not sent, so the JCo default
			// applies.
			if( value == null ) {
				// skip parameters without values
				continue;
			}
			
			extLog.infoMessages.append(" ");
			if(key.startsWith(JCO_TABLE_PREFIX)) {
				// this parameter belongs to a table
								
				key = key.substring(JCO_TABLE_PREFIX.length());
				// Input table names must have three parts, for example "[T]ITEMS#2#QTY" gives
				// table ITEMS, row 2, field QTY. A non-numeric index or a missing part throws.
				String[] tableRowField = key.split(JCO_SEPARATOR);
				String tableName = tableRowField[0];
				int rowIndex = Integer.parseInt(tableRowField[1]);
				String fieldName = tableRowField[2];
				
				List<Properties> table = tableParams.get(tableName);
				if(table == null) {
					table = new ArrayList<Properties>();
					tableParams.put(tableName, table);
				}
				
				// the table must have at least as many rows as rowindex + 1
				while(table.size() <= rowIndex) {
					table.add(new Properties());
				}
				
				Properties row = table.get(rowIndex);
				row.setProperty(fieldName, value);
				
				extLog.infoMessages.append("Set value '" + value + "' in table '" + tableName + "', field '" + fieldName + "', row '" + rowIndex + "'.");
			} else if(key.startsWith(JCO_STRUCTURE_PREFIX)) {
				// this parameter belongs to a structure
				
				key = key.substring(JCO_STRUCTURE_PREFIX.length());
				String[] tableRowField = key.split(JCO_SEPARATOR);
				String structureName = tableRowField[0];
				String fieldName = tableRowField[1];
				
				Properties structure = structureParams.get(structureName);
				if(structure == null) {
					structure = new Properties();
					structureParams.put(structureName, structure);
				}
				
				structure.setProperty(fieldName, value);
				
				extLog.infoMessages.append("Set value '" + value + "' in structure '" + structureName + "', field '" + fieldName + "'.");
			} else {
				// no special parameter type; add it to the function input parameters
				importParams.setProperty(key, value);
				extLog.infoMessages.append("Set value '" + value + "' for key '" + key + "' in input parameters.");
			}
			extLog.infoMessages.append(" " + "\n");
		}
		
		// add every single structure as one special 'parameter' to the input
		for (Entry<String, Properties> structEntry : structureParams.entrySet()) {
			String structName = structEntry.getKey();
			StringBuilder structValues = new StringBuilder();
			for (Entry<Object, Object> structValEntry : structEntry.getValue().entrySet()) {
				structValues.append(STRUCTURE_SEPARATOR).append(structValEntry.getKey()).append(STRUCTURE_EQUAL_MARK).append(structValEntry.getValue());
			}
			importParams.setProperty(structName, structValues.toString());
			extLog.infoMessages.append("Added structure values '" + structValues.toString() + "' of strucutre '" + structName + "' to import parameters.");
			extLog.infoMessages.append(" \n");
		}
		
		return extLog;
	}
	
	public static String getJCoFunctionOutputParams(List<ICustOpParameter> outputParams, JCoParameterList exportParams, JCoParameterList tableParamList) {
		Map<String, String> outputValues = new HashMap<String, String>();
		Map<String, Map<String, String>> structureValues = new HashMap<String, Map<String, String>>();
		Map<String, List<Map<String, String>>> tableOutputValues = new HashMap<String, List<Map<String, String>>>();
		
		for (ICustOpParameter param : outputParams) {
			String key = param.getParameterName();
			String label = param.getParameterDescription();
			if(key.startsWith(JCO_TABLE_PREFIX)) {
				// this parameter belongs to a table
				
				key = key.substring(JCO_TABLE_PREFIX.length());
				// Output table names have only two parts, "[T]TAB#FIELD", with no row index; every
				// row of the table is read.
				String[] tableRowField = key.split(JCO_SEPARATOR);
				String tableName = tableRowField[0];
				String fieldName = tableRowField[1];
				
				if(label == null) {
					label = fieldName;
				}
				
				// table parameters can be one of the export or the table parameter list
				JCoTable jcoTable = null;
				try {
					// The table list is tried first, and the export list is used only if that
					// lookup throws.
					jcoTable = tableParamList.getTable(tableName);
				} catch(JCoRuntimeException e) {
					jcoTable = exportParams.getTable(tableName);
				}
				
				List<Map<String, String>> table = tableOutputValues.get(tableName);
				if(table == null) {
					table = new ArrayList<Map<String, String>>();
					tableOutputValues.put(tableName, table);
				}
				
				// The row list is padded to the JCo row count, so the iterator below stays aligned
				// with the table cursor from row to row.
				while(table.size() < jcoTable.getNumRows()) {
					table.add(new HashMap<String, String>());
				}
				
				// firstRow/nextRow on an empty table would have no row to read, so the do-while
				// runs only when rows exist.
				if(jcoTable.getNumRows() > 0) {
					// only do this if the table is non-empty
					Iterator<Map<String, String>> tableIterator = table.iterator();
					jcoTable.firstRow();
					do {
						// TODO: consider different types. At the moment converted directly to string which will only work for String parameters.
						String value = jcoTable.getString(fieldName);
						// Values are keyed by label, which defaults to the field name. Two
						// parameters with the same label in one table, structure or scalar set
						// overwrite each other.
						tableIterator.next().put(label, value);
					} while(jcoTable.nextRow());
				}
			} else if(key.startsWith(JCO_STRUCTURE_PREFIX)) {
				// this parameter belongs to a structure
				
				key = key.substring(JCO_STRUCTURE_PREFIX.length());
				String[] tableRowField = key.split(JCO_SEPARATOR);
				String structureName = tableRowField[0];
				String fieldName = tableRowField[1];
				
				if(label == null) {
					label = fieldName;
				}
				JCoStructure jcoStructure = exportParams.getStructure(structureName);
				
				Map<String, String> structure = structureValues.get(structureName);
				if( structure == null ) {
					structure = new HashMap<String, String>();
					structureValues.put(structureName, structure);
				}
				
				// TODO: consider different types. At the moment converted directly to string which will only work for String parameters.
				String value = jcoStructure.getString(fieldName);
				structure.put(label, value);
			} else {
				// the parameter is a 'normal' scalar output value

				// TODO: consider different types. At the moment converted directly to string which will only work for String parameters.
				String value = exportParams.getString(key);
				
				if(label == null) {
					label = key;
				}
				outputValues.put(label, value);
			}			
		}
		
		// write the output values
		StringBuilder sb = new StringBuilder();
		// The output lists scalars as "label: value" lines, then each structure and table under
		// its name, with table rows numbered from 1. The order within each section follows HashMap
		// iteration and is not stable.
		for (Entry<String, String> entry : outputValues.entrySet()) {
			sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		// write the structure values
		for (Entry<String, Map<String, String>> structEntry : structureValues.entrySet()) {
			String structureName = structEntry.getKey();
			sb.append("\n").append(structureName).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
			for (Entry<String, String> entry : structEntry.getValue().entrySet()) {
				sb.append(entry.getKey()).append(": ").append(entry.getValue()).append(", "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		
		// write the table values
		for (Entry<String, List<Map<String, String>>> tableEntry : tableOutputValues.entrySet()) {
			String tableName = tableEntry.getKey();
			sb.append("\n").append(tableName).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
			int rowIndex = 1;
			for (Map<String, String> row : tableEntry.getValue()) {
				sb.append("Row ").append(rowIndex).append(": "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				for (Entry<String, String> entry : row.entrySet()) {
					sb.append(entry.getKey()).append(": ").append(entry.getValue()).append(", "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				sb.append("\n"); //$NON-NLS-1$
				rowIndex++;
			}
		}
		
		return sb.toString();
	}
}
