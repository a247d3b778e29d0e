/*
 * Checks which schedules the list shows for the folder saved as LAST_SCHEDULE_LOCATION, and the
 * path helpers of RemoteManagerUtility. The first test makes four schedule folders, breaks two of
 * them, and expects only the two intact ones listed, each node's id being the name and its user
 * data the .sch path. The second test gives USBExportThread a schedule path that has no separator.
 */
package jp.co.galreVia;

import static jp.co.galreVia.RemoteManagerRunner.HOME;
import static jp.co.galreVia.RemoteManagerRunner.fx;
import static jp.co.galreVia.RemoteManagerRunner.schedule;
import static jp.co.galreVia.RemoteManagerRunner.start;
import static jp.co.galreVia.RemoteManagerRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import javafx.scene.Node;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.controller.MenuController;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.executor.USBExportThread;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.viewController.Home;
import jp.co.velsaRix.common.pojo.Device;

/**
 * The schedules of the chosen folder are listed, and listed again at the next
 * start; schedule paths are taken apart on this system's separator.
 */
class ScheduleTest {

	@Test
	void theValidSchedulesOfTheLastFolderAreListedWithTheirNameAndFolder() throws Exception {
		start();
		// nanoTime gives a fresh folder each run, so older schedules cannot be counted.
		File folder = new File(HOME, "schedules-" + System.nanoTime());
		File alpha = schedule(folder, "Alpha");
		// One level down, Beta is still listed.
		File beta = schedule(new File(folder, "nested"), "Beta");
		// Moving Gamma's Timetable folder out leaves Gamma incomplete, so it is not listed.
		new File(schedule(folder, "Gamma").getParentFile(), "Timetable").renameTo(new File(folder, "Timetable"));
		// Renaming the .sch file leaves Delta with a file whose name differs from its folder's, so
		// it is not listed.
		schedule(folder, "Delta").renameTo(new File(folder, "Delta/Other.sch"));
		ConfigurationManager.getConfigurationManager().writeData(ConfigurationEnum.LAST_SCHEDULE_LOCATION,
				folder.getAbsolutePath());

		fx(() -> MenuController.getInstance().getMenuViewControllerInterface().loadLastScheduleDirectory());

		VBox list = (VBox) Home.scene.lookup("#scheduleOuterVBoxId");
		// Polled until exactly the two intact schedules are shown.
		waitFor(() -> fx(() -> list.getChildren().size()) == 2, 20);
		Map<String, String> listed = new TreeMap<>();
		for (Node node : fx(() -> list.getChildren())) {
			listed.put(node.getId(), (String) node.getUserData());
		}
		assertEquals(Map.of("Alpha", alpha.getPath(), "Beta", beta.getPath()), listed);
		// getScheduleName drops the folders and the .sch extension; getScheduleFolderPath gives
		// the file's parent.
		assertEquals("Alpha", RemoteManagerUtility.getScheduleName(alpha.getPath()));
		assertEquals(alpha.getParent(), RemoteManagerUtility.getScheduleFolderPath(alpha.getPath()));
	}

	@Test
	void aSchedulePathWithoutSeparatorIsRefused() {
		Device device = new Device();
		device.setDeviceId("1");
		device.setSchedulePath("Alpha.sch");
		// The path is refused with MESSAGE_103 before the two null constructor arguments are
		// touched.
		assertEquals(MessageCode.MESSAGE_103, new USBExportThread(null, device, null).exportToDevicesNotMyPCLAN(device));
	}
}
