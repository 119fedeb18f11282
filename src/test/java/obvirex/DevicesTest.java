package obvirex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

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
}
