/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.event;

/**
 * Something that happens on the server, delivered to the listeners registered for its type.
 */
public abstract class Event {

    /** The kinds of event that a listener is registered for. */
    public enum Type {
        SIGN_CHANGE, BLOCK_BREAK, PLAYER_CHAT, REDSTONE_CHANGE, CHUNK_UNLOAD
    }

    /** How early a listener hears of an event. */
    public enum Priority {
        /**
         * The real enum also has Lowest, Low, Highest and Monitor.
         */
        Normal, High
    }

    private final Type type;
    private boolean cancelled;

    protected Event(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
