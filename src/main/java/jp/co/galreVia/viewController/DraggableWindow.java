package jp.co.galreVia.viewController;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

/**
 * Base of the undecorated dialogs that are moved with the mouse.
 */
public class DraggableWindow {

	private double xOffset;
	private double yOffset;

	/**
	 * Keeps the position of the mouse in the window when a drag starts.
	 * @param event {@linkplain MouseEvent}
	 */
	public void handleWindowDragStart(MouseEvent event) {
		xOffset = event.getSceneX();
		yOffset = event.getSceneY();
	}

	/**
	 * Moves the window with the mouse.
	 * @param event {@linkplain MouseEvent}
	 */
	public void handleWindowDrag(MouseEvent event) {
		Window window = ((Node) event.getSource()).getScene().getWindow();
		window.setX(event.getScreenX() - xOffset);
		window.setY(event.getScreenY() - yOffset);
	}
}
