/*
 * Derives a level's offered types, hint, time and target from the level number alone. The results
 * go into static fields that stay valid until the next loadLevel call.
 */
package gameplay;

import java.util.ArrayList;

/** The level being played: the items it offers, its target and its time. */
public class GameState {
	/**
	 * The types a level may offer besides 0 and 9, in the order the levels add them: a new one
	 * every 9 levels, all 16 from level 135. Sweets (6 to 8, 15 to 17) come only after two other
	 * types, which orders of types 0 and 2 draw from.
	 */
	private static final int[] ADDED_TYPES = {1, 2, 6, 3, 10, 7, 4, 11, 15, 5, 12, 8, 13, 16, 14, 17};
	private static final int LEVELS_PER_TYPE = 9;

	public static final ArrayList<Integer> items = new ArrayList<>();
	public static int targetScore, levelTime;
	/** The type this level adds, -1 when it adds none. */
	public static int hintItem;

	public static void loadLevel(int level) {
		// Level 27: added is 3, so items become 1, 2, 6 and 3, the hint is 3 because 27 % 9 is 0,
		// and the target is 30 + 54 / 9 = 36.
		int added = level / LEVELS_PER_TYPE;
		items.clear();
		// The length bound caps items at all 16 types for levels 135 and above.
		for (int i = 0; i <= added && i < ADDED_TYPES.length; i++) {
			items.add(ADDED_TYPES[i]);
		}
		// The added < length test keeps levels 144 and above, where added reaches 16, from
		// indexing past the array.
		hintItem = level % LEVELS_PER_TYPE == 0 && added < ADDED_TYPES.length ? ADDED_TYPES[added] : -1;
		levelTime = 90;
		// 30 at the first level to 69 at the last; an order scores about 6 to 15.
		targetScore = 30 + level * 2 / 9;
	}
}
