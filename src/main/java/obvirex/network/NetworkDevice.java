/*
 * Hub for peer networking: it owns the listening Server, the outgoing Client links and a worker
 * thread that hands incoming events to listeners. Allowed peers come from the configured address
 * list, parsed into ipList and portList, where index i of both forms one pair; outgoing connects
 * and the server's acceptance check both consult them. Every walk or change of clientList here is
 * bracketed by block and release. Server threads report events through notifyListener, which
 * queues them by kind and wakes or restarts the worker.
 */
package obvirex.network;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import obvirex.ObviRex;
import obvirex.util.List;

import org.bukkit.command.CommandSender;

public class NetworkDevice {	
	
	private Server srv;
	/**
	 * Holds Client objects, walked with toHead, get, next and isOnTail.
	 */
	private List clientList;
	private NetworkQueueWorker networkQueueWorker;
	/**
	 * Parallel to portList: the same index gives one configured peer.
	 */
	private ArrayList<String> ipList;
	private ArrayList<Integer> portList;
	
	public NetworkDevice(int port){
		// Created but not listening until startServer.
		this.srv = new Server(port, this);
		this.clientList = new List();
		this.networkQueueWorker = new NetworkQueueWorker();
		// The worker's constructor already started a thread. This start either flags another pass
		// or, if that first empty pass has ended, runs a fresh thread.
		this.networkQueueWorker.start();
		this.ipList = new ArrayList<String>();
		this.portList = new ArrayList<Integer>();
		readIPList();
	}
	
	public void readIPList(){
		// Cleared first so a re-read replaces the entries instead of appending duplicates.
		ipList.clear();
		portList.clear();
		ArrayList<String> adressList = ObviRex.getIPList();
		
		if(adressList == null){
			return;
		}
		
		for(String adress: adressList){
			//Parsen des Strings in IP und Port
			
			//Position des Details von Port und IP
			int breakPoint = adress.indexOf(':');
			if(breakPoint == -1){
				continue;
			}
			
			//IP
			String ip = adress.substring(0, breakPoint);
			
			//Port
			int port = 0;
			try{
				port = Integer.parseInt(adress.substring(++breakPoint));
				// Out-of-range ports take the same skip path as non-numbers.
				if(port < 1 || port > 65535){
					throw new PortFormatException();
				}
			}catch(NumberFormatException e){
				System.out.println("ip:" + port + " in config has a wrong port format.");
				continue;
			}catch(PortFormatException e){
				System.out.println("ip:" + port + " in config has a wrong port format.");
				continue;
			}
					
			//In informationen in Listen speichern
			ipList.add(ip);
			// Added only after both parts parsed, so the two lists stay the same length.
			portList.add(port);
		}
	}
	
	public void startServer(){
		srv.startServer();
	}
	
	public void stopServer(){
		// Clients are disconnected before the server stops.
		disconnectAllClients();
		srv.stopServer();
	}
	
	public void printConnectedClientList(){
		srv.printConnectedClientList();
	}
	
	public void readPort(){
		// The new Server is not listening yet; startServer opens it.
		srv = new Server(ObviRex.getPort(), this);
	}
	
	public boolean isServerRunning(){
		return srv.isWorking();
	}
	
	public void connect(String ip, int port){
		// Listed before connecting so the failure paths in Client.connect, which call
		// removeClient, find it. connect blocks the caller until the handshake ends or fails.
		Client client = new Client(ip, port, this);
		clientList.block();
		clientList.add(client);
		clientList.release();
		client.connect();
	}
	
	/**
	 * Returns false for an ip and port already linked, or for a pair that is neither configured
	 * nor this node on 127.0.0.1. Returns true once a connect was attempted, whatever its outcome.
	 */
	public boolean connectWithCheck(String ip, int port){
		
		//Überprüfen ob client schon im netzwerk
		clientList.block();
		clientList.toHead();
		while(!clientList.isOnTail()){
			Client client = (Client)clientList.get();
			
			if(client.getIP().equals(ip) && client.getPort() == port){
				// Released before each return so the list is not left blocked.
				clientList.release();
				return false;
			}
			
			clientList.next();
		}
		// Released before connecting because connect blocks the list itself.
		clientList.release();
		
		//Verbinden mit client	
		for(int i=0; i<ipList.size(); i++){//Verbindet sich nur mit in der ipConfig eingetragenen clients
			if(ipList.get(i).equals(ip) && portList.get(i) == port){
				connect(ip, port);
				return true;
			}
		}
		// This node's own server on loopback is allowed without a config entry.
		if(ip.equals("127.0.0.1") && port == ObviRex.getPort()){//Überprüfen ob clients localhost ist
			connect(ip, port);
			return true;
		}
		return false;
	}
	
	public void connectAllClients(){
		System.out.println("Attempting to connect...");
		
		for(int i=0; i<ipList.size(); i++){//Verbindet sich nur mit in der ipConfig eingetragenen clients
			connectWithCheck(ipList.get(i), portList.get(i));
		}
		
		// Also links to this node's own server over loopback.
		connectWithCheck("127.0.0.1", ObviRex.getPort());
		System.out.println("Connected with all reachable clients.");
	}
	
	/**
	 * Matches by ip only and acts on the first match. The break right after remove keeps the walk
	 * from calling next on the removed entry.
	 */
	public void disconnectClient(String ip){
		clientList.block();
		clientList.toHead();
		
		while(!clientList.isOnTail()){
			Client client = (Client)clientList.get();
			
			if(client.getIP().equals(ip)){
				client.disconnectClient();
				clientList.remove(client);
				break;
			}
			
			clientList.next();
		}
		clientList.release();
	}
	
	public void disconnectAllClients(){
		System.out.println("Attempting to disconnect...");
		clientList.block();
		clientList.toHead();
		while(!clientList.isOnTail()){
			Client client = (Client)clientList.get();
			// Closing each socket makes that client's reader thread leave through its
			// closed-socket branch, which does not call removeClient.
			client.disconnectClient();
			clientList.next();
		}
		clientList.remove();
		clientList.release();
		System.out.println("All clients disconnected.");
	}
	
	public void printClientList(CommandSender cs){
		cs.sendMessage("Client-list:");
		cs.sendMessage("--------------------------------");
		clientList.block();
		clientList.toHead();
		while(!clientList.isOnTail()){
			Client client = (Client)clientList.get();
			cs.sendMessage(client.getIP());
			clientList.next();
		}
		clientList.release();
		cs.sendMessage("--------------------------------");
	}
	
	public void sendStateChanged(boolean state, String group, int id){
		// Broadcast to every outgoing link while the list is blocked.
		clientList.block();
		clientList.toHead();
		while(!clientList.isOnTail()){
			Client client = (Client)clientList.get();
			client.sendStateChanged(state, group, id);
			clientList.next();
		}
		clientList.release();
	}
	
	public void sendMessage(String playername, String message){
		clientList.block();
		clientList.toHead();
		while(!clientList.isOnTail()){
			Client client = (Client)clientList.get();
			client.sendMessage(playername, message);
			clientList.next();
		}
		clientList.release();
	}
	
	public void removeClient(Client client){
		// Called from Client on its own threads when a link ends or fails.
		this.clientList.block();
		this.clientList.remove(client);
		this.clientList.release();
	}
	
	public void addNetworkListener(NetworkListener listener) {
		networkQueueWorker.addNetworkListener(listener);
	}

	public void removeNetworkListener(NetworkListener listener) {
		networkQueueWorker.removeNetworkListener(listener);
	}
	
	public void notifyListener(int mode, NetworkEvent e){
		// Unknown modes queue nothing but still wake the worker.
		switch(mode){
			case NetworkListener.NETWORKLISTENER_STATECHANGED:
				networkQueueWorker.addStateChangedEvent(e);
				break;
			case NetworkListener.NETWORKLISTENER_MESSAGERECEIVED:
				networkQueueWorker.addMessageReceivedEvent(e);
				break;
			default:
				break;
		}
			networkQueueWorker.start();
	}
	
	public ArrayList<String> getIPList(){
		return ipList;
	}
	
	public ArrayList<Integer> getPortList(){
		return portList;
	}
	
	/**
	 * Drains the state-change queue, then the message queue, and delivers each event to every
	 * listener in registration order. It repeats the pass while start flagged new entries; once a
	 * pass ends unflagged, the thread finishes and the next start launches another.
	 */
	private class NetworkQueueWorker implements Runnable{
		
		private boolean newQueueEntry;
		private ArrayList<NetworkListener> networkListeners;
		private LinkedBlockingQueue<NetworkEvent> stateChangedQueue;
		private LinkedBlockingQueue<NetworkEvent> messageReceivedQueue;
		private Thread workerThread;
		
		public NetworkQueueWorker(){
			newQueueEntry = false;
			networkListeners = new ArrayList<NetworkListener>();
			stateChangedQueue = new LinkedBlockingQueue<NetworkEvent>();
			messageReceivedQueue = new LinkedBlockingQueue<NetworkEvent>();
			workerThread = new Thread(this);
			workerThread.start();
		}
		
		@Override
		public void run(){		
			do{
				// Cleared at the start of a pass so an event flagged meanwhile triggers one more
				// pass.
				newQueueEntry = false;//Setzen zum feststellen von neuen Queue einträgen
				
				//Notifizieren aller Listener vom statechanged
				while(!stateChangedQueue.isEmpty()){
					NetworkEvent e = stateChangedQueue.poll();	
					for(NetworkListener networkListener: networkListeners){
						networkListener.stateChanged(e);
					}
				}
							
				//Notifizieren aller Listener vom messageReceived
				while(!messageReceivedQueue.isEmpty()){
					NetworkEvent e = messageReceivedQueue.poll();	
					for(NetworkListener networkListener: networkListeners){
						networkListener.messageReceived(e);
					}
				}
				
			}while(newQueueEntry);//Solange es neue einträge gab
		}
		
		public void start(){
			// A thread not yet terminated only gets the flag, which the do-while condition reads.
			if(workerThread.getState() != Thread.State.TERMINATED){
				newQueueEntry = true;
			}else{
				workerThread = new Thread(this);
				workerThread.start();
			}
		}
		
		public void addNetworkListener(NetworkListener listener){
			networkListeners.add(listener);
		}
		
		public void removeNetworkListener(NetworkListener listener){
			networkListeners.remove(listener);
		}
		
		public void addStateChangedEvent(NetworkEvent e){
			stateChangedQueue.add(e);
		}
		
		public void addMessageReceivedEvent(NetworkEvent e){
			messageReceivedQueue.add(e);
		}
	}
}
