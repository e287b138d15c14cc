package com.sap.nw.gateway.odata.client.parser;

import com.sap.nw.gateway.odata.client.exceptions.MarshalerException;
import com.sap.nw.gateway.odata.client.exceptions.ParserException;
import com.sap.nw.gateway.odata.client.odatamodel.AppService;
import com.sap.nw.gateway.odata.client.odatamodel.AtomEntry;
import com.sap.nw.gateway.odata.client.odatamodel.AtomFeed;
import com.sap.nw.gateway.odata.client.odatamodel.Edmx;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataCollection;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataEntry;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataProperty;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataPropertyImpl;
import com.sap.nw.gateway.odata.client.parser.impl.AppServiceTagFactory;
import com.sap.nw.gateway.odata.client.parser.impl.AtomFeedAndEntryTagFactory;
import com.sap.nw.gateway.odata.client.parser.impl.EdmxTagFactory;
import com.sap.nw.gateway.odata.client.parser.impl.Marshaller;
import com.sap.nw.gateway.odata.client.parser.impl.SdpSaxHandler;
import com.sap.nw.gateway.odata.client.parser.impl.TagFactory;
import com.sap.nw.gateway.odata.client.util.Util;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Turns Atom feeds and entries, service documents, Edmx and single properties from XML into model
 * objects, and back. Every parse goes through parseObject, with a tag factory chosen by document
 * kind. The public methods take strings, and the stream overloads are private.
 */
public class ODataUtil {
	private static final Location LOGGER = Location.getLocation(ODataUtil.class);

	/** Character encoding to be used to read and write to xml. */
	private static final String CHARACTER_ENCODING = "utf-8";

	/**
	 * Parse the given xml string and create a corresponding {@link AtomEntry}
	 * instance.
	 * 
	 * @param xml
	 * @return {@link AtomEntry} instance filled with parsed data from the
	 *         "xml" string.
	 * 
	 * @throws ParserException
	 *             if the input string is null or empty, or if there was a
	 *             problem with parsing the xml string.
	 */
	private static AtomEntry fromXmlToAtomEntry(String xml)
			throws ParserException {
		// Trimming first makes a whitespace-only string count as empty. It also lets a document
		// with blanks before its XML declaration parse, since a declaration must start the input.
		if(xml != null)
			xml = xml.trim();
		if (xml == null || xml.isEmpty()) {
			final String message = "ODataUtil - fromXmlToAtomEntry - AtomEntry xml is null or empty.";
			LOGGER.warningT(message);
			throw new ParserException(message);
		}
		InputStream inputStream = null;
		try {
			// Every Java platform must support UTF-8, so getBytes is not expected to throw here.
			inputStream = new ByteArrayInputStream(xml.getBytes(CHARACTER_ENCODING));
			return fromXmlToAtomEntry(inputStream);
		} catch (UnsupportedEncodingException e) {
			throw logAndCreateParserException(inputStream, e);
		} finally {
			// parseObject has already closed the stream, and closing a ByteArrayInputStream again
			// has no effect.
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			}
		}
	}

	/**
	 * Parse the given input stream and create a corresponding
	 * {@link AtomEntry} instance.
	 * 
	 * @param inputStream
	 * @return {@link AtomEntry} instance filled with parsed data from the
	 *         "inputStream".
	 * 
	 * @throws ParserException
	 *             if the input stream is null or if there was a problem with
	 *             parsing the input stream.
	 */
	private static AtomEntry fromXmlToAtomEntry(InputStream inputStream)
			throws ParserException {
		if (inputStream == null) {
			String message = "SDPHelperImpl - fromXmlToAtomEntry - AtomEntry inputStream is null.";
			LOGGER.warningT(message);
			throw new ParserException(message);
		}
		// When the parsed root is not an AtomEntry, this cast throws ClassCastException rather
		// than ParserException.
		return (AtomEntry) parseObject(inputStream,
				new AtomFeedAndEntryTagFactory());
	}

	/**
	 * Parse the given xml string and create a corresponding {@link AtomFeed}
	 * instance.
	 * 
	 * @param xml
	 * @return {@link AtomFeed} instance filled with parsed data from the "xml"
	 *         string.
	 * 
	 * @throws ParserException
	 *             if the input string is null or empty, or if there was a
	 *             problem with parsing the xml string.
	 */
	private static AtomFeed fromXmlToAtomFeed(String xml)
			throws ParserException {
		if(xml != null)
			xml = xml.trim();
		if (xml == null || xml.isEmpty()) {
			final String message = "SDPHelperImpl - fromXmlToAtomFeed - AtomFeed xml is null or empty.";
			LOGGER.warningT(message);
			throw new ParserException(message);
		}
		InputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(xml.getBytes(CHARACTER_ENCODING));
			return fromXmlToAtomFeed(inputStream);
		} catch (IOException e) {
			throw logAndCreateParserException(inputStream, e);
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			}
		}
	}

	/**
	 * Parse the given input stream and create a corresponding
	 * {@link AtomFeed} instance.
	 * 
	 * @param inputStream
	 * @return {@link AtomFeed} instance filled with parsed data from the
	 *         "inputStream".
	 * 
	 * @throws ParserException
	 *             if the input stream is null or if there was a problem with
	 *             parsing the input stream.
	 */
	private static AtomFeed fromXmlToAtomFeed(InputStream inputStream)
			throws ParserException {
		if (inputStream == null) {
			String message = "SDPHelperImpl - fromXmlToAtomFeed - AtomFeed inputStream is null.";
			LOGGER.warningT(message);
			throw new ParserException(message);
		}
		// When the parsed root is not an AtomFeed, this cast throws ClassCastException rather than
		// ParserException.
		return (AtomFeed) parseObject(inputStream,
				new AtomFeedAndEntryTagFactory());
	}

	/**
	 * Parse the given xml string and create a corresponding
	 * {@link AppService} instance.
	 * 
	 * @param xml
	 * @return {@link AppService} instance filled with parsed data from the "xml"
	 *         string.
	 * 
	 * @throws ParserException
	 *             if the input string is null or empty, or not an app-service xml,
	 *             or if there was a problem with parsing the xml string.
	 */
	private static AppService fromXmlToAppService(String xml) throws ParserException {
		if(xml != null)
			xml = xml.trim();
		if (xml == null || xml.length() == 0) {
			final String message = "SDPHelperImpl - fromXmlToAppService - AppService xml is null or empty.";
			LOGGER.warningT(message);
			throw new ParserException(message);
		}
		// This is a literal text check, so a service document that binds its namespace to a prefix
		// other than "app" is rejected before parsing.
		if(!xml.contains("<app:service")) {
			final String message = "SDPHelperImpl - fromXmlToAppService - AppService xml is not a valid service document.";
			LOGGER.warningT(message);
			throw new ParserException(message);
		}
		InputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(xml.getBytes(CHARACTER_ENCODING));
			return fromXmlToAppService(inputStream);
		} catch (IOException e) {
			throw logAndCreateParserException(inputStream, e);
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			}
		}
	}

	/**
	 * Parse the given input stream and create a corresponding
	 * {@link AppService} instance.
	 * 
	 * @param inputStream
	 * @return {@link AppService} instance filled with parsed data from the
	 *         "inputStream".
	 * 
	 * @throws ParserException
	 *             if the input stream is null or if there was a problem with
	 *             parsing the input stream.
	 */
	private static AppService fromXmlToAppService(InputStream inputStream)
			throws ParserException {
		if (inputStream == null) {
			String message = "SDPHelperImpl - fromXmlToAppService - AppService inputStream is null.";
			LOGGER.warningT(message);
			throw new ParserException(message);
		}
		// When the root is not an AppService, this cast throws ClassCastException rather than
		// ParserException.
		return (AppService) parseObject(inputStream,
				new AppServiceTagFactory());
	}

	/**
	 * Parse the given input stream and return the root element of the resulting
	 * object tree.
	 * 
	 * @param inputStream
	 * @param tagFactory
	 * @return the root element of the object tree as {@link Object}.
	 */
	public static Object parseObject(InputStream inputStream, TagFactory tagFactory)
			throws ParserException {
		// Each call builds its own handler, factory and parser, so concurrent calls share no
		// parser state. The stream is closed on every outcome, success included, and callers must
		// not read it afterwards.
		try {
			SdpSaxHandler handler = new SdpSaxHandler(tagFactory);

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();

			XMLReader reader = parser.getXMLReader();
			try {
				// If namespace processing cannot be enabled, the failure is only logged and
				// parsing continues with the reader's default setting.
				reader.setFeature("http://xml.org/sax/features/namespaces", true);
			}
			catch (SAXException e) {
				LOGGER.traceThrowableT(Severity.ERROR, "Could not set parser feature", e);
			}

			// Use the default (non-validating) parser
			parser.parse(inputStream, handler);
			// The root's type depends on the tag factory, and callers cast it to the type their
			// factory builds.
			return handler.getRoot();
		} catch (ParserConfigurationException e) {
			// Each failure is logged and rethrown as a ParserException.
			throw logAndCreateParserException(inputStream, e);
		} catch (SAXException e) {
			throw logAndCreateParserException(inputStream, e);
		} catch (IOException e) {
			throw logAndCreateParserException(inputStream, e);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			}
		}
	}

	/**
	 * Parse the given xml string and create a corresponding
	 * {@link Edmx} instance.
	 * 
	 * @param xml
	 * @return {@link Edmx} instance filled with parsed data from the "xml" string.
	 * 
	 * @throws ParserException
	 *             if the input string is null or empty, or if there was a
	 *             problem with parsing the xml string.
	 */
	private static Edmx fromXmlToEdmx(String xml) throws ParserException {
		if(xml != null)
			xml = xml.trim();
		if (xml == null || xml.length() == 0) {
			final String message = "SDPHelperImpl - fromXmlToEdmx - Edmx xml is null or empty.";
			LOGGER.warningT(message);
			throw new ParserException(message);
		}
		InputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(xml.getBytes(CHARACTER_ENCODING));
			return fromXmlToEdmx(inputStream);
		} catch (IOException e) {
			// The string overload is used because the trimmed text is still at hand, so the log
			// shows the whole document.
			throw logAndCreateParserException(xml, e);
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			}
		}
	}
	
	/**
	 * Parse the given input stream and create a corresponding
	 * {@link Edmx} instance.
	 * 
	 * @param inputStream
	 * @return {@link Edmx} instance filled with parsed data from the
	 *         "inputStream".
	 * 
	 * @throws ParserException
	 *             if the input stream is null or if there was a problem with
	 *             parsing the input stream.
	 */
	private static Edmx fromXmlToEdmx(InputStream inputStream)
			throws ParserException {
		if (inputStream == null) {
			String message = "SDPHelperImpl - fromXmlToEdmx - Edms xml is null.";
			LOGGER.warningT(message);
			throw new ParserException(message);
		}		
		// When the root is not an Edmx, this cast throws ClassCastException rather than
		// ParserException.
		return (Edmx) parseObject(inputStream, new EdmxTagFactory());
	}

	/**
	 * Returns the exception rather than throwing it, so callers write "throw
	 * logAndCreateParserException(...)". The message is copied from the cause.
	 */
	private static ParserException logAndCreateParserException(String xml, Exception e) {
		LOGGER.traceThrowableT(Severity.ERROR, "Failed to parse xml:/n" + xml, e);
		return new ParserException(e.getMessage());
	}
	
	/**
	 * Reads whatever the stream still holds so it can go into the log. If that read fails, the
	 * result is built from the original cause instead of its message.
	 */
	private static ParserException logAndCreateParserException(InputStream inputStream, Exception e) {
		String xml;
		try {
			xml = Util.convertStreamToString(inputStream);
			return logAndCreateParserException(xml, e);
		} catch (IOException ioe) {
			LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), ioe);
			return new ParserException(e);
		}		
	}
	
	/**
	 * Parse the given xml string and create a corresponding
	 * {@link ODataPropertyImpl} instance.
	 * 
	 * @param xml
	 * @return {@link ODataPropertyImpl} instance filled with parsed data from the "xml"
	 *         string.
	 * 
	 * @throws ParserException
	 *             if the input string is null or empty, or if there was a
	 *             problem with parsing the xml string.
	 */
	private static ODataPropertyImpl fromXmlToDataValue(String xml)
			throws ParserException {
		if(xml != null)
			xml = xml.trim();
		if (xml == null || xml.length() == 0) {
			final String message = "SDPHelperImpl - fromXmlToDataValue - ODataPropertyImpl xml is null or empty.";
			LOGGER.warningT(message);
			throw new ParserException(message);
		}
		InputStream inputStream = null;
		try {
			inputStream = new ByteArrayInputStream(xml.getBytes(CHARACTER_ENCODING));
			return fromXmlToDataValue(inputStream);
		} catch (IOException e) {
			// Unlike the other string parsers, this one logs only the cause, not the document
			// text.
			LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			throw new ParserException(e.getMessage());
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				LOGGER.traceThrowableT(Severity.ERROR, e.getMessage(), e);
			}
		}
	}

	/**
	 * Parse the given input stream and create a corresponding
	 * {@link ODataPropertyImpl} instance.
	 * 
	 * @param inputStream
	 * @return {@link ODataPropertyImpl} instance filled with parsed data from the
	 *         "inputStream".
	 * 
	 * @throws ParserException
	 *             if the input stream is null or if there was a problem with
	 *             parsing the input stream.
	 */
	private static ODataPropertyImpl fromXmlToDataValue(InputStream inputStream)
			throws ParserException {
		if (inputStream == null) {
			final String message = "SDPHelperImpl - fromXmlToDataValue - ODataPropertyImpl inputStream is null.";
			LOGGER.warningT(message);
			throw new ParserException(message);
		}		
		// This uses the same factory as feeds and entries. The cast succeeds only when the
		// document's root yields an ODataPropertyImpl.
		return (ODataPropertyImpl) parseObject(inputStream,
				new AtomFeedAndEntryTagFactory());
	}

	/**
	 * Create a xml string from given {@link AtomFeed} instance.
	 * 
	 * @param atomFeed
	 * @return the xml string generated from given {@link AtomFeed} instance.
	 * @throws MarshalerException  
	 */
	private static String toXml(AtomFeed atomFeed) throws MarshalerException {
		return Marshaller.getInstance().marshal(atomFeed);
	}
	
	/**
	 * Accepts only AtomEntry implementations, and others throw ClassCastException. The cast also
	 * selects the AtomEntry overload of toXml.
	 */
	public static String format(ODataEntry odataEntry) throws MarshalerException {
		return toXml((AtomEntry)odataEntry);
	}
	
	/**
	 * Accepts only AtomFeed implementations, and others throw ClassCastException. The cast also
	 * selects the AtomFeed overload of toXml.
	 */
	public static String format(ODataCollection odataCollection) throws MarshalerException {
		return toXml((AtomFeed)odataCollection);
	}

	/**
	 * Create a xml string from given {@link AtomEntry} instance.
	 * 
	 * @param atomEntry
	 * @return the xml string generated from given {@link AtomEntry} instance.
	 * @throws MarshalerException  
	 */
	private static String toXml(AtomEntry atomEntry) throws MarshalerException {
		return Marshaller.getInstance().marshal(atomEntry);
	}
	
	/**
	 * Null, blank, or text lacking "<app:service" throws ParserException without parsing.
	 */
	public static AppService parseServiceDocument(String xml) throws ParserException {
		return fromXmlToAppService(xml);
	}
	
	/**
	 * Null or blank input throws ParserException without parsing.
	 */
	public static Edmx parseEdmx(String xml) throws ParserException {
		return fromXmlToEdmx(xml);
	}

	/**
	 * Null or blank input throws ParserException without parsing.
	 */
	public static ODataCollection parseODataCollection(String xml) throws ParserException {
		return fromXmlToAtomFeed(xml);
	}
	
	/**
	 * Null or blank input throws ParserException without parsing.
	 */
	public static ODataEntry parseODataEntry(String xml) throws ParserException {
		return fromXmlToAtomEntry(xml);
	}

	/**
	 * Null or blank input throws ParserException without parsing. The document's root must be a
	 * single property.
	 */
	public static ODataProperty parseODataProperty(String xml) throws ParserException {
		return fromXmlToDataValue(xml);
	}
	
}
