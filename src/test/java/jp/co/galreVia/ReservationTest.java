package jp.co.galreVia;

import static jp.co.galreVia.RemoteManagerRunner.HOME;
import static jp.co.galreVia.RemoteManagerRunner.box;
import static jp.co.galreVia.RemoteManagerRunner.dialog;
import static jp.co.galreVia.RemoteManagerRunner.dialogMessages;
import static jp.co.galreVia.RemoteManagerRunner.fx;
import static jp.co.galreVia.RemoteManagerRunner.schedule;
import static jp.co.galreVia.RemoteManagerRunner.start;
import static jp.co.galreVia.RemoteManagerRunner.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TableView;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.TriggerKey;

import application.menu.MenuTab;
import jp.co.galreVia.controller.ReservationController;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.executor.ReservationServiceExecutor;
import jp.co.galreVia.manager.NetworkManager;
import jp.co.galreVia.pojo.Reservation;
import jp.co.galreVia.pojo.ReservationHistory;
import jp.co.galreVia.pojo.enums.EXPORT_STATUS_ENUM;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.scheduler.CustomSchedulerFactory;
import jp.co.galreVia.scheduler.JobScheduler;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.utility.ReservationUtility;
import jp.co.galreVia.viewController.Home;
import jp.co.velsaRix.common.pojo.Device;
import jp.co.velsaRix.common.pojo.TypeOfDevice;
import mp02.MediaPlayer;

/**
 * Reservations of LAN exports and their history.
 */
class ReservationTest {

	static MediaPlayer player;
	/**
	 * The app's own Device object for the player, looked up by id, not the copy that came back
	 * over the socket.
	 */
	static Device device;
	/** A media player that is known but does not answer, for the rules. */
	static Device offline;
	/**
	 * The .sch file of the Rho schedule; its path is what the reservations export.
	 */
	static File rho;
	final ReservationController controller = ReservationController.getInstance();

	@BeforeAll
	static void startPlayer() throws Exception {
		// start only launches the app when Home.stage is null, so every test class in the JVM
		// shares one window.
		start();
		File folder = new File(HOME, "player-r");
		// Deleting the folder before the constructor recreates it drops the saved device-id file,
		// so the player registers with a null id. It also leaves Schedules empty, so exported[0]
		// in the first test is this run's export.
		FileUtils.deleteDirectory(folder);
		player = new MediaPlayer("127.0.0.4", "Player-R", folder, LanTest.PASSWORD);
		player.start();
		// register returns null when Remote Manager does not answer, which fails here with a
		// NullPointerException before any test runs.
		String id = player.register("localhost").getDeviceId();
		// Polls for up to 10 s until ReservationUtility knows the id that was written back.
		waitFor(() -> ReservationUtility.getDeviceById(id) != null, 10);
		device = ReservationUtility.getDeviceById(id);
		rho = schedule(new File(HOME, "reserved-schedules"), "Rho");

		offline = new Device();
		offline.setDeviceId(RemoteManagerUtility.getMapLastKey(null, TypeOfDevice.STICK_PC));
		offline.setDeviceName("Offline");
		offline.setIpAddress("127.0.0.9");
		offline.setTypeOfDevice(TypeOfDevice.STICK_PC);
		// The schedule path is set up front because addReservation refuses a device without one,
		// giving MESSAGE_305 as the input-error test shows.
		offline.setSchedulePath(rho.getPath());
		// The only registration this device gets is an entry with an empty list in the reservation
		// map, the same map that reservationOf and the assertions read.
		RemoteManagerFactory.getInstance().getReservationMap().put(offline, new ArrayList<>());
	}

	@AfterAll
	static void stopPlayer() throws Exception {
		// Removed before saveAllData runs, so the save sees the map without the unreachable
		// device; the player stops last.
		RemoteManagerFactory.getInstance().getReservationMap().remove(offline);
		NetworkManager.saveAllData();
		player.stop();
	}

	@BeforeEach
	void showLanScreen() {
		// Firing the tab goes through MenuTab's action, then Menu.setSelectedRibbonTab and the
		// tab's callback, as a click would; it must run on the FX thread.
		fx(() -> ((MenuTab) Home.scene.lookup("#lANMenu")).fire());
		// box looks up "#" plus the device id in Home.scene and stays null until the LAN screen
		// has built the device's box.
		waitFor(() -> box(device) != null, 30);
	}

	static Reservation reservationOf(Device device) {
		// This is always the first reservation in the list, so it only fits while a device has one
		// reservation; an empty list throws.
		return RemoteManagerFactory.getInstance().getReservationMap().get(device).get(0);
	}

	static String cron(Device device) throws Exception {
		// There is one trigger per device, keyed by its id. getTrigger returns null when there is
		// none, so call this only after a reservation exists.
		return ((CronTrigger) CustomSchedulerFactory.getInstance().getScheduler()
				.getTrigger(new TriggerKey(device.getDeviceId()))).getCronExpression();
	}

	void deleteReservationsOf(Device device) throws CustomException {
		// Keeps the history rows whose device id matches, out of all that findReservationHistory
		// returns for null bounds, and hands them to deleteReservation.
		controller.deleteReservation(controller.findReservationHistory(null, null).stream()
				.filter(history -> history.getDeviceId().equals(device.getDeviceId())).collect(Collectors.toList()));
	}

	@Test
	void aReservationAMinuteAheadExportsToThePlayerAndCompletes() throws Exception {
		// Sets Rho as the player's schedule, as a drop onto its box would; the next line closes
		// any dialog the drop raised.
		fx(() -> LanTest.view().scheduleDrop(box(device), rho.getPath()));
		RemoteManagerRunner.closeDialogs();
		ContextMenu menu = LanTest.deviceMenu(device);
		// Fired with runLater rather than fx, so the test thread does not wait on the handler and
		// goes on to find the dialog.
		Platform.runLater(() -> menu.getItems().get(2).fire());
		Scene reservation = dialog("#datePickerId");
		// Adding 75 s and truncating to the minute always lands 15 to 75 s ahead: 10:04:50 gives
		// 10:06:00, 70 s ahead; 10:04:05 gives 10:05:00, 55 s ahead. The date comes from the same
		// value, so a time past midnight still gets the right day.
		LocalDateTime time = LocalDateTime.now().plusSeconds(75).truncatedTo(ChronoUnit.MINUTES);
		fx(() -> {
			((DatePicker) reservation.lookup("#datePickerId")).setValue(time.toLocalDate());
			((Spinner<Integer>) reservation.lookup("#hourSpinner")).getValueFactory().setValue(time.getHour());
			((Spinner<Integer>) reservation.lookup("#minuteSpinner")).getValueFactory().setValue(time.getMinute());
			((Button) reservation.lookup("#okId")).fire();
		});
		// Right after OK the reservation is SCHEDULED and the recurrence label reads On.
		assertEquals(EXPORT_STATUS_ENUM.SCHEDULED, ReservationUtility.getReservationByDevice(device).getReservationStatus());
		assertEquals("On", fx(() -> ((Label) Home.scene.lookup("#scheduleRecurrenceId")).getText()));

		ContextMenu again = LanTest.deviceMenu(device);
		Platform.runLater(() -> again.getItems().get(2).fire());
		// With a reservation still pending, the same menu item shows MESSAGE_333 instead of a new
		// reservation dialog.
		waitFor(() -> dialogMessages().contains(MessageCode.MESSAGE_333.getMessage()), 10);
		RemoteManagerRunner.closeDialogs();

		// Up to 200 s: the reservation time can be up to 75 s away, plus the FTPS export.
		waitFor(() -> reservationOf(device).getReservationStatus() == EXPORT_STATUS_ENUM.COMPLETED, 200);
		// A completed one-time reservation is no longer live.
		assertFalse(reservationOf(device).isLiveReservation());
		// listFiles returns null when the export never made Schedules, which fails on the next
		// line.
		File[] exported = new File(player.getFolder(), "Schedules").listFiles();
		assertTrue(new File(exported[0], "sequence.txt").isFile());
		deleteReservationsOf(device);
	}

	@Test
	void deletingAReservedScheduleAsksFirstAndUnschedulesTheJob() throws Exception {
		fx(() -> LanTest.view().scheduleDrop(box(device), rho.getPath()));
		RemoteManagerRunner.closeDialogs();
		// The arguments are date, time, recurring flag, recurrence kind, end date and device id;
		// this one is one-time, five days ahead at 10:00.
		controller.addReservation(LocalDate.now().plusDays(5), LocalTime.of(10, 0), false, null, null,
				device.getDeviceId());
		ContextMenu menu = LanTest.deviceMenu(device);
		// Item 4 deletes the device's schedule and first opens a confirmation with MESSAGE_338.
		fx(() -> menu.getItems().get(4).fire());
		Scene confirmation = dialog("#cancel");
		assertEquals(MessageCode.MESSAGE_338.getMessage(), fx(() -> ((Label) confirmation.lookup("#message")).getText()));
		fx(() -> ((Button) confirmation.lookup("#ok")).fire());

		// Confirming clears the schedule path and, with it, the pending reservation and its
		// trigger.
		assertNull(device.getSchedulePath());
		assertTrue(RemoteManagerFactory.getInstance().getReservationMap().get(device).isEmpty());
		assertNull(CustomSchedulerFactory.getInstance().getScheduler().getTrigger(new TriggerKey(device.getDeviceId())));
	}

	@Test
	void startUpExportsAMissedReservationAndSchedulesAFutureOne() throws Exception {
		// Set directly, because the startup run below exports from this path without a drop.
		device.setSchedulePath(rho.getPath());
		// A live SCHEDULED reservation dated yesterday stands for one missed while the app was
		// closed; the current millis serve as a unique id.
		Reservation missed = new Reservation();
		missed.setReservationId(System.currentTimeMillis());
		missed.setDate(LocalDate.now().minusDays(1));
		missed.setTime(LocalTime.of(9, 0));
		missed.setReservationStatus(EXPORT_STATUS_ENUM.SCHEDULED);
		missed.setLiveReservation(true);
		RemoteManagerFactory.getInstance().getReservationMap().get(device).add(missed);
		controller.addReservation(LocalDate.now().plusDays(7), LocalTime.of(8, 15), false, null, null,
				offline.getDeviceId());
		// Removing the trigger leaves the future reservation with no job, as at a fresh start;
		// execute must schedule it again.
		CustomSchedulerFactory.getInstance().getScheduler().unscheduleJob(new TriggerKey(offline.getDeviceId()));

		ReservationServiceExecutor.execute();

		assertTrue(CustomSchedulerFactory.getInstance().getScheduler()
				.checkExists(new TriggerKey(offline.getDeviceId())));
		// The missed reservation is exported at once and reaches COMPLETED within 120 s.
		waitFor(() -> missed.getReservationStatus() == EXPORT_STATUS_ENUM.COMPLETED, 120);
		// The player's box is enabled again once the export is over.
		assertFalse(fx(() -> box(device).isDisabled()));
		deleteReservationsOf(device);
		deleteReservationsOf(offline);
	}

	@Test
	void onceWeeklyAndMonthlyReservationsGetTheirCronExpressions() throws Exception {
		// 4 March of next year is always in the future. Its day name cut to three letters, such as
		// WED from WEDNESDAY, is the form Quartz takes.
		LocalDate date = LocalDate.of(LocalDate.now().getYear() + 1, 3, 4);
		String day = date.getDayOfWeek().name().substring(0, 3);
		controller.addReservation(date, LocalTime.of(10, 30), false, null, null, offline.getDeviceId());
		// A one-time reservation pins every field in the order seconds, minutes, hours, day,
		// month, ?, year.
		assertEquals("0 30 10 4 3 ? " + date.getYear(), cron(offline));
		// scheduled again, as at a start, the job is replaced
		JobScheduler.jobScheduler(offline);
		// Rescheduling replaces the job and keeps the same expression.
		assertEquals("0 30 10 4 3 ? " + date.getYear(), cron(offline));
		deleteReservationsOf(offline);
		// Weekly leaves the day of month as ? and repeats on the weekday; the end date is not part
		// of the expression.
		controller.addReservation(date, LocalTime.of(10, 30), true, "weekly", date.plusMonths(2), offline.getDeviceId());
		assertEquals("0 30 10 ? * " + day, cron(offline));
		deleteReservationsOf(offline);
		// Monthly repeats on the same day of every month; hour and minute are written without
		// padding, so 07:05 becomes "5 7".
		controller.addReservation(date, LocalTime.of(7, 5), true, "monthly", date.plusMonths(6), offline.getDeviceId());
		assertEquals("0 5 7 4 * ?", cron(offline));
		deleteReservationsOf(offline);
	}

	@Test
	void reservationInputErrorsAreRefused() {
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		LocalTime time = LocalTime.of(12, 0);
		String id = offline.getDeviceId();
		// Refused inputs: a null date gives 304, yesterday gives 311, weekly without an end date
		// gives 316, and recurring without a kind gives 317.
		assertEquals(MessageCode.MESSAGE_304, assertThrows(CustomException.class,
				() -> controller.addReservation(null, time, false, null, null, id)).getMessageCode());
		assertEquals(MessageCode.MESSAGE_311, assertThrows(CustomException.class,
				() -> controller.addReservation(tomorrow.minusDays(2), time, false, null, null, id)).getMessageCode());
		assertEquals(MessageCode.MESSAGE_316, assertThrows(CustomException.class,
				() -> controller.addReservation(tomorrow, time, true, "weekly", null, id)).getMessageCode());
		assertEquals(MessageCode.MESSAGE_317, assertThrows(CustomException.class,
				() -> controller.addReservation(tomorrow, time, true, null, tomorrow, id)).getMessageCode());
		// Without a schedule path the result is 305.
		offline.setSchedulePath(null);
		try {
			assertEquals(MessageCode.MESSAGE_305, assertThrows(CustomException.class,
					() -> controller.addReservation(tomorrow, time, false, null, null, id)).getMessageCode());
		} finally {
			// Restored in finally so the later tests still find the path even if the assertion
			// fails.
			offline.setSchedulePath(rho.getPath());
		}
		// None of the refused calls left a reservation behind.
		assertTrue(RemoteManagerFactory.getInstance().getReservationMap().get(offline).isEmpty());
	}

	@Test
	void theHistoryShowsTheReservationsBetweenTheDatesAndDeletesTheCheckedOnes() throws Exception {
		LocalDate today = LocalDate.now();
		// Offline is reserved 3 days ahead and the player 20 days ahead, so only the first falls
		// inside the 1 to 10 day window below.
		controller.addReservation(today.plusDays(3), LocalTime.of(9, 0), false, null, null, offline.getDeviceId());
		device.setSchedulePath(rho.getPath());
		controller.addReservation(today.plusDays(20), LocalTime.of(9, 0), false, null, null, device.getDeviceId());
		// Opens the reservation history panel.
		fx(() -> ((Button) Home.scene.lookup("#resToExport")).fire());
		DatePicker from = (DatePicker) Home.scene.lookup("#fromDateId");
		DatePicker to = (DatePicker) Home.scene.lookup("#toDateId");
		Button display = (Button) Home.scene.lookup("#displayButton");
		TableView<ReservationHistory> table = (TableView<ReservationHistory>) Home.scene.lookup("#reservationHistoryId");

		// A from date after the to date is refused with MESSAGE_318.
		fx(() -> {
			from.setValue(today.plusDays(10));
			to.setValue(today.plusDays(1));
			display.fire();
		});
		waitFor(() -> dialogMessages().contains(MessageCode.MESSAGE_318.getMessage()), 10);
		RemoteManagerRunner.closeDialogs();

		fx(() -> {
			from.setValue(today.plusDays(1));
			to.setValue(today.plusDays(10));
			display.fire();
		});
		// Polled, since the table fills after display fires.
		waitFor(() -> fx(() -> table.getItems().stream().anyMatch(row -> row.getDeviceId().equals(offline.getDeviceId()))), 10);
		List<ReservationHistory> rows = fx(() -> table.getItems().stream()
				.filter(row -> row.getDeviceId().equals(offline.getDeviceId())).collect(Collectors.toList()));
		assertEquals(1, rows.size());
		assertEquals(today.plusDays(3), rows.get(0).getReservationDate());
		assertEquals("Scheduled", rows.get(0).getReservationStatus());
		// A one-time reservation shows "None" as its recurrence.
		assertEquals("None", rows.get(0).getRecurrence());

		Button delete = (Button) Home.scene.lookup("#deleteReservationId");
		// Deleting with no row checked gives MESSAGE_314.
		fx(() -> delete.fire());
		waitFor(() -> dialogMessages().contains(MessageCode.MESSAGE_314.getMessage()), 10);
		RemoteManagerRunner.closeDialogs();

		fx(() -> {
			// Checking the row through its property is what the delete button acts on.
			rows.get(0).checkedProperty().set(true);
			delete.fire();
		});
		// Only offline's reservation and trigger go; the player's reservation, outside the window
		// and unchecked, stays.
		assertTrue(RemoteManagerFactory.getInstance().getReservationMap().get(offline).isEmpty());
		assertNull(CustomSchedulerFactory.getInstance().getScheduler().getTrigger(new TriggerKey(offline.getDeviceId())));
		assertEquals(today.plusDays(20), reservationOf(device).getDate());
		deleteReservationsOf(device);
	}
}
