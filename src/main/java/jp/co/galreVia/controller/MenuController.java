package jp.co.galreVia.controller;

import com.google.common.eventbus.Subscribe;

import jp.co.galreVia.events.EventEnum;
import jp.co.galreVia.events.FileMenuActionEvent;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.manager.DeviceManager;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.CustomEventBus;
import jp.co.galreVia.viewController.interfaces.MenuViewControllerInterface;
import jp.co.galreVia.viewController.interfaces.ViewControllerInterface;
import jp.co.galreVia.viewController.menu.MenuViewController;

import org.apache.log4j.Logger;

/**Controller class for handling requests from menu operations.
 * 
 *
 */
public class MenuController extends Controller {

	private MenuViewControllerInterface menuViewControllerInterface;
	private static final Logger logger = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");
	private static MenuController menuController;
	
	/* Register the view controller which is respect to currently selected menu
	 */
	@Override
	public void registerInterface(ViewControllerInterface viewControllerInterface) throws CustomException {
		// Only the concrete MenuViewController is accepted. Another MenuViewControllerInterface
		// implementation still fails with MESSAGE_004.
		if (viewControllerInterface instanceof MenuViewController) {
			menuViewControllerInterface = (MenuViewController) viewControllerInterface;
		} else {
			throw new CustomException(MessageCode.MESSAGE_004);
		}
	}

	private MenuController() {
	}


	/**
	 * The instance is registered on the event bus only on first creation. changeToHome receives
	 * events only after getInstance has run once. The null check is not synchronized.
	 */
	public static MenuController getInstance() {
		if(menuController==null) {
			menuController = new MenuController();
			CustomEventBus.getInstanceOfEventBus().register(menuController);
		}
		return menuController;
	}

	public MenuViewControllerInterface getMenuViewControllerInterface() {
		return menuViewControllerInterface;
	}

	/**
	 * Taking care of changing home view once user selects any option from file menu object.
	 * 
	 * @param fileMenuActionEvent
	 */
	@Subscribe public void changeToHome(FileMenuActionEvent fileMenuActionEvent) { 
		// registerInterface must have been called first; until then the view field is null.
		logger.trace("entering..");
		menuViewControllerInterface.changeToHomeView();
		logger.trace("exit..");
	}
	
	/**
	 * A CustomException from loading the device file, or from reservation filling, propagates and
	 * skips the later steps. The IP step logs its own errors and never stops startup.
	 */
	public void initialStructureFilling() throws CustomException{
		logger.trace("entering..");
		
		//fill the device map.
		DeviceManager.fillDeviceMapFromDeviceFile();
		
		//fill my pc device object
		RemoteManagerFactory.getInstance().fillDeviceMapWithMyPCDeviceObject();
		
		//fill system ip address
		setIPAddressFromSystem();
		
		//fill file system 
		ReservationController.getInstance().fillReservationMapAtStartUp();
		logger.trace("exit..");
	}

	private void setIPAddressFromSystem() {
		//load network setting controller and set ip address on the start of application
		try {
			NetworkSettingController networkSettingsController = (NetworkSettingController) ControllerFactory.getController(EventEnum.NETWORK_SETTING_CONTROLLER);
			networkSettingsController.fillSystemIPAtApplicationStartUp();
		} catch (CustomException e) {
			logger.error("Exception while filling system ip address at the time of application startup. "+e.getMessage());
		}
	}
	
	@Override
	public ViewControllerInterface getInterface() {
		
		return menuViewControllerInterface;
	}

}
