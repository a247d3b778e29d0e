/*
 * Reloads the shared device-to-reservations map from a serialized file under the user's home
 * directory. The file path is the plain concatenation of user.home and two configuration values,
 * so those values must supply their own separators. The map's content is replaced under its own
 * lock. The file's entries go in first, then the entries from
 * ReservationUtility.filterforOtherDevices, which win on duplicate devices.
 */
package jp.co.galreVia.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.List;
import java.util.Map;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.ReservationUtility;

import org.apache.log4j.Logger;

public class DeviceManager {

	private static final Logger logger = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");

	/**
	 * Refills the reservation map from the serialized device file, keeping the
	 * entries of other devices. Read errors are written to the error log.
	 */
	public static void fillDeviceMapFromDeviceFile() {
		logger.trace("Entering...");
		String fileDefaultPath = ConfigurationManager.getConfigurationManager()
				.readData(ConfigurationEnum.DEFAULT_PATH);
		String deviceFileDefaultPath = ConfigurationManager.getConfigurationManager()
				.readData(ConfigurationEnum.DEFAULT_NETWORK_SETTING_PATH);
		String deviceFileName = System.getProperty("user.home") + fileDefaultPath + deviceFileDefaultPath;

		File file = new File(deviceFileName);

		logger.debug("Device file path: " + deviceFileName);

		Map<Device, List<Reservation>> deviceMap = RemoteManagerFactory.getInstance().getReservationMap();
		// Captured before the map is cleared below, so these entries survive the refill.
		Map<Device, List<Reservation>> otherDeviceMap = ReservationUtility.filterforOtherDevices();

		InputStream fileIs = null;
		ObjectInputStream objIs = null;

		try {

			// A missing file leaves the current map untouched and logs nothing as an error.
			if (file.exists()) {
				fileIs = new FileInputStream(deviceFileName);

				objIs = new ObjectInputStream(fileIs);

				@SuppressWarnings("unchecked")
				Map<Device, List<Reservation>> deviceMapFile = (Map<Device, List<Reservation>>) objIs.readObject();

				// Synchronized so other threads never see a partially refilled map
				synchronized (deviceMap) {
					deviceMap.clear();
					deviceMap.putAll(deviceMapFile);
					deviceMap.putAll(otherDeviceMap);
				}
			}

		} catch (FileNotFoundException e) {
			errorlogger.error("Cannot read data from device file", e);
		} catch (IOException e) {
			errorlogger.error("Cannot read data from device file", e);
		} catch (ClassNotFoundException e) {
			errorlogger.error("Cannot read data from device file", e);
		} finally {
			try {
				// Closing the ObjectInputStream also closes the FileInputStream beneath it; the
				// else branch covers an ObjectInputStream constructor that failed after the file
				// was opened.
				if (objIs != null) {
					objIs.close();
				} else if (fileIs != null) {
					fileIs.close();
				}
			} catch (Exception ex) {
				errorlogger.error("error in writing into object", ex);
			}
		}

		// Reports the size after the refill, or the unchanged size when the file was missing or
		// could not be read, since the clear happens only after a successful read.
		logger.debug("Filled map size: " + deviceMap.size());
		logger.trace("Exiting...");
	}

}
