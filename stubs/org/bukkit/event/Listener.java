/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.event;

/**
 * Something that a plug-in registers for events.
 */
public interface Listener {
}
