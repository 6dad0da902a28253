/*
 * Builds the main menu on the shared stage: a title, a START button, and Rate, Sound and Exit
 * buttons. Each button is a named image whose user object is the Container holding its label. A
 * single touch listener on menuGroup serves every button: it locks input, plays a click, pulses
 * the button and its label, and after the pulse runs the action chosen by the button's name. START
 * fades to StageSelectScreen, Sound flips AppConfig.soundOff and the grey tint, and Rate opens the
 * rate URL. Exit and the back or escape key open a confirm dialog that slides in. inputLocked and
 * the touchable state of menuGroup and exitGroup stop a second touch or key press from starting
 * another action while one is running.
 */
package app.level;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.assets.AssetManager;
import core.AppConfig;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.InputMultiplexer;
import ui.UiFactory;

public class MenuScreen  extends InputAdapter  implements Screen {
	public Stage stage;
	public AssetManager assets;
 
	/**
	 * exitGroup is null whenever no dialog is open; showExitDialog builds it only when null, and
	 * closing the dialog sets it back to null.
	 */
	Group menuGroup,exitGroup; 
	/**
	 * Set while a button action or the exit dialog is in progress; keyDown ignores back and escape
	 * while it is true.
	 */
	boolean inputLocked;
	private Group backgroundGroup;

	
	
	boolean paused; 
	public MenuScreen(Stage stage, AssetManager assets) {
		this.stage = stage;
		this.assets = assets; 
		menuGroup=new Group();
		
		this.stage.addActor(menuGroup); 
		backgroundGroup = new Group();
		AppConfig.backgroundStage.addActor(backgroundGroup);
		
	}



	@Override
	public void resume() {		
		paused = false; 
	}

	@Override
	public void pause() {		
		paused = true; 
	}

	@Override
	public void show() { 
		if (AppConfig.game.ads != null) {
			AppConfig.game.ads.updateBanner(false, true);
		}
		//bg
		UiFactory.addImage(backgroundGroup, AppConfig.assetPath + "bg1.jpg",  0, 0, AppConfig.width, AppConfig.height, 1, true, Touchable.disabled, null, assets);
		

		UiFactory.addTintedImage(menuGroup,AppConfig.assetPath +"title.png", Color.WHITE, AppConfig.width*0.125f, AppConfig.height*0.785f, AppConfig.width*0.75f,  AppConfig.width * 0.1f, 1f, true, Touchable.disabled,null,assets);
		
		Actor playBtn=UiFactory.addTintedImage(menuGroup,AppConfig.assetPath +"button.png", Color.WHITE, AppConfig.width*0.375f, AppConfig.height*0.45f,  AppConfig.width*0.25f, AppConfig.width * 0.115f, 1f, true, Touchable.enabled,"play",assets);
		// Storing the label's Container as the user object lets the listener pulse the label and
		// recolor it together with the button.
		playBtn.setUserObject(UiFactory.addLabelBox(menuGroup,"START",AppConfig.titleFont,Color.WHITE,playBtn.getX()+playBtn.getWidth()* 0.475F,playBtn.getY()+playBtn.getHeight()*0.54f,AppConfig.width* 0.01f, true, Touchable.disabled,false,2,""));

		String names []={"Rate","Sound","Exit"};
		for(byte i=0;i<3;i++){
			// Buttons sit at x = 0.12, 0.42 and 0.72 of the width. The sound button is named "son"
			// or "soff" from the current setting, and the others are named "Rate" and "Exit".
			Actor btn=UiFactory.addTintedImage(menuGroup,AppConfig.assetPath +"button.png", Color.WHITE, AppConfig.width*0.12f+i*(AppConfig.width * 0.3f), AppConfig.height*0.23f,  AppConfig.width*0.16f, AppConfig.width * 0.08f, 1f, true, Touchable.enabled,i==1?(AppConfig.soundOff ? "soff":"son"):names[i],assets);
			btn.setUserObject(UiFactory.addLabelBox(menuGroup,names[i].toUpperCase(),AppConfig.font,Color.WHITE,btn.getX()+btn.getWidth()* 0.47F,btn.getY()+btn.getHeight()*0.51f,AppConfig.width* 0.01f, true, Touchable.disabled,false,2,""));

			// When sound is already off at start, the button and its label both start dark grey,
			// matching the "soff" name.
			if(i==1 && AppConfig.soundOff) {
				btn.setColor(Color.DARK_GRAY);
				((Label)((Container)btn.getUserObject()).getActor()).setColor(Color.DARK_GRAY);
			}
		}


		menuGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer triggers buttons, so a second finger cannot start a
				// parallel action.
				if(pointer== 0) {
					// Labels and the title are untouchable or unnamed, so only the named button
					// images pass the check below.
					Actor target = menuGroup.hit(x, y, true);
					if (target != null && target.getName() != null) {
						System.out.println(" touch down common group actor "+target.getName());
						inputLocked = true;
						// Touches stay off until the chosen action turns them back on; START never
						// does, because the screen is replaced.
						menuGroup.setTouchable(Touchable.disabled);
						// Assumes every named actor in menuGroup carries either a Container or
						// nothing as its user object.
						Container userObject = (Container) target.getUserObject();
						if (userObject != null) {
							userObject.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F), Actions.scaleTo(1, 1, 0.1F)));
						}
						if(!AppConfig.soundOff){
                            AppConfig.clickSound.play();
						}
						// The action runs only after the 0.2 s press animation has finished.
						target.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F), Actions.scaleTo(1, 1, 0.1F), Actions.run(new Runnable() {
							@Override
							public void run() {
								if (AppConfig.game.ads != null) {
									AppConfig.game.ads.updateBanner(false, true);
								}
								if ("play".equalsIgnoreCase(target.getName())) {
									AppConfig.backgroundStage.addAction(Actions.sequence(Actions.fadeOut(0.35F), Actions.fadeIn(0.35f)));
									// The switch happens between the 0.35 s fade out and fade in,
									// so the next screen, which shares this stage, starts out
									// faded in again.
									stage.addAction(Actions.sequence(Actions.fadeOut(0.35F), Actions.run(new Runnable() {
										@Override
										public void run() {
											AppConfig.game.setScreen(new StageSelectScreen(stage, assets));
										}
									}), Actions.fadeIn(0.35f)));
								} else if ("soff".equals(target.getName())) {
									// Swapping the name makes the next touch do the opposite; the
									// "soff" button turns sound back on and becomes white again.
									target.setName("son");
									AppConfig.soundOff = false;
									target.setColor(Color.WHITE);
									((Label)(userObject.getActor())).setColor(Color.WHITE);
									inputLocked = false;
									menuGroup.setTouchable(Touchable.enabled);

								} else if ("son".equals(target.getName())) {
									target.setName("soff");
									AppConfig.soundOff = true;
									target.setColor(Color.DARK_GRAY);
									((Label)(userObject.getActor())).setColor(Color.DARK_GRAY);
									inputLocked = false;
									menuGroup.setTouchable(Touchable.enabled);
								} else if ("rate".equalsIgnoreCase(target.getName())) {
									if (AppConfig.game.ads != null)
										Gdx.net.openURI(AppConfig.game.ads.getRateUrl());
									menuGroup.setTouchable(Touchable.enabled);
									inputLocked = false;
								} else if ("exit".equalsIgnoreCase(target.getName())) {
									// Exit leaves inputLocked set and the menu untouchable; the
									// dialog's close action restores both.
									showExitDialog();
								}

							}
						})));
					}
				}
				// Returning false means this listener receives no touchUp or drag for the touch.
				return false;
			}
		});
		// This screen comes before the stage so keyDown sees keys first; it returns false, so the
		// stage still gets them.
		Gdx.input.setInputProcessor(new InputMultiplexer(this,stage));
		Gdx.input.setCatchKey(Keys.BACK, true);
	}

	@Override
	public void resize(int width, int height) {

		stage.getViewport().update(width, height);

		// Same fixed camera centre as the loading screen.
		stage.getCamera().position.x = 640.0F;
		stage.getCamera().position.y = 360.0F;
		stage.getCamera().update();


	}

	@Override
	public void dispose() {
		if (menuGroup != null) {
			menuGroup.clear();
			menuGroup.remove();
		}
		if (exitGroup != null) {
			exitGroup.clear();
			exitGroup.remove();
		}
		if (backgroundGroup != null) {
			backgroundGroup.clear();
			backgroundGroup.remove();
		}

	}

	@Override
	public void render(float d) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (!paused) {
			AppConfig.backgroundStage.act();
			stage.act();
		}

		AppConfig.backgroundStage.draw();

		stage.draw();

	}

	@Override
	public void hide() {
		onHide();
		inputLocked = false;
		// Disposing removes the menu, dialog and background groups from the shared stages before
		// the next screen adds its own.
		dispose();
	}

	/**
	 * Empty hook that hide calls before disposing.
	 */
	public void onHide() {

	}

	@Override
	public boolean keyDown(int keyCode) {
		switch (keyCode) {
			case Keys.BACK:
			case Keys.ESCAPE:
				// The lock stops a second back press from stacking another dialog or interrupting
				// a running button action.
				if(	!inputLocked){
					inputLocked=true;
					System.out.println(" back has been pressed ");
					showExitDialog();
				}
				break;
		}
		return false;
	}
	public void showExitDialog() {
		// When the dialog already exists, the call does nothing.
		if(exitGroup==null){
			exitGroup=new Group();
			this.stage.addActor(exitGroup);
			
			menuGroup.setTouchable(Touchable.disabled);
			exitGroup.setTouchable(Touchable.disabled);
			
			// The dialog starts one scaled screen width to the left and slides in through the move
			// action at the end.
			exitGroup.setPosition(-AppConfig.width * AppConfig.screenScale,0);
			// The overlay spans twice the scaled screen in each direction from the group's origin,
			// and stays hidden until the slide in has finished.
			final Image overlay =UiFactory.addImage(exitGroup, AppConfig.assetPath + "transparent.png", -AppConfig.width*AppConfig.screenScale,-AppConfig.height * AppConfig.screenScale, AppConfig.width* AppConfig.screenScale * 2,AppConfig.height* AppConfig.screenScale * 2, 1, false, Touchable.disabled,null,assets);
			
			UiFactory.addTintedImage(exitGroup,AppConfig.assetPath +"dialogbox.png",Color.WHITE,  AppConfig.width*0.2f,  AppConfig.height*0.5f+ AppConfig.width* -0.125f, AppConfig.width*0.6f,  AppConfig.width * 0.25f, 1f, true, Touchable.disabled,null,assets);
			UiFactory.addTintedImage(exitGroup,AppConfig.assetPath +"dialogbtn.png",Color.WHITE,  AppConfig.width*0.38f,  AppConfig.height*0.65f, AppConfig.width*0.24f,  AppConfig.width * 0.075f, 1f, true, Touchable.disabled,null,assets);
			UiFactory.addLabel(exitGroup," Exit Game ? ",AppConfig.font,Color.WHITE, AppConfig.width*0.5f, AppConfig.height*0.715f, AppConfig.width * 0.01f,1, true, Touchable.disabled);
			UiFactory.addLabel(exitGroup," Do You Want To Exit ? ",AppConfig.font,Color.WHITE, AppConfig.width*0.5f, AppConfig.height*0.56f, AppConfig.width * 0.01f,1, true, Touchable.disabled);
			
			String names[]=new String[]{"Yes","Rate","Not"};

			for(byte i=0;i<3;i++){
				// Buttons sit at x = 0.225, 0.441 and 0.657 of the width and are named "yes",
				// "rate" and "not" after lowercasing.
				Actor btn=UiFactory.addImage(exitGroup,AppConfig.assetPath +"button.png", AppConfig.width*0.225f+i*(AppConfig.width * 0.216f), AppConfig.height*0.325f,  AppConfig.width*0.12f, AppConfig.width * 0.06f, 1f, true, Touchable.enabled,names[i].toLowerCase(),assets);
				btn.setUserObject(UiFactory.addLabelBox(exitGroup,names[i],AppConfig.font,Color.WHITE,btn.getX()+btn.getWidth()* 0.45F,btn.getY()+btn.getHeight()*0.5f,AppConfig.width* 0.01f, true, Touchable.disabled,false,2,""));
			
			}
			 
			 



			exitGroup.addListener(new InputListener()
	         {

	             @Override
	             public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	            	 if(pointer== 0) {
	            		 Actor target = exitGroup.hit(x, y, true);

	            		 if (target != null && target.getName()!=null) {
	            			 // One touch per opening: the dialog takes no further touches, and
	            			 // both non-yes paths close it.
	            			 exitGroup.setTouchable(Touchable.disabled);
	            			 
	            			 if(!AppConfig.soundOff){
	            				 AppConfig.clickSound.play();
	            			 }
	            			 
	            			 Actor userObject = (Container) target.getUserObject();
							 if (userObject != null) {
								 userObject.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F), Actions.scaleTo(1, 1, 0.1F)));
							 }

	            			 	target.addAction(Actions.sequence(Actions.scaleTo(0.95F, 0.95F, 0.1F), Actions.scaleTo(1, 1, 0.1F), Actions.run(new Runnable() {
								public void run () {
		            			 // The overlay is hidden first in every outcome.
		            			 overlay.setVisible(false);
		            			 if ("yes".equalsIgnoreCase(target.getName())) {
		            			 // Both stages fade to alpha 0 over 0.25 s before the application
		            			 // exits.
		            			 AppConfig.backgroundStage.addAction(Actions.sequence(Actions.alpha(0,0.25F)));
	            				 stage.addAction(Actions.sequence( Actions.alpha(0,0.25F), Actions.run(new Runnable() {
									@Override
									public void run () {
										inputLocked=false;
										Gdx.app.exit();
		            			 }})));
			            			
			            			}else {
			            				// After opening the rate URL, the dialog still closes like
			            				// "not".
			            				if("rate".equals(target.getName())){
			            					if(AppConfig.game.ads!=null)
			            						Gdx.net.openURI(AppConfig.game.ads.getRateUrl());
			            				}


			            				// The dialog slides back off-screen over 0.51 s. It is
			            				// then emptied, removed and nulled so the next call
			            				// rebuilds it, and the menu buttons become touchable
			            				// again.
			            				exitGroup.addAction(Actions.sequence(Actions.moveTo(-AppConfig.width *AppConfig.screenScale,0,0.51F, Interpolation.pow2Out), Actions.run(new Runnable() {
											@Override
											public void run() {

												if(exitGroup!=null){
													exitGroup.clear();
													exitGroup.remove();
													exitGroup=null;
												}
												menuGroup.setTouchable(Touchable.childrenOnly);
												inputLocked=false;
											}
										})));
										    	} 
		            			 }})));
	            		 }
	            	 }
	                 return false;
	             }
	         });

           

          	// The dialog becomes touchable and the overlay appears only after the slide in ends,
          	// so taps during the slide are ignored.
          	exitGroup.addAction(Actions.sequence(Actions.moveTo(0,0,0.51F, Interpolation.pow2Out), Actions.run(new Runnable() {
				@Override
				public void run() {
					overlay.setVisible(true);
					exitGroup.setTouchable(Touchable.childrenOnly);
					
				}})));
		}
	
	}

}
