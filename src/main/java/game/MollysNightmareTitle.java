/*
 * Shows the title menu and its two information pages and routes Enter presses to the game, the
 * information pages or exit. The Up and Down keys move a highlighted option through the MenuOption
 * values by ordinal. Enter acts on that option, and on the information pages it steps from about
 * to about2 and back to menu. Every time the state is entered, it goes back to the menu with the
 * first option highlighted. Render draws the screen that matches the current TitleState at double
 * scale.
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

/**
 * The title screen state.
 * 
 */
public class MollysNightmareTitle extends BasicGameState {
    /**
     * Which screen is showing; Enter moves menu to about (through the information option), about
     * to about2, and about2 to menu.
     */
    public enum TitleState {
        menu,
        about, about2;
    }
    
    /**
     * Declaration order is the vertical order of the buttons, and update's Up/Down arithmetic
     * relies on the ordinals.
     */
    private static enum MenuOption {
        start,
        information,
        exit;
    }
    
    private MenuOption currentOption;
    
    private TitleState state;
    
    private Image titleImage;
    private Image newGameImage;
    private Image newGameSelectedImage;
    private Image aboutImage;
    private Image aboutSelectedImage;
    private Image exitImage;
    private Image exitSelectedImage;
    
    /**
     * Captured once in init and used only to centre the menu images.
     */
    private int containerWidth;
    
    private Image aboutScreen1;
    private Image aboutScreen2;
    
    private Sound sound;
    
    @Override
    public void init(GameContainer container, StateBasedGame stateGame)
            throws SlickException {
        currentOption = MenuOption.start;
        state = TitleState.menu;
        containerWidth = container.getWidth();
        
        try {
            titleImage = ImageUtil.load("/assets/graphics/title.png");
            newGameImage = ImageUtil.load("/assets/graphics/new_game.png");
            newGameSelectedImage = ImageUtil.load("/assets/graphics/new_game_s.png");
            aboutImage = ImageUtil.load("/assets/graphics/about.png");
            aboutSelectedImage = ImageUtil.load("/assets/graphics/about_s.png");
            exitImage = ImageUtil.load("/assets/graphics/exit.png");
            exitSelectedImage = ImageUtil.load("/assets/graphics/exit_s.png");
            aboutScreen1 = ImageUtil.load("/assets/graphics/about_screen.png");
            aboutScreen2 = ImageUtil.load("/assets/graphics/about_screen2.png");
            
            // Any asset that fails to load aborts initialisation with an unchecked exception.
            sound = new Sound("/assets/audio/menuEffect1.wav");
        } catch (SlickException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void enter(GameContainer container, StateBasedGame stateGame)
            throws SlickException {
        super.enter(container, stateGame);
        // Resetting here means that returning from the end state always shows the menu with the
        // first option highlighted.
        currentOption = MenuOption.start;
        state = TitleState.menu;
    }

    @Override
    public void update(GameContainer container, StateBasedGame stateGame,
            int delta) throws SlickException {
        if (state == TitleState.menu) {
            if (container.getInput().isKeyPressed(Input.KEY_ENTER)) {
                // Clearing the pressed record keeps this same Enter press from also registering as
                // a press in the next state or screen on a later check.
                container.getInput().clearKeyPressedRecord();
                
                switch (currentOption) {
                    case start:
                        stateGame.enterState(MollysNightmareState.game.ordinal());
                        sound.play();
                        return;
                    case information:
                        state = TitleState.about;
                        sound.play();
                        return;
                    case exit:
                        System.exit(0);
                        return;
                }
            } else if (container.getInput().isKeyPressed(Input.KEY_DOWN)) {
                // Moving down stops at the last option: at exit (ordinal 2), min(2, 3) stays at 2.
                int i = Math.min(MenuOption.values().length - 1, currentOption.ordinal() + 1);
                
                currentOption = MenuOption.values()[i];
                sound.play();
            } else if (container.getInput().isKeyPressed(Input.KEY_UP)) {
                // Moving up stops at the first option, ordinal 0.
                int i = Math.max(0, currentOption.ordinal() - 1);
                
                currentOption = MenuOption.values()[i];
                sound.play();
            }
        } else if (state == TitleState.about) {
            if (container.getInput().isKeyPressed(Input.KEY_ENTER)) {
                state = TitleState.about2;
                container.getInput().clearKeyPressedRecord();
                sound.play();
            }
        } else if (state == TitleState.about2) {
            if (container.getInput().isKeyPressed(Input.KEY_ENTER)) {
                state = TitleState.menu;
                container.getInput().clearKeyPressedRecord();
                sound.play();
            }
        }
    }

    /**
     * Lets other code select which title screen is shown.
     */
    public void setState(TitleState state) {
        this.state = state;
    }

    @Override
    public void render(GameContainer container, StateBasedGame stateGame,
            Graphics g) throws SlickException {
        g.pushTransform();
        // With double scaling, the logical width is half of containerWidth, which is why the
        // centring below halves it first.
        g.scale(2, 2);
        
        if (state == TitleState.menu) {
            int titleWidth = titleImage.getWidth();
            int titleHeight = titleImage.getHeight();
            int buttonWidth = newGameImage.getWidth();
            int buttonHeight = newGameImage.getHeight();
        
            // Render menu options - title
            switch (currentOption) {
                case start:
                    // x = (containerWidth / 2 - width) / 2; for an 800-pixel container and a
                    // 200-pixel title, that is (400 - 200) / 2 = 100. The buttons are stacked
                    // below the title by their heights.
                    g.drawImage(titleImage, Math.round(0.5f * (0.5f * containerWidth - titleWidth)), 0);
                    g.drawImage(newGameSelectedImage, Math.round(0.5f * (0.5f * containerWidth - buttonWidth)), Math.round(titleHeight));
                    g.drawImage(aboutImage, Math.round(0.5f * (0.5f * containerWidth - buttonWidth)), Math.round(titleHeight + buttonHeight));
                    g.drawImage(exitImage, Math.round(0.5f * (0.5f * containerWidth - buttonWidth)), Math.round(titleHeight + 2 * buttonHeight));
                    break;
                case information:
                    g.drawImage(titleImage, Math.round(0.5f * (0.5f * containerWidth - titleWidth)), 0);
                    g.drawImage(newGameImage, Math.round(0.5f * (0.5f * containerWidth - buttonWidth)), Math.round(titleHeight));
                    g.drawImage(aboutSelectedImage, Math.round(0.5f * (0.5f * containerWidth - buttonWidth)), Math.round(titleHeight + buttonHeight));
                    g.drawImage(exitImage, Math.round(0.5f * (0.5f * containerWidth - buttonWidth)), Math.round(titleHeight + 2 * buttonHeight));
                    break;
                case exit:
                    g.drawImage(titleImage, Math.round(0.5f * (0.5f * containerWidth - titleWidth)), 0);
                    g.drawImage(newGameImage, Math.round(0.5f * (0.5f * containerWidth - buttonWidth)), Math.round(titleHeight));
                    g.drawImage(aboutImage, Math.round(0.5f * (0.5f * containerWidth - buttonWidth)), Math.round(titleHeight + buttonHeight));
                    g.drawImage(exitSelectedImage, Math.round(0.5f * (0.5f * containerWidth - buttonWidth)), Math.round(titleHeight + 2 * buttonHeight));
                    break;
            }
        } else if (state == TitleState.about) {
            // Drawn at half the container's size, which fills the window once the double scale is
            // applied.
            aboutScreen1.draw(0, 0, container.getWidth() / 2.0f, container.getHeight() / 2.0f);
        } else if (state == TitleState.about2) {
            aboutScreen2.draw(0, 0, container.getWidth() / 2.0f, container.getHeight() / 2.0f);
        }
        
        g.popTransform();
    }

    @Override
    public int getID() {
        // Matches the title constant's ordinal, the same ID the other states pass to enterState.
        return MollysNightmareState.title.ordinal();
    }

}
