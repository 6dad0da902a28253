/*
 * Starts a fresh MainGame before each test and offers helpers that drive it one render at a time.
 * startGame installs the fake libGDX services, points preferences at a temp file, calls create and
 * keeps the loading screen's AssetManager. Later helpers look up the input processor the screen
 * last set, and take the stage from it, on every call, so they follow screen changes. They find
 * actors by name, type or text, tap through that processor, and wait on conditions with a frame
 * cap, so a stuck screen fails instead of hanging. Private screen fields are read by reflection.
 */
package app.level;

import static org.junit.jupiter.api.Assertions.fail;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.jupiter.api.BeforeEach;
import org.mockito.ArgumentCaptor;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxNativesLoader;

import core.AdController;
import core.AppConfig;
import core.MainGame;
import gameplay.ItemActor;
import gameplay.OrderBoard;

/**
 * Runs the project's game on libGDX's headless files and audio, with a mocked GL and window:
 * every frame is 1/30 s, touches and keys go through the input processor the screen set.
 */
abstract class GameTestSupport {
	static final String RATE_URL = "http://localhost/rate";
	MainGame game;
	AdController ads;
	File prefsFile;
	AssetManager assets;

	@BeforeEach
	void startGame() throws IOException {
		// Loads libGDX's native code, which texture and pixmap decoding use even without a window.
		GdxNativesLoader.load();
		Gdx.files = new HeadlessFiles();
		Gdx.audio = new MockAudio();
		GL20 gl = mock(GL20.class);
		// Non-zero handles and success statuses let the shader that SpriteBatch builds compile and
		// link; zero attributes and uniforms leave it nothing to look up.
		when(gl.glCreateShader(anyInt())).thenReturn(1);
		when(gl.glCreateProgram()).thenReturn(1);
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 0)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_ACTIVE_ATTRIBUTES), any());
		doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 0)).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_ACTIVE_UNIFORMS), any());
		Gdx.gl = Gdx.gl20 = gl;
		Gdx.graphics = mock(Graphics.class);
		when(Gdx.graphics.getWidth()).thenReturn(1280);
		when(Gdx.graphics.getHeight()).thenReturn(720);
		when(Gdx.graphics.getBackBufferWidth()).thenReturn(1280);
		when(Gdx.graphics.getBackBufferHeight()).thenReturn(720);
		// A fixed delta ties frames to time: 30 frames are one second, so every frame count below
		// is a time span.
		when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 30f);
		Gdx.input = mock(Input.class);
		Gdx.net = mock(Net.class);
		Gdx.app = mock(Application.class);
		// A new temp file per test, so each game starts with unlockedLevel 0 and a test can reread
		// what was flushed.
		prefsFile = new File(Files.createTempDirectory("prefs").toFile(), "progress.xml");
		prefsFile.deleteOnExit();
		Preferences prefs = new HeadlessPreferences(new FileHandle(prefsFile));
		// Every preferences name gets this same object.
		when(Gdx.app.getPreferences(anyString())).thenReturn(prefs);
		ads = mock(AdController.class);
		when(ads.getRateUrl()).thenReturn(RATE_URL);
		// AppConfig is static and survives earlier tests, so the fields the screens read are
		// reset; create sets unlockedLevel from the empty file.
		AppConfig.soundOff = false;
		AppConfig.level = AppConfig.selectedStage = 0;
		game = new MainGame(ads);
		game.create();
		// The loading screen's private manager; play hands it to new screens, so textures load
		// only once per test.
		assets = field(game.getScreen(), "assets");
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) game.render();
	}

	/** Renders until the condition holds, and fails after maxFrames. */
	void until(BooleanSupplier condition, int maxFrames) {
		for (int i = 0; i < maxFrames; i++) {
			if (condition.getAsBoolean()) return;
			game.render();
		}
		if (!condition.getAsBoolean()) fail("not reached in " + maxFrames + " frames");
	}

	/** Waits for the screen of that class and for its fade in to end. */
	<T> T reach(Class<T> screen) {
		until(() -> screen.isInstance(game.getScreen()), 600);
		// 30 frames, one second of game time.
		frames(30);
		return screen.cast(game.getScreen());
	}

	MenuScreen menu() {
		return reach(MenuScreen.class);
	}

	InputProcessor input() {
		// The screen in use set its processor last, so the captor's last value is returned; verify
		// fails if none was ever set.
		ArgumentCaptor<InputProcessor> set = ArgumentCaptor.forClass(InputProcessor.class);
		verify(Gdx.input, atLeastOnce()).setInputProcessor(set.capture());
		return set.getValue();
	}

	Stage stage() {
		// The cast requires the screen's processor to be an InputMultiplexer; the first Stage
		// inside it is the one holding the actors.
		for (InputProcessor processor : ((InputMultiplexer) input()).getProcessors()) {
			if (processor instanceof Stage) return (Stage) processor;
		}
		throw new AssertionError("no stage takes input");
	}

	/** A touch down and up on the actor's centre, through the screen's input processor. */
	void tap(Actor actor) {
		// Maps the actor's local centre to stage and then to screen coordinates, because the
		// processor expects window pixels with y pointing down.
		Vector2 at = stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		// Pointer 0 and button 0, the first touch and the left button.
		input().touchDown((int) at.x, (int) at.y, 0, 0);
		input().touchUp((int) at.x, (int) at.y, 0, 0);
	}

	void tapAndWait(String name) {
		tap(named(name));
		// 30 frames give the press animation or transition one second.
		frames(30);
	}

	void key(int keycode) {
		input().keyDown(keycode);
	}

	/** The top-most actor of that name on the shared stage, or null. */
	Actor named(String name) {
		return find(stage().getRoot(), actor -> name.equals(actor.getName()));
	}

	private static Actor find(Group group, Predicate<Actor> wanted) {
		// Walks from the last child, which draws on top, and checks a group's descendants before
		// the group itself, so the top-most match wins.
		for (int i = group.getChildren().size - 1; i >= 0; i--) {
			Actor child = group.getChildren().get(i);
			Actor found = child instanceof Group ? find((Group) child, wanted) : null;
			if (found != null) return found;
			if (wanted.test(child)) return child;
		}
		return null;
	}

	/** Starts the level as LevelLoadRunnable does, with the assets and stage the menu holds. */
	LevelScreen play(int level) {
		// From a fresh start it waits for the menu, so the assets are loaded and stage() returns
		// the stage the menu made take input.
		if (game.getScreen() instanceof LoadingScreen) menu();
		AppConfig.level = level;
		// 36 levels per stage, so level 40 is stage 1.
		AppConfig.selectedStage = level / 36;
		game.setScreen(new LevelScreen(assets, stage()));
		frames(40);
		return (LevelScreen) game.getScreen();
	}

	/** The order board, or with board false the tray. */
	OrderBoard board(boolean board) {
		for (Actor actor : stage().getActors()) {
			// The order board has a board image and the tray has none; that split is all this test
			// uses.
			if (actor instanceof OrderBoard && (((OrderBoard) actor).board != null) == board) return (OrderBoard) actor;
		}
		throw new AssertionError("no board");
	}

	ItemActor item(int type) {
		return (ItemActor) find(stage().getRoot(), actor -> actor instanceof ItemActor && ((ItemActor) actor).type == type);
	}

	Label label(String text) {
		return (Label) find(stage().getRoot(), actor -> actor instanceof Label && text.equals(((Label) actor).getText().toString()));
	}

	/** Waits until the order has dropped in and the empty tray has slid in. */
	void orderInPlace() {
		// Exact float comparisons rely on the slide actions ending exactly on 0.
		until(() -> board(true).getY() == 0 && board(false).getX() == 0 && board(false).placedCount == 0, 400);
	}

	/** Waits until the tray and the order are in place, then taps the order's items in turn. */
	void serveOrder() {
		orderInPlace();
		// Iterates a copy, so an order rebuilt during the taps cannot change the list being
		// walked.
		for (int type : new ArrayList<>(board(true).orderItems)) {
			tap(item(type));
			// 10 frames between taps, a third of a second.
			frames(10);
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		// getDeclaredField sees only the runtime class's own fields, not inherited ones; a missing
		// field becomes a test failure.
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
