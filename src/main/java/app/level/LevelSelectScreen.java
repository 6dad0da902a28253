/*
 * Shows the 36 level tiles of the stage held in AppConfig.selectedStage, with a background and a
 * back button. Each tile gets a LevelTileListener. A tap passes through LevelTileRunnable and
 * LevelLoadRunnable: press animation, stage fade, then the switch to LevelScreen. Those helpers
 * reach this screen's private state through package-level static accessors. The busy flag is
 * shared by the back button, the back key and the tile path, so only one transition starts. Hiding
 * the screen runs dispose, which removes the groups, nulls levelGroup and clears busy.
 */
package app.level;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import core.AdController;
import core.AppConfig;
import ui.UiFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Level grid of the selected stage. Unlocked levels open the level screen;
 * the back button returns to the stage selection.
 */
public class LevelSelectScreen extends InputAdapter implements Screen {
    /**
     * This stage is shared with the next screen: fades run on it, and it is handed on with assets
     * to StageSelectScreen or LevelScreen.
     */
    private Stage stage;
	private AssetManager assets;
	/**
	 * Set by pause and cleared by resume. While it is set, render still draws but runs no actions,
	 * so fades and press animations stand still.
	 */
	boolean paused;
	private Group levelGroup;
	private Group bgGroup;
	private Group backGroup;
	/**
	 * Set when a transition starts, by the back button, the back key or a tile tap through
	 * setBusy. It is checked before another can begin.
	 */
	private boolean busy;
    /**
     * Grid layout values, filled in by show from AppConfig.width and height.
     */
    float gridTop;
    float margin;
    float cellSize;
    float cellGap;

	/** Creates the screen and adds its groups to the stages. */
	public LevelSelectScreen(Stage stage, AssetManager assets) {
		this.stage = stage;
		this.assets = assets;
		// The groups stay empty until show fills them. bgGroup sits on AppConfig.backgroundStage,
		// which render draws first, so it lies behind the grid.
		stage.addActor(levelGroup=new Group());
		bgGroup=new Group();
		AppConfig.backgroundStage.addActor(bgGroup);
		backGroup=new Group();
        stage.addActor(backGroup);
	
	}

	/**
	 * These static accessors let LevelTileListener, LevelTileRunnable and LevelLoadRunnable read
	 * and change this screen's private fields.
	 */
	static AssetManager getAssets(LevelSelectScreen screen) {
		return screen.assets;
	}

	static Stage getStage(LevelSelectScreen screen) {
		return screen.stage;
	}

	static void setBusy(LevelSelectScreen screen, boolean busy) {
		screen.busy = busy;
	}

	static Group getLevelGroup(LevelSelectScreen screen) {
		return screen.levelGroup;
	}

	@Override
	public void show() {
		AdController controller = AppConfig.game.ads;
		// With no ads controller the banner update is skipped.
		if (controller != null) {
			controller.updateBanner(false, true);
		}
		UiFactory.addImage(bgGroup,AppConfig.assetPath+"bg5.jpg",0,0,AppConfig.width,AppConfig.height,1,true,Touchable.disabled,null,assets);
		UiFactory.addImage(levelGroup,AppConfig.assetPath+"dialogbtn.png",AppConfig.width*0.41f,AppConfig.height*0.9f,
				AppConfig.width*0.18f,AppConfig.width*0.06f,1,true, Touchable.disabled,null,assets);
		// The title uses the 1-based stage number: selectedStage 0 gives "STAGE 1".
		UiFactory.addLabel(levelGroup, ("Stage "+(AppConfig.selectedStage+1)).toUpperCase(), AppConfig.titleFont,AppConfig.titleColor,AppConfig.width*0.495f, AppConfig.height*0.95f,
                AppConfig.width*0.01f,1,true, Touchable.disabled);
		Image back = UiFactory.addImage(backGroup, AppConfig.assetPath + "dialogbtn.png", AppConfig.width*0.015f, AppConfig.height*0.9f,
                AppConfig.width*0.065f, AppConfig.width * 0.035f, 1, true, Touchable.enabled, "back", assets);
        // The label box is stored as the button's user object so the press animation can scale it
        // together with the button.
        back.setUserObject(UiFactory.addLabelBox(backGroup, "Back", AppConfig.font, Color.WHITE, back.getX()+ back.getWidth()*0.43f, back.getY()+ back.getHeight()*0.425f,
                        AppConfig.width*0.01f,  true, Touchable.disabled, false, 2, ""));
        backGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer counts, and only a hit on a named child of backGroup
                // acts. Disabling backGroup at once ignores further taps on it.
                if (pointer == 0) {
                    final Actor target = backGroup.hit(x, y, true);
                    if (target != null && target.getName() != null) {
                         backGroup.setTouchable(Touchable.disabled);
                    	if(!AppConfig.soundOff){
        					AppConfig.clickSound.play();
                    	}
                        Container label = (Container) target.getUserObject();
                        if (label != null) {
                            label.addAction(Actions.sequence(Actions.scaleTo(0.95f,0.95f,0.1f), Actions.scaleTo(1f,1f,0.1f)));
                        }
                        target.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If a tile tap or the back key has already set busy, the
                                        // press only animates and no switch happens.
                                        if ("back".equalsIgnoreCase(target.getName()) && !busy) {
                                            busy = true;
                                            AppConfig.backgroundStage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.fadeIn(0.35f)));
                                            // The stage fades out, the screen switch runs while it
                                            // is invisible, then the same shared stage fades back
                                            // in. The background stage fades alongside it over the
                                            // same 0.35 s.
                                            stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                        AppConfig.game.setScreen(new StageSelectScreen(stage, assets));
                                                }
                                            }), Actions.fadeIn(0.35f)));
                                        }
                                    }
                                })));
                    }
                }
                // Returning false leaves the touch unhandled, so this listener gets no touchUp or
                // drag for the press.
                return false;
            }
        });
		// n counts tiles 0 to 35 row by row. A tile's global level index is selectedStage*36+n.
		int n=0;
		 gridTop = AppConfig.height * 0.76f;
        margin = AppConfig.width * 0.01f;
        cellSize = AppConfig.height * 0.125f;
        // Example for a height of 720: cellSize 90, cellGap 36.72, gridTop 547.2. Tile row 0,
        // column 0 lands at x = margin + 36.72, y = 510.48. Each further column adds 126.72 to x,
        // and each further row takes 126.72 from y.
        cellGap = AppConfig.height * 0.255f / 5;

        // 4 rows of 9 levels; a stage holds 36 levels
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 9; j++) {
            	// Levels up to AppConfig.unlockedLevel get the unlock image. The tile's name is
            	// its global index as a string, which LevelTileListener parses: selectedStage 1
            	// with n 5 gives "41".
            	Image tile=UiFactory.addImage(levelGroup,AppConfig.assetPath+((AppConfig.selectedStage*36+n<=AppConfig.unlockedLevel)?"unlock":"lock")+".png",margin + (j + 1) * cellGap+j*cellSize,
                		gridTop - (i + 1) * cellGap - i * cellSize,cellSize,cellSize,1,true, Touchable.enabled,(AppConfig.selectedStage*36+n)+"",assets);
            	// Only unlocked tiles get a number, placed above the tile at y + 1.1*cellSize. It
            	// is the 1-based position within the stage, zero-padded below 10: n 4 gives "05",
            	// n 12 gives "13".
            	if(AppConfig.selectedStage*36+n<=AppConfig.unlockedLevel)
            	UiFactory.addLabel(levelGroup, (n+1)<10?"0"+(n+1):(n+1)+"",AppConfig.font ,(AppConfig.selectedStage*36+n<=AppConfig.unlockedLevel)?Color.WHITE:Color.DARK_GRAY,tile.getX()+cellSize*0.45f, tile.getY()+cellSize*1.1f,
                		AppConfig.width*0.005f,1,true, Touchable.disabled);
                n++;
            	// Locked tiles get a listener too. The listener itself ignores indexes above
            	// unlockedLevel.
            	tile.addListener(new LevelTileListener(this, tile));
            }
        }
               
		 // The stage gets input first so actor listeners see touches, and key events then reach
		 // this screen's keyDown. Catching BACK keeps Android from acting on the back key itself.
		 Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
	     Gdx.input.setCatchKey(Keys.BACK, true);
	}
	

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void resize(int w, int h) {
        // After each viewport update the camera is put back at (640, 360).
        stage.getViewport().update(w, h);
        stage.getCamera().position.x = 640f;
        stage.getCamera().position.y = 360f;
        stage.getCamera().update();
    }

    @Override
    public void dispose() {
        // This also runs from hide. levelGroup is set to null here, and LevelLoadRunnable checks
        // for that.
        if (levelGroup != null) {
            levelGroup.clear();
            levelGroup.remove();
            levelGroup = null;
        }
        if (bgGroup != null) {
            bgGroup.clear();
            bgGroup.remove();
        }
        if (backGroup != null) {
            backGroup.clear();
            backGroup.remove();
        }
        // Cleared so the busy guard does not stay set after the groups are torn down.
        busy = false;
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Nothing acts while paused, but both stages still draw. The background stage draws first
        // so the main stage lies over it.
        if (!paused) {
            AppConfig.backgroundStage.act();
            stage.act();
        }
        AppConfig.backgroundStage.draw();
        stage.draw();
    }

    @Override
    public void hide() {
        dispose();
    }

	@Override
	public boolean keyDown(int keycode) {
    	// Android BACK or desktop ESCAPE leads back to the stage selection, guarded by busy.
    	// Unlike the back button, this fades only the main stage, 0.25 s each way.
    	if ((Keys.BACK==keycode || Keys.ESCAPE == keycode) && !busy){
			System.out.println("back pressed from main page");
			busy = true;
			   stage.addAction(Actions.sequence(Actions.alpha(0, 0.25f), 
                       Actions.run(new Runnable() {
                           @Override
                           public void run() {	
                        	   AppConfig.game.setScreen(new StageSelectScreen(stage,assets));
                           }}),Actions.alpha(1,0.25f)));
		}
		// The key is reported as unhandled.
		return false;
	}

}
