/*
 * Builds the JavaFX node trees that show one added device as a row. Each row has a bordered inner
 * pane with a stick icon and the device name, plus a collapse arrow, a hidden progress indicator
 * and a hidden check mark on a 694-wide outer pane. The home variant wraps the row in a VBox. The
 * LAN variant returns the bare pane and adds network, separator and settings nodes. Both methods
 * are static and keep no state between calls.
 */
package jp.co.galreVia.viewController.Factory;

import javafx.geometry.Orientation;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Separator;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

public class DeviceBoxFactory {

	/**
	 * Entry, exit and debug messages go to the log4j logger named genLog, and null device names
	 * are reported through errorLog.
	 */
	private static final Logger logger = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");

	public static VBox
			createDeviceBoxHomeDevice(
					String deviceName,
					String deviceMapKey) {

		logger.trace("entering...");
		// A null name is only logged: construction carries on, the label gets null text, and the
		// row is still returned without a name.
		if (deviceName == null) {

			errorlogger.error("Added Device name is null");
		}

		/*
		 * The below code creates a Pane which represents the device which is added by user.
		 */

		VBox vBox = new VBox();
		// The outer pane and the wrapping VBox below both take deviceMapKey as id. A scene lookup
		// by that id reaches the VBox first, because a parent is checked before its children.
		Pane deviceOuterPane = new Pane();
		deviceOuterPane.setPrefWidth(694);
		deviceOuterPane.setId(deviceMapKey);
		Pane deviceInnerPane = new Pane();
		deviceInnerPane.setPrefWidth(268);
		deviceInnerPane.setPrefHeight(44);
		// The 55-pixel offset keeps the inner pane clear of the collapse arrow, which spans x 14
		// to 46.
		deviceInnerPane.setLayoutX(55);
		deviceInnerPane.setLayoutY(15);
		deviceInnerPane.getStyleClass()
				.add("deviceBox-style");

		ImageView deviceImageView = new ImageView();
		// The file: URL has a relative path, so the icon is read from a resources folder under the
		// working directory.
		Image stickImage = new Image("file:resources/mp02/stick_icon.png");
		deviceImageView.setLayoutX(14);
		deviceImageView.setLayoutY(14);
		deviceImageView.setFitWidth(13);
		deviceImageView.setFitHeight(16);
		deviceImageView.setImage(stickImage);

		Label label = new Label();
		label.setPrefWidth(189);
		label.setPrefHeight(25);
		label.setLayoutX(44);
		label.setLayoutY(10);
		label.setText(deviceName);
		label.getStyleClass()
				.add("deviceLabel-style");
		deviceInnerPane.getChildren()
				.addAll(deviceImageView, label);

		ImageView collapseImageView = new ImageView();
		Image arrowImage = new Image("file:resources/mp02/arrow.png");
		collapseImageView.setLayoutX(14);
		collapseImageView.setLayoutY(24);
		collapseImageView.setFitWidth(32);
		collapseImageView.setFitHeight(27);
		collapseImageView.setImage(arrowImage);

		// The indicator and check mark start hidden, and their ids are a fixed prefix plus the
		// key. For example, key dev1 gives progressIndicatordev1 and exportCompleteImageViewdev1,
		// so each row's pair stays distinct while keys differ.
		ProgressIndicator progressIndicator = new ProgressIndicator();
		progressIndicator.setPrefHeight(40);
		progressIndicator.setPrefWidth(35);
		progressIndicator.setLayoutX(456);
		progressIndicator.setLayoutY(18);
		progressIndicator.setVisible(
				false);
		progressIndicator.setId(
				"progressIndicator" + deviceMapKey);

		ImageView exportCompleteImageView = new ImageView();
		Image checkedImage = new Image("file:resources/mp02/Checked-35.png");
		exportCompleteImageView.setLayoutX(501);
		exportCompleteImageView.setLayoutY(19);
		exportCompleteImageView.setFitWidth(40);
		exportCompleteImageView.setFitHeight(34);
		exportCompleteImageView.setImage(checkedImage);
		exportCompleteImageView.setVisible(false);
		exportCompleteImageView.setId("exportCompleteImageView" + deviceMapKey);
		// Children are painted in list order, so the collapse arrow is drawn last, above the other
		// three.
		deviceOuterPane.getChildren()
				.addAll(deviceInnerPane, progressIndicator,
						exportCompleteImageView, collapseImageView);
		logger.trace("exit...");

		vBox.getChildren()
				.add(deviceOuterPane);
		vBox.setId(deviceMapKey);
		return
		vBox;

	}

	/**
	 * Same row layout as the home variant, but returned without a VBox wrapper. It also adds an
	 * inline border and background on the inner pane.
	 */
	public static Pane
			createDeviceBoxLANDevice(
					String deviceName,
					String deviceId) {

		logger.trace("entering...");
		if (deviceName == null) {

			errorlogger.error("Added Device name is null");
		}

		logger.debug("deviceId: " + deviceId);

		/*
		 * The below code creates a Pane which represents the device which is added by user.
		 */

		Pane deviceOuterPane = new Pane();
		deviceOuterPane.setPrefWidth(694);
		deviceOuterPane.setId(deviceId);
		Pane deviceInnerPane = new Pane();
		deviceInnerPane.setPrefWidth(268);
		deviceInnerPane.setPrefHeight(44);
		deviceInnerPane.setLayoutX(55);
		deviceInnerPane.setLayoutY(15);
		deviceInnerPane
				.setStyle(
						"-fx-border-color:#d3d3d3; -fx-border-width: 2; -fx-background-color: white;");
		deviceInnerPane.getStyleClass()
				.add("deviceBox-style");

		ImageView deviceImageView = new ImageView();
		Image stickImage = new Image("file:resources/mp02/stick_icon.png");
		deviceImageView.setLayoutX(14);
		deviceImageView.setLayoutY(14);
		deviceImageView.setFitWidth(13);
		deviceImageView.setFitHeight(16);
		deviceImageView.setImage(stickImage);

		Label label = new Label();
		// The label is narrowed from 189 to 165, so from x 44 it ends at 209 instead of 233. That
		// keeps it clear of the separator at 227 and the settings box at 240.
		label.setPrefWidth(165);
		label.setPrefHeight(25);
		label.setLayoutX(44);
		label.setLayoutY(10);
		label.setText(deviceName);
		label.setStyle(
				"-fx-font-weight:bold;-fx-text-fill:#3c9adc;-fx-font: 12px Tahoma bold");

		ImageView networkImageView = new ImageView();
		networkImageView.setLayoutX(205);
		networkImageView.setLayoutY(16);
		// No image is assigned here, so anything this icon shows comes only from the network-icon
		// style class.
		networkImageView.getStyleClass()
				.add("network-icon");

		Separator separator = new Separator();
		separator.prefHeight(44);
		separator.setMinHeight(44);
		separator.setMaxHeight(44);
		separator.setLayoutX(227);
		separator.setOpacity(1.0);
		separator.setOrientation(Orientation.VERTICAL);

		ImageView settingImageView = new ImageView();
		Image settingImage = new Image("file:resources/mp02/setting_blue_icon.png");
		settingImageView.setFitWidth(18);
		settingImageView.setFitHeight(18);
		settingImageView.setImage(settingImage);
		// The device id is stored as user data, so code holding this settings icon can tell which
		// device it belongs to.
		settingImageView.setUserData(deviceId);

		VBox imageBox = new VBox(settingImageView);
		imageBox.setLayoutX(240);
		imageBox.setLayoutY(11);

		deviceInnerPane.getChildren()
				.addAll(imageBox, deviceImageView, label, networkImageView, separator);

		ImageView collapseImageView = new ImageView();
		Image arrowImage = new Image("file:resources/mp02/arrow.png");
		collapseImageView.setLayoutX(14);
		collapseImageView.setLayoutY(24);
		collapseImageView.setFitWidth(32);
		collapseImageView.setFitHeight(27);
		collapseImageView.setImage(arrowImage);

		ProgressIndicator progressIndicator = new ProgressIndicator();
		progressIndicator.setPrefHeight(40);
		progressIndicator.setPrefWidth(35);
		progressIndicator.setLayoutX(456);
		progressIndicator.setLayoutY(18);
		progressIndicator.setVisible(
				false);
		progressIndicator.setId(
				"progressIndicator" + deviceId);

		ImageView exportCompleteImageView = new ImageView();
		Image checkedImage = new Image("file:resources/mp02/Checked-35.png");
		exportCompleteImageView.setLayoutX(501);
		exportCompleteImageView.setLayoutY(19);
		exportCompleteImageView.setFitWidth(40);
		exportCompleteImageView.setFitHeight(34);
		exportCompleteImageView.setImage(checkedImage);
		exportCompleteImageView.setVisible(false);
		exportCompleteImageView.setId("exportCompleteImageView" + deviceId);
		// Here the arrow is added before the progress indicator and check mark, so those two paint
		// above it.
		deviceOuterPane.getChildren()
				.addAll(deviceInnerPane,
						collapseImageView, progressIndicator,
						exportCompleteImageView);
		logger.trace("exit...");

		return
		deviceOuterPane;

	}

}
