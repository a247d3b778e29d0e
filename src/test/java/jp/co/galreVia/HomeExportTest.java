/*
 * Runs the Home screen end to end. Schedules are created in a folder under HOME and loaded as the
 * last schedule location. They are assigned to My PC and to a drive E, either by Copy and Paste or
 * by drop, and then exported. Setup recreates E so the program detects it as a new OTHERS device,
 * and each test looks that device up again through driveE. Exports are started from the view and
 * awaited by watching the export button.
 */
package jp.co.galreVia;

import static jp.co.galreVia.RemoteManagerRunner.HOME;
import static jp.co.galreVia.RemoteManagerRunner.box;
import static jp.co.galreVia.RemoteManagerRunner.dialogMessages;
import static jp.co.galreVia.RemoteManagerRunner.fx;
import static jp.co.galreVia.RemoteManagerRunner.rightClick;
import static jp.co.galreVia.RemoteManagerRunner.schedule;
import static jp.co.galreVia.RemoteManagerRunner.start;
import static jp.co.galreVia.RemoteManagerRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.controller.MenuController;
import jp.co.galreVia.controller.RemoteManagerHomeController;
import jp.co.galreVia.exception.CustomCaughtExceptionHandler;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.viewController.Home;
import jp.co.galreVia.viewController.device.RemoteManagerHomeViewController;
import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;

/**
 * The Home screen with My PC and a USB drive (a folder named E: in the working
 * directory), schedules assigned by Copy and Paste or by drop, and the export.
 */
class HomeExportTest {

	private static final File FOLDER = new File(HOME, "home-schedules");
	private static final File DRIVE = new File("E:");
	private static RemoteManagerHomeViewController view;

	@BeforeAll
	static void startWithDriveE() throws Exception {
		start();
		fx(() -> MenuController.getInstance().getMenuViewControllerInterface().changeToHomeView());
		view = (RemoteManagerHomeViewController) RemoteManagerHomeController.getInstance().getInterface();
		// Clears old schedules so the four made below are the only ones; loading is awaited until
		// the Delta node exists.
		FileUtils.deleteDirectory(FOLDER);
		for (String name : new String[] { "Alpha", "Beta", "Gamma", "Delta" }) {
			schedule(FOLDER, name);
		}
		ConfigurationManager.getConfigurationManager().writeData(ConfigurationEnum.LAST_SCHEDULE_LOCATION,
				FOLDER.getAbsolutePath());
		fx(() -> MenuController.getInstance().getMenuViewControllerInterface().loadLastScheduleDirectory());
		waitFor(() -> Home.scene.lookup("#Delta") != null, 20);

		// An E left from an earlier run is deleted first, and its device is awaited gone, so the
		// mkdir below is detected as a new drive.
		if (DRIVE.exists()) {
			FileUtils.deleteDirectory(DRIVE);
			waitFor(() -> driveE() == null, 10);
		}
		DRIVE.mkdir();
		waitFor(() -> driveE() != null && fx(() -> box(driveE())) != null, 10);
	}

	/**
	 * Finds the OTHERS device with drive name E, the type the device filters treat as drives;
	 * returns null until detection adds it.
	 */
	private static Device driveE() {
		return RemoteManagerFactory.getInstance().getReservationMap().keySet().stream()
				.filter(device -> device.getTypeOfDevice() == TypeOfDevice.OTHERS && "E".equals(device.getDriveName()))
				.findFirst().orElse(null);
	}

	/**
	 * One folder per schedule holds a .sch file of the same name, e.g. Alpha gives
	 * home-schedules/Alpha/Alpha.sch under HOME.
	 */
	private static String path(String schedule) {
		return new File(FOLDER, schedule + "/" + schedule + ".sch").getPath();
	}

	private static void export() {
		Button exportButton = (Button) Home.scene.lookup("#exportSched");
		fx(() -> view.exportHandle());
		waitFor(() -> !fx(() -> exportButton.isDisabled()), 30);
	}

	@Test
	void schedulesPastedAndDroppedAreExportedToMyPCAndDriveE() throws Exception {
		// Item 0 is fired in each menu: Copy on the schedule, then Paste on My PC.
		ContextMenu scheduleMenu = rightClick(Home.scene.lookup("#Alpha"));
		fx(() -> scheduleMenu.getItems().get(0).fire());
		ContextMenu deviceMenu = rightClick(Home.scene.lookup("#myPCInnerId"));
		fx(() -> deviceMenu.getItems().get(0).fire());
		// My PC is the device with id 1 here. Its label shows the name cut from the path: the text
		// after the last separator, minus the four characters of .sch.
		assertEquals(path("Alpha"), ReservationUtility.getDeviceById("1").getSchedulePath());
		assertEquals("Alpha", fx(() -> ((Label) Home.scene.lookup("#scheduleNameId")).getText()));

		// Gamma is dropped on My PC, which already holds Alpha. The confirmation's #okButton is
		// searched for in every open window and pressed to replace.
		fx(() -> view.scheduleDrop((VBox) Home.scene.lookup("#myPCHomePaneParentVboxId"), path("Gamma")));
		Node replace = fx(() -> Window.getWindows().stream().map(window -> window.getScene().lookup("#okButton"))
				.filter(node -> node != null).findFirst().get());
		fx(() -> ((Button) replace).fire());
		assertEquals(path("Gamma"), ReservationUtility.getDeviceById("1").getSchedulePath());

		// The empty drive takes Beta at once, with no confirmation.
		fx(() -> view.scheduleDrop(box(driveE()), path("Beta")));
		assertEquals(path("Beta"), driveE().getSchedulePath());

		export();
		// My PC exports under HOME/Exported_Schedule and the drive under E/Exported_Schedule; the
		// copied .sch must keep its content Beta.
		assertTrue(new File(HOME, "Exported_Schedule/Gamma/Timetable/Timetable.dat").isFile());
		assertEquals("Beta", new String(Files.readAllBytes(new File(DRIVE, "Exported_Schedule/Beta/Beta.sch").toPath())));
		assertTrue(fx(() -> view.messageLabel.getText()).startsWith("Schedule exported to"));
	}

	@Test
	void aMissingScheduleFolderIsReported() throws Exception {
		File epsilon = schedule(FOLDER, "Epsilon");
		fx(() -> view.scheduleDrop(box(driveE()), epsilon.getPath()));
		// E may already hold a schedule from another test, since test order is not fixed, so the
		// replace confirmation is pressed only when it appears.
		Node replace = fx(() -> Window.getWindows().stream().map(window -> window.getScene().lookup("#okButton"))
				.filter(node -> node != null).findFirst().orElse(null));
		if (replace != null) {
			fx(() -> ((Button) replace).fire());
		}
		// Deleting the whole schedule folder after assignment makes the export report MESSAGE_053
		// with the drive's name.
		FileUtils.deleteDirectory(epsilon.getParentFile());

		export();
		String expected = MessageFormat.format(MessageCode.MESSAGE_053.getMessage(), driveE().getDeviceName());
		waitFor(() -> dialogMessages().contains(expected), 10);
		RemoteManagerRunner.closeDialogs();
	}

	@Test
	void aSuccessMessageBlinksAndThenCallsBack() throws Exception {
		CountDownLatch closed = new CountDownLatch(1);
		fx(() -> {
			// Full opacity is set first, so a drop below 0.5 can only come from the blinking.
			view.messageLabel.setOpacity(1);
			CustomCaughtExceptionHandler.showAlertForSuccess("", MessageCode.MESSAGE_113, (message, action) -> closed.countDown());
		});
		boolean hidden = false;
		// Polls twenty times at 100 ms, about two seconds, for the fade; the callback then gets
		// ten seconds.
		for (int i = 0; i < 20 && !hidden; i++) {
			Thread.sleep(100);
			hidden = fx(() -> view.messageLabel.getOpacity()) < 0.5;
		}
		assertTrue(hidden, "the message blinks");
		assertTrue(closed.await(10, TimeUnit.SECONDS), "the callback is called");
	}
}
