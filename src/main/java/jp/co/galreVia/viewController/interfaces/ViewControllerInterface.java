package jp.co.galreVia.viewController.interfaces;

/**
 * Common base type that the view controller interfaces extend. It declares no methods.
 */
public interface ViewControllerInterface {
	
	/* You must define method here for GUI update / access */
}
