package com.sap.tc.vcm.base.eventing.api;

import com.sap.nw.lm.aci.engine.api.base.msgbus.IMessageListener;

/**
 * <p>Subscribes for VCM base events.</p>
 * 
 *
 */
public interface IVCMBaseEventSubscriber {
	
	
	/**
	 * <p>Subscribes for operation root events.</p>
	 * @param listener
	 * @param situationName
	 * @param situationQualifier
	 * @param severity
	 */
	public void subscribeForOperationEvents(IMessageListener listener, 
			                                ISituation.SituationName situationName, 
			                                ISituation.SituationQualifier situationQualifier, 
			                                IVCMBaseEvent.Severity severity);
	
	
	/**
	 * <p>Subscribes for configuration root events.</p>
	 * @param listener
	 * @param situationName
	 * @param situationQualifier
	 * @param severity
	 */
	public void subscribeForConfigurationEvents(IMessageListener listener, 
			                                    ISituation.SituationName situationName, 
			                                    ISituation.SituationQualifier situationQualifier, 
			                                    IVCMBaseEvent.Severity severity);
	
	/**
	 * Takes the same filters as subscribeForOperationEvents, but with a VCMBaseEventListener
	 * instead of an IMessageListener.
	 */
	public void subscribeForOperationEvents2(VCMBaseEventListener listener, 
            ISituation.SituationName situationName, 
            ISituation.SituationQualifier situationQualifier, 
            IVCMBaseEvent.Severity severity);
	
	
	/**
	 * No situation name, qualifier or severity filter is passed to this overload.
	 */
	public void subscribeForOperationEvents(VCMBaseEventListener listener);

	

}
