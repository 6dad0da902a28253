/*
 * Holds static state that every screen shares. The final fields are the virtual screen size and
 * the level count. The fonts, colours, sounds, random source and unlocked level stay null or zero
 * until MainGame.create assigns them, which it does before the first screen is set. These fields
 * outlive any one game object, so a later create overwrites them.
 */
package core;

import java.util.Random;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

/** The values every screen shares; MainGame.create fills the ones that need libGDX. */
public class AppConfig {
	/**
	 * Assigned in create, so it points at the game created most recently.
	 */
	public static MainGame game;
	/** Drawn before the screen's own stage. */
	public static Stage backgroundStage;

	/** The virtual screen. */
	public static final float width = 1280, height = 720;
	/** How far off screen the dialogs start, in screen sizes. */
	public static final float screenScale = 1f;

	/** Folder of the textures and sounds, ending in a separator. */
	public static String assetPath = "data/";

	public static BitmapFont font, smallFont, titleFont, textFont, headerFont, valueFont, buttonFont, resultFont;
	public static Color titleColor, textColor;

	/** Pass, fail, order served, click, wrong item and item tap. */
	public static Sound passSound, failSound, servedSound, clickSound, wrongSound, tapSound;
	/**
	 * Flipped by the sound buttons; the test support resets it to false before each game starts.
	 */
	public static boolean soundOff;

	/** 5 stages of 36 levels. */
	public static final int UNLOCKED_MAX_LEVEL = 5 * 36;
	/** The level played, its stage, and the highest level unlocked. */
	public static int level, selectedStage, unlockedLevel;
	public static int adCounter;
	/**
	 * Created again, unseeded, on each create, so the sequence differs between runs.
	 */
	public static Random random;
}
