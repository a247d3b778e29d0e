package jp.co.galreVia.executor;

import java.io.File;
import java.io.IOException;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.pojo.enums.HOME_LAN_ENUM;
import jp.co.galreVia.utility.FileUtility;
import jp.co.galreVia.viewController.interfaces.HomeExportThreadInterface;
import jp.co.galreVia.viewController.interfaces.RemoteManagerHomeViewControllerInterface;

import org.apache.log4j.Logger;

/**
 * Runs one export on a worker thread and reports the resulting message code, null on success,
 * through the callback.
 */
public class USBExportThread implements Runnable {
	private RemoteManagerHomeViewControllerInterface remoteManagerHomeViewControllerInterface;
	private Device device;
	private HomeExportThreadInterface homeThreadInterface;
	private final static Logger logger = Logger.getLogger("genLog");
	private final static Logger errorlogger = Logger.getLogger("errorLog");

	public USBExportThread(RemoteManagerHomeViewControllerInterface remoteManagerHomeViewControllerInterface,
			Device device, HomeExportThreadInterface homeExportThreadInterface) {
		this.remoteManagerHomeViewControllerInterface = remoteManagerHomeViewControllerInterface;
		this.device = device;
		// The exporting flag is set when the task is built, before it runs; this class never
		// clears it.
		device.setExporting(true);
		this.homeThreadInterface=homeExportThreadInterface;
	}

	@Override
	public void run() {
		// switching to progress indicator
		MessageCode messageCode = remoteManagerHomeViewControllerInterface.exportStartProgressIndicator(device,
				HOME_LAN_ENUM.HOME);
		logger.info("message code " + messageCode);
			// Null from the progress indicator means go ahead. Any other code is handed to the
			// callback without exporting.
			if (messageCode == null) {
				messageCode = exportToDevicesNotMyPCLAN(device);
			}
			logger.info("messag code for device " + device.getDeviceName() + " is " + messageCode);
		homeThreadInterface.callBackOnThread(messageCode, device);
	}

	/**
	 * This method exports schedule files from current remote manager to USB
	 * drive
	 * 
	 * @param device
	 * @return null on success, otherwise the error message code
	 */
	public MessageCode exportToDevicesNotMyPCLAN(Device device) {
		logger.trace("entering..");
		if (device == null) {
			return MessageCode.MESSAGE_101;
		}

		String deviceId = device.getDeviceId();
		if (deviceId == null) {
			return MessageCode.MESSAGE_102;
		}

		logger.debug("Schedule: " + device.getSchedulePath() + " Export started on device: " + device.getDeviceName());
		// File.separator is used to split the source schedule path
		logger.debug("schedule path in device: " + device.getSchedulePath());
		if (device.getSchedulePath() == null) {
			return MessageCode.MESSAGE_053;
		}
		String scheduleFolderFullPath = device.getSchedulePath();
		// The schedule path names an entry inside the folder to export. For root/Schedules/plan
		// the source folder is root/Schedules and the folder name is Schedules.
		if (device.getSchedulePath().contains(File.separator) == false) {
			return MessageCode.MESSAGE_103;
		}
		if (scheduleFolderFullPath.substring(0, scheduleFolderFullPath.lastIndexOf(File.separator)) == null) {
			return MessageCode.MESSAGE_103;
		}
		String scheduleSourceFolderPath = scheduleFolderFullPath.substring(0,
				scheduleFolderFullPath.lastIndexOf(File.separator));
		logger.debug("source schedule folder path: " + scheduleSourceFolderPath);
		if (scheduleSourceFolderPath.substring(scheduleSourceFolderPath.lastIndexOf(File.separator) + 1,
				scheduleSourceFolderPath.length()) == null) {
			return MessageCode.MESSAGE_103;
		}
		String scheduleMainFolderName = scheduleSourceFolderPath.substring(scheduleSourceFolderPath.lastIndexOf(File.separator)
				+ 1, scheduleSourceFolderPath.length());
		logger.debug("source schedule folder name: " + scheduleMainFolderName);

		File srcFolder = new File(scheduleSourceFolderPath);
		String defaultdestinationPath = null;

		// Device ID "1" is the local PC. The configuration holds the name of a system property,
		// and that property's value is the destination root.
		if (deviceId.equals("1")) {
			// based on the device ID, it will be differentiate between
			// internal memory(LAN export) and
			// external USB drive(USB export)
			// destinationPath will be different for these two cases
			String myPCExportLocation = ConfigurationManager.getConfigurationManager().readData(
					ConfigurationEnum.MyPC_EXPORT_LOCATION);
			defaultdestinationPath = System.getProperty(myPCExportLocation);

		} else {
			// Absolute drive, destination location path will be exected based
			// on current device
			if (device.getDriveName() == null) {
				return MessageCode.MESSAGE_104;
			}
			// Other devices use their drive letter as root. For drive "E" the copy goes to E:
			// followed by the exported-schedule folder and the schedule folder name.
			defaultdestinationPath = device.getDriveName() + ":";
		}
		String exportedSchedule = ConfigurationManager.getConfigurationManager().readData(
				ConfigurationEnum.Exported_Schedule);
		logger.debug("destination schedule folder path: " + defaultdestinationPath + File.separator
				+ exportedSchedule);
		File exportedDestPath = new File(defaultdestinationPath + File.separator + exportedSchedule);

		File destFolder = new File(defaultdestinationPath + File.separator + exportedSchedule + File.separator
				+ scheduleMainFolderName);
		if (srcFolder.exists()) {
			try {
				// check the availability of space in the device drive
				// destinationPath contains the absolute root path for which
				// volume space has to be checked
				File usb = new File(defaultdestinationPath);
				// the space of the earlier export, removed below, counts as free
				long freeSpace = usb.getFreeSpace() + getDirectorySize(exportedDestPath);
				// Example: 100 MB free plus a 30 MB earlier export gives 130 MB, enough for a 120
				// MB source.
				if (freeSpace >= getDirectorySize(srcFolder)) {
					// Remove the whole schedule folder if it exists before exporting the
					// schedule
					// to device to avoid duplicate folder structure
					if (exportedDestPath.exists()) {
						// The whole exported-schedule folder is removed, not just this schedule's
						// subfolder.
						FileUtility.removeExistingDirectory(exportedDestPath);
					}
					// copying the schedule folder to device drive(USB/Local
					// directory)
					FileUtility.copyFolder(srcFolder, destFolder);
					logger.info("Copy done successfully");
				} else {
					errorlogger.error("Enough space not available in the USB drive ");
					return MessageCode.MESSAGE_052;
				}
			} catch (IOException e) {
				errorlogger.error("Erorr in exporting schedule");
				return MessageCode.MESSAGE_055;
			}
		} else {
			errorlogger.error("Schedule Source folder does not exist");
			return MessageCode.MESSAGE_053;
		}
		// Null tells the caller the copy succeeded.
		return null;
	}

	/**
	 * Returns the total size in bytes of the given file, or of all files
	 * below the given directory.
	 */
	public static long getDirectorySize(File directory) {
		long size = 0;
		// A plain file counts as its own length. A directory is summed recursively over every file
		// below it.
		if (directory.isDirectory()) {
			for (File file : directory.listFiles()) {
				if (file.isDirectory()) {
					size = size + getDirectorySize(file);
				} else {
					size = size + file.length();
				}
			}
		} else {
			size = size + directory.length();
		}
		return size;
	}
}
