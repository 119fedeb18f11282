/*
 * Plugin entry point. On enable it gathers the Bukkit handles into static fields, prepares the
 * data folder with the saved device lists and messages.lang, loads config.yml, creates the
 * NetworkDevice on the configured port, and registers the listeners and the obvirex command. Other
 * classes read the settings through the static getters, so they see whatever checkConfig or reload
 * last loaded. The order in onEnable matters: desc must be set before NetMessages is initialised,
 * the port must be read before the NetworkDevice is built, and that device must exist before
 * registerEvents adds a listener to it.
 */
package obvirex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import obvirex.commands.NetGeneralCommands;
import obvirex.filesaver.SLAPI;
import obvirex.listeners.NetNetworkListener;
import obvirex.listeners.NetPlayerListener;
import obvirex.listeners.NetWorldListener;
import obvirex.listeners.NetblockListener;
import obvirex.network.NetworkDevice;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Event;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ObviRex extends JavaPlugin {
	// Private vars
          
	private final int LIST_POSITION_INPUT = 0;
	private final int LIST_POSITION_OUTPUT = 1;
	
	// Public vars
	
	public static Logger log;
	public static PluginManager pm;
	public static Server server;
	public static PluginDescriptionFile desc;
	public static Map<String, String> netmessages = new HashMap<String, String>();

	// Config vars
	private static ArrayList<String> ipList = new ArrayList<String>();
	private static Integer port;
	private static boolean usePerms;
	private static boolean chatEnabled;
	private static boolean debug;
	/**
	 * Stays 0 unless devices.bin is read without error.
	 */
	private static int deviceAmount;
	private static long timeout;
	public static File confFile;
	public static FileConfiguration config;
        
        public static NetworkDevice networkDevice;
	
	// Listeners
	private  NetblockListener blockListener = new NetblockListener(this);
	private  NetPlayerListener playerListener = new NetPlayerListener(this);
        private  NetNetworkListener networkListener = new NetNetworkListener();
	private  NetWorldListener worldListener = new NetWorldListener(this);
	
	// Commands
	private  CommandExecutor gcmd = new NetGeneralCommands(this);
	
	public  void onDisable() {
		// Relies on onEnable having created networkDevice; the server is stopped only if it is
		// running.
		if (networkDevice.isServerRunning()) networkDevice.stopServer();
		log.info(NetMessages.PLUGIN_DIS);
	}
	
	public void onEnable() {
		pm = getServer().getPluginManager();
		log = getServer().getLogger();
		server = this.getServer();
		// Set before checkDataFolder, because its log lines may be the first to initialise
		// NetMessages, whose VERSION field reads desc.
		ObviRex.desc = this.getDescription();
		
		checkDataFolder();
		checkConfig();
                
                // getPort unboxes the Integer that checkConfig sets, so this line must follow that
                // call.
                networkDevice = new NetworkDevice(getPort());
		
		registerEvents();
		
		log.info(NetMessages.PLUGIN_INI);
	}
	
	private void registerEvents() {
		pm.registerEvent(Event.Type.SIGN_CHANGE, blockListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.BLOCK_BREAK, blockListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.PLAYER_CHAT, playerListener, Event.Priority.High, this);
		pm.registerEvent(Event.Type.REDSTONE_CHANGE, blockListener, Event.Priority.Normal, this);
		pm.registerEvent(Event.Type.CHUNK_UNLOAD, worldListener, Event.Priority.Normal, this);
                
                // Needs the networkDevice built in onEnable before this method runs.
                networkDevice.addNetworkListener(networkListener);
		
		getCommand("obvirex").setExecutor(gcmd);
	}
	
	private void checkDataFolder() {
		// Check for data folder
		if(!getDataFolder().exists()){
			getDataFolder().mkdir();
		}
		// Check for Devices folder
		File dirDevices = new File(getDataFolder().getPath() + "/Devices");
		if(!dirDevices.exists()){
			dirDevices.mkdir();
		}
		// Check for devices.bin
		File devices = new File(getDataFolder(), "/Devices/devices.bin");
		if(devices.exists()){
			try {
				// The file holds a list of two device lists. Both are copied into
				// NetblockListener's static fields and summed for the count logged next. If
				// loading fails, the exception is logged, and the lists and the count keep their
				// earlier values.
				blockListener.devices = (ArrayList) SLAPI.load(getDataFolder().getPath() + "/Devices/devices.bin");
				NetblockListener.netInputDevices = blockListener.devices.get(LIST_POSITION_INPUT);
				NetblockListener.netOutputDevices = blockListener.devices.get(LIST_POSITION_OUTPUT);
				deviceAmount = NetblockListener.netInputDevices.size() + NetblockListener.netOutputDevices.size();
				log.info(NetMessages.PLUGIN_INI_DEVICESLOADED);
			} catch (Exception ex) {
				Logger.getLogger(ObviRex.class.getName()).log(Level.SEVERE, null, ex);
			}	
			
		}else{
                    log.info(NetMessages.PLUGIN_INI_DEVICESNF);
                    // With no saved file, the current lists are written out, which creates
                    // devices.bin.
                    blockListener.saveInputsOutputs(NetblockListener.netInputDevices, NetblockListener.netOutputDevices);
                    log.info(NetMessages.PLUGIN_INI_DONE);
		}
		
		// Check for messages.lang
		File lang = new File(getDataFolder(), "messages.lang");
		if(lang.exists()){
			log.info(NetMessages.PLUGIN_INI_LANGF);
		}else{
			log.info(NetMessages.PLUGIN_INI_LANGNF);
			PrintWriter output;
			try {
				// Create new messages.lang
				output = new PrintWriter(new FileOutputStream(getDataFolder().getPath() + "/messages.lang"));
                        	
				// Write default messages
				NetMessages.writeDefaultMessages(output);
				output.close();
				// The map is still empty at this point; the read below calls initMessages again
				// once the map is filled.
				NetMessages.initMessages();
                                
			} catch (FileNotFoundException ex) {
				Logger.getLogger(ObviRex.class.getName()).log(Level.SEVERE, null, ex);
			}
		}

		// Read messages.lang into a map for easy access
		try {
			BufferedReader reader = new BufferedReader(new FileReader(getDataFolder().getPath() + "/messages.lang"));
			try {
				// Skip the header line
				String line = reader.readLine();
				// The first readLine discards the header. If the file is empty, line is null and
				// the loop is skipped.
				line = reader.readLine();
				
				while (line != null){
					// Each line is "KEY: value"; the value starts two characters after the colon
					// to drop the ": " separator. A line with no colon, such as a blank one, is
					// skipped.
					int space = line.indexOf(':');
					if (space != -1) {
						String option = line.substring(0, space);
						// Math.min keeps a line such as KEY: with nothing after it from running
						// past the end; it gives an empty value. For example, ERROR_NOID: text has
						// its colon at index 10, so the value starts at 12. A repeated key keeps
						// the last value read.
						String value = line.substring(Math.min(space + 2, line.length()));

						// Put in the map!
						netmessages.put(option, value);
					}
	
					line = reader.readLine();					
				}
				reader.close();
				// Fills the chat fields of NetMessages from the parsed map.
				NetMessages.initMessages();
			} catch (IOException ex) {
				Logger.getLogger(ObviRex.class.getName()).log(Level.SEVERE, null, ex);
			}
		} catch (FileNotFoundException ex) {
			// Reached if messages.lang cannot be opened, for example when writing it above failed;
			// initMessages is then not called here.
			Logger.getLogger(ObviRex.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public void checkConfig() {
		confFile = new File(getDataFolder(), "config.yml");
		config = YamlConfiguration.loadConfiguration(confFile);
		
		// Default values, only written if the config has no usePerms entry
		if (!config.isSet("usePerms")) {
			config.set("usePerms", false);
			config.set("enableChat", true);
			config.set("debugMode", false);
			config.set("timeout", 5);
			config.set("port", 25560);
			config.set("ipList", " ");

			try {
				config.save(confFile);
			} catch (IOException ex) {
				Logger.getLogger(ObviRex.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		usePerms = config.getBoolean("usePerms");
		chatEnabled = config.getBoolean("enableChat");
		debug = config.getBoolean("debugMode");
		timeout = config.getLong("timeout");
		port = config.getInt("port");
		ipList = (ArrayList) config.getList("ipList");
	}
	
	// Getters and setters
	public static PluginManager getPluginManager() {
		return pm;
	}
	public static Logger getLogger() {
		return log;
	}
	
	public static Boolean getUsePerms() {
		return usePerms;
	}

	public static Boolean isChatEnabled() {
		return chatEnabled;
	}
	
	public static int getPort() {
		return port;
	}
	
	public static ArrayList<String> getIPList() {
		return ipList;
	}

	public static long getTimeout() {
		return timeout;
	}
	public static int getDeviceAmount(){
		return deviceAmount;
	}
	
        /**
         * Rereads the same keys as checkConfig but writes no defaults, and empties
         * NetGeneralCommands.inChat. It then stops the server and starts it again so the new IP
         * list and port take effect. startServer is called whether or not the server was running
         * before.
         */
        public static void reload() {
		config = YamlConfiguration.loadConfiguration(confFile);
                
		usePerms = config.getBoolean("usePerms");
		chatEnabled = config.getBoolean("enableChat");
		debug = config.getBoolean("debugMode");
		timeout = config.getLong("timeout");
		port = config.getInt("port");
		ipList = (ArrayList) config.getList("ipList");
                
		NetGeneralCommands.inChat.clear();
                
                // Stop and restart the server with the new config
                networkDevice.stopServer();
                networkDevice.readIPList();
                networkDevice.readPort();
                networkDevice.startServer();                
	}
	
}
