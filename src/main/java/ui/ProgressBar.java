/*
 * Draws a single texture region at the bar's height and at a width set by the fill, clamped to
 * barWidth. The region is tinted by the actor's colour times the parent alpha. Callers move the
 * fill with setFillPosition and clear it with reset.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/** A bar that draws its region from the left edge as far as the fill reaches, at most barWidth. */
public class ProgressBar extends Actor {
	private final TextureRegion region;
	private float fill;
	public float barWidth;

	public ProgressBar(Group group, TextureRegion region, float x, float y, float width, float height) {
		this.region = region;
		setBounds(x, y, width, height);
		// Starts equal to the actor's width; since it is public, it can be changed later to cap
		// the fill differently.
		barWidth = width;
		group.addActor(this);
	}

	/** The fill reaches x from the left edge; y is the bar's own. */
	public void setFillPosition(float x, float y) {
		fill = x;
		setY(y);
	}

	public void reset() {
		fill = 0;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// With barWidth 200, a fill of 250 draws 200 wide and a fill of -10 draws at zero width.
		batch.draw(region, getX(), getY(), MathUtils.clamp(fill, 0, barWidth), getHeight());
	}
}
