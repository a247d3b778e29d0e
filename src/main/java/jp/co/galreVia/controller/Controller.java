package jp.co.galreVia.controller;

import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.viewController.interfaces.ViewControllerInterface;

/**Defines methods that need to be implemented by the different controller classes.
 * 
 *
 */
public abstract class Controller{

	/**Register view Interface which will used to update the respective view controller.
	 * 
	 * @param viewControllerInterface
	 * @throws CustomException 
	 */
	public abstract void registerInterface(ViewControllerInterface viewControllerInterface) throws CustomException;

	/**To return the view controller interface registered with the controller.
	 * @return
	 */
	public abstract ViewControllerInterface getInterface();
}
