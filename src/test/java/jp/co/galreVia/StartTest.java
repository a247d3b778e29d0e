/*
 * Checks the single-instance start and the ribbon, using the app that RemoteManagerRunner.start
 * launches once per JVM. One test hides the window and starts Home again as a separate java
 * process with the same class path and user.home; it expects that process to exit with 0 and the
 * first window to show again. The other test fires ribbon tabs and checks the screen state, the
 * center pane and the file panel's position.
 */
package jp.co.galreVia;

import static jp.co.galreVia.RemoteManagerRunner.fx;
import static jp.co.galreVia.RemoteManagerRunner.start;
import static jp.co.galreVia.RemoteManagerRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javafx.scene.Group;
import javafx.scene.layout.BorderPane;

import org.junit.jupiter.api.Test;

import application.menu.MenuTab;
import jp.co.galreVia.pojo.enums.SCREEN_STATE_ENUM;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.viewController.Home;

/**
 * The start, the single instance and the main window's ribbon.
 */
class StartTest {

	@Test
	void aSecondStartShowsTheFirstWindowAndExits() throws Exception {
		start();
		// Hidden first, so the window showing again can only come from the second start.
		fx(() -> Home.stage.hide());

		String classPath = System.getProperty("java.class.path");
		// The JavaFX jars on the class path are given again as the module path, so the child
		// process can load the JavaFX modules.
		String modulePath = Stream.of(classPath.split(File.pathSeparator)).filter(path -> path.contains("javafx-"))
				.collect(Collectors.joining(File.pathSeparator));
		// The same user.home means the child sees the same home folder as this JVM.
		List<String> command = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--module-path", modulePath, "--add-modules", "javafx.controls,javafx.fxml,javafx.swing",
				"--add-exports", "java.base/sun.net.ftp=ALL-UNNAMED", "-cp", classPath,
				"-Duser.home=" + System.getProperty("user.home"), Home.class.getName()));
		// Its output goes to second-start.log in the home folder.
		Process second = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(new File(RemoteManagerRunner.HOME, "second-start.log")).start();

		// A second copy that keeps running fails the test after 60 s.
		assertTrue(second.waitFor(60, TimeUnit.SECONDS), "the second copy exits by itself");
		assertEquals(0, second.exitValue());
		waitFor(() -> Home.stage.isShowing(), 30);
	}

	@Test
	void theRibbonSwitchesBetweenHomeLanAndTheFilePanel() {
		start();
		BorderPane borderPane = (BorderPane) Home.scene.getRoot();

		fx(() -> ((MenuTab) Home.scene.lookup("#lANMenu")).fire());
		assertEquals(SCREEN_STATE_ENUM.LAN_EXPORT_VIA_LAN, RemoteManagerFactory.getInstance().getStateEnum());
		// The LAN screen has no My PC pane in the center.
		assertNull(fx(() -> borderPane.getCenter().lookup("#myPCHomePaneId")));

		fx(() -> ((MenuTab) Home.scene.lookup("#homeMenu")).fire());
		assertEquals(SCREEN_STATE_ENUM.HOME_EXPORT_TO_MYPC, RemoteManagerFactory.getInstance().getStateEnum());
		assertNotNull(fx(() -> borderPane.getCenter().lookup("#myPCHomePaneId")));

		Group fileMenuPane = (Group) Home.scene.lookup("#fileMenuPane");
		fx(() -> ((MenuTab) Home.scene.lookup("#fileMenu")).fire());
		// The file panel sits at translateX 180 when open and 0 when closed; it is polled because
		// the value is not reached at once.
		waitFor(() -> fileMenuPane.getTranslateX() == 180, 10);
		fx(() -> ((MenuTab) Home.scene.lookup("#homeMenu")).fire());
		waitFor(() -> fileMenuPane.getTranslateX() == 0, 10);
	}
}
