package jp.co.galreVia.controller;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.galreVia.events.EventEnum;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.CustomQueue;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.validator.NetworkSettingValidator;

import org.apache.log4j.Logger;

/**
 * This class is consuming the device data sent by media players and adding it to map or editing it in map according to the requirement.
 */
public class NetworkSettingConsumer implements Runnable {
	
	private static final Logger logger = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");
	
	@Override
	public void run() {
		
		logger.trace("Entering NetworkSettingConsumer.");
		
		/* initially adding media player to the map and broadcasting  */
		while(true){
			 
			// Each pass takes at most one device and then sleeps one second. A burst of 5 queued
			// devices therefore needs about 5 seconds to drain.
			if(CustomQueue.getInstance().hasItems()) {
				logger.info("Entering NetworkSetting Consumer with device queue size."+CustomQueue.getInstance().size());
				
				Device device = CustomQueue.getInstance().dequeue();
				logger.debug("Device recieved : "+device);
				
				if(device != null){
					
					// A device whose id already exists is edited in place. A device with no id, or
					// with an unknown id, takes the add path.
					if(device.getDeviceId()!=null && ReservationUtility.checkDeviceExist(device)){
						logger.debug("Device need to updated with name : "+device.getDeviceName()+" and IP address : "+device.getIpAddress());
						//its already added [it means its there in the map check with device id and update the remaining information]
						try {
							NetworkSettingController networkSettingController = (NetworkSettingController) ControllerFactory.getController(EventEnum.NETWORK_SETTING_CONTROLLER);
							//setting type of device as stick pc
							device.setTypeOfDevice(TypeOfDevice.STICK_PC);
							networkSettingController.editDevice(device);
							sendBackToMediaPlayer(device);
						} catch (CustomException e) {
							errorlogger.error("Problem while editing device information"+e.getMessage());
						}
					}else{
						//adding for the first time.
						logger.debug("Device need to added with name : "+device.getDeviceName()+" and IP address : "+device.getIpAddress());
						try {
							NetworkSettingController networkSettingController = (NetworkSettingController) ControllerFactory.getController(EventEnum.NETWORK_SETTING_CONTROLLER);
							
							// Only devices without an id get a generated one; a device with an
							// unknown id keeps its own.
							if(device.getDeviceId()==null){
								String deviceId = RemoteManagerUtility.getMapLastKey(device.getDeviceId(),TypeOfDevice.STICK_PC);
								logger.debug("Device id of new device: "+deviceId+"with device name : "+device.getDeviceName()+"device IP address : "+device.getIpAddress());
								device.setDeviceId(deviceId);
							}
							
							/* first remove an old device with the same IP address and then add the new device, if it is valid. */
							Set<Device> setOfDevice = Collections.synchronizedSet(RemoteManagerFactory.getInstance().getReservationMap().keySet());
							Iterator<Device> iterator = setOfDevice.iterator();
							// For an invalid device the loop is skipped and nothing is removed.
							// addDevice below repeats the same validation and then throws
							// MESSAGE_205.
							boolean isValidDevice = NetworkSettingValidator.validateDeviceInfoFromMediaPlayer(device);
							while(isValidDevice && iterator.hasNext()){
								Device device2 = iterator.next();
								// Only the first device with the same IP is replaced. It is marked
								// offline first so that other references to it read as inactive.
								if(device.getIpAddress().equals(device2.getIpAddress())){
									//set the old device status as offline before adding new one.
									device2.setActive(false);

									iterator.remove();
									break;
								}
							}
							
							//make the device active
							device.setActive(true);
							//setting type of device as stick pc
							device.setTypeOfDevice(TypeOfDevice.STICK_PC);
							
							//adding device for the first time
							networkSettingController.addDevice(device);
							
							// sendBackToMediaPlayer closes the stored socket and removes it from
							// the map, so a connection receives at most one reply.
							sendBackToMediaPlayer(device);
							
							logger.info("Going to save and broadcast the device information.");
							//writing to local disk and broadcasting to all the views
							networkSettingController.saveAndBroadcastDevice(device, true);
						} catch (CustomException e) {
							errorlogger.error("Problem while adding new device"+e.getMessage());
						}
					}
				}
			}
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				logger.error("Problem in NetworkSetting Consumer."+e.getMessage());
			}
		}
	}
	
	/**
	 * Writes the device back over the socket that DeviceRunnable stored under the device IP. The
	 * socket is then always closed and dropped from the map. Nothing is sent when no socket is
	 * stored for that IP, and write errors are only logged.
	 */
	private void sendBackToMediaPlayer(Device device) {
		logger.info("Sending information to media player socket client : "+device.getIpAddress());
		Map<String, Socket> socketMap = RemoteManagerFactory.getInstance().getSocket();
		
		ObjectOutputStream oos = null;
		
		if(socketMap!=null && socketMap.containsKey(device.getIpAddress()))
		{
			logger.info("Sending information to media player socket client : "+device.getIpAddress());
			//fetching the corressponding device to which the device object is about to send.
			Socket socket = socketMap.get(device.getIpAddress());
			try {		
				oos = new ObjectOutputStream(socket.getOutputStream());
				oos.writeObject(device);
				oos.flush();
				logger.debug("data has been written to MP02");
			} catch (IOException e) {
				logger.error(e.getMessage());
			}finally{
				try {
					if(oos!=null){
						oos.close();
					}
					if(socket!=null){
						if(!socket.isClosed()){
							socket.close();
						}
						socketMap.remove(device.getIpAddress());
					}
					
				} catch (IOException e) {
					logger.error(e.getMessage());
				}
			}
		}
	}
}
