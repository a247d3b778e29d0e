package jp.co.galreVia.viewController.interfaces;

public interface MenuViewControllerInterface extends ViewControllerInterface {

	/**
	 * <pre>
	 * Method changeToHomeView
	 * This is used to change current view/screen to home screen.
	 * </pre>
	 */
	public void changeToHomeView();

	/**
	 * <pre>
	 * Method loadLastScheduleDirectory
	 * This is used to load recently and last used schedule from history.
	 * </pre>
	 */
	public void loadLastScheduleDirectory();
	
	/**
	 * These two form a pair, and the view keeps whichever state was set last.
	 */
	public void enableResToExport();
	
	public void disableResToExport();

}
