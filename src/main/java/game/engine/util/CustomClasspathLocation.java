/*
 * Resolves resource paths against a chosen class, as Class.getResource does: names starting with
 * "/" from the classpath root, others from that class's package.
 */
package game.engine.util;

import java.io.InputStream;
import java.net.URL;

import org.newdawn.slick.util.ResourceLocation;

/**
 * Operates in a similar way to ClasspathLocation but starts relative to the class provided.
 */
public class CustomClasspathLocation implements ResourceLocation {

    private Class<?> clazz;

    public CustomClasspathLocation() {
        // getClass() gives the runtime class, so a subclass instance resolves against the
        // subclass's package.
        clazz = this.getClass();
    }

    public CustomClasspathLocation(Class<?> clazz) {
        this.clazz = clazz;
    }

    @Override
    public URL getResource(String ref) {
        // Backslashes become forward slashes so Windows-style paths still match classpath names.
        String cpRef = ref.replace('\\', '/');

        return clazz.getResource(cpRef);
    }

    @Override
    public InputStream getResourceAsStream(String ref) {
        String cpRef = ref.replace('\\', '/');

        return clazz.getResourceAsStream(cpRef);
    }
}
