package game.engine.util;

public enum OperatingSystem {
    windows, linux, macosx, solaris;

    /**
     * Gets the current operating system
     * @return The OS
     */
    public static OperatingSystem getCurrentOperatingSystem() {
        // Substring tests on the lower-cased os.name run in this order, and the first match wins.
        String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf("win") >= 0) {
            return windows;
        } else if (os.indexOf("mac") >= 0) {
            return macosx;
        } else if (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0) {
            return linux;
        } else if (os.indexOf("sunos") >= 0) {
            return solaris;
        } else {
            // An unrecognised OS gives null, so callers must handle null.
            return null;
        }
    }
}
