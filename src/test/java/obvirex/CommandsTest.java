/*
 * Drives the /obvirex and /mcn commands and compares the chat replies with the expected lines.
 * Each reply is checked only against the text printed since its own command, so earlier output
 * cannot satisfy a later check. A second host with usePerms on checks that only operators get
 * through.
 */
package obvirex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvirex.listeners.NetblockListener;

class CommandsTest {
    @TempDir
    File dir;

    private static final String TO = "[to alice] [ObviRex] ";

    @Test
    void listingsCountTheDevicesAndAnswerTheirErrors() throws Exception {
        try (TestHost h = TestHost.onFreePort(dir)) {
            h.run("op alice", "alice: /obvirex list grp", "alice: /obvirex list id");
            assertTrue(h.printed().contains(TO + "No Groups found\n" + TO + "No IDs found\n"));
            // Each out sign needs redstone wire (block 55) beside it, here at x+1. This gives
            // group Main one input and one output, and group Side one output with id 7.
            h.run("sign alice 0 64 0 [ObviRex]|Main|1|in", "setblock 11 64 0 55", "sign alice 10 64 0 [ObviRex]|Main|1|out",
                    "setblock 21 64 0 55", "sign alice 20 64 0 [ObviRex]|Side|7|out");
            // Each row holds the words after /obvirex, then the lines that must follow in that
            // order. 'list id 007' finds id 7, and the 11-digit id gets the same answer as one
            // with letters.
            String[][] answers = {
                {"list", "Total input-devices: 1", "Total output-devices: 2", "/obvirex list grp (groupname) for specific group info"},
                {"list grp", "Groups:", "Main", "Side"},
                {"list id", "IDs:", "1", "7"},
                {"list grp main", "Device-list for group: main", "Total input-devices in this group: 1", "Total output-devices in this group: 1"},
                {"list id 007", "Device-list for id: 007", "Total input-devices with this id: 0", "Total output-devices with this id: 1"},
                {"list grp Nope", "This group doesn't seem to exist!"},
                {"list id 9", "This id doesn't seem to exist!"},
                {"list id x9", "An id may only contain numbers!"},
                {"list id 99999999999", "An id may only contain numbers!"},
                {"help", "ObviRex command-list:", "***************************************", "/obvirex startserver - Starts the ObviRex-Server"},
            };
            for (String[] answer : answers) {
                // This marks where the command's output starts. The startsWith check on the
                // substring then sees only the new lines.
                int from = h.printed().length();
                h.run("alice: /obvirex " + answer[0]);
                StringBuilder expected = new StringBuilder();
                for (int i = 1; i < answer.length; i++) {
                    expected.append(TO).append(answer[i]).append('\n');
                }
                assertTrue(h.printed().substring(from).startsWith(expected.toString()), answer[0]);
            }
            // An unknown word after /mcn ends with the hint for /mcn help, printed without the
            // [ObviRex] prefix.
            h.run("alice: /mcn what");
            assertTrue(h.printed().endsWith("[to alice] /mcn help - lists the ObviRex commands\n"));
        }
    }

    @Test
    void onlyOpsUseObviRexAndUsePermsLetsOnlyOpsThrough() throws Exception {
        // With usePerms on, bob, who was never made op, is refused. Alice, an op, passes every
        // check.
        try (TestHost h = new TestHost(dir, "port: " + TestHost.freePort() + "\nusePerms: true\n")) {
            h.run("op alice", "bob: /obvirex list", "alice: /obvirex join", "sign alice 0 64 0 [ObviRex]|Main|1|in", "break alice 0 64 0");
            assertTrue(h.printed().contains("[to bob] [ObviRex] You don't have sufficient permissions"));
            assertTrue(h.printed().contains(TO + "You joined the global channel! /mcn leave to leave\n"
                    + TO + "Input-device saved\n"));
            // Alice's break removed both the saved input device and the sign block itself (type
            // 0).
            assertEquals(0, NetblockListener.netInputDevices.size());
            assertEquals(0, h.type(0, 64, 0));
        }
    }
}
