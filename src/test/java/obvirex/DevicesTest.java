package obvirex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvirex.listeners.NetblockListener;

class DevicesTest {
    @TempDir
    File dir;

    @Test
    void chunksHoldingADeviceStayLoaded() throws Exception {
        try (TestHost h = new TestHost(dir, "port: " + TestHost.freePort() + "\n")) {
            h.run("op alice", "sign alice 0 64 0 [ObviRex]|Main|1|in",
                    "setblock 41 64 40 55", "sign alice 40 64 40 [ObviRex]|Main|1|out",
                    "unload 0 0", "unload 2 2", "unload 5 5");
            assertTrue(h.printed().contains("chunk 0 0 kept loaded"));
            assertTrue(h.printed().contains("chunk 2 2 kept loaded"));
            assertTrue(h.printed().contains("chunk 5 5 unloaded"));
        }
    }

    @Test
    void aRemovedDeviceStaysRemovedAfterARestart() throws Exception {
        String config = "port: " + TestHost.freePort() + "\n";
        try (TestHost h = new TestHost(dir, config)) {
            h.run("op alice", "sign alice 0 64 0 [ObviRex]|Main|1|in", "setblock 11 64 0 55",
                    "sign alice 10 64 0 [ObviRex]|Main|1|out", "break alice 0 64 0");
        }
        try (TestHost h = new TestHost(dir, null)) {
            assertEquals(0, NetblockListener.netInputDevices.size());
            assertEquals(1, NetblockListener.netOutputDevices.size());
            // The stand-in keeps no world across starts: the sign post is set again.
            h.run("op alice", "setblock 10 64 0 63", "break alice 10 64 0");
        }
        try (TestHost h = new TestHost(dir, null)) {
            assertEquals(0, NetblockListener.netOutputDevices.size());
        }
    }
}
