package com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.client.HttpException;
import com.sap.nw.lm.aci.engine.base.api.util.connectivity.jpca.client.JavaPCAConnector;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ContentType;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ErrorMessage;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ExecuteOperation;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ExecutionStatus;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ExpressionType;
import com.sap.tc.vcm.outgoing.jpca.rest.types.MessageType;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ObjectFactory;
import com.sap.tc.vcm.outgoing.jpca.rest.types.Response;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ScenarioDetailType;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ScenarioDetails;
import com.sap.tc.vcm.outgoing.jpca.rest.types.ScenarioFilter;
import com.sap.tc.vcm.outgoing.jpca.rest.types.VariantFilter;
import com.sap.tc.vcm.outgoing.jpca.rest.types.VariantType;
import com.sap.tc.vcm.outgoing.jpca.rest.types.Variants;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Provides API support for the JavaPCA-Framework
 *
 */
public class JavaPCAAdapter {

	/** category */
	private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
	/** location */
	private static final Location location = Location.getLocation(JavaPCAAdapter.class);
	/** logger */
	private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

	/** Java System Refresh */
	public static final String JAVA_SYSTEM_REFRESH_NAME = "Java System Refresh";
	/** Java System Post Copy */
	public static final String JAVA_SYSTEM_COPY_NAME = "Java System Post Copy";

	/**
	 * Set containing all known XPath expressions, collected from the XPATH_ constants of
	 * {@link IJavaPCAConstants} (excluding the _PREFIX ones).
	 */
	private static final Set<String> allKnownXPathExpressions = new HashSet<String>();
	static {
		// getFields returns only public fields, and interface constants are static, so
		// field.get(null) below needs no instance. A field that fails to read is logged and
		// skipped, leaving it out of the set while the class still loads.
		Field[] fields = IJavaPCAConstants.class.getFields();

		if (fields != null) {
			for (Field field : fields) {
				if (field != null && String.class.equals(field.getType()) && field.getName().startsWith("XPATH_")
						&& !field.getName().endsWith("_PREFIX")) {
					try {
						String value = (String) field.get(null);
						allKnownXPathExpressions.add(value);
					}
					catch (Exception e) {
						j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, "static initializer", " Cause: " + e.getMessage(), null,
								e);
					}
				}
			}
		}
	}

	/**
	 * Returns all defined XPath expressions
	 * @return all defined XPath expressions
	 */
	public static Set<String> getAllXPathExpressions() {
		// This is the shared mutable set filled once at class load, so anything a caller adds or
		// removes changes it for every later caller.
		return allKnownXPathExpressions;
	}

	/**
	 *
	 * @param connector
	 * 		Your {@link JavaPCAConnector connector}
	 * @return List of all
	 * 		scenario-name defined inside the JavaPCA-Framework
	 * @throws EngineBaseException
	 */
	public static List<ScenarioDetailType> getAllSecenarios(JavaPCAConnector connector)
			throws EngineBaseException {
		// 	initialize 	with enpty strings for empty fields.
		ScenarioFilter filter = new ScenarioFilter();
		// The filter fields are set to empty strings rather than left null, and with an empty name
		// every scenario is requested.
		filter.setApplicableVersion("");
		filter.setName("");

		// The result is cast without a type check, so a response of any other type fails with
		// ClassCastException.
		Object result = connector.execute("GetAllScenarios", filter);
		ScenarioDetails ssd = (ScenarioDetails) result;

		return ssd.getScenarioDetails();
	}

	/**
	 * Retrieve exactly one ScenarioDetailType
	 * 
	 * @param connector
	 *        		 Your {@link JavaPCAConnector connector}
	 * @param scenarioName
	 *        Name of the scenario to look up.
	 * @return
	 * @throws EngineBaseException
	 */
	public static ScenarioDetailType getScenarioByName(JavaPCAConnector connector, String scenarioName)
			throws EngineBaseException {
		// 	initialize 	with empty strings for empty fields.
		ScenarioFilter filter = new ScenarioFilter();
		filter.setApplicableVersion("");
		filter.setName(scenarioName);

		Object result = connector.execute("GetAllScenarios", filter);
		ScenarioDetails ssd = (ScenarioDetails) result;
		List<ScenarioDetailType> scenarioDetails = ssd.getScenarioDetails();
		if (scenarioDetails != null && !scenarioDetails.isEmpty()) {
			// If several scenarios match, only the first one returned by the server is used.
			return scenarioDetails.get(0);
		}

		return null;
	}

	/**
	 * Get all variants of the scenario name.
	 * 
	 * @param connector
	 *        		 Your {@link JavaPCAConnector connector}
	 * @param scenarioName
	 *        Name of scenario to get variants of.
	 * @return
	 * @throws EngineBaseException
	 */
	public static List<VariantType> getAllVariants(JavaPCAConnector connector, String scenarioName)
			throws EngineBaseException {
		// 	initialize 	with empty strings for empty fields.
		VariantFilter vfilter = new VariantFilter();
		// A null scenario name is sent as an empty string.
		vfilter.setScenarioName(scenarioName != null ? scenarioName : "");
		vfilter.setApplicableVersion("");
		vfilter.setName("");
		vfilter.setId("");

		Object result = connector.execute("GetAllVariants", vfilter);
		Variants variants = (Variants) result;

		return variants.getVariants();
	}

	/**
	 * Get VariantType of a JavaPCAVariant.
	 * @param connector
	 * 		 Your {@link JavaPCAConnector connector}
	 * @param variantId
	 *        from {@link VariantType#getId()}
	 * @return
	 * 		VariantType
	 * @throws EngineBaseException
	 */
	public static VariantType getVariant(JavaPCAConnector connector, String variantId)
			throws EngineBaseException {
		// 	initialize 	with empty strings for empty fields.
		VariantFilter vfilter = new VariantFilter();
		vfilter.setScenarioName("");
		vfilter.setApplicableVersion("");
		vfilter.setName("");
		// The variant is selected by id alone, and only the first match is returned.
		vfilter.setId(variantId);

		Object result = connector.execute("GetAllVariants", vfilter);
		Variants variants = (Variants) result;
		List<VariantType> variantList = variants.getVariants();
		if (MiscUtil.nullOrEmpty(variantList)) {
			return null;
		}
		return variantList.get(0);
	}

	/**
	 * Warning: we currently do not support using {@link VariantType} of different {@link ScenarioDetailType}.
	 * @param connector
	 * 		 Your {@link JavaPCAConnector connector}
	 * @param xPathNewValues
	 * 		xpath starting with double slash ("//") is
	 * 		replaced with single slash and reference to the message name
	 * @param variantTypes
	 *        Variants you want to execute at once.
	 * @throws EngineBaseException
	 * @return
	 *        SessionId to use for polling.
	 */
	public static String executeVariant(JavaPCAConnector connector,
			Map<String, String> xPathNewValues,
			VariantType... variantTypes)
			throws EngineBaseException {
		// Prepare Request/Send data to execute ...
		ExecuteOperation execOp = new ExecuteOperation();
		Variants variants = new Variants();
		ContentType contentType = new ContentType();
		MessageType messageType = new MessageType();
		contentType.getMessages().add(messageType);

		if (variantTypes != null) {
			for (VariantType variant : variantTypes) {
				if (variant == null) {
					continue;
				}

				// Sanity checks
				if (execOp.getScenarioDetail() != null
						&& execOp.getScenarioDetail().getName() != null) {
					// The scenario is fixed by the first non-null variant, and every later variant
					// must name the same scenario or the call fails with IllegalArgumentException.
					if (!MiscUtil.equals(execOp.getScenarioDetail().getName(), variant.getMetaData().getScenarioName())) {
						throw new IllegalArgumentException(
								"You can not mix variants of different scenario types " + execOp.getScenarioDetail()
										.getName() + "!=" + variant.getMetaData().getScenarioName());
					}
				}

				// The scenario is looked up on the server only once, for the first non-null
				// variant. An unknown name aborts before anything is sent.
				if (execOp.getScenarioDetail() == null) {
					ScenarioDetailType scd = getScenarioByName(connector, variant.getMetaData().getScenarioName());
					if (scd == null) {
						throw new EngineBaseException(
								"Could not get Scenario name "
										+ variant.getMetaData().getScenarioName());
					}
					execOp.setScenarioDetail(scd);
				}

				/* Set message name */
				contentType = new ContentType();
				messageType = new MessageType();
				contentType.getMessages().add(messageType);
				String messageName = variant.getContent().getMessages().get(0).getName();
				// The message name comes from the first message of the variant's own content and
				// must be read before that content is replaced further down.
				messageType.setName(messageName);
				String name = "/" + messageName;

				ObjectFactory obj = new ObjectFactory();
				if (xPathNewValues != null) {
					for (Map.Entry<String, String> entry : xPathNewValues.entrySet()) {
						if (entry == null) {
							continue;
						}
						ExpressionType expressionType = new ExpressionType();
						String xpath = entry.getKey();
						// Only keys starting with "//" are rewritten to sit under the message
						// element. Example: key "//A/B" with message name "Msg" becomes "/Msg" +
						// "/A/B" = "/Msg/A/B". Other keys are sent unchanged.
						if (xpath.startsWith("//")) {
							xpath = name + xpath.substring(1);
						}
						expressionType.setXpath(xpath);
						expressionType.setValue(entry.getValue());
						// Add the expression ...
						messageType.getContent().add(
								obj.createMessageTypeExpression(expressionType));
					}
				}
				/* now add the modified content element */
				variant.setContent(contentType);
				variants.getVariants().add(variant);
			}
		}
		execOp.setVariants(variants);
		/* now submit the request */
		Object result = connector.execute("ExecuteWithVariants",
				execOp);
		// The server signals failure by returning an ErrorMessage instead of a Response. Any other
		// result type fails the cast below with ClassCastException.
		if (result instanceof ErrorMessage) {
			ErrorMessage em = (ErrorMessage) result;
			throw new EngineBaseException(em.getMessage()
					+ "\nDetails: "
					+ em.getErrorDetails());
		}
		return ((Response) result).getSessionId();
	}

	/**
	 * Get the current status of the session for the sessionID.
	 * @param connector
	 *        		 Your {@link JavaPCAConnector connector}
	 * @param sessionId
	 * @return
	 * 		ExecutionStatus - see {@link ExecutionStatus}
	 * @throws EngineBaseException
	 */
	public static ExecutionStatus getStatus(JavaPCAConnector connector, String sessionId)
			throws EngineBaseException {

		if (MiscUtil.nullOrEmpty(sessionId)) {
			throw new IllegalArgumentException(
					"Argument sessionId must not be null");
		}

		// Only getStatus rejects an empty sessionId. The other session calls concatenate it as is,
		// so null becomes the text "null" in the operation.
		return (ExecutionStatus) connector.execute("getStatus&sessionID="
				+ sessionId, null, false);
	}

	/**
	 * Skip session
	 * @param connector
	 *        		 Your {@link JavaPCAConnector connector}
	 * @param sessionId
	 * @throws EngineBaseException
	 */
	public static void skipSession(JavaPCAConnector connector, String sessionId)
			throws EngineBaseException {

		connector.execute("skip&sessionID="
				+ sessionId, null, false);
	}

	/**
	 * Cancel session
	 * @param connector
	 *        		 Your {@link JavaPCAConnector connector}
	 * @param sessionId
	 * @throws EngineBaseException
	 */
	public static void cancelSession(JavaPCAConnector connector, String sessionId)
			throws EngineBaseException {
		/* now submit the request to send */
		connector.execute("cancel&sessionID="
				+ sessionId, null, false);

	}

	/**
	 * Retries the session
	 * @param connector
	 *        		 Your {@link JavaPCAConnector connector}
	 * @param sessionId
	 * @throws EngineBaseException
	 */
	public static void retrySession(JavaPCAConnector connector, String sessionId)
			throws EngineBaseException {
		/* now submit the request to send */
		connector.execute("retry&sessionID="
				+ sessionId, null);
	}

	/**
	 * See {@link #getValuesViaXPath(Set, Document)} Helper method to convert into DOM-element.
	 * For large XML-files you may want to cache the result.
	 * @param xmlContent
	 *        The XML content as a String.
	 * @param xPathExpressions
	 *        see {@link #getValuesViaXPath(Set, Document)}
	 * @return
	 * 			Map of values: null for expressions matching no node, otherwise the text content.
	 * @throws SAXException
	 * @throws IOException
	 * @throws XPathExpressionException
	 * @throws EngineBaseException
	 */
	public static Map<String, String> getValuesViaXPath(String xmlContent, Set<String> xPathExpressions)
			throws SAXException, IOException,
			XPathExpressionException, EngineBaseException {
		Document doc = parseXMLDocument(xmlContent);
		return getValuesViaXPath(xPathExpressions, doc);
	}

	/**
	 *
	 * @param xmlContent
	 * 		XML-Content to convert as a {@link Document}-type.
	 * @return
	 * 		DOM {@link Document}-type.
	 * @throws EngineBaseException
	 */
	public static Document parseXMLDocument(String xmlContent)
			throws EngineBaseException {

		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		docBuilderFactory.setNamespaceAware(true);
		docBuilderFactory.setValidating(true);
		docBuilderFactory.setIgnoringComments(true);
		DocumentBuilder docBuilder = null;
		try {
			docBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			docBuilderFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
			// With DOCTYPE declarations rejected and external entities off, input carrying a
			// DOCTYPE fails to parse instead of pulling in outside content. A parser that does not
			// know one of these features throws ParserConfigurationException, which is wrapped
			// below.
			docBuilderFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl",
					true);

			docBuilderFactory.setValidating(false);
			docBuilderFactory.setFeature("http://xml.org/sax/features/validation", false);

			docBuilder = docBuilderFactory.newDocumentBuilder();
			docBuilder.setErrorHandler(new XMLErrorHandler());
		}
		catch (ParserConfigurationException pce) {
			throw new EngineBaseException(
					"error during parser configuration " + pce.getMessage(),
					pce);
		}

		Document doc = null;

		// supply the parser with something to parse
		InputSource is = new InputSource();
		// StringReader rejects null, so a null xmlContent ends in NullPointerException here rather
		// than an EngineBaseException.
		is.setCharacterStream(new StringReader(xmlContent));
		try {
			doc = docBuilder.parse(is);
			return doc;
		}
		catch (Exception e) {
			// The whole XML text is put into the exception message, so large inputs give very long
			// messages.
			throw new EngineBaseException("Failed to parse: " + xmlContent, e);
		}

	}

	/**
	 * Retrieve values of a result for a given xpath array.
	 * For a given xml-document and an xpath-expressions payload-array,
	 * retrieve the corresponding content of the xpaths.
	 * If result is null with a valid xpath-key then the key does not map to any node.
	 *
	 * @param xPathExpressions
	 * 		a set of xpath-expressions which should be evaluated.
	 * 	@param doc
	 * 		dom-document.
	 * @return
	 * 	null if xPathExpressions is null, otherwise the map of expressions to values
	 * @throws XPathExpressionException
	 */
	public static Map<String, String> getValuesViaXPath(Set<String> xPathExpressions, Document doc)
			throws XPathExpressionException {
		XPath xpath = XPathFactory.newInstance().newXPath();

		if (xPathExpressions != null) {
			Map<String, String> nodes = new HashMap<String, String>(xPathExpressions.size());

			for (String xPathExpression : xPathExpressions) {
				if (xPathExpression == null) {
					continue;
				}
				// Expressions are compiled one at a time, so one invalid expression throws and
				// discards every value already collected.
				XPathExpression expr = xpath.compile(xPathExpression);

				// XPathConstants.NODE keeps only the first matching node in document order, and
				// its text content includes all descendant text.
				Node node = (Node) expr.evaluate(doc, XPathConstants.NODE);
				if (node != null) {
					String result = node.getTextContent();
					nodes.put(xPathExpression, result);
				}
				else {
					// A key mapped to null, as opposed to a missing key, means the expression was
					// valid but matched nothing. Null expressions get no entry at all.
					nodes.put(xPathExpression, null);
				}
			}

			return nodes;
		}

		return null;
	}

	/**
	 * Get all set config phases in a variant aka selected phases where value of
	 * <code>PhaseName</code> tag is setup.
	 * @param variantType
	 * 		Variant Type
	 * @return
	 * 		A set of all non-empty config-phase names
	 * 
	 * @throws XPathExpressionException
	 * @throws EngineBaseException
	 */
	public static Set<String> getConfigPhaseNames(VariantType variantType)
			throws XPathExpressionException, EngineBaseException {
		Set<String> phaseNames = new HashSet<String>();
		Document doc = getXMLContent(variantType);
		retrieveConfigPhaseNames(doc, phaseNames);

		return phaseNames;
	}

	/**
	 * 
	 * @param variantType
	 * 		Variant-Type
	 * @return
	 * 		Xml-document
	 * @throws EngineBaseException
	 */
	public static Document getXMLContent(VariantType variantType)
			throws EngineBaseException {
		// A variant whose content is null fails here with NullPointerException.
		List<MessageType> messages = variantType.getContent().getMessages();

		if (messages != null) {
			for (MessageType message : messages) {
				if (message == null) {
					continue;
				}

				List<Serializable> content = message.getContent();
				if (content != null) {
					for (Serializable serializable : content) {
						// Only the first String item across all messages is parsed. Non-String
						// content items are passed over, and if no String is found the method
						// throws instead of returning null.
						if (serializable == null || !(serializable instanceof String)) {
							continue;
						}
						String xml = (String) serializable;
						return parseXMLDocument(xml);
					}

				}
			}
		}
		throw new EngineBaseException("No String element found for variant " + variantType.getId());
	}

	/**
	 * Use xpath expression to get all config phases
	 * @param doc
	 * 		document node to retrieve from
	 * @param phaseNames
	 * 		phaseName to add to.
	 * @throws XPathExpressionException
	 */
	public static void retrieveConfigPhaseNames(Document doc,
			Collection<String> phaseNames)
			throws XPathExpressionException {
		XPathExpression expr = XPathFactory.newInstance().newXPath()
				.compile("//CallerProcedure/ConfigExecution/ConfigPhaseList/ConfigPhase/PhaseName/text()");

		NodeList nodes = (NodeList) expr.evaluate(doc, XPathConstants.NODESET);
		// Blank phase names are dropped. Duplicates collapse only if the caller passes a Set, and
		// the collection must accept add.
		for (int i = 0; i < nodes.getLength(); ++i) {
			Node item = nodes.item(i);
			String phasename = item.getNodeValue();
			if (MiscUtil.notNullAndEmpty(phasename)) {
				phaseNames.add(phasename);
			}
		}

		// no nodes found: fall back to the string value of the expression
		if (nodes.getLength() == 0) {
			String phasename = (String) expr.evaluate(doc, XPathConstants.STRING);
			if (MiscUtil.notNullAndEmpty(phasename)) {
				phaseNames.add(phasename);
			}
		}

	}

	/**
	 * Helper XMLErrorHandler class
	 *
	 */
	public static class XMLErrorHandler implements ErrorHandler {
		/** category */
		private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
		/** location */
		private static final Location location = Location.getLocation(XMLErrorHandler.class);
		/** logger */
		private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

		@Override
		public void warning(SAXParseException exception)
				throws SAXException {
			// Warnings and recoverable errors are only logged and parsing goes on. Only fatalError
			// below stops the parse.
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_WARNING,
					"parseXMLDocument",
					"A warning {0} occured parsing the xml document",
					new Object[] { exception.getMessage() }, exception);
		}

		@Override
		public void error(SAXParseException exception)
				throws SAXException {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR,
					"parseXMLDocument",
					"An error {0} occured parsing the xml document",
					new Object[] { exception.getMessage() }, exception);
		}

		@Override
		public void fatalError(SAXParseException exception)
				throws SAXException {
			j2eeLog.logThrowable(IJ2eeLog.SEVERITY_FATAL,
					"parseXMLDocument",
					"A fatal error {0} occured parsing the xml document",
					new Object[] { exception.getMessage() }, exception);
			// Rethrowing is what makes a fatal error abort DocumentBuilder.parse.
			throw exception;
		}
	}

	/**
	 * 
	 * @param connector
	 *        		 Your {@link JavaPCAConnector connector}
	 * @param sessionID
	 * @return
	 * 		Link to download the protocol-report.
	 */
	public static String getProtocolLink(JavaPCAConnector connector, String sessionID) {
		// This only builds the URL and sends no request, so it cannot fail on an unknown session.
		return connector.getURL("getProtocol&sessionID=" + sessionID);
	}

	/**
	 * Get the protocol report.
	 * @param connector
	 *        		 Your {@link JavaPCAConnector connector}
	 * @param sessionID
	 * 		sessionID of the execution.
	 * @return
	 * 		The protocol-report content
	 * @throws HttpException  http-exception
	 * @throws EngineBaseException jpca-exception
	 */
	public static byte[] getProtocol(JavaPCAConnector connector, String sessionID)
			throws HttpException, EngineBaseException {
		return connector.getContent("getProtocol&sessionID=" + sessionID);
	}

}
