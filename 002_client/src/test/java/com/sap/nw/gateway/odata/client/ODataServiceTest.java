/*
 * Runs the client end to end against an ODataServiceStandIn that is started fresh for each test
 * with the user odata and the password secret, and stopped again after each test. The shared
 * client is built through RestClientFactory. The helpers either return a response body or return
 * the whole response. exchanges filters the service's recorded requests by HTTP method, so a test
 * can check the URIs, headers and statuses that actually reached the service. The tests read the
 * service document, metadata, feeds, entries and properties, run a create, update and delete cycle
 * with its CSRF token, send refused credentials, retry after expired sessions, and go through a
 * named HTTP destination.
 */
package com.sap.nw.gateway.odata.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.nw.gateway.odata.client.connectivity.api.IRestClient;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestRequest.Method;
import com.sap.nw.gateway.odata.client.connectivity.api.IRestResponse;
import com.sap.nw.gateway.odata.client.connectivity.api.RestClientFactory;
import com.sap.nw.gateway.odata.client.connectivity.impl.RestRequest;
import com.sap.nw.gateway.odata.client.connectivity.impl.ServerConnectionParameters;
import com.sap.nw.gateway.odata.client.connectivity.impl.destination.DestinationClientFactory;
import com.sap.nw.gateway.odata.client.connectivity.security.UsernamePasswordCredentials;
import com.sap.nw.gateway.odata.client.exceptions.RestClientException;
import com.sap.nw.gateway.odata.client.odatamodel.AppCollection;
import com.sap.nw.gateway.odata.client.odatamodel.AppService;
import com.sap.nw.gateway.odata.client.odatamodel.Association;
import com.sap.nw.gateway.odata.client.odatamodel.AssociationSet;
import com.sap.nw.gateway.odata.client.odatamodel.AtomEntry;
import com.sap.nw.gateway.odata.client.odatamodel.Edmx;
import com.sap.nw.gateway.odata.client.odatamodel.EntityContainer;
import com.sap.nw.gateway.odata.client.odatamodel.EntityType;
import com.sap.nw.gateway.odata.client.odatamodel.FunctionImport;
import com.sap.nw.gateway.odata.client.odatamodel.Property;
import com.sap.nw.gateway.odata.client.odatamodel.Schema;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataCollection;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataEntry;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataProperty;
import com.sap.nw.gateway.odata.client.parser.ODataUtil;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.HTTPDestination;

import java.util.List;
import java.util.stream.Collectors;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.odata.ODataServiceStandIn;
import stubs.odata.ODataServiceStandIn.Exchange;

/**
 * What the library does, each run as a caller would against the OData service stand-in.
 */
class ODataServiceTest {

	/**
	 * Every request URL is built on this path: the service document is ROOT itself, and metadata,
	 * sets and entries are appended to it, e.g. ROOT + "Products(1)".
	 */
	private static final String ROOT = ODataServiceStandIn.SERVICE_PATH;

	/**
	 * A new service is made for each test, so its recorded exchanges start empty every time; the
	 * index-0 lookups in the tests rely on this.
	 */
	private ODataServiceStandIn service;
	/**
	 * Uses the accepted password and the client parameter "100". Tests that need other credentials
	 * build their own client through client(String).
	 */
	private IRestClient client;

	@BeforeEach
	void start() throws Exception {
		// The port is given as 0 and is never used directly: clients read the actual port back
		// through getPort.
		service = new ODataServiceStandIn(0, "odata", "secret");
		service.start();
		client = client("secret");
	}

	@AfterEach
	void stop() {
		service.stop();
	}

	private IRestClient client(String password) {
		return RestClientFactory.createInstance(
				new ServerConnectionParameters("127.0.0.1", String.valueOf(service.getPort()), "100", false),
				new UsernamePasswordCredentials("odata", password));
	}

	/**
	 * Executes a request built from the URL alone and keeps only the body. A failed request
	 * surfaces as a RestClientException, which tests catch with assertThrows to read its status
	 * code and body.
	 */
	private String get(IRestClient restClient, String url) throws RestClientException {
		return restClient.execute(new RestRequest(url)).getBody();
	}

	/**
	 * Sends a request with an explicit method and body; DELETE passes a null body. The whole
	 * response is returned so callers can check its status and headers.
	 */
	private IRestResponse send(IRestClient restClient, Method method, String url, String body) throws RestClientException {
		RestRequest request = new RestRequest(method, url);
		request.setBody(body);
		return restClient.execute(request);
	}

	/**
	 * Keeps the recorded exchanges whose method equals the given name, in the order they were
	 * recorded, so index 0 is the first request of that method.
	 */
	private List<Exchange> exchanges(String method) {
		return service.getExchanges().stream().filter(e -> e.method.equals(method)).collect(Collectors.toList());
	}

	@Test
	void readsTheServiceDocument() throws Exception {
		// The collections array is read in the service's order: the second collection is Products,
		// which is why index 1 is used below.
		AppService appService = ODataUtil.parseServiceDocument(get(client, ROOT));

		assertEquals(service.getServiceUrl(), appService.getXmlBase());
		AppCollection[] collections = appService.getAppWorkspaces()[0].getCollections();
		assertEquals("Data", appService.getAppWorkspaces()[0].getAtomTitle());
		assertEquals(2, collections.length);
		assertEquals("Products", collections[1].getHref());
		assertEquals("Product", collections[1].getSapMemberTitle());
		assertTrue(collections[1].isSapDeletable());
		// what every request carries: basic auth, the interceptors' headers, the client parameter
		Exchange request = service.getExchanges().get(0);
		// The first recorded exchange is this service-document GET. "?sap-client=100" comes from
		// the "100" passed in client(String); it follows "?" because ROOT has no query of its own.
		assertEquals(ROOT + "?sap-client=100", request.uri);
		assertEquals("Basic b2RhdGE6c2VjcmV0", request.header("Authorization"));
		assertEquals("XMLHttpRequest", request.header("X-Requested-With"));
		assertEquals("application/xml,application/xhtml+xml,text/html", request.header("Accept"));
		assertEquals("application/atom+xml", request.header("Content-Type"));
	}

	@Test
	void readsTheMetadata() throws Exception {
		// The metadata document is ROOT + "$metadata". The expectations index into the schema in
		// the service's order, e.g. entity type 1 is Product with six properties.
		Edmx edmx = ODataUtil.parseEdmx(get(client, ROOT + "$metadata"));

		assertEquals("1.0", edmx.getVersion());
		assertEquals("2.0", edmx.getDataServices().getMDataServiceVersion());
		Schema schema = edmx.getDataServices().getSchemas()[0];
		EntityType product = schema.getEntityTypes()[1];
		assertEquals("Product", product.getName());
		assertEquals("ID", product.getKey().getPropertyRefs()[0].getName());
		assertEquals(6, product.getProperties().length);
		Property price = product.getProperty("Price");
		assertEquals("Edm.Decimal", price.getType());
		assertEquals("Unit price", price.getSapLabel());
		assertTrue(price.isNullable());
		assertEquals("Unit price of the Product", price.getDocumentation().getLongDescription().getText());
		assertEquals("Category", product.getNavigationProperties()[0].getName());
		assertEquals("FromRole_Category", product.getNavigationProperties()[0].getToRole());

		Association association = schema.getAssociations()[0];
		assertEquals("*", association.getEnds()[1].getMultiplicity());
		assertEquals("CategoryID", association.getReferentialConstraint().getDependent().getPropertyRefs()[0].getName());

		EntityContainer container = schema.getEntityContainers()[0];
		assertEquals("DEMO_SRV_Entities", container.getName());
		assertEquals("DEMO_SRV.Product", container.getEntitySets()[1].getEntityType());
		AssociationSet associationSet = container.getAssociationSets()[0];
		assertEquals("DEMO_SRV.Category_Products", associationSet.getAssociation());
		assertEquals("Products", associationSet.getEnds()[1].getEntitySet());
		FunctionImport function = container.getFunctionImports()[0];
		assertEquals("ProductsByCategory", function.getName());
		assertEquals("GET", function.getMHttpMethod());
		assertEquals("Edm.Int32", function.getParameters()[0].getType());
	}

	@Test
	void readsAFeedAnEntryAndAProperty() throws Exception {
		// A feed of the two existing products; the second entry's Name is looked up by its bare
		// property name.
		ODataCollection feed = ODataUtil.parseODataCollection(get(client, ROOT + "Products"));
		assertEquals(2, feed.getEntries().length);
		assertEquals("Aniseed Syrup", feed.getEntries()[1].getProperty("Name").getValue());

		ODataEntry entry = ODataUtil.parseODataEntry(get(client, ROOT + "Products(1)"));
		assertEquals(service.getServiceUrl() + "Products(1)", entry.getId());
		// A lookup works with the "d:" prefix as well as with the bare name, as the Price lookup
		// on the next line shows.
		assertEquals("18.00", entry.getProperty("d:Price").getValue());
		assertEquals("Edm.Decimal", entry.getProperty("Price").getType());
		assertEquals("DEMO_SRV.Product", ((AtomEntry) entry).getAtomCategory().getTerm());
		assertEquals(2, entry.getLinks().length);

		ODataProperty name = ODataUtil.parseODataProperty(get(client, ROOT + "Products(1)/Name"));
		assertEquals("d:Name", name.getName());
		assertEquals("Chai", name.getValue());
	}

	@Test
	void createsUpdatesAndDeletesAnEntry() throws Exception {
		// The entry has no id, title or other header values, only properties. The service assigns
		// the key, so after the two existing products the created entry comes back with ID 3.
		AtomEntry entry = new AtomEntry(null, null, null, null);
		entry.putProperty("Name", "Ginger Ale");
		entry.putProperty("Price", "4.20");
		entry.putProperty("CategoryID", "1");

		// This POST is the test's first write, so a token fetch has to precede it; the GET and
		// POST exchanges recorded by the service show that sequence.
		IRestResponse created = send(client, Method.POST, ROOT + "Products", ODataUtil.format(entry));
		assertEquals(201, created.getStatusCode());
		AtomEntry stored = (AtomEntry) ODataUtil.parseODataEntry(created.getBody());
		assertEquals("3", stored.getProperty("ID").getValue());
		// the token came from a fetch first and went with both cookies the fetch set
		Exchange fetch = exchanges("GET").get(0);
		assertEquals("Fetch", fetch.header("x-csrf-token"));
		Exchange post = exchanges("POST").get(0);
		assertEquals(201, post.status);
		assertNotNull(post.header("x-csrf-token"));
		assertTrue(post.header("Cookie").contains("SAP_SESSIONID="));
		assertTrue(post.header("Cookie").contains("sap-XSRF_DEMO="));

		// The parsed response entry is reused for the update, so the PUT carries the stored ID and
		// Name along with the new Price; the reread checks both values.
		stored.putProperty("Price", "3.90");
		assertEquals(204, send(client, Method.PUT, ROOT + "Products(3)", ODataUtil.format(stored)).getStatusCode());
		ODataEntry reread = ODataUtil.parseODataEntry(get(client, ROOT + "Products(3)"));
		assertEquals("3.90", reread.getProperty("Price").getValue());
		assertEquals("Ginger Ale", reread.getProperty("Name").getValue());

		// DELETE sends no body. Afterwards the GET fails with status 404, and the exception keeps
		// the service's error body, which names the missing entry.
		assertEquals(204, send(client, Method.DELETE, ROOT + "Products(3)", null).getStatusCode());
		RestClientException gone = assertThrows(RestClientException.class, () -> get(client, ROOT + "Products(3)"));
		assertEquals(404, gone.getStatusCode());
		assertTrue(gone.getBody().contains("Products(3)"));
	}

	@Test
	void aWrongPasswordIsRefused() {
		// Same user, wrong password: reads and writes from this client are both refused with 401.
		IRestClient intruder = client("wrong");

		RestClientException read = assertThrows(RestClientException.class, () -> get(intruder, ROOT + "Products"));
		assertEquals(401, read.getStatusCode());
		// The challenge header is read from the exception itself, so a refused request still
		// exposes its response headers to the caller.
		assertEquals("Basic realm=\"OData\"", read.getHeader("www-authenticate"));

		AtomEntry entry = new AtomEntry(null, null, null, null);
		entry.putProperty("Name", "Intruder");
		RestClientException write = assertThrows(RestClientException.class,
				() -> send(intruder, Method.POST, ROOT + "Categories", ODataUtil.format(entry)));
		assertEquals(401, write.getStatusCode());
		// allMatch is also true when no POST was recorded at all, so this check only proves that
		// no POST got past authentication.
		assertTrue(exchanges("POST").stream().allMatch(e -> e.status == 401));
	}

	@Test
	void aStaleTokenIsFetchedAgainAndTheWriteRetriedOnce() throws Exception {
		AtomEntry entry = new AtomEntry(null, null, null, null);
		entry.putProperty("Name", "Spices");
		send(client, Method.POST, ROOT + "Categories", ODataUtil.format(entry));
		// The first write succeeds and gives the client a token; firstToken is the value that POST
		// carried.
		String firstToken = exchanges("POST").get(0).header("x-csrf-token");

		// After expireSessions the stored token is no longer accepted. The next write is refused
		// with 403, and the PUT then succeeds only through a new token and a second send.
		service.expireSessions();
		entry.putProperty("Name", "Herbs");
		IRestResponse response = send(client, Method.PUT, ROOT + "Categories(3)", ODataUtil.format(entry));

		assertEquals(204, response.getStatusCode());
		List<Exchange> puts = exchanges("PUT");
		// Exactly two PUTs reach the service: the refused one and the single retry that succeeded.
		assertEquals(2, puts.size());
		assertEquals(403, puts.get(0).status);
		assertEquals(204, puts.get(1).status);
		// the retry replaces the stale token and the credentials instead of adding a second value
		assertEquals(List.of(firstToken), puts.get(0).headers.get("x-csrf-token"));
		assertEquals(1, puts.get(1).headers.get("x-csrf-token").size());
		assertTrue(!firstToken.equals(puts.get(1).header("x-csrf-token")));
		assertEquals(1, puts.get(1).headers.get("Authorization").size());
		// The reread shows that the retried PUT, not the refused one, changed the name.
		assertEquals("Herbs", ODataUtil.parseODataEntry(get(client, ROOT + "Categories(3)")).getProperty("Name").getValue());
	}

	@Test
	void readsAndWritesThroughAnHttpDestination() throws Exception {
		// The DestinationService is bound in the naming context under
		// "tc~sec~destinations~service", and destination DEMO points at the service URL with the
		// accepted user and password. DestinationClientFactory resolves DEMO from there.
		DestinationService destinations = new DestinationService();
		new InitialContext().rebind("tc~sec~destinations~service", destinations);
		destinations.storeDestination("HTTP",
				new HTTPDestination("DEMO", service.getServiceUrl(), "odata", "secret"));

		IRestClient destinationClient = DestinationClientFactory.createInstance("DEMO");
		AtomEntry entry = new AtomEntry(null, null, null, null);
		// The name has non-ASCII letters, so the feed comparison below also checks that the text
		// survives formatting, sending and parsing unchanged.
		entry.putProperty("Name", "Süßwaren");
		IRestResponse created = send(destinationClient, Method.POST, ROOT + "Categories", ODataUtil.format(entry));

		assertEquals(201, created.getStatusCode());
		// The Location header holds the new entry's absolute URL: the third category, after the
		// two existing ones.
		assertEquals(service.getServiceUrl() + "Categories(3)", created.getHeader("Location"));
		ODataCollection feed = ODataUtil.parseODataCollection(get(destinationClient, ROOT + "Categories"));
		assertArrayEquals(new String[] { "Beverages", "Condiments", "Süßwaren" },
				java.util.Arrays.stream(feed.getEntries()).map(e -> e.getProperty("Name").getValue()).toArray());
		// An unknown destination name fails when the client is created, before any request is
		// sent.
		assertThrows(RestClientException.class, () -> DestinationClientFactory.createInstance("UNKNOWN"));
	}
}
