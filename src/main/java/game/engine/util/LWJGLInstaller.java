package game.engine.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

/**
 * This class automates the installation of LWJGL natives contained within an archive into a local folder. The folder is
 * then set as the LWJGL library path.
 */
public class LWJGLInstaller {
    private EnumMap<OperatingSystem, String> archives;
    private File destination;

    /**
     * Constructs an installer that will place natives into the specified destination folder. A sub-folder using the OS
     * name will be appended to the destination.
     *
     * @param destination The folder to put natives into
     */
    public LWJGLInstaller(File destination) {
        this.destination = destination;
        this.archives = new EnumMap<OperatingSystem, String>(OperatingSystem.class);
    }

    /**
     * Sets which internal archive should be used when installing natives on a particular operating system
     *
     * @param os           The OS
     * @param resourcePath The archive name (as on the classpath)
     */
    public void setOperatingSystemArchive(OperatingSystem os, String resourcePath) {
        this.archives.put(os, resourcePath);
    }

    /**
     * Installs the natives for a particular operating system
     *
     * @param os The OS
     * @return The destination folder
     * @throws LWJGLException If an error occurs
     */
    public File install(OperatingSystem os) throws LWJGLException {
        File osDestination = new File(destination.getAbsolutePath(), os.name());

        // Create the destination folder if it doesn't exist (unless the creation fails)
        if (!(osDestination.exists() && osDestination.isDirectory() || osDestination.mkdirs())) {
            throw new LWJGLException("Could not create destination folder for native libraries at " + osDestination
                    + ".");
        } else {
            // 2kb buffer
            byte[] buffer = new byte[2048];

            // Extract files from the archive relevant to this OS
            String archive = this.archives.get(os);
            // Open up the archive as a stream of entries into it, closed however the extraction ends
            try (InputStream ain = this.getClass().getResourceAsStream(archive);
                    BufferedInputStream bin = new BufferedInputStream(ain);
                    JarInputStream jin = new JarInputStream(bin)) {
                JarEntry entry;

                // Process all entries we can find
                while ((entry = jin.getNextJarEntry()) != null) {
                    // Open up a file that matches the entry
                    File file = new File(osDestination, entry.getName());

                    // Assume the files we have on disk are good if they're there.
                    if (!file.exists()) {
                        // Open up a stream to that file
                        try (OutputStream fout = new FileOutputStream(file)) {
                            int count;

                            // Write out the data in the entry
                            while ((count = jin.read(buffer)) != -1) {
                                fout.write(buffer, 0, count);
                            }
                        } catch (IOException e) {
                            // Leave no partial file behind to be taken as good on a later run
                            file.delete();
                            throw e;
                        }

                        // Close the entry
                        jin.closeEntry();
                    } else if (!file.isFile()) {
                        throw new LWJGLException("Cannot create native library file " + file + ".");
                    }
                }
            } catch (IOException e1) {
                throw new LWJGLException("Failed to read the native library archive for your system.", e1);
            }
        }

        // Register location with the JVM
        System.setProperty("org.lwjgl.librarypath", osDestination.getAbsolutePath());

        return osDestination;
    }
}
