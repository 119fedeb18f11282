/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockListener;
import org.bukkit.event.block.BlockRedstoneEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerListener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.WorldListener;

/**
 * Keeps the listeners that plug-ins register and hands each event to those of its type.
 */
public class PluginManager {
    private final Map<Event.Type, List<Listener>> listeners = new EnumMap<Event.Type, List<Listener>>(Event.Type.class);

    /**
     * Priority is ignored; the real manager calls listeners in priority order.
     */
    public void registerEvent(Event.Type type, Listener listener, Event.Priority priority, JavaPlugin plugin) {
        listeners.computeIfAbsent(type, t -> new ArrayList<Listener>()).add(listener);
    }

    /** Delivers the event to every listener registered for its type, in the order they came. */
    public void callEvent(Event event) {
        // Listener exceptions escape; the real manager logs them.
        for (Listener listener : listeners.getOrDefault(event.getType(), new ArrayList<Listener>())) {
            switch (event.getType()) {
                case SIGN_CHANGE:
                    ((BlockListener) listener).onSignChange((SignChangeEvent) event);
                    break;
                case BLOCK_BREAK:
                    ((BlockListener) listener).onBlockBreak((BlockBreakEvent) event);
                    break;
                case REDSTONE_CHANGE:
                    ((BlockListener) listener).onBlockRedstoneChange((BlockRedstoneEvent) event);
                    break;
                case PLAYER_CHAT:
                    ((PlayerListener) listener).onPlayerChat((PlayerChatEvent) event);
                    break;
                case CHUNK_UNLOAD:
                    ((WorldListener) listener).onChunkUnload((ChunkUnloadEvent) event);
                    break;
            }
        }
    }
}
