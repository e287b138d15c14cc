/*
 * Hands out one shared event emitter, one subscriber and one factory. Each is created lazily by a
 * private nested holder class whose static field is initialized when its getter first runs. JVM
 * class initialization makes that happen once even under concurrent first calls, without locking.
 */
package com.sap.tc.vcm.base.eventing.api;

import com.sap.tc.vcm.base.eventing.VCMBaseEventEmitter;
import com.sap.tc.vcm.base.eventing.VCMBaseEventFactory;
import com.sap.tc.vcm.base.eventing.VCMBaseEventSubscriber;

/**
 * EventEmitter Singleton
 */

public class VCMBaseEventHome {
	private static class VCMBaseEventEmitterSingletonHolder {
		public static final IVCMBaseEventEmitter INSTANCE = new VCMBaseEventEmitter();
	}

	/**
	 * To get a VCMBaseEventEmitter inctance
	 * 
	 * @return
	 */
	public static IVCMBaseEventEmitter getVCMBaseEventEmitter() {
		// Every call returns the same instance, so any state the emitter holds is shared by all
		// callers.
		return VCMBaseEventEmitterSingletonHolder.INSTANCE;
	}

	private static class VCMBaseEventSubscriberSingletonHolder {
		public static final IVCMBaseEventSubscriber INSTANCE = new VCMBaseEventSubscriber();
	}

	/**
	 * to get a VCMBaseEventSubscriber instance
	 * 
	 * @return
	 */
	public static IVCMBaseEventSubscriber getVCMBaseEventSubscriber() {
		return VCMBaseEventSubscriberSingletonHolder.INSTANCE;
	}

	private static class VCMBaseEventFactorySingletonHolder {
		public static final IVCMBaseEventFactory INSTANCE = new VCMBaseEventFactory();
	}

	/**
	 * to get a VCMBaseEventFactory instance
	 * 
	 * @return
	 */
	public static IVCMBaseEventFactory getVCMBaseEventFactory() {
		return VCMBaseEventFactorySingletonHolder.INSTANCE;
	}
}
