package jp.co.galreVia;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Labeled;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;

import jp.co.galreVia.controller.MenuController;
import jp.co.galreVia.viewController.Home;
import jp.co.velsaRix.common.pojo.Device;

/**
 * Starts Remote Manager once in the test JVM, the way {@code Home.main} does,
 * and drives it on its JavaFX thread.
 */
public final class RemoteManagerRunner {

	/**
	 * Test folders are made under the user's home folder.
	 */
	public static final File HOME = new File(System.getProperty("user.home"));

	private RemoteManagerRunner() {
	}

	/**
	 * synchronized so two test classes starting together do not both launch the program.
	 */
	public static synchronized void start() {
		// The program is launched only once per JVM; later test classes reuse the running program.
		if (Home.stage == null) {
			Home.main(new String[0]);
		}
		waitFor(() -> Home.stage != null && Home.stage.isShowing()
				&& MenuController.getInstance().getMenuViewControllerInterface() != null, 60);
	}

	public static <T> T fx(Callable<T> task) {
		FutureTask<T> future = new FutureTask<>(task);
		// The task runs on the FX thread. Calling fx from the FX thread itself would wait 60 s for
		// a task queued behind the current one.
		Platform.runLater(future);
		try {
			return future.get(60, TimeUnit.SECONDS);
		} catch (Exception e) {
			// Failures, a timeout included, become AssertionError and fail the test.
			throw new AssertionError(e);
		}
	}

	public static void fx(Runnable task) {
		fx(() -> {
			task.run();
			return null;
		});
	}

	public static void waitFor(BooleanSupplier condition, int seconds) {
		// The condition is checked every 200 ms and fails once the time has passed while it is
		// still false.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Condition not met within " + seconds + " s");
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Makes a valid schedule folder {@code parent/name} with {@code name.sch}.
	 * @return the .sch file
	 */
	public static File schedule(File parent, String name) throws IOException {
		File folder = new File(parent, name);
		for (String part : new String[] { "Content", "Program", "Timetable" }) {
			new File(folder, part).mkdirs();
			Files.write(new File(folder, part + "/" + part + ".dat").toPath(), (name + part).getBytes());
		}
		File sch = new File(folder, name + ".sch");
		Files.write(sch.toPath(), name.getBytes());
		return sch;
	}

	/**
	 * Waits for the window holding the node with the id.
	 * @return its scene
	 */
	public static Scene dialog(String id) {
		waitFor(() -> fx(() -> Window.getWindows().stream().anyMatch(window -> window.getScene().lookup(id) != null)), 10);
		return fx(() -> Window.getWindows().stream().map(Window::getScene).filter(scene -> scene.lookup(id) != null)
				.findFirst().get());
	}

	/**
	 * @return the box of the device on the screen shown
	 */
	public static VBox box(Device device) {
		return (VBox) Home.scene.lookup("#" + device.getDeviceId());
	}

	/**
	 * @return the texts of the open message dialogs (error or confirmation)
	 */
	public static List<String> dialogMessages() {
		// Only showing windows count, and only a node with id "message" that is Labeled.
		return fx(() -> Window.getWindows().stream().filter(Window::isShowing)
				.map(window -> window.getScene().lookup("#message")).filter(node -> node instanceof Labeled)
				.map(node -> ((Labeled) node).getText()).collect(Collectors.toList()));
	}

	/**
	 * Closes the open dialogs, keeping the main window.
	 */
	public static void closeDialogs() {
		// The windows are collected first, since closing a stage changes Window.getWindows while
		// it is streamed.
		fx(() -> Window.getWindows().stream().filter(window -> window != Home.stage && window instanceof Stage)
				.collect(Collectors.toList()).forEach(window -> ((Stage) window).close()));
	}

	/**
	 * Right-clicks the node, as a user opening its context menu.
	 * @return the context menu that opened
	 */
	public static ContextMenu rightClick(Node node) {
		return fx(() -> {
			// Menus left open are hidden first, from a copy of the list, so findFirst returns the
			// menu this click opens.
			new ArrayList<>(Window.getWindows()).stream().filter(window -> window instanceof ContextMenu).forEach(Window::hide);
			// popupTrigger stays false; only the secondary button and secondaryButtonDown mark
			// this as a right click.
			Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 1, 1, 1, 1, MouseButton.SECONDARY, 1,
					false, false, false, false, false, false, true, false, false, true, null));
			return (ContextMenu) Window.getWindows().stream()
					.filter(window -> window instanceof ContextMenu && window.isShowing()).findFirst().get();
		});
	}
}
