/*
 * Checked exception for failures while preparing LWJGL, with the usual Exception constructors for
 * a message, a cause or both.
 */
package game.engine.util;

/**
 * Thrown when something went wrong setting up LWJGL
 */
public class LWJGLException extends Exception {
    private static final long serialVersionUID = 1L;

    public LWJGLException() {
        super();
    }

    public LWJGLException(String arg0) {
        super(arg0);
    }

    public LWJGLException(Throwable arg0) {
        super(arg0);
    }

    public LWJGLException(String arg0, Throwable arg1) {
        super(arg0, arg1);
    }

}
