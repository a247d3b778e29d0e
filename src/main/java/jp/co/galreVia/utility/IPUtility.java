/*
 * Network helpers. They find the local address on the same subnet as a media player, list the IPs
 * shown by the Windows netsh command, read the wlan0 address and test whether any non-loopback
 * interface is up with an address. They also read the configured media player port.
 */
package jp.co.galreVia.utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;

import org.apache.log4j.Logger;

public class IPUtility {

	private static final Logger logger = Logger.getLogger("genLog");

	/**
	 * Looks only at the addresses of the interface that carries the local host address and returns
	 * the first one whose masked bytes equal the player's; returns null if none matches or a
	 * lookup fails.
	 */
	public static String getIpOfSameNetwork(String mediaPlayerIpAddress) {
		String systemIpAddress = null;

		try {
			InetAddress localHost = Inet4Address.getLocalHost();
			NetworkInterface networkInterface = NetworkInterface.getByInetAddress(localHost);
			for (Iterator<InterfaceAddress> iterator = networkInterface.getInterfaceAddresses().iterator();
					iterator.hasNext();) {
				InterfaceAddress ia = iterator.next();
				byte[] systemIpAddressByteArray = ia.getAddress().getAddress();
				// May resolve a host name; an unknown name ends the search through the
				// UnknownHostException handler with a null result.
				byte[] mediaPlayerIpAddressByteArray = InetAddress.getByName(mediaPlayerIpAddress).getAddress();
				byte[] maskAddress = generateMask(ia.getNetworkPrefixLength(), systemIpAddressByteArray);
				System.out.println(ia.getNetworkPrefixLength());
				// an address of another family (IPv6) is not of the same network
				boolean isValid = systemIpAddressByteArray.length == mediaPlayerIpAddressByteArray.length;
				for (int i = 0; isValid && i < systemIpAddressByteArray.length; i++) {
					// Under a mask byte of 240, bytes 7 and 12 both give 0 and match, while 7 and
					// 18 give 0 and 16 and do not.
					if ((systemIpAddressByteArray[i] & maskAddress[i]) != (mediaPlayerIpAddressByteArray[i] & maskAddress[i])) {
						isValid = false;
					}
				}
				if(isValid) {
					systemIpAddress = ia.getAddress().getHostAddress();
					break;
				}
			}

		} catch (UnknownHostException e) {
			logger.error("problem in getting ip of system" + e.getMessage());
		} catch (SocketException e) {
			logger.error("problem in getting ip of system" + e.getMessage());
		}

		return systemIpAddress;
	}

	/**
	 * Runs netsh filtered to lines containing "IP", keeps the text after the colon of lines that
	 * split into exactly two parts, and drops 127.0.0.1. Lines with more colons or nothing after
	 * the colon are skipped.
	 */
	public static List<String> getListOfIp() {
		List<String> listOfIp = new ArrayList<>();
		BufferedReader bufferedReader = null;
		InputStreamReader inputStreamReader= null;
		try {
			Process process = Runtime.getRuntime().exec("cmd /c netsh interface ip show config | findstr IP");
			// Waits for the command to exit before its output is read.
			process.waitFor();
			inputStreamReader = new InputStreamReader(process.getInputStream());
			bufferedReader = new BufferedReader(inputStreamReader);

			String line;
			while ((line = bufferedReader.readLine()) != null) {
				String splitArray[] = line.split(":");
				if(splitArray.length == 2) {
					String ipAddress = splitArray[1].trim();
					if(!ipAddress.equals("127.0.0.1")) {
						listOfIp.add(splitArray[1].trim());
					}
				}
			}
		} catch (IOException ex) {
			logger.error("problem in getting list of ip" + ex.getMessage());
		} catch (InterruptedException e) {
			logger.error("interrupted while getting list of ip" + e.getMessage());
			// Restores the interrupt flag, so callers can still see the interrupt.
			Thread.currentThread().interrupt();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return listOfIp;
	}

	/**
	 * Builds a network mask of the same length as the address. For prefix 20 on 4 bytes: byte 0
	 * and byte 1 get 8 bits (0xFF); byte 2 gets min(8, 4) = 4 bits, so 0xFF << 4 keeps 0xF0 (240);
	 * byte 3 gets max(0, -4) = 0 bits, so 0xFF << 8 keeps 0; the mask is 255.255.240.0.
	 */
	private static byte[] generateMask(short networkPrefixLength, byte[] ipAddress) {
		byte[] byteArray = new byte[ipAddress.length];
		// the first networkPrefixLength bits of the mask are set
		for (int i = 0; i < byteArray.length; i++) {
			int bits = Math.max(0, Math.min(8, networkPrefixLength - 8 * i));
			byteArray[i] = (byte) (0xFF << (8 - bits));
		}

		return byteArray;
	}

	// Return the first address of the wlan0 interface, or 127.0.0.1 if there is none.
	public static String getWLANIPAddress() {
		Enumeration<NetworkInterface> nets;
		try {
			nets = NetworkInterface.getNetworkInterfaces();
		} catch (SocketException e) {
			logger.error("Failed to get network Interfaces : "+e.getMessage());
			return "127.0.0.1";
		}
		// Takes the first interface named wlan0 in any letter case and returns its first address
		// in enumeration order, which may be IPv6.
		for (NetworkInterface netint : Collections.list(nets)) {
			if (netint.getName().equalsIgnoreCase("wlan0")) {
				Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
				if (inetAddresses != null && inetAddresses.hasMoreElements()) {
					InetAddress inetAddress = inetAddresses.nextElement();
					if (inetAddress != null)
						return inetAddress.getHostAddress();
				}
			}
		}
		return "127.0.0.1";
	}

	// Check if system is connected to network or not.
	public static boolean isConnectedToNetwork() {
		boolean isConnectedToNetwork = false;
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				NetworkInterface iface = interfaces.nextElement();
				// Stops at the first interface that is up, is not loopback and has at least one
				// address.
				if (!iface.isLoopback() && iface.isUp()) {
					Enumeration<InetAddress> addresses = iface.getInetAddresses();
					if (addresses.hasMoreElements()) {
						InetAddress addr = addresses.nextElement();
						addr.getHostAddress();
						isConnectedToNetwork = true;
					}
					if (isConnectedToNetwork)
						break;
				}
			}
		} catch (SocketException e) {
			// The SocketException is rethrown unchecked, so it reaches the caller instead of
			// yielding false.
			throw new RuntimeException(e);
		}
		return isConnectedToNetwork;
	}

	/**
	 * Throws NumberFormatException when the configured port is not numeric.
	 */
	public static Integer getPortOfMediaPlayer() {
		String portRead = ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.MEDIA_PLAYER_SOCKET_SERVER_PORT);
		return Integer.valueOf(portRead);
	}
}
