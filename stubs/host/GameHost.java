/* Stand-in for the game server that loads ObviRex, written for this project; not the real server. */
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The game server's part: loads the plug-in named in plugin.yml with its data folder under
 * plugins/, then turns typed lines into console commands, players' commands and chat, and block,
 * redstone and chunk events in its one world "world". Everything it shows goes to standard output.
 */
public class GameHost {
    private static final Pattern PLAYER_LINE = Pattern.compile("(\\w+): (.*)");

    private final File workDir;
    private final World world = new World("world");
    private final Server server;
    private final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print(message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public boolean isOp() {
            return true;
        }
    };
    private JavaPlugin plugin;
    private volatile long lastMessage = System.nanoTime();

    public GameHost(File workDir) {
        this.workDir = workDir;
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        server = new Server(logger, world);
    }

    public static void main(String[] args) throws Exception {
        GameHost host = new GameHost(new File("").getAbsoluteFile());
        host.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); host.handle(line == null ? "stop" : line); line = in.readLine()) {
            host.settle();
        }
        System.exit(0);
    }

    /** Creates the main class that plugin.yml names, initialises it and calls onEnable. */
    public void enable() throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(GameHost.class.getResourceAsStream("/plugin.yml"));
        File plugins = new File(workDir, "plugins");
        plugins.mkdirs();
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.initialize(server, description, new File(plugins, description.getName()));
        plugin.onEnable();
    }

    /** Acts on one typed line; false once the line was stop and the plug-in is disabled. */
    public boolean handle(String line) {
        String[] w = line.trim().split(" +");
        Matcher playerLine = PLAYER_LINE.matcher(line.trim());
        try {
            if (playerLine.matches()) {
                Player player = player(playerLine.group(1));
                String text = playerLine.group(2);
                if (!text.startsWith("/")) {
                    chat(player, text);
                } else if (!command(player, text.substring(1))) {
                    player.sendMessage("Unknown command.");
                }
            } else if (w[0].isEmpty()) {
                return true;
            } else if (w[0].equals("op")) {
                player(w[1]);
                ops.add(w[1]);
            } else if (w[0].equals("sign")) {
                placeSign(player(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), line.trim().split(" +", 6)[5]);
            } else if (w[0].equals("setblock")) {
                int id = Integer.parseInt(w[4]);
                if (Material.getMaterial(id) == null) {
                    print("Unknown block id " + id);
                } else {
                    block(w, 1).setTypeId(id);
                }
            } else if (w[0].equals("block")) {
                Block block = block(w, 1);
                String[] lines = world.getSignLines(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                print("block " + w[1] + " " + w[2] + " " + w[3] + ": type " + block.getTypeId() + ", power " + (block.isBlockPowered() ? "on" : "off")
                        + (lines == null || block.getType() != Material.SIGN_POST && block.getType() != Material.WALL_SIGN ? "" : ", lines " + String.join("|", lines).replace('\u00A7', '&')));
            } else if (w[0].equals("power")) {
                world.setPowered(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), w[4].equals("on"));
                call(new BlockRedstoneEvent(block(w, 1)));
            } else if (w[0].equals("break")) {
                Block block = block(w, 2);
                if (!call(new BlockBreakEvent(block, player(w[1]))).isCancelled()) {
                    block.setTypeId(Material.AIR.getId());
                }
            } else if (w[0].equals("unload")) {
                // A real server fires ChunkUnloadEvent on its own as chunks leave memory. Here it
                // fires only for an unload line, and cancelling it merely prints kept loaded.
                Event unload = call(new ChunkUnloadEvent(new Chunk(world, Integer.parseInt(w[1]), Integer.parseInt(w[2]))));
                print("chunk " + w[1] + " " + w[2] + (unload.isCancelled() ? " kept loaded" : " unloaded"));
            } else if (w[0].equals("stop")) {
                // stop calls onDisable and nothing else, and the world is kept nowhere, unlike a
                // real server, which saves its worlds on shutdown.
                plugin.onDisable();
                return false;
            } else if (!command(console, line.trim().replaceFirst("^/", ""))) {
                print("Unknown line: " + line);
            }
        } catch (RuntimeException ex) {
            print("Cannot do \"" + line + "\": " + ex);
        }
        return true;
    }

    /**
     * Waits until the world and the players' messages have been quiet for 100 ms (2 s at most), so
     * that what the plug-in's network threads do for one line lands before the next is read.
     */
    public void settle() throws InterruptedException {
        long start = System.nanoTime();
        while (System.nanoTime() - start < 2_000_000_000L
                && System.nanoTime() - Math.max(start, Math.max(world.getLastChange(), lastMessage)) < 100_000_000L) {
            Thread.sleep(10);
        }
    }

    public World getWorld() {
        return world;
    }

    private Event call(Event event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private Block block(String[] w, int at) {
        return world.getBlockAt(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private void placeSign(Player player, int x, int y, int z, String text) {
        Block block = world.getBlockAt(x, y, z);
        String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
        for (int i = 0; i < lines.length; i++) {
            lines[i] = lines[i] == null ? "" : lines[i];
        }
        // Unlike a real server, which fires SignChangeEvent when a player finishes editing a
        // placed sign, this host sets a sign post (unless a block of type WALL_SIGN is already
        // there) and fires the event in one step from a typed line.
        if (block.getType() != Material.WALL_SIGN) {
            block.setTypeId(Material.SIGN_POST.getId());
        }
        SignChangeEvent event = new SignChangeEvent(block, player, lines);
        if (!call(event).isCancelled()) {
            world.setSignLines(x, y, z, event.getLines());
        }
    }

    private boolean command(CommandSender sender, String text) {
        String[] words = text.trim().split(" +");
        for (PluginCommand command : plugin.getCommands()) {
            if (command.isCalled(words[0])) {
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                return true;
            }
        }
        return false;
    }

    private void chat(Player player, String text) {
        if (!call(new PlayerChatEvent(player, text)).isCancelled()) {
            for (Player other : players.values()) {
                // This uses the original text and a fixed <name> format, ignoring any message or
                // format the listeners set on the event, unlike a real server, which formats chat
                // from the event.
                other.sendMessage("<" + player.getDisplayName() + "> " + text);
            }
        }
    }

    /** The player of this name; a new one joins, not op, on first use. */
    private Player player(String name) {
        return players.computeIfAbsent(name, n -> new Player() {
            public void sendMessage(String message) {
                lastMessage = System.nanoTime();
                print("[to " + n + "] " + message);
            }

            public boolean hasPermission(String permission) {
                return isOp();
            }

            public boolean isOp() {
                return ops.contains(n);
            }

            public String getDisplayName() {
                return n;
            }
        });
    }

    /** Prints a line without the game's colour codes, as a terminal without colours shows it. */
    private static void print(String text) {
        System.out.println(text.replaceAll("\u00A7.", ""));
    }
}
