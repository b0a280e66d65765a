/*
 * start() is synchronized and can be called any number of times: it probes port 9081 and, only
 * when nothing answers, launches the server as a child java process from its single source file.
 * It then checks the port every 100 ms for up to 30 s. listening() counts any accepted TCP
 * connection as up, so any other process already on that port is also taken for the server.
 */
package com.mobile.vid;

import java.io.File;
import java.net.Socket;

/**
 * Starts the stand-in server from stubs/server once for the test run, on the port of the stats
 * report URLs (src/test/resources/hosts maps their host to 127.0.0.1), and stops it at exit.
 */
public final class TestServer {

    public static final String URL = "http://127.0.0.1:9081";
    /** Nothing listens here: requests to it fail at once. */
    public static final String DOWN_URL = "http://127.0.0.1:9";

    public static synchronized String start() throws Exception {
        if (!listening()) {
            // Uses the running JVM's java launcher so the source file runs without a build step,
            // with output and errors written to one log file.
            final Process process = new ProcessBuilder(
                    new File(System.getProperty("java.home"), "bin/java").getPath(),
                    "stubs/server/StandInServer.java", "9081", "stubs/server/catalog.tsv")
                    .redirectErrorStream(true)
                    .redirectOutput(new File("target/stand-in-server.log"))
                    .start();
            // The shutdown hook ends the child process when the test JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long deadline = System.currentTimeMillis() + 30000;
            while (!listening()) {
                // Fails early if the child process exits, for example on a compile error, instead
                // of waiting out the deadline.
                if (System.currentTimeMillis() > deadline || !process.isAlive()) {
                    throw new IllegalStateException("stand-in server did not start, see target/stand-in-server.log");
                }
                Thread.sleep(100);
            }
        }
        return URL;
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 9081)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
