/*
 * Checks that a selector set to the reporter component's name matches the event that name came
 * from. After the selector is set to any other name, the same event no longer matches.
 */
package com.sap.tc.vcm.base.eventing.api;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.tc.vcm.base.eventing.api.IComponentIdentification.ComponentType;
import com.sap.tc.vcm.base.eventing.api.ISituation.SituationName;

import org.junit.jupiter.api.Test;

class MessageSelectorTest {

	@Test
	void theReporterComponentIsSelectedByItsName() {
		IVCMBaseEvent event = VCMBaseEventHome.getVCMBaseEventFactory().createOperationEvent(SituationName.START,
				ComponentType.SERVICE, "SVC-D", ComponentType.RESOURCE, "HOST-D", 0, "step", "clerk", null);
		MessageSelector selector = new MessageSelector();
		selector.setReporterComponentNameSelector(event.getReporterComponent().getComponent());
		assertTrue(selector.isMatch(event));
		selector.setReporterComponentNameSelector("other");
		assertFalse(selector.isMatch(event));
	}
}
