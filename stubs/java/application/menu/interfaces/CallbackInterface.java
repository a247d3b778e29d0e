/*
 * Stand-in for the ribbon control library application.menu, which no registry
 * serves: only what Remote Manager calls.
 */
package application.menu.interfaces;

/**
 * Told when a ribbon tab is selected.
 */
public interface CallbackInterface {

	void menuSelectionChanged(String title);
}
