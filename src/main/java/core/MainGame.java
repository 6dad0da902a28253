/*
 * Builds the shared state in AppConfig when libGDX calls create. It publishes itself and restores
 * the unlocked level from preferences. It makes the background stage and a second stage for
 * LoadingScreen, scales copies of the default BitmapFont and loads the sounds, then shows the
 * loading screen. onLevelPassed writes the unlock back under the same key so that a later create
 * restores it. resize keeps the background stage in step with the active screen's.
 */
package core;

import java.util.Random;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

import app.level.LoadingScreen;

/** The game that AppConfig.game holds: it builds what the screens share and starts loading. */
public class MainGame extends Game {
	public AdController ads;
	private Preferences prefs;

	public MainGame(AdController ads) {
		this.ads = ads;
	}

	@Override
	public void create() {
		AppConfig.game = this;
		AppConfig.random = new Random();
		// A missing unlockedLevel key reads as 0, so a first run opens only level 0.
		prefs = Gdx.app.getPreferences("app.level");
		AppConfig.unlockedLevel = prefs.getInteger("unlockedLevel", 0);

		AppConfig.backgroundStage = new Stage(new FitViewport(AppConfig.width, AppConfig.height));
		// Only LoadingScreen receives this stage; the game keeps no field for it.
		Stage stage = new Stage(new FitViewport(AppConfig.width, AppConfig.height));

		AppConfig.font = font(1.5f);
		AppConfig.smallFont = font(1f);
		AppConfig.titleFont = font(2.2f);
		AppConfig.textFont = font(1.6f);
		AppConfig.headerFont = font(1.2f);
		AppConfig.valueFont = font(1.5f);
		AppConfig.buttonFont = font(1.5f);
		AppConfig.resultFont = font(2f);
		AppConfig.titleColor = Color.GOLD;
		AppConfig.textColor = Color.WHITE;

		AppConfig.passSound = sound("pass.wav");
		AppConfig.failSound = sound("fail.wav");
		AppConfig.servedSound = sound("served.wav");
		AppConfig.clickSound = sound("click.wav");
		AppConfig.wrongSound = sound("wrong.wav");
		AppConfig.tapSound = sound("tap.wav");

		setScreen(new LoadingScreen(new AssetManager(), stage));
	}

	/** Called after a pass has raised AppConfig.unlockedLevel; create reads it back. */
	public void onLevelPassed() {
		prefs.putInteger("unlockedLevel", AppConfig.unlockedLevel);
		// flush commits the value to storage; a put without it may not survive the app closing.
		prefs.flush();
	}

	@Override
	public void resize(int width, int height) {
		// Passing true centres the camera, so the 1280 x 720 area sits in the middle of any window
		// shape.
		AppConfig.backgroundStage.getViewport().update(width, height, true);
		super.resize(width, height);
	}

	private static BitmapFont font(float scale) {
		BitmapFont font = new BitmapFont();
		font.getData().setScale(scale);
		return font;
	}

	private static Sound sound(String name) {
		// For example, "pass.wav" becomes the internal file data/pass.wav.
		return Gdx.audio.newSound(Gdx.files.internal(AppConfig.assetPath + name));
	}
}
