/*
 * Shows a progress screen while the asset manager loads the game's textures, then hands over to
 * the menu. show() loads the background and the two progress bar images at once, builds the bar
 * and the percentage label from them, and then queues every name in textureNames. render() moves
 * loading forward one step per frame while not paused and copies the manager's progress into the
 * label and the bar. Once progress reaches 1, it fades the stage out, switches to a MenuScreen
 * that shares the same stage and asset manager, and fades back in. The background group sits on
 * the shared AppConfig.backgroundStage, so dispose has to remove it from there.
 */
package app.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.assets.AssetManager;
import core.AppConfig;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import ui.ProgressBar;
import ui.UiFactory;

public class LoadingScreen extends InputAdapter implements Screen {
	private Stage stage;
	private AssetManager assets;

	float progress;
	private Group loadingGroup;
	private Group backgroundGroup;
	private ProgressBar progressBar;
	public Label progressLabel;

	private boolean transitionStarted;
	private InputMultiplexer inputHandler;
	boolean paused;

	/**
	 * File names relative to AppConfig.assetPath; each one is queued as a Texture only after the
	 * loading screen's own images are ready.
	 */
	public static String [] textureNames= new String [] { "transparent.png","timepanel.png","rect.png","panelscore.png","dialogbox.png","dialogbtn.png","button.png",
			"title.png", "btn.png", "bg5.jpg", "bg4.jpg", "bg6.jpg", "passt.png", "failt.png", "box.png","block.png","lock.png","unlock.png",
			"0.png","1.png","2.png","3.png","4.png","5.png","6.png","7.png","8.png","9.png",
			"10.png","11.png","12.png","13.png","14.png","15.png","16.png","17.png",
			"tray.png","counter.png","panel.png","orderboard.png","check.png",
			"s0.png","s1.png","s2.png","s3.png","s4.png",
			"s5.png","s6.png","s7.png","s8.png","s9.png",
			"s10.png","s11.png","s12.png","s13.png","s14.png",
			"s15.png","s16.png","s17.png"};
	/**
	 * Only queues each path+name; nothing is read until update or finishLoading is called on the
	 * manager.
	 */
	public static void loadTextures (String path,String[] names,AssetManager assets){
		for(int i=0;i<names.length;i++)
			assets.load(path+names[i], Texture.class);
	}
	public LoadingScreen(final AssetManager assets, Stage stage) {
		this.stage = stage;
		this.assets = assets;
		loadingGroup=new Group();
		this.stage.addActor(loadingGroup);

		// The stage comes first so UI actors see events before keyDown here; keyDown returns
		// false, so the caught back key does nothing on this screen.
		inputHandler = new InputMultiplexer();
		inputHandler.addProcessor(stage);
		inputHandler.addProcessor(this);

		backgroundGroup = new Group();
		// Putting the background on the shared background stage means it is drawn behind this
		// screen's stage in render.
		AppConfig.backgroundStage.addActor(backgroundGroup);
	}


	@Override
	public void resume() {
		paused = false;

	}

	@Override
	public void pause() {
		paused = true;
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(inputHandler);
		Gdx.input.setCatchKey(Keys.BACK, true);

		assets.load(AppConfig.assetPath + "bg1.jpg", Texture.class);
		assets.load(AppConfig.assetPath + "poutside.png", Texture.class);
		assets.load(AppConfig.assetPath + "pinside.png", Texture.class);
		// finishLoading blocks until the three images are in memory, so the UiFactory calls below
		// can fetch them straight away.
		assets.finishLoading();
		assets.update();

		UiFactory.addTintedImage(backgroundGroup, AppConfig.assetPath + "bg1.jpg", Color.LIGHT_GRAY, -AppConfig.width * 0.1f, -AppConfig.height * 0.1f, AppConfig.width * 1.2f, AppConfig.height * 1.2f, 1f, true, Touchable.disabled, "", assets);



		UiFactory.addImage(loadingGroup, AppConfig.assetPath + "pinside.png", AppConfig.width * 0.255f, AppConfig.height * 0.35f, AppConfig.width * 0.49f, AppConfig.width * 0.08f, 1f, true, Touchable.disabled, null, assets);


		// The fill is inset a little from the pinside frame: 0.26 against 0.255 of the width, and
		// 0.365 against 0.35 of the height.
		progressBar = new ProgressBar(loadingGroup, UiFactory.loadRegion(AppConfig.assetPath + "poutside.png", assets), AppConfig.width * 0.26f, AppConfig.height * 0.365f, AppConfig.width * 0.48f, AppConfig.width * 0.07f);

		progressLabel = UiFactory.addLabel(loadingGroup, "0 %", AppConfig.font, AppConfig.smallFont, AppConfig.width * 0.49f, AppConfig.height * 0.53f, AppConfig.width * 0.02f, AppConfig.width * 0.02f, true, Touchable.disabled, false, 2);

		loadTextures(AppConfig.assetPath,textureNames,assets);
	}


	@Override
	public void resize(int width, int height) {

		stage.getViewport().update(width, height);

		// Pins the camera to the middle of a 1280 by 720 area, whatever size the window has.
		stage.getCamera().position.x = 640.0F;
		stage.getCamera().position.y = 360.0F;
		stage.getCamera().update();


	}

	@Override
	public void dispose() {
		if (loadingGroup != null) {
			loadingGroup.clear();
			loadingGroup.remove();
		}
		if (backgroundGroup != null) {
			backgroundGroup.clear();
			backgroundGroup.remove();
		}

	}

	@Override
	public void render(float d) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// While paused, no actions run and loading does not advance, but the last state is still
		// drawn.
		if (!paused) {
			AppConfig.backgroundStage.act();
			stage.act();
			assets.update();
		}

		AppConfig.backgroundStage.draw();

		stage.draw();

		// Progress runs from 0 to 1. For example, 0.375 shows "37 % " because the cast truncates,
		// and the bar fill moves to 37.5% of its width.
		progress = assets.getProgress();
		if (progressLabel != null) {
			progressLabel.setText((int) ((assets.getProgress() * 100)) + " % ");
			if (progressBar != null) {
				progressBar.setFillPosition(progress * progressBar.getWidth(), progressBar.getY());
			}
		}
		// Progress stays at 1 on every later frame, so transitionStarted makes sure the fade and
		// the screen switch are queued only once.
		if (assets.getProgress() == 1f && !transitionStarted) {
			transitionStarted = true;

			// The switch happens between the 0.35 s fade out and the fade in, so the menu starts
			// on a fully transparent stage that the fade in restores.
			stage.addAction(Actions.sequence(Actions.fadeOut(0.35F), Actions.run(new Runnable() {
				@Override
				public void run() {
					loadingGroup.clear();
					AppConfig.game.setScreen(new MenuScreen(stage, assets));
				}
			}), Actions.fadeIn(0.35F)));
		}
	}

	@Override
	public void hide() {
		// Hiding disposes, which removes both groups, so the shared stages show only the next
		// screen's actors.
		dispose();
	}
	@Override
	public boolean keyDown(int keyCode) {
		return false;
	}

}
