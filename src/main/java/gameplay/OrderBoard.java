/*
 * A group that puts itself on the stage when built and carries public fields that the level screen
 * updates. One class serves both the order board, which has board set, and the tray, which leaves
 * board null.
 */
package gameplay;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.ProgressBar;

/** The order board and the tray: a group on the stage with the state of the order being served. */
public class OrderBoard extends Group {
	public Image board;
	public ProgressBar timerBar;
	/** The items of the order, in the order they are to be tapped. */
	public final ArrayList<Integer> orderItems = new ArrayList<>();
	public int orderType, quantity, lastItem, placedCount;
	public float elapsed, nextY;
	public boolean started, sweetPlaced, blinkOn;

	public OrderBoard(Stage stage, float x, float y) {
		setPosition(x, y);
		stage.addActor(this);
	}
}
