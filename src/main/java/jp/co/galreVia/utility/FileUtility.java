package jp.co.galreVia.utility;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Helper methods for files and folders.
 */
public class FileUtility {

	private static final Logger logger = Logger.getLogger("genLog");

	/**
	 * @param path a file or folder path, may be null
	 * @return true if the path exists
	 */
	public static boolean checkPathExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * @param path a folder path, may be null
	 * @return true if the path is an existing folder
	 */
	public static boolean isDirectoryExist(String path) {
		return path != null && new File(path).isDirectory();
	}

	/**
	 * Makes the folder when it is missing.
	 * @param path a folder path
	 * @return true if the folder exists
	 */
	public static boolean isPathExists(String path) {
		File folder = new File(path);
		return folder.isDirectory() || folder.mkdirs();
	}

	/**
	 * Copies a folder with all its content.
	 * @param srcFolder source folder
	 * @param destFolder destination folder
	 * @throws IOException when the copy fails
	 */
	public static void copyFolder(File srcFolder, File destFolder) throws IOException {
		FileUtils.copyDirectory(srcFolder, destFolder);
	}

	/**
	 * Deletes a folder with all its content.
	 * @param directory the folder to delete
	 */
	public static void removeExistingDirectory(File directory) {
		if (!FileUtils.deleteQuietly(directory)) {
			logger.error("Could not delete " + directory);
		}
	}
}
