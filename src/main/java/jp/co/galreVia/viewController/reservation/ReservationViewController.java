/*
 * JavaFX dialog controller that gathers a reservation for one device: a start date and time, and
 * optionally a weekly or monthly recurrence with a last date. initialize fills the pickers, blocks
 * out invalid days and points the spinners at the next minute. handleOK validates the input and
 * passes it to ReservationController. It then refreshes the device's properties through
 * RemoteManagerLANController, shows an alert and closes the window. deviceId is only assigned by
 * setDeviceId, so the caller sets it before the user confirms.
 */
package jp.co.galreVia.viewController.reservation;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DateCell;
import javafx.scene.control.DatePicker;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.stage.Stage;
import javafx.util.Callback;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.controller.ControllerFactory;
import jp.co.galreVia.controller.RemoteManagerLANController;
import jp.co.galreVia.controller.ReservationController;
import jp.co.galreVia.events.EventEnum;
import jp.co.galreVia.exception.CustomCaughtExceptionHandler;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.language.LanguageKeyEnum;
import jp.co.galreVia.pojo.enums.TypeOfRecurring;
import jp.co.galreVia.utility.DateStringConverter;
import jp.co.galreVia.utility.ReservationUtility;

import org.apache.log4j.Logger;

public class ReservationViewController implements Initializable {

	private static final Logger log = Logger.getLogger("genLog");

	private static final Logger errorlogger = Logger.getLogger("errorLog");

	@FXML
	private Button cancelId, okId;

	@FXML
	private ImageView closeId;

	@FXML
	private Spinner<Integer> hourSpinner, minuteSpinner;

	@FXML
	private DatePicker datePickerId;

	@FXML
	private CheckBox isRecurringId;

	@FXML
	private RadioButton everyWeekId, everyMonthId;

	@FXML
	private DatePicker lastDate;

	@FXML
	private ToggleGroup myToggleGroup;

	/**
	 * Device the reservation belongs to; passed unchanged to addReservation and getDeviceById.
	 */
	private String deviceId;

	@Override
	public void initialize(URL location, ResourceBundle resources) {

		datePickerId.setValue(LocalDate.now());
		final DateStringConverter dateStringConverter = new DateStringConverter();
		datePickerId.setConverter(dateStringConverter);
		// The configured format is shown as prompt text, while the shared DateStringConverter
		// handles typed text.
		final String format = ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.DATE_PICKER_FORMAT);
		datePickerId.setPromptText(format);
		datePickerId.requestFocus();

		// Greys out and disables every day before today or after the last day of 2099, so the
		// popup only offers that range.
		final Callback<DatePicker, DateCell> dayCellFactory = new Callback<DatePicker, DateCell>() {

			public DateCell call(final DatePicker datePicker) {
				return new DateCell() {

					@Override
					public void updateItem(final LocalDate item, final boolean empty) {
						super.updateItem(item, empty);

						if (item.isBefore(LocalDate.now()) || item.isAfter(LocalDate.of(2099, 12, 31))) {
							setDisable(true);
							setStyle("-fx-background-color: #b1aeae;");
						}
					}
				};
			}
		};
		datePickerId.setDayCellFactory(dayCellFactory);

		// The recurrence end defaults to one year ahead; handleIsRecurring enables or disables it.
		lastDate.setValue(LocalDate.now().plusYears(1));
		lastDate.setConverter(dateStringConverter);
		lastDate.setPromptText(format);

		final Callback<DatePicker, DateCell> lastDayCellFactory = new Callback<DatePicker, DateCell>() {

			public DateCell call(final DatePicker datePicker) {
				return new DateCell() {

					@Override
					public void updateItem(final LocalDate item, final boolean empty) {
						super.updateItem(item, empty);

						if (item.isBefore(LocalDate.now()) || item.isAfter(LocalDate.of(2099, 12, 31))) {
							setDisable(true);
							setStyle("-fx-background-color: #b1aeae;");
						}
					}
				};
			}
		};
		lastDate.setDayCellFactory(lastDayCellFactory);

		// The enum names stored here are read back in handleOK from the selected toggle as the
		// recurrence type string.
		everyWeekId.setUserData(TypeOfRecurring.weekly.name());
		everyMonthId.setUserData(TypeOfRecurring.monthly.name());

		// Default time is one minute from now, with carry: at 14:59 the minute becomes 60, wraps
		// to 0 and the hour becomes 15. At 23:59 both wrap to 0 and the start date moves to
		// tomorrow.
		int hour = LocalTime.now().getHour();
		int minute = LocalTime.now().getMinute() + 1;

		if (minute > 59) {
			minute = 0;
			hour++;
		}
		if (hour > 23) {
			hour = 0;
			datePickerId.setValue(LocalDate.now().plusDays(1));
		}

		// Spinner ranges 0–23 and 0–59 keep LocalTime.of in handleOK from receiving an
		// out-of-range value.
		hourSpinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 23, hour));
		minuteSpinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(0, 59, minute));
	}

	/**
	 * Validates, saves, refreshes the device view and closes; any validation failure returns early
	 * so the dialog stays open for correction.
	 */
	@FXML
	public void handleOK() {
		log.trace("Entering handleOk in ReservationViewController");

		try {

			final LocalDate date = datePickerId.getValue();

			final int hours = hourSpinner.getValue();
			final int minutes = minuteSpinner.getValue();
			final LocalTime time = LocalTime.of(hours, minutes);

			final boolean isRecurring = isRecurringId.isSelected();
			String typeOfRecurring = null;
			LocalDate lastDateOfRecurring = null;

			Date startDate = null;

			try {
				// LocalTime.of has zero seconds, so its text is HH:mm (e.g. 09:05) and matches
				// this pattern together with LocalDate's yyyy-MM-dd. If parsing fails, startDate
				// stays null.
				startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time);
			} catch (final ParseException e) {
				log.error("Problem while parsing reservation date and time : " + e.getMessage());
			}

			// The null date is checked first: with no date the parse above fails and startDate is
			// null, so the comparison below is only reached with a date.
			if (date == null) {
				errorlogger.error("Reservation date is null.");
				CustomCaughtExceptionHandler.showAlertForError(LanguageKeyEnum.Error.getMessage(), MessageCode.MESSAGE_304);
				return;
			} else if (startDate.before(new Date())) {
				errorlogger.error("Reservation date should be after current date.");
				CustomCaughtExceptionHandler.showAlertForError(LanguageKeyEnum.Error.getMessage(), MessageCode.MESSAGE_311);
				return;
			}

			if (isRecurring) {

				// Recurrence type is the name string stored as user data in initialize.
				typeOfRecurring = myToggleGroup.getSelectedToggle().getUserData().toString();

				if (lastDate.getValue() == null) {
					errorlogger.error("Last date of recurring is not given in case of recurring..");
					CustomCaughtExceptionHandler.showAlertForError(LanguageKeyEnum.Error.getMessage(), MessageCode.MESSAGE_303);
					return;
				} else {
					lastDateOfRecurring = lastDate.getValue();
					// validateLastDate shows its own alert on failure, so only a return is needed
					// here.
					final boolean isValidity = validateLastDate(date, time, lastDateOfRecurring);
					if (!isValidity) {
						return;
					}
				}
			}

			final ReservationController reservationController = (ReservationController) ControllerFactory
				.getController(EventEnum.RESERVATION);

			// For a one-time reservation, typeOfRecurring and lastDateOfRecurring are passed as
			// null.
			reservationController.addReservation(date, time, isRecurring, typeOfRecurring, lastDateOfRecurring, deviceId);

			final RemoteManagerLANController remoteManagerLANController = (RemoteManagerLANController) ControllerFactory
				.getController(EventEnum.REMOTE_MANAGER_LAN_CONTROLLER);

			remoteManagerLANController.showDeviceProperties(ReservationUtility.getDeviceById(deviceId));

			CustomCaughtExceptionHandler.showAlertForSuccess("Success", MessageCode.MESSAGE_334, null);
		} catch (final CustomException e) {
			if (MessageCode.MESSAGE_306.equals(e.getMessageCode())) {
				errorlogger.error("Problem while saving reservation information.");
				CustomCaughtExceptionHandler.showAlertForError(getMessageWarning(), e.getMessageCode());
			} else {
				CustomCaughtExceptionHandler.showAlertForError(getMessageError(), e.getMessageCode());
			}
		}
		// Reached after a save or a CustomException, but not after the early validation returns
		// above.
		closeWindow();
		log.trace("Entering handleOk in ReservationViewController");
	}

	/**
	 * Localized "Error" title, falling back to the literal word if the lookup throws.
	 */
	private String getMessageError() {
		String message;

		try {
			message = LanguageKeyEnum.Error.getMessage();
		} catch (final CustomException e1) {
			errorlogger.error("Problem while getting error on the basis of locale");
			message = "Error";
		}

		return message;
	}

	/**
	 * Localized "Warning" title, with the same literal fallback.
	 */
	private String getMessageWarning() {
		String message;

		try {
			message = LanguageKeyEnum.Warning.getMessage();
		} catch (final CustomException e1) {
			errorlogger.error("Problem while getting warning on the basis of locale");
			message = "Warning";
		}
		return message;
	}

	/**
	 * Compares the start date and time with midnight at the beginning of the last date. A start at
	 * 10:00 on the last date itself is after that midnight and is rejected. A start at exactly
	 * 00:00 on that day passes, because after() is strict.
	 */
	private boolean validateLastDate(final LocalDate localDate, final LocalTime localTime, final LocalDate lastDateOfRecurring) {

		final String date = String.valueOf(localDate);
		final String time = String.valueOf(localTime);

		try {
			final Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + time);
			final String enddate = String.valueOf(lastDateOfRecurring);

			final Date endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(enddate + " " + "00:00");
			if (startDate.after(endDate)) {
				errorlogger.error("Last date of recurring cannot be before start date time of recurring.");
				CustomCaughtExceptionHandler.showAlertForError(getMessageError(), MessageCode.MESSAGE_308);
				return false;
			}
		} catch (final ParseException e) {
			errorlogger.error("Unable to parse date.");
			CustomCaughtExceptionHandler.showAlertForError(getMessageError(), MessageCode.MESSAGE_309);
			return false;
		}

		return true;
	}

	/**
	 * Recurrence controls are only editable while the checkbox is ticked.
	 */
	@FXML
	public void handleIsRecurring() {
		if (isRecurringId.isSelected()) {
			everyWeekId.setDisable(false);
			everyMonthId.setDisable(false);
			lastDate.setDisable(false);
		} else {
			everyWeekId.setDisable(true);
			everyMonthId.setDisable(true);
			lastDate.setDisable(true);
		}
	}

	@FXML
	public void handleCancel() {
		closeWindow();
	}

	@FXML
	public void handleClose() {
		// Restyles the cancel button before closing; the window closes the same way as with
		// cancel.
		cancelId.setStyle("-fx-background-color:#3c9adc;-fx-text-fill:white;");
		closeWindow();
	}

	/**
	 * Closes the reservation window.
	 */
	private void closeWindow() {
		log.trace("Close network setting window.");
		// The Stage is found through closeId's scene, so this works for whichever window loaded
		// this controller.
		final Stage primaryStage = (Stage) closeId.getScene().getWindow();
		primaryStage.close();
	}

	/**
	 * Builds a Date holding only a time of day, on the fixed day from getCalendar; milliseconds
	 * are zeroed because Calendar.set leaves the current instant's milliseconds in place.
	 */
	public Date getDateFromValues(final int hours, final int minutes) {
		final Calendar cal = getCalendar();
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.HOUR_OF_DAY, hours);
		cal.set(Calendar.MINUTE, minutes);
		return cal.getTime();
	}

	/**
	 * Calendar in the default time zone set to the first day of 1970 at 00:00:00, used as a
	 * neutral base date.
	 */
	public Calendar getCalendar() {
		final Calendar cal = Calendar.getInstance();
		cal.set(1970, 0, 1, 0, 0, 0);
		return cal;
	}

	public void setDeviceId(final String deviceId) {
		this.deviceId = deviceId;
	}
}
