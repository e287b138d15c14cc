/*
 * Stand-in for an OData service's data (used by ODataServiceStandIn): an in-memory store of two entity
 * sets, Categories and Products, with their metadata. Every document the stand-in serves is built from
 * the definitions and the entities held here, which only requests change.
 */
package stubs.odata;

import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class EntityStore {

	static final String NAMESPACE = "DEMO_SRV";

	/** One property of an entity type: name, EDM type, label. */
	static final class PropertyDef {
		final String name;
		final String type;
		final String label;

		PropertyDef(String name, String type, String label) {
			this.name = name;
			this.type = type;
			this.label = label;
		}
	}

	/** One entity set with its entity type; the first property is the Int32 key. */
	static final class SetDef {
		final String name;
		final String typeName;
		final List<PropertyDef> properties = new ArrayList<PropertyDef>();
		/** Navigation property name, its target set, and whether it leads to one entry (else a feed). */
		String navigation;
		String navigationTarget;
		boolean navigationToOne;

		SetDef(String name, String typeName) {
			this.name = name;
			this.typeName = typeName;
		}

		PropertyDef key() {
			return properties.get(0);
		}

		PropertyDef property(String propertyName) {
			for (PropertyDef p : properties) {
				if (p.name.equals(propertyName)) {
					return p;
				}
			}
			return null;
		}
	}

	/** One entity: property values as text (null for a null value) and the time of its last change. */
	static final class Entity {
		final Map<String, String> values = new LinkedHashMap<String, String>();
		Instant updated;
	}

	/** A request the data does not allow; the stand-in answers with the status and message. */
	static final class ODataException extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		ODataException(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	final Map<String, SetDef> sets = new LinkedHashMap<String, SetDef>();
	private final Map<String, TreeMap<Integer, Entity>> entities = new LinkedHashMap<String, TreeMap<Integer, Entity>>();

	EntityStore() {
		SetDef categories = new SetDef("Categories", "Category");
		categories.properties.add(new PropertyDef("ID", "Edm.Int32", "Category ID"));
		categories.properties.add(new PropertyDef("Name", "Edm.String", "Category name"));
		categories.navigation = "Products";
		categories.navigationTarget = "Products";
		SetDef products = new SetDef("Products", "Product");
		products.properties.add(new PropertyDef("ID", "Edm.Int32", "Product ID"));
		products.properties.add(new PropertyDef("Name", "Edm.String", "Product name"));
		products.properties.add(new PropertyDef("Price", "Edm.Decimal", "Unit price"));
		products.properties.add(new PropertyDef("Available", "Edm.Boolean", "Available"));
		products.properties.add(new PropertyDef("ReleaseDate", "Edm.DateTime", "Release date"));
		products.properties.add(new PropertyDef("CategoryID", "Edm.Int32", "Category ID"));
		products.navigation = "Category";
		products.navigationTarget = "Categories";
		products.navigationToOne = true;
		sets.put(categories.name, categories);
		sets.put(products.name, products);
		entities.put(categories.name, new TreeMap<Integer, Entity>());
		entities.put(products.name, new TreeMap<Integer, Entity>());
	}

	SetDef set(String name) throws ODataException {
		SetDef set = sets.get(name);
		if (set == null) {
			throw new ODataException(HttpURLConnection.HTTP_NOT_FOUND, "Resource not found for segment '" + name + "'");
		}
		return set;
	}

	synchronized List<Entity> list(String setName) throws ODataException {
		set(setName);
		return new ArrayList<Entity>(entities.get(setName).values());
	}

	synchronized Entity get(String setName, int key) throws ODataException {
		set(setName);
		Entity entity = entities.get(setName).get(key);
		if (entity == null) {
			throw new ODataException(HttpURLConnection.HTTP_NOT_FOUND, "Resource not found for " + setName + "(" + key + ")");
		}
		return entity;
	}

	/** The entities of the other end of the set's navigation property. */
	synchronized List<Entity> navigate(String setName, int key) throws ODataException {
		SetDef set = set(setName);
		Entity entity = get(setName, key);
		List<Entity> result = new ArrayList<Entity>();
		if (set.navigationToOne) {
			String target = entity.values.get("CategoryID");
			Entity related = target == null ? null : entities.get(set.navigationTarget).get(Integer.valueOf(target));
			if (related != null) {
				result.add(related);
			}
		} else {
			for (Entity product : entities.get(set.navigationTarget).values()) {
				if (String.valueOf(key).equals(product.values.get("CategoryID"))) {
					result.add(product);
				}
			}
		}
		return result;
	}

	/** Creates the entity; a missing key gets the next free number. Returns the stored entity. */
	synchronized Entity create(String setName, Map<String, String> values) throws ODataException {
		SetDef set = set(setName);
		TreeMap<Integer, Entity> table = entities.get(setName);
		Entity entity = validate(set, values);
		String keyName = set.key().name;
		String key = entity.values.get(keyName);
		if (key == null || Integer.parseInt(key) == 0) {
			key = String.valueOf(table.isEmpty() ? 1 : table.lastKey() + 1);
			entity.values.put(keyName, key);
		}
		if (table.containsKey(Integer.valueOf(key))) {
			throw new ODataException(HttpURLConnection.HTTP_CONFLICT, setName + "(" + key + ") already exists");
		}
		table.put(Integer.valueOf(key), entity);
		return entity;
	}

	/** Replaces all values but the key of an existing entity. */
	synchronized void update(String setName, int key, Map<String, String> values) throws ODataException {
		SetDef set = set(setName);
		get(setName, key);
		Entity entity = validate(set, values);
		entity.values.put(set.key().name, String.valueOf(key));
		entities.get(setName).put(key, entity);
	}

	synchronized void delete(String setName, int key) throws ODataException {
		get(setName, key);
		entities.get(setName).remove(key);
	}

	/** Checks names and values against the entity type and builds the entity, stamped now. */
	private Entity validate(SetDef set, Map<String, String> values) throws ODataException {
		for (String name : values.keySet()) {
			if (set.property(name) == null) {
				throw new ODataException(HttpURLConnection.HTTP_BAD_REQUEST, "Property '" + name + "' is not defined for " + set.typeName);
			}
		}
		Entity entity = new Entity();
		for (PropertyDef p : set.properties) {
			String value = values.get(p.name);
			if (value != null) {
				value = value.trim();
				try {
					switch (p.type) {
					case "Edm.Int32":
						Integer.parseInt(value);
						break;
					case "Edm.Decimal":
						new BigDecimal(value);
						break;
					case "Edm.Boolean":
						if (!value.equals("true") && !value.equals("false")) {
							throw new IllegalArgumentException(value);
						}
						break;
					case "Edm.DateTime":
						LocalDateTime.parse(value);
						break;
					default:
						break;
					}
				} catch (RuntimeException e) {
					throw new ODataException(HttpURLConnection.HTTP_BAD_REQUEST, "Invalid value '" + value + "' for " + p.name + " (" + p.type + ")");
				}
			}
			entity.values.put(p.name, value);
		}
		entity.updated = Instant.now().truncatedTo(ChronoUnit.SECONDS);
		return entity;
	}

	static String timestamp(Instant instant) {
		return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(instant.atOffset(ZoneOffset.UTC)) + "Z";
	}
}
