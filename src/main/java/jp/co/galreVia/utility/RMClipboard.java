package jp.co.galreVia.utility;

import javafx.scene.input.ClipboardContent;

/**
 * The program's clipboard, holding the path of the copied schedule.
 */
public class RMClipboard {

	private String string;

	public synchronized void setContent(ClipboardContent content) {
		string = content.getString();
	}

	public synchronized String getString() {
		return string;
	}
}
