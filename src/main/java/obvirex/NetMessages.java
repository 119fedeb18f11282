/*
 * Holds every text the plugin prints: fixed console log lines built when the class is first
 * initialised, and in-game chat lines that initMessages fills from the ObviRex.netmessages map,
 * which ObviRex parses out of messages.lang. writeDefaultMessages writes the default contents of
 * that file in the KEY: value layout the reader expects, so its keys and the ones initMessages
 * looks up must stay in step. The static finals read ObviRex.desc and the device count, so
 * ObviRex.desc must already be set when the class is initialised. Until initMessages runs, the
 * chat fields are null.
 */
package obvirex;

import java.io.PrintWriter;
import java.util.ArrayList;

import org.bukkit.ChatColor;

public class NetMessages{
	
	// Default messages 
	public static final String VERSION = ObviRex.desc.getVersion();
	/**
	 * Concatenated through the list's toString, so PLUGIN_INI shows the authors in square
	 * brackets, separated by commas.
	 */
	public static final ArrayList<String> AUTHORS = ObviRex.desc.getAuthors();
	/**
	 * A plain literal, so this field and every field built only from it and other literals are
	 * compile-time constants that the compiler copies into callers; reading them does not
	 * initialise the class.
	 */
	public static final String LOGPREFIX = "[ObviRex] ";
	
	public static final String PLUGIN_INI = LOGPREFIX + "Initialised version " + VERSION + " by " + AUTHORS;
	public static final String PLUGIN_INI_DEVICESNF = LOGPREFIX + "devices.bin not found, writing...";
	public static final String PLUGIN_INI_LANGNF = LOGPREFIX + "messages.txt not found, writing...";
	public static final String PLUGIN_INI_LANGF = LOGPREFIX + "messages file found, reading...";
	public static final String PLUGIN_INI_DONE = LOGPREFIX + "Done!";
	/**
	 * The count is captured once, when the class is initialised, and never updated afterwards.
	 * ObviRex logs this field right after computing the count from devices.bin, so it shows that
	 * value when that log call is the first use of the class.
	 */
	public static final String PLUGIN_INI_DEVICESLOADED = LOGPREFIX + ObviRex.getDeviceAmount() + " device(s) loaded";
	public static final String PLUGIN_DIS = LOGPREFIX + "Plugin successfully disabled.";
	public static final String OUTPUT_REMOVE = LOGPREFIX + "Output removed!";
	public static final String INPUT_REMOVE = LOGPREFIX + "Input removed!";
	
	// Server messages
	public static final String SERVER_CLIENTCONNECTED = LOGPREFIX + "Client connected: ";
	
	// Errors
	public static final String ERROR_COMMAND_NOPLAYER = LOGPREFIX + "Only players can perform this command!";
	
	// Debug messages
	public static final String ERROR_CLIENT_UNKNOWNHOST = LOGPREFIX + "Cannot find specified Host: UnknownHostException";
	public static final String ERROR_CLIENT_CONNECTIONREFUSED = LOGPREFIX + "Cannot connect on server ";
	public static final String ERROR_CLIENT_NOTINIPLIST = LOGPREFIX + "Server refused connection: NotInIPListException";
	public static final String ERROR_CLIENT_SERVERTIMEOUT = LOGPREFIX + "Server timed out: ";

	public static final String SERVER_DEBUG_INPUTFROMCLIENT = LOGPREFIX + "Input from client: ";
	public static final String SERVER_DEBUG_INPUTLENGTH = LOGPREFIX + "length: ";
	
	// Chat messages
	private static final ChatColor cprefix = ChatColor.GREEN;
	private static final ChatColor cinfo = ChatColor.WHITE;
	private static final ChatColor cerror = ChatColor.RED;
	
	/**
	 * A ChatColor concatenated into a String becomes its colour code, so the prefix is green and
	 * the text after it switches back to white.
	 */
	public static final String CHATPREFIX = (cprefix + LOGPREFIX + cinfo);

	// In-game messages, filled from messages.lang
	
	public static String OUTPUT_SAVED;
	public static String INPUT_SAVED;
	public static String OUTPUT_REMOVED;
	public static String INPUT_REMOVED;
	public static String SERVER_START;
	public static String SERVER_STOP;
	public static String CLIENTS_CONNECT;
	public static String CLIENTS_DISCONNECT;
        public static String CONFIG_RELOADED;
	
	public static String CHAT_JOIN;
	public static String CHAT_LEAVE;
	
	public static String LISTINGS_TOTALINPUTS;
	public static String LISTINGS_TOTALOUTPUTS;
	public static String LISTINGS_TOTALINPUTS_GRP;
	public static String LISTINGS_TOTALINPUTS_ID;
	public static String LISTINGS_TOTALOUTPUTS_GRP;
	public static String LISTINGS_TOTALOUTPUTS_ID;
	public static String LISTINGS_TOTALDEVICES_GRP_HEADER;
	public static String LISTINGS_TOTALDEVICES_ID_HEADER;
	
	public static String ERROR_SERVER_NOTRUNNING;
	public static String ERROR_SERVER_ALRDYRUNNING;
	public static String ERROR_CLIENTS_CONNECT_SERVERNOTRUNNING;
	public static String ERROR_CLIENTS_DISCONNECT_SERVERNOTRUNNING;
	public static String ERROR_CLIENTS_DISCONNECT_NOCLIENTSCON;
	public static String ERROR_NOPERM;
	public static String ERROR_NOGRP;
	public static String ERROR_NOID;
	public static String ERROR_NOTYPE;
	public static String ERROR_NOVALIDTYPE;
	public static String ERROR_FORMAT_GRP;
	public static String ERROR_FORMAT_ID;
	public static String ERROR_NOREDSTONE;
	public static String ERROR_DEVICEPROTECTION;
	
	public static String ERROR_CHAT_NOTENABLED;
	public static String ERROR_CHAT_ALRDYINCHANNEL;
	public static String ERROR_CHAT_NOTINCHANNEL;
	
	public static String ERROR_LISTINGS_IDFORMAT;
	public static String ERROR_LISTINGS_GROUPNF;
	public static String ERROR_LISTINGS_IDNF;
	
	/**
	 * Joins each key's value from ObviRex.netmessages onto CHATPREFIX, and puts cerror in between
	 * for the ERROR_ fields. A key absent from the map gives null from get, which string
	 * concatenation prints as the text null. For example, a messages.lang without ERROR_NOID
	 * yields a chat line ending in null. The map must be filled before this call for the file's
	 * texts to show.
	 */
	public static void initMessages(){
		OUTPUT_SAVED = CHATPREFIX + ObviRex.netmessages.get("OUTPUT_SAVED");
		INPUT_SAVED = CHATPREFIX + ObviRex.netmessages.get("INPUT_SAVED");
		OUTPUT_REMOVED = CHATPREFIX + ObviRex.netmessages.get("OUTPUT_REMOVED");
		INPUT_REMOVED = CHATPREFIX + ObviRex.netmessages.get("INPUT_REMOVED");
		SERVER_START = CHATPREFIX + ObviRex.netmessages.get("SERVER_START");
		SERVER_STOP = CHATPREFIX + ObviRex.netmessages.get("SERVER_STOP");
		CLIENTS_CONNECT = CHATPREFIX + ObviRex.netmessages.get("CLIENTS_CONNECT");
		CLIENTS_DISCONNECT = CHATPREFIX + ObviRex.netmessages.get("CLIENTS_DISCONNECT");
                CONFIG_RELOADED = CHATPREFIX + ObviRex.netmessages.get("CONFIG_RELOADED");
		
		CHAT_JOIN = CHATPREFIX + ObviRex.netmessages.get("CHAT_JOIN");
		CHAT_LEAVE = CHATPREFIX + ObviRex.netmessages.get("CHAT_LEAVE");
		
		LISTINGS_TOTALINPUTS = CHATPREFIX + ObviRex.netmessages.get("LISTINGS_TOTALINPUTS");
		LISTINGS_TOTALOUTPUTS = CHATPREFIX + ObviRex.netmessages.get("LISTINGS_TOTALOUTPUTS");
		LISTINGS_TOTALINPUTS_GRP = CHATPREFIX + ObviRex.netmessages.get("LISTINGS_TOTALINPUTS_GRP");
		LISTINGS_TOTALINPUTS_ID = CHATPREFIX + ObviRex.netmessages.get("LISTINGS_TOTALINPUTS_ID");
		LISTINGS_TOTALOUTPUTS_GRP = CHATPREFIX + ObviRex.netmessages.get("LISTINGS_TOTALOUTPUTS_GRP");
		LISTINGS_TOTALOUTPUTS_ID = CHATPREFIX + ObviRex.netmessages.get("LISTINGS_TOTALOUTPUTS_ID");
		LISTINGS_TOTALDEVICES_GRP_HEADER = CHATPREFIX + ObviRex.netmessages.get("LISTINGS_TOTALDEVICES_GRP_HEADER");
		LISTINGS_TOTALDEVICES_ID_HEADER = CHATPREFIX + ObviRex.netmessages.get("LISTINGS_TOTALDEVICES_ID_HEADER");
		
		// The red code comes after the white one inside CHATPREFIX, and the later code wins, so
		// the error text is red.
		ERROR_SERVER_NOTRUNNING = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_SERVER_NOTRUNNING");
		ERROR_SERVER_ALRDYRUNNING = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_SERVER_ALRDYRUNNING");
		ERROR_CLIENTS_CONNECT_SERVERNOTRUNNING = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_CLIENTS_CONNECT_SERVERNOTRUNNING");
		ERROR_CLIENTS_DISCONNECT_SERVERNOTRUNNING = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_CLIENTS_DISCONNECT_SERVERNOTRUNNING");
		ERROR_CLIENTS_DISCONNECT_NOCLIENTSCON = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_CLIENTS_DISCONNECT_NOCLIENTSCON");
		ERROR_NOPERM = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_NOPERM");
		ERROR_NOGRP = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_NOGRP");
		ERROR_NOID = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_NOID");
		ERROR_NOTYPE = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_NOTYPE");
		ERROR_NOVALIDTYPE = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_NOVALIDTYPE");
		ERROR_FORMAT_GRP = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_FORMAT_GRP");
		ERROR_FORMAT_ID = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_FORMAT_ID");
		ERROR_NOREDSTONE = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_NOREDSTONE");
		ERROR_DEVICEPROTECTION = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_DEVICEPROTECTION");
		
		ERROR_CHAT_NOTENABLED = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_CHAT_NOTENABLED");
		ERROR_CHAT_ALRDYINCHANNEL = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_CHAT_ALRDYINCHANNEL");
		ERROR_CHAT_NOTINCHANNEL = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_CHAT_NOTINCHANNEL");
		
		ERROR_LISTINGS_GROUPNF = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_LISTINGS_GROUPNF");
		ERROR_LISTINGS_IDNF = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_LISTINGS_IDNF");
		ERROR_LISTINGS_IDFORMAT = CHATPREFIX + cerror + ObviRex.netmessages.get("ERROR_LISTINGS_IDFORMAT");
	}

	/**
	 * Writes the default messages.lang: a header line the reader discards, then one KEY: value
	 * line per chat field. Each key must match a lookup in initMessages. The reader splits at the
	 * first colon and drops the next two characters, so exactly one space after the colon is
	 * needed. The writer is flushed but not closed, so closing it is left to the caller.
	 */
	public static void writeDefaultMessages(PrintWriter output){
		// Header line, skipped when reading
		output.println("Messages-file");
		
		// Default messages for in-game output 
		output.println("OUTPUT_SAVED: Output-device saved");
		output.println("INPUT_SAVED: Input-device saved");
		output.println("OUTPUT_REMOVED: Output-device removed");
		output.println("INPUT_REMOVED: Input-device removed");
		output.println("SERVER_STOP: ObviRex-server stopped succesfully");
		output.println("SERVER_START: ObviRex-server successfully started!");
		output.println("CLIENTS_CONNECT: Clients connected");
		output.println("CLIENTS_DISCONNECT: Clients disconnected");
                output.println("CONFIG_RELOADED: Config-file reloaded");
		
		output.println("CHAT_JOIN: You joined the global channel! /mcn leave to leave");
		output.println("CHAT_LEAVE: You left the global channel...");
		
		// The trailing space survives parsing because only the two characters after the colon are
		// dropped. LISTINGS_TOTALINPUTS has its colon at index 20, so the value starts at index 22
		// and is Total input-devices: with the space still at its end.
		output.println("LISTINGS_TOTALINPUTS: Total input-devices: ");
		output.println("LISTINGS_TOTALOUTPUTS: Total output-devices: ");
		output.println("LISTINGS_TOTALINPUTS_GRP: Total input-devices in this group: ");
		output.println("LISTINGS_TOTALINPUTS_ID: Total input-devices with this id: ");
		output.println("LISTINGS_TOTALOUTPUTS_GRP: Total output-devices in this group: ");
		output.println("LISTINGS_TOTALOUTPUTS_ID: Total output-devices with this id: ");
		output.println("LISTINGS_TOTALDEVICES_GRP_HEADER: Device-list for group: ");
		output.println("LISTINGS_TOTALDEVICES_ID_HEADER: Device-list for id: ");
		
		// Default messages for in-game errors 
		output.println("ERROR_SERVER_NOTRUNNING: The ObviRex-server is not running");
		output.println("ERROR_SERVER_ALRDYRUNNING: The ObviRex-server is already running.");
		output.println("ERROR_CLIENTS_CONNECT_SERVERNOTRUNNING: Start the ObviRex-server before connecting the clients");
		output.println("ERROR_CLIENTS_DISCONNECT_SERVERNOTRUNNING: The ObviRex-server is not running");
		output.println("ERROR_CLIENTS_DISCONNECT_NOCLIENTSCON: No clients connected");
		output.println("ERROR_NOPERM: You don't have sufficient permissions");
		output.println("ERROR_NOGRP: You have to define a group on line 2");
		output.println("ERROR_NOID: You have to define a device-id on line 3");
		output.println("ERROR_NOTYPE: You have to define a device-type on line 4");
		output.println("ERROR_NOVALIDTYPE: No valid device-type on Line 4");
		output.println("ERROR_FORMAT_GRP: The groupname may contain letters only (Line 2)");
		output.println("ERROR_FORMAT_ID: The id may contain numbers only (Line 3)");
		output.println("ERROR_NOREDSTONE: There's no redstone-wire attached to the sign");
		output.println("ERROR_DEVICEPROTECTION: This block is part of a ObviRex-device");

		output.println("ERROR_CHAT_NOTENABLED: The global channel is disabled");
		output.println("ERROR_CHAT_ALRDYINCHANNEL: You are already in the global channel");
		output.println("ERROR_CHAT_NOTINCHANNEL: Your are not in the global channel");
		
		output.println("ERROR_LISTINGS_GROUPNF: This group doesn't seem to exist!");
		output.println("ERROR_LISTINGS_IDNF: This id doesn't seem to exist!");
		output.println("ERROR_LISTINGS_IDFORMAT: An id may only contain numbers!");
		
		// flush the output
		output.flush();
	}
}
