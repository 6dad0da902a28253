/*
 * Walks the stage and level selects. Tiles are named by number, and only tiles up to the unlocked
 * level react. It checks back buttons and keys, a pause and resume, and a back key sent while a
 * tile's fade is running.
 */
package app.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Input.Keys;

import core.AppConfig;

class SelectScreensTest extends GameTestSupport {
	void toStageSelect() {
		menu();
		tap(named("play"));
		reach(StageSelectScreen.class);
	}

	@Test
	void onlyStagesUpToTheUnlockedLevelOpenTheirLevelSelect() {
		// 35 is the last level of stage 0, so the tile for stage 1 stays shut.
		AppConfig.unlockedLevel = 35;
		toStageSelect();
		tapAndWait("1");
		assertInstanceOf(StageSelectScreen.class, game.getScreen());
		tap(named("0"));
		reach(LevelSelectScreen.class);
		assertEquals(0, AppConfig.selectedStage);
	}

	@Test
	void aTileOfStageTwoStartsItsOwnLevelAndTheTileJustPastTheUnlockedLevelDoesNothing() {
		// With 40 unlocked, tile 40 starts and tile 41, one past it, does nothing.
		AppConfig.unlockedLevel = 40;
		toStageSelect();
		tap(named("1"));
		reach(LevelSelectScreen.class);
		tapAndWait("41");
		assertInstanceOf(LevelSelectScreen.class, game.getScreen());
		tap(named("40"));
		reach(LevelScreen.class);
		assertEquals(40, AppConfig.level);
		// Level 40 is the fifth level of stage 1, shown as 2.05.
		assertNotNull(label("2.05"));
	}

	@Test
	void backButtonsAndKeysReturnOneScreenUp() {
		toStageSelect();
		tap(named("back"));
		reach(MenuScreen.class);
		tap(named("play"));
		reach(StageSelectScreen.class);
		key(Keys.ESCAPE);
		reach(MenuScreen.class);
		tap(named("play"));
		reach(StageSelectScreen.class);
		tap(named("0"));
		reach(LevelSelectScreen.class);
		tap(named("back"));
		reach(StageSelectScreen.class);
		tap(named("0"));
		reach(LevelSelectScreen.class);
		key(Keys.BACK);
		reach(StageSelectScreen.class);
	}

	@Test
	void afterTheWindowIsRestoredBothSelectsStillLeadOn() {
		toStageSelect();
		// A pause and resume must leave each select able to lead on.
		game.pause();
		game.resume();
		tap(named("0"));
		reach(LevelSelectScreen.class);
		game.pause();
		game.resume();
		tap(named("0"));
		reach(LevelScreen.class);
		assertEquals(0, AppConfig.level);
	}

	@Test
	void theBackKeyDuringTheFadeAfterATileTapStartsNoSecondSwitch() {
		toStageSelect();
		tap(named("0"));
		reach(LevelSelectScreen.class);
		tap(named("0"));
		// 8 frames lands inside the fade, before the level screen is set.
		frames(8);
		key(Keys.BACK);
		// Reaching the level screen shows the back key did not start a switch back.
		reach(LevelScreen.class);
	}
}
