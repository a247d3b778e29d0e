/*
 * Exports a schedule folder to a device over FTPS, keeps the device-reservation map on disk and
 * checks whether a device's media player answers. The export path in the first connectToFTP checks
 * the local schedule, logs in, compares the size with the device's free space, and sends a
 * copy-start event to the media player over a plain socket. It then confirms reachability by
 * pinging, hands the upload to ExportManager.checkScheduleFile, and finally updates the
 * reservation status and sends a copy-complete event. The static sequenceKeyMap links the steps:
 * createSequenceFileData fills it with per-path keys, and setScheduleData reads the schedule
 * folder's key to name the export. For matching keys, sequence data must therefore be created for
 * the schedule folder before copy events are sent.
 */
package jp.co.galreVia.manager;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.PingDataObject;
import jp.co.velsaRix.events.ScheduleCopyEvent;
import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.controller.ControllerFactory;
import jp.co.galreVia.controller.ReservationController;
import jp.co.galreVia.events.EventEnum;
import jp.co.galreVia.events.ExportReservationStatusEvent;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.enums.EXPORT_STATUS_ENUM;
import jp.co.galreVia.utility.FileUtility;
import jp.co.galreVia.utility.IPUtility;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.utility.ReservationUtility;

import org.apache.commons.io.FileUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.util.TrustManagerUtils;
import org.apache.log4j.Logger;

/**
 * This class will contains the utility methods
 */
public class NetworkManager {

	/**
	 * genLog takes the normal flow and errorLog takes failures, so many branches write to both.
	 */
	private static final Logger logger=Logger.getLogger("genLog");
	private static final Logger errorlogger=Logger.getLogger("errorLog");
	/**
	 * Maps each schedule folder or file path string to its nanoTime key; it is static and
	 * synchronized because every export call shares it, and a folder already present makes
	 * createSequenceFileData skip that folder.
	 */
	public static Map<String, String> sequenceKeyMap = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * This method saves the device reservation map to a serialized file.If any IO problem occurs a CustomException will be thrown
	 * @throws CustomException
	 */
	public static void saveAllData() throws CustomException
	{
		logger.trace("Entering saveDevice() in NetworkManager.");

		// A null or empty map writes nothing and leaves any earlier file untouched.
		Map<Device,List<Reservation>> deviceReservationMap = ReservationUtility.filterDeviceMap();

		if(deviceReservationMap!=null && deviceReservationMap.size()>0){
			ObjectOutputStream oos=null;
			FileOutputStream fos=null;


			try {
				logger.debug("Saving device information in the file system");
				String folderPath=ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.DEFAULT_PATH);
				if(folderPath==null)
				{
					errorlogger.error("Folder path not found.");
					folderPath=File.separator + "RemoteManagerFiles";
				}
				String fileName=ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.DEFAULT_NETWORK_SETTING_PATH);

				if(fileName==null)
				{
					errorlogger.error("File name is null.");
					fileName=File.separator + "DeviceInformation.txt";
				}
				// The path is built by plain concatenation, so both configured parts must begin
				// with a separator; with the defaults and a home of /home/u the file is
				// /home/u/RemoteManagerFiles/DeviceInformation.txt.
				String filePath=System.getProperty("user.home")+folderPath;
				String path=filePath+fileName;
				// If the folder check fails, nothing is written and no exception is raised.
				if(FileUtility.isPathExists(filePath))
				{
					logger.info("Path exist to save the device information.");
					fos= new FileOutputStream(path);
					BufferedOutputStream bos=new BufferedOutputStream(fos);
					oos= new ObjectOutputStream(bos);
					// The whole map is written as one object, so every Device and Reservation in
					// it must be Serializable, otherwise writeObject throws an IOException that
					// turns into MESSAGE_208.
					oos.writeObject(deviceReservationMap);

				}
			} catch (IOException e) {
				errorlogger.error("Error while saving device information."+e.getMessage());
				throw new CustomException(MessageCode.MESSAGE_208);
			}finally{
				try {
					// Closing the object stream first flushes the buffered bytes through to the
					// file; closing only fos would lose what is still buffered.
					if(oos!=null)
						oos.close();
					if(fos!=null)
						fos.close();
				} catch (IOException e) {
					errorlogger.error("Problem while closing ObjectOutputStream"+e.getMessage());
				}
			}
		}else{
			errorlogger.error("No device information to save.");
		}
		logger.trace("Exiting saveDevice() in NetworkManager.");
	}

	/**
	 * This method perform connect to FTP server
	 * @param schedulePath
	 * @param remoteParentDir
	 * @param device
	 * @param isReservationExport
	 */
	public static Object connectToFTP(String schedulePath, String remoteParentDir, Device device, boolean isReservationExport)
	{
		logger.trace("entering connectToFTP...");
		// Stays null on success; any MessageCode returned means the export did not finish.
		Object LANExportMessageCode = null;

		ReservationController reservationController = null;
		try {
			reservationController = (ReservationController) ControllerFactory.getController(EventEnum.EXPORT_RESERVATION);
		} catch (CustomException e1) {
			errorlogger.error(MessageCode.MESSAGE_100.getMessage());
		}
		// A missing local schedule aborts the reservation and returns MESSAGE_103 before any
		// network contact.
		if(!FileUtility.checkPathExists(schedulePath)){
			updateStatusOfReservation(device, isReservationExport, reservationController, EXPORT_STATUS_ENUM.ABORTED);
			LANExportMessageCode = MessageCode.MESSAGE_103;

		}else{

			// Returns MESSAGE_108 at once, without changing any reservation status.
			if(device.getIpAddress() == null){
				return MessageCode.MESSAGE_108;
			}
			String server = device.getIpAddress();
			String user=ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.FTP_SERVER_USERNAME);
			String password=ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.FTP_SERVER_PASSWORD);
			FTPSClient ftpsClient = new FTPSClient();

			try{
				ftpsClient.setTrustManager(TrustManagerUtils.getValidateServerCertificateTrustManager());
				logger.info("Going to connect with FTP");
				ftpsClient.setControlEncoding("UTF-8");
				ftpsClient.connect(server);

				boolean isFtpConnected=ftpsClient.login(user, password);

				// A refused login marks the reservation CONNECTION_REFUSED and returns
				// MESSAGE_054; the finally block below still runs.
				if(!isFtpConnected)
				{
					updateStatusOfReservation(device, isReservationExport, reservationController, EXPORT_STATUS_ENUM.CONNECTION_REFUSED);
					LANExportMessageCode = MessageCode.MESSAGE_054;
					return LANExportMessageCode;

				}

				// Set protection buffer size
				try {
					// PBSZ 0 followed by PROT P asks the server to encrypt the data channel as
					// well as the control channel, and passive mode makes the client open the data
					// connections. A failure here is only printed, and the export carries on with
					// the logged-in client.
					ftpsClient.setFileType(FTP.BINARY_FILE_TYPE);
					ftpsClient.execPBSZ(0);
					ftpsClient.execPROT("P");
					ftpsClient.enterLocalPassiveMode();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				//Method to check available memory
				long fileSize = FileUtils.sizeOf(new File(schedulePath));
				LANExportMessageCode  = checkSpaceAtFTPServer( fileSize, device);

				if(LANExportMessageCode == null)
				{
					
					// Case 1: the player accepted the copy-start event, so reachability is
					// confirmed by pinging (at least 30 seconds) and the upload uses the client
					// that is already logged in.
					if(sendCopyStartEvent(device)){
						logger.info("Upload Started ");
						if(pingDeviceIPForExport(device))
						{
							logger.fatal("Upload Completed Case 1 : Event Sent, Ping Succeed");
							LANExportMessageCode = ExportManager.checkScheduleFile(ftpsClient, schedulePath, remoteParentDir, reservationController, device, isReservationExport);
						}
						else{
							logger.fatal("Upload Failed Case 1 : Event Sent, Ping Failed");
							LANExportMessageCode=MessageCode.MESSAGE_055;
						}

					}else{
						// Case 2: the event failed, so the device is pinged first and the event is
						// retried only if the ping succeeds.
						if(pingDeviceIPForExport(device))
						{
							if(sendCopyStartEvent(device)){
								logger.fatal("Upload Completed Case 2 : Ping Succeed, Event Sent");
								// Reconnect with a new client before uploading, letting the first one go
								disconnect(ftpsClient);
						        FTPSClient ftpClient=new FTPSClient();
					            ftpClient.setTrustManager(TrustManagerUtils.getValidateServerCertificateTrustManager());
					            logger.info("Going to connect with FTP");
					            ftpClient.setControlEncoding("UTF-8");
					            ftpClient.connect(server);
					            ftpClient.login(user, password);
					            try {
									ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
									ftpClient.execPBSZ(0);
									ftpClient.execPROT("P");
									ftpClient.enterLocalPassiveMode();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								LANExportMessageCode = ExportManager.checkScheduleFile(ftpClient, schedulePath, remoteParentDir, reservationController, device, isReservationExport);
								// Reassigned so the finally block logs out and disconnects the
								// client that did the upload, not the one already dropped.
								ftpsClient = ftpClient;
					           
							}else{ 
								logger.fatal("Upload Completed Case 2 : Ping Succeed, Event not sent");
								LANExportMessageCode=MessageCode.MESSAGE_055; 
							}
						}
						else {
							logger.fatal("Upload Completed Case 2 : Ping Failed");
							LANExportMessageCode=MessageCode.MESSAGE_055;
						}
					}
				}

				// Both null and MESSAGE_062 are handled as a finished export.
				if(LANExportMessageCode == null || LANExportMessageCode == MessageCode.MESSAGE_062 ){

					Reservation reservation=ReservationUtility.getReservationByDevice(device);
					if(reservation!=null && isReservationExport){
						ExportReservationStatusEvent exportReservationStatusEvent= new ExportReservationStatusEvent();
						// COMPLETED, and the reservation no longer live, when it is not recurring
						// or its last recurring date is today or earlier; otherwise SUCCEEDED, and
						// the schedule name becomes the last path segment. For example, a schedule
						// path ending in /plans/weekA gives weekA.
						if(!reservation.isRecurring() || (reservation.getLastDateOfRecurring().isEqual(LocalDate.now()) || reservation.getLastDateOfRecurring().isBefore(LocalDate.now())))
						{
							exportReservationStatusEvent.setExportStatusEnum(EXPORT_STATUS_ENUM.COMPLETED);
							reservation.setLiveReservation(false);
						}else{
							exportReservationStatusEvent.setExportStatusEnum(EXPORT_STATUS_ENUM.SUCCEEDED);
							String scheduleName = device.getSchedulePath().substring(device.getSchedulePath().lastIndexOf(File.separator) + 1);
							reservation.setScheduleName(scheduleName);
						}

						exportReservationStatusEvent.setReservation(reservation);
						reservationController.updateReservationStatus(exportReservationStatusEvent);

					}
					// The copy-complete event is sent on every finished export, even when
					// isReservationExport is false; its result is ignored.
					sendCopyCompleteEvent(device);

				}else{

					// MESSAGE_054 maps to CONNECTION_REFUSED; every other failure code, such as
					// MESSAGE_052 for too little space or MESSAGE_055 after a failed event or
					// ping, maps to ABORTED.
					if(LANExportMessageCode == MessageCode.MESSAGE_054){
						updateStatusOfReservation(device, isReservationExport, reservationController, EXPORT_STATUS_ENUM.CONNECTION_REFUSED);
					}else{
						updateStatusOfReservation(device, isReservationExport, reservationController, EXPORT_STATUS_ENUM.ABORTED);
					}

				}
			}catch(SocketException ex){
				logger.error("Socket exception at the time of FTP connect : "+ex.getMessage());
				errorlogger.error("FTP Connection Refused");
				updateStatusOfReservation(device, isReservationExport, reservationController, EXPORT_STATUS_ENUM.CONNECTION_REFUSED);
				LANExportMessageCode = MessageCode.MESSAGE_054;
			}catch (IOException e) {
				logger.error("IO exception at the time of FTP connect : "+e.getMessage());
				updateStatusOfReservation(device, isReservationExport, reservationController, EXPORT_STATUS_ENUM.CONNECTION_REFUSED);
				LANExportMessageCode = MessageCode.MESSAGE_054;
			} finally {
				try {
					logger.info("Going to close FTP client.");
					// Logs out only while still connected, so a server that already closed the
					// connection is just left.
					if (ftpsClient.isConnected()) {
						ftpsClient.logout();
						ftpsClient.disconnect();
					}

				} catch (IOException ex) {
					logger.error("Exception while closing FTP client");
					errorlogger.error("error in disconnecting FTP");
				}
			}
		}
		return LANExportMessageCode;
	}

	/**
	 * Generates the sequence data for the folder that holds the given schedule file; a null path
	 * does nothing, and a path with no parent passes null on, which also does nothing.
	 */
	public static void createSequenceFileForSchedule(String scheduleFilePath) {

		if (scheduleFilePath!=null){
			File scheduleFile= new File(scheduleFilePath);
			String scheduleDirectoryPath = scheduleFile.getParent();
			createSequenceFileData(scheduleDirectoryPath);
		}

	}
	
	/**
	 * This method creates sequence wise files with unique access time for sorting at device level.
	 * @param schedulePath
	 */
	public static void createSequenceFileData(String schedulePath)
	{
		logger.info("Inside Create sequence file method");
		if (schedulePath!=null){
		 
		 // A folder is processed once per run: its path in the map stops regeneration, so
		 // sequence.txt is not rewritten on later exports.
		 if(!sequenceKeyMap.containsKey(schedulePath)) {
			 ArrayList<File> files = new ArrayList<File>();
			 String updateFilePath = null;
			 // PrintWriter creates or truncates sequence.txt before the folder is listed, so
			 // sequence.txt itself gets a line and a key.
			 try(PrintWriter writer = new PrintWriter(schedulePath+File.separator+"sequence.txt", "UTF-8")){
				 listFiles(schedulePath, files);
				 for(File file : files)
				 {
					 // Keys come from nanoTime in listing order, so the folder itself, listed
					 // first, gets the earliest key. A line looks like /s/a.mp4:81234567890, and
					 // the same key is stored in the map under the trimmed path.
					 String sequenceKey = ""+System.nanoTime(); 
					 updateFilePath = file +":" + sequenceKey;
					 sequenceKeyMap.put(file.toString().trim(), sequenceKey);
					 writer.println(updateFilePath);
					 logger.info(updateFilePath + "\n");
				 }
			 }
			 catch(Exception e)
			 {
				 logger.error(e.getMessage());
			 }
		 }else{
			 logger.trace("Sequence data already created for schedule");
		 }
		}
		logger.info("Exiting Create sequence file method");
	}


	/**
	 * Collects paths in pre-order: the directory itself, then its files, then each subdirectory by
	 * its absolute path. Order within one directory follows File.listFiles, which guarantees no
	 * order, and a path that is missing or not a directory adds nothing.
	 */
	private static void listFiles(String directoryName, ArrayList<File> files) {

		logger.info("Inside listfiles method");
		File directory = new File(directoryName);
		if(directory.exists()){
			if(directory.isDirectory()){
				files.add(directory);
				File[] fList = directory.listFiles();
				for(File file : fList) {
					if (file.isFile()) {
						files.add(file);
					} else if (file.isDirectory()) {
						listFiles(file.getAbsolutePath(), files);
					}
				}
			}
		}
	}

	/**
	 * Acts only when the device has a reservation and this is a reservation export. The status
	 * event is sent first, and only afterwards is the reservation marked not live or given its
	 * schedule name, using the same date rule as the success path.
	 */
	private static  void updateStatusOfReservation(Device device, boolean isReservationExport, ReservationController reservationController, EXPORT_STATUS_ENUM exportStatusEnum) {

		Reservation reservation=ReservationUtility.getReservationByDevice(device);
		if(reservation!=null && isReservationExport){

			ExportReservationStatusEvent exportReservationStatusEvent= new ExportReservationStatusEvent();
			exportReservationStatusEvent.setDevice(device);
			exportReservationStatusEvent.setReservation(reservation);
			// set the given export status of the reservation
			exportReservationStatusEvent.setExportStatusEnum(exportStatusEnum);
			reservationController.updateReservationStatus(exportReservationStatusEvent);
			if(!reservation.isRecurring() || (reservation.getLastDateOfRecurring().isEqual(LocalDate.now()) || reservation.getLastDateOfRecurring().isBefore(LocalDate.now())))
			{

				reservation.setLiveReservation(false);
			}else{
				String scheduleName = device.getSchedulePath().substring(device.getSchedulePath().lastIndexOf(File.separator) + 1);
				reservation.setScheduleName(scheduleName);
			}

		}

	}
	
	/**
	 * Returns true only if sendEventToMediaPlayer counts the start event as delivered.
	 */
	private static boolean sendCopyStartEvent(Device device)
	{
		ScheduleCopyEvent scheduleCopyEvent = new ScheduleCopyEvent();
		scheduleCopyEvent.setCopyStarted(true);
		setScheduleData(scheduleCopyEvent, device.getSchedulePath());
		return sendEventToMediaPlayer(device, scheduleCopyEvent);
	}
	
	private static void sendCopyCompleteEvent(Device device)
	{
		ScheduleCopyEvent scheduleCopyEvent = new ScheduleCopyEvent();
		scheduleCopyEvent.setCopyStarted(false);
		setScheduleData(scheduleCopyEvent, device.getSchedulePath());
		sendEventToMediaPlayer(device, scheduleCopyEvent);
	}
	/**
	 * The export name joins the folder's map key with itself, so a key of 123 gives 123_123. A
	 * folder absent from the map gives null_null, because the lookup uses the absolute path while
	 * the map holds the path as it was listed.
	 */
	private static void setScheduleData(ScheduleCopyEvent scheduleCopyEvent, String schedulePath)
	{
		File scheduleDir = new File(RemoteManagerUtility.getScheduleFolderPath(schedulePath));
		scheduleCopyEvent.setScheduleOriginalName(scheduleDir.getName());
		String exportTimeStampKey = sequenceKeyMap.get(scheduleDir.getAbsolutePath());
		scheduleCopyEvent.setScheduleExportName(exportTimeStampKey+"_"+sequenceKeyMap.get(scheduleDir.getAbsolutePath()));
		scheduleCopyEvent.setScheduleSize(FileUtils.sizeOfDirectory(scheduleDir));
	}
	
	/**
	 * Connects with a 3-second timeout and writes the event before creating the input stream,
	 * because an ObjectInputStream constructor blocks until it reads the peer's stream header.
	 * After the flush, the reply is read with a 15-second timeout.
	 */
	private static boolean sendEventToMediaPlayer(Device device, final ScheduleCopyEvent scheduleCopyEvent)
	{
		boolean eventSendStatus = false;
		logger.info("Sending copy complete event start");
		Socket socket = new Socket();
		ObjectInputStream objectInputStream = null;
		ObjectOutputStream oos = null;
		try{
			socket.connect(new InetSocketAddress(device.getIpAddress(), IPUtility.getPortOfMediaPlayer()), 3000);
			logger.debug("Connected to Media Player Socket");
			oos = new ObjectOutputStream(socket.getOutputStream());
			logger.debug("Object Output Stream Created");
			oos.writeObject(scheduleCopyEvent);
			logger.debug("Schedule Event Written");
			oos.flush();
			socket.setSoTimeout(15000);
			objectInputStream = new ObjectInputStream(socket.getInputStream());
			logger.debug("Object Input Stream Created");
			Object latestDeviceObject = objectInputStream.readObject();
			logger.debug("Object Read from INput Stream");
			// A Device reply updates free and total space on the caller's Device; any other reply
			// still counts as delivered.
			if(latestDeviceObject instanceof Device)
			{
				logger.trace("Updating Device space properties");
				Device currentDeviceObject = (Device) latestDeviceObject;
				device.setFreeSpace(currentDeviceObject.getFreeSpace());
				device.setTotalSpace(currentDeviceObject.getTotalSpace());
				logger.trace("Device space properties Updated");
				
			}
			eventSendStatus = true;
		}
		catch(IOException | ClassNotFoundException e)
		{
			logger.error(e.getMessage());
			// An EOFException means the player closed the stream without replying, and this still
			// counts as delivered; every other failure returns false.
			if(e instanceof EOFException)
			{
				eventSendStatus = true;
			}
		}finally {
			try {
				if(objectInputStream != null)
				{
					objectInputStream.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
			try {
				if(oos != null)
				{
					oos.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
			try {
				// Closing either object stream above normally closes the socket as well, so this
				// check avoids a second close.
				if(!socket.isClosed())
				{
					socket.close();
				}
			} catch (IOException e) {
				logger.error(e.getMessage());
			}
		}
		logger.info("Sending copy complete event finished");
		return eventSendStatus;
	}
	
	
	/**
	 * This method will check IF device is pinging
	 * @param device
	 * @return boolean
	 */
	public static boolean pingDeviceIP(Device device)
	{
		logger.trace("Pinging device IP"+ device.getIpAddress());
		boolean isPinging = false;
		try{
			String portRead =ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.MEDIA_PLAYER_SOCKET_SERVER_PORT);
			// Without a configured port, 4445 is used; a non-numeric setting ends the ping with
			// false through the NumberFormatException handler.
			int port = 4445;
			if(portRead != null)
			{
				port = Integer.valueOf(portRead);
			}
			
			String systemIpAddress = null;
			List<String> listOfIps = IPUtility.getListOfIp();
			// Each local address gets a fresh connection to the same device port, and the loop
			// stops at the first positive answer. The result is whatever the last attempt gave.
			for(String systemIpString: listOfIps)
			{
				try (Socket socket = new Socket()) {
					logger.trace("Checking for IP"+systemIpString);
					socket.setReuseAddress(true);
					socket.connect(new InetSocketAddress(device.getIpAddress(), port), 3000);
					// Holds the last address whose connection succeeded; it stays null if the list
					// is empty or no connection succeeded, and then the method returns false.
					systemIpAddress = systemIpString;
					
					PingDataObject pingDataObject = communicateWithMediaPlayer(socket, systemIpAddress);
					if(pingDataObject != null)
					{
						isPinging = pingDataObject.isPinging();
						if(isPinging)
						{
							if(pingDataObject.getConnectionType()!=null)
								device.setConnectionType(pingDataObject.getConnectionType());
							
							if(pingDataObject.getDeviceId() != null)
							{
								// When the player reports an ID, it must match the device's ID, so
								// a different device answering at that address counts as not
								// pinging. The connection type has already been copied by then.
								isPinging = pingDataObject.getDeviceId().equals(device.getDeviceId());
							}
						}
					}
					logger.trace("Is Pinging"+isPinging);
				}catch(SocketException se){
					errorlogger.error("Exception while connecting to application server."+se.getMessage());
					isPinging = false;
				}catch (IOException e) {
					errorlogger.error("Exception while connecting to application server."+e.getMessage());
					isPinging = false;
				}
				
				if(isPinging){
					break;
				}
			}
				
			if(systemIpAddress == null){
				logger.error("No matching ip received");
				return false;
			}
		}catch(NumberFormatException ex){
			errorlogger.error("Port is incorrect"+ex.getMessage());
			return false;
		}
		return isPinging;
	}
	
	/**
	 * Sends the local address as a serialized string, waits up to 5 seconds for one object, and
	 * returns it only if it is a PingDataObject. An unknown class gives null, and a timeout
	 * propagates as an IOException.
	 */
	private static PingDataObject communicateWithMediaPlayer(Socket socket, String systemIpAddress) throws IOException
	{
		ObjectOutputStream dout = new ObjectOutputStream( socket.getOutputStream() );
		dout.writeObject(systemIpAddress);
		dout.flush();
		socket.setSoTimeout(5000);
		ObjectInputStream objectInputStream = new ObjectInputStream(socket.getInputStream());
		Object object;
		PingDataObject pingDataObject = null;
		try {
			object = objectInputStream.readObject();
			if(object instanceof PingDataObject){
				pingDataObject = (PingDataObject)object;
			}
		} catch (ClassNotFoundException e) {
			logger.error(e.getMessage());
		}

		objectInputStream.close();
		dout.close();
		
		return pingDataObject;
		
	}
	
	/**
	 * Replaces the file at the configured path with the device name in the platform default
	 * charset; any IOException becomes MESSAGE_208.
	 */
	public static void writing(String deviceName) throws CustomException {
	    try {
	    	String localSystemPath=ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.DEFAULT_NETWORK_DEVICE_PATH);
			File file = new File(localSystemPath);
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(fileOutputStream);    
			try (Writer w = new BufferedWriter(osw)) {
				w.write(deviceName);
			}
		} catch (IOException e) {
			System.err.println("Problem writing to the file statsTest.txt");
			throw new CustomException(MessageCode.MESSAGE_208);

		}
	 }

	  /**
		 * This is method for checking
		 * whether the space is available or not
		 */
		private static Object checkSpaceAtFTPServer(long fileSize, Device device)
	    {
		    // Strictly greater is required: 100 bytes free for a 100-byte schedule returns
		    // MESSAGE_052.
		    boolean canBeAllocated=(device.getFreeSpace() > fileSize);
		    if(canBeAllocated==false)
			return MessageCode.MESSAGE_052;
		    else
		    	return null;
	    }
	

	/*********************************************************************New FTP Connection*************************************************************/
	
	/**
	 * This method perform connect to FTP server
	 * @param server IP address of server
	 * @throws CustomException
	 */
	public static FTPSClient connectToFTP(String server) throws CustomException
	{
		FTPSClient  ftpsClient = new FTPSClient();
		ftpsClient.setTrustManager(TrustManagerUtils.getValidateServerCertificateTrustManager());
		ftpsClient.setControlEncoding("UTF-8");

		try {
			ftpsClient.connect(server);

			String user=ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.FTP_SERVER_USERNAME);
			String password=ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.FTP_SERVER_PASSWORD);

			boolean isFtpConnected=ftpsClient.login(user, password);

			if(isFtpConnected){
				ftpsClient.enterLocalPassiveMode();
				ftpsClient.setFileType(FTP.BINARY_FILE_TYPE);
			}else{
				logger.error("Login refused by the FTP server " + server);
				disconnect(ftpsClient);
				throw new CustomException(MessageCode.MESSAGE_054);
			}
		} catch (SocketException e) {
			logger.error(e.getMessage());
			disconnect(ftpsClient);
			throw new CustomException(MessageCode.MESSAGE_054);
		} catch (IOException e) {
			logger.error(e.getMessage());
			disconnect(ftpsClient);
			throw new CustomException(MessageCode.MESSAGE_054);	

		}
		return ftpsClient;

	}

	/**
	 * Closes the connection without a logout; a failure is only logged.
	 */
	private static void disconnect(FTPSClient ftpsClient) {
		try {
			ftpsClient.disconnect();
		} catch (IOException e) {
			logger.error("Exception while closing FTP client " + e.getMessage());
		}
	}
	
	
	/**
	 * Ping Device for 3 times in a span of 10 seconds with 30 seconds initial sleep time
	 * @param device
	 * @return
	 */
	public static boolean pingDeviceIPForExport(Device device)
	{
		logger.trace("Entering");
		boolean pingStatus = false;
		if(pingDeviceIP(device))
		{
			try {
				Thread.sleep(30000);
			} catch (InterruptedException e) {
				logger.error(e.getMessage());
			}
			for(int retry = 0 ; retry < PING_RETRY_COUNT; retry++)
			{
				if(pingDeviceIP(device))
				{
					logger.info("Ping device Succeed : "+retry);
					pingStatus = true;
					break;
				}else{
					logger.info("Ping device Failed : "+retry);
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						logger.error(e.getMessage());
					}
				}
			}
		}
		logger.debug("Ping status : "+pingStatus);
		logger.trace("Exiting");
		return pingStatus;
	}
	
	
	/**
	 * Shared by both retry methods.
	 */
	private static final int PING_RETRY_COUNT = 3;
	private static final long PING_RETRY_SLEEP_TIME = 1000;
	
	/**
	 * Ping device for 3 times in consequent manner with 1 second sleep in between pings
	 * @param device Device
	 * @return true if successful ping else false
	 */
	public static boolean pingDeviceIPWithRetry(Device device)
	{
		boolean pingStatus = false;
		for(int i=0;i < PING_RETRY_COUNT;i++)
		{
			logger.debug("Ping Retry : "+i);
			pingStatus = pingDeviceIP(device);
			if(pingStatus)
			{
				break;
			}
			try {
				Thread.sleep(PING_RETRY_SLEEP_TIME);
			} catch (InterruptedException e) {
				logger.error(e.getMessage());
			}
		}
		return pingStatus;
	}

}
