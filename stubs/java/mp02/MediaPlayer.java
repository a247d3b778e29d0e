/*
 * Stand-in for the MP02 media player (a stick PC on the LAN), which these machines
 * lack. It does the player's side of every exchange Remote Manager has with it:
 * registration on REMOTE_MANAGER_SOCKET_SERVER_PORT, answers on
 * MEDIA_PLAYER_SOCKET_SERVER_PORT and an explicit FTPS server on port 21 of its own
 * address. Ports, FTP user and password come from Remote Manager's config.properties.
 *
 * Usage: MediaPlayer <own address, e.g. 127.0.0.2> <name> <folder> [remote manager host]
 */
package mp02;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.PingDataObject;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.velsaRix.common.pojo.Enum.NETWORK_INTERFACE;
import jp.co.velsaRix.events.RemoteIPChangeEvent;
import jp.co.velsaRix.events.ScheduleCopyEvent;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.ssl.SslConfigurationFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class MediaPlayer {

	private static final String KEY_PASSWORD = "mp02-stand-in";

	private final String address;
	private final String name;
	private final File folder;
	private final String ftpPassword;
	private final File idFile;
	private ServerSocket serverSocket;
	private FtpServer ftpServer;
	private File keystore;
	private volatile String remoteManagerIPAddress;
	private final List<ScheduleCopyEvent> copyEvents = new ArrayList<>();

	/**
	 * @param address own loopback address of the player
	 * @param name device name
	 * @param folder folder that receives the schedules
	 * @param ftpPassword the password the FTP server accepts
	 */
	public MediaPlayer(String address, String name, File folder, String ftpPassword) {
		this.address = address;
		this.name = name;
		this.folder = folder;
		this.ftpPassword = ftpPassword;
		this.idFile = new File(folder, "device-id");
		folder.mkdirs();
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("Usage: MediaPlayer <own address> <name> <folder> [remote manager host]");
			System.exit(2);
		}
		MediaPlayer player = new MediaPlayer(args[0], args[1], new File(args[2]),
				config(ConfigurationEnum.FTP_SERVER_PASSWORD));
		player.start();
		Device device = player.register(args.length > 3 ? args[3] : "localhost");
		System.out.println(device == null ? "Registration refused" : "Registered with id " + device.getDeviceId());
	}

	private static String config(ConfigurationEnum key) {
		return ConfigurationManager.getConfigurationManager().readData(key);
	}

	/**
	 * Starts the FTPS server and the socket server of the player.
	 */
	public void start() throws Exception {
		keystore = File.createTempFile("mp02-key", ".jks");
		keystore.delete();
		Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "mp02", "-keyalg", "RSA", "-dname", "CN=" + name, "-validity", "3650",
				"-keystore", keystore.getPath(), "-storepass", KEY_PASSWORD, "-keypass", KEY_PASSWORD)
				.inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		keystore.deleteOnExit();

		SslConfigurationFactory ssl = new SslConfigurationFactory();
		ssl.setKeystoreFile(keystore);
		ssl.setKeystorePassword(KEY_PASSWORD);
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(address);
		listener.setPort(21);
		listener.setSslConfiguration(ssl.createSslConfiguration());
		listener.setImplicitSsl(false);

		BaseUser user = new BaseUser();
		user.setName(config(ConfigurationEnum.FTP_SERVER_USERNAME));
		user.setPassword(ftpPassword);
		user.setHomeDirectory(folder.getAbsolutePath());
		List<Authority> authorities = new ArrayList<>();
		authorities.add(new WritePermission());
		user.setAuthorities(authorities);

		FtpServerFactory factory = new FtpServerFactory();
		factory.addListener("default", listener.createListener());
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		ftpServer = factory.createServer();
		ftpServer.start();

		serverSocket = new ServerSocket();
		serverSocket.bind(new InetSocketAddress(address,
				Integer.parseInt(config(ConfigurationEnum.MEDIA_PLAYER_SOCKET_SERVER_PORT))));
		Thread thread = new Thread(this::serve, "mp02 " + name);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Stops answering, as a player that is switched off.
	 */
	public void stop() throws IOException {
		serverSocket.close();
		ftpServer.stop();
		keystore.delete();
	}

	/**
	 * Sends this player's device to Remote Manager and keeps the id it gets back.
	 * @param remoteManagerHost host of Remote Manager
	 * @return the device written back, or null when Remote Manager does not answer
	 */
	public Device register(String remoteManagerHost) throws IOException {
		remoteManagerIPAddress = remoteManagerHost;
		try (Socket socket = new Socket()) {
			socket.bind(new InetSocketAddress(address, 0));
			socket.connect(new InetSocketAddress(remoteManagerHost,
					Integer.parseInt(config(ConfigurationEnum.REMOTE_MANAGER_SOCKET_SERVER_PORT))), 3000);
			socket.setSoTimeout(10000);
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(device());
			out.flush();
			Device device = (Device) new ObjectInputStream(socket.getInputStream()).readObject();
			Files.write(idFile.toPath(), device.getDeviceId().getBytes(StandardCharsets.UTF_8));
			return device;
		} catch (IOException | ClassNotFoundException e) {
			System.err.println("mp02 " + name + ": " + e);
			return null;
		}
	}

	private Device device() throws IOException {
		Device device = new Device();
		device.setDeviceId(idFile.exists() ? new String(Files.readAllBytes(idFile.toPath()), StandardCharsets.UTF_8) : null);
		device.setDeviceName(name);
		device.setIpAddress(address);
		device.setConnectionType(NETWORK_INTERFACE.ETHERNET);
		device.setTypeOfDevice(TypeOfDevice.STICK_PC);
		device.setRemoteManagerIPAddress(remoteManagerIPAddress);
		device.setFreeSpace((double) folder.getFreeSpace());
		device.setTotalSpace((double) folder.getTotalSpace());
		return device;
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				Object received = new ObjectInputStream(socket.getInputStream()).readObject();
				if (received instanceof RemoteIPChangeEvent && ((RemoteIPChangeEvent) received).isPinging()) {
					remoteManagerIPAddress = ((RemoteIPChangeEvent) received).getRemoteManagerIpAddress();
					System.out.println("mp02 " + name + ": Remote Manager is at " + remoteManagerIPAddress);
					continue;
				}
				ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
				if (received instanceof String) {
					PingDataObject ping = new PingDataObject();
					ping.setPinging(true);
					ping.setDeviceId(device().getDeviceId());
					ping.setConnectionType(NETWORK_INTERFACE.ETHERNET);
					out.writeObject(ping);
				} else if (received instanceof ScheduleCopyEvent) {
					synchronized (copyEvents) {
						copyEvents.add((ScheduleCopyEvent) received);
					}
					System.out.println("mp02 " + name + ": copy " + (((ScheduleCopyEvent) received).isCopyStarted()
							? "started: " : "complete: ") + ((ScheduleCopyEvent) received).getScheduleOriginalName());
					out.writeObject(device());
				} else if (received instanceof RemoteIPChangeEvent) {
					out.writeBoolean(true);
				}
				out.flush();
			} catch (IOException | ClassNotFoundException e) {
				if (!serverSocket.isClosed()) {
					System.err.println("mp02 " + name + ": " + e);
				}
			}
		}
	}

	/**
	 * @return the copy-start and copy-complete events received so far
	 */
	public List<ScheduleCopyEvent> getCopyEvents() {
		synchronized (copyEvents) {
			return new ArrayList<>(copyEvents);
		}
	}

	/**
	 * @return the address of Remote Manager as last told by it
	 */
	public String getRemoteManagerIPAddress() {
		return remoteManagerIPAddress;
	}

	public File getFolder() {
		return folder;
	}
}
