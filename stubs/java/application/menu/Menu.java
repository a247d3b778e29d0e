/*
 * Stand-in for the ribbon control library application.menu, which no registry
 * serves: only what Remote Manager calls.
 */
package application.menu;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * The ribbon: a row of {@link MenuTab}s, one of them selected.
 */
public class Menu extends HBox {

	/**
	 * Selects the tab and calls its callback with its title.
	 * @param tab a tab of this ribbon
	 */
	public void setSelectedRibbonTab(MenuTab tab) {
		for (Node node : getChildren()) {
			((MenuTab) node).setSelected(node == tab);
		}
		if (tab.getCallbackInterface() != null) {
			tab.getCallbackInterface().menuSelectionChanged(tab.getTitle());
		}
	}
}
