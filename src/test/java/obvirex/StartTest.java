/*
 * Checks that a first start writes config.yml, messages.lang and devices.bin, and that a second
 * start in the same folder reads edited copies back: the new port, a replaced message and the
 * saved input.
 */
package obvirex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvirex.listeners.NetblockListener;

class StartTest {

    @Test
    void firstStartWritesTheFilesAndASecondStartReadsThemBack(@TempDir File dir) throws Exception {
        Path data = dir.toPath().resolve("plugins/ObviRex");
        // A null config leaves the plug-in to write its own defaults, including port 25560.
        try (TestHost first = new TestHost(dir, null)) {
            first.run("op alice", "sign alice 0 64 0 [ObviRex]|Main|1|in");
            assertTrue(first.printed().contains("[INFO] [ObviRex] Initialised version 1.0"));
            assertTrue(Files.readString(data.resolve("config.yml")).contains("port: 25560"));
            assertTrue(Files.readString(data.resolve("messages.lang")).contains("INPUT_SAVED: Input-device saved"));
            assertTrue(Files.exists(data.resolve("Devices/devices.bin")));
        }
        Path config = data.resolve("config.yml");
        Files.writeString(config, Files.readString(config).replace("port: 25560", "port: 25599"));
        Path lang = data.resolve("messages.lang");
        // The replacement adds a blank line after the entry, yet the loaded message must still end
        // with the new text.
        Files.writeString(lang, Files.readString(lang).replace("Input-device saved", "Eingang gespeichert\n"));

        try (TestHost second = new TestHost(dir, null)) {
            assertTrue(second.printed().contains("device(s) loaded"));
            assertTrue(second.printed().contains("messages file found"));
            assertEquals(25599, ObviRex.getPort());
            assertTrue(NetMessages.INPUT_SAVED.endsWith("Eingang gespeichert"));
            assertEquals(1, NetblockListener.netInputDevices.size());
        }
    }
}
