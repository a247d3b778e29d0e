/*
 * Builds JavaFX animations for an alert node: a blinking opacity timeline and a short fade. It
 * also keeps one shared SequentialTransition, so storing a new sequence stops the previous one
 * first.
 */
package jp.co.galreVia.utility;

import javafx.animation.FadeTransition;
import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.SequentialTransition;
import javafx.animation.Timeline;
import javafx.scene.Node;
import javafx.util.Duration;

import jp.co.galreVia.configuration.ConfigurationEnum;
import jp.co.galreVia.configuration.ConfigurationManager;

public class BlinkerLabelHandler {

	private static SequentialTransition blinkThenFade;

	public static Timeline createBlinker(Node node) {
		// One cycle lasts 1 second: fully visible at 0 s, hidden at 0.5 s and visible again at 1
		// s; DISCRETE makes the opacity jump instead of fade.
		Timeline blink = new Timeline(new KeyFrame(Duration.seconds(0),
				new KeyValue(node.opacityProperty(), 1, Interpolator.DISCRETE)), new KeyFrame(Duration.seconds(0.5),
						new KeyValue(node.opacityProperty(), 0, Interpolator.DISCRETE)), new KeyFrame(Duration.seconds(1),
								new KeyValue(node.opacityProperty(), 1, Interpolator.DISCRETE)));

		// Each cycle is one second, so the configured value is the number of seconds of blinking;
		// a non-numeric value throws NumberFormatException.
		int cycleCount = Integer.parseInt(ConfigurationManager.getConfigurationManager().readData(ConfigurationEnum.ALERT_MESSAGE_VISIBLE_TIME));
		blink.setCycleCount(cycleCount);
		return blink;
	}

	public static FadeTransition createFader(Node node) {
		// Fades from fully visible to invisible in 0.1 seconds.
		FadeTransition fade = new FadeTransition(Duration.seconds(.1), node);
		fade.setFromValue(1);
		fade.setToValue(0);
		return fade;
	}

	public static SequentialTransition getBlinkThenFade() {
		return blinkThenFade;
	}

	/**
	 * Stops the stored transition before replacing it, so only the latest one keeps running;
	 * passing null just stops the current one.
	 */
	public static void setBlinkThenFade(SequentialTransition blinkThenFadeValue) {
		if (blinkThenFade != null) {
			blinkThenFade.stop();
		}
		blinkThenFade = blinkThenFadeValue;
	}

}
