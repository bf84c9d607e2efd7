package com.evvevik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Runs the stand-in servers of stubs/ in a separate JVM, once per test run, and stops them when
 * the test JVM ends. A system property marks the start, as Robolectric loads test classes once per
 * sandbox.
 */
public final class StubProcess {
	private static final String STARTED = "stubs.started";

	private StubProcess() {
	}

	public static synchronized void start() throws IOException {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		String java = System.getProperty("java.home") + "/bin/java";
		final Process process = new ProcessBuilder(java, "-cp", "target/test-classes", "stubs.StubServers",
				"stubs/data.txt", "target/stubs/server.p12", "changeit").redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		StringBuilder seen = new StringBuilder();
		String line;
		while ((line = out.readLine()) != null && !line.equals("stubs ready")) {
			seen.append(line).append('\n');
		}
		if (line == null) {
			throw new IOException("stand-ins did not start:\n" + seen);
		}
		System.setProperty(STARTED, "yes");
		Thread drain = new Thread(() -> {
			try {
				for (String l; (l = out.readLine()) != null;) {
					System.out.println("[stubs] " + l);
				}
			} catch (IOException e) {
				// the stand-ins ended
			}
		});
		drain.setDaemon(true);
		drain.start();
	}
}
