package com.sap.nw.lm.aci.engine.ny;

import com.sap.jmx.ObjectNameFactory;
import com.sap.nw.lm.aci.engine.ny.mbean.AcEngine;
import com.sap.nw.lm.aci.engine.ny.mbean.AcEngineMBean;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.IOException;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The <code>AcEngineInitializer</code> servlet has the sole task of registering
 * the <code>AdaptiveComputingEngineNY</code> MBean on the MBeanServer.
 */
public final class
AcEngineInitializer
extends HttpServlet {
    /** Serial version UID for confirming serialization compatibility. */
    private static final long serialVersionUID = -5990138338888686677L;


    // CATEGORY AND LOCATION
    /** Category for log messages. */
    private static final Category CAT = Category.APPLICATIONS;

    /** Location for log messages. */
    private static final Location LOC = Location.getLocation(AcEngineInitializer.class);




    /**
     * Default Constructor.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>Calls father's default constructor.</li>
     * </ul>
     */
    public AcEngineInitializer() {
        super();
    }


    /**
     * Handles a GET request.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>Does nothing.</li>
     * </ul>
     *
     * @param request The HTTP request.
     * @param response The HTTP response.
     * @throws ServletException If an error occured.
     * @throws IOException If a communication error occured.
     */
    protected void doGet(
        final HttpServletRequest request
      , final HttpServletResponse response
    ) throws
          ServletException
        , IOException
    {
        // does nothing
    }




    /**
     * Initalization of the servlet, including registry of own MBean.
     * <br/><br/>
     * <i>Implementation Notes</i><br/>
     * <ul>
     *   <li>First, AC Engine is registered as MBean on the MBeanServer.</li>
     * </ul>
     *
     * @throws ServletException If an error occured while MBean
     * registration.
     */
    public void init()
    throws
        ServletException
    {
        // GenericServlet.init(ServletConfig) has already stored the config before calling this
        // method. The parent's no-argument init is kept in the chain so that its own setup still
        // runs.
        super.init();

        String msg = "ACEngineInitializer: Servlet init() method called!";
        // CAT and LOC are static fields. The "this." qualifier resolves to the same shared logger
        // objects.
        this.CAT.infoT(this.LOC, msg);

        MBeanServer mbs;

        // determine MBeanServer
        try {
            // The MBeanServer is bound in JNDI under "jmx", the same name as
            // BootstrapProviderUtils.JNDI_MBEAN_SERVER. Keep both names in step.
            InitialContext initCtx = new InitialContext();
            mbs = (MBeanServer) initCtx.lookup("jmx");
        } catch ( NamingException e ) {
            msg = "ACEngineInitializer: "
                   + "Could not lookup MBean Server";
            this.CAT.logThrowableT(Severity.ERROR, this.LOC, msg, e);
            // Every failure in init() is rethrown as ServletException, so the container does not
            // put the servlet into service. The original exception is kept as the cause.
            throw new ServletException(
                "Error occured while trying to get the MBean Server from JNDI."
              , e
            );
        }

        // try to instantiate mbean
        AcEngineMBean acemb = new AcEngine();

        // generate object name
        ObjectName name;
        try {
            // The name comes from AcEngine's type and name constants. Clients must build the same
            // pair to reach the bean.
            name = ObjectNameFactory.getObjectName(
                       AcEngine.OBJECTNAME_TYPE
                     , AcEngine.OBJECTNAME_NAME
                   );
        } catch ( MalformedObjectNameException e ) {
            msg = "ACEngineInitializer: " +
                   "AC Engine object name is malformed";
            this.CAT.logThrowableT(Severity.ERROR, this.LOC, msg, e);
            throw new ServletException(
                "Error occured while trying to generate an object name "
                + "for AC Engine NY MBean"
              , e
            );
        }

        // register mbean on MBeanServer
        if ( mbs.isRegistered(name) ) {
            // A bean already registered under this name is removed first, because registerMBean
            // would otherwise fail with InstanceAlreadyExistsException.
            try {
                mbs.unregisterMBean(name);
            } catch ( InstanceNotFoundException e ) {
                // This exception means no bean held the name at the moment of unregistering,
                // although isRegistered just reported one. It is still treated as fatal.
                msg = "ACEngineInitializer: "
                       + "Could not unregister AC Engine MBean";
                this.CAT.logThrowableT(Severity.ERROR, this.LOC, msg, e);
                throw new ServletException(
                    "Error occured while trying to unregister AC Engine MBean "
                    + "with name '" + name.toString() + "'"
                  , e
                );
            } catch ( MBeanRegistrationException e ) {
                msg = "ACEngineInitializer: "
                       + "Could not unregister AC Engine MBean";
                this.CAT.logThrowableT(Severity.ERROR, this.LOC, msg, e);
                throw new ServletException(
                    "Error occured while trying to unregister AC Engine MBean "
                    + "with name '" + name.toString() + "'"
                  , e
                );
            }
        }

        try {
            // AcEngine has no instance fields, so replacing an earlier bean object drops no state
            // held by the bean itself.
            mbs.registerMBean(acemb, name);
        } catch ( InstanceAlreadyExistsException e ) {
            // This is thrown if a bean with this name is registered between the unregister step
            // above and this call.
            msg = "ACEngineInitializer: "
                   + "Could not register AC Engine MBean";
            this.CAT.logThrowableT(Severity.ERROR, this.LOC, msg, e);
            throw new ServletException(
                "Error occured while trying to register AC Engine MBean "
                + "with name '" + name.toString() + "'"
              , e
            );
        } catch ( MBeanRegistrationException e ) {
            msg = "ACEngineInitializer: "
                   + "Could not register AC Engine MBean";
            this.CAT.logThrowableT(Severity.ERROR, this.LOC, msg, e);
            throw new ServletException(
                "Error occured while trying to register AC Engine MBean "
                + "with name '" + name.toString() + "'"
              , e
            );
        } catch ( NotCompliantMBeanException e ) {
            msg = "ACEngineInitializer: "
                   + "Could not register AC Engine MBean";
            this.CAT.logThrowableT(Severity.ERROR, this.LOC, msg, e);
            throw new ServletException(
                "Error occured while trying to register AC Engine MBean "
                + "with name '" + name.toString() + "'"
              , e
            );
        }
    }
}
