/*
 * Derives processor pools from hypervisors and servers rather than parsing them: for every
 * hypervisor, the servers on that host are split by CPU mode into a dedicated pool and a shared
 * pool, each built by the IBMPVC_ProcessorPoolObj constructor. The nested enum supplies the pool
 * type and the text used in each pool's id and name.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Server;

import java.util.ArrayList;
import java.util.List;

public class IBMPVC_ProcessorPoolListObj {

    public List<IBMPVC_ProcessorPoolObj> pools = new ArrayList<IBMPVC_ProcessorPoolObj>();
    
    public enum PROCESSOR_POOL_TYPE {
    	DEDICATED,
    	SHARED;
    	
	    /**
	     * This text ends up in IBMPVC_ProcessorPoolObj ids and names, so changing it changes those
	     * ids.
	     */
	    @Override
		public String toString() {
			switch (this) {
				case DEDICATED:
					return "Dedicated CPU pool"; 
				case SHARED:
					return "Default shared CPU pool";
				default:
					return "CPU pool with unknown mode";
			}
		}
	}
    
    /**
     * Each hypervisor yields two pools, dedicated first, even when no server runs on it, so the
     * list holds twice as many pools as hypervisors; a server whose host name matches no
     * hypervisor lands in no pool.
     */
    public static IBMPVC_ProcessorPoolListObj setPools(IBMPVC_HypervisorListObj hypervisors, List<IBMPVC_Server> allServers)
    {
        IBMPVC_ProcessorPoolListObj poolList  = new IBMPVC_ProcessorPoolListObj();
        
        for (IBMPVC_HypervisorObj hypervisor : hypervisors.hypervisors.values())
        {
            List<IBMPVC_Server> serversWithDedicatedCPUs = new ArrayList<IBMPVC_Server>();
            List<IBMPVC_Server> serversWithSharedCPUs = new ArrayList<IBMPVC_Server>();
            
            for (IBMPVC_Server server : allServers)
            {
                if(server.hypervisor_hostname.equals(hypervisor.hypervisor_hostname)){
                	// Only the exact string "dedicated" selects the dedicated pool; any other
                	// vcpu_mode, including null, counts as shared.
                	if ("dedicated".equals(server.vcpu_mode)){
                		serversWithDedicatedCPUs.add(server);
                	}
                	else{
                		serversWithSharedCPUs.add(server);
                	}
                }
            }
            
			IBMPVC_ProcessorPoolObj dedicatedCPUPool = new IBMPVC_ProcessorPoolObj(hypervisor, serversWithDedicatedCPUs, PROCESSOR_POOL_TYPE.DEDICATED);
			IBMPVC_ProcessorPoolObj sharedCPUPool = new IBMPVC_ProcessorPoolObj(hypervisor, serversWithSharedCPUs, PROCESSOR_POOL_TYPE.SHARED);
			
			poolList.pools.add(dedicatedCPUPool);
			poolList.pools.add(sharedCPUPool);
        }
        
        return poolList;
    }

	public boolean mandatoryPropertiesAreValid() {
		
		boolean isValid = true;
		return isValid;
	}

	
	public boolean optionalPropertiesAreValid() {
		
		boolean isValid = true;
		return isValid;
	}
	
	

}
