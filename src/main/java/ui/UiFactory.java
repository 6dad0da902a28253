/*
 * Every builder ends in the five-argument place method. That method sets visibility, touchability
 * and name and adds the actor to the group, so each result is already on screen when returned. The
 * sized builders go through the longer place first, which sets bounds, a centred origin and scale.
 * The names given here are what lookups by name find, as the tests' named helper does.
 */
package ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import gameplay.ItemActor;
import gameplay.ParticleActor;

/**
 * Builds the screens' actors into a group. Textures come from the AssetManager that LoadingScreen
 * filled; x, y, w and h are in the group's coordinates, and a label is centred on its x, y.
 */
public class UiFactory {

	public static Image addTintedImage(Group group, String path, Color color, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, String name, AssetManager assets) {
		// The tint is set after place has added the image, and it multiplies the texture's colours
		// when drawn.
		Image image = addImage(group, path, x, y, w, h, scale, visible, touchable, name, assets);
		image.setColor(color);
		return image;
	}

	/** The scale is set about the image's centre, so press animations pulse in place. */
	public static Image addImage(Group group, String path, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, String name, AssetManager assets) {
		return place(group, new Image(loadRegion(path, assets)), x, y, w, h, scale, visible, touchable, name);
	}

	/** A label as wide as width, its text placed by align, centred on x, y. */
	public static Label addLabel(Group group, String text, BitmapFont font, Color color, float x, float y, float width, int align, boolean visible, Touchable touchable) {
		// Each label gets its own LabelStyle, so restyling one label leaves the others alone.
		Label label = new Label(text, new Label.LabelStyle(font, color));
		label.setAlignment(align);
		// The height is the text's preferred height in that font, so its centre on x, y depends on
		// the text.
		label.setSize(width, label.getPrefHeight());
		label.setPosition(x, y, Align.center);
		// Left unnamed, so only a search by text finds it.
		return place(group, label, visible, touchable, null);
	}

	/** The label in a container that scales about its centre, so press animations reach the text. */
	public static Container<Label> addLabelBox(Group group, String text, BitmapFont font, Color color, float x, float y, float width, boolean visible, Touchable touchable, boolean wrap, int align, String name) {
		Label label = new Label(text, new Label.LabelStyle(font, color));
		label.setAlignment(align);
		label.setWrap(wrap);
		Container<Label> box = new Container<>(label);
		// A group's scale is applied to its children only with transform on; without it the label
		// would not pulse.
		box.setTransform(true);
		box.setSize(width, label.getPrefHeight());
		box.setOrigin(Align.center);
		box.setPosition(x, y, Align.center);
		return place(group, box, visible, touchable, name);
	}

	/** A white label of w x h centred on x, y; text wider than the box takes the small font. */
	public static Label addLabel(Group group, String text, BitmapFont font, BitmapFont smallFont, float x, float y, float w, float h, boolean visible, Touchable touchable, boolean wrap, int align) {
		Label label = new Label(text, new Label.LabelStyle(font, Color.WHITE));
		// Measured before wrap is set, so the width is the single-line text width. A 300 px text
		// in a 250 px box switches fonts once, and the small font is kept even if it still
		// overflows.
		if (label.getPrefWidth() > w) label.setStyle(new Label.LabelStyle(smallFont, Color.WHITE));
		label.setAlignment(align);
		label.setWrap(wrap);
		label.setSize(w, h);
		label.setPosition(x, y, Align.center);
		return place(group, label, visible, touchable, null);
	}

	public static TextureRegion loadRegion(String path, AssetManager assets) {
		// AssetManager.get fails for a path that is not loaded, so this is usable only after
		// LoadingScreen loaded that texture.
		return new TextureRegion(assets.get(path, Texture.class));
	}

	/** An item button; row and column are its place among the buttons, type its item. */
	public static ItemActor addItem(Group group, String path, int row, int column, int type, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, AssetManager assets) {
		return place(group, new ItemActor(loadRegion(path, assets), type), x, y, w, h, scale, visible, touchable, null);
	}

	/** Plays the effect file, with its images from the folder, at x, y; continuous keeps it going. */
	public static ParticleActor addParticle(Group group, String effectFile, String imagesFolder, float x, float y, float scale, boolean continuous) {
		// The particle places itself at x, y; the group only takes it in.
		ParticleActor particle = new ParticleActor(effectFile, imagesFolder, x, y, scale, continuous);
		group.addActor(particle);
		return particle;
	}

	private static <T extends Actor> T place(Group group, T actor, float x, float y, float w, float h, float scale, boolean visible, Touchable touchable, String name) {
		// Here x, y is the bottom-left corner, unlike the label builders, which centre on x, y.
		actor.setBounds(x, y, w, h);
		actor.setOrigin(w / 2, h / 2);
		actor.setScale(scale);
		return place(group, actor, visible, touchable, name);
	}

	private static <T extends Actor> T place(Group group, T actor, boolean visible, Touchable touchable, String name) {
		actor.setVisible(visible);
		actor.setTouchable(touchable);
		// A null name leaves the actor unnamed, so named lookups skip it.
		actor.setName(name);
		group.addActor(actor);
		return actor;
	}
}
