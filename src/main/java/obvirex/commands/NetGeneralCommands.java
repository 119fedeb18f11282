/*
 * Handles the /obvirex command by testing the arguments against one subcommand after another and
 * returning at the first match. Server and client subcommands act on the shared
 * ObviRex.networkDevice, listing subcommands read the input and output lists kept in
 * NetblockListener, and join and leave edit the static inChat list. Subcommands that need no
 * player come before the Player check, so their place in onCommand decides what the console may
 * run. Anything unmatched falls through to listings and then chatCommands, and a false result from
 * onCommand goes back to Bukkit.
 */
package obvirex.commands;

import java.util.ArrayList;
import java.util.List;

import obvirex.ObviRex;
import obvirex.NetMessages;
import obvirex.devices.NetInput;
import obvirex.devices.NetOutput;
import obvirex.listeners.NetblockListener;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Bukkit command executor for /obvirex. Server and client subcommands plus "reload", "clientlist"
 * and "conclientlist" work from the console. Every later subcommand needs a Player sender.
 */
public class NetGeneralCommands implements CommandExecutor {

    //Keeps track of players which joined the global-chat-channel
    public static List<Player> inChat = new ArrayList<Player>();

    //An instance of the main class (ObviRex)
    private ObviRex plugin;

    public NetGeneralCommands(ObviRex inst) {
        this.plugin = inst;
    }

    /**
     * Returns true once a subcommand, or an error for it, has been handled. Each branch tests the
     * argument count as well as the word, so a subcommand given extra arguments skips its branch
     * and falls through to the later handlers.
     */
    public boolean onCommand(CommandSender cs, Command cmd, String label, String[] args) {
        //Not for us...
        if (!cmd.getName().equalsIgnoreCase("obvirex")) {
            // Returning true tells Bukkit the command was handled, so no usage text is shown for a
            // command name other than obvirex.
            return true;
        }

        //No permission for /obvirex
        if ((!cs.hasPermission("obvirex.commands") && !cs.isOp()) || (!cs.isOp() && ObviRex.getUsePerms())) {
            cs.sendMessage(NetMessages.ERROR_NOPERM);
            return true;
        }

        //Connect all clients
        if (args.length == 1 && args[0].equalsIgnoreCase("conclients")) {
            //We can't connect if the server isn't running
            if (ObviRex.networkDevice.isServerRunning()) {
                ObviRex.networkDevice.connectAllClients();

                //Send initial states
                for (NetInput input : NetblockListener.netInputDevices) { //iterate through all input-devices
                    // The state is read live from the block at the input's location with
                    // isBlockPowered, not from the input's stored powered flag, and it is sent
                    // with the input's group and id.
                    ObviRex.networkDevice.sendStateChanged(input.getSerLocation().toLocation().getBlock().isBlockPowered(), input.getGroup(), input.getId());
                }

                cs.sendMessage(NetMessages.CLIENTS_CONNECT);
                return true;
            }

            // Reached when the server is down, so no client is connected and no state is sent.
            cs.sendMessage(NetMessages.ERROR_CLIENTS_CONNECT_SERVERNOTRUNNING);
            return true;
        }

        //Disconnect all clients
        if (args.length == 1 && args[0].equalsIgnoreCase("disclients")) {
            //Clients can't run when the server isn't running
            if (!ObviRex.networkDevice.isServerRunning()) {
                cs.sendMessage(NetMessages.ERROR_CLIENTS_DISCONNECT_SERVERNOTRUNNING);
                return true;
            }

            ObviRex.networkDevice.disconnectAllClients();
            cs.sendMessage(NetMessages.CLIENTS_DISCONNECT);
            return true;
        }

        //Start the server
        if (args.length == 1 && args[0].equalsIgnoreCase("startserver")) {
            //We can't run a server twice...
            if (!ObviRex.networkDevice.isServerRunning()) {
                ObviRex.networkDevice.startServer();
                cs.sendMessage(NetMessages.SERVER_START);
                return true;
            }

            cs.sendMessage(NetMessages.ERROR_SERVER_ALRDYRUNNING);
            return true;
        }

        //Stop the server
        if (args.length == 1 && args[0].equalsIgnoreCase("stopserver")) {
            //We can't stop the server when its already stopped...
            if (ObviRex.networkDevice.isServerRunning()) {
                ObviRex.networkDevice.stopServer();
                cs.sendMessage(NetMessages.SERVER_STOP);
                return true;
            }

            cs.sendMessage(NetMessages.ERROR_SERVER_NOTRUNNING);
            return true;
        }

        //Reload the config-file
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            // Runs for console senders too, because it sits above the Player check.
            ObviRex.reload();
            cs.sendMessage(NetMessages.CONFIG_RELOADED);
            return true;
        }

        //Print the client-list to the commandsender
        if (args.length == 1 && args[0].equalsIgnoreCase("clientlist")) {
            ObviRex.networkDevice.printClientList(cs);
            return true;
        }

        //Print the connected-client-list
        if (args.length == 1 && args[0].equalsIgnoreCase("conclientlist")) {
            // Unlike clientlist, this call is not given the sender.
            ObviRex.networkDevice.printConnectedClientList();
            return true;
        }

        //Only players can perform the following commands
        if (!(cs instanceof Player)) {
            cs.sendMessage(NetMessages.ERROR_COMMAND_NOPLAYER);
            return true;
        }

        //Print the total amount of in- and outputs
        if (args.length == 1 && args[0].equalsIgnoreCase("list")) {
            // These are the sizes of the two NetblockListener lists, so they count registered
            // entries, not distinct groups or ids.
            cs.sendMessage(NetMessages.LISTINGS_TOTALINPUTS + NetblockListener.netInputDevices.size());
            cs.sendMessage(NetMessages.LISTINGS_TOTALOUTPUTS + NetblockListener.netOutputDevices.size());
            cs.sendMessage(NetMessages.CHATPREFIX + "/obvirex list grp (groupname) for specific group info");
            cs.sendMessage(NetMessages.CHATPREFIX + "/obvirex list id (id) for specific id info");
            return true;
        }

        //Command-list
        if (args.length == 1 && args[0].equalsIgnoreCase("help")) {
            cs.sendMessage(NetMessages.CHATPREFIX + "ObviRex command-list:");
            cs.sendMessage(NetMessages.CHATPREFIX + "***************************************");
            cs.sendMessage(NetMessages.CHATPREFIX + "/obvirex startserver - Starts the ObviRex-Server");
            cs.sendMessage(NetMessages.CHATPREFIX + "/obvirex stopserver - Stops the ObviRex-Server");
            cs.sendMessage(NetMessages.CHATPREFIX + "/obvirex conclients - Connects all clients");
            cs.sendMessage(NetMessages.CHATPREFIX + "/obvirex disclients - Disconnects all clients");
            cs.sendMessage(NetMessages.CHATPREFIX + "/obvirex join - Joins the global chat-channel");
            cs.sendMessage(NetMessages.CHATPREFIX + "/obvirex leave - Leaves the global chat-channel");
            cs.sendMessage(NetMessages.CHATPREFIX + "/obvirex list - Lists all devices");
            cs.sendMessage(NetMessages.CHATPREFIX + "/obvirex reload - Reloads the config-file");
            cs.sendMessage(NetMessages.CHATPREFIX + "***************************************");
            return true;
        }

        //Listings-related commands
        if (listings(args, cs)) {
            return true;
        }

        //Chat-commands
        if (chatCommands(args, cs)) {
            return true;
        }

        // Reached only when chatCommands returns false, and Bukkit then sends the usage text for
        // the command.
        return false;
    }

    //Executes Listing-related commands
    private boolean listings(String[] args, CommandSender cs) {
        //Print all groups
        if (args.length == 2 && args[0].equalsIgnoreCase("list") && args[1].equalsIgnoreCase("grp")) {
            // Collects distinct group names in first-seen order, inputs before outputs. contains
            // uses case-sensitive equals, so "Door" and "door" are listed twice, while the
            // three-argument form below matches groups ignoring case and would count both
            // together.
            List<String> tmpgrouplist = new ArrayList<String>();

            for (NetInput inputs : NetblockListener.netInputDevices) {
                if (!tmpgrouplist.contains(inputs.getGroup())) {
                    tmpgrouplist.add(inputs.getGroup());
                }
            }

            for (NetOutput outputs : NetblockListener.netOutputDevices) {
                if (!tmpgrouplist.contains(outputs.getGroup())) {
                    tmpgrouplist.add(outputs.getGroup());
                }
            }

            if (tmpgrouplist.isEmpty()) {
                cs.sendMessage(NetMessages.CHATPREFIX + "No Groups found");
                return true;
            }

            cs.sendMessage(NetMessages.CHATPREFIX + "Groups:");

            for (String group : tmpgrouplist) {
                cs.sendMessage(NetMessages.CHATPREFIX + group);
            }

            return true;
        }

        //PRINT all ids
        if (args.length == 2 && args[0].equalsIgnoreCase("list") && args[1].equalsIgnoreCase("id")) {
            // Uses the same de-duplication for ids: boxed Integers compare by equals, so id 7 on
            // both an input and an output is printed once.
            List<Integer> tmpidlist = new ArrayList<Integer>();

            for (NetInput inputs : NetblockListener.netInputDevices) {
                if (!tmpidlist.contains(inputs.getId())) {
                    tmpidlist.add(inputs.getId());
                }
            }

            for (NetOutput outputs : NetblockListener.netOutputDevices) {
                if (!tmpidlist.contains(outputs.getId())) {
                    tmpidlist.add(outputs.getId());
                }
            }

            if (tmpidlist.isEmpty()) {
                cs.sendMessage(NetMessages.CHATPREFIX + "No IDs found");
                return true;
            }

            cs.sendMessage(NetMessages.CHATPREFIX + "IDs:");

            for (int id : tmpidlist) {
                cs.sendMessage(NetMessages.CHATPREFIX + id);
            }

            return true;
        }

        //Print all in- and outputs in a specific group
        if (args.length == 3 && args[0].equalsIgnoreCase("list") && args[1].equalsIgnoreCase("grp")) {
            // Counts the inputs and outputs whose group equals args[2] ignoring case, without
            // listing them. A name with no members in either list gives the not-found error.
            int ingroupmembers = 0;

            for (NetInput inputs : NetblockListener.netInputDevices) {
                if (inputs.getGroup().equalsIgnoreCase(args[2])) {
                    ingroupmembers++;
                }
            }

            int outgroupmembers = 0;

            for (NetOutput outputs : NetblockListener.netOutputDevices) {
                if (outputs.getGroup().equalsIgnoreCase(args[2])) {
                    outgroupmembers++;
                }
            }

            if (ingroupmembers == 0 && outgroupmembers == 0) {
                cs.sendMessage(NetMessages.ERROR_LISTINGS_GROUPNF);
                return true;
            }

            cs.sendMessage(NetMessages.LISTINGS_TOTALDEVICES_GRP_HEADER + args[2]);
            cs.sendMessage(NetMessages.LISTINGS_TOTALINPUTS_GRP + ingroupmembers);
            cs.sendMessage(NetMessages.LISTINGS_TOTALOUTPUTS_GRP + outgroupmembers);
            return true;
        }

        //Print all in- and outputs with a specific id
        if (args.length == 3 && args[0].equalsIgnoreCase("list") && args[1].equalsIgnoreCase("id")) {
            String id = args[2];
            char tmpChar = 0;

            // Every character must be an ASCII digit from '0' to '9', so "-3" and "+3" get the
            // format error. An empty string passes this loop untouched and reaches parseInt, which
            // rejects it.
            for (int i = 0; i < id.length(); i++) {
                tmpChar = id.charAt(i);
                if (!(tmpChar >= 48 && tmpChar <= 57)) {
                    cs.sendMessage(NetMessages.ERROR_LISTINGS_IDFORMAT);
                    return true;
                }
            }

            //Digit-only ids can still be out of int range
            int parsedId;
            try {
                // Leading zeros are accepted, so "007" parses to 7.
                parsedId = Integer.parseInt(id);
            } catch (NumberFormatException e) {
                cs.sendMessage(NetMessages.ERROR_LISTINGS_IDFORMAT);
                return true;
            }

            int inidmembers = 0;

            for (NetInput inputs : NetblockListener.netInputDevices) {
                // getId returns an Integer, and comparing it with the int parsedId unboxes it, so
                // == compares values rather than references.
                if (inputs.getId() == parsedId) {
                    inidmembers++;
                }
            }

            int outidmembers = 0;

            for (NetOutput outputs : NetblockListener.netOutputDevices) {
                if (outputs.getId() == parsedId) {
                    outidmembers++;
                }
            }

            if (inidmembers == 0 && outidmembers == 0) {
                cs.sendMessage(NetMessages.ERROR_LISTINGS_IDNF);
                return true;
            }

            // The header echoes the text as typed, so "007" is shown as "007" even though matching
            // used 7.
            cs.sendMessage(NetMessages.LISTINGS_TOTALDEVICES_ID_HEADER + args[2]);
            cs.sendMessage(NetMessages.LISTINGS_TOTALINPUTS_ID + inidmembers);
            cs.sendMessage(NetMessages.LISTINGS_TOTALOUTPUTS_ID + outidmembers);
            return true;
        }

        return false;
    }

    //Executes chat-related commands
    private boolean chatCommands(String[] args, CommandSender cs) {
        //Only players can perform chat-related commands
        if (!(cs instanceof Player)) { //Console
            return true;
        }

        //No permission for chat related commands 
        if ((!cs.hasPermission("obvirex.chat") && !cs.isOp()) || (!cs.isOp() && ObviRex.getUsePerms())) {
            cs.sendMessage(NetMessages.ERROR_NOPERM);
            return true;
        }

        //Chat is disabled
        if (!ObviRex.isChatEnabled()) {
            cs.sendMessage(NetMessages.ERROR_CHAT_NOTENABLED);
            return true;
        }

        //Joins the global chat-channel
        if (args.length == 1 && args[0].equalsIgnoreCase("join")) {
            // The check before add keeps inChat free of duplicates, so a single remove at leave is
            // enough to take the player out.
            if (isPlayerInChat((Player) cs)) {
                cs.sendMessage(NetMessages.ERROR_CHAT_ALRDYINCHANNEL);
                return true;
            }

            inChat.add((Player) cs);
            cs.sendMessage(NetMessages.CHAT_JOIN);
            return true;
        }

        //Leaves the global chat-channel
        if (args.length == 1 && args[0].equalsIgnoreCase("leave")) {
            if (!isPlayerInChat((Player) cs)) {
                cs.sendMessage(NetMessages.ERROR_CHAT_NOTINCHANNEL);
                return true;
            }

            // remove(Object) drops the first element equal to the sender, and cs needs no cast
            // because List.remove accepts any Object.
            inChat.remove(cs);
            cs.sendMessage(NetMessages.CHAT_LEAVE);
            return true;
        }

        return false;
    }

    //Checks if a player is in the global-chat-channel
    public static boolean isPlayerInChat(Player player) {
        // List.contains is a linear scan using equals. Because inChat is static, the answer is the
        // same for every NetGeneralCommands instance.
        return inChat.contains(player);
    }
}
