/*
 * Checks the global chat channel through the plug-in's commands. A player who joins gets channel
 * chat over the network link, printed with a [Global] tag, and join and leave answer according to
 * whether the player is in the channel.
 */
package obvirex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatTest {
    @TempDir
    File dir;

    @Test
    void chatInTheChannelGoesOverTheNetworkInsteadOfTheLocalChat() throws Exception {
        try (TestHost h = TestHost.onFreePort(dir)) {
            // The server is started and the clients connected before alice joins. Bob never joins,
            // so his line goes through the normal chat and reaches alice as <bob> hi.
            h.run("op alice", "op bob", "obvirex startserver", "obvirex conclients", "alice: /obvirex join", "alice: hello", "bob: hi");
            // The [Global] line comes back over the loopback link on another thread, so the test
            // waits for it instead of reading the output at once.
            h.awaitPrinted("[to alice] [Global] alice: hello");
            assertTrue(h.printed().contains("[to alice] <bob> hi"));
            assertFalse(h.printed().contains("<alice> hello"));
            // Bob is outside the channel, so only alice receives the channel message.
            assertFalse(h.printed().contains("[to bob] [Global]"));
        }
    }

    @Test
    void joinAndLeaveAnswerWhetherThePlayerIsInTheChannel() throws Exception {
        try (TestHost h = TestHost.onFreePort(dir)) {
            h.run("op alice", "alice: /obvirex leave", "alice: /obvirex join", "alice: /obvirex join", "alice: /obvirex leave");
            assertTrue(h.printed().contains("[to alice] [ObviRex] Your are not in the global channel\n"
                    + "[to alice] [ObviRex] You joined the global channel! /mcn leave to leave\n"
                    + "[to alice] [ObviRex] You are already in the global channel\n"
                    + "[to alice] [ObviRex] You left the global channel...\n"));
        }
    }
}
