/*
 * Stand-in for the application server's web-service client runtime: its JAX-WS provider (registered
 * in META-INF/services), which hands out every port of a client proxy as a JAXWSProxy over its
 * request context, on top of the JAX-WS runtime in use. A call of such a port goes through the HTTP
 * proxy set in its request context (PublicProperties.C_PROXY_HOST/C_PROXY_PORT), which the
 * runtime's HTTP transport takes from the JVM's proxy selector; without one the JVM's settings apply.
 */
package stubs.wsruntime;

import com.sap.engine.services.webservices.espbase.client.bindings.ClientConfigurationContext;
import com.sap.engine.services.webservices.espbase.client.bindings.PublicProperties;
import com.sap.engine.services.webservices.espbase.client.jaxws.core.JAXWSProxy;
import com.sun.xml.ws.api.addressing.WSEndpointReference;
import com.sun.xml.ws.binding.WebServiceFeatureList;
import com.sun.xml.ws.client.WSServiceDelegate;
import com.sun.xml.ws.spi.ProviderImpl;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceFeature;
import javax.xml.ws.spi.ServiceDelegate;

public class ClientRuntimeProvider extends ProviderImpl {

	/** The HTTP proxy of the port call running in this thread, null outside such a call. */
	private static final ThreadLocal<Proxy> CALL_PROXY = new ThreadLocal<Proxy>();

	static {
		final ProxySelector jvmSelector = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				Proxy proxy = CALL_PROXY.get();
				return proxy != null ? Collections.singletonList(proxy) : jvmSelector.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				if (CALL_PROXY.get() == null) {
					jvmSelector.connectFailed(uri, address, e);
				}
			}
		});
	}

	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ServiceDelegate createServiceDelegate(URL wsdlDocumentLocation, QName serviceName, Class serviceClass) {
		return new WSServiceDelegate(wsdlDocumentLocation, serviceName, (Class<? extends Service>) serviceClass, new WebServiceFeature[0]) {
			@Override
			protected <T> T getPort(WSEndpointReference epr, QName portName, Class<T> portInterface, WebServiceFeatureList features) {
				return portInterface.cast(jaxwsProxy((BindingProvider) super.getPort(epr, portName, portInterface, features), portInterface));
			}
		};
	}

	private static Object jaxwsProxy(final BindingProvider port, final Class<?> portInterface) {
		Set<Class<?>> interfaces = new LinkedHashSet<Class<?>>(Arrays.asList(port.getClass().getInterfaces()));
		interfaces.add(JAXWSProxy.class);
		return java.lang.reflect.Proxy.newProxyInstance(port.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getDeclaringClass() == JAXWSProxy.class) {
							return new ClientConfigurationContext(port.getRequestContext());
						}
						if (method.getName().equals("equals") && method.getParameterCount() == 1) {
							return proxy == args[0];
						}
						if (method.getDeclaringClass() == portInterface) {
							CALL_PROXY.set(httpProxy(port.getRequestContext()));
						}
						try {
							return method.invoke(port, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						} finally {
							CALL_PROXY.remove();
						}
					}
				});
	}

	private static Proxy httpProxy(Map<String, Object> requestContext) {
		Object host = requestContext.get(PublicProperties.C_PROXY_HOST.toString());
		if (host == null || host.toString().isEmpty()) {
			return null;
		}
		int port = Integer.parseInt(String.valueOf(requestContext.get(PublicProperties.C_PROXY_PORT.toString())));
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host.toString(), port));
	}
}
