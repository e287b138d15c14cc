/*
 * Checks ODataUtil's parsing and formatting on small hand-written documents rather than on service
 * responses. The parsing tests feed Atom entries, feeds and metadata strings written with the
 * declarations in NS, then inspect the resulting model objects. The formatting tests build
 * AtomEntry and AtomFeed objects, format them and parse the output with a namespace-aware DOM
 * parser, so namespaces are compared instead of prefixes. One test collects the inputs that must
 * end in ParserException.
 */
package com.sap.nw.gateway.odata.client.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.gateway.odata.client.exceptions.ParserException;
import com.sap.nw.gateway.odata.client.odatamodel.AtomEntry;
import com.sap.nw.gateway.odata.client.odatamodel.AtomFeed;
import com.sap.nw.gateway.odata.client.odatamodel.AtomLink;
import com.sap.nw.gateway.odata.client.odatamodel.ComplexType;
import com.sap.nw.gateway.odata.client.odatamodel.Edmx;
import com.sap.nw.gateway.odata.client.odatamodel.Property;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataEntry;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataProperty;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataPropertyImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The parser's and formatter's rules beyond what the service stand-in sends.
 */
class ODataUtilTest {

	private static final String ATOM = "http://www.w3.org/2005/Atom";
	private static final String M = "http://schemas.microsoft.com/ado/2007/08/dataservices/metadata";
	private static final String D = "http://schemas.microsoft.com/ado/2007/08/dataservices";
	/**
	 * Declares Atom as the default namespace plus the m, d and sap prefixes, so the test documents
	 * use the same prefixed names as service responses.
	 */
	private static final String NS = " xmlns=\"" + ATOM + "\" xmlns:m=\"" + M + "\" xmlns:d=\"" + D
			+ "\" xmlns:sap=\"http://www.sap.com/Protocols/SAPData\"";

	@Test
	void complexAndNullPropertiesAreParsed() throws Exception {
		// Address holds child properties and is typed through m:type. Note has no content and is
		// marked m:null.
		ODataEntry entry = ODataUtil.parseODataEntry("<entry" + NS + "><id>E1</id><title>t</title><updated>u</updated>"
				+ "<author><name>Ann</name><email>ann@example.org</email></author>"
				+ "<content type=\"application/xml\"><m:properties>"
				+ "<d:Address m:type=\"NS.Address\"><d:City>Berlin</d:City><d:Zip>10115</d:Zip></d:Address>"
				+ "<d:Note m:null=\"true\"/></m:properties></content></entry>");

		ODataProperty address = entry.getProperty("Address");
		assertTrue(address.isComplexTypeProperty());
		assertEquals("NS.Address", address.getType());
		assertEquals("Berlin", address.getChildProperty("City").getValue());
		// A property marked m:null reads back as the empty string, not as null.
		assertEquals("", entry.getProperty("Note").getValue());
		assertEquals("Ann", ((AtomEntry) entry).getAtomAuthor().getAtomName());
		// Content of type application/xml with properties inside makes an ordinary entry with no
		// media resource.
		assertFalse(entry.isMediaLinkEntry());
		assertNull(entry.getMediaResource());
	}

	@Test
	void aMediaLinkEntryKeepsItsPropertiesBesideTheContent() throws Exception {
		// Here content has a src and no body, and m:properties sits beside content as its sibling.
		// The entry becomes a media link entry and still keeps its one property.
		ODataEntry entry = ODataUtil.parseODataEntry("<entry" + NS + "><id>P1</id>"
				+ "<content type=\"image/png\" src=\"Photos(1)/$value\"/>"
				+ "<m:properties><d:ID>1</d:ID></m:properties></entry>");

		assertTrue(entry.isMediaLinkEntry());
		assertEquals("Photos(1)/$value", entry.getMediaResource().getURI());
		assertEquals("image/png", entry.getMediaResource().getMIMEType());
		assertEquals("1", entry.getProperty("ID").getValue());
		assertEquals(1, entry.getProperties().length);
	}

	@Test
	void linksCarryInlineFeedsParameterSetsAndIcons() throws Exception {
		// sap:creatable="false" on the feed root is read into the feed itself. The two links
		// exercise inline expansion, nested parameters and icons.
		AtomFeed feed = (AtomFeed) ODataUtil.parseODataCollection("<feed" + NS + " sap:creatable=\"false\">"
				+ "<id>F</id><title>Orders</title><updated>u</updated>"
				+ "<entry><id>O1</id><title>o</title><updated>u</updated>"
				+ "<link href=\"Orders(1)/Items\" rel=\"items\"><m:inline><feed><id>I</id><title>i</title><updated>u</updated>"
				+ "<entry><id>I1</id><title>i1</title><updated>u</updated></entry></feed></m:inline></link>"
				+ "<link href=\"Orders(1)/Ship\" rel=\"action\"><sap:parameterSet>"
				+ "<sap:parameter name=\"Date\" type=\"Edm.DateTime\"/></sap:parameterSet>"
				+ "<sap:icon height=\"16\"/><sap:icon height=\"32\">ship.png</sap:icon></link></entry></feed>");

		assertFalse(feed.isSapCreatable());
		AtomLink[] links = feed.getEntries()[0].getLinks();
		assertEquals(2, links.length);
		// The first link's m:inline wraps a feed, so the inline reports a feed and its entry I1 is
		// reached through that feed.
		assertTrue(links[0].getmInline().isFeed());
		assertEquals("I1", links[0].getmInline().getFeed().getEntries()[0].getId());
		assertEquals("Date", links[1].getParametersSet().getSapParameters()[0].getName());
		// an icon without text is dropped
		assertEquals(1, links[1].getSapIcons().length);
		assertEquals("ship.png", links[1].getSapIcons()[0].getValue());
	}

	@Test
	void complexTypesAndPropertyAnnotationsOfMetadataAreParsed() throws Exception {
		// The gp prefix is bound to a plain URN, and its attributes are still expected on the
		// property.
		Edmx edmx = ODataUtil.parseEdmx("<edmx:Edmx Version=\"1.0\" xmlns:edmx=\"http://schemas.microsoft.com/ado/2007/06/edmx\""
				+ " xmlns:m=\"" + M + "\" xmlns:sap=\"http://www.sap.com/Protocols/SAPData\" xmlns:gp=\"urn:gp\">"
				+ "<edmx:DataServices m:DataServiceVersion=\"2.0\"><Schema Namespace=\"NS\">"
				+ "<ComplexType Name=\"Address\"><Property Name=\"City\" Type=\"Edm.String\" MaxLength=\"40\"/></ComplexType>"
				+ "<EntityType Name=\"Photo\" m:HasStream=\"true\"><Key><PropertyRef Name=\"ID\"/></Key>"
				+ "<Property Name=\"ID\" Type=\"Edm.Int32\" Nullable=\"false\" sap:creatable=\"false\"/>"
				+ "<Property Name=\"Title\" Type=\"Edm.String\" m:FC_TargetPath=\"SyndicationTitle\" m:FC_KeepInContent=\"true\""
				+ " gp:visible-in-list=\"true\" gp:display-order=\"2\"/></EntityType>"
				+ "</Schema></edmx:DataServices></edmx:Edmx>");

		ComplexType address = edmx.getDataServices().getSchemas()[0].getComplexTypes()[0];
		assertEquals("Address", address.getName());
		assertEquals("40", address.getProperties()[0].getMaxLength());
		Property id = edmx.getDataServices().getSchemas()[0].getEntityTypes()[0].getProperty("ID");
		// Nullable="false" and sap:creatable="false" both become false; m:HasStream="true" on the
		// entity type becomes true.
		assertFalse(id.isNullable());
		assertFalse(id.isSapCreatable());
		assertTrue(edmx.getDataServices().getSchemas()[0].getEntityTypes()[0].getMHasStream());
		Property title = edmx.getDataServices().getSchemas()[0].getEntityTypes()[0].getProperty("Title");
		assertEquals("SyndicationTitle", title.getmFC_TargetPath());
		assertTrue(title.ismFC_KeepInContent());
		assertTrue(title.isGpVisibleInList());
		assertEquals("2", title.getGpDisplayOrder());
	}

	@Test
	void badInputGivesParserException() {
		// Four kinds of bad input: blank text, null, a service element with no content, and XML
		// that is not well formed because entry is never closed, whose message names that element.
		assertThrows(ParserException.class, () -> ODataUtil.parseODataEntry("  "));
		assertThrows(ParserException.class, () -> ODataUtil.parseEdmx(null));
		assertThrows(ParserException.class, () -> ODataUtil.parseServiceDocument("<service xmlns=\"http://www.w3.org/2007/app\"/>"));
		ParserException e = assertThrows(ParserException.class, () -> ODataUtil.parseODataCollection("<feed><entry></feed>"));
		assertTrue(e.getMessage().contains("entry"));
	}

	@Test
	void anEntryIsFormattedAsNamespacedAtomWithNullsMarked() throws Exception {
		// The title and the Name value have spaces around them, and both come out trimmed. Note is
		// an empty string, which is formatted with m:null="true".
		AtomEntry entry = new AtomEntry(null, " New ", null, null);
		entry.putProperty("Name", "  Ginger Ale ");
		entry.putProperty("Note", "");
		ODataPropertyImpl address = new ODataPropertyImpl();
		address.setName("Address");
		ODataPropertyImpl city = new ODataPropertyImpl();
		city.setName("City");
		city.setValue("Berlin");
		// Address gets City as a child value rather than a value of its own.
		address.putChildDataValue(city);
		entry.putProperty(address);

		// The output is parsed back so the checks below do not depend on which prefixes format
		// chose.
		Document doc = parse(ODataUtil.format(entry));

		Element root = doc.getDocumentElement();
		assertEquals(ATOM, root.getNamespaceURI());
		assertEquals("entry", root.getLocalName());
		assertEquals("New", root.getElementsByTagNameNS(ATOM, "title").item(0).getTextContent());
		// m:properties is the first child of content and lies in the metadata namespace.
		Element properties = (Element) root.getElementsByTagNameNS(ATOM, "content").item(0).getFirstChild();
		assertEquals(M, properties.getNamespaceURI());
		Element name = (Element) properties.getElementsByTagNameNS(D, "Name").item(0);
		assertEquals("Ginger Ale", name.getTextContent());
		Element note = (Element) properties.getElementsByTagNameNS(D, "Note").item(0);
		assertEquals("true", note.getAttributeNS(M, "null"));
		// a complex value with child values is not marked as null
		assertFalse(((Element) properties.getElementsByTagNameNS(D, "Address").item(0)).hasAttributeNS(M, "null"));
		// City is Address's last child and lies in the data namespace.
		Element nestedCity = (Element) properties.getElementsByTagNameNS(D, "Address").item(0).getLastChild();
		assertEquals("City", nestedCity.getLocalName());
		assertEquals("Berlin", nestedCity.getTextContent());
	}

	@Test
	void aFeedDeclaresNamespacesOnceAtItsRoot() throws Exception {
		AtomEntry first = new AtomEntry("E1", "one", null, null);
		first.putProperty("ID", "1");
		// A feed of two entries, only the first of which has a property.
		AtomFeed feed = new AtomFeed("F", "Items", null, new AtomEntry[] { first, new AtomEntry("E2", "two", null, null) });

		String xml = ODataUtil.format(feed);

		// Splitting on "xmlns:d=" gives one more part than there are occurrences, so a single
		// declaration gives two parts and a difference of 1. A declaration repeated on each entry
		// would raise the count.
		assertEquals(1, xml.split("xmlns:d=").length - 1);
		Element root = parse(xml).getDocumentElement();
		assertEquals("feed", root.getLocalName());
		assertEquals(2, root.getElementsByTagNameNS(ATOM, "entry").getLength());
		// The first entry's ID is the first d:ID in document order.
		assertEquals("1", root.getElementsByTagNameNS(D, "ID").item(0).getTextContent());
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// getNamespaceURI, getLocalName and the NS lookups used in these tests need namespace
		// awareness; without it getLocalName returns null.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}
