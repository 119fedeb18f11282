package obvirex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import host.GameHost;
import obvirex.commands.NetGeneralCommands;

/**
 * Starts the plug-in in the game-server stand-in, in a folder of its own, and drives it with the
 * lines a user types; keeps what it prints.
 */
final class TestHost implements AutoCloseable {
    /**
     * Kept so that close can undo the redirect made by the constructor.
     */
    private static final PrintStream CONSOLE = System.out;

    final GameHost host;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    /** Starts the host in dir; a config not null is written to config.yml before the start. */
    TestHost(File dir, String config) throws Exception {
        if (config != null) {
            File data = new File(dir, "plugins/ObviRex");
            data.mkdirs();
            // These defaults come first, so a key repeated in config follows them.
            Files.writeString(new File(data, "config.yml").toPath(), "usePerms: false\nenableChat: true\ntimeout: 5\n" + config);
        }
        // inChat is static and outlives earlier tests in the same JVM.
        NetGeneralCommands.inChat.clear();
        // Redirected before the host is made, so the start-up log lines are captured too.
        System.setOut(new PrintStream(printed, true));
        host = new GameHost(dir);
        host.enable();
    }

    /** Starts the host in dir with the defaults and a free port. */
    static TestHost onFreePort(File dir) throws Exception {
        return new TestHost(dir, "port: " + freePort() + "\n");
    }

    /** A loopback port that nothing listens on now. */
    static int freePort() throws IOException {
        // The port is free once this socket closes, though another process may take it before the
        // test binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    TestHost run(String... lines) {
        for (String line : lines) {
            host.handle(line);
        }
        return this;
    }

    String printed() {
        // Network threads write while the test reads.
        synchronized (printed) {
            return printed.toString();
        }
    }

    int type(int x, int y, int z) {
        return host.getWorld().getTypeId(x, y, z);
    }

    /** Waits, 5 s at most, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // One last check after the deadline lets a late success pass; a condition that still fails
        // ends in the assertion.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    void awaitPrinted(String text) throws InterruptedException {
        await(() -> printed().contains(text));
    }

    @Override
    public void close() {
        // Stop comes before the restore, so what onDisable prints is still captured.
        host.handle("stop");
        System.setOut(CONSOLE);
    }
}
