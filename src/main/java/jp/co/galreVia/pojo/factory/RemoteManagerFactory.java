/*
 * Process-wide singleton holding shared application state: a map from each known device to its
 * reservation list, the system IP address, a map of sockets keyed by string, and the current
 * screen and application states. getInstance creates the single instance lazily with
 * double-checked locking on a volatile field, so every caller gets the same map.
 * fillDeviceMapWithMyPCDeviceObject seeds that map with an entry for the local computer, and
 * getActiveDeviceCount counts the active devices among its keys. JobScheduler reads the same map
 * before it schedules a reservation.
 */
package jp.co.galreVia.pojo.factory;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.enums.APPLICATION_STATE_ENUM;
import jp.co.galreVia.pojo.enums.SCREEN_STATE_ENUM;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.utility.ReservationUtility;

import org.apache.log4j.Logger;

public class RemoteManagerFactory {

	/**
	 * volatile makes the instance written inside the synchronized block visible to threads that
	 * pass the first null check without locking.
	 */
	private static volatile RemoteManagerFactory remoteManagerFactory = null;
	private static Logger logger=Logger.getLogger("genLog");
	private SCREEN_STATE_ENUM stateEnum;
	private APPLICATION_STATE_ENUM applicationStateEnum;
	public APPLICATION_STATE_ENUM getApplicationStateEnum() {
		return applicationStateEnum;
	}
	public void setApplicationStateEnum(APPLICATION_STATE_ENUM applicationStateEnum) {
		this.applicationStateEnum = applicationStateEnum;
	}

	/**
	 * Each device key maps to its reservations. It starts as a synchronized wrapper around a
	 * concurrent map, but setReservationMap can replace it with any map.
	 */
	private Map<Device, List<Reservation>> deviceReservationMap = Collections.synchronizedMap(new ConcurrentHashMap<>());
	private String systemIpAddress;
	private Map<String, Socket> socket = new HashMap<>();

	/**
	 * To get the instance of factory.
	 * @return the factory.
	 */
	public static RemoteManagerFactory getInstance(){
		if(remoteManagerFactory==null){
			synchronized (RemoteManagerFactory.class) {
				if(remoteManagerFactory==null){
					remoteManagerFactory=new RemoteManagerFactory();
				}
			}
		}
		return remoteManagerFactory;
	}

	/**
	 * To get the reservation map.
	 * @return the map.
	 */
	public Map<Device, List<Reservation>> getReservationMap() {
		return deviceReservationMap;
	}

	public void setReservationMap(Map<Device, List<Reservation>> reservationMap) {
		this.deviceReservationMap = reservationMap;
	}

	public String getSystemIpAddress() {
		return systemIpAddress;
	}

	public void setSystemIpAddress(String systemIpAddress) {
		this.systemIpAddress = systemIpAddress;
	}

	public Map<String, Socket> getSocket() {
		return socket;
	}

	public void setSocket(Map<String, Socket> socket) {
		this.socket = socket;
	}

	/**
	 * To fill the devices information of local system in reservation map

	 */
	public void fillDeviceMapWithMyPCDeviceObject() throws CustomException{
		logger.trace("entering...");
		// My PC read back from the device file is refreshed, so that it stays one device
		Device savedMyPCHomeDevice = ReservationUtility.getDeviceById("1");
		// Reusing the stored My PC device keeps whatever properties it already carries. Only id,
		// name, address, type and the disk figures are overwritten below.
		Device myPCHomeDevice = savedMyPCHomeDevice != null ? savedMyPCHomeDevice : new Device();
		myPCHomeDevice.setDeviceId("1");
		myPCHomeDevice.setDeviceName("My PC");
		logger.debug("My PC IPAddress: "+RemoteManagerUtility.getIPAddress());
		// The loopback address is stored no matter which address was logged just above.
		myPCHomeDevice.setIpAddress("127.0.0.1");
		myPCHomeDevice.setTypeOfDevice(TypeOfDevice.HOME_PC);
		// Free and total space are those of the partition holding the user's home directory, in
		// bytes, widened to double.
		File file = new File(System.getProperty("user.home"));
		myPCHomeDevice.setFreeSpace((double) file.getFreeSpace());
		myPCHomeDevice.setTotalSpace((double)file.getTotalSpace());
		// Map.put replaces the value for an equal existing key, so any reservation list already
		// held for My PC is reset to an empty list.
		deviceReservationMap.put(myPCHomeDevice, new ArrayList<>());
		logger.trace("exit...");
	}

	public SCREEN_STATE_ENUM getStateEnum() {
		return stateEnum;
	}

	public void setStateEnum(SCREEN_STATE_ENUM stateEnum) {
		this.stateEnum = stateEnum;
	}

	/**
	 * To get number of device which is currently connected.
	 * @return number of connected device.
	 */
	public int getActiveDeviceCount(){
		// The map is read through the singleton rather than this instance's field; with a single
		// instance they are the same map. An empty map yields 0.
		int count = 0;
		Set<Device> setOfDevice = Collections.synchronizedSet(RemoteManagerFactory.getInstance().getReservationMap().keySet());
		Iterator<Device> iterator = setOfDevice.iterator();
		while (iterator.hasNext()) {
			Device device = iterator.next();
			if(device.isActive()){
				count++;
			}
		}
		return count;
	}
}
