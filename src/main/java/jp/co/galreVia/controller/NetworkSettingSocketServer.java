package jp.co.galreVia.controller;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.viewController.interfaces.ViewControllerInterface;

import org.apache.log4j.Logger;

/**
 * NetworkSettingSocketServer class opens a server socket
 * at the port specified in the configuration file under
 * the key REMOTE_MANAGER_SOCKET_SERVER_PORT
 */
public class NetworkSettingSocketServer extends Controller {

	private static final Logger log = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");
	private static NetworkSettingSocketServer networkSettingSocketServer = null;
	
	/**
	 * Creates the shared instance on the first call and returns that same instance on every later
	 * call.
	 */
	public static NetworkSettingSocketServer getInstance() {
		log.trace("Entering networkSettingSocketServer...");
		if (networkSettingSocketServer == null) {
			networkSettingSocketServer = new NetworkSettingSocketServer();
		}
		log.trace("Exiting networkSettingSocketServer...");
		return networkSettingSocketServer;
	}
	
	/**
	 * This method gets the port from the configuration
	 * file, binds to that port and serves each accepted
	 * connection while the LAN device limit is not reached
	 * @throws CustomException when the server has problem in binding to the port.
	 */
	public void startServer() throws CustomException {
		log.trace("Entering NetworkSettingSocketServer");
		String portRead = ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.REMOTE_MANAGER_SOCKET_SERVER_PORT);
		log.info("Network setting socket server port : " + portRead);
		ServerSocket ssock = null;
		try {	
			// A missing port also ends up here, since Integer.valueOf(null) throws
			// NumberFormatException, which is reported as MESSAGE_201.
			Integer port = Integer.valueOf(portRead);
			ssock = new ServerSocket();
			// Address reuse only takes effect if set before bind; it lets a restart bind the port
			// while an earlier socket on it is still closing.
			ssock.setReuseAddress(true);
			ssock.bind(new InetSocketAddress(port));
			log.debug("ServerSocket Listening");
			// Get the limit of LAN devices
			int LANDeviceLimit = 20;
			try {
				// Falls back to 20 devices when the limit is missing or not a number.
				LANDeviceLimit = Integer.parseInt(ConfigurationManager
						.getConfigurationManager().readData(
								ConfigurationEnum.LAN_DEVICE_LIMIT));
			} catch (NumberFormatException | NullPointerException e) {
				// do nothing and consider default value
				log.error(e.getMessage());
			}

			// Continuously keep the server alive
			while (true) {
				try {
					// Blocks until a client connects. Errors inside this loop are logged and
					// serving continues, so the outer handlers and finally only see setup
					// failures.
					Socket socket = ssock.accept();
					log.debug("ServerSocket Connected");
					// A connection at or above the limit is closed straight away; each accepted
					// one gets its own thread.
					if (RemoteManagerFactory.getInstance()
							.getActiveDeviceCount() < LANDeviceLimit) {
						new Thread(new DeviceRunnable(socket)).start();
					} else {
						socket.close();
					}
				} catch (Exception ex) {
					/*
					 * If given any exceptions, log it and continue serving. Do
					 * not propagate error to frontend.
					 */
					log.error(ex.getMessage());
				}

			}
			
		} catch(NumberFormatException e) {
			errorlogger.error("Network setting socket server port is not valid" + e.getMessage());
			throw new CustomException(MessageCode.MESSAGE_201);
		} catch (SocketException e) {
			errorlogger.error("Network setting socket server already running" + e.getMessage());
			throw new CustomException(MessageCode.MESSAGE_202);
		} catch (IOException e) {
			errorlogger.error("Network setting socket server already running" + e.getMessage());
			throw new CustomException(MessageCode.MESSAGE_202);
		} finally {
			//Closing server socket.
			if (ssock != null && !ssock.isClosed()) {
				try {
					ssock.close();
				} catch (IOException e) {
					log.error(e.getMessage());
				}
			}
		}
		
	}

	/**
	 * This controller has no view, so registration does nothing and getInterface returns null.
	 */
	@Override
	public void registerInterface(
			ViewControllerInterface viewControllerInterface)
			throws CustomException {
		return;
	}

	@Override
	public ViewControllerInterface getInterface() {
		return null;
	}

}
