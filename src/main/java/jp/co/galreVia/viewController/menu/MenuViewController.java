/*
 * Runs the main window's ribbon menu and its schedule list. On startup, initialize registers with
 * MenuController, shows the Home export screen, loads schedules from the last folder and starts
 * the background network and device threads. Ribbon tab changes arrive in menuSelectionChanged,
 * which either slides out the file menu or swaps the centre screen. Each screen's FXML is loaded
 * once and kept in screensMap, and the current screen is recorded in RemoteManagerFactory's state,
 * which hideFileMenu and closeHandle read. Schedule folders are scanned off the JavaFX thread into
 * the shared files list, and each valid schedule becomes a box that supports copy by context menu
 * and drag.
 */
package jp.co.galreVia.viewController.menu;

import application.menu.Menu;
import application.menu.MenuTab;
import application.menu.interfaces.CallbackInterface;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.DirectoryChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.util.Duration;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.controller.ControllerFactory;
import jp.co.galreVia.controller.HomeUSBDevicesRunnable;
import jp.co.galreVia.controller.MenuController;
import jp.co.galreVia.controller.NetworkSettingConsumer;
import jp.co.galreVia.controller.NetworkSettingSocketServer;
import jp.co.galreVia.controller.RemoteManagerHomeController;
import jp.co.galreVia.controller.RemoteManagerLANController;
import jp.co.galreVia.events.EventEnum;
import jp.co.galreVia.exception.ActionCode;
import jp.co.galreVia.exception.CustomCaughtExceptionHandler;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.DialogCallbackInterface;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.executor.ReservationServiceExecutor;
import jp.co.galreVia.language.LanguageKeyEnum;
import jp.co.galreVia.language.LanguageUtility;
import jp.co.galreVia.pojo.enums.APPLICATION_STATE_ENUM;
import jp.co.galreVia.pojo.enums.SCREEN_STATE_ENUM;
import jp.co.galreVia.pojo.factory.RemoteManagerFactory;
import jp.co.galreVia.utility.FileUtility;
import jp.co.galreVia.utility.NetworkUtility;
import jp.co.galreVia.utility.RMClipboard;
import jp.co.galreVia.utility.RemoteManagerUtility;
import jp.co.galreVia.viewController.Factory.ScheduleBoxFactory;
import jp.co.galreVia.viewController.Home;
import jp.co.galreVia.viewController.device.LANDeviceCheckService;
import jp.co.galreVia.viewController.interfaces.MenuViewControllerInterface;

import org.apache.log4j.Logger;

/**
 * Controller for main Menu
 *
 */
public class MenuViewController implements Initializable, CallbackInterface, MenuViewControllerInterface, DialogCallbackInterface {

    @FXML
    private Button exportMyPC;

    @FXML
    private Button exportMyPCLan;

    @FXML
    private ScrollPane scheduleOuterScrollPane;

    @FXML
    private Button resToExport;

    @FXML
    private BorderPane borderPane;

    @FXML
    private VBox menuVBox;

    @FXML
    private Tab fileTab;

    @FXML
    private Label settings;

    @FXML
    private Label close;

    @FXML
    private ImageView pC1;

    @FXML
    private ImageView pC2;

    @FXML
    private ImageView pC3;

    @FXML
    private VBox scheduleOuterVBoxId;

    @FXML
    private VBox scheduleLeftPane;

    @FXML
    Group fileMenuPane;

    @FXML
    private Menu menuId;

    @FXML
    private MenuTab fileMenu;

    @FXML
    private MenuTab homeMenu;

    @FXML
    private MenuTab lANMenu;

    @FXML
    private MenuTab subwindowMenu;

    @FXML
    private MenuTab layoutMenu;

    /**
     * Images swapped into the ImageViews by the screen handlers; the paths are relative file URLs,
     * not classpath resources.
     */
    Image pc1 = new Image("file:resources/mp02/1.png");
    Image pc2 = new Image("file:resources/mp02/export_via_LAN_Blue.png");
    Image pc3 = new Image("file:resources/mp02/r_h_blue.png");
    Image pc1White = new Image("file:resources/mp02/Monitor48.png");
    Image pc2White = new Image("file:resources/mp02/export_via_LAN.png");
    Image pc3White = new Image("file:resources/mp02/reservation_history..png");

    /**
     * Width of the slide-out file menu in pixels. The same number is the parked offset, the slide
     * distance and the outside-click threshold: the pane is parked at x -180 and translated by
     * +180 so that it shows at x 0.
     */
    private static final int fileMenuWidth = 180;

    /**
     * Non-null only while a slide animation is running; the outside-click filter checks it so that
     * a click during an animation does not start a second one.
     */
    private TranslateTransition fileMenuPaneTransition = null;
    /**
     * Set by setBaseState once its scene-wide mouse filter is installed.
     */
    private boolean isBaseStateSet = false;

    /**
     * Hidden and emptied by menuSelectionChanged on a tab change while it is showing.
     */
    final ContextMenu settingSubwindowContextMenu = new ContextMenu();

    /**
     * genLog takes trace and debug output; errorLog takes failures.
     */
    private static final Logger logger = Logger.getLogger("genLog");

    private static final Logger errorlogger = Logger.getLogger("errorLog");

    /**
     * Shared result of a schedule scan: checkScheduleFiles appends to it, including from its
     * recursive calls, so callers clear it before a new scan.
     */
    List<File> files = new ArrayList<>();

    /**
     * Screens already loaded from FXML, keyed by the IDs below, so switching back to a screen
     * reuses the same node and keeps its state.
     */
    private HashMap<String, Node> screensMap = new HashMap<>();
    public static String homeScreenID = "Home";
    public static String lanScreenID = "LAN";
    private String reservationScreenID = "RESERVATION";

    /**
     * Runs once after FXML injection. Registration comes first so that child controllers can call
     * back, setFileMenu parks the file menu before anything can show it, and the background
     * threads start only after the UI is built.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        logger.trace("entering..");
        // register an interface to communicate with child controllers.
        try {
            // A registration failure is only logged; startup continues without the callback.
            MenuController.getInstance().registerInterface(this);
        } catch (CustomException e) {
            errorlogger.error(MessageCode.MESSAGE_100.getMessage());
        }
        setFileMenu();
        // Initial filling the data in scheduler and program list
        try {
            MenuController.getInstance().initialStructureFilling();
        } catch (CustomException e) {
            // A failure here shows an alert but does not stop the rest of startup.
            CustomCaughtExceptionHandler.showAlertForError("Error", e.getMessageCode());
        }
        // Initially load Home Menu on MyPc
        exportMyPCHandle();
        // Register this controller as callback for the menu tabs
        fileMenu.setCallbackInterface(this);
        homeMenu.setCallbackInterface(this);
        lANMenu.setCallbackInterface(this);

        // Load the schedules from the last opened directory
        loadLastScheduleDirectory();

        // Start reservation service
        ReservationServiceExecutor.execute();

        // Start the network setting socket server
        callNetworkServer();

        // Start the network setting consumer thread
        callDeviceConsumer();

        checkChangeInNetworkState();

        // Check if there occur any change in IP address
        checkForChangeInIPAddress();

        // Checking for LAN device connectivity
        callDeviceCheckService();

        // Create the thread for the home USB devices task
        Thread myHomeDeviceThread = new Thread(HomeUSBDevicesRunnable.getInstance());
        // Name the thread
        myHomeDeviceThread.setName("HomeThread");
        // Starting the thread
        myHomeDeviceThread.start();

        logger.trace("exit..");
    }

    /**
     * Sets the application state to PING_DEVICE before starting the check thread, so the state is
     * already visible when LANDeviceCheckService begins running.
     */
    private void callDeviceCheckService() {

        RemoteManagerFactory.getInstance().setApplicationStateEnum(APPLICATION_STATE_ENUM.PING_DEVICE);

        Thread thread = new Thread(new LANDeviceCheckService());
        thread.start();

    }

    /**
     * Starts the network setting consumer in a new thread.
     */
    private void callDeviceConsumer() {
        logger.trace("Call to device consumer.");
        // Unnamed plain thread; nothing here keeps a reference to it or joins it.
        Thread thread = new Thread(new NetworkSettingConsumer());
        thread.start();
    }

    private void checkForChangeInIPAddress() {
        NetworkUtility.checkChangeInIPAddress();
    }

    private void checkChangeInNetworkState() {

    }

    /**
     * Starts the network socket server in a new thread.
     */
    private void callNetworkServer() {
        logger.trace("Call to network server.");
        // The server runs on its own thread because startServer is called from the JavaFX thread.
        // A CustomException is only logged, with a message saying the application is already
        // running, and startup is not interrupted.
        Thread thread = new Thread(() -> {
            try {
                NetworkSettingSocketServer.getInstance().startServer();
            } catch (CustomException e) {
                errorlogger.error("Application is already running." + e.getMessage());
            }
        });
        thread.start();
    }

    /**
     * Handles the close action
     */
    @FXML
    public void closeHandle() {
        // Resets the screen state to Home first, even when the close is then held back by the
        // alert below.
        RemoteManagerFactory.getInstance().setStateEnum(SCREEN_STATE_ENUM.HOME_EXPORT_TO_MYPC);
        Stage primaryStage = (Stage) close.getScene().getWindow();

        boolean isInProgress = false;

        // Checking if any export thread is still running
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ((t.getName().equals("homeExportThread")
                    || t.getName().equals("lANCurrentExportThread")
                    || t.getName().equals("lANReservationExportThread")) && t.isAlive()) {
                isInProgress = true;
                break;
            }
        }

        // Showing the alert dialog if an export is still running
        if (isInProgress) {
            // Passes this controller as the dialog callback; its onMessageClosed closes the main
            // stage.
            CustomCaughtExceptionHandler.showAlertForError(getMessageInfo(), MessageCode.MESSAGE_112, this);
        } else {
            primaryStage.close();
        }
    }

    private String getMessageInfo() {
        // Localized "Info" title for alerts; if the lookup fails, the literal "Error" is used as
        // the title instead.
        String message;
        try {
            message = LanguageKeyEnum.Info.getMessage();
        } catch (CustomException e1) {
            errorlogger.error("Problem while getting error on the basis of locale");
            message = "Error";
        }
        return message;
    }

    /**
     * Handles the home menu selection
     */
    @Override
    public void changeToHomeView() {
        // Selects the Home ribbon tab on menuId.
        logger.trace("entering..");
        menuId.setSelectedRibbonTab(homeMenu);
        logger.trace("exit..");
    }

    public void setFileMenu() {
        // Takes the pane out of layout so it overlays the window instead of pushing it, and parks
        // it one menu width to the left (x -180, y 26). Every button is then collapsed to 1 px so
        // that it takes no visible space while hidden. Every child of the first VBox must be a
        // Button, or the casts fail.
        logger.trace("entering..");
        fileMenuPane.setManaged(false);
        fileMenuPane.relocate(-fileMenuWidth, 50 - 24);

        fileMenuPane.getStyleClass().add("file-menu");

        ((VBox) fileMenuPane.getChildren().get(0)).getChildren().stream().forEach(node -> {
            ((Button) node).setMinHeight(1);
            ((Button) node).setPrefHeight(1);
            ((Button) node).setMaxHeight(1);
        });
        logger.trace("exit..");
    }

    public void showFileMenu() {
        // Restores the buttons to 30 px, then slides the pane from translate 0 to 180 over 250 ms;
        // because it is parked at x -180, it comes to rest at x 0. The finish handler is attached
        // after play, which works because the animation completes on a later pulse. On finish it
        // clears the transition, installs the outside-click filter once and brings the menu to the
        // front.
        logger.trace("entering..");
        ((VBox) fileMenuPane.getChildren().get(0)).getChildren().stream().forEach(node -> {
            ((Button) node).setMinHeight(30);
            ((Button) node).setPrefHeight(30);
            ((Button) node).setMaxHeight(30);
        });

        fileMenuPaneTransition = new TranslateTransition(Duration.millis(250), fileMenuPane);
        fileMenuPaneTransition.setFromX(0);
        fileMenuPaneTransition.setToX(fileMenuWidth);
        fileMenuPaneTransition.play();
        fileMenuPaneTransition.setOnFinished((actionEvent) -> {
            fileMenuPaneTransition = null;
            setBaseState();
            fileMenuPane.toFront();
        });
        logger.trace("exit..");
    }

    private void setBaseState() {
        // one filter serves every opening of the file menu
        if (isBaseStateSet) {
            return;
        }
        isBaseStateSet = true;
        // An event filter sees every click in the scene before its target does. The menu is hidden
        // only if the click is right of 180 or below the menu's VBox height, the menu is out
        // (translate not 0), and no animation is running. Example: a click at (200, 40) with the
        // menu open hides it, while a click at (100, 40) is ignored, so the menu's own buttons
        // still get their action.
        Home.scene.addEventFilter(MouseEvent.MOUSE_CLICKED, mouseEvent -> {
            double mouseX = mouseEvent.getSceneX();
            double mouseY = mouseEvent.getSceneY();
            if ((mouseX > fileMenuWidth || mouseY > ((VBox) fileMenuPane.getChildren().get(0)).getHeight()) && fileMenuPane.getTranslateX() != 0 && fileMenuPaneTransition == null) {
                hideFileMenu(true);
            }
        });
    }

    /*
     * Hide file menu while out of focus This method get callout while out of
     * focus.
     */
    private void hideFileMenu(boolean isSelectionRequired) {
        logger.trace("entering..");
        // Acts only when the menu is fully open at translate 180; if the menu is parked or still
        // sliding, this does nothing. It slides back over 100 ms and re-collapses the buttons to 1
        // px when finished.
        if (fileMenuPane.getTranslateX() == fileMenuWidth) {
            fileMenuPaneTransition = new TranslateTransition(Duration.millis(100), fileMenuPane);
            fileMenuPaneTransition.setFromX(fileMenuWidth);
            fileMenuPaneTransition.setToX(0);
            fileMenuPaneTransition.play();
            fileMenuPaneTransition.setOnFinished((actionEvent) -> {
                fileMenuPaneTransition = null;
                ((VBox) fileMenuPane.getChildren().get(0)).getChildren().stream().forEach(node -> {
                    ((Button) node).setMinHeight(1);
                    ((Button) node).setPrefHeight(1);
                    ((Button) node).setMaxHeight(1);
                });

            });
            // With selection, the ribbon tab and screen that match the saved state are re-shown,
            // so closing the file menu returns the user to where they were. Tab changes pass false
            // because the new tab shows its own screen. Reservation history goes through the LAN
            // screen first, which puts the LAN tab, highlight and images in place before
            // reservationHistoryHandle switches.
            if (isSelectionRequired) {
                switch (RemoteManagerFactory.getInstance().getStateEnum()) {
                    case HOME_EXPORT_TO_MYPC:
                        menuId.setSelectedRibbonTab(homeMenu);
                        exportMyPCHandle();
                        break;
                    case LAN_EXPORT_VIA_LAN:
                        menuId.setSelectedRibbonTab(lANMenu);
                        exportMyPCLANHandle();
                        break;
                    case LAN_RESERVATION_HISTORY:
                        menuId.setSelectedRibbonTab(lANMenu);
                        exportMyPCLANHandle();
                        reservationHistoryHandle();
                        break;
                    default:
                        break;
                }
            }
        }
        logger.trace("exit..");
    }

    /**
     * Returns the schedule last opened location from configuration file
     *
     * @return {@link String} the last opened directory path
     */
    private String getLastOpenedDirectory() {
        // Fallback chain for the folder to open. It tries the saved last location, then the
        // configured default location, then user.home plus the configured default folder name,
        // each only if it exists and is accessible. It ends at user.home itself, which is returned
        // without a check. Example: if the last folder was deleted and the default is missing,
        // "<home>/<folder>" is used when present.
        String scheduleLastPath = ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.LAST_SCHEDULE_LOCATION);
        if (!FileUtility.checkPathExists(scheduleLastPath) || !RemoteManagerUtility.accessPermission(scheduleLastPath)) {
            // If last opened location is invalid then put the default schedule path
            String scheduleDefaultPath = ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.DEFAULT_SCHEDULE_LOCATION);
            if (FileUtility.isDirectoryExist(scheduleDefaultPath) && RemoteManagerUtility.accessPermission(scheduleDefaultPath)) {
                scheduleLastPath = scheduleDefaultPath;
            } else {
                String userHome = System.getProperty("user.home");
                String savedSchedule = userHome + File.separator + ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.DEFAULT_SCHEDULE_FOLDER);
                if (FileUtility.checkPathExists(savedSchedule) && RemoteManagerUtility.accessPermission(savedSchedule)) {
                    scheduleLastPath = savedSchedule;
                } else {
                    scheduleLastPath = userHome;
                }
            }
        }
        return scheduleLastPath;
    }

    /**
     * Handles the open schedule
     */
    @FXML
    public void openScheduleHandle() {
        // Hides the file menu first, which also restores the current screen. Cancelling the
        // chooser returns null and is only logged.
        logger.trace("entering..");
        hideFileMenu(true);
        final DirectoryChooser chooser = new DirectoryChooser();
        try {
            chooser.setTitle(LanguageKeyEnum.SCH_Select_Schedule.getMessage());
        } catch (CustomException e) {
            errorlogger.error("Error " + MessageCode.MESSAGE_002);
            chooser.setTitle("Select Schedule");
        }

        String scheduleLastPath = getLastOpenedDirectory();
        chooser.setInitialDirectory(new File(scheduleLastPath));
        File selectedDirectory = chooser.showDialog(Home.scene.getWindow());
        if (selectedDirectory != null) {
            try {
                // Saved before scanning so the next start loads this folder; a save failure is
                // only logged and the scan still runs.
                ConfigurationManager.getConfigurationManager().writeData(ConfigurationEnum.LAST_SCHEDULE_LOCATION, selectedDirectory.getAbsolutePath());
            } catch (CustomException e) {
                errorlogger.error(MessageCode.MESSAGE_001 + " " + e.getMessage());
            }
            // The old list and boxes are cleared on the JavaFX thread before the scan thread
            // starts adding new ones.
            files.clear();
            scheduleOuterVBoxId.getChildren().clear();
            // The folder tree is walked on a worker thread so that the UI stays responsive.
            new Thread(() -> {
                List<File> listOfAllSchFiles = checkScheduleFiles(selectedDirectory);
                setScrollPadding();
                // runLater runs tasks in submission order, so the box additions and the padding
                // update queued during the scan are applied before this alert appears.
                Platform.runLater(() -> {
                    if (listOfAllSchFiles.isEmpty() || listOfAllSchFiles == null) {
                        errorlogger.error(MessageCode.MESSAGE_051.getMessage());
                        CustomCaughtExceptionHandler.showAlertForError(getMessageError(), MessageCode.MESSAGE_051);

                    } else {
                        CustomCaughtExceptionHandler.showAlertForSuccess("", MessageCode.MESSAGE_335);
                    }
                });
            }).start();
        } else {
            errorlogger.error("Selected directory is null");
        }
        logger.trace("exit..");
    }

    private void setScrollPadding() {
        // Runs on the JavaFX thread. When the scroll bar found by lookup is visible, the right
        // padding is widened from 5 to 18 so the bar does not cover the schedule boxes.
        Platform.runLater(() -> {
            Node scrollBar = scheduleOuterScrollPane.lookup(".scroll-bar");
            if (scrollBar != null && scrollBar.isVisible()) {
                scheduleOuterVBoxId.setStyle("-fx-padding: 0.0 18.0 5.0 5.0;");
            } else {
                scheduleOuterVBoxId.setStyle("-fx-padding: 0.0 5.0 5.0 5.0;");
            }
        });
    }

    /**
     * Iterate each file inside a folder and check the condition of schedule.
     *
     * @param selectedDirectory
     */
    private List<File> checkScheduleFiles(File selectedDirectory) {
        // Depth-first walk. The return value of a recursive call is ignored because every call
        // appends to the shared files list and returns that same list. A file is listed only if
        // checkScheduleIsFine accepts it and its name without the last four characters equals its
        // parent folder's name.
        logger.trace("entering..");
        if (selectedDirectory != null) {
            File[] allFiles = selectedDirectory.listFiles();
            if (allFiles != null && allFiles.length > 0) {
                for (File aFile : allFiles) {
                    if (aFile.isDirectory()) {
                        checkScheduleFiles(aFile);
                    } else {
                        // Read for each file; if the configuration has no value, ".sch" is used.
                        String schExtension = ConfigurationManager.getConfigurationManager()
                                .readData(ConfigurationEnum.SCH_EXTENSION);
                        if (schExtension == null) {
                            schExtension = ".sch";
                        }
                        if (checkScheduleIsFine(aFile, schExtension)) {
                            // Strips exactly four characters, the length of ".sch". Example:
                            // ".../Spring/Spring.sch" gives "Spring", which matches its folder
                            // "Spring" and is shown. ".../Spring/Old.sch" gives "Old" and is
                            // skipped.
                            String currentFileName = aFile.getName().substring(0, aFile.getName().length() - 4);
                            // parentPath is everything before the last separator, and
                            // schFileFolderName is the last segment of that path.
                            String parentPath = aFile.toString().substring(0,
                                    aFile.toString().lastIndexOf(File.separatorChar));
                            String schFileFolderName = parentPath.substring(parentPath.lastIndexOf(File.separatorChar) + 1);
                            if (schFileFolderName.equals(currentFileName)) {
                                displayScheduleListInUI(aFile);
                                files.add(aFile);
                            }
                        }
                    }
                }
            }
            logger.trace("exit..");
        }
        return files;
    }

    private boolean checkScheduleIsFine(File aFile, String schExtension) {
        // The name is lower-cased before the suffix test, so "A.SCH" matches ".sch". The parent
        // must then contain entries named exactly Content, Program and Timetable; list() returns
        // both files and folders, and the match is case-sensitive.
        if (!(aFile.getName().toLowerCase().endsWith(schExtension)))
            return false;
        File parentDirectory = aFile.getParentFile();
        String[] listOfFile = parentDirectory.list();
        List<String> list = Arrays.asList(listOfFile);
        if (list.contains("Content") && list.contains("Program") && list.contains("Timetable")) {
            return true;
        }
        return false;
    }

    /**
     * Load the last opened folder. If the folder path has already be deleted
     * then load the default folder.
     */
    @Override
    public synchronized void loadLastScheduleDirectory() {
        // Called from initialize and through MenuViewControllerInterface. The lock covers only the
        // clearing and the thread start; the scan itself runs after this method returns.
        logger.trace("entering loadLastScheduleDirectory..");
        files.clear();
        scheduleOuterVBoxId.getChildren().clear();

        String scheduleDirectoryPath = getLastOpenedDirectory();
        logger.debug("scheduleLastPath: " + scheduleDirectoryPath);
        if (FileUtility.isDirectoryExist(scheduleDirectoryPath)) {
            new Thread(() -> {
                try {
                    // The scan waits two seconds before starting. Unlike openScheduleHandle, an
                    // empty result is only logged, with no alert.
                    Thread.sleep(2000);
                } catch (Exception e) {
                    logger.error(e.getMessage());
                }
                List<File> listOfAllSchFiles = checkScheduleFiles(new File(scheduleDirectoryPath));
                setScrollPadding();
                if (listOfAllSchFiles.isEmpty() || listOfAllSchFiles == null) {
                    errorlogger.error(MessageCode.MESSAGE_051.getMessage());
                }
            }).start();
        } else {
            errorlogger.error(MessageCode.MESSAGE_051.getMessage());
        }
        logger.trace("exit..");
    }

    private void displayScheduleListInUI(File file) {
        logger.trace("entering..");
        logger.debug("opened schedule file complete path: " + file.getPath());
        String scheduleFullName = file.getName();
        // Display name is the file name up to its last dot, so "Spring.sch" shows as "Spring".
        String scheduleName = scheduleFullName.substring(0, scheduleFullName.lastIndexOf("."));

        VBox scheduleVbox = ScheduleBoxFactory.createScheduleBox(scheduleName);
        VBox.setVgrow(scheduleVbox, Priority.ALWAYS);

        // Set the absolute path of the schedule on click on schedule
        scheduleVbox.setUserData(file.getPath());
        scheduleVbox.setId(scheduleName);
        // Must come after setUserData, because setScheduleContextMenu copies the box's user data
        // into the menu item once.
        setScheduleContextMenu(scheduleVbox);
        // Set the absolute path of the schedule on drag of schedule
        scheduleVbox.setOnDragDetected(event -> onScheduleDragDetected(event));
        // Called from the scan thread, so the box is added to the scene graph through runLater.
        Platform.runLater(() -> scheduleOuterVBoxId.getChildren().add(scheduleVbox));

        logger.trace("exit..");
    }

    private void setScheduleContextMenu(VBox scheduleVbox) {
        logger.trace("entering..");
        try {
            // The first item of the menu from RemoteManagerUtility acts as the copy command. A
            // right click shows the menu at the pointer, and any other click on the box hides it.
            ContextMenu scheduleContextMenu = RemoteManagerUtility.getScheduleContextMenu();
            MenuItem menuItem = scheduleContextMenu.getItems().get(0);
            scheduleVbox.setOnMouseClicked(mouseEvent -> {
                if (mouseEvent.getButton().equals(MouseButton.SECONDARY)) {
                    scheduleContextMenu.show(scheduleVbox, mouseEvent.getScreenX(), mouseEvent.getScreenY());
                } else {
                    scheduleContextMenu.hide();
                }
            });
            menuItem.setUserData(scheduleVbox.getUserData());
            menuItem.setOnAction(event -> copyScheduleClick(event));
        } catch (CustomException e) {
            logger.error(e.getMessageCode());
            // If the menu cannot be built, the box stays in the list without a context menu, and
            // an error alert is shown.
            CustomCaughtExceptionHandler.showAlertForError(getMessageError(), e.getMessageCode());
        }
        logger.trace("exit..");
    }

    /**
     * Localized "Error" title for alerts, with the literal "Error" used when the lookup fails.
     */
    private String getMessageError() {
        String message;
        try {
            message = LanguageKeyEnum.Error.getMessage();
        } catch (CustomException e1) {
            errorlogger.error("Problem while getting error on the basis of locale");
            message = "Error";
        }
        return message;
    }

    private void copyScheduleClick(ActionEvent actionEvent) {
        // Puts the schedule path from the clicked item into the application clipboard content. It
        // then enables the paste item in both the Home and the LAN controller, which are fetched
        // from ControllerFactory by their events.
        logger.trace("entering...");
        MenuItem menuItem = (MenuItem) actionEvent.getSource();
        RMClipboard clipboard = RemoteManagerUtility.getClipboard();
        ClipboardContent content = RemoteManagerUtility.getClipboardContent();
        content.putString((String) menuItem.getUserData());
        clipboard.setContent(content);

        RemoteManagerLANController remoteManagerLANController = null;
        RemoteManagerHomeController remoteManagerHomeController = null;
        try {
            remoteManagerLANController = (RemoteManagerLANController) ControllerFactory
                    .getController(EventEnum.ENABLE_PASTE_LAN);
            remoteManagerHomeController = (RemoteManagerHomeController) ControllerFactory
                    .getController(EventEnum.ENABLE_PASTE_HOME);
        } catch (CustomException e) {
            errorlogger.error(MessageCode.MESSAGE_100.getMessage());
        }
        remoteManagerHomeController.enablePasteMenuItem();
        remoteManagerLANController.enablePasteMenuItem();
        logger.trace("exit...");
    }

    private void onScheduleDragDetected(MouseEvent mouseEvent) {
        // Starts a drag that allows any transfer mode; the payload is the same path string that
        // the copy menu item uses.
        logger.debug("Entering");
        Dragboard db = ((Node) mouseEvent.getSource()).startDragAndDrop(TransferMode.ANY);
        ClipboardContent content = new ClipboardContent();
        VBox scheduleVbox = (VBox) mouseEvent.getSource();
        content.putString((String) scheduleVbox.getUserData());
        db.setContent(content);
        logger.trace("exit..");
    }

    /**
     * Handles the About action
     */
    @FXML
    public void aboutHandle() {
        // Loads the About view with the current language bundle into an undecorated,
        // application-modal 400x300 window owned by the main window.
        hideFileMenu(true);

        FXMLLoader loader = new FXMLLoader(Home.class.getResource("/jp/co/galreVia/view/AboutView.fxml"));
        loader.setResources(LanguageUtility.getInstance().getResourceBundle());
        Scene scene = null;
        try {
            scene = new Scene(loader.load(), 400, 300);
        } catch (IOException e) {
            logger.error(e.getMessage());
        }
        Stage stage = new Stage();
        stage.setScene(scene);
        stage.initStyle(StageStyle.UNDECORATED);
        stage.initOwner(Home.scene.getWindow());
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.setResizable(false);
        stage.show();
    }

    /**
     * Handles the Setting action
     */
    @FXML
    public void settingHandle() {
        // Opens the settings dialog as an undecorated, application-modal window owned by the main
        // stage. A load failure is only logged, and the stage is still shown. JavaFX requires
        // initOwner, initModality and initStyle to be called before show.
        logger.trace("entering..");
        hideFileMenu(true);

        Stage stage = new Stage();

        FXMLLoader loader = new FXMLLoader();
        loader.setLocation(Home.class.getResource("/jp/co/galreVia/view/SettingsDialog.fxml"));
        loader.setResources(LanguageUtility.getInstance().getResourceBundle());

        try {
            Scene scene = new Scene(loader.load());
            stage.setScene(scene);
            stage.setResizable(false);
        } catch (Exception e) {
            errorlogger.error("error in loading setting screen");
        }

        stage.initOwner(Home.getStage());
        stage.initModality(Modality.APPLICATION_MODAL);
        stage.initStyle(StageStyle.UNDECORATED);
        stage.show();
        logger.trace("exit..");
    }

    /**
     * Handles the exportMyPc action
     */
    public void exportMyPCHandle() {
        // Records HOME_EXPORT_TO_MYPC, gives this button the filled selected style and the other
        // two the bordered gradient style, and shows the Home screen. ExportMyPC.fxml is loaded on
        // first use and cached with addScreen, and later calls reuse that node. A load failure
        // prints the trace and leaves the centre unchanged. The left pane is not touched here.
        logger.trace("entering..");
        RemoteManagerFactory.getInstance().setStateEnum(SCREEN_STATE_ENUM.HOME_EXPORT_TO_MYPC);
        exportMyPC.setStyle("-fx-background-color:#3c9adc;-fx-text-fill:white;");
        exportMyPCLan.setStyle("-fx-border-color:#6cb9ec;-fx-background-color:linear-gradient(to bottom, #f5fbfe 40%,#c7e8f9 100%);-fx-text-fill:#1791e1;");
        resToExport.setStyle("-fx-border-color:#6cb9ec;-fx-background-color:linear-gradient(to bottom, #f5fbfe 40%,#c7e8f9 100%);-fx-text-fill:#1791e1;");

        pC1.setImage(pc1White);
        if (screensMap.containsKey(homeScreenID)) {
            borderPane.setCenter(screensMap.get(homeScreenID));
            borderPane.setTop(null);
            borderPane.setTop(menuVBox);
        } else {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(Home.class.getResource("/jp/co/galreVia/view/ExportMyPC.fxml"));
                loader.setResources(LanguageUtility.getInstance().getResourceBundle());
                Parent homecontent = loader.load();
                borderPane.setCenter(homecontent);
                borderPane.setTop(null);
                borderPane.setTop(menuVBox);
                addScreen(homeScreenID, homecontent);
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

        logger.trace("exit..");

    }

    /**
     * Handles the export via LAN action
     */
    @FXML
    public void exportMyPCLANHandle() {
        // Records LAN_EXPORT_VIA_LAN, shows the schedule pane on the left and highlights the LAN
        // button. Resetting pC3 to pc3 undoes the image swap made by reservationHistoryHandle.
        // ExportViaLAN.fxml is loaded once and cached under lanScreenID.
        logger.trace("entering..");
        RemoteManagerFactory.getInstance().setStateEnum(SCREEN_STATE_ENUM.LAN_EXPORT_VIA_LAN);
        borderPane.setLeft(scheduleLeftPane);
        exportMyPC.setStyle("-fx-border-color:#6cb9ec;-fx-background-color:linear-gradient(to bottom, #f5fbfe 40%,#c7e8f9 100%);-fx-text-fill:#1791e1;");
        exportMyPCLan.setStyle("-fx-background-color:#3c9adc;-fx-text-fill:white;");
        resToExport.setStyle("-fx-border-color:#6cb9ec;-fx-background-color:linear-gradient(to bottom, #f5fbfe 40%,#c7e8f9 100%);-fx-text-fill:#1791e1;");

        pC2.setImage(pc2White);
        pC3.setImage(pc3);
        if (screensMap.containsKey(lanScreenID)) {
            borderPane.setCenter(screensMap.get(lanScreenID));
            borderPane.setTop(null);
            borderPane.setTop(menuVBox);
        } else {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(Home.class.getResource("/jp/co/galreVia/view/ExportViaLAN.fxml"));
                loader.setResources(LanguageUtility.getInstance().getResourceBundle());
                Parent lANcontent = loader.load();
                borderPane.setCenter(lANcontent);
                borderPane.setTop(null);
                borderPane.setTop(menuVBox);
                addScreen(lanScreenID, lANcontent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        logger.trace("exit..");
    }

    /**
     * Handles the open help contents
     */
    @FXML
    public void openHelp() {
        // Picks the Japanese manual when the default locale's language is "ja", and the English
        // one otherwise.
        logger.trace("entering..");
        hideFileMenu(true);

        String manualVersion = "ENG";
        String helpManualPath = null;

        switch (Locale.getDefault().getLanguage()) {
            case "ja":
                manualVersion = "JPN";
                break;
            default:
                break;
        }

        // Forming the help file path and fetching the pdf user manual file for different language
        helpManualPath = "/manual/UserGuide_MP-02_" + manualVersion + ".pdf";

        // Getting the running jar file path
        File jarPath = null;
        try {
            // The manual is looked up relative to the folder that holds ConfigurationManager's
            // code source. Example: "<dir>/app.jar" leads to
            // "<dir>/resources/manual/UserGuide_MP-02_ENG.pdf".
            jarPath = Paths.get(ConfigurationManager.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toFile();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Forming the complete path i.e. jar path + pdf manual path
        String propertiesPath = jarPath.getParentFile().getAbsolutePath();
        helpManualPath = propertiesPath + "/resources" + helpManualPath;

        logger.debug("Help Manual Path : " + helpManualPath);

        File pdfFile = new File(helpManualPath);

        // Each failure gets its own alert. A missing file gives MESSAGE_111, no Desktop support
        // gives MESSAGE_337, and a failed open gives MESSAGE_339. That last alert is raised from
        // the worker thread, so it goes through runLater.
        if (pdfFile.exists()) {
            if (Desktop.isDesktopSupported()) {
                // Desktop blocks on the JavaFX thread where both use GTK (Linux), so open from another thread
                new Thread(() -> {
                    try {
                        Desktop.getDesktop().open(pdfFile);
                    } catch (IOException e) {
                        logger.error("Failed to open help file : " + e.getMessage());
                        Platform.runLater(() -> CustomCaughtExceptionHandler.showAlertForError(getMessageError(), MessageCode.MESSAGE_339));
                    }
                }).start();
            } else {
                logger.debug("Awt Desktop is not supported!");
                CustomCaughtExceptionHandler.showAlertForError(getMessageError(), MessageCode.MESSAGE_337);
            }
        } else {
            CustomCaughtExceptionHandler.showAlertForError(getMessageError(), MessageCode.MESSAGE_111);
        }
        logger.trace("exit..");
    }

    /**
     * Handles the reservation history action
     */
    @FXML
    public void reservationHistoryHandle() {
        // Records LAN_RESERVATION_HISTORY, removes the left pane, highlights the reservation
        // button and swaps both images back. ReservationHistory.fxml is loaded once and cached
        // straight into screensMap.
        logger.trace("entering..");
        RemoteManagerFactory.getInstance().setStateEnum(SCREEN_STATE_ENUM.LAN_RESERVATION_HISTORY);
        borderPane.setLeft(null);
        exportMyPC.setStyle("-fx-border-color:#6cb9ec;-fx-background-color:linear-gradient(to bottom, #f5fbfe 40%,#c7e8f9 100%);-fx-text-fill:#1791e1;");
        exportMyPCLan.setStyle("-fx-border-color:#6cb9ec;-fx-background-color:linear-gradient(to bottom, #f5fbfe 40%,#c7e8f9 100%);-fx-text-fill:#1791e1;");
        resToExport.setStyle("-fx-background-color:#3c9adc;-fx-text-fill:white;");

        pC3.setImage(pc3White);
        pC2.setImage(pc2);
        if (screensMap.containsKey(reservationScreenID)) {
            borderPane.setCenter(screensMap.get(reservationScreenID));
            borderPane.setTop(null);
            borderPane.setTop(menuVBox);
        } else {
            try {
                FXMLLoader loader = new FXMLLoader();
                loader.setLocation(Home.class.getResource("/jp/co/galreVia/view/ReservationHistory.fxml"));
                loader.setResources(LanguageUtility.getInstance().getResourceBundle());
                Parent content = loader.load();
                borderPane.setCenter(content);
                borderPane.setTop(null);
                borderPane.setTop(menuVBox);
                screensMap.put(reservationScreenID, content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        logger.trace("exit..");
    }

    public void addScreen(String name, Node screen) {
        // A second call with the same name replaces the stored node.
        screensMap.put(name, screen);
    }

    /**
     * Get called on main menu selection
     *
     * @param tab
     */
    public void menuSelectionChanged(String tab) {
        // The tab argument is compared with the localized tab titles, so it must be the title as
        // displayed in the current language. A title that matches none of the three only hides the
        // subwindow menu. A failed title lookup is logged, and nothing switches.
        logger.trace("entering..");
        if (settingSubwindowContextMenu.isShowing()) {
            settingSubwindowContextMenu.hide();
            settingSubwindowContextMenu.getItems().remove(0, settingSubwindowContextMenu.getItems().size());
        }
        LanguageUtility langUtility = LanguageUtility.getInstance();
        try {
            String[] menuItems = new String[] {langUtility.getValueByKey(LanguageKeyEnum.HOME_FILE),
                    langUtility.getValueByKey(LanguageKeyEnum.HOME), langUtility.getValueByKey(LanguageKeyEnum.HOME_LAN)};
            if (menuItems[0].equals(tab)) {
                // The file tab restores the schedule pane for the Home and LAN states before
                // sliding the menu out. Reservation history keeps no left pane.
                switch (RemoteManagerFactory.getInstance().getStateEnum()) {
                    case HOME_EXPORT_TO_MYPC:
                        borderPane.setLeft(scheduleLeftPane);
                        break;
                    case LAN_EXPORT_VIA_LAN:
                        borderPane.setLeft(scheduleLeftPane);
                        break;
                    default:
                        break;
                }
                showFileMenu();
            } else if (menuItems[1].equals(tab)) {
                // Hides without reselecting, since this branch shows the screen for the chosen tab
                // itself.
                hideFileMenu(false);
                borderPane.setLeft(scheduleLeftPane);
                exportMyPCHandle();
                logger.debug("button X:" + exportMyPC.getLayoutX());
                logger.debug("button Y:" + exportMyPC.getLayoutY());
            } else if (menuItems[2].equals(tab)) {
                hideFileMenu(false);
                exportMyPCLANHandle();
            }
        } catch (CustomException e) {
            errorlogger.error("Problem while menu selection changed: " + e.getMessage());
        }
    }

    @Override
    public void onMessageClosed(MessageCode messageCode, ActionCode actionCode) {
        // Closes the main stage whatever the message or action code. Within this controller, it is
        // passed as the callback only by the export-in-progress alert in closeHandle.
        Home.getStage().close();
    }

    @Override
    public void disableResToExport() {
        // Lets holders of MenuViewControllerInterface block the reservation-history button;
        // enableResToExport below turns it back on.
        resToExport.setDisable(true);
    }

    @Override
    public void enableResToExport() {
        resToExport.setDisable(false);
    }
}
