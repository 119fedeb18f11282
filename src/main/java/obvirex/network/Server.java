package obvirex.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import obvirex.ObviRex;
import obvirex.util.List;

public class Server implements Runnable{
	
	/**
	 * Set before the accept thread starts and cleared by stopServer. The loop checks it after each
	 * accept returns or throws.
	 */
	private boolean srvIsRunning;
	private int port;
	/**
	 * Holds ServerThread objects, both handshaking and running, touched only between block and
	 * release.
	 */
	private List clientList;
	private ServerSocket srv;
	private NetworkDevice networkDevice;
	private Thread serverThread;
	
	public Server(int port, NetworkDevice networkDevice){
		this.port = port;
		this.networkDevice = networkDevice;
		this.clientList = new List();
	}
	
	@Override
	public void run(){
		ServerThread sThread;
		
		while(srvIsRunning){

			try {
				// Closing the ServerSocket makes a blocked accept throw SocketException, and the
				// loop then ends because the flag is false.
				sThread = new ServerThread(srv.accept());
				sThread.setName("SubServerThread: " + sThread.getIP());
				
				//Anmeldung in Client Liste (LinkedList)
				clientList.block();
				// Listed before the handshake, so each rejecting path in init removes it again.
				clientList.add(sThread);
				clientList.release();
				
				// The handshake runs on this thread, so further accepts wait until it ends. The
				// reading thread starts only on success.
				sThread.init();
			}catch (IOException e){
				
				// SocketException is what accept throws on a closed ServerSocket, the usual path
				// after stopServer.
				if(e instanceof SocketException){
					System.out.println("Server stopped successfully");
				}else if(srvIsRunning){
					System.out.println("Error in accepting client.");
				}else{
					System.out.println("I/O error in main thread of server");
				}
			}
		}
	}
	
	public void startServer(){
		try {
			// A bind failure leaves the flag unchanged and starts no thread.
			srv = new ServerSocket(this.port);
			srvIsRunning = true;
			serverThread = new Thread(this);
			serverThread.setName("ServerThread");
			serverThread.start();
			
		}catch(IOException e){
			System.out.println("I/O error while starting server");
		}
	}
	
	public void stopServer(){
		srvIsRunning = false;
		disconnectClients();
		try{
			if (srv != null) {
				srv.close();
				//Der Port ist erst frei, wenn der Thread accept() verlassen hat
				serverThread.join();
			}
		}catch(IOException e){
			System.out.println("I/O error while stopping server.");
		}catch(InterruptedException e){
			// Restores the interrupt status that the join's exception cleared.
			Thread.currentThread().interrupt();
		}
	}
	
	public void printConnectedClientList(){
		System.out.println("Connected-Client-list:");
		System.out.println("--------------------------------");
		clientList.block();
		clientList.toHead();
		while(!clientList.isOnTail()){
			ServerThread sThread = (ServerThread)clientList.get();
			System.out.println(sThread.getIP());
			clientList.next();
		}
		clientList.release();
		System.out.println("--------------------------------");
	}
	
	private void disconnectClients(){
		clientList.block();
		clientList.toHead();
		while(!clientList.isOnTail()){
			ServerThread sThread = (ServerThread)clientList.get();
			// Closed sockets make each reader thread exit through its closed-socket branch without
			// removing itself.
			sThread.disconnectClient();
			clientList.next();
		}
		clientList.remove();
		clientList.release();
	}
	
	/**
	 * Matches the ip and the handshake port. Threads still handshaking keep port 0, outside the
	 * accepted 1 to 65535 range, so they never match.
	 */
	private boolean isConnected(String ip, int port){
		
		//Liste von verbundenn Clients
		clientList.block();
		clientList.toHead();
		while(!clientList.isOnTail()){
			ServerThread sThread = (ServerThread)clientList.get();
			
			if(sThread.getIP().equals(ip) && sThread.getPort() == port){
				clientList.release();
				return true;
			}
			
			clientList.next();
		}
		clientList.release();
		return false;
	}
	
	public boolean isWorking(){
		return srvIsRunning;
	}
	
	public class ServerThread extends Thread{
		
		private String ip;
		private Socket client;
		private BufferedReader input;
		private PrintWriter output;
		/**
		 * The peer's own listening port from the handshake, not the socket's remote port; 0 until
		 * accepted.
		 */
		private int port;
		
		public ServerThread(Socket client){
			this.client = client;
			this.ip = client.getInetAddress().getHostAddress();
			System.out.println(ip + " client connected");
		}
		
		public void init() {
			try{
				input = new BufferedReader(new InputStreamReader(client.getInputStream()));
				// The request goes out first. The single reply read is then bounded by the
				// timeout, and expiry throws SocketTimeoutException into the IOException branch.
				output = new PrintWriter(client.getOutputStream());
			
				//Senden des Port requests
				sendMessage(Protocol.SRVPORTREQUEST);
				//Warten auf die nachricht vom Client, höchstens timeout Sekunden
				client.setSoTimeout((int) ObviRex.getTimeout() * 1000);
				
				//Hier host und port heraushohlen bzw entgegennehmen (zum Verbinden und speichern)
					//Kommt eine nachricht des Servers (enthält port)
				String inputResult = input.readLine();
				// Cleared so the reading thread later waits without limit.
				client.setSoTimeout(0);
				// Only the presence of the marker is checked here. retrievingServerInfo strips its
				// length from the front, e.g. "__SRVPORT__25565" leaves "25565".
				if(inputResult == null || !inputResult.contains(Protocol.SRVPORT)){
					// The peer's Client prints the text after the marker as the reason.
					sendMessage(Protocol.DISCONNECT + " protocol error.");
					closeConnection();
					removeClient();
					return;
				}
				
				// Starts run on a new thread, named in Server.run.
				if(retrievingServerInfo(inputResult)){
					//Befehlsverarbeitung in diesem Thread
					this.start();
				}else{
					removeClient();
					this.disconnectClient();//Debuginformation für client
				}
			}catch(IOException e){
				System.out.println(ip + "I/O error while connecting with client.");
				System.out.println(ip + " socket must have been closed.");
				removeClient();
				closeConnection();
			}
		}
		
		@Override
		public void run(){
			//Warten auf Nachrichten des Clients
			String inputMessage;
			
			while(!client.isClosed()){//Solange client verbunden ist
				
				try{
					
					inputMessage = input.readLine();//Einlesen der nachricht
					processMessage(inputMessage);
					
				}catch(IOException e){
					// A socket closed by another thread is the normal exit. Otherwise this cleanup
					// closes it and ends the loop.
					if(!client.isClosed()){
						System.out.println(ip + " I/O error while reading a message.");
						System.out.println(ip + " closing thread");
						removeClient();
						closeConnection();
					}else{
						System.out.println("Successfully disconnected.");
					}
				}
			}	
		}

		/**
		 * The state marker is tested first; lines matching none of the markers are ignored.
		 */
		private void processMessage(String inputMessage){
			if(inputMessage == null){//Wenn client eine null nachricht sendet
				System.out.println(ip + " closed connection.");
				removeClient();
				closeConnection();
				return;
			}else if(inputMessage.contains(Protocol.STATECHANGED)){
				stateChanged(inputMessage);
			}else if(inputMessage.contains(Protocol.MESSAGERECEIVED)){
				messageReceived(inputMessage);
			}else if(inputMessage.contains(Protocol.DISCONNECT)){
				// After this inbound link closes, the outgoing Client to the same ip is
				// disconnected too, so both directions end.
				removeClient();
				closeConnection();
				networkDevice.disconnectClient(ip);
				System.out.println(ip + " disconnected from server.");
				return;
			}
		}
		
		/**
		 * Assumes the line starts with the marker, as Client.sendStateChanged writes it. Trace:
		 * "__STATECHANGED__1__GROUP__lamps__ID__7" becomes "1__GROUP__lamps__ID__7", so the state
		 * is true. Skipping 1 + 9 chars leaves "lamps__ID__7", and the group "lamps" ends at
		 * "__ID__". Skipping 5 + 6 leaves "7", so the id is 7.
		 */
		private void stateChanged(String inputMessage){
			inputMessage = inputMessage.substring(Protocol.STATECHANGED.length());
			
			//State
			boolean state;


			
			state = (inputMessage.charAt(0) == '1');
			
			//Gruppenname
			String grpName;
			inputMessage = inputMessage.substring(1 + Protocol.GROUP.length());
			grpName = inputMessage.substring(0, inputMessage.indexOf(Protocol.ID));
			
			//ID
			int id;
			inputMessage = inputMessage.substring(grpName.length() + Protocol.ID.length());
			id = Integer.parseInt(inputMessage);
			
			NetworkEvent e = new NetworkEvent(state, grpName, id);
			networkDevice.notifyListener(NetworkListener.NETWORKLISTENER_STATECHANGED, e);
		}
		
		/**
		 * Unlike stateChanged, this checks marker positions, and a misplaced marker ends the link
		 * with a reason. Trace: "__MESSAGERECEIVED____PLAYERNAME__p1__MESSAGE__hi" gives the name
		 * "p1", cut at the first "__MESSAGE__", and the message "hi", which is the whole rest of
		 * the line.
		 */
		private void messageReceived(String inputMessage){
			
			if(inputMessage.indexOf(Protocol.MESSAGERECEIVED) != 0){
				disconnectClient("Protocol error.");
				return;
			}
			
			inputMessage = inputMessage.substring(Protocol.MESSAGERECEIVED.length());
			
			if(inputMessage.indexOf(Protocol.PLAYERNAME) != 0){
				disconnectClient("Protocol error.");
				return;
			}
			
			//Name
			String playername;

			inputMessage = inputMessage.substring(Protocol.PLAYERNAME.length());
			playername = inputMessage.substring(0, inputMessage.indexOf(Protocol.MESSAGE));
			
			//Nachricht
			String message;
			
			inputMessage = inputMessage.substring(playername.length() + Protocol.MESSAGE.length());
			message = inputMessage;
			
			NetworkEvent e = new NetworkEvent(playername, message);
			
			networkDevice.notifyListener(NetworkListener.NETWORKLISTENER_MESSAGERECEIVED, e);
		}
		
		/**
		 * Checks run in this order: port range, this node on loopback, config list, outgoing
		 * connect, duplicate check.
		 */
		private boolean retrievingServerInfo(String inputMessage){
			//Port
			int port = 0;
			try{//port wird hier genutz um sich mit der Hinzuzufügenden registrierten client Liste abzugleichen
				port = Integer.parseInt(inputMessage.substring(Protocol.SRVPORT.length()));
				if(port < 1 || port > 65535){
					throw new PortFormatException();
				}
			}catch(NumberFormatException e){
				System.out.println(ip + " is not reachable.");
				System.out.println(ip + " has sent an invalid port: " + port + ".");
				return false;
			}catch(PortFormatException e){
				System.out.println(ip + " is not reachable.");
				System.out.println(ip + " has sent an invalid port: " + port + ".");
				return false;
			}
			
			// Accepted without a config entry and without calling connectWithCheck.
			if(ip.equals("127.0.0.1") && port == ObviRex.getPort()){
				return true;
			}
			
			if(!isRegistered(ip, port)){//Nur in der ipConfig eingetragene clients werden angenommen
				System.out.println(ip + ":" + port + " is not registered in config.");
				return false;
			}
			
			// Opens the matching outgoing link unless one exists. A new connect runs on the accept
			// thread and blocks during the peer's handshake.
			networkDevice.connectWithCheck(ip, port);
			// Another accepted thread with the same ip and port means a duplicate inbound link, so
			// this one is rejected.
			if(Server.this.isConnected(ip, port)){
				return false;
			}
			this.port = port;//Erst nach der Prüfung, sonst findet isConnected diesen Thread selbst
			return true;
		}
		
		/**
		 * Reads NetworkDevice's live lists, walking up to the shorter one.
		 */
		private boolean isRegistered(String ip, int port){
			java.util.List<String> ipList = networkDevice.getIPList();
			java.util.List<Integer> portList = networkDevice.getPortList();
			for(int i=0; i<ipList.size() && i<portList.size(); i++){
				if(ipList.get(i).equals(ip) && portList.get(i) == port){
					return true;
				}
			}
			return false;
		}
		
		//Sendet an diesen Client eine Nachricht
		private void sendMessage(String message){
			output.println(message);
			output.flush();
		}
		
		public void disconnectClient(){
			if(output != null){//Vor dem Handshake gibt es noch keinen Writer
				output.println(Protocol.DISCONNECT);//Den client vom disconnect des Servers informieren
				output.flush();//Nachricht senden
			}
			closeConnection();
		}
		
		/**
		 * Sends the marker, a space and the reason, e.g. "__DISCONNECT__ Protocol error.".
		 */
		public void disconnectClient(String errMessage){
			output.println(Protocol.DISCONNECT + " " + errMessage);
			output.flush();
			closeConnection();
		}
		
		/**
		 * The streams may be null when the handshake never reached them; the socket always exists.
		 */
		private void closeConnection(){
			try{
				if (input != null) {input.close();}
				if (output != null) {output.close();}
				client.close();
			}catch(IOException e){
				System.out.println(ip + " I/O error while closing connection,");
			}
		}
		
		/**
		 * Removes from the outer Server's list, not from NetworkDevice's.
		 */
		private void removeClient(){
			Server.this.clientList.block();
			Server.this.clientList.remove(this);
			Server.this.clientList.release();
		}
		
		public int getPort(){
			return port;
		}
		
		public String getIP(){
			return ip;
		}
	}
}
