package game.engine.util;

import org.newdawn.slick.Image;
import org.newdawn.slick.SlickException;

public class ImageUtil {

    /**
     * Provides a way to load an image from the classpath (relative to this class).
     * @param ref The path to the image relative to this class
     * @return The loaded image
     * @throws SlickException If there was a problem loading the image
     */
    public static Image load(String ref) throws SlickException {
        return new Image(ImageUtil.class.getResourceAsStream(ref), ref, false, Image.FILTER_NEAREST);
    }
}
