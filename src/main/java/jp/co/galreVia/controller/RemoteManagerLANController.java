/*
 * Singleton controller for the LAN screen that handles USB stick PC devices. It takes calls from
 * the LAN view and events from the shared event bus, and forwards UI work to the registered view
 * interface. Exports read the device keys of the factory's reservation map, create schedule
 * sequence files in NetworkManager, and push schedules by FTP on new threads; results reach the
 * view through callBackOnThread. Most methods dereference the view interface, so registerInterface
 * must run before them.
 */
package jp.co.galreVia.controller;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.velsaRix.events.LoadDeviceEvent;
import jp.co.velsaRix.events.RedropScheduleEvent;
import jp.co.galreVia.events.AddEditDeleteDeviceReturnEvent;
import jp.co.galreVia.events.DeviceDeleteEvent;
import jp.co.galreVia.events.NotifyExportEvent;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.manager.NetworkManager;
import jp.co.galreVia.pojo.enums.HOME_LAN_ENUM;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.CustomEventBus;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.viewController.device.RemoteManagerLANViewController;
import jp.co.galreVia.viewController.interfaces.MenuViewControllerInterface;
import jp.co.galreVia.viewController.interfaces.RemoteManagerLANViewControllerInterface;
import jp.co.galreVia.viewController.interfaces.ViewControllerInterface;

import org.apache.log4j.Logger;

/**
 * RemoteManagerLANController class is controller class Received events from UI
 * {@link RemoteManagerLANViewController} and send back events to GUI{@link RemoteManagerLANViewController}
 *
 */
public class RemoteManagerLANController extends Controller {
	
	private static final Logger logger = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");		
		
	/**
	 * Remote Manager Controller object
	 */
	private static RemoteManagerLANController remoteManagerController;
	private RemoteManagerLANViewControllerInterface remoteManagerLANViewControllerInterface;
	private MenuViewControllerInterface menuViewControllerInterface = MenuController.getInstance().getMenuViewControllerInterface();	
	
	/**
	 * Method called by frontEnd (View) to map its event handler to controller event handlers
	 */
	@Override
	public void registerInterface(ViewControllerInterface viewControllerInterface)
	throws CustomException {
		// Only the concrete RemoteManagerLANViewController is accepted; any other implementation
		// leaves the current interface unchanged, which is null if none was registered yet.
		if (viewControllerInterface instanceof RemoteManagerLANViewController) {
			remoteManagerLANViewControllerInterface = (RemoteManagerLANViewController) viewControllerInterface;
		}
	}
	
	
	/**
	 * A Private Constructor for accessing RemoteManagerController object.
	 */		
	private RemoteManagerLANController(){
		//do nothing
	}
	
	
	/**
	 * Singleton method for accessing the RemoteManager Controller object
	 * @return RemoteManagerController object.
	 */	
	public static RemoteManagerLANController getInstance() {
		logger.trace("entering..");
		// Registration on the event bus happens only when the instance is first created, so the
		// @Subscribe methods of this class are registered once.
		if (remoteManagerController == null) {
			remoteManagerController = new RemoteManagerLANController();
			CustomEventBus.getInstanceOfEventBus().register(remoteManagerController);
		}
		logger.trace("exit..");
		return remoteManagerController;
	}
	
	
	/**
	 * Export reservations to corresponding devices
	 */
	public Object exportToLANDevices() {
		logger.trace("entering...");
		Set<Device> setOfDevice = RemoteManagerFactory.getInstance().getReservationMap().keySet();
		// The key set is a view of the map, so the loop runs while holding the map's lock. The
		// sequence key map is cleared so that each export run builds its keys afresh.
		synchronized (RemoteManagerFactory.getInstance().getReservationMap()) {
			NetworkManager.sequenceKeyMap.clear();
			for(Device device : setOfDevice) {			
				// An invalid device ends the whole method with a message code. Threads already
				// started for earlier devices keep running. For example, if device A is valid and
				// device B has a path without a separator, A's export starts and then MESSAGE_103
				// is returned.
				if(device == null)
				{
					return MessageCode.MESSAGE_101;
				}
				if(device.getTypeOfDevice() == null)
				{
					return MessageCode.MESSAGE_107;
				}
				// Only active stick PCs with a schedule path are exported. Devices marked inactive
				// by loadInitialLANDevices are skipped here.
				if(device.getTypeOfDevice().equals(TypeOfDevice.STICK_PC) && (device.getSchedulePath() != null && device.isActive())) { 
					logger.debug("schedule path in device: " + device.getSchedulePath());
					if(!device.getSchedulePath().contains(File.separator)) {
						return MessageCode.MESSAGE_103;
					} else {
						// The view's exporting count goes up once for each export thread started.
						remoteManagerLANViewControllerInterface.incrementExportingDeviceCount();
						//generate sequence key for the current schedule 
						NetworkManager.createSequenceFileForSchedule(device.getSchedulePath());
						new Thread(new LANDeviceRunnable(device), "lANCurrentExportThread").start();	
					}
				}
			}
		}				
		logger.trace("exit...");
		// the results of the exports come to the view through callBackOnThread
		return null;
	}

	
	
	/**
	 * This method is used add schedule object to device object 
	 * @param deviceId 
	 * @param schedulePath 
	 */
	public void addScheduleToDeviceObject(String deviceId, String schedulePath) {
		logger.trace("entering..");
		logger.debug("deviceId: " + deviceId);
		logger.debug("schedulePath: " + schedulePath);
		if(deviceId != null) {
			// Only the path is stored on the device. No reservation is updated and no data is
			// saved here, unlike the home controller's version.
			Device device = ReservationUtility.getDeviceById(deviceId);
			logger.debug("device object: " + device);
			if (device != null) {
				device.setSchedulePath(schedulePath);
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
	 * This method adds the pane of the device carried by the event
	 * to the LAN UI
	 * @param addDeviceEvent
	 * @throws CustomException 
	 */
	@Subscribe
	public void addDevice(AddEditDeleteDeviceReturnEvent addDeviceEvent) throws CustomException {
		logger.trace("entering..");
		// The event must carry a device and the view must be registered, or this handler throws a
		// NullPointerException.
		Device device = addDeviceEvent.getDevice();
		String deviceId = device.getDeviceId();
		logger.debug("deviceId: " + deviceId);
		
		// Add Pane in remote manager UI 
		remoteManagerLANViewControllerInterface.addDeviceInLANUI(deviceId, device);
		logger.trace("exit..");
	}

	
	/**
	 * This method is used to export the scheduled time for the device
	 * @param event
	 * @throws CustomException 
	 */
	@Subscribe
	public MessageCode exportToLANDevicesAsPerReservation(final NotifyExportEvent event) throws CustomException {
		logger.trace("entering..");
		logger.debug("device object to be exported: " + event.getDevice());
		final Device device = event.getDevice();

		// Without the LAN screen, which is not opened yet at start, the export runs as an escaped one
		final boolean isEscapedReservation = event.isEscapedReservation() || remoteManagerLANViewControllerInterface == null;
		// When the export is escaped, no view method is called at all, and the FTP result is only
		// logged.
		if(device.getSchedulePath() != null && device.isActive()) { 
			if(!isEscapedReservation) remoteManagerLANViewControllerInterface.disableDevicePanes();
			String scheduleSourceFolderPath = RemoteManagerUtility.getScheduleFolderPath(device.getSchedulePath());
			logger.debug("source schedule folder path: " + scheduleSourceFolderPath);
			// The folder name is the text after the last separator. For example, with the path
			// /data/sched/week1 the name is week1. With no separator, lastIndexOf gives -1 and the
			// whole path is kept.
			String scheduleSourceFolderName = scheduleSourceFolderPath.substring(scheduleSourceFolderPath.lastIndexOf(File.separator)+1, scheduleSourceFolderPath.length());
			logger.debug("source schedule folder name: " + scheduleSourceFolderName);
			
			// A sequence file is created only for a schedule file that exists, and only while
			// holding the sequence key map's lock, since other exports use that map as well.
			if(new File(device.getSchedulePath()).exists())
			{
				synchronized(NetworkManager.sequenceKeyMap)
				{
					NetworkManager.createSequenceFileForSchedule(device.getSchedulePath());
				}
			}
			
			if(!isEscapedReservation) remoteManagerLANViewControllerInterface.incrementExportingDeviceCount();
			// The device and both folder values are final so the anonymous thread can capture
			// them. The FTP transfer runs off the event bus thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(!isEscapedReservation) {
						remoteManagerLANViewControllerInterface.exportStartProgressIndicator(device, HOME_LAN_ENUM.LAN);
						Object LANExportMessageCode = NetworkManager.connectToFTP(scheduleSourceFolderPath, scheduleSourceFolderName, device, true);
						getRemoteManagerLANViewControllerInterface().callBackOnThread(LANExportMessageCode, device);
					}else {
						Object LANExportMessageCode = NetworkManager.connectToFTP(scheduleSourceFolderPath, scheduleSourceFolderName, device, true);
						logger.info("*******************"+LANExportMessageCode);
						
					}
				}
			}, "lANReservationExportThread").start();
		}
		
		logger.trace("exit..");
		// The method always returns null; the outcome is delivered through callBackOnThread or the
		// log instead.
		return null;
	}
	
	/**
	 * Get View interface.
	 */	
	@Override
	public ViewControllerInterface getInterface() {
		return remoteManagerLANViewControllerInterface;
	}
	
	
	 /**
	  * Enables the paste menu item
	  */
	public void enablePasteMenuItem() {		
		if (remoteManagerLANViewControllerInterface!=null)
		{
			remoteManagerLANViewControllerInterface.enablePasteMenuItem();
		}
		
	}
	

	public RemoteManagerLANViewControllerInterface getRemoteManagerLANViewControllerInterface() {
		return remoteManagerLANViewControllerInterface;
	}



	/**
	 * Unlike the event-driven export, this method runs the FTP transfer on the caller's thread,
	 * passes false to connectToFTP, and always calls back the view.
	 */
	public void processLANExportLAN(Device device, boolean isEscapedReservation) {
		
		String scheduleSourceFolderPath = RemoteManagerUtility.getScheduleFolderPath(device.getSchedulePath());
		logger.debug("source schedule folder path: " + scheduleSourceFolderPath);
		String scheduleSourceFolderName = scheduleSourceFolderPath.substring(scheduleSourceFolderPath.lastIndexOf(File.separator)+1, scheduleSourceFolderPath.length());
		logger.debug("source schedule folder name: " + scheduleSourceFolderName);
		
		Object LANExportMessageCode = NetworkManager.connectToFTP(scheduleSourceFolderPath, scheduleSourceFolderName, device, false);
		getRemoteManagerLANViewControllerInterface().callBackOnThread(LANExportMessageCode, device);
	}

	
	public void loadInitialLANDevices() {
		
		Set<Device> setOfDevice = RemoteManagerFactory
				.getInstance().getReservationMap().keySet();
		logger.info("Total previous device received"+setOfDevice.size());
		for (Iterator<Device> iterator = setOfDevice.iterator(); iterator
				.hasNext();) {
			Device device = iterator.next();
			// Only stick PCs with an IP address are considered. A device that does not answer the
			// ping is marked inactive and gets no pane, so later exports skip it.
			if (device != null && device.getTypeOfDevice().equals(TypeOfDevice.STICK_PC) && device.getIpAddress() != null) {
				if (NetworkManager.pingDeviceIP(device)) {
					remoteManagerLANViewControllerInterface
							.addDeviceInLANUI(device.getDeviceId(), device);
				} else {
					device.setActive(false);
				}
			}
		}
	}
	
	@Subscribe
	public void deleteDevice(DeviceDeleteEvent deviceDeleteEvent) {
		// Only stick PC deletions are handled, and only when a LAN view is registered.
		if(deviceDeleteEvent.getDevice().getTypeOfDevice() == TypeOfDevice.STICK_PC && remoteManagerLANViewControllerInterface!= null) {
			remoteManagerLANViewControllerInterface.deleteDeviceFromLANUI(deviceDeleteEvent.getDevice().getDeviceId());
		}
	}
	
	
	public void showDeviceProperties(Device device){
		logger.trace("Entering");
		remoteManagerLANViewControllerInterface.showDeviceProperties(device);
		remoteManagerLANViewControllerInterface.spacePieChart(device);
		logger.trace("Exiting");		
	}	
	
	public void updateDeviceProperty(){
		logger.trace("Entering");
		remoteManagerLANViewControllerInterface.updateDeviceProperty();
		logger.trace("Exiting");		
	}
	
	@Subscribe()
	public void loadDevicesFromFile(LoadDeviceEvent loadDeviceEvent) {
		// A load event repeats the initial LAN device load, pinging and showing devices from the
		// reservation map.
		loadInitialLANDevices();
	}
	
	@Subscribe
	public void redropSchedule(RedropScheduleEvent redropScheduleEvent) {
		// Stick PC redrops go to the LAN view here. The home controller handles every other device
		// type, so each event reaches exactly one view.
		if((redropScheduleEvent.getDevice().getTypeOfDevice() == TypeOfDevice.STICK_PC)) {
			remoteManagerLANViewControllerInterface.redropSchedule();
		}
	}
}
