/*
 * Plays levels to their result and checks passing, failing, the unlock and its saved copy, the
 * result buttons, and the dialog that the back button opens.
 */
package app.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Group;

import core.AppConfig;
import core.MainGame;
import gameplay.GameState;

class LevelResultTest extends GameTestSupport {
	@Test
	void reachingTheTargetPassesSavesTheUnlockAndNextPlaysTheFollowingLevel() {
		LevelScreen level = play(0);
		while ((int) field(level, "score") < GameState.targetScore) serveOrder();
		until(() -> named("next") != null, 100);
		assertEquals(1, AppConfig.level);
		assertEquals(1, AppConfig.unlockedLevel);
		// Rereads the file from disk, which only holds the value if onLevelPassed flushed it.
		assertEquals(1, new HeadlessPreferences(new FileHandle(prefsFile)).getInteger("unlockedLevel"));
		frames(30);
		tapAndWait("next");
		frames(30);
		assertNull(named("next"));
		// Labels show the stage and level one-based: level 1 reads 1.02.
		assertNotNull(label("1.02"));
		assertEquals(0, (int) field(level, "score"));

		// Clears the value in memory and creates a new game, so create must restore 1 from the
		// file.
		AppConfig.unlockedLevel = 0;
		new MainGame(ads).create();
		assertEquals(1, AppConfig.unlockedLevel);
	}

	@Test
	void theClockRunningOutBelowTheTargetFailsAndReplayRebuildsTheLevel() {
		LevelScreen level = play(0);
		// The 90 s clock is 2700 frames; the cap leaves room for the dialog to appear.
		until(() -> named("replay") != null, 3200);
		assertEquals(0, AppConfig.level);
		assertEquals(0, AppConfig.unlockedLevel);
		frames(30);
		tapAndWait("replay");
		frames(30);
		assertNull(named("replay"));
		assertNotNull(label("1.01"));
		assertTrue((int) field(level, "secondsLeft") > 80, "the clock starts again");
		Group top = field(level, "topGroup");
		// Replay must not stack a second back button, label or listener on the top group.
		assertEquals(2, top.getChildren().size, "one back button and its label");
		assertEquals(1, top.getListeners().size);
	}

	@Test
	void aPassUnlocksTheNextStageButNeverReachesTheLevelCount() {
		// Passing level 35, the last of stage 0, moves both the level and the selected stage on.
		play(35).showResultDialog(true);
		assertEquals(36, AppConfig.level);
		assertEquals(36, AppConfig.unlockedLevel);
		assertEquals(1, AppConfig.selectedStage);

		// 179, the last level of stage 4; a pass there must leave everything at 179.
		AppConfig.unlockedLevel = AppConfig.UNLOCKED_MAX_LEVEL - 1;
		play(AppConfig.UNLOCKED_MAX_LEVEL - 1).showResultDialog(true);
		assertEquals(AppConfig.UNLOCKED_MAX_LEVEL - 1, AppConfig.level);
		assertEquals(AppConfig.UNLOCKED_MAX_LEVEL - 1, AppConfig.unlockedLevel);
		assertEquals(4, AppConfig.selectedStage);
	}

	@Test
	void homeGoesToTheLevelSelectAndRateOpensTheStoreAndGoesToTheMenu() {
		// Opening the result dialog directly skips playing the level out.
		play(0).showResultDialog(false);
		frames(30);
		tap(named("home"));
		reach(LevelSelectScreen.class);
		play(0).showResultDialog(false);
		frames(30);
		tap(named("rate"));
		reach(MenuScreen.class);
		verify(Gdx.net).openURI(RATE_URL);
	}

	@Test
	void theQuitDialogTogglesSoundClosesAndQuitsToTheLevelSelect() {
		play(0);
		tapAndWait("back");
		tapAndWait("son");
		assertTrue(AppConfig.soundOff);
		tapAndWait("soff");
		assertFalse(AppConfig.soundOff);
		tapAndWait("Not");
		assertNull(named("Not"));
		// The clock may show either second, depending on how many frames have passed so far.
		String clock = label("01 : 28") != null ? "01 : 28" : "01 : 27";
		frames(40);
		// 40 frames later the same text is gone, so the clock kept running after Not closed the
		// dialog.
		assertNull(label(clock), "the clock goes on");
		key(Keys.ESCAPE);
		frames(30);
		tap(named("Yes"));
		reach(LevelSelectScreen.class);
	}
}
