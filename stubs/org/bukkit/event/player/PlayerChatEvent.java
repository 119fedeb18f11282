/* Stand-in for the game server's API (org.bukkit), written from the calls in ObviRex; not the real API. */
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * A player chats; cancelled, the line reaches no other player.
 */
public class PlayerChatEvent extends Event {
    private final Player player;
    /**
     * The real event also allows setMessage.
     */
    private final String message;

    public PlayerChatEvent(Player player, String message) {
        super(Type.PLAYER_CHAT);
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }
}
