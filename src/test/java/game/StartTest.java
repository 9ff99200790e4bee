/*
 * Launches the game's main classes and an example host as separate java processes, each with
 * user.home set to a fresh temporary folder, and waits for the display start message in their
 * merged output. One test checks whether native libraries are unpacked under home, depending on
 * --skipinstall. The other drives the example with a Robot by reading screen pixels and pressing
 * Enter. A reader thread fills the output buffer while the test thread reads it, and stop kills
 * the last process after each test.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * Starts the programs as a user does, each in a JVM of its own with a home folder of its own.
 */
public class StartTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own home folder, and
	 * the constructor must declare the checked exception.
	 */
	private final File home = Files.createTempDirectory("home").toFile();
	/**
	 * A StringBuffer is used because the reader thread appends while the test thread reads.
	 */
	private final StringBuffer output = new StringBuffer();
	private Process process;

	public StartTest() throws Exception {
	}

	@After
	public void stop() {
		if (process != null) {
			process.destroyForcibly();
		}
	}

	/** Starts java with the test class path and waits until the program's window is opened. */
	private void start(String... args) throws Exception {
		List<String> command = new ArrayList<String>(Arrays.asList("java", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(args));
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		final InputStream in = process.getInputStream();
		new Thread() {
			public void run() {
				try {
					for (int c; (c = in.read()) != -1;) {
						output.append((char) c);
					}
				} catch (Exception e) {
					// the process has ended
				}
			}
		}.start();
		// Polls up to 600 times at 100 ms each, about a minute, and fails early with the output so
		// far if the process dies.
		for (int i = 0; i < 600 && !output.toString().contains("Starting display 800x600"); i++) {
			assertTrue(output.toString(), process.isAlive());
			Thread.sleep(100);
		}
		assertTrue(output.toString(), output.toString().contains("Starting display 800x600"));
		// The process must still be alive a second after the message, so a crash just after the
		// window opens fails the start.
		Thread.sleep(1000);
		assertTrue(output.toString(), process.isAlive());
	}

	@Test
	public void bothProgramsOpenTheirWindowWithTheNativesUnpackedIntoHome() throws Exception {
		start("game.MolyJamGame", "--bench", "--dev");
		File natives = new File(home, "MolyJamGame/linux");
		assertTrue(new File(natives, "liblwjgl64.so").isFile());
		process.destroyForcibly().waitFor();

		// --skipinstall leaves the natives to LWJGL's own setting
		start("-Dorg.lwjgl.librarypath=" + natives, "game.MollysNightmare", "--dev", "--skipinstall");
		assertFalse(new File(home, "MollysNightmare").exists());
		process.destroyForcibly().waitFor();

		start("game.MollysNightmare");
		assertTrue(new File(home, "MollysNightmare/linux/liblwjgl64.so").isFile());
	}

	@Test
	public void appletHostShowsTheTitleAndNewGamePlays() throws Exception {
		start("examples/AppletHost.java");
		Robot robot = new Robot();
		Color title = new Color(60, 30, 90);
		// Waits up to about ten seconds for the title colour to appear at that pixel.
		for (int i = 0; i < 100 && !title.equals(robot.getPixelColor(400, 100)); i++) {
			Thread.sleep(100);
		}
		assertEquals(title, robot.getPixelColor(400, 100));
		robot.mouseMove(400, 300);
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		Thread.sleep(2000);
		assertNotEquals(title, robot.getPixelColor(400, 100));
	}
}
