/*
 * Runs as an endless background loop that polls every device in the reservation map's key set
 * about every six seconds. An active device that is not exporting is pinged; if unreachable, it is
 * marked inactive and a DeviceDeleteEvent is broadcast. An inactive device is pinged only while
 * the active count is below a configured limit; if it answers, it is reactivated with an
 * AddEditDeleteDeviceReturnEvent. Each device is handled while holding its own monitor, so other
 * code synchronizing on the same Device waits through the ping and the state change.
 */
package jp.co.galreVia.viewController.device;

import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Set;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.Enum.NETWORK_INTERFACE;
import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.controller.MainController;
import jp.co.galreVia.events.AddEditDeleteDeviceReturnEvent;
import jp.co.galreVia.events.DeviceDeleteEvent;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.manager.NetworkManager;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;

import org.apache.log4j.Logger;

public class LANDeviceCheckService implements Runnable {

	private static final Logger logger = Logger.getLogger("genLog");

	/**
	 * 
	 * This method constantly checks for Device network interface type if IP is
	 * found makes it's active state true else it will send delete event to main
	 */
	@Override
	public void run() {

		// Falls back to 20 when the configured limit is missing or not an integer; the parse
		// failure is only logged.
		int LANDeviceLimit = 20;
		try {
			String deviceLimit = ConfigurationManager.getConfigurationManager()
					.readData(ConfigurationEnum.LAN_DEVICE_LIMIT);
			LANDeviceLimit = Integer.parseInt(deviceLimit);
		} catch (NumberFormatException | NullPointerException ex) {
			logger.error(ex.getMessage());
		}

		logger.info("Lan Device Check Service started");
		while (true) {

			try {

				// Wrapping the key set does not copy it, so the iteration still runs over the live
				// map keys.
				Set<Device> setOfDevice = Collections
						.synchronizedSet(RemoteManagerFactory.getInstance().getReservationMap().keySet());

				Iterator<Device> iterator = setOfDevice.iterator();
				while (iterator.hasNext()) {
					Device device = iterator.next();
					try {
						synchronized (device) {

							// Read before any ping so the check at the end of the block can tell
							// whether the connection type changed meanwhile.
							NETWORK_INTERFACE deviceNetwork_INTERFACE = device.getConnectionType();
							if (!device.isExporting() && device.isActive()) {

								if (NetworkManager.pingDeviceIPWithRetry(device) == false) {
									// Setting Device inactive
									if (!device.isExporting()) {

										logger.debug(device + "export status is false");
										device.setActive(false);
										MainController.getInstance().broadCast(new DeviceDeleteEvent(device));
									}
								}
							} else if (!device.isActive()
									&& RemoteManagerFactory.getInstance().getActiveDeviceCount() < LANDeviceLimit) {

								if (NetworkManager.pingDeviceIPWithRetry(device)) {
									device.setActive(true);
									AddEditDeleteDeviceReturnEvent event = new AddEditDeleteDeviceReturnEvent();
									event.setDevice(device);
									try {
										MainController.getInstance().broadCast(event);
									} catch (CustomException exception) {
										logger.error("Problem while broadcast device information.");
									}
								}
							}

							// A device still active whose connection type now differs from the
							// value read at the start is dropped, and a delete event is broadcast,
							// unless it is exporting.
							if (device.isActive() && !device.getConnectionType().equals(deviceNetwork_INTERFACE)
									&& !device.isExporting()) {
								device.setActive(false);
								MainController.getInstance().broadCast(new DeviceDeleteEvent(device));
							}

						}

					} catch (ConcurrentModificationException exception) {
						logger.error(exception.getMessage());
					} catch (CustomException exception) {
						logger.error(exception.getMessage());
					}

				}

				// Pauses six seconds between passes; an interrupt is only logged, so it does not
				// end the loop.
				Thread.sleep(6000);
			} catch (InterruptedException interruptedException) {

				logger.error(interruptedException.getMessage());
			}
		}

	}

}
