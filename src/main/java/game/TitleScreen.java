/*
 * Drives the title menu, the two about pages, the ending choice and the ending screens as one
 * state machine held in state. update acts on at most one key press per call, moving between
 * states or menu entries. render draws whatever the current state and selected entry call for, at
 * double scale. init must run first, since it sets the starting state and loads every image and
 * the click sound that both methods use. Nothing here enters menuEnding; it is only reached
 * through setState.
 */
package game;

import game.engine.Updateable;
import game.engine.util.ImageUtil;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;

public class TitleScreen implements Updateable
{

    private MolyJamGame jamGame;
    private GameContainer container;

    /**
     * The selected main-menu entry; its ordinal is also the row it is drawn on, from top to
     * bottom.
     */
    private MenuOption currentOption;
    /**
     * The selected entry on the ending screen; it starts at good and is not reset when the screen
     * returns to the menu.
     */
    private EndingOption endingOption;
    private TitleState state;

    private Image titleImage;
    private Image newGameImage;
    private Image newGameSelectedImage;
    private Image aboutImage;
    private Image aboutSelectedImage;
    private Image exitImage;
    private Image exitSelectedImage;
    private Image goodEndingImage;
    private Image goodEndingSelectedImage;
    private Image badEndingImage;
    private Image badEndingSelectedImage;

    /**
     * Cached in init and used to centre the buttons; the full-screen pictures read the container
     * size afresh each frame.
     */
    private int containerWidth;
    private Image aboutScreen1;
    private Image aboutScreen2;
    private Image goodEnding;
    private Image badEnding;
    private Sound sound;
    private Image titleEnding;

    /**
     * Public so that other code can switch screens through setState, for example into menuEnding.
     */
    public enum TitleState
    {
        menu, about, about2, menuEnding, goodEnding, badEnding
    }

    /**
     * Declared in the order the buttons are drawn, which the arrow keys rely on because they step
     * by ordinal.
     */
    private enum MenuOption
    {
        start, information, exit
    }

    private enum EndingOption
    {
        good, bad
    }

    /**
     * load all the images and assign them
     * @param jam Our MolyJamGame
     * @param container the current gameContainer
     */
    public void init (
            final MolyJamGame jam,
            final GameContainer container
    ) {
        this.jamGame = jam;
        this.container = container;
        this.currentOption = MenuOption.start;
        this.state = TitleState.menu;
        this.endingOption = EndingOption.good;
        containerWidth = container.getWidth ();

        try {
            titleImage = ImageUtil.load ("/assets/graphics/title.png");
            newGameImage = ImageUtil.load ("/assets/graphics/new_game.png");
            newGameSelectedImage = ImageUtil.load ("/assets/graphics/new_game_s.png");
            aboutImage = ImageUtil.load ("/assets/graphics/about.png");
            aboutSelectedImage = ImageUtil.load ("/assets/graphics/about_s.png");
            exitImage = ImageUtil.load ("/assets/graphics/exit.png");
            exitSelectedImage = ImageUtil.load ("/assets/graphics/exit_s.png");
            goodEndingImage = ImageUtil.load ("/assets/graphics/g_end_button.png");
            goodEndingSelectedImage = ImageUtil.load ("/assets/graphics/g_end_button_s.png");
            badEndingImage = ImageUtil.load ("/assets/graphics/b_end_button.png");
            badEndingSelectedImage = ImageUtil.load ("/assets/graphics/b_end_button_s.png");
            aboutScreen1 = ImageUtil.load ("/assets/graphics/about_screen.png");
            aboutScreen2 = ImageUtil.load ("/assets/graphics/about_screen2.png");
            goodEnding = ImageUtil.load ("/assets/graphics/good_ending.png");
            badEnding = ImageUtil.load ("/assets/graphics/bad_ending.png");
            titleEnding = ImageUtil.load ("/assets/graphics/choose_ending.png");
            // Played on every key press that update accepts.
            sound = new Sound ("/assets/audio/menuEffect1.wav");
        } catch (final SlickException e) {
            // A missing asset is printed and rethrown unchecked, so init never returns with some
            // images unset.
            e.printStackTrace ();
            throw new RuntimeException (e);
        }

        // Forgets keys pressed before the screen opened, so an earlier Enter cannot pick New Game
        // at once.
        container.getInput ().clearKeyPressedRecord ();
    }

    /**
     * update the whole TitleScreen
     * @param jam Our MolyJamGame
     * @param container the current gameContainer
     * @param dt the elapsed time
     */
    @Override
    public void update (
            final MolyJamGame jam,
            final GameContainer container,
            final int dt
    ) {
        // The else-if chains act on at most one key per call, and Enter takes priority over the
        // arrows.
        try {
            if (state == TitleState.menu) {
                if (container.getInput ().isKeyPressed (Input.KEY_ENTER)) {
                    // Clearing the press record before acting keeps this Enter from being read
                    // again by the next state or by the game started below.
                    container.getInput ().clearKeyPressedRecord ();
                    switch (currentOption) {
                        case start:
                            // Starts the game and returns without changing state, so the title
                            // screen stays in menu.
                            jam.initGame (container);
                            sound.play ();
                            return;
                        case exit:
                            // Ends the JVM at once; the break is never reached.
                            System.exit (0);
                            break;
                        case information:
                            state = TitleState.about;
                            sound.play ();
                            return;
                    }
                } else if (container.getInput ().isKeyPressed (Input.KEY_DOWN)) {
                    // Moves one row down, clamped at the last entry: from exit, min(2, 3) keeps
                    // exit selected.
                    int i = Math.min (MenuOption.values ().length - 1, currentOption.ordinal () + 1);
                    currentOption = MenuOption.values ()[i];
                    sound.play ();
                } else if (container.getInput ().isKeyPressed (Input.KEY_UP)) {
                    // Moves one row up, clamped at 0, so start stays selected when it is already
                    // at the top.
                    int i = Math.max (0, currentOption.ordinal () - 1);
                    currentOption = MenuOption.values ()[i];
                    sound.play ();
                }
            } else if (state == TitleState.about) {
                // The two about pages are shown in turn, and Enter on the second one returns to
                // the menu.
                if (container.getInput ().isKeyPressed (Input.KEY_ENTER)) {
                    state = TitleState.about2;
                    container.getInput ().clearKeyPressedRecord ();
                    sound.play ();
                }
            } else if (state == TitleState.about2) {
                if (container.getInput ().isKeyPressed (Input.KEY_ENTER)) {
                    state = TitleState.menu;
                    container.getInput ().clearKeyPressedRecord ();
                    sound.play ();
                }
            } else if (state == TitleState.menuEnding) {
                if (container.getInput ().isKeyPressed (Input.KEY_ENTER)) {
                    container.getInput ().clearKeyPressedRecord ();
                    // Each choice shows its ending picture, and Enter on that picture then returns
                    // to the menu.
                    switch (endingOption) {
                        case good:
                            state = TitleState.goodEnding;
                            sound.play ();
                            return;
                        case bad:
                            state = TitleState.badEnding;
                            sound.play ();
                            return;
                    }
                } else if (container.getInput ().isKeyPressed (Input.KEY_DOWN)) {
                    int i = Math.min (EndingOption.values ().length - 1, endingOption.ordinal () + 1);
                    endingOption = EndingOption.values ()[i];
                    sound.play ();
                } else if (container.getInput ().isKeyPressed (Input.KEY_UP)) {
                    int i = Math.max (0, endingOption.ordinal () - 1);
                    endingOption = EndingOption.values ()[i];
                    sound.play ();
                }
            } else if (state == TitleState.goodEnding) {
                if (container.getInput ().isKeyPressed (Input.KEY_ENTER)) {
                    this.state = TitleState.menu;
                    container.getInput ().clearKeyPressedRecord ();
                    sound.play ();
                }
            } else if (state == TitleState.badEnding) {
                if (container.getInput ().isKeyPressed (Input.KEY_ENTER)) {
                    this.state = TitleState.menu;
                    container.getInput ().clearKeyPressedRecord ();
                    sound.play ();
                }
            }
        } catch (SlickException e) {
            // Any SlickException raised while handling a key is rethrown unchecked.
            throw new RuntimeException (e);
        }
    }

    /**
     * set the state of the TitleScreen
     * @param state the new State of the TitleScreen
     */
    public void setState (TitleState state)
    {
        // No other field changes, so the selected menu and ending entries carry over into the new
        // state.
        this.state = state;
    }

    /**
     * render the different states of the TitleScreen in scale 2:1
     * @param jam Our MolyJamGame
     * @param container the current gameContainer
     * @param graphic the current Graphic
     */
    public void render (MolyJamGame jam, GameContainer container, Graphics graphic)
    {
        // Everything is drawn at 2x, so coordinates below are in half-size units; push and pop
        // keep the scale from leaking into later drawing.
        graphic.pushTransform ();
        graphic.scale (2f, 2f);
        if (state == TitleState.menu) {
            // Button size comes from the New Game image alone, so About and Exit are placed as if
            // they had the same size.
            int titleWidth = titleImage.getWidth ();
            int titleHeight = titleImage.getHeight ();
            int buttonWidth = newGameImage.getWidth ();
            int buttonHeight = newGameImage.getHeight ();

            switch (currentOption) {
                case start:
                    // x = 0.5 * (0.5 * containerWidth - width) centres an image in the half-size
                    // space: with containerWidth 800 and titleWidth 200, x = 0.5 * (400 - 200) =
                    // 100.
                    graphic.drawImage (titleImage,
                            Math.round (0.5f * (0.5f * containerWidth - titleWidth)), 0);
                    // Buttons stack directly under the title, one buttonHeight apart, and only the
                    // selected entry uses its _s image.
                    graphic.drawImage (newGameSelectedImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight));
                    graphic.drawImage (aboutImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight + buttonHeight));
                    graphic.drawImage (exitImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight + 2 * buttonHeight));
                    break;
                case information:
                    graphic.drawImage (titleImage,
                            Math.round (0.5f * (0.5f * containerWidth - titleWidth)), 0);
                    graphic.drawImage (newGameImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight));
                    graphic.drawImage (aboutSelectedImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight + buttonHeight));
                    graphic.drawImage (exitImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight + 2 * buttonHeight));
                    break;
                case exit:
                    graphic.drawImage (titleImage,
                            Math.round (0.5f * (0.5f * containerWidth - titleWidth)), 0);
                    graphic.drawImage (newGameImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight));
                    graphic.drawImage (aboutImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight + buttonHeight));
                    graphic.drawImage (exitSelectedImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight + 2 * buttonHeight));
                    break;
            }
        } else if (state == TitleState.about) {
            // Drawn at half the container size, which the 2x scale turns into the full window.
            aboutScreen1.draw (
                    0, 0, container.getWidth () / 2f, container.getHeight () / 2f
            );
        } else if (state == TitleState.about2) {
            aboutScreen2.draw (
                    0, 0, container.getWidth () / 2f, container.getHeight () / 2f
            );
        } else if (state == TitleState.menuEnding) {
            // The ending buttons start 150 half-size units, which is 300 window pixels, from the
            // top, over the choose_ending picture.
            int titleHeight = 150;
            int buttonWidth = goodEndingImage.getWidth ();
            int buttonHeight = goodEndingImage.getHeight ();

            titleEnding.draw (
                    0, 0, container.getWidth () / 2f, container.getHeight () / 2f
            );

            // Uses the same centring and stacking as the main menu, with the good button above the
            // bad one.
            switch (endingOption) {
                case good:
                    graphic.drawImage (goodEndingSelectedImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight));
                    graphic.drawImage (badEndingImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight + buttonHeight));
                    break;
                case bad:
                    graphic.drawImage (goodEndingImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight));
                    graphic.drawImage (badEndingSelectedImage,
                            Math.round (0.5f * (0.5f * containerWidth - buttonWidth)),
                            Math.round (titleHeight + buttonHeight));
                    break;
            }
        } else if (state == TitleState.goodEnding) {
            goodEnding.draw (
                    0, 0, container.getWidth () / 2f, container.getHeight () / 2f
            );
        } else if (state == TitleState.badEnding) {
            badEnding.draw (
                    0, 0, container.getWidth () / 2f, container.getHeight () / 2f
            );
        }
        // Must pair with the pushTransform above so the 2x scale is undone for whatever draws
        // next.
        graphic.popTransform ();
    }
}
