package com.sap.nw.lm.aci.engine.base.api.util.connectivity.agent;

import com.sap.nw.lm.aci.engine.base.api.util.MiscUtil;
import com.sap.nw.lm.aci.engine.base.api.util.config.ConfigurationUtil;
import com.sap.nw.lm.aci.engine.base.api.util.exception.EngineBaseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Utility for retrieving connection information for HTTP proxies.
 * 
 */
public final class HttpProxyUtil {
    /**
     * Static cache for memory save caching of getProxyData operations
     */
    private static Hashtable<String,HttpProxyDataImpl> proxyDataCache = new Hashtable<String,HttpProxyDataImpl>();


    /**
     * private constructor to avoid instantiation
     */
    private HttpProxyUtil() {

    }

    /**
     * get a proxy data object by its id
     *
     * @param proxyId the id of the proxy configuration
     * @return the proxy data or null if not configured
     * @throws HttpProxyRetrievalException if the retrieval fails... maybe concerning of a wrong configured id or problems in the underlying persistence layer
     */
    public static IHttpProxyData getProxyData(String proxyId) throws HttpProxyRetrievalException {
        if (proxyId == null || proxyId.trim().length() <= 0) {
            throw new IllegalArgumentException("Argument proxyId is null or empty!");
        }
        return getProxyDataFromJavaConfigStore(proxyId.trim());
    }

    /**
     * get all defined proxy data sets from the config store
     * @return the available data sets (if any defined else emtpy collection
     * @throws EngineBaseException if the retrieval fails... maybe concerning of a wrong configured id or problems in the underlying persistence layer
     */
    public static Collection<IHttpProxyData> getAllProxyDatasFromConfigStore() throws EngineBaseException {

        // These objects are built fresh. This method neither reads nor fills the cache.
        Collection<ConfigurationUtil.NamedProperties> props = ConfigurationUtil.getAllNamedProperties("HttpProxyConfiguration");
        Collection<IHttpProxyData> al = new ArrayList<IHttpProxyData>();
        if (props == null) {
            return al;
        }

        for (ConfigurationUtil.NamedProperties prop : props) {
            HttpProxyDataImpl pData = convertPropertiesToProxyData(prop.getName(), prop);
            if (pData != null) {
                al.add(pData);
            }
        }
        return al;
    }

    /**
     * remove a proxy data object by its id(s)
     * no error if id does not exist
     *
     * @param proxyIds
     * @throws EngineBaseException if the removal fails... maybe concerning of a wrong configured id or problems in the underlying persistence layer
     */
    public static void removeProxyDatas(String... proxyIds) throws EngineBaseException {
        // Each id is removed on its own. If one removal throws, the ids before it are already gone
        // and the ids after it are untouched.
        if (proxyIds.length == 0)
            return;

        for (String proxyId : proxyIds) {
            removeProxyDataFromJavaConfigStore(proxyId);
        }
        return;
    }

    /**
     * create or update a proxy data obj by its id.
     *
     * @param proxyDatas
     * @throws EngineBaseException if the update fails... maybe concerning of a wrong configured id or problems in the underlying persistence layer
     */
    public static void createOrUpdateProxyDatas(IHttpProxyData... proxyDatas) throws
                                                                              EngineBaseException {
        if (proxyDatas.length == 0) {
            return;
        }

        setProxyDataInJavaConfigStore(proxyDatas);
    }

    /**
     * clear the local cache
     */
    public static void clearProxyDataCache() {
        proxyDataCache.clear();
    }

    private static HttpProxyDataImpl getProxyDataFromJavaConfigStore(String id) throws HttpProxyRetrievalException {
        // A cached entry is returned without reading the store. It is refreshed only after
        // removal, an update through this class, or clearProxyDataCache.
        HttpProxyDataImpl hpdi = proxyDataCache.get(id);
        if (hpdi == null) {
            try {

                Properties props = ConfigurationUtil.getProperties("HttpProxyConfiguration", id);
                if (props == null) {
                    // A missing configuration is not cached, so an unknown id is looked up in the
                    // store again on every call.
                    return null;
                }
                hpdi = convertPropertiesToProxyData(id, props);
            } catch (Exception e) {
                // Any failure, including a runtime exception from the store, is wrapped so callers
                // see only HttpProxyRetrievalException.
                throw new HttpProxyRetrievalException("failed to gett proxy data for id " + id, e);
            }

            proxyDataCache.put(id, hpdi);
            return hpdi;
        } else {
            return hpdi;
        }
    }

    /**
     * takes a properties set and transforms it to the proxy data obj
     *
     * @param id the same id as taken for fetching the properties (same as proxydata id by definition)
     * @param props the properties
     * @return the data obj
     */
    private static HttpProxyDataImpl convertPropertiesToProxyData(String id, Properties props) {
        // This never returns null. Missing label, host, user or password entries become null
        // fields, and only the port has a default.
        String label = props.getProperty("label");
        String host = props.getProperty("host");

        int port;
        try {
            port = Integer.parseInt(props.getProperty("port"));
        } catch (Exception e) {
            port = 80; // default if the port is missing or not a number
        }
        String user = props.getProperty("user");
        String password = props.getProperty("password");
        return new HttpProxyDataImpl(id, label, host, port, user, password);
    }

    private static void setProxyDataInJavaConfigStore(IHttpProxyData[] pDatas) throws EngineBaseException {
        if (pDatas != null && pDatas.length > 0) {
            for (IHttpProxyData pData : pDatas) {
                if (pData == null) {
                    continue;
                }
                String id = pData.getId();
                // User and password are written only when non-empty, and they go into a property
                // set separate from label, host and port.
                Properties secProps = new Properties();
                if (MiscUtil.notNullAndEmpty(pData.getUser())) {
                    secProps.setProperty("user", pData.getUser());
                }
                if (MiscUtil.notNullAndEmpty(pData.getPassword())) {
                    secProps.setProperty("password", pData.getPassword());
                }

                Properties props = new Properties();
                // Properties.setProperty throws NullPointerException for a null value, so a null
                // label or host aborts the update at this entry.
                props.setProperty("label", pData.getLabel());
                props.setProperty("host", pData.getHost());
                props.setProperty("port", Integer.toString(pData.getPort()));

                ConfigurationUtil.setProperties("HttpProxyConfiguration", id, secProps, props);
                // The cache entry is dropped after each write, so the next getProxyData reloads
                // the stored values. Entries written before a failure stay written.
                proxyDataCache.remove(id);
            }
        } else {
            return;
        }
    }

    private static void removeProxyDataFromJavaConfigStore(String id) throws EngineBaseException {
        // Blank ids are skipped silently. The id is otherwise used as given, without trimming.
        if (id == null || id.trim().length() == 0) {
            return;
        }

        ConfigurationUtil.removeAllProperties("HttpProxyConfiguration", id);
        proxyDataCache.remove(id);
    }
    public static class HttpProxyRetrievalException extends EngineBaseException {
        private static final long serialVersionUID = -6102435454725241754L;

        /**
         * The constructor is package-private, so only classes in this package create this
         * exception.
         */
        HttpProxyRetrievalException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
