/*
 * Contract for the reservation view, which must reload its reservation history.
 */
package jp.co.galreVia.viewController.interfaces;

public interface ReservationViewControllerInterface extends ViewControllerInterface {

	public void loadReservationHistory();
	

}
