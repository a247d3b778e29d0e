/*
 * Mirrors a local schedule folder tree onto an FTP server for a device. checkScheduleFile is the
 * entry point: it checks that the tree holds matching .sch files and marks the device's
 * reservation IN_PROGRESS when asked. It then creates the base remote folders and hands off to
 * uploadScheduleDirectoryToFtpServer, which recurses through the tree, creating folders and
 * calling uploadSingleFile for each file. Remote names come from the sequence keys that
 * NetworkManager.sequenceKeyMap holds for local absolute paths, written as key_key. Results travel
 * as Object values, with MessageCode.MESSAGE_062 marking a successful upload.
 */
package jp.co.galreVia.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.controller.ReservationController;
import jp.co.galreVia.events.ExportReservationStatusEvent;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.enums.EXPORT_STATUS_ENUM;
import jp.co.galreVia.utility.ReservationUtility;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.log4j.Logger;

import sun.net.ftp.FtpReplyCode;

public class ExportManager {

	private static Logger logger = Logger.getLogger("genLog");

	/**
	 * Set by checkScheduleFile to the sequence.txt path inside the selected schedule folder; as a
	 * static field it is shared by every caller.
	 */
	public static String sequenceFilePath;

	/**
	 * This method traverses all the folders and files in folder/file structure
	 * designated by the parent schedule folder path.
	 * 
	 * If it is a directory, it creates this directory on the FTP server and
	 * recurses.
	 * 
	 * If it is a file it uploads this file to the remote folder path until it
	 * finishes traversing all files.
	 * 
	 * @param ftpClient
	 * @param schedulePath
	 * @param remoteParentDir
	 * @param reservationController
	 * @param device
	 * @param isReservationExport
	 * @return mc
	 */
	public static Object uploadScheduleDirectoryToFtpServer(FTPClient ftpClient, String schedulePath,
			String remoteParentDir, ReservationController reservationController, Device device,
			boolean isReservationExport) {

		logger.trace("Entering..");

		Object mc = null;

		String remoteDirPath = ConfigurationManager.getConfigurationManager()
				.readData(ConfigurationEnum.FTP_SCHEDULE_SERVER_PATH);

		File localDir = new File(schedulePath);

		File[] subFiles = localDir.listFiles();

		String remoteFilePath = null;

		// Items are handled in listFiles order, and the loop stops at the first failed item; an
		// empty folder returns null.
		for (File item : subFiles) {

			String sequenceKey = getSequenceKey(item.getAbsolutePath());

			// Only sequence.txt keeps its own name; every other entry is renamed to its sequence
			// key written twice, e.g. key K7 gives K7_K7, placed directly under the schedule root
			// when the parent is empty.
			if (item.getName().equals("sequence.txt")) {

				remoteFilePath = remoteDirPath + "/" + remoteParentDir
						+ "/" + item.getName();

			} else if (remoteParentDir.equals("")) {

				remoteFilePath = remoteDirPath + "/" + sequenceKey
						+ "_" + sequenceKey;
			} else {

				remoteFilePath = remoteDirPath + "/" + remoteParentDir
						+ "/" + sequenceKey + "_"
						+ sequenceKey;
			}

			if (item.isFile()) {

				String localFilePath = item.getAbsolutePath();

				logger.debug("About to upload the file: " + localFilePath);

				mc = ExportManager.uploadSingleFile(ftpClient, localFilePath, remoteFilePath, reservationController,
						device);

				// MESSAGE_062 is compared by reference; any other non-null code ends the walk and
				// is returned.
				if (mc != null && MessageCode.MESSAGE_062 != mc) {

					logger.debug("Single file upload failed with message :" + mc);

					break;
				}

			} else {
				try {

					createDirectory(ftpClient, remoteFilePath); // for creating the directory

					logger.debug("CREATED the directory: " + remoteFilePath);

				} catch (CustomException e) {

					logger.debug("COULD NOT create the directory: " + remoteFilePath);

					// A folder that cannot be created aborts the whole walk at once, skipping any
					// remaining siblings.
					return e.getMessageCode();
				}

				String parent = remoteParentDir + "/" + sequenceKey
						+ "_" + sequenceKey;

				// At the top level the child's parent path is its local folder name rather than
				// the key_key name.
				if (remoteParentDir.equals("")) {
					parent = item.getName();
				}

				schedulePath = item.getAbsolutePath();

				mc = uploadScheduleDirectoryToFtpServer(ftpClient, schedulePath, parent, reservationController, device,
						isReservationExport);

				if (mc != null && MessageCode.MESSAGE_062 != mc) {

					logger.debug("file upload failed with message :" + mc);

					break;
				}
			}
		}

		logger.debug("Schedule Export Completed Successfully...");

		logger.trace("Exiting uploadFileToFtpServer in Network Manager.");

		// Returns the code of the last item handled: the failing code if the loop broke, otherwise
		// the last result, which is null when the last item was an empty folder.
		return mc;

	}

	public static Object checkScheduleFile(FTPClient ftpClient, String schedulePath, String remoteParentDir,
			ReservationController reservationController, Device device, boolean isReservationExport)
			throws FileNotFoundException, UnsupportedEncodingException {

		// Recorded before validation, so it is updated even when the folder is rejected.
		sequenceFilePath = schedulePath + "/" + "sequence.txt";

		Object mc = null;

		File localDir = new File(schedulePath);

		List<File> validScheduleFiles = checkScheduleFiles(localDir);

		// checkScheduleFiles never returns null, so the size test alone decides; no matching .sch
		// file gives MESSAGE_051.
		if (validScheduleFiles != null && validScheduleFiles.size() > 0) {

			String exportedSchedule = ConfigurationManager.getConfigurationManager()
					.readData(ConfigurationEnum.FTP_SCHEDULE_SERVER_PATH);

			ExportReservationStatusEvent exportReservationStatusEvent = new ExportReservationStatusEvent();

			Reservation reservation = ReservationUtility.getReservationByDevice(device);

			// The status event is sent only for reservation exports whose device has a
			// reservation.
			if (reservation != null && isReservationExport) {

				exportReservationStatusEvent.setDevice(device);
				exportReservationStatusEvent.setReservation(reservation);
				exportReservationStatusEvent.setExportStatusEnum(EXPORT_STATUS_ENUM.IN_PROGRESS);

				reservationController.updateReservationStatus(exportReservationStatusEvent);
			}

			// Existence is tested with java.io.File on the local file system, so the remote folder
			// is requested whenever that path is absent locally; a makeDirectory refusal that
			// createDirectory tolerates lets the export continue.
			if (!new File("/" + exportedSchedule).exists()) {

				try {

					createDirectory(ftpClient, "/" + exportedSchedule); // for creating
																		// the directory

				} catch (CustomException e) {
					return e.getMessageCode();
				}
			}

			String remoteDirName = getSequenceKey(localDir.getAbsolutePath());

			// Top-level remote folder name, e.g. key K7 for the selected folder gives K7_K7; the
			// same name is passed as the parent for the recursive upload.
			String ftpRemoteFileName = remoteDirName + "_" + remoteDirName;

			if (!new File("/" + exportedSchedule + "/"
					+ remoteParentDir).exists()) {

				try {

					createDirectory(ftpClient,
							"/" + exportedSchedule + "/"
									+ ftpRemoteFileName); // for creating the directory

				} catch (CustomException e) {

					return e.getMessageCode();
				}
			}

			mc = uploadScheduleDirectoryToFtpServer(ftpClient, schedulePath, ftpRemoteFileName, reservationController,
					device, isReservationExport);

		} else {
			
			logger.error("Schedule Folder is not valid");
			mc = MessageCode.MESSAGE_051;
		}

		return mc;
	}

	/**
	 * Recursively collects each .sch file whose name, without its last four characters, equals its
	 * parent folder's name, e.g. .../A12/A12.sch is kept and .../A12/B.sch is dropped. The
	 * extension comes from configuration, defaults to .sch, and is matched against the lower-cased
	 * file name.
	 */
	private static List<File> checkScheduleFiles(File selectedDirectory) {

		logger.trace("entering..");

		List<File> files = new ArrayList<File>();

		if (selectedDirectory != null) {

			File[] allFiles = selectedDirectory.listFiles();

			if (allFiles != null && allFiles.length > 0) {

				for (File aFile : allFiles) {

					if (aFile.isDirectory()) {

						files.addAll(checkScheduleFiles(aFile));

					} else {

						String schExtension = ConfigurationManager.getConfigurationManager()
								.readData(ConfigurationEnum.SCH_EXTENSION);

						if (schExtension == null) {
							schExtension = ".sch";
						}

						if (aFile.getName().toLowerCase().endsWith(schExtension)) {

							// Cutting four characters assumes a four-character extension such as
							// .sch.
							String currentFileName = aFile.getName().substring(0,
									aFile.getName().length() - 4);

							String parentPath = aFile.toString().substring(0, aFile.toString().lastIndexOf(File.separatorChar));

							String schFileFolderName = parentPath.substring(parentPath.lastIndexOf(File.separatorChar) + 1);

							if (schFileFolderName.equals(currentFileName)) {
								files.add(aFile);
							}
						}
					}

				}
			}

			logger.trace("exit..");

		}

		return files;
	}

	/**
	 * This method uploads a single local file to the given remote path on the
	 * FTP server.
	 * 
	 * @param localFilePath
	 * @param remoteFilePath
	 */
	public static Object uploadSingleFile(FTPClient ftpClient, String localFilePath, String remoteFilePath,
			ReservationController reservationController, Device device) {

		logger.trace("entering..");

		Object mc = null;

		File localFile = new File(localFilePath);

		InputStream inputStream = null;

		try {

			// A local file that cannot be opened returns MESSAGE_057 without touching the FTP
			// connection.
			inputStream = new FileInputStream(localFile);

			logger.debug("file to be sent " + localFile);

		} catch (FileNotFoundException e) {
			logger.error("Error in reading file to be exported.. Schedule export Failed");
			mc = MessageCode.MESSAGE_057;
			return mc;
		}

		//
		// 4 attempts to upload a file to a FTP.
		//
		for (int count = 0; count < 4; count++) {

			try {

				// each attempt uploads the file from its start
				if (count > 0) {
					inputStream.close();
					inputStream = new FileInputStream(localFile);
				}

				// upload file using the storeFile method of apache commons net
				mc = ftpClient.storeFile(remoteFilePath, inputStream);

				logger.debug("file store: " + mc + "remote file path: " + remoteFilePath + "retry attempt :" + count);

				logger.debug("Reply Code : " + ftpClient.getReplyString());

				// storeFile returns a boolean, so after autoboxing mc is always a Boolean here.
				if (mc instanceof Boolean) {
					if ((Boolean) mc) {
						mc = MessageCode.MESSAGE_062;
						break;
					} else {

						// When the server reports not logged in, the client is disconnected and
						// reconnected; the new client replaces only this method's local reference,
						// so the caller keeps the old object.
						if (ftpClient.getReplyCode() == FtpReplyCode.NOT_LOGGED_IN.getValue()) {
							ftpClient = loginAgain(ftpClient, device.getIpAddress());
						}
					}

				}

				// Reached only after a false reply, so the next attempt follows without the
				// two-second wait, which applies only after an IOException; four failures leave
				// MESSAGE_055.
				mc = MessageCode.MESSAGE_055;

			} catch (IOException ex) {
				logger.error("Problem while uploading file on FTP server.. Schedule export Failed : " + ex.getMessage());
				mc = MessageCode.MESSAGE_055;

				// Wait before the next attempt

				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					logger.debug(e.getMessage());
				}
			}

		}

		try {
			logger.debug("closing the input stream");
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (IOException e) {
			logger.error("File not closed properly.. Schedule export Failed : " + e.getMessage());
			// A close failure replaces even a successful MESSAGE_062 with MESSAGE_058.
			mc = MessageCode.MESSAGE_058;
		}

		logger.trace("exit..");

		return mc;
	}

	/**
	 * This method create the directory with the path name specified.
	 * 
	 * @param directory
	 */
	private static void createDirectory(FTPClient ftpClient, String directory) throws CustomException {

		boolean createDirectory = false;

		try {

			createDirectory = ftpClient.makeDirectory(directory);

			logger.debug(
					"CREATED the directory: " + directory + " FTP Reply Code : " + ftpClient.getReplyCode());

		} catch (IOException e) {

			logger.debug("COULD NOT create the directory: " + directory + " : " + e.getMessage());

			throw new CustomException(MessageCode.MESSAGE_054);
		}

		int returnCode;

		// The boolean alone does not decide: a true result with reply FILE_UNAVAILABLE, or a false
		// result with FILE_ACTION_NOT_TAKEN, throws MESSAGE_054, while a false result with any
		// other reply returns normally.
		if (createDirectory) {

			returnCode = ftpClient.getReplyCode();

			if (returnCode == FtpReplyCode.FILE_UNAVAILABLE.getValue()) {
				throw new CustomException(MessageCode.MESSAGE_054);
			}

		} else {
			returnCode = ftpClient.getReplyCode();
			if (returnCode == FtpReplyCode.FILE_ACTION_NOT_TAKEN.getValue()) {
				throw new CustomException(MessageCode.MESSAGE_054);
			}
		}
	}

	/**
	 * This method looks up the generated sequence key for the given path.
	 * 
	 * @param path
	 * @return key
	 */
	public static String getSequenceKey(String path) {

		// Trims the path before lookup, so keys in NetworkManager.sequenceKeyMap must be trimmed
		// absolute paths.
		return NetworkManager.sequenceKeyMap.get(path.trim());

	}
	
	/*
	 * Disconnects and connects to the FTP server again.
	 */
	private static FTPClient loginAgain(FTPClient ftpClient, String ipAddress) {

		// A failed disconnect is logged and the reconnect is still tried; if connectToFTP throws,
		// the disconnected original client is returned.
		try {

			try {
				ftpClient.disconnect();
			} catch (IOException e) {

				logger.error(e.getMessage());
			}

			ftpClient = NetworkManager.connectToFTP(ipAddress);

		} catch (CustomException e) {
			logger.error(e.getMessage());
		}

		return ftpClient;

	}
}
