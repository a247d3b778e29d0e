/*
 * Runs forever, checking every 10 seconds whether stick PCs need to learn this host's current IP
 * addresses. On each pass, if the application is not in the disconnected state and an interface is
 * up, it takes each local IP and each reserved STICK_PC device whose stored remote manager IP is
 * not among those IPs. For each such pair it sends a RemoteIPChangeEvent with pinging false and
 * reads back a boolean. When that answer is true it reconnects, sends pinging true and records the
 * new IP on the device. Each such pass ends by setting the state to PING_DEVICE.
 */
package jp.co.galreVia.utility;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.List;
import java.util.Set;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.velsaRix.events.RemoteIPChangeEvent;
import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.pojo.enums.APPLICATION_STATE_ENUM;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

@SuppressWarnings("PMD.ImmutableField")
public class IPTask implements Runnable {

	private static final Logger log = Logger.getLogger("genLog");

	private static final Logger errorlogger = Logger.getLogger("errorLog");

	private static String ip;

	public IPTask() {
	}

	@Override
	public void run() {
		while (true) {
			log.info("Checking IP change");
			// Skips the whole pass while the state is NETWORK_DISCONNECTED or no non-loopback
			// interface is up.
			if(RemoteManagerFactory.getInstance().getApplicationStateEnum() != APPLICATION_STATE_ENUM.NETWORK_DISCONNECTED && IPUtility.isConnectedToNetwork()) {
				List<String> listOfIps = IPUtility.getListOfIp();
				Set<Device> devices = RemoteManagerFactory.getInstance().getReservationMap().keySet();
				// Generate notification to all stick pc.
				for (String systemIpString : listOfIps) {
					try {
						// Read again for each IP; a bad port is caught below, so that IP is
						// skipped and the loop goes on.
						Integer port = getPortOfMediaPlayer();
						log.trace("IPSettingSocketServer connected");
						if (devices.size() > 0) {
							for (Device device : devices) {
								log.info("Device name : "+device.getDeviceName()+" : "+device.getIpAddress());
								// A device already pointing at any local IP is skipped. With local
								// IPs A and B and a device still set to X, the pass for A updates
								// the device to A if it answers true, so the pass for B skips it.
								if(TypeOfDevice.STICK_PC == device.getTypeOfDevice() && !listOfIps.contains(device.getRemoteManagerIPAddress())) {
									// Holds the device's lock while its remote manager IP may be
									// changed.
									synchronized (device) {
										broadcastEventToStickPC(device, port, systemIpString);
									}
								}
							}
						}
					} catch (NumberFormatException ex) {
						errorlogger.error("Port is incorrect" + ex.getMessage());
					}
				}
				// Set after every pass that got past the check above, even when no device was
				// contacted.
				RemoteManagerFactory.getInstance().setApplicationStateEnum(APPLICATION_STATE_ENUM.PING_DEVICE);
			}
			try {
				// An interrupt is only logged; the loop keeps running.
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				log.error(e.getMessage());
			}
		}
	}

	private Integer getPortOfMediaPlayer() {
		String portRead = ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.MEDIA_PLAYER_SOCKET_SERVER_PORT);
		log.trace("Connecting port on IP setting in case of remote manager IP change: " + portRead);
		return Integer.valueOf(portRead);
	}

	private void broadcastEventToStickPC(Device device, int port, String systemIpString) {
		Socket socket = null;
		try {
			socket = new Socket();
			// Gives up connecting after 3000 ms, which raises an IOException that is logged below.
			socket.connect(new InetSocketAddress(device.getIpAddress(), port), 3000);

			OutputStream outToServer = socket.getOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(outToServer);
			RemoteIPChangeEvent remoteIPChangeEvent = new RemoteIPChangeEvent();
			remoteIPChangeEvent.setPinging(false);
			remoteIPChangeEvent.setRemoteManagerIpAddress(systemIpString);
			out.writeObject(remoteIPChangeEvent);
			out.flush();

			// Created only after the event was written and flushed, because this constructor
			// blocks reading the peer's stream header; the peer must then send one boolean.
			ObjectInputStream objectInputStream = new ObjectInputStream(socket.getInputStream());
			boolean isPinging = objectInputStream.readBoolean();
			objectInputStream.close();
			out.close();
			socket.close();

			// The device's answer decides the second step: only on true is a new connection opened
			// with pinging set to true and the new IP stored on the device.
			if(isPinging) {
				socket = new Socket();
				socket.connect(new InetSocketAddress(device.getIpAddress(), port), 3000);

				outToServer = socket.getOutputStream();
				out = new ObjectOutputStream(outToServer);
				remoteIPChangeEvent = new RemoteIPChangeEvent();
				remoteIPChangeEvent.setRemoteManagerIpAddress(systemIpString);
				remoteIPChangeEvent.setPinging(true);
				out.writeObject(remoteIPChangeEvent);
				out.flush();
				device.setRemoteManagerIPAddress(systemIpString);
			}
			out.close();
			socket.close();
		} catch (SocketException se) {
			errorlogger.error("Problem while connecting to media player server." + se.getMessage());
		} catch (IOException e) {
			errorlogger.error("Problem while sending device information to media player." + e.getMessage());
		} finally {
			// closing the socket closes its streams too
			IOUtils.closeQuietly(socket);
		}
	}

	public String getIp() {
		return ip;
	}
}
