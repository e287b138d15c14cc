/*
 * Checks the severity clamping of JavaEeLog through a dynamic proxy for IJ2eeLog that records each
 * method's name and its first argument, the severity.
 */
package com.sap.tc.vcm.infrastructure.adapter.request;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sap.nw.lm.aci.engine.base.logging.j2ee.IJ2eeLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class JavaEeLogTest {

	@Test
	void severitiesAreClampedToTheRangeOfLogsAndTraces() {
		List<String> calls = new ArrayList<String>();
		IJ2eeLog j2ee = (IJ2eeLog) Proxy.newProxyInstance(IJ2eeLog.class.getClassLoader(), new Class<?>[] { IJ2eeLog.class },
			(proxy, method, args) -> {
				// Only args[0] is recorded because the severity passed on is the only value under
				// test.
				calls.add(method.getName() + " " + args[0]);
				return null;
			});
		JavaEeLog log = new JavaEeLog(j2ee);

		log.log(200, "s", "m", null);
		log.trace(200, "s", "m", null);
		log.trace(50, "s", "m", null);
		log.logThrowable(700, "s", "m", null, new Exception());
		log.traceThrowable(700, "s", "m", null, new Exception());

		// Logs are raised to 300 and traces to 100, and both are capped at 500: log 200 becomes
		// 300, trace 200 stays, trace 50 becomes 100, and 700 becomes 500.
		assertEquals(List.of("log 300", "trace 200", "trace 100", "logThrowable 500", "traceThrowable 500"), calls);
	}
}
