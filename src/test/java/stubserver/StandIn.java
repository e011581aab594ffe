package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/** Starts the stand-in server (stubs/) once per test JVM, as a separate process, and stops it at exit. */
public final class StandIn {
    private static Process process;

    public static synchronized void start() throws IOException {
        // Later calls return at once. Synchronized, so one JVM never starts two servers.
        if (process != null) return;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "-cp", "target/classes", "stubserver.StandInServer",
                "stubs/catalog.tsv", "target/stub-keystore.p12", "changeit").redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blocks until the server's first line. Errors are merged into this stream, so a failure
        // message shows here. A process that exits early gives null.
        String line = out.readLine();
        if (!"ready".equals(line)) {
            throw new IOException("The stand-in server did not start: " + line);
        }
    }
}
