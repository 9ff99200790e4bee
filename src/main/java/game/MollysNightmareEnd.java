/*
 * End-of-game state that first shows a menu to choose a good or bad ending. Enter shows the chosen
 * ending image, and another Enter goes back to the title state. The current phase and the
 * highlighted option are held in state and endingOption, and both are reset every time the state
 * is entered. Rendering is scaled by two, so every coordinate and size is in half-screen units.
 */
package game;

import game.engine.util.ImageUtil;

import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Image;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.Sound;
import org.newdawn.slick.state.BasicGameState;
import org.newdawn.slick.state.StateBasedGame;

public class MollysNightmareEnd extends BasicGameState {

    /**
     * The three phases of this screen: choosing, showing the good ending, showing the bad ending.
     */
    public static enum TitleState {
        menuEnding, goodEnding, badEnding,
    }

    /**
     * Constant order sets the menu order; up and down step through ordinals.
     */
    private static enum EndingOption {
        good,
        bad, ;
    }

    private EndingOption endingOption;
    private TitleState state;
    /**
     * Read once in init and used to centre the buttons.
     */
    private int containerWidth;
    private Image goodEnding, badEnding;

    private Image goodEndingImage;
    private Image goodEndingSelectedImage;
    private Image badEndingImage;
    private Image badEndingSelectedImage;
    private Sound sound;
    private Image titleEnding;

    @Override
    public void init(GameContainer gc, StateBasedGame sbg) throws SlickException {
        state = TitleState.menuEnding;
        endingOption = EndingOption.good;
        containerWidth = gc.getWidth();

        // A failure to load any image or the sound is rethrown unchecked, which aborts init.
        try {
            goodEndingImage = ImageUtil.load("/assets/graphics/g_end_button.png");
            goodEndingSelectedImage = ImageUtil.load("/assets/graphics/g_end_button_s.png");
            badEndingImage = ImageUtil.load("/assets/graphics/b_end_button.png");
            badEndingSelectedImage = ImageUtil.load("/assets/graphics/b_end_button_s.png");
            goodEnding = ImageUtil.load("/assets/graphics/good_ending.png");
            badEnding = ImageUtil.load("/assets/graphics/bad_ending.png");
            titleEnding = ImageUtil.load("/assets/graphics/choose_ending.png");

            sound = new Sound("/assets/audio/menuEffect1.wav");

        } catch (SlickException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void enter(GameContainer container, StateBasedGame game) throws SlickException {
        super.enter(container, game);
        // Re-entering always shows the menu with the good option highlighted, even after an ending
        // was shown.
        state = TitleState.menuEnding;
        endingOption = EndingOption.good;
    }

    @Override
    public void update(GameContainer gc, StateBasedGame sbg, int delta) throws SlickException {
        if (state == TitleState.menuEnding) {
            if (gc.getInput().isKeyPressed(Input.KEY_ENTER)) {
                // Discards the recorded key presses before switching to an ending phase.
                gc.getInput().clearKeyPressedRecord();
                switch (endingOption) {
                case good:
                    state = TitleState.goodEnding;
                    sound.play();
                    break;
                case bad:
                    state = TitleState.badEnding;
                    sound.play();
                    break;
                }

            } else if (gc.getInput().isKeyPressed(Input.KEY_DOWN)) {
                // Clamped rather than wrapped: down on the last option stays there.
                int i = Math.min(EndingOption.values().length - 1, endingOption.ordinal() + 1);
                endingOption = EndingOption.values()[i];
                sound.play();

            } else if (gc.getInput().isKeyPressed(Input.KEY_UP)) {
                // Up on the first option stays on it.
                int i = Math.max(0, endingOption.ordinal() - 1);
                endingOption = EndingOption.values()[i];
                sound.play();
            }
        }
        else if (state == TitleState.goodEnding) {
            if(gc.getInput().isKeyPressed(Input.KEY_ENTER)){
                sound.play();
                // The title state's ID is its enum ordinal, matching how the states report getID.
                sbg.enterState(MollysNightmareState.title.ordinal());
            }
        }
        else if (state == TitleState.badEnding) {

            if(gc.getInput().isKeyPressed(Input.KEY_ENTER)){
                sound.play();
                sbg.enterState(MollysNightmareState.title.ordinal());
            }
        }
    }
    /**
     * Lets other code jump straight to a phase; the next enter call still resets it to the menu.
     */
    public void setState(TitleState state) {
        this.state = state;
    }
    @Override
    public void render(GameContainer gc, StateBasedGame game, Graphics g) throws SlickException {

        g.pushTransform();
        // At scale 2, drawing at width/2 by height/2 fills the screen; an 800x600 window gets
        // images drawn at 400x300.
        g.scale(2, 2);

        if (state == TitleState.menuEnding) {
            // render title
            int mult = 150;
            int y = mult;
            int incY = goodEndingImage.getHeight();
            int incX = goodEndingImage.getWidth();
            titleEnding.draw(0, 0, gc.getWidth() / 2.0f, gc.getHeight() / 2.0f);


            // The highlighted option is drawn with its selected image and the other with its plain
            // one.
            switch (endingOption) {
            case good:
                // Centres the button in the scaled space: with width 800 and a 100-pixel button, x
                // = 0.5*(400-100) = 150. The second button sits one button height below the first.
                g.drawImage(goodEndingSelectedImage, Math.round(0.5f * (0.5f * containerWidth - incX)),
                        Math.round(y));

                y += incY;
                g.drawImage(badEndingImage, Math.round(0.5f * (0.5f * containerWidth - incX)),
                        Math.round(y));

                break;
            case bad:
                g.drawImage(goodEndingImage, Math.round(0.5f * (0.5f * containerWidth - incX)),
                        Math.round(y));

                y += incY;
                g.drawImage(badEndingSelectedImage, Math.round(0.5f * (0.5f * containerWidth - incX)),
                        Math.round(y));
                break;
            }

        } else if (state == TitleState.goodEnding) {
            goodEnding.draw(0, 0, gc.getWidth() / 2.0f, gc.getHeight() / 2.0f);

        } else if (state == TitleState.badEnding) {
            badEnding.draw(0, 0, gc.getWidth() / 2.0f, gc.getHeight() / 2.0f);
        }

        g.popTransform();


    }

    @Override
    public int getID() {
        // The ID is this state's enum ordinal, the same value the other states pass to enterState.
        return MollysNightmareState.end.ordinal();
    }
}
