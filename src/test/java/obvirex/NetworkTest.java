/*
 * Exercises the plug-in's network side through loopback sockets. Signals from input signs reach
 * only the matching outputs, and server and client commands report their state. A peer listed in
 * ipList completes the port handshake and exchanges signals and chat, while an unlisted caller is
 * sent DISCONNECT. A silent peer gives an I/O error, and reload moves the server to the new
 * configured port. Outputs are read as the block type at their torch location, which changes on
 * network threads, so checks poll with TestHost.await.
 */
package obvirex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obvirex.commands.NetGeneralCommands;
import obvirex.network.Protocol;

class NetworkTest {
    @TempDir
    File dir;

    @Test
    void aSignalSwitchesOnlyTheOutputsOfItsGroupAndIdOverLoopback() throws Exception {
        try (TestHost h = TestHost.onFreePort(dir)) {
            h.run("op alice", "sign alice 0 64 0 [ObviRex]|Main|1|in");
            // There are three outputs, at x 10, 20 and 30, each with wire at x+1 and block 75 at
            // its torch location. Only Main|1 matches the input's group and id.
            String[] outputs = {"Main|1", "Main|2", "Side|1"};
            for (int i = 0; i < outputs.length; i++) {
                int x = 10 * (i + 1);
                h.run("setblock " + (x + 1) + " 64 0 55", "sign alice " + x + " 64 0 [ObviRex]|" + outputs[i] + "|out",
                        "setblock " + (x + 1) + " 62 0 75");
            }
            h.run("obvirex startserver", "obvirex conclients");
            // After connecting, the test waits for the Main|1 torch location to read 0 before any
            // signal is sent.
            TestHost.await(() -> h.type(11, 62, 0) == 0);
            // Powering the input turns the Main|1 block to 76, and unpowering returns it to 0.
            // Main|2 and Side|1 keep 75 throughout.
            h.run("power 0 64 0 on");
            TestHost.await(() -> h.type(11, 62, 0) == 76);
            h.run("power 0 64 0 off");
            TestHost.await(() -> h.type(11, 62, 0) == 0);
            assertEquals(75, h.type(21, 62, 0));
            assertEquals(75, h.type(31, 62, 0));
            // A second input, for Side|1, is placed on block 68 and switches only the Side|1
            // output, while Main|1 stays at 0.
            h.run("setblock 50 64 0 68", "sign alice 50 64 0 [ObviRex]|Side|1|in", "power 50 64 0 on");
            TestHost.await(() -> h.type(31, 62, 0) == 76);
            assertEquals(0, h.type(11, 62, 0));
        }
    }

    @Test
    void serverAndClientCommandsAnswerTheirState() throws Exception {
        try (TestHost h = TestHost.onFreePort(dir)) {
            // Before startserver, each command reports the stopped server. list from the console
            // is refused because it needs a player.
            h.run("obvirex stopserver", "obvirex conclients", "obvirex disclients", "obvirex list");
            assertTrue(h.printed().contains("[ObviRex] The ObviRex-server is not running\n"
                    + "[ObviRex] Start the ObviRex-server before connecting the clients\n"
                    + "[ObviRex] The ObviRex-server is not running\n"
                    + "[ObviRex] Only players can perform this command!\n"));
            h.run("obvirex startserver", "obvirex startserver", "obvirex conclients", "obvirex clientlist", "obvirex conclientlist");
            assertTrue(h.printed().contains("[ObviRex] The ObviRex-server is already running."));
            assertTrue(h.printed().contains("Client-list:\n--------------------------------\n127.0.0.1\n"));
            h.awaitPrinted("Connected-Client-list:\n--------------------------------\n127.0.0.1\n");
            // The disconnect line may print later, so it is awaited before the list is read again.
            h.run("obvirex disclients");
            h.awaitPrinted("127.0.0.1 disconnected from server.");
            h.run("obvirex clientlist", "obvirex stopserver");
            assertTrue(h.printed().contains("[ObviRex] Clients disconnected"));
            // The second clientlist prints no address between its two rules.
            assertTrue(h.printed().contains("Client-list:\n--------------------------------\n--------------------------------\n"));
            assertTrue(h.printed().contains("[ObviRex] ObviRex-server stopped succesfully"));
        }
    }

    @Test
    void aListedServerLinksAndExchangesSignalsAndChatAnUnlistedOneIsRefused() throws Exception {
        int port = TestHost.freePort();
        BlockingQueue<String> received = new LinkedBlockingQueue<String>();
        try (ServerSocket peer = new ServerSocket(0);
                TestHost h = new TestHost(dir, "port: " + port + "\nipList:\n- junk\n- 127.0.0.1:" + peer.getLocalPort() + "\n- 127.0.0.2:" + port + "\n")) {
            // The peer sends SRVPORTREQUEST as soon as the host connects, then queues every line
            // until DISCONNECT or end of stream. An I/O error is queued as text, so a failing poll
            // shows it.
            Thread peerServer = new Thread(() -> {
                try (Socket s = peer.accept(); BufferedReader in = reader(s)) {
                    new PrintWriter(s.getOutputStream(), true).println(Protocol.SRVPORTREQUEST);
                    // Like a real server, it closes the link when told to disconnect.
                    for (String line = in.readLine(); line != null && !line.equals(Protocol.DISCONNECT); line = in.readLine()) {
                        received.add(line);
                    }
                } catch (IOException e) {
                    received.add(e.toString());
                }
            });
            peerServer.start();
            h.run("op alice", "setblock 11 64 0 55", "sign alice 10 64 0 [ObviRex]|Main|1|out", "obvirex startserver");

            try (Socket link = new Socket("127.0.0.1", port); BufferedReader in = reader(link)) {
                PrintWriter out = new PrintWriter(link.getOutputStream(), true);
                // Acting as a peer, the test is first asked for its server port. Answering with
                // the listed peer port makes the host send its own port to the peer server.
                assertEquals(Protocol.SRVPORTREQUEST, in.readLine());
                out.println(Protocol.SRVPORT + peer.getLocalPort());
                assertEquals(Protocol.SRVPORT + port, received.poll(5, TimeUnit.SECONDS));

                // A state of 1 for Main|1 turns on the output at 10 64 0, read at its torch
                // location 11 62 0.
                out.println(Protocol.STATECHANGED + "1" + Protocol.GROUP + "Main" + Protocol.ID + "1");
                TestHost.await(() -> h.type(11, 62, 0) == 76);
                // Alice joined the channel, so her chat goes to the peer as a MESSAGERECEIVED line
                // carrying her name.
                h.run("alice: /obvirex join", "alice: hello");
                assertEquals(Protocol.MESSAGERECEIVED + Protocol.PLAYERNAME + "alice" + Protocol.MESSAGE + "hello",
                        received.poll(5, TimeUnit.SECONDS));
                // A message arriving over the link is shown to channel members with the [Global]
                // tag.
                out.println(Protocol.MESSAGERECEIVED + Protocol.PLAYERNAME + "bob" + Protocol.MESSAGE + "hi");
                h.awaitPrinted("[to alice] [Global] bob: hi");
            }

            // This caller names a port that no ipList entry has, so the host answers DISCONNECT.
            try (Socket stranger = new Socket("127.0.0.1", port); BufferedReader in = reader(stranger)) {
                assertEquals(Protocol.SRVPORTREQUEST, in.readLine());
                new PrintWriter(stranger.getOutputStream(), true).println(Protocol.SRVPORT + TestHost.freePort());
                assertEquals(Protocol.DISCONNECT, in.readLine());
            }

            // A server on another address may use the same port as this one.
            h.run("obvirex conclients");
            try (Socket samePort = new Socket("127.0.0.1", port, InetAddress.getByName("127.0.0.2"), 0); BufferedReader in = reader(samePort)) {
                PrintWriter out = new PrintWriter(samePort.getOutputStream(), true);
                assertEquals(Protocol.SRVPORTREQUEST, in.readLine());
                out.println(Protocol.SRVPORT + port);
                out.println(Protocol.STATECHANGED + "0" + Protocol.GROUP + "Main" + Protocol.ID + "1");
                TestHost.await(() -> h.type(11, 62, 0) == 0);
            }
        }
    }

    @Test
    void aServerThatNeverAnswersTheHandshakeHoldsUpNoLink() throws Exception {
        int port = TestHost.freePort();
        try (ServerSocket silentPeer = new ServerSocket(0);
                TestHost h = new TestHost(dir, "port: " + port + "\ntimeout: 1\nipList:\n- 127.0.0.1:" + silentPeer.getLocalPort() + "\n")) {
            h.run("obvirex startserver");
            // silentClient keeps a connection open without answering the port request while
            // conclients runs. The output must still show the failed connect to silentPeer and an
            // established link on the host's port.
            try (Socket silentClient = new Socket("127.0.0.1", port)) {
                h.run("obvirex conclients");
            }
            assertTrue(h.printed().contains("I/O error while connecting to: 127.0.0.1:" + silentPeer.getLocalPort()));
            assertTrue(h.printed().contains("Connection established: 127.0.0.1:" + port));
        }
    }

    @Test
    void reloadRestartsTheServerOnTheConfiguredPortAndEmptiesTheChannel() throws Exception {
        int port = TestHost.freePort();
        try (TestHost h = new TestHost(dir, "port: " + port + "\n")) {
            // A reload with the same config restarts the server on the same port and empties the
            // channel alice had joined.
            h.run("op alice", "alice: /obvirex join", "obvirex startserver", "obvirex reload", "obvirex conclients");
            assertTrue(h.printed().contains("[ObviRex] Config-file reloaded"));
            assertTrue(h.printed().contains("Connection established: 127.0.0.1:" + port));
            assertTrue(NetGeneralCommands.inChat.isEmpty());

            int newPort = TestHost.freePort();
            // The new config moves the port, disables chat and lists only the old port, where
            // nothing listens any more.
            Files.writeString(new File(dir, "plugins/ObviRex/config.yml").toPath(),
                    "usePerms: false\nenableChat: false\nport: " + newPort + "\nipList:\n- 127.0.0.1:" + port + "\n");
            // This reload comes from a player. The old port then fails, the new port connects, and
            // join reports the channel disabled.
            h.run("alice: /obvirex reload", "obvirex conclients", "alice: /obvirex join");
            assertTrue(h.printed().contains("I/O error while connecting to: 127.0.0.1:" + port));
            assertTrue(h.printed().contains("Connection established: 127.0.0.1:" + newPort));
            assertTrue(h.printed().contains("[to alice] [ObviRex] The global channel is disabled"));
        }
    }

    private static BufferedReader reader(Socket socket) throws IOException {
        return new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }
}
