/*
 * Fills the about dialog's labels when FXML loading calls initialize, and closes the dialog when
 * OK is pressed. The version comes from the configuration manager. If reading a localized message
 * fails, the error is logged and the labels after the failing one keep their FXML text.
 */
package jp.co.galreVia.viewController.menu;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.stage.Stage;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;
import jp.co.galreVia.exception.CustomException;
import jp.co.galreVia.language.LanguageKeyEnum;

import org.apache.log4j.Logger;

/**
 * This class represents controller class for about dialog.
 */
public class AboutViewController implements Initializable {
	
	
	@FXML
	private Button ok;
	@FXML
	private Label appNameLabel;
	@FXML
	private Label appVersionLabel;
	@FXML
	private Label copyRightLabel ;
	
	private Logger log = Logger.getLogger("genLog");
	
	/**
	 * Method representing initialize method for view. 
	 */
	@Override
	public void initialize(URL location, ResourceBundle resources) {
		try {
			appNameLabel.setText(LanguageKeyEnum.MN_AppName.getMessage()+ " : Remote Manager");
			appVersionLabel.setText(LanguageKeyEnum.MN_Version.getMessage()+ " : "+ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.APP_VERSION));			
			copyRightLabel.setText(copyRightLabel.getText()+ " ");
		} catch (CustomException e) {
			log.error(e.getMessage());
		}
	}
	
	/**
	 * Method to handle on ok button click. 
	 */
	@FXML
	public void onOkClicked(){
		// The OK button's scene window is the dialog's own stage, so closing it ends the dialog.
		Stage primaryStage = (Stage) (ok).getScene().getWindow();
		primaryStage.close();
	}
}
