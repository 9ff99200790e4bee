package game.engine.loader;

/**
 * Thrown when assets could not be loaded or an entity could not be created from them.
 */
public class LoaderException extends RuntimeException {

    /** fields *****************************************************************************************************- */

    private static final long serialVersionUID = 1L;

    /* constructors ************************************************************************************************- */

    /**
     * Constructs a new LoaderException with a message.
     *
     * @param message the message
     */
    public LoaderException(String message) {
        super(message);
    }

    /**
     * Constructs a new LoaderException with a message and its cause.
     *
     * @param message the message
     * @param cause the cause
     */
    public LoaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
