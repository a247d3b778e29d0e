package jp.co.galreVia.utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;

/**
 * Lookups in the device reservation map of {@link RemoteManagerFactory}.
 */
public class ReservationUtility {

	/**
	 * @param deviceId id of the device
	 * @return the device with the given id, or null
	 */
	public static Device getDeviceById(String deviceId) {
		synchronized (RemoteManagerFactory.getInstance().getReservationMap()) {
			for (Device device : RemoteManagerFactory.getInstance().getReservationMap().keySet()) {
				if (device.getDeviceId() != null && device.getDeviceId().equals(deviceId)) {
					return device;
				}
			}
		}
		return null;
	}

	/**
	 * @param device the device
	 * @return the live reservation of the device, or null
	 */
	public static Reservation getReservationByDevice(Device device) {
		List<Reservation> reservations = RemoteManagerFactory.getInstance().getReservationMap().get(device);
		if (reservations != null) {
			for (Reservation reservation : reservations) {
				if (reservation.isLiveReservation()) {
					return reservation;
				}
			}
		}
		return null;
	}

	/**
	 * @param device a device sent by a media player
	 * @return true if a device with the same id is in the map
	 */
	public static boolean checkDeviceExist(Device device) {
		return getDeviceById(device.getDeviceId()) != null;
	}

	/**
	 * @return the map entries that are saved in the device file: every device
	 *         but the drives, which are found again at each start
	 */
	public static Map<Device, List<Reservation>> filterDeviceMap() {
		return filter(false);
	}

	/**
	 * @return the map entries of the drives ({@link TypeOfDevice#OTHERS})
	 */
	public static Map<Device, List<Reservation>> filterforOtherDevices() {
		return filter(true);
	}

	private static Map<Device, List<Reservation>> filter(boolean otherDevices) {
		Map<Device, List<Reservation>> reservationMap = RemoteManagerFactory.getInstance().getReservationMap();
		Map<Device, List<Reservation>> filteredMap = new HashMap<>();
		synchronized (reservationMap) {
			for (Map.Entry<Device, List<Reservation>> entry : reservationMap.entrySet()) {
				if ((entry.getKey().getTypeOfDevice() == TypeOfDevice.OTHERS) == otherDevices) {
					filteredMap.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return filteredMap;
	}
}
