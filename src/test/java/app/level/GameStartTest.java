/*
 * Checks the first screen. After create the loading screen is showing. It then runs until every
 * listed texture is loaded under data/ with the label at 100 %, and it hands over to the menu.
 */
package app.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class GameStartTest extends GameTestSupport {
	@Test
	void theLoadingScreenCountsUpWhileTheTexturesLoadThenFadesToTheMenu() {
		LoadingScreen loading = assertInstanceOf(LoadingScreen.class, game.getScreen());
		// 600 frames are 20 s of game time at the fixed 1/30 s step.
		until(() -> assets.getProgress() == 1f, 600);
		assertEquals("100 %", loading.progressLabel.getText().toString().trim());
		for (String name : LoadingScreen.textureNames) assertTrue(assets.isLoaded("data/" + name), name);
		menu();
	}
}
