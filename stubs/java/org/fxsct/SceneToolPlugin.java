/*
 * Stand-in for the scene inspector loader org.fxsct, a developer's tool that no
 * registry serves. No inspector is present here, so it loads nothing.
 */
package org.fxsct;

import javafx.stage.Window;

public class SceneToolPlugin {

	public static void load(Window window) {
	}
}
