/*
 * Opens a 60 fps, 1280 x 720 window through the LWJGL3 backend and runs MainGame with the
 * DesktopAds implementation.
 */
package core;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import ads.DesktopAds;

/** The desktop start: a 1280 x 720 window on the game, with the ad stand-in. */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Level");
		// Matches AppConfig's virtual size, so the FitViewport fills the window without bars.
		config.setWindowedMode(1280, 720);
		config.setForegroundFPS(60);
		new Lwjgl3Application(new MainGame(new DesktopAds()), config);
	}
}
