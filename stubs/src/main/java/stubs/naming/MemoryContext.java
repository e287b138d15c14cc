/*
 * Stand-in for the application server's naming service: a flat context that binds and looks up
 * names verbatim (names hold '/' and '~'), shared by every context of this JVM.
 */
package stubs.naming;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * Keeps every binding in one static map, so each context in the JVM sees and changes the same
 * names, and treats each name as one whole string without splitting it into components.
 */
public class MemoryContext implements Context {

	private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<String, Object>();

	private final Hashtable<Object, Object> environment = new Hashtable<Object, Object>();

	public MemoryContext(Hashtable<?, ?> environment) {
		if (environment != null) {
			this.environment.putAll(environment);
		}
	}

	@Override
	public Object lookup(String name) throws NamingException {
		// An empty name is looked up like any other key and throws when unbound, whereas the
		// Context contract returns a new instance of this context for an empty name.
		Object object = BINDINGS.get(name);
		if (object == null) {
			throw new NameNotFoundException("Name " + name + " is not bound");
		}
		return object;
	}

	@Override
	public Object lookup(Name name) throws NamingException {
		return lookup(name.toString());
	}

	@Override
	public void bind(String name, Object obj) throws NamingException {
		if (BINDINGS.putIfAbsent(name, obj) != null) {
			throw new NameAlreadyBoundException("Name " + name + " is already bound");
		}
	}

	@Override
	public void bind(Name name, Object obj) throws NamingException {
		bind(name.toString(), obj);
	}

	@Override
	public void rebind(String name, Object obj) {
		BINDINGS.put(name, obj);
	}

	@Override
	public void rebind(Name name, Object obj) {
		rebind(name.toString(), obj);
	}

	@Override
	public void unbind(String name) {
		BINDINGS.remove(name);
	}

	@Override
	public void unbind(Name name) {
		unbind(name.toString());
	}

	@Override
	public void rename(String oldName, String newName) throws NamingException {
		bind(newName, lookup(oldName));
		unbind(oldName);
	}

	@Override
	public void rename(Name oldName, Name newName) throws NamingException {
		rename(oldName.toString(), newName.toString());
	}

	@Override
	public NamingEnumeration<NameClassPair> list(String name) {
		List<NameClassPair> pairs = new ArrayList<NameClassPair>();
		for (Map.Entry<String, Object> entry : BINDINGS.entrySet()) {
			// Listing takes every key that starts with the given text, deeper names included,
			// rather than only the names bound directly in the named context.
			if (entry.getKey().startsWith(name)) {
				pairs.add(new NameClassPair(entry.getKey(), entry.getValue().getClass().getName()));
			}
		}
		return new ListEnumeration<NameClassPair>(pairs);
	}

	@Override
	public NamingEnumeration<NameClassPair> list(Name name) {
		return list(name.toString());
	}

	@Override
	public NamingEnumeration<Binding> listBindings(String name) {
		List<Binding> bindings = new ArrayList<Binding>();
		for (Map.Entry<String, Object> entry : BINDINGS.entrySet()) {
			if (entry.getKey().startsWith(name)) {
				bindings.add(new Binding(entry.getKey(), entry.getValue()));
			}
		}
		return new ListEnumeration<Binding>(bindings);
	}

	@Override
	public NamingEnumeration<Binding> listBindings(Name name) {
		return listBindings(name.toString());
	}

	@Override
	public void destroySubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("flat name space");
	}

	@Override
	public void destroySubcontext(Name name) throws NamingException {
		destroySubcontext(name.toString());
	}

	@Override
	public Context createSubcontext(String name) throws NamingException {
		throw new OperationNotSupportedException("flat name space");
	}

	@Override
	public Context createSubcontext(Name name) throws NamingException {
		return createSubcontext(name.toString());
	}

	@Override
	public Object lookupLink(String name) throws NamingException {
		return lookup(name);
	}

	@Override
	public Object lookupLink(Name name) throws NamingException {
		return lookup(name);
	}

	@Override
	public NameParser getNameParser(String name) {
		return CompositeName::new;
	}

	@Override
	public NameParser getNameParser(Name name) {
		return getNameParser(name.toString());
	}

	@Override
	public String composeName(String name, String prefix) {
		return prefix == null || prefix.isEmpty() ? name : prefix + "/" + name;
	}

	@Override
	public Name composeName(Name name, Name prefix) throws NamingException {
		return new CompositeName(composeName(name.toString(), prefix.toString()));
	}

	@Override
	public Object addToEnvironment(String propName, Object propVal) {
		return environment.put(propName, propVal);
	}

	@Override
	public Object removeFromEnvironment(String propName) {
		return environment.remove(propName);
	}

	@Override
	public Hashtable<?, ?> getEnvironment() {
		return environment;
	}

	@Override
	public void close() {
	}

	@Override
	public String getNameInNamespace() {
		return "";
	}

	private static final class ListEnumeration<T> implements NamingEnumeration<T> {

		private final Iterator<T> iterator;

		ListEnumeration(List<T> list) {
			this.iterator = Collections.unmodifiableList(list).iterator();
		}

		@Override
		public T next() {
			return iterator.next();
		}

		@Override
		public boolean hasMore() {
			return iterator.hasNext();
		}

		@Override
		public void close() {
		}

		@Override
		public boolean hasMoreElements() {
			return iterator.hasNext();
		}

		@Override
		public T nextElement() {
			return iterator.next();
		}
	}
}
