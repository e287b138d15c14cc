/*
 * Exercises the OData client library's parsing and REST calls against a local OData service that
 * main starts on the given port and stops in a finally block. run builds an IRestClient from host,
 * port and user credentials. It parses the service document and $metadata into model objects and
 * prints types, keys, sets and function imports. It then reads feeds, one entry and one property,
 * and posts, puts and deletes a product. The service's exchange log, counted by rejections and
 * fetches, shows how many requests got 403 and how many asked for a CSRF token. Runs with a wrong
 * password and through a named HTTP destination bound in JNDI close the sequence.
 */
package examples.odata;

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
import com.sap.nw.gateway.odata.client.odatamodel.AppWorkspace;
import com.sap.nw.gateway.odata.client.odatamodel.AssociationSet;
import com.sap.nw.gateway.odata.client.odatamodel.Edmx;
import com.sap.nw.gateway.odata.client.odatamodel.EntityContainer;
import com.sap.nw.gateway.odata.client.odatamodel.EntitySet;
import com.sap.nw.gateway.odata.client.odatamodel.EntityType;
import com.sap.nw.gateway.odata.client.odatamodel.FunctionImport;
import com.sap.nw.gateway.odata.client.odatamodel.NavigationProperty;
import com.sap.nw.gateway.odata.client.odatamodel.Parameter;
import com.sap.nw.gateway.odata.client.odatamodel.Property;
import com.sap.nw.gateway.odata.client.odatamodel.PropertyRef;
import com.sap.nw.gateway.odata.client.odatamodel.Schema;
import com.sap.nw.gateway.odata.client.odatamodel.AtomEntry;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataCollection;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataEntry;
import com.sap.nw.gateway.odata.client.odatamodel.generic.ODataProperty;
import com.sap.nw.gateway.odata.client.parser.ODataUtil;
import com.sap.nw.gateway.odata.client.parser.impl.TypeConverter;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.HTTPDestination;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.Comparator;

import javax.naming.InitialContext;

import stubs.odata.ODataServiceStandIn;

/**
 * Runs the OData client library against the OData service stand-in: reads the service document,
 * $metadata, a feed, an entry and a property; creates, updates and deletes an entry (CSRF token);
 * meets a stale token and a wrong password; and reads and writes through an HTTP destination.
 * Argument: the port for the stand-in (default 0, a free one).
 */
public class ODataClientExample {

	/**
	 * The service and the clients share these, so requests authenticate except where a wrong
	 * password is set on purpose.
	 */
	private static final String USER = "odata";
	private static final String PASSWORD = "secret";

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		ODataServiceStandIn service = new ODataServiceStandIn(port, USER, PASSWORD);
		service.start();
		try {
			run(service);
		} finally {
			service.stop();
		}
	}

	private static void run(ODataServiceStandIn service) throws Exception {
		String root = ODataServiceStandIn.SERVICE_PATH;
		System.out.println("OData service stand-in at " + service.getServiceUrl());
		// The port is the one the service actually bound, passed as a string.
		IRestClient client = RestClientFactory.createInstance(
				new ServerConnectionParameters("127.0.0.1", String.valueOf(service.getPort()), "100", false),
				new UsernamePasswordCredentials(USER, PASSWORD));

		System.out.println("\n== service document");
		AppService appService = ODataUtil.parseServiceDocument(get(client, root));
		for (AppWorkspace workspace : appService.getAppWorkspaces()) {
			for (AppCollection collection : workspace.getCollections()) {
				System.out.println("workspace " + workspace.getAtomTitle() + ": collection " + collection.getHref()
						+ " (member " + collection.getSapMemberTitle() + ", creatable " + collection.isSapCreatable() + ")");
			}
		}

		System.out.println("\n== $metadata");
		Edmx edmx = ODataUtil.parseEdmx(get(client, root + "$metadata"));
		for (Schema schema : edmx.getDataServices().getSchemas()) {
			for (EntityType type : schema.getEntityTypes()) {
				StringBuilder keys = new StringBuilder();
				// Key names are appended with no separator, so a composite key prints its names
				// run together.
				for (PropertyRef ref : type.getKey().getPropertyRefs()) {
					keys.append(ref.getName());
				}
				System.out.println("entity type " + schema.getNamespace() + "." + type.getName() + " key " + keys);
				for (Property p : type.getProperties()) {
					System.out.println("  " + p.getName() + " " + p.getType() + " -> " + TypeConverter.typeConvert(p.getType())
							+ " \"" + p.getSapLabel() + "\"");
				}
				for (NavigationProperty nav : type.getNavigationProperties()) {
					System.out.println("  navigation " + nav.getName() + " via " + nav.getRelationship());
				}
			}
			for (EntityContainer container : schema.getEntityContainers()) {
				for (EntitySet set : container.getEntitySets()) {
					System.out.println("container " + container.getName() + ": entity set " + set.getName() + " of " + set.getEntityType());
				}
				for (AssociationSet set : container.getAssociationSets()) {
					System.out.println("container " + container.getName() + ": association set " + set.getName() + " of " + set.getAssociation());
				}
				for (FunctionImport function : container.getFunctionImports()) {
					StringBuilder params = new StringBuilder();
					for (Parameter parameter : function.getParameters()) {
						// Parameters are appended one after another with no separator between
						// them.
						params.append(parameter.getName()).append(" ").append(parameter.getType());
					}
					System.out.println("container " + container.getName() + ": function " + function.getName() + "(" + params + ") "
							+ function.getMHttpMethod() + " returns " + function.getReturnType());
				}
			}
		}

		System.out.println("\n== what the service holds");
		printFeed(client, root + "Categories");
		printFeed(client, root + "Products");
		ODataEntry chai = ODataUtil.parseODataEntry(get(client, root + "Products(1)"));
		System.out.println("entry Products(1): " + chai.getId() + ", price as float "
				+ TypeConverter.getAsFloat(chai.getProperty("Price")));
		ODataProperty name = ODataUtil.parseODataProperty(get(client, root + "Products(1)/Name"));
		System.out.println("property Products(1)/Name: " + name.getValue());
		printFeed(client, root + "Categories(1)/Products");
		// A function import is called with its parameter in the query string and parsed as a feed.
		printFeed(client, root + "ProductsByCategory?CategoryID=2");

		System.out.println("\n== create, update, delete");
		// All values are given as strings, including the price, the flag and the category id.
		AtomEntry newEntry = new AtomEntry(null, null, null, null);
		newEntry.putProperty("Name", "Ginger Ale");
		newEntry.putProperty("Price", "4.20");
		newEntry.putProperty("Available", "true");
		newEntry.putProperty("CategoryID", "1");
		// fetches counts exchanges sent with x-csrf-token: Fetch, so the printed number shows the
		// token requests made up to this write.
		IRestResponse created = send(client, Method.POST, root + "Products", ODataUtil.format(newEntry));
		AtomEntry entry = (AtomEntry) ODataUtil.parseODataEntry(created.getBody());
		// The ID is read from the created entry returned by the service, and every later URL for
		// this product is built from it.
		String id = entry.getProperty("ID").getValue();
		System.out.println("POST Products -> " + created.getStatusCode() + ", Location " + created.getHeader("Location")
				+ " (token fetched first: " + fetches(service) + " fetch)");
		printFeed(client, root + "Products");

		entry.putProperty("Price", "3.90");
		// The entry returned by the POST is reused, so the PUT sends all its properties with only
		// the price changed.
		IRestResponse updated = send(client, Method.PUT, root + "Products(" + id + ")", ODataUtil.format(entry));
		System.out.println("PUT Products(" + id + ") price 3.90 -> " + updated.getStatusCode());
		entry = (AtomEntry) ODataUtil.parseODataEntry(get(client, root + "Products(" + id + ")"));
		System.out.println("now Products(" + id + "): " + properties(entry));

		// After the sessions expire, the token the client holds is stale; the 403 and fetch counts
		// printed next show how the PUT went.
		service.expireSessions();
		entry.putProperty("Available", "false");
		updated = send(client, Method.PUT, root + "Products(" + id + ")", ODataUtil.format(entry));
		System.out.println("sessions expired; PUT with the stale token -> " + updated.getStatusCode()
				+ " (answers 403 so far: " + rejections(service) + ", token fetches: " + fetches(service) + ")");
		System.out.println("now Products(" + id + "): "
				+ properties(ODataUtil.parseODataEntry(get(client, root + "Products(" + id + ")"))));

		// DELETE sends no body, so null is passed.
		IRestResponse deleted = send(client, Method.DELETE, root + "Products(" + id + ")", null);
		System.out.println("DELETE Products(" + id + ") -> " + deleted.getStatusCode());
		printFeed(client, root + "Products");

		System.out.println("\n== wrong password");
		IRestClient intruder = RestClientFactory.createInstance(
				new ServerConnectionParameters("127.0.0.1", String.valueOf(service.getPort()), null, false),
				new UsernamePasswordCredentials(USER, "wrong"));
		// RestClientException carries the HTTP status the service answered with.
		try {
			get(intruder, root + "Products");
		} catch (RestClientException e) {
			System.out.println("GET Products -> RestClientException, status " + e.getStatusCode());
		}

		System.out.println("\n== through an HTTP destination");
		// The destination DEMO is stored and bound before createInstance, which is given only that
		// name, so URL and credentials come from the stored destination.
		DestinationService destinations = new DestinationService();
		destinations.storeDestination("HTTP", new HTTPDestination("DEMO", service.getServiceUrl(), USER, PASSWORD));
		new InitialContext().bind("tc~sec~destinations~service", destinations);
		IRestClient destinationClient = DestinationClientFactory.createInstance("DEMO");
		AtomEntry category = new AtomEntry(null, null, null, null);
		// A name with non-ASCII letters shows whether the body keeps them on the way through the
		// destination client.
		category.putProperty("Name", "Süßwaren");
		IRestResponse createdCategory = send(destinationClient, Method.POST, root + "Categories", ODataUtil.format(category));
		System.out.println("POST Categories via destination -> " + createdCategory.getStatusCode() + ", Location "
				+ createdCategory.getHeader("Location"));
		printFeed(destinationClient, root + "Categories");
	}

	/**
	 * Only the body is returned; the status is not checked here.
	 */
	private static String get(IRestClient client, String url) throws RestClientException {
		return client.execute(new RestRequest(url)).getBody();
	}

	private static IRestResponse send(IRestClient client, Method method, String url, String body) throws RestClientException {
		// The body is set even when it is null, as for DELETE.
		RestRequest request = new RestRequest(method, url);
		request.setBody(body);
		return client.execute(request);
	}

	private static void printFeed(IRestClient client, String url) throws Exception {
		ODataCollection feed = ODataUtil.parseODataCollection(get(client, url));
		// The service path is cut off the front of the URL, so root plus Categories(1)/Products
		// prints as Categories(1)/Products; every URL passed in starts with that path.
		System.out.println(url.substring(ODataServiceStandIn.SERVICE_PATH.length()) + ": " + feed.getEntries().length + " entries");
		for (ODataEntry entry : feed.getEntries()) {
			System.out.println("  " + properties(entry));
		}
	}

	private static String properties(ODataEntry entry) {
		ODataProperty[] properties = entry.getProperties();
		// Sorting by name gives a fixed order of properties; the sort works in place on the array
		// the entry returns.
		Arrays.sort(properties, Comparator.comparing(ODataProperty::getName));
		StringBuilder sb = new StringBuilder();
		for (ODataProperty p : properties) {
			// After the first property, sb always holds at least an equals sign, so the length
			// test adds a separator before every property but the first; names are printed without
			// their first two characters.
			sb.append(sb.length() == 0 ? "" : ", ").append(p.getName().substring(2)).append("=").append(p.getValue());
		}
		return sb.toString();
	}

	private static long rejections(ODataServiceStandIn service) {
		// Counts 403 answers over the whole exchange log, so the number is a running total.
		return service.getExchanges().stream().filter(e -> e.status == HttpURLConnection.HTTP_FORBIDDEN).count();
	}

	private static long fetches(ODataServiceStandIn service) {
		// The header value must equal Fetch exactly, including its case.
		return service.getExchanges().stream()
				.filter(e -> "Fetch".equals(e.header("x-csrf-token"))).count();
	}
}
