package examples.supa;

import com.sap.nw.performance.supa.automation.ScriptUtils;
import com.sap.nw.performance.supa.automation.Supa;
import com.sap.nw.performance.supa.automation.Supa.CategoryType;

/**
 * A short measurement script through the measurement client against the measurement server stand-in:
 * configure, two measured steps, finish, measured steps, summary data, quality score, upload, shutdown.
 * Arguments: [hostname [port]]; with hostname "localhost" (the default) the client starts
 * $SUPA_HOME/supaStarter.jar itself.
 */
public class SupaExample {

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "localhost";
		String port = args.length > 1 ? args[1] : "18181";
		Supa supa = new Supa(new String[] { "supa.server.hostname=" + host, "supa.http.port=" + port,
				"scenario=Example" });
		supa.setAutomationType("example");
		supa.addCustomData("browser", "none");

		supa.startMeasurement("Open Page", CategoryType.Simple);
		ScriptUtils.waitFor(0.2);
		System.out.println("stop Open Page: " + supa.stopMeasurement(0));
		supa.startMeasurement("Save", CategoryType.Instant_Feedback);
		ScriptUtils.waitFor(0.3);
		System.out.println("stop Save: " + supa.stopMeasurement(0));
		supa.finish();

		System.out.println("measured steps: " + supa.getMeasuredSteps());
		System.out.println("average E2E time of Save [ms]: " + supa.getSummaryData("Save", "e2eTime"));
		System.out.println("quality score (general): " + supa.getQualityScore("general"));
		supa.uploadResult("Example", "Example", "Default", "rel_1", "example run");
		System.out.println("result directory: " + supa.getResultDirectory());
		supa.shutdownServer();
		System.out.println("server shut down");
	}
}
