/*
 * Checks the LAN screen against MediaPlayer instances on loopback addresses that register with the
 * program and receive exports. One player, Player-A, runs for the whole class and is shared by
 * several tests. The other players are made and stopped inside their own tests. Every test starts
 * on the LAN screen and reaches device menus through the device's pane. Results are read from the
 * export button, the program's dialogs and the player's folder.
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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import application.menu.MenuTab;
import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.controller.MenuController;
import jp.co.galreVia.controller.RemoteManagerLANController;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.CustomQueue;
import jp.co.galreVia.utility.IPUtility;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.viewController.Home;
import jp.co.galreVia.viewController.device.RemoteManagerLANViewController;
import jp.co.galreVia.viewController.menu.MenuViewController;
import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.Enum.NETWORK_INTERFACE;
import mp02.MediaPlayer;

/**
 * The LAN screen and its export: media-player stand-ins on 127.0.0.2 and
 * 127.0.0.3 register, go offline and online, and receive schedules over FTPS.
 */
class LanTest {

	/**
	 * Read from the program's own configuration so Player-A and Player-C accept the export login,
	 * while Player-B is given another password.
	 */
	static final String PASSWORD = ConfigurationManager.getConfigurationManager()
			.readData(ConfigurationEnum.FTP_SERVER_PASSWORD);
	static MediaPlayer player;
	static Device device;

	@BeforeAll
	static void startPlayer() throws Exception {
		start();
		File folder = new File(HOME, "player-a");
		FileUtils.deleteDirectory(folder);
		// A fresh folder, so a count of exported schedules starts from none.
		player = new MediaPlayer("127.0.0.2", "Player-A", folder, PASSWORD);
		player.start();
		device = player.register("localhost");
	}

	@AfterAll
	static void stopPlayer() throws IOException {
		player.stop();
	}

	@BeforeEach
	void showLanScreen() {
		// Fires the LAN menu tab before each test, since a test may leave another screen showing.
		fx(() -> ((MenuTab) Home.scene.lookup("#lANMenu")).fire());
	}

	static RemoteManagerLANViewController view() {
		return (RemoteManagerLANViewController) RemoteManagerLANController.getInstance().getInterface();
	}

	/**
	 * Exports through the LAN screen's Export button and waits for its end.
	 */
	static void export() {
		Button exportButton = (Button) Home.scene.lookup("#exportSched");
		fx(() -> view().exportHandle());
		// Waiting first for the button to become disabled makes sure the export began. Only then
		// is its end, the button enabled again, awaited for up to 120.
		waitFor(() -> fx(() -> exportButton.isDisabled()), 10);
		waitFor(() -> !fx(() -> exportButton.isDisabled()), 120);
	}

	static ContextMenu deviceMenu(Device device) {
		// Takes the first child three levels down the device box. Its right-click menu has Paste
		// at 0, separators at 1 and 3, Reservation at 2 and Delete at 4.
		Pane devicePane = (Pane) box(device).getChildren().get(0);
		return rightClick(((Pane) devicePane.getChildren().get(0)).getChildren().get(0));
	}

	@Test
	void aPlayerRegistersGoesOfflineAndComesBack() throws Exception {
		assertNotNull(device.getDeviceId());
		waitFor(() -> box(device) != null, 10);
		// Registering again must return the same id and leave exactly one VBox with that id.
		assertEquals(device.getDeviceId(), player.register("localhost").getDeviceId());
		waitFor(() -> fx(() -> Home.scene.lookup("#outerVBoxId").lookupAll("#" + device.getDeviceId())
				.stream().filter(node -> node instanceof VBox).count()) == 1, 10);

		// Once the player stops, its box leaves the screen but the device stays in the map, marked
		// inactive. Starting the player brings the box back.
		player.stop();
		waitFor(() -> box(device) == null, 60);
		assertFalse(ReservationUtility.getDeviceById(device.getDeviceId()).isActive());
		player.start();
		waitFor(() -> box(device) != null, 60);

		// With no name, this device fails validateDeviceInfoFromMediaPlayer, which needs a name,
		// an IP address, a connection type and both spaces.
		Device unnamed = new Device();
		unnamed.setIpAddress("127.0.0.9");
		try (Socket socket = new Socket("localhost", Integer.parseInt(ConfigurationManager.getConfigurationManager()
				.readData(ConfigurationEnum.REMOTE_MANAGER_SOCKET_SERVER_PORT)))) {
			socket.setSoTimeout(5000);
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(unnamed);
			out.flush();
			// The ObjectInputStream constructor blocks reading the stream header, so the 5000 ms
			// timeout shows no reply came. The map must then hold no device with that address.
			assertThrows(SocketTimeoutException.class, () -> new ObjectInputStream(socket.getInputStream()));
		}
		assertTrue(RemoteManagerFactory.getInstance().getReservationMap().keySet().stream()
				.noneMatch(registered -> "127.0.0.9".equals(registered.getIpAddress())));
	}

	@Test
	void anExportArrivesAtThePlayerOverFtps() throws Exception {
		File omega = schedule(new File(HOME, "lan-schedules"), "Omega");
		waitFor(() -> box(device) != null, 60);
		fx(() -> view().scheduleDrop(box(device), omega.getPath()));

		Button exportButton = (Button) Home.scene.lookup("#exportSched");
		// Starts the export by hand so Close can be tried while it runs: MESSAGE_112 appears and
		// the window stays showing.
		fx(() -> view().exportHandle());
		waitFor(() -> fx(() -> exportButton.isDisabled()), 10);
		MenuViewController menu = (MenuViewController) MenuController.getInstance().getMenuViewControllerInterface();
		fx(() -> menu.closeHandle());
		waitFor(() -> dialogMessages().contains(MessageCode.MESSAGE_112.getMessage()), 10);
		assertTrue(Home.stage.isShowing());
		RemoteManagerRunner.closeDialogs();
		showLanScreen();
		waitFor(() -> !fx(() -> exportButton.isDisabled()), 120);

		// Player-A's folder started empty, so exactly one schedule folder must arrive. Its
		// sequence.txt starts with the schedule's folder and a colon.
		File[] exported = new File(player.getFolder(), "Schedules").listFiles();
		assertEquals(1, exported.length);
		String sequence = new String(Files.readAllBytes(new File(exported[0], "sequence.txt").toPath()));
		assertTrue(sequence.startsWith(omega.getParent() + ":"));
		// Reads every other file and sorts the contents, so the check depends neither on the order
		// nor the place of the files.
		List<String> received = FileUtils.listFiles(exported[0], null, true).stream()
				.filter(file -> !file.getName().equals("sequence.txt")).map(LanTest::read).sorted()
				.collect(Collectors.toList());
		assertEquals(List.of("Omega", "OmegaContent", "OmegaProgram", "OmegaTimetable"), received);
		// Two copy events are expected: the first marks the start, the second carries the
		// schedule's original name.
		assertEquals(2, player.getCopyEvents().size());
		assertTrue(player.getCopyEvents().get(0).isCopyStarted());
		assertEquals("Omega", player.getCopyEvents().get(1).getScheduleOriginalName());
		waitFor(() -> "Schedule exported to Player-A successfully.".equals(fx(() -> view().messageLabel.getText())), 10);
		waitFor(() -> IPUtility.getListOfIp().contains(player.getRemoteManagerIPAddress()), 30);

		ContextMenu menuOfDevice = deviceMenu(device);
		// Item 4 is Delete. It clears the schedule path while the device stays in the map.
		fx(() -> menuOfDevice.getItems().get(4).fire());
		assertNull(ReservationUtility.getDeviceById(device.getDeviceId()).getSchedulePath());
	}

	@Test
	void aPlayerThatRefusesTheLoginIsReported() throws Exception {
		File folder = new File(HOME, "player-b");
		FileUtils.deleteDirectory(folder);
		// A password that differs from the configured one makes the login fail, so MESSAGE_054
		// names Player-B.
		MediaPlayer refusing = new MediaPlayer("127.0.0.3", "Player-B", folder, "another password");
		refusing.start();
		try {
			Device refusingDevice = refusing.register("localhost");
			waitFor(() -> box(refusingDevice) != null, 10);
			File sigma = schedule(new File(HOME, "lan-schedules"), "Sigma");
			fx(() -> view().scheduleDrop(box(refusingDevice), sigma.getPath()));

			export();
			String expected = MessageFormat.format(MessageCode.MESSAGE_054.getMessage(), "Player-B");
			waitFor(() -> dialogMessages().contains(expected), 10);
			RemoteManagerRunner.closeDialogs();
		} finally {
			refusing.stop();
		}
	}

	@Test
	void aDeviceWhoseConnectionIsGoneDoesNotStopTheRegistrations() throws Exception {
		waitFor(() -> box(device) != null, 60);
		// Filled with every field the validator needs and given Player-A's id and address.
		Device sent = new Device();
		sent.setDeviceId(device.getDeviceId());
		sent.setDeviceName("Player-A");
		sent.setIpAddress("127.0.0.2");
		sent.setConnectionType(NETWORK_INTERFACE.ETHERNET);
		sent.setFreeSpace(1e9);
		sent.setTotalSpace(2e9);
		Map<String, Socket> sockets = RemoteManagerFactory.getInstance().getSocket();
		try (Socket other = new Socket()) {
			// the connection of the player is answered and gone, another one waits
			sockets.remove("127.0.0.2");
			sockets.put("127.0.0.7", other);
			CustomQueue.getInstance().enqueue(sent);
			waitFor(() -> !CustomQueue.getInstance().hasItems(), 10);
			Thread.sleep(1500);
		} finally {
			sockets.remove("127.0.0.7");
		}
		// A new registration must still be answered afterwards, with the same id.
		assertEquals(device.getDeviceId(), player.register("localhost").getDeviceId());
	}

	@Test
	void onlyAnAddressOfTheLocalNetworkIsMatched() throws Exception {
		InetAddress local = InetAddress.getLocalHost();
		byte[] bytes = local.getAddress();
		assertEquals(local.getHostAddress(), IPUtility.getIpOfSameNetwork(local.getHostAddress()));
		// Masking with 0xFF turns a signed byte into 0 to 255, e.g. byte -64 becomes 192. Only the
		// first octet changes, to 255, and that address must match no local network.
		assertNull(IPUtility.getIpOfSameNetwork("255." + (bytes[1] & 0xFF) + "." + (bytes[2] & 0xFF) + "." + (bytes[3] & 0xFF)));
	}

	@Test
	void anUploadThatThePlayerRefusesIsReported() throws Exception {
		File folder = new File(HOME, "player-c");
		FileUtils.deleteDirectory(folder);
		folder.mkdirs();
		// a file where the player keeps its schedules folder
		Files.write(new File(folder, "Schedules").toPath(), new byte[0]);
		// With a plain file where the Schedules folder belongs, the upload fails and MESSAGE_055
		// names Player-C.
		MediaPlayer full = new MediaPlayer("127.0.0.5", "Player-C", folder, PASSWORD);
		full.start();
		try {
			Device fullDevice = full.register("localhost");
			waitFor(() -> box(fullDevice) != null, 10);
			File tau = schedule(new File(HOME, "lan-schedules"), "Tau");
			fx(() -> view().scheduleDrop(box(fullDevice), tau.getPath()));

			export();
			String expected = MessageFormat.format(MessageCode.MESSAGE_055.getMessage(), "Player-C");
			waitFor(() -> dialogMessages().contains(expected), 10);
			RemoteManagerRunner.closeDialogs();
			ContextMenu menuOfDevice = deviceMenu(fullDevice);
			// Delete clears Tau from the device before the player stops.
			fx(() -> menuOfDevice.getItems().get(4).fire());
		} finally {
			full.stop();
		}
	}

	/**
	 * Wraps the checked IOException in an AssertionError because the stream's map cannot throw it,
	 * so a read failure fails the test.
	 */
	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
