/*
 * Checks how signs become ObviRex devices. The sign lines are validated, and an accepted sign gets
 * a coloured tag and bedrock beneath it. An output sign looks for wire on each horizontal side.
 * Device blocks resist breaking, and only an op may remove a sign. The tests also check that
 * devices are written to devices.bin, keep their chunks loaded and stay removed across restarts.
 * Device counts are read straight from NetblockListener's static lists.
 */
package obvirex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.ChatColor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvirex.filesaver.SLAPI;
import obvirex.listeners.NetTypeIds;
import obvirex.listeners.NetblockListener;
import obvirex.serialized.SerLocation;

class DevicesTest {
    @TempDir
    File dir;

    @Test
    void anInputSignBecomesASavedDevice() throws Exception {
        try (TestHost h = TestHost.onFreePort(dir)) {
            h.run("op alice", "sign alice 0 64 0 [ObviRex]|Main|1|in");
            assertTrue(h.printed().contains("[to alice] [ObviRex] Input-device saved"));
            // The block under the input sign becomes bedrock.
            assertEquals(NetTypeIds.BEDROCK, h.type(0, 63, 0));
            assertEquals(ChatColor.AQUA + "[ObviRex]", h.host.getWorld().getSignLines(0, 64, 0)[0]);
            // One sign gave one entry in the first inner list of the saved file.
            List<?> saved = (List<?>) SLAPI.load(dir + "/plugins/ObviRex/Devices/devices.bin");
            assertEquals(1, ((List<?>) saved.get(0)).size());
        }
    }

    @Test
    void anOutputFindsItsWireOnEachSideAndNeedsOne() throws Exception {
        try (TestHost h = TestHost.onFreePort(dir)) {
            // Each pair is the wire's x and z offset from its sign. Signs are placed 100 blocks
            // apart, so each side is tested in its own area.
            int[][] sides = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
            for (int i = 0; i < sides.length; i++) {
                int x = 100 * i;
                int wireX = x + sides[i][0];
                int wireZ = sides[i][1];
                h.run("op alice", "setblock " + wireX + " 64 " + wireZ + " 55", "sign alice " + x + " 64 0 [ObviRex]|Main|1|out");
                // The test relies on outputs being listed in the order they were placed, so index
                // i is the sign just made.
                SerLocation torch = NetblockListener.netOutputDevices.get(i).getTorchLocation().getSerLocation();
                // Whichever side the wire is on, the torch location is two blocks below the wire,
                // at y 62.
                assertEquals(List.of(wireX, 62, wireZ), List.of(torch.getX(), torch.getY(), torch.getZ()));
                // Bedrock is set under the wire and in the two blocks under the sign.
                assertEquals(List.of(NetTypeIds.BEDROCK, NetTypeIds.BEDROCK, NetTypeIds.BEDROCK),
                        List.of(h.type(wireX, 63, wireZ), h.type(x, 63, 0), h.type(x, 62, 0)));
            }
            // No wire was set at x 900, so this sign is refused and tagged red, and the output
            // count stays at four.
            h.run("sign alice 900 64 0 [ObviRex]|Main|1|out");
            assertTrue(h.printed().contains("[to alice] [ObviRex] There's no redstone-wire attached to the sign"));
            assertEquals(ChatColor.RED + "[ObviRex]", h.host.getWorld().getSignLines(900, 64, 0)[0]);
            assertEquals(4, NetblockListener.netOutputDevices.size());
        }
    }

    @Test
    void eachBadSignGetsItsOwnMessage() throws Exception {
        // Each row gives the player, the four sign lines split by |, and the expected error. Bob
        // fails only for not being op; each alice row breaks one rule.
        String[][] signs = {
            {"bob", "[ObviRex]|Main|1|in", "You don't have sufficient permissions"},
            {"alice", "[ObviRex]||1|in", "You have to define a group on line 2"},
            {"alice", "[ObviRex]|Main||in", "You have to define a device-id on line 3"},
            {"alice", "[ObviRex]|Main|1|", "You have to define a device-type on line 4"},
            {"alice", "[ObviRex]|Main1|1|in", "The groupname may contain letters only (Line 2)"},
            {"alice", "[ObviRex]|Main|-1|in", "The id may contain numbers only (Line 3)"},
            {"alice", "[ObviRex]|Main|1|both", "No valid device-type on Line 4"},
        };
        try (TestHost h = TestHost.onFreePort(dir)) {
            // A lower-case [obvirex] tag does not make a device sign, so nothing but INFO log
            // lines is printed.
            h.run("op alice", "sign alice 0 64 0 [obvirex]|Main|1|in");
            assertEquals("", h.printed().replaceAll("(?m)^\\[INFO].*\\n", ""));
            for (String[] sign : signs) {
                h.run("sign " + sign[0] + " 0 64 0 " + sign[1]);
                assertTrue(h.printed().contains("[to " + sign[0] + "] [ObviRex] " + sign[2]), sign[2]);
                // Bob's refused sign keeps its plain tag, while every other refusal turns the tag
                // red.
                String tag = sign[0].equals("bob") ? "[ObviRex]" : ChatColor.RED + "[ObviRex]";
                assertEquals(tag, h.host.getWorld().getSignLines(0, 64, 0)[0]);
            }
            assertEquals(0, NetblockListener.netInputDevices.size());
        }
    }

    @Test
    void deviceBlocksAreProtectedAndSignsRemovedOnlyWithPermission() throws Exception {
        try (TestHost h = TestHost.onFreePort(dir)) {
            // Block 68 is set first, so the input sign keeps that type instead of becoming a sign
            // post. Block 75 is placed at the output's torch location under its wire.
            h.run("op alice", "setblock 0 64 0 68", "sign alice 0 64 0 [ObviRex]|Main|1|in", "setblock 11 64 0 55",
                    "sign alice 10 64 0 [ObviRex]|Main|1|out", "setblock 11 62 0 75");
            // These are the blocks the two devices claim: under the input sign, two under the
            // output sign, the torch location and the block under the wire.
            int[][] guarded = {{0, 63, 0}, {10, 63, 0}, {11, 62, 0}, {10, 62, 0}, {11, 63, 0}};
            for (int[] b : guarded) {
                int before = h.type(b[0], b[1], b[2]);
                // Even an op's break is cancelled here, so each block keeps its type.
                h.run("break alice " + b[0] + " " + b[1] + " " + b[2]);
                assertEquals(before, h.type(b[0], b[1], b[2]));
            }
            assertTrue(h.printed().contains("[to alice] [ObviRex] This block is part of a ObviRex-device"));

            // Bob is not op, so breaking either sign is refused and both devices remain.
            h.run("break bob 10 64 0", "break bob 0 64 0");
            assertTrue(h.printed().contains("[to bob] [ObviRex] You don't have sufficient permissions"));
            // The output sign reads 63, the type the sign line set, and the input keeps 68.
            assertEquals(List.of(63, 68), List.of(h.type(10, 64, 0), h.type(0, 64, 0)));
            assertEquals(List.of(1, 1), List.of(NetblockListener.netInputDevices.size(), NetblockListener.netOutputDevices.size()));

            // Once alice removes both signs, the lists empty and every guarded block reads as air.
            h.run("break alice 10 64 0", "break alice 0 64 0");
            assertEquals(List.of(0, 0), List.of(NetblockListener.netInputDevices.size(), NetblockListener.netOutputDevices.size()));
            for (int[] b : guarded) {
                assertEquals(NetTypeIds.AIR, h.type(b[0], b[1], b[2]));
            }
        }
    }

    @Test
    void chunksHoldingADeviceStayLoaded() throws Exception {
        try (TestHost h = TestHost.onFreePort(dir)) {
            // Chunks span 16 blocks, so the sign at 0 64 0 lies in chunk 0 0 and the one at 40 64
            // 40 in chunk 2 2 (40 / 16 = 2). Chunk 5 5 holds nothing.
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
        try (TestHost h = TestHost.onFreePort(dir)) {
            // The input is broken before this host closes, so only the output is left in the saved
            // file.
            h.run("op alice", "sign alice 0 64 0 [ObviRex]|Main|1|in", "setblock 11 64 0 55",
                    "sign alice 10 64 0 [ObviRex]|Main|1|out", "break alice 0 64 0");
        }
        // A null config writes nothing, so this start reads the files the first one left in dir.
        try (TestHost h = new TestHost(dir, null)) {
            assertEquals(0, NetblockListener.netInputDevices.size());
            assertEquals(1, NetblockListener.netOutputDevices.size());
            // The stand-in keeps no world across starts: the sign post is set again.
            h.run("op alice", "setblock 10 64 0 63", "break alice 10 64 0");
        }
        // A third start shows that the output removed in the second run was saved as removed too.
        try (TestHost h = new TestHost(dir, null)) {
            assertEquals(0, NetblockListener.netOutputDevices.size());
        }
    }
}
