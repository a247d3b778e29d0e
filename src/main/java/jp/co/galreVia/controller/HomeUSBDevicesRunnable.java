/*
 * Polls the drives listed by InitializeUSBDrives once a second and reacts only when a drive's
 * readability differs from the flag stored for it. A drive that becomes readable is turned into a
 * USB device and passed to RemoteManagerHomeController. A drive that stops being readable causes a
 * USBRemoveEvent listing its matching devices, broadcast through MainController. The stored flags
 * are then updated, so each change is handled once.
 */
package jp.co.galreVia.controller;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.filechooser.FileSystemView;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.galreVia.controller.factory.DeviceFactory;
import jp.co.galreVia.events.USBRemoveEvent;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.InitializeUSBDrives;

import org.apache.log4j.Logger;

public class HomeUSBDevicesRunnable implements Runnable {

	private static final Logger logger = Logger.getLogger("genLog");
	private static HomeUSBDevicesRunnable homeUSBDevicesRunnable = null;
	
	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static HomeUSBDevicesRunnable getInstance() {
		logger.trace("entering..");
		if (homeUSBDevicesRunnable == null) {
			homeUSBDevicesRunnable = new HomeUSBDevicesRunnable();
		}
		logger.trace("exit..");
		return homeUSBDevicesRunnable;
	}
	
	@Override
	public void run() {
	
		logger.trace("entering...");
		// Loops for the life of the thread; an interrupt during the pause is swallowed and polling
		// carries on.
		while(true){
			for (int i = 0; i < InitializeUSBDrives.getInstance().getLetters().length ; i++){
				boolean pluggedIn = InitializeUSBDrives.getInstance().getDrives()[i].canRead();
				if (pluggedIn != InitializeUSBDrives.getInstance().getIsDrive()[i]) {
					if (pluggedIn) {
						logger.debug("Drive " + InitializeUSBDrives.getInstance().getDrives()[i] + " has been plugged in");
						// create and add a device for the plugged in drive
						File drive = InitializeUSBDrives.getInstance().getDrives()[i];
						String driveName = drive.getPath();
						// The drive letter is the first character of the path, for example "E"
						// from "E:\".
						String driveLetter = driveName.trim().substring(0, 1);
						logger.debug("driveLetter: " + driveLetter);
						String displayName = FileSystemView.getFileSystemView().getSystemDisplayName(drive);
		                // Keeps the text before the last "(": "USB DRIVE (E:)" becomes "USB DRIVE
		                // ", which is later rebuilt as "USB DRIVE (E:)". With no "(", max(-1, 0)
		                // gives 0 and the name becomes empty.
		                displayName = displayName.substring(0, Math.max(displayName.lastIndexOf("("), 0));
		                final Double freeSpace = (double) drive.getFreeSpace();
		                final Double totalSpace = (double) drive.getTotalSpace();
		                logger.debug("getSystemDisplayName : " + displayName);
		                logger.debug("volumeType : " + FileSystemView.getFileSystemView().getSystemTypeDescription(drive));
								 try {
									Device device = DeviceFactory.createUSBDevice(displayName.trim()+" (" + driveLetter +":)", driveLetter, freeSpace, totalSpace);
									RemoteManagerHomeController.getInstance().addDevice(device);
								} catch (CustomException e) {
					               logger.error("unable to create device object");
								}        		
		                
					} else {
						logger.debug("Drive " + InitializeUSBDrives.getInstance().getDrives()[i] + " has been unplugged");
						// collect the devices of the unplugged drive and broadcast their removal
						File drive = InitializeUSBDrives.getInstance().getDrives()[i];
						String driveName = drive.getPath().trim().substring(0, 1);
						// Picks reservation-map keys of type OTHERS whose drive name equals the
						// letter; this loop only reads the key set, and the removal itself is left
						// to whatever handles the event.
						Set<Device> listOfDevice = RemoteManagerFactory.getInstance().getReservationMap().keySet();
						List<Device> listOfDevicetoRemove = new LinkedList<Device>();
						Iterator<Device> it = listOfDevice.iterator();
						while(it.hasNext()){
							Device entry = it.next();
							if (entry.getTypeOfDevice() == TypeOfDevice.OTHERS && entry.getDriveName().equals(driveName)) {
								logger.debug("Removing from map: ");
								listOfDevicetoRemove.add(entry);
								logger.debug("Removing from UI: ");
							}
						}
						
						USBRemoveEvent usbRemoveEvent = new USBRemoveEvent();
						usbRemoveEvent.setListOfDevice(listOfDevicetoRemove);
						try {
							MainController.getInstance().broadCast(usbRemoveEvent);
						} catch (CustomException e) {
							logger.error(e.getMessage());
						}
					}
					// The flag is updated even when device creation failed, so such a drive is not
					// tried again until it is unplugged and plugged back in.
					InitializeUSBDrives.getInstance().getIsDrive()[i] = pluggedIn;
				}
			}
			try {
				//pause so drives are not constantly checked
				Thread.sleep(1000);   // 1000 milliseconds is one second.
			} catch(InterruptedException ex) {
					ex.getMessage();
			}
		}
	
	}
}
