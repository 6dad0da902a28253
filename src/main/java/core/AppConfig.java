package core;

import java.util.Random;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

/** The values every screen shares; MainGame.create fills the ones that need libGDX. */
public class AppConfig {
	public static MainGame game;
	/** Drawn before the screen's own stage. */
	public static Stage backgroundStage;

	/** The virtual screen. */
	public static final float width = 1280, height = 720;
	public static final float W = width, H = height;
	/** How far off screen the dialogs start, in screen sizes. */
	public static final float ratio = 1f, screenScale = ratio;

	/** Folder of the textures and sounds, ending in a separator. */
	public static String assetPath = "data/";

	public static BitmapFont font, smallFont, titleFont, textFont, headerFont, valueFont, buttonFont, resultFont;
	public static Color titleColor, textColor;

	/** Pass, fail, order served, click, wrong item and item tap. */
	public static Sound sound1, sound2, sound4, sound5, sound6, sound7;
	public static boolean soundOff;

	/** 5 stages of 36 levels. */
	public static final int UNLOCKED_MAX_LEVEL = 5 * 36;
	/** The level played, its stage, and the highest level unlocked. */
	public static int level, selectedStage, unlockedLevel;
	public static int adCounter;
	public static Random random;
}
