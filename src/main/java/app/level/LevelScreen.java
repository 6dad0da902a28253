package app.level;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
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
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import ui.ProgressBar;
import ui.UiFactory;
import gameplay.GameState;
import gameplay.OrderBoard;
import gameplay.ItemActor;
import gameplay.ParticleActor;
import com.badlogic.gdx.assets.AssetManager;

import java.util.ArrayList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;
import static core.AppConfig.*;

/**
 * Serves as both the Screen and a key handler. show puts the stage ahead of this object in an
 * InputMultiplexer, so keyDown here only sees keys the stage has not handled.
 */
public class LevelScreen extends InputAdapter implements Screen {
    private AssetManager assets;
    /**
     * Group holding the order card image (its board field), the timer bar and every image named
     * "order". buildLevel creates it at y = height, animateOrderIn slides it to 0, slideOrderUp
     * sends it back up, and reset nulls it.
     */
    private OrderBoard orderBoard;
    private Stage stage;
    private Group hudGroup;
    private Group backgroundGroup;
    private Group boardGroup;
    private Group topGroup;
    private Image backButton,checkImage;
    private Group dialogGroup,resultGroup;
    private Label timerLabel, levelLabel,targetLabel,scoreLabel;
    /**
     * Also an OrderBoard, but used as the tray. Its first child is the tray image, which every
     * clear keeps. placedCount, nextY, started and sweetPlaced track the items placed for the
     * current order and are zeroed on a mismatch or in hideTray.
     */
    private OrderBoard trayPanel;

    /**
     * Set by pause and cleared by resume. While it is set, render skips act on both stages, which
     * freezes every action, including the countdown and the order timer.
     */
    boolean paused;
    /**
     * secondsLeft is lowered once per second by the countdown action in buildLevel. score only
     * grows through addScore and is zeroed in reset.
     */
    private int secondsLeft, score;
    /**
     * Board layout in world units, computed in show before buildLevel runs. buildLevel places the
     * item buttons and the tray image from these values, so they must be set first.
     */
    public float boardY,boardMargin,blockSize,blockGap;
    /**
     * True while the quit dialog or the result dialog is up. keyDown opens the quit dialog only
     * while it is false, and closing the quit dialog clears it.
     */
    private boolean modalOpen;
	/**
	 * Sets how fast an order's timer runs. Each 0.05 s tick adds 1/(scrollSpeed*2) to elapsed, so
	 * at 15 the step is 1/30, elapsed reaches the limit of 10 after 300 ticks, and an order lasts
	 * about 15 s.
	 */
	public static float scrollSpeed=15f;




    // reusable size and offset holders for the tray items
    Vector2 itemSize = new Vector2();
    /**
     * Both holders are returned by reference, so each call of itemSizeFor or itemOffsetFor
     * overwrites the result of the previous call to the same method.
     */
    Vector2 itemOffset = new Vector2();
    /**
     * Order image layout, written by each branch of buildOrder and used only inside it.
     */
    float slotX, slotY, slotWidth, slotHeight, slotGap;
    /**
     * Static, so it survives screen instances; it is set from selectedStage in show and from
     * level/36 after a result.
     */
    private static int stageIndex;
    /**
     * Scratch list that buildOrder rebuilds from GameState.items on every order, filtered by
     * isSweetType.
     */
    ArrayList<Integer> candidateTypes = new ArrayList<>();


    /**
     * Star effect shown on a passed result. A result button tap disposes it, and showResultDialog
     * nulls it before drawing a new one.
     */
    ParticleActor particleEffect = null;


    /**
     * hudGroup, boardGroup and topGroup join the stage in that order, so later groups draw and
     * hit-test above earlier ones. backgroundGroup goes onto backgroundStage, which render draws
     * first. The dialog and result groups are added later and sit above all of these.
     */
    public LevelScreen(AssetManager assets, final Stage stage) {
        this.stage = stage;
        this.assets = assets;
        this.stage.addActor(hudGroup = new Group());
        backgroundGroup=new Group();
        backgroundStage.addActor(backgroundGroup);
        this.stage.addActor(boardGroup = new Group());

        topGroup =new Group();
        stage.addActor(topGroup);

    }

    /**
     * Empty hook. It is called at the end of buildLevel's timer setup, when the quit dialog closes
     * without leaving, and after a replay or next level.
     */
    public void onLevelReset() {
    }

    /**
     * Clears level state and nulls each removed group so the next build makes fresh ones; the back
     * button and the level label go too, as buildLevel adds them again. resultGroup and the other
     * HUD images are left to the callers.
     */
    public void reset() {
        score = 0;
        // Keeps the visible score in step with the zeroed field. On the first build the label does
        // not exist yet, because show creates it after buildLevel.
        if (scoreLabel != null) scoreLabel.setText("" + 0);
        if (boardGroup != null) {
            // Group.clear also drops the group's listeners, so the tap listener that buildLevel
            // added goes here and buildLevel adds a fresh one. The same holds for topGroup below.
            boardGroup.clearActions();
            boardGroup.clear();
        }

        secondsLeft = 0;
        if (timerLabel != null) {
            timerLabel.setText("");
            // Removing the label takes its forever countdown action off the stage with it, so an
            // old clock cannot keep ticking into the next level.
            timerLabel.remove();
            timerLabel = null;
        }
        // Only removed. buildLevel assigns a new label to this field.
        if (levelLabel != null) levelLabel.remove();
        // Removes the back button, its label box and topGroup's listener. buildLevel adds all
        // three again.
        topGroup.clear();
        // The tray image goes too, so buildLevel must create a new OrderBoard before anything
        // reads child 0.
        if (trayPanel != null) {
            trayPanel.clearActions();
            trayPanel.clear();
            trayPanel.remove();
            trayPanel = null;
        }


        if (orderBoard != null) {
            orderBoard.clearActions();
            orderBoard.clear();
            orderBoard.remove();
            orderBoard = null;
        }

        if(dialogGroup != null) {
            dialogGroup.clearActions();
            dialogGroup.clear();
            dialogGroup.remove();
            dialogGroup = null;
        }

    }


    /**
     * Builds the dialog only while dialogGroup is null, so repeated back presses while it is open
     * do nothing. The group starts one scaled screen width to the left and stays untouchable until
     * the 0.51 s slide-in ends.
     */
    public void showQuitDialog() {
        if(dialogGroup == null) {
       	 modalOpen = true;
            dialogGroup = new Group();
            stage.addActor(dialogGroup);
            dialogGroup.setTouchable(Touchable.disabled);
            dialogGroup.setPosition(-width * screenScale, 0);
            // Moves the banner ad while the dialog is up. Both arguments are passed exactly as in
            // showResultDialog.
            if (game.ads != null) {
                game.ads.updateBanner(false, true);
            }
             // Covers twice the scaled screen in both directions. Once it is made visible after
             // the slide and the group is set to childrenOnly, it takes every touch outside the
             // buttons, and because it has no name the listener ignores those touches.
             Image overlay= UiFactory.addImage(dialogGroup, assetPath + "transparent.png", -width * screenScale, -height * screenScale, width * 2 * screenScale, height * 2 * screenScale, 1f, false, Touchable.enabled, null, assets);
            UiFactory.addTintedImage(dialogGroup, assetPath + "dialogbox.png", Color.WHITE, width * 0.2f, height * 0.5f - width * 0.125f, width * 0.6f, width * 0.25f, 1f, true, Touchable.disabled, null, assets);
            UiFactory.addTintedImage(dialogGroup, assetPath + "dialogbtn.png", Color.WHITE, width * 0.38f, height * 0.65f, width * 0.24f, width * 0.075f, 1f, true, Touchable.disabled, null, assets);
            UiFactory.addLabel(dialogGroup, "End Level ?", textFont, Color.WHITE, width * 0.5f, height * (0.715f), width * 0.01f, 1, true, Touchable.disabled);
            UiFactory.addLabel(dialogGroup, "Lose Current Level Progress ?", textFont, Color.WHITE, width * 0.5f, height * (0.56f), width * 0.01f, 1, true, Touchable.disabled);
            // The three labels drive the button names. Index 0 is named "Yes" and index 2 "Not",
            // while index 1 is named "soff" or "son" from soundOff rather than from its label, so
            // the listener can toggle it.
            final String[] labels = new String[]{"Yes", "Sound", "Not"};

            for (byte index = 0; index < labels.length; index++) {
                  // x = width * (0.225 + index * 0.216) puts the buttons at 0.225, 0.441 and 0.657
                  // of the width on one row.
                  Actor actor = UiFactory.addImage(dialogGroup, assetPath + "button.png", width * (0.225f + index * 0.216f), height * 0.325f, width * 0.12f, width * 0.06f, 1f, true, Touchable.enabled, index !=1? labels[index] :soundOff?"soff":"son", assets);
                 // The label box is stored as the user object so that a press scales the label
                 // with its button and the sound toggle can recolour it.
                 actor.setUserObject(UiFactory.addLabelBox(dialogGroup, labels[index], textFont, Color.WHITE, (actor.getX() + actor.getWidth() * 0.45f), (actor.getY() + actor.getHeight() * 0.5f), width * 0.01f, true, Touchable.disabled,false,2,""));
                // When sound is already off, the sound button and its label start greyed out to
                // match the "soff" name.
                if(index==1){
                    if(soundOff) {
                        actor.setColor(Color.DARK_GRAY);
                    ((Label)((Container)actor.getUserObject()).getActor()).setColor(Color.DARK_GRAY);

                    }
                }
            }
            dialogGroup.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first touch is accepted.
                    if (pointer == 0) {

                        Actor item = dialogGroup.hit(x, y, true);
                        // Unnamed hits, such as the overlay or the dialog box, return before touch
                        // is disabled, so the dialog stays usable.
                        if (item == null || item.getName() == null) return false;
                        // Blocks double taps during the 0.2 s press animation. The sound branches
                        // enable touch again, while the leaving branches keep it disabled.
                        dialogGroup.setTouchable(Touchable.disabled);
                        if(!soundOff)
                        clickSound.play();
                        // Only named buttons get this far, and each of them carries a label box as
                        // its user object.
                        Container<?> container=(Container<?>) item.getUserObject();
                        if(container!=null){
                            container.addAction(sequence(scaleTo(0.95f, 0.95f,0.1f), scaleTo(1,1,0.1f)));
                        }
                         // The chosen branch runs only after the press animation finishes, so the
                         // button visibly springs back before anything changes.
                         item.addAction(sequence(scaleTo(0.95f, 0.95f,0.1f), scaleTo(1,1,0.1f),run(new Runnable() {
                             @Override
                             public void run() {
                                 if ("yes".equalsIgnoreCase(item.getName())) {
                                     overlay.setVisible(false);
                                     // Both stages fade out and in over 0.35 s each. The screen
                                     // switch happens between the two fades, after reset has
                                     // cleared this level's groups.
                                     backgroundStage.addAction(sequence(fadeOut(0.35f),fadeIn(0.35f)));
                                     stage.addAction(sequence(fadeOut(0.35f), Actions.run(new Runnable() {
                                         @Override
                                         public void run() {
                                             reset();
                                             game.setScreen(new LevelSelectScreen(stage, assets));
                                         }
                                     }),  fadeIn(0.35f)));
                                 }else if ("soff".equalsIgnoreCase(item.getName())) {
                                     // Renaming flips the button, so the next tap takes the
                                     // opposite branch.
                                     item.setName("son");
                                     //turn on sound
                                     soundOff=false;
                                     item.setColor(Color.WHITE);
                                     Label label=(Label) container.getActor();
                                     label.setColor(Color.WHITE);
                                      // Touch comes back so the player can toggle again or close
                                      // the dialog.
                                      dialogGroup.setTouchable(Touchable.enabled);
                                 }else if ("son".equalsIgnoreCase(item.getName()))  {

                                     item.setName("soff");
                                     //turn off sound
                                     soundOff=true;
                                     item.setColor(Color.DARK_GRAY);
                                     ((Label)container.getActor()).setColor(Color.DARK_GRAY);
                                     dialogGroup.setTouchable(Touchable.enabled);
                                 }else{
                                     // Any other name, in practice "Not", closes the dialog. It
                                     // slides back to the left, then the group is removed and
                                     // nulled so a later back press can build a fresh one.
                                     overlay.setVisible(false);
                                     dialogGroup.addAction(sequence(moveTo(-width * screenScale, 0, 0.51f, Interpolation.pow2Out), Actions.run(new Runnable() {
                                         @Override
                                         public void run() {
                                             if (dialogGroup != null) {
                                                 dialogGroup.clear();
                                                 dialogGroup.remove();
                                                 dialogGroup = null;
                                             }

                                             // Undoes the disable that a back button tap applies
                                             // to topGroup. Setting it is harmless when the dialog
                                             // was opened from the keyboard.
                                             topGroup.setTouchable(Touchable.childrenOnly);
                                             modalOpen=false;
                                             onLevelReset();
                                         }
                                     })));
                                 }
                             }
                         })));
                    }
                    // Every path returns false, so this listener never receives the matching
                    // touchUp.
                    return false;
                }
            });

            // At the end of the slide-in the overlay appears and the buttons become touchable.
            // When ads exist, random.nextInt(3) == 1 shows an interstitial about one time in
            // three.
            dialogGroup.addAction(sequence(moveTo(0, 0, 0.51f, Interpolation.pow2Out), run(new Runnable() {
                @Override
                public void run() {
                    overlay.setVisible(true);
                    dialogGroup.setTouchable(Touchable.childrenOnly);
                    if (game.ads != null) {
                        if(random.nextInt(3)==1) {
                            game.ads.showInterstitial();
                        }
                    }
                }
            })));
        }
    }
    /**
     * Draws a new order and lays out its images on orderBoard. orderType 0 lists foods only, 1 a
     * single sweet, and 2 foods plus one sweet. When the level has no sweet, nextInt(1) always
     * yields type 0.
     */
    public void buildOrder(){

        // i advances only when a child is kept, because removing child i shifts the next child
        // into slot i. The check image is also named "order", so it goes here as well.
        for(int i=0;i< orderBoard.getChildren().size;){
            if("order".equals(orderBoard.getChildren().get(i).getName())){
                orderBoard.getChildren().get(i).remove();
                continue;
            }
            i++;
        }
        orderBoard.orderItems.clear();

        // lastItem of -1 matches no item type, so the first pick is never redrawn.
        orderBoard.lastItem = -1;
		candidateTypes.clear();
        System.out.println(" orderboard size starts "+ orderBoard.getChildren().size);
        orderBoard.orderType = random.nextInt(containsSweetType(GameState.items) ? 3 :1);


        if(orderBoard.orderType==0 ) {

            for (int i = 0; i < GameState.items.size(); i++) {
                if (!isSweetType(GameState.items.get(i)))
                    candidateTypes.add(GameState.items.get(i));
            }
            System.out.println(" type is 0 " + candidateTypes);
            // With fewer than 5 candidates the quantity is 1 to that count, otherwise 1 to 4.
            // Consecutive picks must differ, and a single candidate gives a quantity of 1, so the
            // redraw loop below always ends.
            orderBoard.quantity = random.nextInt(candidateTypes.size() < 5 ? candidateTypes.size() : 4) + 1;
            if (orderBoard.quantity >= 4)
                orderBoard.quantity = 4;
            System.out.println(orderBoard.quantity + "qty  candidates " + candidateTypes);

            // Every type 0 order begins with 0 and ends with 9 around the drawn picks. The tap
            // filter lets an empty tray start only with type 0, so the list must open with it.
            orderBoard.orderItems.add(0);
            // one random pick is drawn and discarded before the order items
            candidateTypes.get(random.nextInt(candidateTypes.size()));
            int pick;
            for (int i = 0; i < orderBoard.quantity; i++) {
                pick = candidateTypes.get(random.nextInt(candidateTypes.size()));
                while (pick == orderBoard.lastItem) {
                    pick = candidateTypes.get(random.nextInt(candidateTypes.size()));
                }
                orderBoard.orderItems.add(pick);
                orderBoard.lastItem = pick;
            }

            orderBoard.orderItems.add(9);
            // Adds the two fixed ends, so quantity now equals orderItems.size(), which runs from 3
            // to 6.
            orderBoard.quantity += 2;
            System.out.println("quantity of order " + (orderBoard.quantity) + "  items " + (orderBoard.orderItems));

            // Side margin as a share of the board width: 0.275 for 5 items, 0.3 for 6, otherwise
            // 0.225. With a board 100 wide and 5 items, w is 27.5 and slotWidth is 45.
            float w = (orderBoard.board.getWidth() * (orderBoard.quantity==5?0.275f :orderBoard.quantity==6? 0.3f:0.225f));
            slotX = orderBoard.board.getX() + w;
            slotWidth = orderBoard.board.getWidth() - (w * 2);

            // Example with a board 100 high and 3 items: 90 usable, gap 90*0.2/4 = 4.5, slotHeight
            // (90-18)/3 = 24, so the stack runs from 9.5 to 90.5 above the board's bottom.
            slotGap = (orderBoard.board.getHeight() * 0.9f) *(orderBoard.quantity>=5? 0.05f:0.2f)/ (orderBoard.quantity+1);
            slotHeight = ((orderBoard.board.getHeight() * 0.9f) - (slotGap * (orderBoard.quantity+1))) / orderBoard.quantity;
            slotY = orderBoard.board.getY() + (orderBoard.board.getHeight() * 0.05f);
            for (int i = 0; i < orderBoard.orderItems.size(); i++) {
              // Image i sits at slotY + i*slotHeight + (i+1)*slotGap, so index 0 is lowest and 9
              // is on top, with one gap below the first image.
              UiFactory.addImage(orderBoard, assetPath + orderBoard.orderItems.get(i) + ".png", slotX, slotY + i * (slotHeight) + (i + 1) * slotGap, slotWidth, slotHeight, 1f, true, Touchable.disabled, "order", assets);
            }
        }
        else  if(orderBoard.orderType==1 ) {
            candidateTypes.clear();
            for (int i = 0; i < GameState.items.size(); i++) {
                if (isSweetType(GameState.items.get(i)))
                    candidateTypes.add(GameState.items.get(i));
            }
            System.out.println(" type is 1 " + candidateTypes);
            // A single sweet, centred on the board. The tap handler compares it against
            // placedCount, which is 0 here.
            orderBoard.quantity = 1;
            orderBoard.orderItems.add(candidateTypes.get(random.nextInt(candidateTypes.size())));
            //just single centered box
            slotX = orderBoard.board.getX() + (orderBoard.board.getWidth() * 0.25f);
            slotWidth = orderBoard.board.getWidth() * 0.5f;
            // The single image is centred with a quarter of the board height above and below.
            slotGap = ((orderBoard.board.getHeight() * 0.5f)/2);
            slotHeight = (orderBoard.board.getHeight() * 0.5f);
            slotY = orderBoard.board.getY() + slotGap;
            for (int i = 0; i < orderBoard.orderItems.size(); i++) {
               UiFactory.addImage(orderBoard, assetPath + orderBoard.orderItems.get(i) + ".png", slotX, slotY, slotWidth, slotHeight, 1f, true, Touchable.disabled, "order", assets);
            }

        }
        else if(orderBoard.orderType==2) {
            candidateTypes.clear();
            //food items first, then sweets
            for (int i = 0; i < GameState.items.size(); i++) {
                if (!isSweetType(GameState.items.get(i)))
                    candidateTypes.add(GameState.items.get(i));
            }
            // the foods are added first, so this counts them
            int foods = candidateTypes.size();

            for (int i = 0; i < GameState.items.size(); i++) {
                if (isSweetType(GameState.items.get(i)))
                    candidateTypes.add(GameState.items.get(i));
            }
            System.out.println(" type is 2 " + candidateTypes);
            // Gives 1 to 4 and is then capped at 3 foods. The stacked list is 0, the picks and 9,
            // and the sweet comes last.
            orderBoard.quantity = random.nextInt(candidateTypes.size() < 5 ? candidateTypes.size() : 4) + 1;
            if (orderBoard.quantity >= 3)
                orderBoard.quantity = 3;
            // Consecutive foods differ, so with one food the order holds one.
            if (foods < 2)
                orderBoard.quantity = 1;
            orderBoard.orderItems.add(0);
            // one random pick is drawn and discarded before the order items
            candidateTypes.get(random.nextInt(candidateTypes.size()));
            int pick;
            for (int i = 0; i < orderBoard.quantity; i++) {
                pick = candidateTypes.get(random.nextInt(candidateTypes.size()));
                // Redraws until a non-sweet that differs from the previous pick comes up. With one
                // food, quantity is 1, so such a type always exists.
                while (pick == orderBoard.lastItem || isSweetType(pick)) {
                    pick = candidateTypes.get(random.nextInt(candidateTypes.size()));
                }

                orderBoard.orderItems.add(pick);
                orderBoard.lastItem = pick;
            }
            orderBoard.orderItems.add(9);

            // Draws until a sweet comes up. Type 2 is chosen only when the level holds a sweet, so
            // the loop ends.
            pick = candidateTypes.get(random.nextInt(candidateTypes.size()));
            while (!isSweetType(pick)) {
                pick = candidateTypes.get(random.nextInt(candidateTypes.size()));
            }
            orderBoard.orderItems.add(pick);
            // Adds 0, 9 and the sweet, so quantity equals orderItems.size() again, now 4 to 6.
            orderBoard.quantity += 3;
            System.out.println("quantity of order " + (orderBoard.quantity) + "  items " + (orderBoard.orderItems));

            //suquare layout
            slotX = orderBoard.board.getX() + (orderBoard.board.getWidth() * 0.1f);
            slotWidth = orderBoard.board.getWidth() * 0.4f;
            // The gap divides by quantity and the height by quantity - 1 because the sweet is not
            // stacked. With a board 100 high and quantity 4: gap 90*0.1/4 = 2.25 and slotHeight
            // 90*0.9/3 = 27.
            slotGap = ((orderBoard.board.getHeight() * 0.9f) *(orderBoard.quantity>=4? 0.1f:0.2f))/ (orderBoard.quantity);

            slotHeight = ((orderBoard.board.getHeight() * 0.9f) * (orderBoard.quantity <4? 0.8f:0.9f) )/ (orderBoard.quantity - 1);
            slotY = orderBoard.board.getY() + (orderBoard.board.getHeight() * 0.05f);

            for (int i = 0; i < orderBoard.orderItems.size(); i++) {
                // Every entry except the last is stacked as in type 0. The last, always the sweet,
                // sits at 0.55 of the board width and from 0.3 to 0.7 of its height.
                if (i < orderBoard.orderItems.size() - 1) {
                   UiFactory.addImage(orderBoard, assetPath + orderBoard.orderItems.get(i) + ".png", slotX, slotY + i * (slotHeight) + (i + 1) * slotGap, slotWidth, slotHeight, 1f, true, Touchable.disabled, "order", assets);
                } else {
                   UiFactory.addImage(orderBoard, assetPath + orderBoard.orderItems.get(i) + ".png", slotX + (orderBoard.board.getWidth() * 0.45f), slotY + orderBoard.board.getHeight() * 0.3f, orderBoard.board.getWidth() * 0.4f, orderBoard.board.getHeight() * 0.4f, 1f, true, Touchable.disabled, "order", assets);
                }

            }
        }
    }


    /**
     * Returns the tray size for a food type as fractions of width, for example 0.2w by 0.09w for
     * type 9. Types outside 0 to 17 leave the previous value in place.
     */
    public Vector2 itemSizeFor(int itemType) {
        if (itemType == 0) {
            itemSize.set(width * 0.2f, width *0.085f);
        }
        else if (itemType == 1) {
            itemSize.set(width * 0.2f, width*0.08f);
        }
        else if (itemType == 2) {
            itemSize.set(width * 0.2f, width*0.072f);
        }
        else if (itemType == 3) {
            itemSize.set(width * 0.2f, width*0.07f);
        }
        else if (itemType == 4) {
            itemSize.set(width * 0.18f, width*0.07f);
        }
        else if (itemType == 5) {
            itemSize.set(width * 0.19f, width*0.067f);
        }
        else if (itemType == 6) {
            itemSize.set(width * 0.2f, width*0.07f);
        }
        else if (itemType == 7) {
            itemSize.set(width * 0.2f, width*0.07f);
        }
        else if (itemType == 8) {
            itemSize.set(width * 0.2f, width*0.07f);
        }
        else if (itemType == 9) {
            itemSize.set(width * 0.2f, width*0.09f);
        }
        else if (itemType == 10) {
            itemSize.set(width * 0.2f, width*0.07f);
        }
        else if (itemType == 11) {
            itemSize.set(width * 0.2f, width*0.07f);
        }
        else if (itemType == 12) {
            itemSize.set(width * 0.2f, width*0.07f);
        }
        else if (itemType == 13) {
            itemSize.set(width * 0.2f, width*0.07f);
        }
        else if (itemType == 14) {
            itemSize.set(width * 0.2f, width*0.07f);
        }

        else if (itemType == 15) {
            itemSize.set(width * 0.2f, width*0.07f);
        }
        else if (itemType == 16) {
            itemSize.set(width * 0.2f, width*0.07f);
        }
        else if (itemType == 17) {
            itemSize.set(width * 0.2f, width*0.07f);
        }

        return itemSize;

    }

    /**
     * Returns the vertical step from a placed item's y to where the next item starts, so stacked
     * items overlap by type. x is always 0. After type 0 at y, the next item starts at y +
     * width*0.025.
     */
    public Vector2 itemOffsetFor(int itemType) {
        if (itemType == 0) {
            itemOffset.set(0, width*0.025f);
        } else if (itemType == 1) {
            itemOffset.set(0, width*0.012f);
        } else if (itemType == 2) {
            itemOffset.set(0, width*0.01f);
        } else if (itemType == 3) {
            itemOffset.set(0, width* 0.0125f);
        } else if (itemType == 4) {
            itemOffset.set(0, width*0.015f);
        } else if (itemType == 5) {
            itemOffset.set(0, width*0.01f);
        } else if (itemType == 6) {
            itemOffset.set(0,width* 0.0125f);
        } else if (itemType == 7) {
            itemOffset.set(0, width *0.0125f);
        } else if (itemType == 8) {
            itemOffset.set(0, width* 0.0125f);
        } else if (itemType == 9) {
            itemOffset.set(0, width* 0.0125f);
        } else if (itemType == 10) {
            itemOffset.set(0, width* 0.0125f);
        } else if (itemType == 11) {
            itemOffset.set(0, width*0.0125f);
        } else if (itemType == 12) {
            itemOffset.set(0, width*0.012f);
        } else if (itemType == 13) {
            itemOffset.set(0, width*0.0125f);
        }
        else if (itemType == 14) {
            itemOffset.set(0, width *0.0125f);
        } else if (itemType == 15) {
            itemOffset.set(0, width*0.0125f);
        }
        else if (itemType == 16) {
            itemOffset.set(0, width*0.0125f);
        }
        else if (itemType == 17) {
            itemOffset.set(0, width*0.0125f);
        }

        return itemOffset;

    }
    @Override
    public void resume() {
       // Clears the flag that render checks, so both stages start acting again from the next
       // frame.
       paused=false;
    }

    /**
     * Tray starts at x = -width and order board at y = height, both off screen; showTray and animateOrderIn
     * slide them in.
     */
    public void buildLevel() {
        // Fills GameState.items, targetScore, levelTime and hintItem, which are all read further
        // down.
        GameState.loadLevel(level);

       // Null on the first build, since show creates the label afterwards. On a replay or next
       // level it shows the new target.
       if (targetLabel != null)
           targetLabel.setText("" + (GameState.targetScore));

        // The tray image is added first, so it is child 0, the one that hideTray and the mismatch
        // paths keep when they clear the tray.
        trayPanel = new OrderBoard(stage, -width, 0);
         UiFactory.addImage(trayPanel, assetPath + "tray.png", width* 0f, boardY + height * 0.29f, width* 0.75f, width* 0.11f, 1f, true, Touchable.disabled, null, assets);
        orderBoard = new OrderBoard(stage, 0,  height);
        // The board image is kept on orderBoard because buildOrder sizes every order slot from its
        // x, y, width and height.
        orderBoard.board =  UiFactory.addImage(orderBoard, assetPath + "orderboard.png",   width* 0.775f, height * (0.505f),width* 0.22f, width*  0.27f, 1f, true, Touchable.disabled, null, assets);
		UiFactory.addImage(orderBoard, assetPath + "pinside.png",   width* 0.78f, height * (0.96f),width *  0.21f, width*  0.02f, 1f, true, Touchable.disabled, "", assets);
        orderBoard.timerBar=new ProgressBar(orderBoard,  UiFactory.loadRegion(assetPath+"poutside.png",assets),  width* 0.7825f, height * (0.9625f),width* 0.205f,width*  0.0175f);


        UiFactory.addImage(hudGroup, assetPath + "timepanel.png", width* 0.1f, height * (0.87f),width* 0.22f, width*  0.08f, 1f, true, Touchable.disabled, "", assets);
        UiFactory.addLabel(hudGroup, "Stage", headerFont, textColor, width* 0.133f, height * (0.955f),  width* 0.01f, 1, true, Touchable.disabled);

		 levelLabel=UiFactory.addLabel(hudGroup, "" , valueFont, textColor, width* 0.135f, height * (0.91f),  width* 0.01f, 1, true, Touchable.disabled);
        // Shows stage and level within the stage. With stageIndex 1 and level 40, level%36 + 1 =
        // 5, so the text is "2.05".
        levelLabel.setText((stageIndex+1)+"."+((level%36)+1 < 10?"0":"")+((level%36)+1));

        UiFactory.addLabel(hudGroup, "Time", headerFont, textColor, width* 0.235f, height * (0.955f),  width* 0.01f, 1, true, Touchable.disabled);
        secondsLeft = GameState.levelTime;
         timerLabel = UiFactory.addLabel(hudGroup, "", valueFont, textColor, width* 0.235f, height * (0.915f),  width* 0.01f, 1, true, Touchable.disabled);

        // Driven by stage.act, so the clock stops while paused is set.
        timerLabel.addAction(Actions.forever(sequence(run(new Runnable() {
            @Override
            public void run() {
                // The run comes before the delay, so the first tick fires on the first act. With
                // levelTime 90 it shows "01 : 29" at once and lowers the value once a second after
                // that.
                secondsLeft--;
                String time = (secondsLeft / 60 < 10 ? "0" + (secondsLeft / 60) : secondsLeft / 60)
                        + " : " + (secondsLeft % 60 < 10 ? "0" + (secondsLeft % 60) : (secondsLeft % 60));
                timerLabel.setText("" + time);

                // At zero, pass or fail depends only on whether score has reached targetScore.
                // Clearing the label's actions stops the forever loop.
                if (secondsLeft <= 0) {
                    if (score>=GameState.targetScore) {
                        showResultDialog(true);
                    } else {
                       showResultDialog(false);
                    }
                    timerLabel.clearActions();
                    timerLabel.setText("00:00");
                }

            }
        }), Actions.delay(1))));




		 onLevelReset();

         // Named "back" for topGroup's listener. Its label box is the user object so that showTray
         // and hideTray can hide and show both together.
         backButton = UiFactory.addImage(topGroup, assetPath + "dialogbtn.png", width*0.01f, height * (0.91f),width* 0.065f, width*  0.035f, 1f, true, Touchable.enabled, "back", assets);
        backButton.setUserObject(UiFactory.addLabelBox(topGroup, "Back", valueFont, Color.WHITE, (backButton.getX() + backButton.getWidth() * 0.43f), (backButton.getY() + backButton.getHeight() * 0.425f), width * 0.01f, true, Touchable.disabled,false,2,""));

        topGroup.addListener(new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            if (pointer == 0) {

                Actor item = topGroup.hit(x, y, true);
                if (item == null || item.getName() == null) return false;
                // Stays disabled until the quit dialog closes or the level is rebuilt, which set
                // childrenOnly again.
                topGroup.setTouchable(Touchable.disabled);
                if(!soundOff)
                    clickSound.play();

                Container<?> container=(Container<?> )item.getUserObject();
                if(container!=null){
                    container.addAction(sequence(scaleTo(0.95f, 0.95f,0.1f), scaleTo(1,1,0.1f)));
                }

                item.addAction(sequence(scaleTo(0.95f, 0.95f,0.1f), scaleTo(1,1,0.1f),run(new Runnable() {
                    @Override
                    public void run() {
                        // Ignored while a result dialog exists, so the quit dialog cannot open
                        // over it.
                        if ("back".equalsIgnoreCase(item.getName()) && resultGroup == null) {
                            modalOpen = true;
                            showQuitDialog();
                        }



                    }
                })));

            }
            return false;
        }
    });

		// item buttons: two rows of nine, shown when available or first in the row
		for (int j = 0; j < 2; j++) {

			for (int i = 0; i < 9; i++) {

				// (j*9+i)%9 == 0 holds only for i == 0, so types 0 and 9 are always placed, and
				// every food order begins with 0 and ends with 9.
				if (GameState.items.contains((j*9)+i) || (j*9+i)%9==0) {
					// Columns past 5 skip 2*blockSize + 4*blockGap, leaving two empty cells in the
					// middle. Type 7 is 0.8 blocks wide and shifted by 0.1 so it stays centred.
					// For i = 6, x = margin + 8*blockSize + 10*blockGap.
					Actor actor = UiFactory.addItem(boardGroup, assetPath+ "s" + (j * 9 + i) + ".png", j, i, (j * 9 + i), (boardMargin + i * blockSize + i * blockGap + (i>5?2*blockSize+4*blockGap:0)+(((j * 9 + i)==7)?0.1f*blockSize:0)), (boardY + j * blockSize + (j + 1) * blockGap - blockGap*0.2f),((j * 9 + i)==7?0.8f*blockSize:blockSize), blockSize, 1f, true, Touchable.enabled, assets);
					// The hint item pulses 25 times at 0.4 s each, about 10 s.
					if(GameState.hintItem==(j * 9 + i)){
                        actor.addAction(sequence(Actions.repeat(25,sequence(scaleTo(1.1f, 1.2f, 0.2f), scaleTo(1f, 1f, 0.2f)))));
                    }
				}
			}
		}


		boardGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer == 0) {

					Actor item = boardGroup.hit(x, y, true);
					// Only ItemActor hits count, and nothing is placed while the result dialog is
					// up.
					if (item == null || !(item instanceof ItemActor) ) return false;
					if(resultGroup!=null) return false;
					ItemActor tapped=(ItemActor)item;
                    // accept the tap only when it fits the current order type and tray state
					if (!((trayPanel.started && orderBoard.orderType != 1) || (!trayPanel.started && tapped.type==0 && orderBoard.orderType != 1)
								|| (orderBoard.orderType == 1 )|| (orderBoard.orderType == 2 && !trayPanel.sweetPlaced  && isSweetType(tapped.type)))){
							return false;
                    }

                    if(!soundOff)
                        tapSound.play();

					// Blocks taps during the 0.1 s press animation. Each order branch enables the
					// board again.
					boardGroup.setTouchable(Touchable.disabled);
					item.addAction(sequence(scaleTo(0.9f, 0.95f,0.05f), scaleTo(1,1,0.05f),run(new Runnable() {
						@Override
						public void run() {

							if (orderBoard.orderType == 0 && orderBoard.orderItems.size() > 0 && trayPanel.placedCount < orderBoard.orderItems.size()) {
                                // Compares against the entry at placedCount, so items must be
                                // tapped in list order from the bottom: 0 first and 9 last.
                                boolean matched = tapped.type == orderBoard.orderItems.get(trayPanel.placedCount);
                                trayPanel.started = true;
                                Vector2 dims = itemSizeFor(tapped.type);

                                float w = 0;
                                    Image lastAdded;
                                // A type 0 list holds no sweets, so a sweet never matches here. It
                                // still shows in the sweet slot until the mismatch clears the
                                // tray.
                                if (isSweetType(tapped.type)) {
                                    if(tapped.type==7||tapped.type==16)
                                        w = width * 0.165f;
                                    else if(tapped.type==8||tapped.type==17)
                                        w = width * 0.16f;
                                    else
                                        w = width * 0.13f;

                                    // Created at scale 0 and grown to full size by the two scaleBy
                                    // actions below.
                                    lastAdded = UiFactory.addImage(trayPanel, assetPath + tapped.type + ".png", width * 0.475f, height * 0.49f, width * 0.14f, w, 0, true, Touchable.disabled, null, assets);
                                } else {
                                    // Foods are centred at 0.325 of the width. The first sits at
                                    // 0.485 of the height, and each later one at nextY.
                                    lastAdded = UiFactory.addImage(trayPanel, assetPath + tapped.type + ".png", width * 0.325f - dims.x / 2, trayPanel.placedCount == 0 ? height * 0.485f : trayPanel.nextY, dims.x, dims.y, 0, true, Touchable.disabled, null, assets);
                                }
                                ++trayPanel.placedCount;
                                dims = itemOffsetFor(tapped.type);
                                // Example: type 0 placed at y = 0.485h puts the next item at
                                // 0.485h + 0.025w.
                                trayPanel.nextY = lastAdded.getY() + dims.y;
                                // Enabled again before the grow animation ends, so the next tap
                                // can arrive while this item is still growing.
                                boardGroup.setTouchable(Touchable.childrenOnly);
                                lastAdded.addAction(sequence(parallel(scaleBy(0, 1, 0.15f, Interpolation.pow2Out), scaleBy(1, 0, 0.15f, Interpolation.swingOut)), Actions.run(new Runnable() {
									@Override
									public void run() {
										// A mismatch empties the tray except for its image.
										// started is cleared, so the filter again asks for type 0
										// first.
										if(!matched) {
                                            trayPanel.placedCount = 0;
                                            trayPanel.nextY = 0;
                                            trayPanel.started = false;
                                            Actor actor = trayPanel.getChildren().get(0);
                                            trayPanel.clearChildren();
                                            trayPanel.addActor(actor);
											if(!soundOff)
                                            wrongSound.play();

										}else {
                                            // Complete order: the board stays off and the score is
                                            // 5 + nextInt(placedCount) + nextInt(5) + 1. With 4
                                            // items that is 6 to 13.
                                            if (trayPanel.placedCount == orderBoard.orderItems.size())
                                            {
                                                boardGroup.setTouchable(Touchable.disabled);
												if(!soundOff)
                                                servedSound.play();
                                                spawnCoinEffect();
                                                addScore(5+(random.nextInt(trayPanel.placedCount)+random.nextInt(5)+1));
                                                // The check image is added to orderBoard so it rides
                                                // up with it. hideTray removes it once the tray has
                                                // left.
                                                hideTray();
                                                slideOrderUp();
                                                checkImage = UiFactory.addImage(orderBoard, assetPath + "check.png" ,width * 0.83f, height * 0.65f, width * 0.11f, width * 0.11f,2f, true, Touchable.disabled, "order", assets);
                                                checkImage.addAction(sequence(parallel(scaleTo(1, 1, 0.15f,Interpolation.pow2Out),rotateBy(360, 0.15f,Interpolation.linear))));
                                            }
                                        }
									}
								})));
                                return;
                            }
							else if (orderBoard.orderType == 1  ) {
                                // The board stays disabled until this item's animation ends, so
                                // placedCount is 0 here and the single entry is compared.
                                boolean matched = tapped.type == orderBoard.orderItems.get(trayPanel.placedCount);

                                Image lastAdded;
                                float w = 0;
                                if(tapped.type==7||tapped.type==16)
                                    w = width * 0.165f;
                                else if(tapped.type==8||tapped.type==17)
                                    w = width * 0.17f;
                                else
                                    w = width * 0.14f;
                                // The sweet goes at 0.325 of the width and 0.49 of the height. Its
                                // height depends on the type: 0.165w for 7 and 16, 0.17w for 8 and
                                // 17, otherwise 0.14w.
                                lastAdded = UiFactory.addImage(trayPanel, assetPath + tapped.type + ".png", width * 0.325f, height * 0.49f, width * 0.15f, w, 0, true, Touchable.disabled, null, assets);

								++trayPanel.placedCount;
								lastAdded.addAction(sequence(parallel(scaleBy(0, 1, 0.15f,Interpolation.pow2Out),scaleBy(1, 0, 0.15f,Interpolation.swingOut)),Actions.run(new Runnable() {
                                    @Override
                                    public void run() {

                                        boardGroup.setTouchable(Touchable.childrenOnly);
                                        if(!matched) {
											if(!soundOff)
                                            wrongSound.play();
                                            trayPanel.placedCount = 0;
                                            trayPanel.nextY = 0;
                                            trayPanel.started = false;
                                            Actor actor = trayPanel.getChildren().get(0);

                                            trayPanel.clearChildren();
                                            trayPanel.addActor(actor);
                                             return;
                                        }
                                        if (trayPanel.placedCount == orderBoard.orderItems.size() )
                                        {
                                            spawnCoinEffect();
                                            // Scores 5 + nextInt(3)*2 + 1, which is 6, 8 or 10.
                                            addScore(5+random.nextInt(3)*2+1);
											if(!soundOff)
                                            servedSound.play();

                                            hideTray();
                                            slideOrderUp();
                                            boardGroup.setTouchable(Touchable.disabled);
                                            checkImage = UiFactory.addImage(orderBoard, assetPath + "check.png" ,width * 0.83f, height * 0.65f, width * 0.11f, width * 0.11f,2f, true, Touchable.disabled, "order", assets);
                                            checkImage.addAction(sequence(parallel(scaleTo(1, 1, 0.15f,Interpolation.pow2Out),rotateBy(360, 0.15f,Interpolation.linear))));

                                        }
                                    }
                                })));
								return;
							}

							else if (orderBoard.orderType == 2) {
                                // A food is correct only as the next stacked entry. The bound
                                // check guards against a tap after every stacked slot is used.
                                boolean correct = trayPanel.placedCount < orderBoard.orderItems.size() && tapped.type == orderBoard.orderItems.get(trayPanel.placedCount);

                                // The first sweet may come at any point and is checked against the
                                // last entry, which is always the order's sweet.
                                if(!trayPanel.sweetPlaced&&isSweetType(tapped.type)&&tapped.type == orderBoard.orderItems.get(orderBoard.orderItems.size()-1))
                                    correct=true;
                                // A sweet alone leaves started false, so after it the filter still
                                // requires type 0 as the first food.
                                if(!isSweetType(tapped.type))
                                trayPanel.started=true;
                                Vector2 dims = itemSizeFor(tapped.type);

                                float w = 0;
                                Actor lastAdded=null;
                                // The first sweet takes the right-hand slot at 0.475w, and a
                                // second sweet is drawn at the left edge.
                                if(!trayPanel.sweetPlaced&&isSweetType(tapped.type)) {
                                     if(isSweetType(tapped.type)){
                                        if(tapped.type==7||tapped.type==16)
                                            w = width * 0.165f;
                                        else if(tapped.type==8||tapped.type==17)
                                            w = width * 0.15f;
                                        else
                                            w = width * 0.12f;
                                         lastAdded = UiFactory.addImage(trayPanel, assetPath + tapped.type + ".png", width * 0.475f, height * 0.49f, width * 0.13f, w, 0, true, Touchable.disabled, null, assets);
									}
                                }else if(isSweetType(tapped.type)){
                                        if(tapped.type==7||tapped.type==16)
                                            w = width * 0.165f;
                                        else if(tapped.type==8||tapped.type==17)
                                            w = width * 0.15f;
                                        else
                                            w = width * 0.12f;
                                        lastAdded = UiFactory.addImage(trayPanel, assetPath + tapped.type + ".png", width * 0.04f, height * 0.51f, width * 0.13f, w, 0, true, Touchable.disabled, null, assets);
                                }else if(trayPanel.placedCount<orderBoard.orderItems.size()-1) {

                                    	if(isSweetType(tapped.type)){
                                            if(tapped.type==7||tapped.type==16)
                                            w = width * 0.165f;
                                        else if(tapped.type==8||tapped.type==17)
                                            w = width * 0.15f;
										else
											w = width * 0.12f;
                                            lastAdded = UiFactory.addImage(trayPanel, assetPath + tapped.type + ".png", width * 0.475f, height * 0.49f, width * 0.13f, w, 0, true, Touchable.disabled, null, assets);
										} else
                                        lastAdded = UiFactory.addImage(trayPanel, assetPath + tapped.type + ".png", width * 0.275f - dims.x / 2, trayPanel.placedCount == 0 ? height * 0.485f : trayPanel.nextY, dims.x, dims.y, 0, true, Touchable.disabled, null, assets);
                                }else {
                                        if(tapped.type==7||tapped.type==16)
                                            w = width * 0.165f;
                                        else if(tapped.type==8||tapped.type==17)
                                            w = width * 0.15f;
                                        else
                                            w = width * 0.12f;
                                        lastAdded = UiFactory.addImage(trayPanel, assetPath + tapped.type + ".png", width * 0.475f, height * 0.49f, width * 0.13f, w, 0, true, Touchable.disabled, null, assets);
                                }

                                // The first sweet only sets sweetPlaced. Every other item advances
                                // placedCount and nextY, so placedCount counts only stacked
                                // entries.
                                if(isSweetType(tapped.type)&&!trayPanel.sweetPlaced){

                                    trayPanel.sweetPlaced = true;
                                }else {
                                    ++trayPanel.placedCount;
                                    dims = itemOffsetFor(tapped.type);
                                    trayPanel.nextY = lastAdded.getY() + dims.y;
                                }
                                boardGroup.setTouchable(Touchable.childrenOnly);
                                // correct is reassigned above, so it is not effectively final. The
                                // anonymous Runnable needs this final copy.
                                boolean matched = correct;
                                lastAdded.addAction(sequence(parallel(scaleBy(0, 1, 0.15f,Interpolation.pow2Out),scaleBy(1, 0, 0.15f,Interpolation.swingOut)),Actions.run(new Runnable() {
									@Override
									public void run() {

										if(!matched) {
											if(!soundOff)
                                            wrongSound.play();
                                            trayPanel.placedCount = 0;
                                            trayPanel.nextY = 0;
                                            trayPanel.started = false;
                                             trayPanel.sweetPlaced = false;
                                            Actor actor = trayPanel.getChildren().get(0);
                                            if(checkImage!=null) {
                                                checkImage.remove();
                                                checkImage=null;
                                            }
                                            trayPanel.clearChildren();
                                            trayPanel.addActor(actor);
                                            return;
                                        }
										else if(trayPanel.placedCount==orderBoard.orderItems.size()-1&&checkImage==null){
                                            checkImage = UiFactory.addImage(orderBoard, assetPath + "check.png" ,width * 0.785f, height * 0.65f, width * 0.11f, width * 0.11f,2f, true, Touchable.disabled, "order", assets);
                                            checkImage.addAction(sequence(parallel(scaleTo(0.75f, 0.75f, 0.15f,Interpolation.pow2Out),rotateBy(360, 0.15f,Interpolation.linear))));

                                        }

										// Example order [0, 3, 9, 6]: after 0, 3 and 9 placedCount
										// is 3, and the sweet adds 1, making 4, which equals the
										// list size.
										if((trayPanel.placedCount+(trayPanel.sweetPlaced?1:0))==orderBoard.orderItems.size()) {
                                        boardGroup.setTouchable(Touchable.disabled);
                                        spawnCoinEffect();
                                        // Scores nextInt(placedCount) + 9. With 3 stacked items
                                        // that is 9 to 11.
                                        addScore(random.nextInt(trayPanel.placedCount)+9);
											if(!soundOff)
                                            servedSound.play();
                                        hideTray();
                                        slideOrderUp();
                                        // The check exists by now, because the stack reached size
                                        // - 1 on this or an earlier matched tap, and that callback
                                        // created it.
                                        checkImage.setPosition(width * 0.84f, checkImage.getY());
                                        checkImage.addAction(sequence(parallel(scaleTo(1.5f, 1.5f,0.1f, Interpolation.pow2Out))));
                                    }
                                    }
                                })));


                                return;
                            }

						}
					})));
				}
				return false;
			}
		});
    }

    @Override
    public void pause() {
        paused=true;
    }

    /**
     * Six types count as sweets: 6 to 8 and 15 to 17. For example 7 is a sweet and 9 is not.
     */
    public boolean isSweetType(int type) {
        return ((type >= 6 && type <= 8) || (type >=15 && type <= 17));
    }

    @Override
    public void show() {
        // The stage gets events first. keyDown here only runs when the stage leaves a key
        // unhandled.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        // Keeps the system from acting on the back key, so it reaches keyDown and opens the quit
        // dialog.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        UiFactory.addTintedImage(backgroundGroup, assetPath + "bg6.jpg", Color.GRAY, 0f, 0f, width, height, 1f, true, Touchable.disabled, null, assets);

		UiFactory.addImage(hudGroup, assetPath + "counter.png",  0f, height * (0f), width,  height* (0.3f), 1f, true, Touchable.disabled, null, assets);

		// Must be set before buildLevel, which prints stageIndex in the level label.
		stageIndex=selectedStage;
		boardMargin=  0.015f*width;
		blockGap = (0.15f*width)/12;
		// Each row fits 11 cells and 12 gaps across the width: nine item columns plus the two
		// empty middle cells. For example, width 1280 gives margin 19.2, gap 16 and blockSize
		// about 95.4.
		blockSize =  (width-(2*boardMargin) - (12*blockGap) )/11;

		boardY = height * 0.165f;


        UiFactory.addImage(hudGroup, assetPath + "panel.png", 0f, boardY + blockSize*0.04f, width,  0.32f*height - blockSize*0.04f, 1f, true, Touchable.disabled, null, assets);

        System.out.println(" block and gap " + blockSize+"  "+blockGap);
         for (byte j = 0; j < 2; j++)
            for (byte i = 0; i < 9; i++) {
				
				 // Eighteen cell frames, each 0.75 gap larger than a block and offset by a
				 // fraction of a gap so they frame the item buttons.
				 UiFactory.addImage(hudGroup, assetPath+ "block.png", (boardMargin+ i * blockSize+ i*(blockGap)+ (i>5?width*0.1965f+(blockGap)*0.125f:0)-(blockGap)*0.25f), boardY + j * blockSize + j * (blockGap)+(blockSize*0.1f)- (blockGap)*0.125f, blockSize+(blockGap)*0.75f, blockSize+(blockGap)*0.75f, 1f, true, Touchable.disabled, null, assets);
				 
            }


        // Runs before the score and target labels exist, which is why buildLevel checks
        // targetLabel for null.
        buildLevel();




        UiFactory.addImage(hudGroup, assetPath + "panelscore.png", width* 0.535f, height * (0.315f),width* 0.19f, width* 0.09f, 1f, true, Touchable.disabled, null, assets);
        UiFactory.addImage(hudGroup, assetPath + "panelscore.png", width* 0.535f, height * (0.165f),width* 0.19f, width* 0.09f, 1f, true, Touchable.disabled, null, assets);
        UiFactory.addLabel(hudGroup, "SCORE", textFont, textColor, width* 0.6f, height * (0.385f), width* 0.05f, 1, true, Touchable.disabled);
        UiFactory.addLabel(hudGroup, "TARGET", textFont, textColor, width* 0.6f, height * (0.235f), width * 0.05f, 1, true, Touchable.disabled);

        scoreLabel =UiFactory.addLabel(hudGroup, "" + score, textFont, textColor, width* 0.6f, height * (0.325f), width* 0.05f, 1, true, Touchable.disabled);
        targetLabel=UiFactory.addLabel(hudGroup, "" + GameState.targetScore, textFont, textColor, width * 0.6f, height * (0.18f), width* 0.05f, 1, true, Touchable.disabled);
        // The tray slides in while animateOrderIn draws the first order and drops the board into
        // view.
        showTray();
        animateOrderIn();



        if (game.ads != null)
            game.ads.updateBanner(false, false);


    }

    /**
     * Checks for the same six types as isSweetType. A null or empty list returns false.
     */
    public boolean containsSweetType(ArrayList<Integer> types) {
        if (types != null && types.size() > 0) {
            return types.contains(6) || types.contains(7) || types.contains(8)
                    || types.contains(15) || types.contains(16) || types.contains(17);
        }

        return false;
    }


    @Override
    public void resize(int width, int height) {
        // Updates the viewport, then centres the camera at (640, 360) on every resize.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 640;
        stage.getCamera().position.y = 360;
        stage.getCamera().update();
    }

    /**
     * "+N" rises width*0.1 while fading over 1 s, then removes itself. The target is compared only at
     * time-up and after each order.
     */
    public void addScore(int points) {
        // The popup goes into boardGroup, so reset's clear also removes any popup still fading.
        Actor popup = UiFactory.addLabel(boardGroup, "+"+points, textFont, textColor, width* 0.6f,  height * (0.41f), width* 0.05f, 1, true, Touchable.disabled);
        popup.addAction(sequence(parallel(moveBy(0, width*0.1f, 1), fadeOut(1)), removeActor()));
        score += (points);
        scoreLabel.setText("" + score);
    }

    @Override
    public void dispose() {

        if (hudGroup != null) {
            hudGroup.clear();
            hudGroup.remove();
            hudGroup = null;
        }
        if (boardGroup != null) {
            boardGroup.clear();
            boardGroup.remove();
            boardGroup = null;
        }
        if (backgroundGroup != null){
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
        if (dialogGroup != null){
            dialogGroup.clear();
            dialogGroup.remove();
        }
        if (orderBoard != null){
            orderBoard.clear();
            orderBoard.remove();
        }
        if(resultGroup!=null){
            resultGroup.clear();
            resultGroup.remove();
        }
        if(trayPanel!=null){
            trayPanel.clear();
            trayPanel.remove();
        }
        if(topGroup!=null){
            topGroup.clear();
            topGroup.remove();
        }

        // Cleared so that keyDown would not stay blocked by a dialog that has been torn down.
        modalOpen=false;
    }






    public void animateOrderIn() {
    	// A new order is built before the slide, while the board is still off screen at y =
    	// height.
    	buildOrder();
        float inTime = 1f;
        orderBoard.timerBar.reset();
        orderBoard.timerBar.clearActions();
        orderBoard.elapsed=0f;
        // Resets the bar to its full width of 0.205w for each new order.
        orderBoard.timerBar.barWidth = width* 0.205f;

        orderBoard.timerBar.setFillPosition(orderBoard.elapsed/10 * (orderBoard.timerBar.getWidth()), orderBoard.timerBar.getY());
        // The board drops from y = height to 0 over 1 s. The timer starts only after it lands, so
        // the order's time does not run during the slide.
        orderBoard.addAction(sequence(moveTo(0, 0, inTime, Interpolation.smooth), run(new Runnable() {
            @Override
            public void run() {
                orderBoard.timerBar.addAction(forever(sequence(Actions.run(new Runnable() {
                	                    @Override
                	                    public void run() {

                        orderBoard.elapsed +=(1/(scrollSpeed*2f));
                        // The fill x is the bar width times (1 - elapsed/10). At elapsed 5 the bar
                        // is half empty.
                        orderBoard.timerBar.setFillPosition(orderBoard.timerBar.getWidth() - (orderBoard.elapsed / 10) * (orderBoard.timerBar.getWidth()), orderBoard.timerBar.getY());
					// blink the bar near the end, finish the order when time is up
					if(orderBoard.elapsed>=8) {
                        // From elapsed 8 onwards the bar is hidden on every other tick. The end
                        // check at 10 runs only on a tick when it was showing.
                        if(orderBoard.blinkOn){
                            orderBoard.blinkOn=false;
                            orderBoard.timerBar.setVisible(orderBoard.blinkOn);
                            return;
						}
						else if(orderBoard.elapsed>=10) {

                                orderBoard.timerBar.clearActions();
                            orderBoard.timerBar.setVisible(true);
                            // A timed-out order scores nothing. hideTray then starts the next
                            // order or the result after its delay.
                            slideOrderUp();
                                hideTray();

						}
						else {
                            orderBoard.blinkOn = true;
                            orderBoard.timerBar.setVisible(orderBoard.blinkOn);
                        }
					}else
						orderBoard.timerBar.setVisible(true);





                	                    }
                	                })
                    , delay(0.05f)))
                        );

            }
        })));

    }

    public void slideOrderUp(){
    	// Returns the board to y = height over 1 s, where animateOrderIn expects it to start.
    	if(orderBoard!=null)
        orderBoard.addAction(sequence(moveTo(0, height, 1f, Interpolation.pow2Out)));
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if(!paused) {
            backgroundStage.act();
            // Stage.act without a delta uses the frame time capped at 1/30 s, so a long frame
            // advances actions by at most that much.
            stage.act();

        }
        // The background stage is drawn first, so the game stage appears on top.
        backgroundStage.draw();
         stage.draw();
    }

    public void spawnCoinEffect() {

        // Coins burst near the score panel, inside boardGroup.
        UiFactory.addParticle(boardGroup, "partic/coinpart","partic/", width*0.625f, height * (0.32f), 1, false);

}
    public void showResultDialog(boolean passed) {
        // Built once. A time-up and the hideTray target check can both call this, and the second
        // call does nothing.
        if(resultGroup==null) {
            modalOpen = true;
            resultGroup = new Group();
            stage.addActor(resultGroup);
            resultGroup.setPosition(0, height * screenScale);
            topGroup.setTouchable(Touchable.disabled);
            if (game.ads != null) {
                game.ads.updateBanner(false, true);
            }
            // Stops the tray hand-over, the order slide, the countdown and the order timer, so no
            // new order or second result can start behind the dialog.
            trayPanel.clearActions();
            orderBoard.clearActions();
            timerLabel.clearActions();
            orderBoard.timerBar.clearActions();
            boardGroup.setTouchable(Touchable.disabled);
            particleEffect=null;
            if(!soundOff&&passed)
                passSound.play();
            else  if(!soundOff&&!passed)
               failSound.play();
            // This overlay is not touchable, which is why the board and the back button are
            // disabled above.
            Image overlay=UiFactory.addImage(resultGroup, assetPath + "transparent.png", -width * (screenScale), -height * (screenScale), width * 2 * (screenScale), height * 2 * (screenScale), 1f, false, Touchable.disabled, null, assets);
            UiFactory.addImage(resultGroup, assetPath + "dialogbox.png" , width* 0.2f, height * (0.26f),width* 0.6f, height* 0.6f, 1f, true, Touchable.disabled, null, assets);
            UiFactory.addImage(resultGroup, assetPath + "dialogbtn.png" , width* 0.29f, height * (0.74f),width* 0.42f, width*  0.14f, 1f, true, Touchable.disabled, null, assets);
            // The button names are the lowercased labels: "home", "rate", and "next" or "replay".
            final String[] labels = new String[]{"Home", "Rate", passed?"Next":"Replay"};
            for (byte index = 0; index < labels.length; index++) {
                   // Places the buttons at 0.18, 0.44 and 0.70 of the width.
                   Actor actor = UiFactory.addImage(resultGroup, assetPath + "button.png", width * (0.18f + index * (0.26f)), height * 0.26f, width * 0.12f, width * 0.06f, 1f, true, Touchable.enabled, labels[index].toLowerCase(), assets);
                 actor.setUserObject(UiFactory.addLabelBox(resultGroup, labels[index], buttonFont, Color.WHITE, (actor.getX() + actor.getWidth() * 0.45f), (actor.getY() + actor.getHeight() * 0.5f), width * 0.01f, true, Touchable.disabled,false,2,""));
            }
            if(passed) {
                UiFactory.addImage(resultGroup, assetPath + "passt.png", width * 0.33f, height * (0.76f), width * 0.34f, width * 0.12f, 1f, true, Touchable.disabled, null, assets);
            }else{
                UiFactory.addImage(resultGroup, assetPath + "failt.png", width * 0.31f, height * (0.785f), width * 0.38f, width * 0.1f, 1f, true, Touchable.disabled, null, assets);
            }
             // Three horizontal rules and three vertical ones form the two cells that hold target
             // and score.
             UiFactory.addTintedImage(resultGroup, assetPath + "rect.png", textColor, width * 0.218f, height * 0.67f, width * 0.564f, width * 0.004f, 1f, true, Touchable.disabled, null, assets);
            UiFactory.addTintedImage(resultGroup, assetPath + "rect.png", textColor, width * 0.218f, height * 0.57f, width * 0.564f, width * 0.004f, 1f, true, Touchable.disabled, null, assets);
            UiFactory.addTintedImage(resultGroup, assetPath + "rect.png", textColor, width * 0.218f, height * 0.47f, width * 0.564f, width * 0.005f, 1f, true, Touchable.disabled, null, assets);

            UiFactory.addTintedImage(resultGroup, assetPath + "rect.png", textColor, width * 0.218f, height*0.47f, width*0.005f, width*0.113f, 1f, true, Touchable.disabled, null, assets);
            UiFactory.addTintedImage(resultGroup, assetPath + "rect.png", textColor, width * 0.5f, height*0.47f, width*0.005f, width*0.113f, 1f, true, Touchable.disabled, null, assets);
            UiFactory.addTintedImage(resultGroup, assetPath + "rect.png", textColor, width * 0.779f, height*0.47f, width*0.005f, width*0.117f, 1f, true, Touchable.disabled, null, assets);



            Actor stageTitle=UiFactory.addLabel(resultGroup, "Stage "+((selectedStage+1)+"."+((level%36)+1 < 10?"0":"")+((level%36)+1)), valueFont, textColor, width* 0.3f, height * (0.74f),  width* 0.01f, 2, true, Touchable.disabled);
            // Refreshes the HUD label using selectedStage, with the same two-digit level format.
            levelLabel.setText((selectedStage+1)+"."+((level%36)+1 < 10?"0":"")+((level%36)+1));

            // Dims the stage title to 35 percent opacity at once.
            stageTitle.addAction(sequence(alpha(0.35f)));

            UiFactory.addLabel(resultGroup, "Target", resultFont, textColor, width *0.36f, height * (0.59f), width * 0.05f, 2, true, Touchable.disabled);
            UiFactory.addLabel(resultGroup, "Score", resultFont, textColor, width *0.6f, height * (0.59f), width * 0.05f, 2, true, Touchable.disabled);
            UiFactory.addLabel(resultGroup, ""+GameState.targetScore, resultFont, textColor, width *0.36f, height * (0.485f), width * 0.05f, 2, true, Touchable.disabled);
            UiFactory.addLabel(resultGroup, ""+score, resultFont, textColor, width *0.6f, height * (0.485f), width * 0.05f, 2, true, Touchable.disabled);


            if(passed){
               particleEffect= UiFactory.addParticle(resultGroup, "partic/starfall","partic/", width*0.5f, height * (0.32f), 1.9f, false);
            }


            // The stage title above is built before this increment, so it shows the level just
            // played. level advances only while level+1 stays below UNLOCKED_MAX_LEVEL, and
            // unlockedLevel keeps the highest level reached.
            if(passed){
                if(level+1 < UNLOCKED_MAX_LEVEL){
                    if(++level > unlockedLevel)
						unlockedLevel=level;
                }

             game.onLevelPassed();

            }
			// 36 levels per stage. selectedStage only rises, and only for stages 0 to 4.
			stageIndex=level/36;
			// Example: passing level 71 makes level 72 and stageIndex 2, which raises
			// selectedStage from 1 to 2.
			if(stageIndex<5&&stageIndex>selectedStage)
                selectedStage=stageIndex;
            System.out.println(" inside pass  work "+level+"  "+unlockedLevel+ "  "+selectedStage);
            resultGroup.addAction(sequence(moveTo(0, 0, 0.51f, Interpolation.pow2Out), run(new Runnable() {
                @Override
                public void run() {
					overlay.setVisible(true);

                    // The interstitial shows when adCounter is 2. The counter then wraps to 0 on
                    // reaching 3, so ads appear on one result in three.
                    if (game.ads != null&& adCounter==2) {
                        game.ads.showInterstitial();

                    }
                    if(++adCounter>=3)
                        adCounter=0;




                    // The listener is attached only after the slide-in, so taps during the slide
                    // do nothing.
                    resultGroup.addListener(
                            new InputListener() {
                                @Override
                                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                    if (pointer == 0) {

                                        Actor item = resultGroup.hit(x, y, true);
                                        if (item == null || item.getName() == null) return false;
                                        modalOpen=true;
                                        // Never enabled again, because every named button either
                                        // rebuilds the level or leaves the screen.
                                        resultGroup.setTouchable(Touchable.disabled);
                                        if(!soundOff)
                                            clickSound.play();

                                        Container<?> container= (Container<?>)item.getUserObject();
                                        if(container!=null){
                                            container.addAction(sequence(scaleTo(0.95f, 0.95f,0.1f), scaleTo(1,1,0.1f)));
                                        }
                                         item.addAction(sequence(scaleTo(0.95f, 0.95f,0.1f), scaleTo(1,1,0.1f),Actions.run(new Runnable() {
									            @Override
         									public void run() {
										        overlay.setVisible(false);

                                            	if(particleEffect!=null)
                                            		particleEffect.dispose();


                                            	// Both buttons rebuild from level, which a pass has
                                            	// already advanced. Next therefore loads the
                                            	// following level and replay loads the same one.
                                            	if ("next".equalsIgnoreCase(item.getName()) || "replay".equalsIgnoreCase(item.getName())) {
                                            		backgroundStage.addAction(sequence(fadeOut(0.51f), fadeIn(0.35f)));

                                            		stage.addAction(sequence(fadeOut(0.51f), Actions.run(new Runnable() {
                                                		@Override
                                                		public void run() {
															// reset must run before buildLevel so the old groups
															// and listeners are gone before new ones are added.
															reset();

                                                    		// Nulling it lets the board listener and the back
                                                    		// button work again.
                                                    		if (resultGroup != null) {
                                                        		resultGroup.clear();
                                                        		resultGroup.remove();
                                                        		resultGroup = null;
                                                    		}
                                                    		// Repeats the level part of show without re-adding
                                                    		// the fixed HUD images, which survive reset.
                                                    		buildLevel();
                                                   			showTray();
                                                   			animateOrderIn();
                                                   			modalOpen=false;
                                                   			topGroup.setTouchable(Touchable.childrenOnly);
                                                   			onLevelReset();
                                                		}
                                            		}),  fadeIn(0.35f)));

                                        } else if ("home".equalsIgnoreCase(item.getName())) {
                                            		    // Removes both dialogs before switching, so the new
                                            		    // screen gets a stage without them.
                                            		    backgroundStage.addAction(sequence(fadeOut(0.31f),fadeIn(0.31f)));
                                            		    stage.addAction(sequence(fadeOut(0.31f), Actions.run(new Runnable() {
                                            		        @Override
                                            		        public void run() {
												              if (resultGroup != null) {
													            resultGroup.clear();
													            resultGroup.remove();
													            resultGroup = null;
                                            		            }
                                                              if (dialogGroup != null) {
                                                                dialogGroup.clearActions();
                                                                dialogGroup.clear();
                                                                dialogGroup.remove();
                                                                dialogGroup = null;
                                                            }
                                            		            game.setScreen(new LevelSelectScreen(stage, assets));
                                            		        }
                                            		    }),  fadeIn(0.31f)));
                                            		} else if ("rate".equalsIgnoreCase(item.getName())) {
        											 // The rate URL opens only when ads exist. Either way
        											 // the player returns to the menu.
        											 if(game.ads!=null)
       										         Gdx.net.openURI(game.ads.getRateUrl());

                                            		    backgroundStage.addAction(sequence(fadeOut(0.31f),fadeIn(0.31f)));
                                            		    stage.addAction(sequence(fadeOut(0.31f), Actions.run(new Runnable() {
                                            		        @Override
                                            		        public void run() {
												              if (resultGroup != null) {
													            resultGroup.clear();
													            resultGroup.remove();
													            resultGroup = null;
                                            		            }
                                                              if (dialogGroup != null) {
                                                                dialogGroup.clearActions();
                                                                dialogGroup.clear();
                                                                dialogGroup.remove();
                                                                dialogGroup = null;
                                                            }
                                            		            game.setScreen(new MenuScreen (stage,assets));
                                            		        }
                                            		    }), fadeIn(0.31f)));
                                            		}
                                            		            }
                                            		        })));

                                    }

                                    return false;
                                }
                            }
                    );

                }
            })));

        }
    }

    @Override
    public void hide() {
        // Tears the level down whenever the screen is hidden.
        dispose();
    }
    public void showTray(){
        // The back button reappears along with the tray. hideTray hid it.
        if(backButton!=null){
            backButton.setVisible(true);
            Container<?> container=(Container<?>) backButton.getUserObject();

            if(container!=null)
                container.setVisible(true);
        }

        // The board becomes tappable only after the tray has arrived at x = 0.
        trayPanel.addAction(sequence(moveTo(0, 0, 0.9f, Interpolation.smooth), run(new Runnable() {
             @Override
             public void run() {
                 if (boardGroup != null) {
                     boardGroup.setTouchable(Touchable.childrenOnly);
                 }
             }
         })));
    }
    /**
     * Disables the board, stops the order timer, slides the tray out, keeps only the tray image and
     * clears the flags and the check. After 1 s it shows the result if the target is met, which
     * ends the level early, or starts the next order.
     */
    public void hideTray() {

        if(boardGroup!=null)
            boardGroup.setTouchable(Touchable.disabled);
        // Else a served order's timer could run out during the hand-over and hide the tray again.
        orderBoard.timerBar.clearActions();
        // A blink may have left the bar hidden when the order ended.
        orderBoard.timerBar.setVisible(true);
        if(backButton!=null){
            // Hidden while the tray is away. showTray shows it again.
            backButton.setVisible(false);
            Container<?> container=(Container<?>) backButton.getUserObject();
            if(container!=null)
            container.setVisible(false);
        }

        trayPanel.addAction(sequence(moveTo(-width, 0, 0.9f, Interpolation.smooth), run(new Runnable() {
            @Override
            public void run() {


                // Keeps only the tray image and resets the flags, so the next order starts from an
                // empty tray.
                Actor actor = trayPanel.getChildren().get(0);
                trayPanel.clearChildren();
                trayPanel.addActor(actor);
                trayPanel.placedCount = 0;
                trayPanel.started = false;
                trayPanel.sweetPlaced = false;
                if (checkImage != null) {
                    checkImage.remove();
                    checkImage = null;
                }
                // Replaces the tray's actions with the 1 s hand-over. showResultDialog clears them
                // again if the level ends first.
                trayPanel.clearActions();
                trayPanel.addAction(sequence(delay(1f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        // The target is checked after each order, so reaching it ends the level
                        // before the clock does.
                        if (score >= GameState.targetScore) {
                            showResultDialog(true);
                        } else {
                            animateOrderIn();
                            showTray();
                        }
                    }
                })));
            }
        })));

    }
    @Override
    public boolean keyDown(int keycode) {
        // Escape or back opens the quit dialog only when no modal is up. modalOpen is set first,
        // so a second key press does nothing.
        if ((Input.Keys.ESCAPE == keycode || Input.Keys.BACK == keycode)&&(!modalOpen) ) {
			modalOpen=true;
            showQuitDialog();
        }
        return false;
    }

}
