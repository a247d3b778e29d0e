/*
 * Maps an event to the controller that handles it by reading the controller kind attached to the
 * event and returning that controller's shared instance, so repeated calls for events of the same
 * kind return the same object.
 */
package jp.co.galreVia.controller;

import jp.co.galreVia.events.EventEnum;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;

/** Factory class for creating controller objects.
 * 
 *
 */
public class ControllerFactory {
	
	/**Returns corresponding controller object based on the event enum .
	 * @param eventEnum
	 * @return
	 * @throws CustomException 
	 */
	public static Controller getController(EventEnum eventEnum) throws CustomException {

		ControllerEnum controllerEnum = eventEnum.getControllerEnum();

		Controller controller = null;

		// Controller kinds without a case here end in MESSAGE_001, and a null controller kind
		// makes the switch itself throw a NullPointerException.
		switch (controllerEnum) {

		case MENU_CONTROLLER:
			controller = MenuController.getInstance();
			break;

		case REMOTE_MANAGER_HOME_CONTROLLER:
			controller = RemoteManagerHomeController.getInstance();
			break;
			
		case REMOTE_MANAGER_LAN_CONTROLLER:
			controller = RemoteManagerLANController.getInstance();
			break;
			
		case NETWORK_SETTING_CONTROLLER:
			controller = NetworkSettingController.getInstance();
			break;
			
		case RESERVATION_CONTROLLER:
			controller = ReservationController.getInstance();
			break;
			
		default:
			throw new CustomException(MessageCode.MESSAGE_001);
		}

		return controller;
	}
}
