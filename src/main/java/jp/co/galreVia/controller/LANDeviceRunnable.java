/*
 * Runs one LAN export for a single device on its own thread. The constructor flags the device as
 * exporting, and run starts the LAN view's progress indicator for it before asking
 * RemoteManagerLANController to process the export.
 */
package jp.co.galreVia.controller;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.galreVia.pojo.enums.HOME_LAN_ENUM;
import jp.co.galreVia.viewController.interfaces.RemoteManagerViewControllerInterface;

import org.apache.log4j.Logger;

/**runnable to export reservations to the media players in LAN screen.
 * 
 *
 */
public class LANDeviceRunnable implements Runnable {

	private static final Logger logger = Logger.getLogger("genLog");
	private static final Logger log = Logger.getLogger("genLog");
	private Device device;

	@Override
	public void run() {

		log.trace("Entering LANDeviceRunnable.");
		// The registered view interface is cast to RemoteManagerViewControllerInterface, so it
		// must be of that type.
		RemoteManagerViewControllerInterface remoteManagerViewControllerInterface = (RemoteManagerViewControllerInterface) RemoteManagerLANController
				.getInstance().getInterface();

		remoteManagerViewControllerInterface.exportStartProgressIndicator(device, HOME_LAN_ENUM.LAN);
		RemoteManagerLANController.getInstance().processLANExportLAN(device, false);
	}

	public LANDeviceRunnable(Device deviceForExport) {

		logger.debug(deviceForExport + "export status is false");
		this.device = deviceForExport;
		this.device.setExporting(true);
	}

}
