package jp.co.galreVia.validator;

import jp.co.velsaRix.common.pojo.Device;

/**
 * Validates the device information sent by media players.
 */
public class NetworkSettingValidator {

	/**
	 * Checks that the device holds what the program needs of it: name, IP
	 * address, connection type and space.
	 * @param device the device sent by a media player
	 * @return true if the device information is valid
	 */
	public static boolean validateDeviceInfoFromMediaPlayer(Device device) {
		return device != null && device.getDeviceName() != null && !device.getDeviceName().trim().isEmpty()
				&& device.getIpAddress() != null && device.getConnectionType() != null
				&& device.getFreeSpace() != null && device.getTotalSpace() != null;
	}
}
