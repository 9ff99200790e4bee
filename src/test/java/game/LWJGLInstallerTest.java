/*
 * Checks LWJGLInstaller against a fresh temporary folder. Each test registers classpath archives
 * for some operating systems, calls install for one of them, then inspects the unpacked folder,
 * the org.lwjgl.librarypath system property or the LWJGLException message. The passing case
 * expects the archive to be unpacked into a subfolder named after the system. The failing cases
 * cover an archive that cannot be read and a subfolder whose place is already taken.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import game.engine.util.LWJGLException;
import game.engine.util.LWJGLInstaller;
import game.engine.util.OperatingSystem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LWJGLInstallerTest {
	/**
	 * JUnit builds one instance per test method, so each test gets its own empty folder here. The
	 * constructor declares throws Exception, which lets this initializer call createTempDirectory,
	 * whose IOException is checked.
	 */
	private final File home = Files.createTempDirectory("natives").toFile();

	public LWJGLInstallerTest() throws Exception {
	}

	@Test
	public void unpacksTheArchiveOfTheSystemAndPointsLwjglThere() throws Exception {
		LWJGLInstaller installer = new LWJGLInstaller(home);
		installer.setOperatingSystemArchive(OperatingSystem.linux, "/natives/linux_natives.jar");
		installer.setOperatingSystemArchive(OperatingSystem.windows, "/natives/windows_natives.jar");
		File folder = installer.install(OperatingSystem.windows);
		// Windows was registered but linux was not asked for, so only the windows archive is
		// unpacked, under home/windows.
		assertEquals(new File(home, "windows").getAbsoluteFile(), folder);
		assertTrue(new File(folder, "lwjgl64.dll").isFile());
		assertEquals(folder.getAbsolutePath(), System.getProperty("org.lwjgl.librarypath"));
	}

	@Test
	public void anArchiveThatCannotBeReadIsRefused() throws Exception {
		LWJGLInstaller installer = new LWJGLInstaller(home);
		installer.setOperatingSystemArchive(OperatingSystem.solaris, "/natives/solaris_natives.jar");
		try {
			installer.install(OperatingSystem.solaris);
			fail();
		} catch (LWJGLException e) {
			assertEquals("Failed to read the native library archive for your system.", e.getMessage());
		}
	}

	@Test
	public void aFolderThatCannotBeMadeIsRefused() throws Exception {
		// A plain file named linux sits where the installer would make its folder, so creating the
		// folder has to fail.
		new File(home, "linux").createNewFile();
		LWJGLInstaller installer = new LWJGLInstaller(home);
		installer.setOperatingSystemArchive(OperatingSystem.linux, "/natives/linux_natives.jar");
		try {
			installer.install(OperatingSystem.linux);
			fail();
		} catch (LWJGLException e) {
			assertTrue(e.getMessage().startsWith("Could not create destination folder"));
		}
	}
}
