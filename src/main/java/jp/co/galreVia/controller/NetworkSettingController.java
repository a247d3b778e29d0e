/*
 * Adds and edits devices in the reservation map held by RemoteManagerFactory. Each device is
 * validated with NetworkSettingValidator, saved through NetworkManager.saveAllData and announced
 * as an AddEditDeleteDeviceReturnEvent through MainController. addDevice only stores and saves, so
 * callers such as NetworkSettingConsumer follow it with saveAndBroadcastDevice to notify views,
 * while editDevice saves and broadcasts on its own. It also records the host's IP address at
 * startup.
 */
package jp.co.galreVia.controller;

import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.events.AddEditDeleteDeviceReturnEvent;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.manager.NetworkManager;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.validator.NetworkSettingValidator;
import jp.co.galreVia.viewController.interfaces.ViewControllerInterface;

import org.apache.log4j.Logger;

/**Controller class for handling Device add,edit and delete related operations.
 * 
 *
 */
public class NetworkSettingController extends Controller {

	private static final Logger log = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");
	private static NetworkSettingController networkSettingController = null;

	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static NetworkSettingController getInstance() {
		log.trace("Entering NetworkSettingController...");
		if (networkSettingController == null) {
			networkSettingController = new NetworkSettingController();
		}
		log.trace("Exiting NetworkSettingController...");
		return networkSettingController;
	}

	/**
	 * Holds no view, so registration is ignored.
	 */
	@Override
	public void registerInterface(ViewControllerInterface viewControllerInterface) throws CustomException {

	}

	/**
	 * Adding new Device and broadcasting to registered controllers so that
	 * corresponding controllers can update their views.
	 * 
	 * @param device
	 * @throws CustomException
	 */
	public void addDevice(Device device) throws CustomException {
		log.trace("Entering addDevice  in NetworkController.");
		// A null device is only logged and no exception is thrown, so callers cannot tell it was
		// skipped.
		if (device != null) {

			boolean isValidDevice = NetworkSettingValidator.validateDeviceInfoFromMediaPlayer(device);
			if (isValidDevice) {
				Map<Device, List<Reservation>> deviceMap = RemoteManagerFactory.getInstance().getReservationMap();
				if (deviceMap != null) {
					// The device starts with an empty reservation list; if the map already holds
					// an equal key, its list is replaced by this empty one.
					deviceMap.put(device, new ArrayList<Reservation>());
					NetworkManager.saveAllData();
					log.debug("Updating device map with key : " + device.getDeviceId() + "value : " + device.toString());
				}
			} else {
				errorlogger.error("Corrupted device information received from media player while adding.");
				throw new CustomException(MessageCode.MESSAGE_205);
			}

		} else {
			errorlogger.error("Device object is null.");
		}

		log.trace("Exiting addDevice in NetworkController.");

	}

	/**
	 * Saves the whole data set and then broadcasts the device; isNew is copied into the event
	 * unchanged.
	 */
	public void saveAndBroadcastDevice(Device device, boolean isNew) throws CustomException {
		NetworkManager.saveAllData();
		broadcast(device, isNew);
	}

	private void broadcast(Device device, boolean isNew) throws CustomException {
		log.trace("Broadcasting device information.");

		if (device != null) {

			/* Broadcast the add/edit device event. */
			AddEditDeleteDeviceReturnEvent event = new AddEditDeleteDeviceReturnEvent();
			device.setTypeOfDevice(device.getTypeOfDevice());
			event.setDevice(device);
			event.setNew(isNew);

			// Any failure from the event bus, including a null event, reaches the caller as
			// MESSAGE_203.
			try {
				MainController.getInstance().broadCast(event);
			} catch (CustomException e) {
				errorlogger.error("Problem while broadcast device information.");
				throw new CustomException(MessageCode.MESSAGE_203);
			}
		} else {
			errorlogger.error("Device information should not be null for broadcasting..");
			throw new CustomException(MessageCode.MESSAGE_203);
		}
	}

	/**
	 * Updating existing Device and broadcasting to registered controllers so
	 * that corresponding controllers can update their views.
	 * 
	 * @param device
	 * @throws CustomException
	 */
	public void editDevice(Device device) throws CustomException {

		log.trace("Entering editDevice in NetworkController.");
		// Validation comes first, so an invalid device throws MESSAGE_206 and leaves the stored
		// device untouched.
		boolean isValidDevice = NetworkSettingValidator.validateDeviceInfoFromMediaPlayer(device);

		if (isValidDevice) {

			// The device is expected to be stored under this id already, as NetworkSettingConsumer
			// checks before calling; the copy always marks the stored device active, whatever the
			// incoming flag says.
			Device existingDevice = ReservationUtility.getDeviceById(device.getDeviceId());

			existingDevice.setDeviceName(device.getDeviceName());
			existingDevice.setIpAddress(device.getIpAddress());
			existingDevice.setActive(true);
			existingDevice.setFreeSpace(device.getFreeSpace());
			existingDevice.setTotalSpace(device.getTotalSpace());
			existingDevice.setConnectionType(device.getConnectionType());

			/*
			 * The device already present in the map is updated in place so
			 * that the same reference is shared by all maps.
			 */

			NetworkManager.saveAllData();

			// The stored instance, not the incoming one, is broadcast, flagged as not new.
			broadcast(existingDevice, false);

			log.debug("Going to update file system with updated device information.");
			log.trace("Exiting editDevice in NetworkController.");
		} else {
			errorlogger.error("Corrupted device information received from media player while editing.");
			throw new CustomException(MessageCode.MESSAGE_206);
		}

	}


	public void fillSystemIPAtApplicationStartUp() {
		log.trace("Entering fillSystemIPAtApplicationStartUp.");
		
		try {
			// getLocalHost resolves the local host name, so the result depends on name resolution
			// and can be a loopback address.
			String systemIPAddress = Inet4Address.getLocalHost().getHostAddress();
			log.debug("Current system IOP address at the time of application start up : "+systemIPAddress);
			//set the system ip address
			RemoteManagerFactory.getInstance().setSystemIpAddress(systemIPAddress);
		} catch (UnknownHostException e) {
			// On failure the system IP address is simply left unset and startup continues.
			errorlogger.error("Problem will retieving system IP address during system start up."+e.getMessage());
		}
		log.trace("Exiting fillSystemIPAtApplicationStartUp.");
		
	}

	@Override
	public ViewControllerInterface getInterface() {	
		// Returns null because no view is registered here.
		return null;
	}

}
