/*
 * Launcher for 003_ny: plays the application server's part and no more. It binds the platform
 * MBean server as "jmx" and the start-service client proxy in the naming stand-in, opens a JMX
 * connector on 127.0.0.1 for outside JMX clients, and serves the part's web application (its
 * web.xml loads the engine servlet on startup) in a Jetty servlet container on 127.0.0.1.
 *
 * Arguments: [httpPort (8080)] [jmxPort (9010)] [webapp folder (003_ny/src/main/webapp)]
 */
package examples.ny;

import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.naming.InitialContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;

import com.sap.nw.lm.aci.engine.ny.mbean.BootstrapProviderUtils;
import com.sap.nw.lm.aci.engine.sapctrl.itsam.wsproxy.SAPControl;

public class NyContainer {

	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int jmxPort = args.length > 1 ? Integer.parseInt(args[1]) : 9010;
		String webapp = args.length > 2 ? args[2] : "003_ny/src/main/webapp";

		MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
		InitialContext ctx = new InitialContext();
		ctx.rebind(BootstrapProviderUtils.JNDI_MBEAN_SERVER, mbs);
		ctx.rebind(BootstrapProviderUtils.JNDI_SAPCTRL_WSPROXY, new SAPControl());

		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		RMIServerSocketFactory loopback = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		LocateRegistry.createRegistry(jmxPort, null, loopback);
		Map<String, Object> env = new HashMap<String, Object>();
		env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + jmxPort + "/jmxrmi");
		JMXConnectorServer jmx = JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbs);
		jmx.start();

		Server server = new Server(new InetSocketAddress("127.0.0.1", httpPort));
		server.setHandler(new WebAppContext(webapp, "/ny"));
		server.start();
		System.out.println("servlet container on http://127.0.0.1:" + httpPort + "/ny, JMX on " + url);
		server.join();
	}
}
