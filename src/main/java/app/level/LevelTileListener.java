/*
 * Handles a press on one level tile. The global level index is read from the tile's name, and
 * presses from other pointers or on levels above AppConfig.unlockedLevel are ignored. Otherwise
 * the screen is marked busy, the grid stops taking touches, and the tile pulses 5% larger and
 * back. LevelTileRunnable then takes the index to fade the stage and load the level.
 */
package app.level;

import com.badlogic.gdx.math.Interpolation;
import core.AppConfig;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Starts the tapped level tile when its level is unlocked. */
class LevelTileListener extends InputListener {
    final LevelSelectScreen screen;
    final Image tile;

    LevelTileListener(LevelSelectScreen screen, Image tile) {
        this.screen = screen;
        this.tile = tile;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer,
                              int button) {
        // LevelSelectScreen names each tile selectedStage*36+n, so "41" gives level index 41.
        int levelIndex = Integer.parseInt(tile.getName());
        if (pointer != 0 || levelIndex > AppConfig.unlockedLevel) {
            return false;
        }
        // Keeps the back key from starting a second transition until dispose clears the flag.
        LevelSelectScreen.setBusy(screen, true);
        if (!AppConfig.soundOff) {
            AppConfig.clickSound.play();
        }
        LevelSelectScreen.getLevelGroup(screen).setTouchable(Touchable.disabled);
        tile.addAction(Actions.sequence(
                Actions.scaleBy(0.05f, 0.05f, 0.1f, Interpolation.sine),
                Actions.scaleBy(-0.05f, -0.05f, 0.1f, Interpolation.sine),
                Actions.run(new LevelTileRunnable(this, levelIndex))));
        // Returning false means this listener gets no touchUp or drag for the press.
        return false;
    }
}
