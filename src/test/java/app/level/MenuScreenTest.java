/*
 * Drives the menu: start, the sound toggle, Rate with and without an ad service, and the exit
 * dialog opened by button or key. It also checks that the back key is ignored during a press
 * animation or while the dialog is up.
 */
package app.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import org.junit.jupiter.api.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;

import core.AppConfig;

class MenuScreenTest extends GameTestSupport {
	@Test
	void startFadesToTheStageSelect() {
		menu();
		// The menu hides the banner, passing top as true.
		verify(ads, atLeastOnce()).updateBanner(false, true);
		tap(named("play"));
		reach(StageSelectScreen.class);
	}

	@Test
	void soundTurnsOffAndOnAndTheButtonIsGreyWhileOff() {
		menu();
		tapAndWait("son");
		assertTrue(AppConfig.soundOff);
		// While sound is off, the off button shows dark grey; the on button returns to white.
		assertEquals(Color.DARK_GRAY, named("soff").getColor());
		tapAndWait("soff");
		assertFalse(AppConfig.soundOff);
		assertEquals(Color.WHITE, named("son").getColor());
	}

	@Test
	void rateOpensTheStorePageAndWithNoAdServiceTheMenuGoesOn() {
		menu();
		tapAndWait("Rate");
		verify(Gdx.net).openURI(RATE_URL);
		// With no ad service, Rate must neither throw nor block the menu.
		game.ads = null;
		tapAndWait("Rate");
		tap(named("play"));
		reach(StageSelectScreen.class);
	}

	@Test
	void yesInTheExitDialogQuits() {
		menu();
		tapAndWait("Exit");
		tapAndWait("yes");
		verify(Gdx.app).exit();
	}

	@Test
	void rateAndNotInTheExitDialogSlideItOutAndTheMenuTakesTapsAgain() {
		MenuScreen menu = menu();
		// ESCAPE opens the exit dialog, as the Exit button does.
		key(Keys.ESCAPE);
		frames(30);
		tapAndWait("rate");
		verify(Gdx.net).openURI(RATE_URL);
		// Rate in the dialog also removes it, leaving exitGroup null.
		assertNull(menu.exitGroup);
		key(Keys.BACK);
		frames(30);
		tapAndWait("not");
		assertNull(menu.exitGroup);
		verify(Gdx.app, never()).exit();
		tap(named("play"));
		reach(StageSelectScreen.class);
	}

	@Test
	void theBackKeyDoesNothingDuringAPressOrWhileTheDialogIsUp() {
		MenuScreen menu = menu();
		tap(named("son"));
		// Sent while the sound button's press is still running, so no dialog opens.
		key(Keys.ESCAPE);
		assertNull(menu.exitGroup);
		frames(30);
		key(Keys.ESCAPE);
		Group dialog = menu.exitGroup;
		assertNotNull(dialog);
		frames(30);
		// With the dialog up, the key must not build a second one.
		key(Keys.ESCAPE);
		assertSame(dialog, menu.exitGroup);
	}
}
