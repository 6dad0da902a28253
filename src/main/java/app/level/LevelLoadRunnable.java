/*
 * Runs while the level grid's stage is faded out. It stores the chosen level in AppConfig.level,
 * empties and re-enables the grid if it still exists, then switches to a LevelScreen that gets the
 * same asset manager and stage.
 */
package app.level;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import core.AppConfig;

class LevelLoadRunnable implements Runnable {
    final LevelTileRunnable tileRunnable;

    LevelLoadRunnable(LevelTileRunnable tileRunnable) {
        this.tileRunnable = tileRunnable;
    }

    @Override
    public void run() {
        AppConfig.level = tileRunnable.levelIndex;
        LevelSelectScreen screen = tileRunnable.listener.screen;
        // levelGroup is null once the screen has been disposed.
        if (LevelSelectScreen.getLevelGroup(screen) != null) {
            LevelSelectScreen.getLevelGroup(screen).clear();
            LevelSelectScreen.getLevelGroup(screen).setTouchable(Touchable.enabled);
        }
        AppConfig.game.setScreen(new LevelScreen(LevelSelectScreen.getAssets(screen), LevelSelectScreen.getStage(screen)));
    }
}
