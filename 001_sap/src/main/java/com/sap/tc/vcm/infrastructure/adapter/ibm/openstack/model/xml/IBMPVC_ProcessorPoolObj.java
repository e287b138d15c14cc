/*
 * Computes one pool's totals from its servers and its hypervisor's capacity in the constructor,
 * using -1 as a marker whenever a number can't be parsed. Server vcpus and memory_mb strings are
 * summed into the used fields, then subtracted from the hypervisor's vcpus and memory_mb to give
 * the free fields. The validity checks then read the filled fields, and optionalPropertiesAreValid
 * fails on any -1.
 */
package com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.xml;

import com.sap.tc.vcm.infrastructure.adapter.ibm.openstack.model.json.IBMPVC_Server;

import java.util.ArrayList;
import java.util.List;

/**
 * IBMPVC_ProcessorPool represents the processor pool in IBM Power VC system.
 */
public class IBMPVC_ProcessorPoolObj {

    public List<String> serverIds = new ArrayList<String>(); // logical grouping of servers
    public String name = "";
    public String internalId = ""; // built from the hypervisor host name and the pool type
    public String hypervisorId = "";
    public IBMPVC_ProcessorPoolListObj.PROCESSOR_POOL_TYPE type;
    public Integer vcpus_used = 0;
    public Integer free_vcpus = 0;
    public Integer memory_mb_used = 0;
    public Integer free_ram_mb = 0;
	
    
    public IBMPVC_ProcessorPoolObj(IBMPVC_HypervisorObj hypervisor, List<IBMPVC_Server> servers, IBMPVC_ProcessorPoolListObj.PROCESSOR_POOL_TYPE type){
    	
		for (IBMPVC_Server server : servers)
		{
			serverIds.add(server.internalId);
			
            String single_vcpus_used = server.vcpus;
            try{
	            // Once a parse failure has set vcpus_used to -1, this guard skips every later
	            // server so the marker survives; for example vcpus "2", "x", "4" leaves -1, not 6.
	            // A null string also ends here, since new Integer(null) throws
	            // NumberFormatException.
	            if(vcpus_used.intValue() != -1){
	            	vcpus_used = vcpus_used.intValue() + (new Integer(single_vcpus_used)).intValue();
	            }
            }
            catch(NumberFormatException e){
            	vcpus_used = -1;
            }
            
            String single_memory_used = server.memory_mb;
            try{
	            if(memory_mb_used.intValue() != -1){
	            	memory_mb_used = memory_mb_used.intValue() + (new Integer(single_memory_used)).intValue();
	            }
            }
            catch(NumberFormatException e){
            	memory_mb_used = -1;
            }
		}
			            
		String totalVcpus = hypervisor.vcpus;
        try{
        	// With servers using 2 and 4 vCPUs on a hypervisor reporting "16", free_vcpus is 16 -
        	// 6 = 10; a marked used count or an unparsable total gives -1.
        	free_vcpus = vcpus_used.intValue() == -1 ? -1 : (new Integer(totalVcpus)).intValue() - vcpus_used.intValue();
        }
        catch(NumberFormatException e){
        	free_vcpus = -1;
        }
        
		String totalMemory = hypervisor.memory_mb;
        try{
        	free_ram_mb = memory_mb_used.intValue() == -1 ? -1 : (new Integer(totalMemory)).intValue() - memory_mb_used.intValue();
        }
        catch(NumberFormatException e){
        	free_ram_mb = -1;
        }
		
		hypervisorId = hypervisor.internalId;
		
		// The id joins host name and the enum's overridden text, for example host1 and DEDICATED
		// give "host1:Dedicated CPU pool".
		internalId = hypervisor.hypervisor_hostname + ":" + type;
		name = type.toString() + " on Server " + hypervisor.hypervisor_hostname;
		
		this.type = type;
    }

	/**
	 * Stops at the first empty field and, unlike the other model classes, logs nothing.
	 */
	public boolean mandatoryPropertiesAreValid() {
		
		boolean isValid = true;
		
		if(name.isEmpty()){
			isValid = false;
		}
		else if(internalId.isEmpty()){
			isValid = false;
		}
		else if(hypervisorId.isEmpty()){
			isValid = false;
		}
		
		return isValid;
	}

	
	public boolean optionalPropertiesAreValid() {
		
		boolean isValid = true;
		
		if(vcpus_used.intValue() == -1){
			isValid = false;
		}
		else if(memory_mb_used.intValue() == -1){
			isValid = false;
		}
		else if(free_vcpus.intValue() == -1){
			isValid = false;
		}
		else if(free_ram_mb.intValue() == -1){
			isValid = false;
		}
		
		return isValid;
	}
	
    
    
}
