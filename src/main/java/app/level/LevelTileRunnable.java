package app.level;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Runs after the press animation. It keeps input off, so no second transition starts, while the
 * shared stage fades out and back in around the switch to the level screen.
 */
class LevelTileRunnable implements Runnable {
    final LevelTileListener listener;
    final int levelIndex;

    LevelTileRunnable(LevelTileListener listener, int levelIndex) {
        this.listener = listener;
        this.levelIndex = levelIndex;
    }

    @Override
    public void run() {
        LevelSelectScreen.getLevelGroup(listener.screen).setTouchable(Touchable.disabled);
        LevelSelectScreen.setBusy(listener.screen, true);
        LevelSelectScreen.getStage(listener.screen).addAction(Actions.sequence(
                Actions.fadeOut(0.25f),
                Actions.run(new LevelLoadRunnable(this)),
                Actions.fadeIn(0.25f)));
    }
}
