/*
 * Builds JavaFX nodes for schedules: a plain centered label box, and a blue rounded tag joined to
 * a grey L-shaped connector for a dropped schedule. Both methods are static, keep no state, and
 * only log a null name before carrying on.
 */
package jp.co.galreVia.viewController.Factory;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.TextAlignment;

import org.apache.log4j.Logger;

public class ScheduleBoxFactory {

	private static final Logger logger = Logger.getLogger("genLog");
	private static final Logger errorlogger = Logger.getLogger("errorLog");

	public static
			Pane
			createDroppedScheduleBox(
					String scheduleName) {
		logger.trace("entering...");
		if (scheduleName == null) {
			errorlogger.error("scheduleName is null");
		}
		Pane scheduleDropOuterPane = new Pane();
		// The 1x39 vertical and 82x1 horizontal rectangles meet at (182, 39). The horizontal one
		// runs to x 264, just past the tag's left edge at 260, and the tag spans y 22 to 59, so
		// the line reaches its side.
		Rectangle verticalLine = new Rectangle(1, 39);
		verticalLine.setLayoutX(182);
		verticalLine.setLayoutY(0);
		verticalLine.setStroke(Color.web("#d3d3d3"));
		Rectangle horizontalLine = new Rectangle(82, 1);
		horizontalLine.setLayoutX(182);
		horizontalLine.setLayoutY(39);
		horizontalLine.setStroke(Color.web("#d3d3d3"));

		Pane schedulePane = new Pane();
		schedulePane.setPrefHeight(37);
		schedulePane.setLayoutX(260);
		schedulePane.setLayoutY(22);
		schedulePane.setStyle(
				"-fx-border-color:#d3d3d3;-fx-border-radius: 8 8 8 8;-fx-background-radius: 8 8 8 8;-fx-background-color:#3c9adc;");

		Label label = new Label();
		// Two spaces on each side pad the name inside the tag, because the tag pane sets no
		// padding of its own.
		label.setText("  " + scheduleName + "  ");
		label.setTextAlignment(TextAlignment.CENTER);
		label.setAlignment(Pos.CENTER);
		label.setStyle("-fx-text-alignment:center;");
		label.setPrefHeight(10);
		label.setLayoutY(10);
		// This setStyle replaces the earlier inline style string entirely, so centering rests on
		// setAlignment and setTextAlignment.
		label.setStyle(
				"-fx-font-weight:bold;-fx-text-fill: white;-fx-font: 12px Tahoma bold;");
		schedulePane.getChildren()
				.add(label);
		scheduleDropOuterPane.getChildren()
				.addAll(verticalLine, horizontalLine, schedulePane);
		logger.trace("exit...");

		return scheduleDropOuterPane;
	}

	public static
			VBox
			createScheduleBox(
					String scheduleName) {
		logger.trace("entering...");
		if (scheduleName == null) {
			errorlogger.error("scheduleName is null");
		}

		VBox vbox = new VBox();
		vbox.setPrefWidth(184);
		vbox.setPrefHeight(35);
		vbox.setMinHeight(35);
		vbox.setMinWidth(184);
		// The static setMargin records a 5-pixel top margin that takes effect only once this box
		// is a child of a VBox.
		VBox.setMargin(vbox, new Insets(5, 0, 0, 0));

		Label label = new Label();
		label.setPrefWidth(184);
		label.setPrefHeight(35);
		label.setText(scheduleName);
		label.setAlignment(Pos.CENTER);
		label.setStyle(
				"-fx-border-color: #d3d3d3; -fx-background-color: #F7F5F5; -fx-font-weight: bold;");
		vbox.getChildren()
				.add(label);
		logger.trace("exit...");
		return vbox;
	}

}
