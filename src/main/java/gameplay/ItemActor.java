/*
 * An Image that keeps the item type it serves, so tap handling and lookups can find a button by
 * its type.
 */
package gameplay;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** An item button; type is the item it serves, 0 to 17. */
public class ItemActor extends Image {
	public final int type;

	public ItemActor(TextureRegion region, int type) {
		super(region);
		this.type = type;
	}
}
