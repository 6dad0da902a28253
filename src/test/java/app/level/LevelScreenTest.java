/*
 * Drives LevelScreen through real taps. It checks scoring for each order type, a wrong item, an
 * order timing out, order building with few types, and an order served just before its time runs
 * out.
 */
package app.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import core.AppConfig;
import gameplay.GameState;
import gameplay.OrderBoard;

class LevelScreenTest extends GameTestSupport {
	@Test
	void servingAnOrderOfEachTypeScoresAndTheNextOrderDropsIn() {
		// Level 27 offers types 1, 2, 3 and the sweet 6, so all three order types come up.
		LevelScreen level = play(27);
		assertNotNull(label("1.28"));
		OrderBoard board = board(true);
		for (int type = 0; type < 3; type++) {
			orderInPlace();
			// Orders are random, so it rebuilds until one of the wanted type comes up.
			do level.buildOrder(); while (board.orderType != type);
			int before = field(level, "score");
			serveOrder();
			// At least 6, the low end of an order's score.
			assertTrue((int) field(level, "score") >= before + 6, "order type " + type + " scores");
		}
	}

	@Test
	void aWrongItemClearsTheTrayAndTheOrderStays() {
		play(0);
		orderInPlace();
		OrderBoard tray = board(false);
		List<Integer> order = new ArrayList<>(board(true).orderItems);
		tap(item(0));
		frames(10);
		assertEquals(1, tray.placedCount);
		// Taking 9 as the wrong second item assumes no level 0 order has 9 second.
		tap(item(9));
		frames(10);
		assertEquals(0, tray.placedCount);
		assertEquals(1, tray.getChildren().size, "only the tray image stays");
		assertEquals(order, board(true).orderItems);
	}

	@Test
	void anOrderThatTimesOutLeavesUnscoredAndTheNextComes() {
		LevelScreen level = play(0);
		OrderBoard board = board(true);
		// The order gives up at 10 s of elapsed time; elapsed goes back to 0 as it leaves and
		// climbs again once the next order has dropped in.
		until(() -> board.elapsed >= 10, 1200);
		until(() -> board.elapsed == 0, 200);
		until(() -> board.getY() == 0 && board.elapsed > 0, 200);
		assertEquals(0, (int) field(level, "score"));
	}

	@Test
	void aLevelWithOneFoodAndOneSweetStillBuildsItsOrders() {
		LevelScreen level = play(0);
		orderInPlace();
		GameState.items.clear();
		GameState.items.add(1);
		GameState.items.add(6);
		OrderBoard board = board(true);
		// The preemptive timeout makes a build that never ends fail the test instead of hanging
		// it.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			for (int i = 0; i < 100; i++) {
				level.buildOrder();
				// With only food 1 and sweet 6, an order of type 2 must be exactly 0, 1, 9, 6.
				if (board.orderType == 2) assertEquals(List.of(0, 1, 9, 6), board.orderItems);
			}
		});
	}

	@Test
	void anOrderServedJustBeforeItsTimeRunsOutHandsOverOnce() {
		LevelScreen level = play(0);
		OrderBoard board = board(true);
		orderInPlace();
		List<Integer> order = new ArrayList<>(board.orderItems);
		for (int type : order.subList(0, order.size() - 1)) {
			tap(item(type));
			frames(10);
		}
		// 9.4 s leaves 0.6 s, 18 frames, before the 10 s limit.
		board.elapsed = 9.4f;
		tap(item(order.get(order.size() - 1)));
		// The board first rises to the screen height and then drops back to 0 with the next order.
		until(() -> board.getY() == AppConfig.height, 60);
		until(() -> board.getY() == 0, 200);
		Actor first = board.findActor("order");
		frames(60);
		// The order actor found after the drop is still on the board a second later, so no second
		// build replaced it.
		assertSame(board, first.getParent(), "the next order is built once");
		// The board group takes taps through its children again after the hand over.
		assertEquals(Touchable.childrenOnly, ((Group) field(level, "boardGroup")).getTouchable());
	}
}
