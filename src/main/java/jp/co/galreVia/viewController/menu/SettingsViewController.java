/*
 * Lets the user pick a default schedule folder and saves it to the configuration. Initialize
 * pre-fills the path field through a three-step fallback. Browse opens a directory chooser that
 * starts at the current field text and writes the choice back into the field. OK stores the field
 * text, while cancel discards it. The two mouse handlers share the offset fields so the window can
 * be dragged by its pane, which means a press must come before any drag.
 */
package jp.co.galreVia.viewController.menu;

import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.DirectoryChooser;
import javafx.stage.Stage;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.exception.CustomCaughtExceptionHandler;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.exception.MessageCode;
import jp.co.galreVia.language.LanguageKeyEnum;
import jp.co.galreVia.utility.FileUtility;
import jp.co.galreVia.utility.RemoteManagerUtility;

import org.apache.log4j.Logger;

public class SettingsViewController implements Initializable {
	private static final Logger logger = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");
	
	
	
	@FXML
	private Label dialogOk;
	@FXML
	private TextField pathTextField;
	@FXML
	private Pane paneID;
	
	/**
	 * Cursor position within the scene, recorded on press and used on every following drag.
	 */
	private double xOffset;
	private double yOffset;
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		logger.trace("entering..");

		// Both handlers are attached to the same pane, so a drag always follows the press that set
		// the offsets.
		paneID.setOnMousePressed(event -> handleMousePress(event));
        paneID.setOnMouseDragged(event -> {handleMouseDrag(event);});
		
		String scheduleDefaultPath = ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.DEFAULT_SCHEDULE_LOCATION);
		// First choice is the configured location, but only if it is an existing directory with
		// access permission.
		if(FileUtility.isDirectoryExist(scheduleDefaultPath) && RemoteManagerUtility.accessPermission(scheduleDefaultPath)){
			pathTextField.setText(scheduleDefaultPath);
		}else{
			String userHome = System.getProperty("user.home");
			// Second choice is the configured folder name under the user's home, e.g. home /home/u
			// and folder Schedules give /home/u/Schedules. If that also fails, the bare home
			// directory is used.
			String savedSchedule = userHome + File.separator + ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.DEFAULT_SCHEDULE_FOLDER);
			if(FileUtility.checkPathExists(savedSchedule) && RemoteManagerUtility.accessPermission(savedSchedule)){
				pathTextField.setText(savedSchedule);
			}else{
				pathTextField.setText(userHome);
			}
		}
		logger.trace("exit..");
	}

	@FXML
	public void oKHandle(Event event){
		// The stage is looked up before the write so it can be closed once the save succeeds.
		Stage primaryStage = (Stage) (dialogOk).getScene().getWindow();
		
		try {
			// The field text is stored as typed; only browse and initialize check that the path
			// exists.
			ConfigurationManager.getConfigurationManager().writeData(ConfigurationEnum.DEFAULT_SCHEDULE_LOCATION, pathTextField.getText());
		} catch (CustomException e) {
			errorlogger.error(MessageCode.MESSAGE_001);
			// the dialog stays open: the folder is not saved
			CustomCaughtExceptionHandler.showAlertForError("", e.getMessageCode());
			return;
		}
		
		primaryStage.close();
	}
	
	@FXML
	public void cancelHandle(){
		// Closes without writing, so any edits to the field are dropped.
		Stage primaryStage = (Stage) (dialogOk).getScene().getWindow();
		primaryStage.close();
	}
	
	/**
	 * Method to handle mouse press event.
	 * @param event {@linkplain MouseEvent}
	 */
    public void handleMousePress(MouseEvent event) {
        // Scene coordinates give where inside the window the cursor grabbed it.
        xOffset = event.getSceneX();
        yOffset = event.getSceneY();
    }

    /**
     * Method to handle mouse drag event.
     * @param event {@linkplain MouseEvent}
     */
    public void handleMouseDrag(MouseEvent event) {
        Stage primaryStage = (Stage) (paneID).getScene().getWindow();
        // Subtracting the grab offset keeps the same point under the cursor. For example, a press
        // at sceneX 40 followed by a drag to screenX 500 puts the stage at X 460.
        primaryStage.setX(event.getScreenX() - xOffset);
        primaryStage.setY(event.getScreenY() - yOffset);
    }
    
    @FXML 
	public void browseHandle(){
    	logger.trace("entering..");
    	DirectoryChooser chooser = new DirectoryChooser();
    	try {
			// If the localized title can't be read, the fixed English title at the catch is used
			// instead.
			chooser.setTitle(LanguageKeyEnum.SCH_Choose_Default_Path.getMessage());
		} catch (CustomException e) {
			errorlogger.error("Error " + MessageCode.MESSAGE_002);
			chooser.setTitle("Choose Default Path");
		}
    	
    	String scheduleDefaultPath = pathTextField.getText();
    	logger.debug("scheduleDefaultPath: "+scheduleDefaultPath);
    	// Only an existing directory can serve as the chooser's start; otherwise it opens at the
    	// user's home.
    	if(FileUtility.isDirectoryExist(scheduleDefaultPath)){
    	  chooser.setInitialDirectory(
    	                new File(scheduleDefaultPath));
    	}else{
    		 chooser.setInitialDirectory(
    	                new File(System.getProperty("user.home")));
    	}
    	// The chooser is given a fresh Stage as owner rather than this dialog's window.
    	File file = chooser.showDialog(new Stage());
         
    	// A null result means the chooser was cancelled, so the field keeps the text read before
    	// opening it.
    	if (file != null) {
    		pathTextField.setText(file.getAbsolutePath());
        }else{
        	pathTextField.setText(scheduleDefaultPath);
        }
    	logger.trace("exit..");
   }
   
}
