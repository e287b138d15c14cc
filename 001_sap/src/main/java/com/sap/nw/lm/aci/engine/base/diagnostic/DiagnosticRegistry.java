package com.sap.nw.lm.aci.engine.base.diagnostic;

import com.sap.nw.lm.aci.engine.base.api.diagnostic.IDiagnosticMessage;
import com.sap.nw.lm.aci.engine.base.api.diagnostic.IDiagnosticProvider;
import com.sap.nw.lm.aci.engine.base.api.diagnostic.IDiagnosticRegistry;
import com.sap.nw.lm.aci.engine.base.exception.EngineException;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;
import com.sap.nw.lm.aci.engine.base.logging.j2ee.J2eeLogFactory;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Facility to manage diagnostic providers and diagnostic messages.
 */
public class DiagnosticRegistry implements IDiagnosticRegistry
{
    private static final Category category = IJ2eeLog.CATEGORY_DEFAULT;
    private static final Location location = Location.getLocation(DiagnosticRegistry.class);
    private static final IJ2eeLog j2eeLog = J2eeLogFactory.getInstance(category, location);

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static IDiagnosticRegistry diagnosticRegistry = null;
    
    /**
     * Keyed by provider id; all access goes through synchronized methods on this instance.
     */
    private Map<String, DiagnosticProviderHolder> fAllProviders = new HashMap<String, DiagnosticProviderHolder>();
    
    static class DiagnosticProviderHolder
    {
        IDiagnosticProvider acProvider;
        /**
         * Starts at 0, so the first refresh fetches unless the timeout exceeds the current epoch
         * millis.
         */
        long acCacheTimestamp;   
        Collection<IDiagnosticMessage> acDiagnosticMsgs = new ArrayList<IDiagnosticMessage>();
    }
    
    public static synchronized IDiagnosticRegistry getInstance()
    {
        if(diagnosticRegistry == null)
        {
            diagnosticRegistry = new DiagnosticRegistry();
        }
        return diagnosticRegistry;
    }
    
    private DiagnosticRegistry()
    {
        
    }
    
    public synchronized boolean registerDiagnosticProvider(IDiagnosticProvider diagnosticProvider)
    {
        boolean success = false;
        // On a duplicate id the first provider is kept and false is returned.
        if( getDiagnosticProvider(diagnosticProvider.getDiagnosticProviderId()) == null )
        {
            DiagnosticProviderHolder providerHolder = new DiagnosticProviderHolder();
            providerHolder.acProvider = diagnosticProvider;
           
            fAllProviders.put(providerHolder.acProvider.getDiagnosticProviderId(), providerHolder);
            success = true;           
        }
        
        return success;
    }
    
    public synchronized void unregisterDiagnosticProvider(String diagnosticProviderId)
    {
        fAllProviders.remove(diagnosticProviderId);     
    }
    
    public synchronized void clear()
    {
        fAllProviders.clear();
    }
    
    public synchronized Collection<IDiagnosticProvider> registerDiagnosticProviders
    (Collection<IDiagnosticProvider> diagnosticProviderCol)
    {
        Collection<IDiagnosticProvider> registered = new ArrayList<IDiagnosticProvider>();
        for (IDiagnosticProvider diagnosticProvider : diagnosticProviderCol)
        {
            // The nested call re-enters the lock already held by this method.
            if (registerDiagnosticProvider(diagnosticProvider))
            {
                registered.add(diagnosticProvider);
            }
        }
        return registered;
    }
    
    /**
     * Returns a new list built from the cached messages only. Providers are not queried here, so a
     * provider that was never refreshed contributes nothing.
     */
    public synchronized Collection<IDiagnosticMessage> getAllDiagnosticMessages() 
    throws EngineException
    {
        Collection<IDiagnosticMessage> allDiagnosticMsgs = null;
        allDiagnosticMsgs = new ArrayList<IDiagnosticMessage>();
        
        Set<String> allKeys = fAllProviders.keySet();
        for (String key : allKeys) 
        {
            DiagnosticProviderHolder providerHolder = fAllProviders.get(key);
            allDiagnosticMsgs.addAll(providerHolder.acDiagnosticMsgs);
        }      
        
        return allDiagnosticMsgs;
    }
    
    public synchronized void refreshDiagnosticMessages() throws EngineException
    {
        String subloc = "refreshDiagnosticMessages()";
        
        
        Set<String> allKeys = fAllProviders.keySet();
        for (String key : allKeys) 
        {
            DiagnosticProviderHolder providerHolder = fAllProviders.get(key);
            
            /*
             * Get diagnostic provider specific cache timeout value.
             * Refresh the provider specific Diagnostic Messages, if the cached messages
             * are older than that timeout.
             */
            boolean acEngineTimeoutRefresh = 
                (System.currentTimeMillis() - providerHolder.acCacheTimestamp) >
                    providerHolder.acProvider.getDiagnosticMesageCacheTimeOut();
            
            if( acEngineTimeoutRefresh )
            {
                // The cache is emptied before the fetch. If the fetch throws, the provider keeps
                // an empty cache and its old timestamp, so the next refresh retries.
                providerHolder.acDiagnosticMsgs.clear();
                
                //Get the Diagnostic messages from the provider
                try
                {
                    // A copy of the provider's returned collection replaces the old one.
                    providerHolder.acDiagnosticMsgs = new ArrayList<IDiagnosticMessage>(providerHolder.acProvider.getAllDiagnosticMessages());
                }
                catch (EngineException e)
                {
                    String infoTxt = "Error occured while trying to get diagnostic messages.";
                    j2eeLog.logThrowable(IJ2eeLog.SEVERITY_ERROR, subloc, infoTxt, null, e);
                    // Rethrowing aborts the loop, so providers after this one are not refreshed in
                    // this call.
                    throw new EngineException(infoTxt, e);
                }
                //Update the Diagnostic message cache timestamp for the provider
                providerHolder.acCacheTimestamp = System.currentTimeMillis();
            }
        }   
    }
    
    private IDiagnosticProvider getDiagnosticProvider(String diagnosticProviderId)
    {
        DiagnosticProviderHolder diagnostcProviderHolder = fAllProviders.get(diagnosticProviderId);
        return diagnostcProviderHolder != null ? diagnostcProviderHolder.acProvider : null;
    }
}
