package app.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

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
			do level.buildOrder(); while (board.orderType != type);
			int before = field(level, "score");
			serveOrder();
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
		until(() -> board.elapsed >= 10, 1200);
		until(() -> board.elapsed == 0, 200);
		until(() -> board.getY() == 0 && board.elapsed > 0, 200);
		assertEquals(0, (int) field(level, "score"));
	}
}
