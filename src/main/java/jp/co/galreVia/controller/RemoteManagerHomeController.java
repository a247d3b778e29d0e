package jp.co.galreVia.controller;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.velsaRix.events.RedropScheduleEvent;
import jp.co.galreVia.events.USBRemoveEvent;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.executor.USBExportThread;
import jp.co.galreVia.manager.NetworkManager;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.enums.EXPORT_STATUS_ENUM;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.CustomEventBus;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.viewController.device.RemoteManagerHomeViewController;
import jp.co.galreVia.viewController.interfaces.HomeExportThreadInterface;
import jp.co.galreVia.viewController.interfaces.RemoteManagerHomeViewControllerInterface;
import jp.co.galreVia.viewController.interfaces.ViewControllerInterface;

import org.apache.log4j.Logger;

/**
 * RemoteManagerHomeController class is controller class Received events from UI
 * {@link RemoteManagerHomeViewController} and send back events to GUI{@link RemoteManagerHomeViewController}
 *
 */
public class RemoteManagerHomeController extends Controller {
	
	private static final Logger logger = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");		
		
	/**
	 * Remote Manager Controller object
	 */
	private static RemoteManagerHomeController remoteManagerController;
	private RemoteManagerHomeViewControllerInterface remoteManagerHomeViewControllerInterface;
		
	
	/**
	 * Method called by frontEnd (View) to map its event handler to controller event handlers
	 */
	@Override
	public void registerInterface(ViewControllerInterface viewControllerInterface)
	throws CustomException {
		// Any other view type is ignored and the field keeps its previous value, which may be
		// null; later calls on the view assume it was set.
		if (viewControllerInterface instanceof RemoteManagerHomeViewController) {
			remoteManagerHomeViewControllerInterface = (RemoteManagerHomeViewController) viewControllerInterface;
		}
	}
	
	
	
	/**
	 * A Private Constructor for accessing RemoteManagerController object.
	 */		
	private RemoteManagerHomeController(){
		//not Implemented
	}
	
	
	/**
	 * Singleton method for accessing the RemoteManager Controller object
	 * @return RemoteManagerController object.
	 */	
	public static RemoteManagerHomeController getInstance() {
		logger.trace("entering..");
		// The instance is registered with the event bus only when it is first created, so its
		// @Subscribe handlers receive events only after the first getInstance call.
		if (remoteManagerController == null) {
			remoteManagerController = new RemoteManagerHomeController();
			CustomEventBus.getInstanceOfEventBus().register(remoteManagerController);
		}
		logger.trace("exit..");
		return remoteManagerController;
	}
	
	
	/**
	 * Export reservations to corresponding devices
	 */
	public void exportToDevices(HomeExportThreadInterface homeExportThreadInterface) {
		logger.trace("entering..");
		Set<Device> setOfDevice = RemoteManagerFactory.getInstance().getReservationMap().keySet();
		// Starts one export thread for each device that is not a STICK_PC and has a schedule. The
		// view's count is raised before each thread starts, so it matches the number of running
		// exports.
		for (Device device : setOfDevice) {
			if (!device.getTypeOfDevice().equals(TypeOfDevice.STICK_PC) && (device.getSchedulePath() != null)) {
				remoteManagerHomeViewControllerInterface.incrementExportingDeviceCount();
				Thread thread = new Thread(new USBExportThread(remoteManagerHomeViewControllerInterface,device, homeExportThreadInterface),
						"homeExportThread");
				thread.start();
			}
		}
		logger.trace("exit..");
	}

	
	
	
	/**
	 * This method is used to deregister device objects when they are removed
	 * The event is subscribed from all device controllers 
	 * @param usbRemoveEvent
	 */
	@Subscribe
	public void removeDeviceObject(USBRemoveEvent usbRemoveEvent) {
		List<Device> listOfDevice = usbRemoveEvent.getListOfDevice();
		Map<Device, List<Reservation>> deviceListReservation =  RemoteManagerFactory.getInstance().getReservationMap();
		// The key set is a view of the reservation map, so this also drops those devices'
		// reservations. Devices not in the map are ignored.
		deviceListReservation.keySet().removeAll(listOfDevice);
		
		//Save data after users remove the devices.
		try {
			NetworkManager.saveAllData();
		} catch (CustomException e) {
			logger.error("problem in saving data");
		}
		
		// Removing the device panes from the UI
		for(Device device : listOfDevice) {
			// Panes are removed even if the save above failed; that failure is only logged.
			remoteManagerHomeViewControllerInterface.removeDeviceFromUI(device.getDeviceId());
		}		
	}
	
	
	/**
	 * This method creates a device object of type OTHERS for the given drive
	 * @param deviceName
	 * @param driveName
	 * @param driveFreeSpace
	 * @param driveTotalSpace
	 * @throws CustomException when the device name or drive name is null
	 */
	public Device createHomeDeviceObject(String deviceName, String driveName, Double driveFreeSpace, Double driveTotalSpace) throws CustomException{
		// Only the device and drive names are required. A null or zero free or total space is
		// logged but still stored as given. The IP address is taken from the local machine.
		logger.trace("entering..");
		if(deviceName == null){
			errorlogger.error("Added Device name is null");
			throw new CustomException(MessageCode.MESSAGE_060);
		}
		
		if(driveName == null){
			errorlogger.error("Added Device driveName is null");
			throw new CustomException(MessageCode.MESSAGE_104);
		}
		
		if(driveFreeSpace == null ||  driveFreeSpace.doubleValue() == 0){
			errorlogger.error("Added Device FreeSpace is null");
		}
		
		if(driveTotalSpace == null || driveTotalSpace.doubleValue() == 0){
			errorlogger.error("Added Device TotalSpace is null");
		}
		
		Device device = new Device();
		device.setDeviceName(deviceName);
		device.setIpAddress(RemoteManagerUtility.getIPAddress());
		device.setTypeOfDevice(TypeOfDevice.OTHERS);
		device.setDriveName(driveName);
		device.setFreeSpace(driveFreeSpace);
		device.setTotalSpace(driveTotalSpace);
		logger.trace("exit..");
		return device;
	}
	
	
	/**
	 * This method is used add schedule object to device object 
	 * The event is generated from 
	 * {@link RemoteManagerHomeViewController}
	 * @param deviceId 
	 * @param schedulePath 
	 */
	public void addScheduleToDeviceObject(String deviceId, String schedulePath) {
		logger.trace("entering..");
		logger.debug("deviceId: " + deviceId);
		logger.debug("schedulePath: " + schedulePath);
		if(deviceId != null) {
			//Add deviceId as 1 to array if user paste 
			//the schedule in myPcPane
			if(deviceId.equals("myPCHomePaneId")) {
				// The "My PC" pane is stored as device id "1".
				deviceId = "1";
			}
			
			Device device = ReservationUtility.getDeviceById(deviceId);
			logger.debug("device object: " + device);
			if (device != null) {
				// The path is set even when the reservation below is in progress; only the
				// schedule name is held back.
				device.setSchedulePath(schedulePath);

				/* Update reservation details for device only if reservation is not in
				 * progress
				 */
				Reservation reservation = ReservationUtility
						.getReservationByDevice(device);
				if (reservation != null) {
					// This is the text after the last separator, e.g. "C:\s\plan.xml" gives
					// "plan.xml". A path without a separator is kept whole.
					String scheduleName = schedulePath.substring(schedulePath
							.lastIndexOf(File.separator) + 1);
					if(reservation.getReservationStatus()!=EXPORT_STATUS_ENUM.IN_PROGRESS) {
						reservation.setScheduleName(scheduleName);
					}
				}
				
				//Save data after copying schedule to device
				try {
					NetworkManager.saveAllData();
				} catch (CustomException e) {
					logger.error(e.getMessage());
				}
				
			} 
			else {
				errorlogger.error("device object is null");
			}
		}
		else
		{
			errorlogger.error("device id is null");
		}
		logger.trace("exit..");
	}
	
	/**
	 * Get View interface.
	 */
	@Override
	public ViewControllerInterface getInterface() {
		return remoteManagerHomeViewControllerInterface;
	}
	
	/**
	 * Enable Cut Paste Menu
	 */
	public void enablePasteMenuItem() {
		if (null != remoteManagerHomeViewControllerInterface) {
			remoteManagerHomeViewControllerInterface.enablePasteMenuItem();
		}		
	}

	public RemoteManagerHomeViewControllerInterface getRemoteManagerHomeViewControllerInterface() {
		return remoteManagerHomeViewControllerInterface;
	}
	
	public void showDeviceProperties(Device device){
		logger.trace("Entering");
		remoteManagerHomeViewControllerInterface.showDeviceProperties(device);
		logger.trace("Exiting");
		
	}
	
	/**
	 * Existing OTHERS devices are removed before the rebuilt list is added, so no old entries
	 * remain. The data is saved once at the end, and a save failure is passed to the caller.
	 */
	public void checkAndAddOtherDevices() throws CustomException{
		
		removePriorOtherDeviceData();
		List<Device> deviceList = RemoteManagerUtility.createDeviceFromExisting();

		if (deviceList != null && deviceList.size() > 0) {
			for (Device device : deviceList) {
				RemoteManagerFactory.getInstance().getReservationMap()
						.put(device, new ArrayList<Reservation>());
				remoteManagerHomeViewControllerInterface.addDevice(device);
			}
		}
		/*
		 * Make sure you call persistence only once, for whole execution of
		 * above method.
		 */
		NetworkManager.saveAllData();
	}



	private void removePriorOtherDeviceData() {
		Set<Device> setOfDevice = RemoteManagerFactory
				.getInstance().getReservationMap().keySet();
		
		for (Iterator<Device> iterator = setOfDevice.iterator(); iterator
				.hasNext();) {
			Device device = iterator.next();
			if (device.getTypeOfDevice() == TypeOfDevice.OTHERS) {
				// Removing through the key set's iterator also removes the device's reservations
				// from the map, and it avoids a ConcurrentModificationException.
				iterator.remove();
			}
		}
		
	}

	
	
	@Subscribe
	public void redropSchedule(RedropScheduleEvent redropScheduleEvent) {
		// STICK_PC devices are redropped by the LAN controller; this one handles every other type.
		if(!(redropScheduleEvent.getDevice().getTypeOfDevice() == TypeOfDevice.STICK_PC)) {
			remoteManagerHomeViewControllerInterface.redropSchedule();
		}
	}
	
	/**
	 * This method is used to add devices 
	 * @param device
	 */
	public void addDevice(Device device) {
		Set<Device> deviceSet = RemoteManagerFactory.getInstance().getReservationMap().keySet();
		// Duplicates are found through Device equality and are only logged. A new device is saved
		// before it is shown, and it is shown even if the save fails.
		if (! deviceSet.contains(device)) {
			RemoteManagerFactory.getInstance().getReservationMap().put(device, new ArrayList<Reservation>());
			try {
				NetworkManager.saveAllData();
			} catch (CustomException e) {
				logger.error("unable to save the data");
			}
			remoteManagerHomeViewControllerInterface.addDevice(device);
		} else {
			logger.error("Device already added in the screen");
		}
	}
	
}
