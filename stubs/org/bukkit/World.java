/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;

/**
 * A world: a plain map of block type ids, redstone power and sign lines, safe to change from
 * several threads. A block that was never set is air.
 */
public class World {
    private final String name;
    private final Map<String, Integer> typeIds = new ConcurrentHashMap<String, Integer>();
    private final Set<String> powered = ConcurrentHashMap.newKeySet();
    private final Map<String, String[]> signLines = new ConcurrentHashMap<String, String[]>();
    private volatile long lastChange = System.nanoTime();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Chunk getChunkAt(Location location) {
        return new Chunk(this, (int) Math.floor(location.getX()) >> 4, (int) Math.floor(location.getZ()) >> 4);
    }

    public int getTypeId(int x, int y, int z) {
        // A place never set reads as air; the real world loads or generates the chunk there.
        return typeIds.getOrDefault(key(x, y, z), Material.AIR.getId());
    }

    public void setTypeId(int x, int y, int z, int id) {
        typeIds.put(key(x, y, z), id);
        lastChange = System.nanoTime();
    }

    public boolean isPowered(int x, int y, int z) {
        return powered.contains(key(x, y, z));
    }

    public void setPowered(int x, int y, int z, boolean on) {
        if (on) {
            powered.add(key(x, y, z));
        } else {
            powered.remove(key(x, y, z));
        }
        lastChange = System.nanoTime();
    }

    /** The four lines of the sign at this place, or null if none were kept. */
    public String[] getSignLines(int x, int y, int z) {
        return signLines.get(key(x, y, z));
    }

    public void setSignLines(int x, int y, int z, String[] lines) {
        signLines.put(key(x, y, z), lines.clone());
    }

    /** System.nanoTime() of the last change of a type id or of power. */
    public long getLastChange() {
        return lastChange;
    }

    private static String key(int x, int y, int z) {
        return x + "," + y + "," + z;
    }
}
