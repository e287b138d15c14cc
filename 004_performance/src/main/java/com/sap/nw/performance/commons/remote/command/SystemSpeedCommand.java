/*
 * Runs a chosen set of benchmarks for one named system and reports them as a two-line
 * comma-separated result: a BigInteger factorial for CPU time, timed HTTP downloads for network
 * latency, a multi-threaded timed download for throughput, and a large file write for disk speed.
 * The testNo option is a bit mask that picks the tests, and the loops option sets how many rounds
 * each test runs, keeping the best round. Each test returns one string that ends in a space and a
 * number, and execute splits it into a header label and a value. The throughput test coordinates
 * its worker threads through two latches held in fields of this object.
 */
package com.sap.nw.performance.commons.remote.command;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class SystemSpeedCommand implements Command {

	public static final String SYSTEM_SPEED = "systemSpeed";

	private CommandLine cmdLine;

	/**
	 * Shared with the Throughput workers, which read cmd.main and cmd.sum directly. netThroughput
	 * replaces both latches before it starts each round's threads, so every round's workers wait
	 * on fresh latches.
	 */
	CountDownLatch main = new CountDownLatch(1);
	CountDownLatch sum;

	public String getName() {
		return SYSTEM_SPEED;
	}

	public Options getOptions() {

		Options options = new Options();

		Option name = new Option(SYSTEM_SPEED, "Perform a set of system speed tests");

		// OptionBuilder keeps static state that create turns into an option and then resets, so
		// each chain of calls must end in create before the next chain begins. Only system is
		// required.
		OptionBuilder.withArgName("-system");
		OptionBuilder.isRequired();
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("symbolic system name");
		Option system = OptionBuilder.create("system");

		OptionBuilder.withArgName("-loops");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("number of loops");
		Option loops = OptionBuilder.create("loops");
		
		OptionBuilder.withArgName("-threads");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("parallel threads for network throughput");
		Option threads = OptionBuilder.create("threads");
		
		OptionBuilder.withArgName("-time");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("duration of test in seconds");
		Option time = OptionBuilder.create("time");

		// Without hasArg, proxy is a flag, and its presence alone switches getConnection to the
		// fixed proxy.
		OptionBuilder.withArgName("-proxy");
		OptionBuilder.withDescription("use proxy");
		Option proxy = OptionBuilder.create("proxy");

		OptionBuilder.withArgName("-sourceURL");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("URL for network throughput text");
		Option URL = OptionBuilder.create("sourceURL");

		OptionBuilder.withArgName("-testNo");
		OptionBuilder.hasArg();
		OptionBuilder.withDescription("test number");
		Option testNo = OptionBuilder.create("testNo");
		
		
		options.addOption(name);
		options.addOption(system);
		options.addOption(loops);
		options.addOption(testNo);
		options.addOption(threads);
		options.addOption(time);
		options.addOption(proxy);
		options.addOption(URL);

		return options;
	}

	private boolean useProxy() {
		return cmdLine.hasOption("proxy");
	}

	private String getSystem() {
		return cmdLine.getOptionValue("system");
	}

	private int getLoops() {
		String loops = cmdLine.getOptionValue("loops", "10");
		return Integer.parseInt(loops);
	}
	
	private int getTestNo() {
		String testNo = cmdLine.getOptionValue("testNo", "11");
		return Integer.parseInt(testNo);
	}
	
	public void setCommandLine(CommandLine line) {
		this.cmdLine = line;
	}
	
	private int getThreads() {
		String threads = cmdLine.getOptionValue("threads", "0");
		return Integer.parseInt(threads);
	}
	
	private int getTime() {
		String time = cmdLine.getOptionValue("time", "10");
		// Converts seconds to milliseconds for Thread.sleep, so the default 10 becomes 10000.
		return Integer.parseInt(time) * 1000;
	}
	
	private String getURL() {
		return cmdLine.getOptionValue("sourceURL", "http://perf-images.example:1080/perfreg/images/sample_image_007.jpg");
	}

	public List<String> execute() throws Exception {
		ArrayList<String> tmp = new ArrayList<String>();

		int testNo = getTestNo();

		// Bits are 1 for CPU, 2 for network latency, 4 for throughput and 8 for disk. The default
		// 11 is 1+2+8, so throughput also needs bit 4 and a positive thread count, and threads
		// defaults to 0.
		if ((testNo & 0x01) != 0)
			tmp.add(javaSpeed(getLoops()));
		if ((testNo & 0x02) != 0)
			tmp.add(netSpeed(getLoops()));
		if ((getThreads() > 0) && ((testNo & 0x04) != 0))			
			tmp.add(netThroughput(getLoops(), getThreads(), getURL(), getTime()));
		if ((testNo & 0x08) != 0)
			tmp.add(diskSpeed(getLoops()));
		
		ArrayList<String> ret = new ArrayList<String>();
		StringBuffer header = new StringBuffer(128);
		StringBuffer values = new StringBuffer(128);

		for (String s : tmp) {
			// A test that measured nothing returns an empty string and adds no column.
			if (s.trim().equals("")) continue;
			if (header.length() > 0)
				header.append(",");
			// Splitting at the last space keeps a label that contains spaces apart from its
			// number: "NetThroughput [MB/s] 5.0" gives the header "NetThroughput [MB/s] (sys)" and
			// the value "5.0".
			header.append(StringUtils.substringBeforeLast(s, " "));
			header.append(" (");
			header.append(getSystem());
			header.append(")");
			if (values.length() > 0)
				values.append(",");
			values.append(StringUtils.substringAfterLast(s, " "));
		}

		// The first line holds the labels and the second holds the values in the same order.
		ret.add(header.toString());
		ret.add(values.toString());

		return ret;
	}
	
	protected String javaSpeed(int loops) {
		long min = Long.MAX_VALUE;
		for (int l = 0; l < loops; l++) {
			// Each round times the product 2 × 3 × … × 20000, and only the fastest round in
			// milliseconds is kept. With zero or negative loops, min stays at Long.MAX_VALUE and
			// the method returns an empty string.
			BigInteger fact = new BigInteger("1");
			long start = System.currentTimeMillis();
			for (int i = 2; i <= 20000; i++)
				fact = fact.multiply(new BigInteger(String.valueOf(i)));
			long end = System.currentTimeMillis();
			long diff = end - start;
			min = Math.min(diff, min);
		}
		if (min == Long.MAX_VALUE) return "";
		return "Speed_CPUJava " + min;
	}
	
	private URLConnection getConnection(String url) throws MalformedURLException, IOException {
		URLConnection connection;
		if (useProxy()) {
			// With the proxy flag set, connections go through an HTTP proxy at host "proxy", port
			// 8080.
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("proxy", 8080));
			connection = new URL(url).openConnection(proxy);
		}
		else {
			connection = new URL(url).openConnection();			
		}
		return connection;
	}
	
	protected String netSpeed(int loops) {
		long min = Long.MAX_VALUE;
		for (int l = 0; l < loops; l++) {
			InputStream response = null;
			URLConnection connection = null;
			try {
				// The timed span covers opening the connection and reading the whole body. A round
				// that throws is left out of the minimum, so if every round fails the result is
				// empty.
				long start = System.currentTimeMillis();
				connection = getConnection(getURL());
				response = connection.getInputStream();
				IOUtils.readLines(response);
				long end = System.currentTimeMillis();
				long diff = end - start;
				min = Math.min(diff, min);
			} catch (MalformedURLException ex) {
			} catch (IOException ex) {
			} finally {
				try {
					if (response != null)
						response.close();
				} catch (IOException ex) {
					continue;
				}
				if (connection != null)
					((HttpURLConnection)connection).disconnect();
			}
		}
		if (min == Long.MAX_VALUE) return "";
		return "Speed_NetReceive " + min;
	}
	
	/**
	 * Worker for netThroughput. It opens its connection, counts down sum, and then waits on main
	 * so that all workers start transferring together. It then downloads the URL again and again,
	 * adding each read's byte count to transfer until stopData is called or an error is recorded.
	 * The fields read by the coordinating thread are volatile so the stop flag and the results are
	 * visible across threads.
	 */
	static class Throughput extends Thread {
		
		private final String url;
		volatile Throwable error = null;
		volatile long transfer = 0;	
		volatile boolean stop = false;
		private final SystemSpeedCommand cmd;
		
		public Throughput(SystemSpeedCommand cmd, String url) {
			this.url = url;
			this.cmd = cmd;
		}
		
		public void stopData() {
			stop = true;
		}

		@Override
		public void run() {
			InputStream response = null;
			byte[] data = new byte[100*1024];
			try {
				URLConnection connection = null;
				try {
					try {
						connection = cmd.getConnection(url);
						connection.connect();
					} catch (MalformedURLException e) {
						error = e;
					} catch (IOException e) {
						error = e;
					}

				} finally {
					// Counting down in finally means a failed connect still releases the
					// coordinator from sum.await. In that case error is already set, so the
					// transfer loop below is skipped.
					cmd.sum.countDown();
					try{ cmd.main.await();} catch (InterruptedException e) { error = e; }
				}				
				while (!stop && (error == null)) {
					try {
						try {
							response = connection.getInputStream();
							int len;
							// A read that completes after stop is set is not added, so transfer
							// covers only the measured interval.
							while (((len = response.read(data)) > 0) && (!stop) && (error == null))
								if (!stop)
									transfer += len;
						} finally {
							try {
								if (response != null)
									response.close();
							} catch (IOException e) {
								error = e;
							}
							// The whole body has been read, so unless the worker is stopping, a
							// new connection is opened for the next pass of the outer loop.
							if (!stop)
								connection = cmd.getConnection(url);
						}
					} catch (MalformedURLException e) {
						error = e;
					} catch (IOException e) {
						error = e;
					}
				}
			} catch (Throwable t) {
				error = t;
			}
		}
	}
	
	protected String netThroughput(int loops, int threads, String url, int delay) {
		double max = 0d;
		try {
			for (int l = 0; l < loops; l++) {
				long total = 0;
				LinkedList<Throughput> thlist = new LinkedList<Throughput>();
				// The sum latch waits for all threads to finish connecting, so connection setup is
				// outside the timed window. The main latch then releases them all at once.
				sum = new CountDownLatch(threads);
				main = new CountDownLatch(1);
				
				// start parallel transfers
				for (int t = 0; t < threads; t++) {
					Throughput th = new Throughput(this, url);
					thlist.add(th);
					th.start();
				}
				// wait for all connections to be established (concurrently)
				try {
					sum.await();
				} catch (InterruptedException e1) {
					// Errors are reported as "Error" followed by the exception class and message,
					// with spaces turned into underscores. This way execute's last-space split
					// puts "Error" in the header and the details in the value.
					return "Error " + StringUtils.replace(e1.getClass().getName() + ": " + e1.getMessage(), " ", "_"); 
				}
				// let transfer start 
				main.countDown();
				// wait and stop data transfer 
				boolean error = false;
				try {
					// The measured window is delay milliseconds after the release. Workers are
					// stopped and then joined, so their transfer counts are final before they are
					// summed. A single worker error makes the whole test return an error string.
					Thread.sleep(delay);
					for (Throughput th : thlist)
						th.stopData();
					for (Throughput th : thlist)
						th.join();
					// collect all 
					for (Throughput th : thlist)
						if (th.error != null)
							return "Error " + StringUtils.replace(th.error.getClass().getName() + ": " + th.error.getMessage(), " ", "_");
						else
							total += th.transfer;
				} catch (InterruptedException ex) {
					return "Error " + StringUtils.replace(ex.getClass().getName() + ": " + ex.getMessage(), " ", "_");
				}			
				if (!error) {
					// Converts bytes to MiB per second: 52428800 bytes over a delay of 10000 ms is
					// 50 / 10 = 5.0. The best round across all loops is reported.
					double avg = ((double)total / (1024d * 1024d) / ((double)delay / 1000d));
					if (avg > max)
						max = avg;
				}
			}
		} catch (Throwable e) {
			return "Error " + StringUtils.replace(e.getClass().getName() + ": " + e.getMessage(), " ", "_"); 
		}
		return "NetThroughput [MB/s] " + max;
	}
		
	private long writeBytesToFile(File tempFile, int N) throws FileNotFoundException, IOException {
		FileOutputStream fos = null;
		long start = 0;
		try {
			fos = new FileOutputStream(tempFile);
			byte[] buffer = new byte[N];
			for (int i = 0; i < buffer.length; i++)
				buffer[i] = (byte)i;
			// The buffer is filled with a repeating byte pattern before the clock starts, so only
			// the writes are timed. It is written twice, giving 2N bytes.
			start = System.currentTimeMillis();
			fos.write(buffer);
			fos.write(buffer);
		} finally {
			if (fos != null)
				fos.close();
		}
		return start;	}
	
	protected String diskSpeed(int loops) {
		long min = Long.MAX_VALUE;
		for (int l = 0; l < loops; l++) {
			long start = 0;
			File tempFile = null;
			try {
				boolean useTemp = false; // set to true, if Temp shall be used
				
				// The file /tmp/slaTestDir/200MB.dat is used only when the directory exists and
				// the file is newly created. If the file already exists or the directory is
				// missing, a temp file is used instead.
				tempFile = new File("/tmp/slaTestDir");

				if (tempFile.exists()) {
					tempFile = new File("/tmp/slaTestDir/200MB.dat");
					if (!tempFile.createNewFile()) {
						useTemp = true; // overwritten
					} // else ok
				} else {
					useTemp = true; // not existing
				}

				if (useTemp) {
					tempFile = File.createTempFile("Speed Test", "data");
				}
				final int blockCount = 100;
				// N is 100 MiB, which writeBytesToFile writes twice for 200 MiB per round. A round
				// that throws an IOException is left out of the minimum.
				final int N = 1024 * 1024 * blockCount;
				// Only the start time comes back. The end time is read after the stream is closed,
				// so the close is inside the measurement.
				start = writeBytesToFile(tempFile, N);  
				long end = System.currentTimeMillis();
				long diff = end - start;
				min = Math.min(diff, min);
			} catch (IOException ex) {
			} finally {
				if(tempFile != null) {
					// The file is deleted after each round, so the next round writes a new file.
					if(!tempFile.delete()) {
						tempFile = null;
					}
				}
			}
		}
		if (min == Long.MAX_VALUE) return "";
		return "Speed_DiskWrite " + min;
	}
}
