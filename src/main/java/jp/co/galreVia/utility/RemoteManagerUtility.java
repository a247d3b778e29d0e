package jp.co.galreVia.utility;

import java.io.File;
import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.ClipboardContent;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.galreVia.controller.factory.DeviceFactory;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.language.LanguageKeyEnum;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;

import org.apache.log4j.Logger;

/**
 * Helper methods of the remote manager screens.
 */
public class RemoteManagerUtility {

	private static final Logger logger = Logger.getLogger("genLog");

	/**
	 * One clipboard shared by every screen, so a Copy on one screen can be pasted on another.
	 */
	private static final RMClipboard clipboard = new RMClipboard();

	/**
	 * @return the IP address of this system, or null
	 */
	public static String getIPAddress() {
		try {
			return Inet4Address.getLocalHost().getHostAddress();
		} catch (UnknownHostException e) {
			logger.error("Problem while retrieving system IP address." + e.getMessage());
			// Callers get null, not an exception, when the host address cannot be resolved.
			return null;
		}
	}

	/**
	 * Gives the next free device id. Devices of every type share the ids.
	 * @param deviceId id the device has now
	 * @param typeOfDevice type of the device
	 * @return the id after the highest id in the device map
	 */
	public static synchronized String getMapLastKey(String deviceId, TypeOfDevice typeOfDevice) {
		// Starting at 1 means the smallest id ever returned is "2", even on an empty map. Ids that
		// are not numbers are skipped. For example, ids "1", "3" and "x" give "4".
		int lastKey = 1;
		// Holding the map's monitor while scanning keeps out other code that locks the same map,
		// so no entry is added or removed mid-scan.
		synchronized (RemoteManagerFactory.getInstance().getReservationMap()) {
			for (Device device : RemoteManagerFactory.getInstance().getReservationMap().keySet()) {
				try {
					lastKey = Math.max(lastKey, Integer.parseInt(device.getDeviceId()));
				} catch (NumberFormatException e) {
					logger.debug("Device id is not a number: " + device.getDeviceId());
				}
			}
		}
		return String.valueOf(lastKey + 1);
	}

	/**
	 * @param schedulePath path of a schedule file
	 * @return the schedule folder
	 */
	public static String getScheduleFolderPath(String schedulePath) {
		// With no separator in the path, lastIndexOf gives -1 and substring throws
		// StringIndexOutOfBoundsException.
		return schedulePath.substring(0, schedulePath.lastIndexOf(File.separatorChar));
	}

	/**
	 * @param schedulePath path of a schedule file
	 * @return the schedule name
	 */
	public static String getScheduleName(String schedulePath) {
		// The last four characters are dropped, the length of an extension such as ".sch". For
		// example, "/s/Alpha/Alpha.sch" gives "Alpha".
		return schedulePath.substring(schedulePath.lastIndexOf(File.separatorChar) + 1, schedulePath.length() - 4);
	}

	/**
	 * @param size a size in bytes
	 * @return the size as text with its unit
	 */
	public static String getStringSizeLengthFile(Double size) {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String[] units = { "B", "KB", "MB", "GB", "TB" };
		// A null size fails here on unboxing.
		double value = size;
		int unit = 0;
		// Division stops at TB, so 2048 TB stays "2048.00 TB". For example, 1536 bytes gives "1.50
		// KB".
		while (value >= 1024 && unit < units.length - 1) {
			value = value / 1024;
			unit++;
		}
		return decimalFormat.format(value) + " " + units[unit];
	}

	/**
	 * @param path a folder path
	 * @return true if the folder can be read
	 */
	public static boolean accessPermission(String path) {
		// A null path gives false without touching the file system.
		return path != null && new File(path).canRead();
	}

	/**
	 * @return a device for each drive that was present at start
	 * @throws CustomException
	 */
	public static List<Device> createDeviceFromExisting() throws CustomException {
		List<Device> deviceList = new ArrayList<>();
		InitializeUSBDrives usbDrives = InitializeUSBDrives.getInstance();
		for (int i = 0; i < usbDrives.getLetters().length; i++) {
			// Only slots flagged as drives become devices; the other letters are skipped.
			if (usbDrives.getIsDrive()[i]) {
				File drive = usbDrives.getDrives()[i];
				String displayName = FileSystemView.getFileSystemView().getSystemDisplayName(drive);
				// This cuts at the last "(", so "USB Drive (E:)" becomes "USB Drive ". With no
				// "(", max(-1, 0) leaves an empty name rather than throwing.
				displayName = displayName.substring(0, Math.max(displayName.lastIndexOf("("), 0));
				String driveName = usbDrives.getLetters()[i];
				deviceList.add(DeviceFactory.createUSBDevice(displayName.trim() + " (" + driveName + ":)", driveName,
						(double) drive.getFreeSpace(), (double) drive.getTotalSpace()));
			}
		}
		return deviceList;
	}

	public static RMClipboard getClipboard() {
		return clipboard;
	}

	public static ClipboardContent getClipboardContent() {
		// A new, empty content is returned on each call.
		return new ClipboardContent();
	}

	/**
	 * @return the context menu of a schedule: Copy
	 * @throws CustomException when a text is missing
	 */
	public static ContextMenu getScheduleContextMenu() throws CustomException {
		return new ContextMenu(new MenuItem(LanguageKeyEnum.SCH_Copy.getMessage()));
	}

	/**
	 * @return the context menu of a home device: Paste, Delete
	 * @throws CustomException when a text is missing
	 */
	public static ContextMenu getHomeDeviceContextMenu() throws CustomException {
		return new ContextMenu(new MenuItem(LanguageKeyEnum.SCH_Paste.getMessage()), new SeparatorMenuItem(),
				new MenuItem(LanguageKeyEnum.SCH_Delete.getMessage()));
	}

	/**
	 * @return the context menu of a LAN device: Paste, Reservation, Delete
	 * @throws CustomException when a text is missing
	 */
	public static ContextMenu getLANDeviceContextMenu() throws CustomException {
		return new ContextMenu(new MenuItem(LanguageKeyEnum.SCH_Paste.getMessage()), new SeparatorMenuItem(),
				new MenuItem(LanguageKeyEnum.SCH_Reservation.getMessage()), new SeparatorMenuItem(),
				new MenuItem(LanguageKeyEnum.SCH_Delete.getMessage()));
	}
}
