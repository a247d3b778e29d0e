/*
 * Singleton that forwards events to the shared CustomEventBus and rejects a null event with
 * MESSAGE_023 instead of posting it. It holds no view, so registerInterface ignores its argument
 * and getInterface returns null.
 */
package jp.co.galreVia.controller;

import jp.co.velsaRix.events.CustomEvent;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.utility.CustomEventBus;
import jp.co.galreVia.viewController.interfaces.ViewControllerInterface;

/**Controller class for handling requests from the various controllers.
 * 
 *
 */
public class MainController extends Controller {

	
	/**
	 * Created eagerly when the class loads, so getInstance needs no null check.
	 */
	private static MainController mainController = new MainController();

	private MainController() {
	}

	public static MainController getInstance() {
		return mainController;
	}


	public void broadCast(final CustomEvent event) throws CustomException {

		if (event != null) {
			CustomEventBus.getInstanceOfEventBus().post(event);
		} else {
			throw new CustomException(MessageCode.MESSAGE_023);
		}

	}

	@Override
	public void registerInterface(ViewControllerInterface viewControllerInterface) throws CustomException {
	}

	@Override
	public ViewControllerInterface getInterface() {
		return null;
	}

}
