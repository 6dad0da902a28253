/*
 * Builds the stage selection: five stage buttons laid out on a 2 × 3 grid inside a vertically
 * scrolling pane, a gray-tinted background and a back button. Stages up to
 * AppConfig.unlockedLevel/36 are white and react to taps, while higher ones are gray and ignored.
 * A tap on an unlocked stage plays a press animation and stores its index in
 * AppConfig.selectedStage. The shared stage then fades out, LevelSelectScreen is shown, and the
 * stage fades back in. The back button and the back key fade to MenuScreen instead. The busy flag
 * lets only one of these transitions start, and dispose, run from hide, removes everything and
 * clears it.
 */
package app.level;

import com.badlogic.gdx.math.Interpolation;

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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import core.AdController;
import core.AppConfig;
import ui.UiFactory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;

/**
 * Stage selection screen. Shows one button per stage in a scroll pane (only
 * unlocked stages react to taps) and a back button that returns to the menu.
 */
public class StageSelectScreen extends InputAdapter implements Screen {
    /**
     * The stage is shared with the next screen and handed on with assets to LevelSelectScreen or
     * MenuScreen.
     */
    private Stage stage;
	private AssetManager assets;
	/**
	 * Created in show around stageGroup and set to null by dispose.
	 */
	ScrollPane stagePane;
	/**
	 * While set, render draws without running actions, so fades and press animations stand still.
	 */
	boolean paused;
	private Group stageGroup;
	private Group bgGroup;
	private Group backGroup;
	public Image backgrounds[];
	/**
	 * Set by a stage tap, the back button or the back key, and checked before another transition
	 * starts.
	 */
	private boolean busy;

	/** Creates the screen; the background group goes onto the shared background stage. */
	public StageSelectScreen(Stage stage, AssetManager assets) {
		// stageGroup is not added to the stage here. show wraps it in the scroll pane and adds
		// that instead.
		this.stage = stage;
		this.assets = assets;
		stageGroup=new Group();
		bgGroup=new Group();
		AppConfig.backgroundStage.addActor(bgGroup);
	}

	@Override
	public void show() {
		AdController controller = AppConfig.game.ads;
		if (controller != null) {
			controller.updateBanner(false, true);
		}
		int i,j;
		// the last stage unlocked so far; each stage holds 36 levels
		int lastUnlockedStage=AppConfig.unlockedLevel/36;
		// Integer division maps unlockedLevel to a stage: 35 gives 0, while 36 or 40 give 1. With
		// 40, the first two buttons are white and tappable.
		int stageCount=5;
		// Content height is 0.21 of the screen height per stage, so 1.05 times the height for
		// five, a little taller than the pane set below.
		stageGroup.setSize(AppConfig.width,0.21f*AppConfig.height*(stageCount));
		backgrounds = new Image[1];
		for (i = 0; i < backgrounds.length; i++) {
            // The background matches the content height but lives on the background stage, outside
            // the scroll pane, so it does not scroll with the buttons.
            backgrounds[i] = UiFactory.addTintedImage(bgGroup, AppConfig.assetPath + "bg4.jpg", Color.GRAY, 0, 0, AppConfig.width, stageGroup.getHeight(), 1, true, Touchable.disabled, "", assets);
        }
		int n = 0;
		// A 2 × 3 grid gives six slots; the n < stageCount check leaves the last one empty.
		for (i = 0; i < 2; i++) {
			for (j = 0; j < 3; j++) {


				if (n < stageCount) {
					// Columns start at 0.075, 0.375 and 0.675 of the width, with buttons 0.2 wide.
					// Rows go down from 0.65 of the height in steps of 0.165 of the width. n runs
					// row by row, so buttons 3 and 4 sit in the second row. The name n+"" is what
					// the listener parses back.
					Image btn = UiFactory.addTintedImage(stageGroup, AppConfig.assetPath + "button.png", (n <= lastUnlockedStage) ? Color.WHITE : Color.GRAY, 
								0.075f*AppConfig.width + j * (0.3f*AppConfig.width), AppConfig.height * 0.65f - i * ((0.165f*AppConfig.width)), 0.2f*AppConfig.width, 0.1f*AppConfig.width, 1, true, Touchable.enabled,n+"",assets);					
					
					// The label box is kept as the button's user object so the press animation can
					// scale it together with the button.
					btn.setUserObject(UiFactory.addLabelBox(stageGroup, ("Stage "+(n+1)).toUpperCase(), AppConfig.titleFont, (n <= lastUnlockedStage) ? Color.WHITE : Color.GRAY, btn.getX()+btn.getWidth()*0.475f, btn.getY()+btn.getHeight()*0.525f,
							AppConfig.width*0.01f,true, Touchable.disabled, false, 2, ""));
					
					btn.addListener(new InputListener() {
						@Override
						public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
							// Only the first pointer counts.
							if (pointer != 0)
								return false;
                            int stageIndex=Integer.parseInt(btn.getName());
                            // Taps on locked stages do nothing. lastUnlockedStage keeps the value it
                            // had when the screen was shown.
                            if(stageIndex<=lastUnlockedStage){
                    			// busy is set at the tap, before the 0.1 s + 0.1 s press
                    			// animation, so neither the back key nor the back button can start
                    			// a menu transition during it.
                    			busy = true;
                    			if(!AppConfig.soundOff){
                					AppConfig.clickSound.play();
                    			}
                    			// Disabling the whole group stops taps on the other stage buttons.
                    			stageGroup.setTouchable(Touchable.disabled);						
                    			Container label = (Container) btn.getUserObject();
                    			if (label != null) {
                    				label.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                    			}
                    			btn.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f),
                    					Actions.run(new Runnable() {
                    						@Override
                    						public void run() {
				        // Input stays off through the fade, so no second transition starts. The chosen
				        // stage index is left in AppConfig.selectedStage for LevelSelectScreen to read.
				        stageGroup.setTouchable(Touchable.disabled);	
				        busy = true;
				        AppConfig.selectedStage=stageIndex;
				        // Alpha fades of 0.21 s with fade interpolation surround the switch. The
				        // background stage is not faded here.
				        stage.addAction(Actions.sequence(Actions.alpha(0,0.21f,Interpolation.fade), 
				            Actions.run(new Runnable() {
				                @Override
				                public void run() {
				                        
				                        AppConfig.game.setScreen(new LevelSelectScreen(stage,assets));
				                            		
				                }}),Actions.alpha(1,0.21f,Interpolation.fade)));
                        						}
                    					}))); 
                            }
							// Returning false means this listener gets no touchUp or drag for the
							// press.
							return false;
						}
					});
					n++;
				}
			}
		}
		// The pane fills the screen and scrolls stageGroup vertically only, since horizontal
		// scrolling is disabled.
		stagePane = new ScrollPane(stageGroup);
		stagePane.setSize(AppConfig.width,AppConfig.height);
		stagePane.setSmoothScrolling(true);
		stagePane.setFlickScroll(true);
		stagePane.setScrollingDisabled(true, false);
		stage.addActor(stagePane);
		stagePane.setPosition(0,0);
		// backGroup is added after the pane, so it draws above it and is hit first.
		backGroup = new Group();
        stage.addActor(backGroup);
        Image back = UiFactory.addImage(backGroup, AppConfig.assetPath + "dialogbtn.png", AppConfig.width*0.015f, AppConfig.height*0.9f,
                AppConfig.width*0.065f, AppConfig.width * 0.035f, 1, true, Touchable.enabled, "back", assets);
        back.setUserObject(UiFactory.addLabelBox(backGroup, "Back", AppConfig.font, Color.WHITE, back.getX()+ back.getWidth()*0.43f, back.getY()+ back.getHeight()*0.425f,
                        AppConfig.width*0.01f,  true, Touchable.disabled, false, 2, ""));
        backGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only a hit on a named child of backGroup acts. Disabling backGroup at once
                // ignores further taps on it.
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
                                        // Only the child named "back" triggers the switch to the
                                        // menu, unless the back key has started it already.
                                        if ("back".equalsIgnoreCase(target.getName()) && !busy) {
                                            busy = true;
                                            // If a stage tap or the back key has already set busy,
                                            // the press only animates. Otherwise both stages fade
                                            // out for 0.35 s, the menu is shown, and both fade
                                            // back in.
                                            AppConfig.backgroundStage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.fadeIn(0.35f)));
                                            stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                        AppConfig.game.setScreen(new MenuScreen(stage,assets));
                                                }
                                            }), Actions.fadeIn(0.35f)));
                                        }
                                    }
                                })));
                    }
                }
                return false;
            }
        });
		
		 // The stage gets input first so actor listeners see touches, and key events then reach
		 // keyDown. Catching BACK keeps Android from acting on the back key itself.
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
        // stagePane and backGroup exist only after show, hence the null checks. stageGroup and
        // stagePane are set to null, while bgGroup and backGroup are only removed.
        if (stageGroup != null) {
            stageGroup.clear();
            stageGroup.remove();
            stageGroup = null;
        }
        if (stagePane != null) {
            stagePane.clear();
            stagePane.remove();
            stagePane = null;
        }
        if (bgGroup != null) {
            bgGroup.clear();
            bgGroup.remove();
        }
        if (backGroup != null) {
            backGroup.clear();
            backGroup.remove();
        }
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
		// BACK or ESCAPE runs the same 0.35 s fade of both stages as the back button and switches
		// to MenuScreen. busy blocks repeats and any stage tap already under way.
		if((Keys.BACK==keycode || Keys.ESCAPE == keycode) && !busy){
			System.out.println("back pressed from main page");
			busy = true;
			AppConfig.backgroundStage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.fadeIn(0.35f)));
							stage.addAction(Actions.sequence(Actions.fadeOut(0.35f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                    
                                    AppConfig.game.setScreen(new MenuScreen(stage,assets));
                            }
                        }), Actions.fadeIn(0.35f)));
		}
			// The key is reported as unhandled.
			return false;
	}

}
