/*
 * Loads every unlocked level in order and checks the item list, hint item and target score that
 * GameState exposes for it, comparing each level with the one before through before and target.
 */
package gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;

import org.junit.jupiter.api.Test;

import core.AppConfig;

class GameStateTest {
	/**
	 * Types 6 to 8 and 15 to 17 count as sweet; every other type is counted as an other.
	 */
	static boolean sweet(int type) {
		return (type >= 6 && type <= 8) || (type >= 15 && type <= 17);
	}

	@Test
	void everyLevelOffersWhatItsOrdersDrawFromAndMoreAsLevelsRise() {
		ArrayList<Integer> before = new ArrayList<>();
		int target = 0;
		for (int level = 0; level < AppConfig.UNLOCKED_MAX_LEVEL; level++) {
			GameState.loadLevel(level);
			ArrayList<Integer> items = GameState.items;
			long others = items.stream().filter(type -> !sweet(type)).count();
			// A level with any sweet type needs at least two others, and one without needs at
			// least one, so [1, 6] fails.
			assertTrue(others >= (items.stream().anyMatch(GameStateTest::sweet) ? 2 : 1), "level " + level + " offers " + items);
			assertFalse(items.contains(0) || items.contains(9), "0 and 9 always show");
			assertEquals(items.size(), new HashSet<>(items).size());
			assertTrue(items.stream().allMatch(type -> type > 0 && type < 18));
			assertTrue(items.containsAll(before));
			// If exactly one type is new, it must be last and equal hintItem; otherwise hintItem
			// must be -1.
			int added = items.size() - before.size();
			assertEquals(added == 1 ? (int) items.get(items.size() - 1) : -1, GameState.hintItem, "level " + level);
			assertTrue(GameState.targetScore >= target && GameState.targetScore <= GameState.levelTime, "level " + level);
			target = GameState.targetScore;
			before = new ArrayList<>(items);
		}
		// Types 1 to 17 without 9 are 16 values, so the last level must offer all of them.
		assertEquals(16, before.size());
	}
}
