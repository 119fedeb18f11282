/*
 * Sends chat from players in the global chat to the network device, and cancels the local chat
 * event so those lines bypass the server's own chat.
 */
package obvirex.listeners;

import obvirex.ObviRex;
import obvirex.commands.NetGeneralCommands;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerListener;

/**
 * Class NetPlayerListener.
 * Forwards the chat of players in the global chat to the network.
 */
public class NetPlayerListener extends PlayerListener {
    private ObviRex plugin;
    public NetPlayerListener (ObviRex inst) {
        plugin = inst;
    }
    
    public void onPlayerChat(PlayerChatEvent event) {
        if (NetGeneralCommands.isPlayerInChat(event.getPlayer())) {
            Player player = event.getPlayer();
            String displayName = player.getDisplayName();
            String message = event.getMessage();
            // The display name is sent, not the account name.
            ObviRex.networkDevice.sendMessage(displayName, message);
            // A cancelled chat event is not broadcast by the server.
            event.setCancelled(true);
        }
    }
    
}
