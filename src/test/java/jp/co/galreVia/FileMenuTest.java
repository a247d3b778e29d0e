/*
 * Drives the File menu through its view controller and checks what each action leaves behind: the
 * saved default schedule folder, the version in About, the manual opened by Help, and the main
 * window after Close. The program is started once for the whole class. Each test picks a dialog by
 * the id of a node inside it. Tests that break a file on disk, either the settings file or the
 * manual, put it back in a finally block so later tests find it again.
 */
package jp.co.galreVia;

import static jp.co.galreVia.RemoteManagerRunner.HOME;
import static jp.co.galreVia.RemoteManagerRunner.dialog;
import static jp.co.galreVia.RemoteManagerRunner.dialogMessages;
import static jp.co.galreVia.RemoteManagerRunner.fx;
import static jp.co.galreVia.RemoteManagerRunner.start;
import static jp.co.galreVia.RemoteManagerRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.controller.MenuController;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.viewController.Home;
import jp.co.galreVia.viewController.menu.MenuViewController;

/**
 * Settings, About and Help of the File panel, and Close.
 */
class FileMenuTest {

	static MenuViewController menu;

	@BeforeAll
	static void startProgram() {
		start();
		menu = (MenuViewController) MenuController.getInstance().getMenuViewControllerInterface();
	}

	/**
	 * Builds a primary-button click with stillSincePress set by the last true argument, so
	 * isStillSincePress() reports true as it does for a real click without movement; the pick
	 * result is null.
	 */
	static void click(Node node) {
		fx(() -> Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, false, false, true, null)));
	}

	/**
	 * @return the file at the path relative to the folder that holds the compiled code
	 */
	static File besideTheCode(String path) throws Exception {
		// Resolves against the parent of the code location: with the classes in target/classes,
		// resources/properties/config.properties becomes
		// target/resources/properties/config.properties.
		return new File(ConfigurationManager.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.toPath().resolveSibling(path).toFile();
	}

	@Test
	void settingsSavesTheDefaultScheduleFolderAndShowsItNextTime() throws Exception {
		File folder = new File(HOME, "default-schedules");
		folder.mkdirs();
		fx(() -> menu.settingHandle());
		Scene settings = dialog("#pathTextField");
		fx(() -> ((TextField) settings.lookup("#pathTextField")).setText(folder.getPath()));
		click(settings.lookup("#dialogOk"));
		assertEquals(folder.getPath(), ConfigurationManager.getConfigurationManager()
				.readData(ConfigurationEnum.DEFAULT_SCHEDULE_LOCATION));

		fx(() -> menu.settingHandle());
		Scene again = dialog("#pathTextField");
		assertEquals(folder.getPath(), fx(() -> ((TextField) again.lookup("#pathTextField")).getText()));
		fx(() -> ((TextField) again.lookup("#pathTextField")).setText(HOME.getPath()));
		// Presses the button next to OK in the same parent. The configured value still matching
		// the first folder shows that this button does not save the HOME path typed just before.
		click(fx(() -> again.lookup("#dialogOk").getParent().getChildrenUnmodifiable().get(1)));
		assertEquals(folder.getPath(), ConfigurationManager.getConfigurationManager()
				.readData(ConfigurationEnum.DEFAULT_SCHEDULE_LOCATION));

		File config = besideTheCode("resources/properties/config.properties");
		File saved = new File(config.getPath() + ".saved");
		// Moves the real settings file aside so a directory can take its name; saving from the
		// dialog must then fail with MESSAGE_001.
		config.renameTo(saved);
		// a folder where the settings file goes: it cannot be written
		config.mkdir();
		try {
			fx(() -> menu.settingHandle());
			Scene failing = dialog("#pathTextField");
			click(failing.lookup("#dialogOk"));
			waitFor(() -> dialogMessages().contains(MessageCode.MESSAGE_001.getMessage()), 10);
			RemoteManagerRunner.closeDialogs();
		} finally {
			// The directory is removed first so the rename back finds the name free.
			config.delete();
			saved.renameTo(config);
		}
	}

	@Test
	void aboutShowsTheConfiguredVersion() {
		fx(() -> menu.aboutHandle());
		Scene about = dialog("#appVersionLabel");
		assertEquals("Version : " + ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.APP_VERSION),
				fx(() -> ((Label) about.lookup("#appVersionLabel")).getText()));
		fx(() -> ((Button) about.lookup("#ok")).fire());
		assertFalse(fx(() -> about.getWindow().isShowing()));
	}

	@Test
	void helpOpensTheManualAndReportsItMissing() throws Exception {
		File manual = besideTheCode("resources/manual/UserGuide_MP-02_ENG.pdf");
		File moved = new File(manual.getPath() + ".moved");
		fx(() -> menu.openHelp());
		// Opening the manual counts as done once any process has the manual's file name in its
		// command line. Neither the missing-manual dialog nor the other error dialog may appear.
		waitFor(() -> ProcessHandle.allProcesses()
				.anyMatch(process -> process.info().commandLine().orElse("").contains(manual.getName())), 10);
		assertFalse(dialogMessages().contains(MessageCode.MESSAGE_339.getMessage()));
		assertFalse(dialogMessages().contains(MessageCode.MESSAGE_111.getMessage()));
		RemoteManagerRunner.closeDialogs();
		// Ends every process found by the same command-line match before the manual is renamed.
		ProcessHandle.allProcesses().filter(process -> process.info().commandLine().orElse("").contains(manual.getName()))
				.forEach(ProcessHandle::destroy);

		// With the manual moved away, Help must report MESSAGE_111 instead.
		manual.renameTo(moved);
		try {
			fx(() -> menu.openHelp());
			waitFor(() -> dialogMessages().contains(MessageCode.MESSAGE_111.getMessage()), 10);
			RemoteManagerRunner.closeDialogs();
		} finally {
			moved.renameTo(manual);
		}
	}

	@Test
	void closeHidesTheWindowWhileNothingIsExported() {
		fx(() -> menu.closeHandle());
		assertFalse(Home.stage.isShowing());
		// Shows the window again so tests run after this one still have a visible stage.
		fx(() -> Home.stage.show());
	}
}
