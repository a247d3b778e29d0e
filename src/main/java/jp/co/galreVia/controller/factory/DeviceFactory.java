/*
 * Builds a Device that describes a USB drive in one static call. Its id, local IP address and
 * OTHERS type come from RemoteManagerUtility, and its name, drive name and space figures come from
 * the arguments.
 */
package jp.co.galreVia.controller.factory;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.utility.RemoteManagerUtility;

/**
 * DeviceFactory is to create DTO {@code Device} instance
 */
public class DeviceFactory {

	public static Device createUSBDevice(String name,String driverName,Double freeSpace,Double totalSpace) throws CustomException
	{
		Device device=new Device();
		// The id is looked up under the same OTHERS type that is set on the device below, and with
		// a null first argument.
		String deviceId=RemoteManagerUtility.getMapLastKey(null, TypeOfDevice.OTHERS);
		device.setDeviceId(deviceId);
		device.setDeviceName(name);
		device.setIpAddress(RemoteManagerUtility.getIPAddress());
		device.setTypeOfDevice(TypeOfDevice.OTHERS);
		device.setDriveName(driverName);
		device.setFreeSpace(freeSpace);
		device.setTotalSpace(totalSpace);
		
		return device;
		
	}

}
