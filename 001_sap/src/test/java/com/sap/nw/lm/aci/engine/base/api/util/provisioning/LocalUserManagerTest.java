/*
 * Checks copySIDUser without a host: the source user name is rewritten from the source SID to the
 * target SID, and each call appends its source user to the list passed in.
 */
package com.sap.nw.lm.aci.engine.base.api.util.provisioning;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.Group;
import com.sap.nw.lm.aci.engine.base.types.provisioning.usermgmt.User;

/** Without a host to ask: the target user of a SID copy is named after the target SID. */
class LocalUserManagerTest {

	@Test
	void copiesSidUsersUnderTheTargetSid() throws Exception {
		LocalUserManager manager = new LocalUserManager();
		List<User> sourceUsers = new ArrayList<User>();
		// The lower-case "abcadm" becomes "xyzadm" for target SID XYZ.
		User adm = manager.copySIDUser("abcadm", "ABC", "XYZ", new HashMap<String, Group>(), sourceUsers, false, false);
		// With the service flag set, "CORP\SAPServiceABC" becomes the user id "SAPServiceXYZ",
		// without the domain prefix.
		User service = manager.copySIDUser("CORP\\SAPServiceABC", "ABC", "XYZ", new HashMap<String, Group>(), sourceUsers, true, false);

		assertEquals("xyzadm", adm.getUserName());
		assertEquals("SAPServiceXYZ", service.getUserId());
		// Two calls, so two source users, in call order.
		assertEquals(2, sourceUsers.size());
		assertEquals("abcadm", sourceUsers.get(0).getUserName());
	}
}
