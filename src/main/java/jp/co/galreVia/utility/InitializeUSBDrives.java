package jp.co.galreVia.utility;

import java.io.File;

/**
 * The drive letters that can hold a USB drive, the root of each drive and
 * whether each drive was readable at start.
 */
public class InitializeUSBDrives {

	private static InitializeUSBDrives initializeUSBDrives = null;

	private final String[] letters = "DEFGHIJKLMNOPQRSTUVWXYZ".split("");

	private final File[] drives = new File[letters.length];

	private final boolean[] isDrive = new boolean[letters.length];

	private InitializeUSBDrives() {
		for (int i = 0; i < letters.length; i++) {
			drives[i] = new File(letters[i] + ":/");
			isDrive[i] = drives[i].canRead();
		}
	}

	public static synchronized InitializeUSBDrives getInstance() {
		if (initializeUSBDrives == null) {
			initializeUSBDrives = new InitializeUSBDrives();
		}
		return initializeUSBDrives;
	}

	public String[] getLetters() {
		return letters;
	}

	public File[] getDrives() {
		return drives;
	}

	public boolean[] getIsDrive() {
		return isDrive;
	}
}
