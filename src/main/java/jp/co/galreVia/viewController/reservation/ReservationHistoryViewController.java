/*
 * Shows reservation history between two dates in a paged table, with a checkbox column for
 * deleting chosen reservations. Initialize registers with ReservationController, sizes the
 * columns, defaults the dates and builds one empty page. Display fetches the list, and
 * applyPagination creates a Pagination whose page factory slices the list into subReservationList;
 * viewReservationHistory then loads that slice into the single shared table, which each new page
 * pane takes over. Delete gathers the ticked rows of the visible page, deletes them through the
 * controller and repaginates with the list it returns.
 */
package jp.co.galreVia.viewController.reservation;

import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.Pagination;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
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
import jp.co.galreVia.language.LanguageUtility;
import jp.co.galreVia.pojo.ReservationHistory;
import jp.co.galreVia.utility.DateStringConverter;
import jp.co.galreVia.viewController.Home;
import jp.co.galreVia.viewController.interfaces.ReservationViewControllerInterface;

import org.apache.log4j.Logger;

public class ReservationHistoryViewController implements Initializable, ReservationViewControllerInterface {

	private static final Logger log = Logger.getLogger("genLog");

	private static final Logger errorlogger = Logger.getLogger("errorLog");

	@FXML
	private VBox anchorId;
	@FXML
	private AnchorPane bottomPane;
	@FXML
	private Button displayButton;
	@FXML
	private DatePicker fromDateId;
	@FXML
	private DatePicker toDateId;
	@FXML
	private TableView<ReservationHistory> reservationHistoryId;
	@FXML
	private TableColumn<ReservationHistory, String> reservationScheduleId;
	@FXML
	private TableColumn<ReservationHistory, String> reservationDeviceId;
	@FXML
	private TableColumn<ReservationHistory, String> reservationDateId;
	@FXML
	private TableColumn<ReservationHistory, String> reservationRecurrenceId;
	@FXML
	private TableColumn<ReservationHistory, String> reservationProgressId;
	@FXML
	private TableColumn<ReservationHistory, Boolean> reservedId;
	@FXML
	private Spinner<Integer> noOfRecordsId;
	@FXML
	private Button deleteReservationId;

	private ObservableList<ReservationHistory> reservationHistoryObservableList;

	@FXML
	private Label label;

	@FXML
	private AnchorPane customTemplatePane;
	/**
	 * Holds only the rows of the page built last. createPage refills it, and the checkbox callback
	 * and change listener index into it by row.
	 */
	List<ReservationHistory> subReservationList = new LinkedList<>();

	/**
	 * Created in code rather than FXML and inserted as the first child of bottomPane.
	 */
	public Label messageLabel;

	/**
	 * Initializes the controller class.
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {

		try {
			ReservationController.getInstance()
					.registerInterface(this);
		} catch (CustomException e) {
			log.error("Failed to register controller : " + e.getMessage());
		}

		messageLabel = new Label();
		bottomPane.getChildren().add(0, messageLabel);

		// Page size runs from 10 to 100 in steps of 10, starting at 10.
		noOfRecordsId.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(10, 100, 10, 10));
		reservationHistoryId.prefWidthProperty().bind(customTemplatePane.widthProperty());
		// One binding is shared by the five text columns, so each is 17% of the pane width; the
		// checkbox column gets 16%.
		DoubleBinding widthBinding = Bindings.multiply(customTemplatePane.widthProperty(), .17);
		reservationScheduleId.prefWidthProperty().bind(widthBinding);
		reservationScheduleId.setSortable(false);
		reservationDeviceId.prefWidthProperty().bind(widthBinding);
		reservationDeviceId.setSortable(false);
		reservationDateId.prefWidthProperty().bind(widthBinding);
		reservationDateId.setSortable(false);
		reservationRecurrenceId.prefWidthProperty().bind(widthBinding);
		reservationRecurrenceId.setSortable(false);
		reservationProgressId.prefWidthProperty().bind(widthBinding);
		reservationProgressId.setSortable(false);
		reservedId.prefWidthProperty().bind(Bindings.multiply(customTemplatePane.widthProperty(), .16));
		reservedId.setSortable(false);

		// Height is the window height minus 325, e.g. 800 gives 475. It is read once here and is
		// not bound to later resizes.
		reservationHistoryId.setPrefHeight((Home.scene.getWindow().getHeight() - 325));
		customTemplatePane.setPrefHeight((Home.scene.getWindow().getHeight() - 325));
		reservationHistoryId.setMaxHeight((Home.scene.getWindow().getHeight() - 325));
		customTemplatePane.setMaxHeight((Home.scene.getWindow().getHeight() - 325));

		DateStringConverter dateStringConverter = new DateStringConverter();
		fromDateId.setConverter(dateStringConverter);
		fromDateId.setPromptText(ConfigurationManager.getConfigurationManager()
				.readData(ConfigurationEnum.DATE_PICKER_FORMAT).toLowerCase());
		// Default range is today to tomorrow.
		fromDateId.setValue(LocalDate.now());
		fromDateId.requestFocus();

		toDateId.setConverter(dateStringConverter);
		toDateId.setPromptText(ConfigurationManager.getConfigurationManager()
				.readData(ConfigurationEnum.DATE_PICKER_FORMAT).toLowerCase());
		toDateId.setValue(LocalDate.now().plusDays(1));
		toDateId.requestFocus();

		// An empty list still produces a single empty page, so the table shows from the start.
		applyPagination(new ArrayList<ReservationHistory>());
	}

	@FXML
	public void handleDisplay() {
		log.trace("Entering handleDisplay().");
		if (getItemsPerPage() > 0) {

			LocalDate fromDate = fromDateId.getValue();
			LocalDate toDate = toDateId.getValue();
			// Order is checked only when both dates are set; a null date is passed on to the
			// lookup unchanged.
			if (fromDate != null && toDate != null) {

				log.debug("Find Reservation history from: " + fromDate + " to: " + toDate);

				// Equal dates pass; only a to-date earlier than the from-date is rejected.
				if (toDate.isBefore(fromDate)) {
					errorlogger.error("To date cannot be before to date..");
					CustomCaughtExceptionHandler.showAlertForError(LanguageUtility.getMessageError(),
							MessageCode.MESSAGE_318);
					return;
				}
			}

			try {
				ReservationController reservationController = (ReservationController) ControllerFactory
						.getController(EventEnum.RESERVATION);
				reservationHistoryId.getItems().clear();
				List<ReservationHistory> reservationHistorylist = reservationController.findReservationHistory(fromDate,
						toDate);

				// A null result gives one empty page plus a "no data" placeholder. An empty list
				// also gives one page, but the placeholder is not changed.
				if (reservationHistorylist != null) {
					applyPagination(reservationHistorylist);
				} else {
					applyPagination(new ArrayList<ReservationHistory>());
					reservationHistoryId.setPlaceholder(new Text(MessageCode.MESSAGE_301.getMessage()));
				}
			} catch (CustomException e) {
				errorlogger.error("Problem while displaying reservations." + e.getMessage());
				CustomCaughtExceptionHandler.showAlertForError(LanguageUtility.getMessageInfo(), e.getMessageCode());
			}
		} else {
			errorlogger.error("Number of records need to be displayed is not selected");
			CustomCaughtExceptionHandler.showAlertForError(LanguageUtility.getMessageError(), MessageCode.MESSAGE_332);
		}
		errorlogger.trace("Exiting handleDisplay().");
	}

	/**
	 * Page count is the ceiling of size divided by page size, with a minimum of 1. For example, 25
	 * rows at 10 per page give 25/10 = 2 plus 1 for the remainder, so 3 pages; 10 rows give 1
	 * because the size is not greater than the page size.
	 */
	private void applyPagination(List<ReservationHistory> reservationHistorylist) {
		int contentInPage = getItemsPerPage();
		int noOfPage = 0;
		if (reservationHistorylist.size() > contentInPage) {
			noOfPage = reservationHistorylist.size() / contentInPage;
			System.out.println("before noofPage" + noOfPage);
			if (reservationHistorylist.size() % contentInPage != 0) {
				noOfPage++;
			}
		} else {
			noOfPage = 1;
		}

		log.debug("noofPage ..." + noOfPage);

		Pagination pagination = new Pagination(noOfPage, 0);
		pagination.setId("customPagination");
		// The lambda captures this list, so every page switch re-slices the same list using the
		// spinner's current value.
		pagination.setPageFactory((Integer pageIndex) -> createPage(pageIndex, reservationHistorylist));
		customTemplatePane.getChildren().add(pagination);

	}

	/**
	 * Starts at pageIndex times page size. For example, page 2 at 10 per page copies rows 20 to 29
	 * and stops early at the end of the list.
	 */
	public Pane createPage(int pageIndex, List<ReservationHistory> listOfCustomFiles) {

		Pane pane = new Pane();

		log.debug("Page Index : " + pageIndex);

		int page = pageIndex * getItemsPerPage();

		subReservationList.clear();
		for (int j = 0; j < getItemsPerPage(); j++) {
			if (listOfCustomFiles.size() > page) {
				subReservationList.add(listOfCustomFiles.get(page));
				page++;
			}
		}
		viewReservationHistory();
		// A JavaFX node has one parent, so adding the shared table here detaches it from the
		// previous page's pane.
		pane.getChildren().add(reservationHistoryId);
		return pane;
	}

	public int getItemsPerPage() {

		int itemPerPage = noOfRecordsId.getValue();
		log.info("Number of items per page : " + itemPerPage);
		return itemPerPage;
	}

	public void viewReservationHistory() {
		log.trace("Entering viewReservationHistory.");
		// An empty slice only clears the table; columns and listeners are left as they were.
		if (subReservationList != null && (subReservationList.size() > 0)) {
			// Each name is resolved against ReservationHistory's property or getter of that name.
			reservationScheduleId.setCellValueFactory(new PropertyValueFactory("schedule"));
			reservationDeviceId.setCellValueFactory(new PropertyValueFactory("deviceName"));
			reservationDateId.setCellValueFactory(new PropertyValueFactory("reservationDate"));
			reservationRecurrenceId.setCellValueFactory(new PropertyValueFactory("recurrence"));
			reservationProgressId.setCellValueFactory(new PropertyValueFactory("reservationStatus"));
			reservationHistoryId.getItems().setAll(subReservationList);

			reservedId.setEditable(true);
			reservationHistoryId.setEditable(true);
			// The callback receives a row index and looks it up in subReservationList, so rows
			// must line up with the current page. It returns the item's own checkedProperty, so
			// ticking a box sets the flag that handleDelete reads.
			reservedId.setCellFactory(CheckBoxTableCell.forTableColumn(new Callback<Integer, ObservableValue<Boolean>>() {

				@Override
				public ObservableValue<Boolean> call(Integer param) {
					log.debug("Device name : " + subReservationList.get(param).getDeviceName() + " changed value to "
							+ subReservationList.get(param).checkedProperty());
					return subReservationList.get(param).checkedProperty();
				}
			}));

			// The extractor makes this list fire update changes whenever an item's checkedProperty
			// changes. Its listener only logs, using getFrom as an index into subReservationList,
			// which has the same order because of the addAll below.
			reservationHistoryObservableList = FXCollections
					.observableArrayList(new Callback<ReservationHistory, Observable[]>() {
						@Override
						public Observable[] call(ReservationHistory param) {
							return new Observable[] { param.checkedProperty() };
						}
					});

			reservationHistoryObservableList.addAll(subReservationList);

			reservationHistoryObservableList.addListener(new ListChangeListener<ReservationHistory>() {
				public void onChanged(Change<? extends ReservationHistory> c) {
					while (c.next()) {
						if (c.wasUpdated()) {
							log.debug("Device name : " + subReservationList.get(c.getFrom()).getDeviceName()
									+ " changed value to " + subReservationList.get(c.getFrom()).isChecked());
						}
					}
				}
			});
		} else {
			errorlogger.error("No reservation history to display.");
			reservationHistoryId.getItems().clear();
		}
		log.trace("Exiting viewReservationHistory.");
	}

	@FXML
	public void handleDelete() {
		log.trace("Entering handleDelete().");
		List<ReservationHistory> changedReservationHistoryList = new ArrayList<ReservationHistory>();

		// Only the items of the page now shown are scanned, so ticks on other pages are not
		// collected.
		ObservableList<ReservationHistory> reservationHistoryObList = reservationHistoryId.getItems();

		for (ReservationHistory reservationHistory : reservationHistoryObList) {
			if (reservationHistory.isChecked()) {
				log.debug("Reservation record with device name : " + reservationHistory.getDeviceName()
						+ "checked for deletion : " + reservationHistory.isChecked());
				changedReservationHistoryList.add(reservationHistory);
			}
		}

		if (changedReservationHistoryList.size() > 0) {

			try {
				ReservationController reservationController = (ReservationController) ControllerFactory
						.getController(EventEnum.RESERVATION);
				// The controller returns the remaining history, which is used to rebuild the
				// pages.
				List<ReservationHistory> reservationHistorylist = reservationController
						.deleteReservation(changedReservationHistoryList);

				RemoteManagerLANController remoteManagerLANController = (RemoteManagerLANController) ControllerFactory
						.getController(EventEnum.REMOTE_MANAGER_LAN_CONTROLLER);
				// Device properties are refreshed after the delete and before the table is
				// redrawn.
				remoteManagerLANController.updateDeviceProperty();

				// A null or empty result clears the table without building a new Pagination.
				if (reservationHistorylist != null && reservationHistorylist.size() > 0) {
					applyPagination(reservationHistorylist);
				} else {
					errorlogger.error("No reservation history to display.");
					reservationHistoryId.getItems().clear();
				}
			} catch (CustomException e) {
				errorlogger.error("Problem while unscheduling reservation. " + e.getMessage());
				CustomCaughtExceptionHandler.showAlertForError(LanguageUtility.getMessageError(), e.getMessageCode());
			}
		} else {
			errorlogger.error("No reservation is selected.");
			CustomCaughtExceptionHandler.showAlertForError(LanguageUtility.getMessageInfo(), MessageCode.MESSAGE_314);
		}
		log.trace("Exiting handleDelete().");
	}

	/**
	 * Reruns the display with the dates and page size currently selected in the view.
	 */
	@Override
	public void loadReservationHistory() {
		handleDisplay();
	}

}
