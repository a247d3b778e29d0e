/*
 * Stand-in for the ribbon control library application.menu, which no registry
 * serves: only what Remote Manager calls.
 */
package application.menu;

import javafx.scene.control.ToggleButton;

import application.menu.interfaces.CallbackInterface;

/**
 * A ribbon tab with a title; clicking it selects it in its {@link Menu}.
 */
public class MenuTab extends ToggleButton {

	private CallbackInterface callbackInterface;

	public MenuTab() {
		setOnAction(event -> ((Menu) getParent()).setSelectedRibbonTab(this));
	}

	public String getTitle() {
		return getText();
	}

	public void setTitle(String title) {
		setText(title);
	}

	public CallbackInterface getCallbackInterface() {
		return callbackInterface;
	}

	public void setCallbackInterface(CallbackInterface callbackInterface) {
		this.callbackInterface = callbackInterface;
	}
}
