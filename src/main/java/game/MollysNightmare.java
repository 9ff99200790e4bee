/*
 * Entry point that reads command-line flags, sets up LWJGL native libraries unless skipped,
 * registers a resource location and the vertex array renderer, then runs the game in an 800x600
 * window. The window hosts three states: title, game and end. --dev keeps the FPS counter visible,
 * --bench drops the 60 fps cap, and --skipinstall skips the native setup.
 */
package game;

import game.engine.util.CustomClasspathLocation;
import game.engine.util.LWJGLException;
import game.engine.util.LWJGLInstaller;
import game.engine.util.OperatingSystem;

import java.io.File;

import javax.swing.JOptionPane;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.opengl.renderer.Renderer;
import org.newdawn.slick.state.StateBasedGame;
import org.newdawn.slick.util.ResourceLoader;

public class MollysNightmare extends StateBasedGame {
	
	private static boolean developerMode;
	private static boolean benchmarkMode;
	private static boolean skipInstall;
	
	public MollysNightmare() {
		super("Molly's Nightmare - A MolyJam 2012 game");
	}

	@Override
	public void initStatesList(GameContainer container) throws SlickException {
		// Slick makes the first added state the starting one, so the title screen opens first.
		addState(new MollysNightmareTitle());
		addState(new MollysNightmareGame());
		addState(new MollysNightmareEnd());
	}

	public static void main(String[] args) throws SlickException {
		// Unrecognised arguments are ignored, and a flag can only switch its mode on.
		for(int i=0;i<args.length;i++) {
			if(args[i].equals("--dev")) {
				developerMode = true;
			} else if(args[i].equals("--bench")) {
				benchmarkMode = true;
			} else if(args[i].equals("--skipinstall")) {
				skipInstall = true;
			}
		}
		
		// If native setup fails or the user cancels, the program exits with status 0 before any
		// window opens.
		if(!skipInstall && !setupNativeLibraries()) {
			System.exit(0);
		}
		
		//Add custom resource loader
		ResourceLoader.addResourceLocation(new CustomClasspathLocation());
		
		//Use the vertex array renderer
		Renderer.setRenderer(Renderer.VERTEX_ARRAY_RENDERER);
		
		MollysNightmare game = new MollysNightmare();
		// The last argument false requests a window rather than fullscreen.
		AppGameContainer gameContainer = new AppGameContainer(game, 800, 600, false);
		if(!benchmarkMode) {
			gameContainer.setTargetFrameRate(60);
		}
		
		if(!developerMode) {
			gameContainer.setShowFPS(false);
		}
		
		gameContainer.start();
	}
	
	public static boolean isDeveloperMode() {
		return developerMode;
	}
	
	/**
	 * This function works with the LWJGLInstaller class and copies the
	 * folder /natives in the Jar to some persistent location if
	 * required.
	 * 
	 */
	private static boolean setupNativeLibraries() {
		// Natives are installed into a folder named after this class in the user's home directory.
		File gameDir = new File(System.getProperty("user.home"), 
				MollysNightmare.class.getSimpleName());
		
		LWJGLInstaller installer = new LWJGLInstaller(gameDir);
		// Install LWJGL natives by platform
		installer.setOperatingSystemArchive(OperatingSystem.windows,
				"/natives/windows_natives.jar");
		installer.setOperatingSystemArchive(OperatingSystem.linux,
				"/natives/linux_natives.jar");
		installer.setOperatingSystemArchive(OperatingSystem.macosx,
				"/natives/maxosx_natives.jar");
		installer.setOperatingSystemArchive(OperatingSystem.solaris,
				"/natives/solaris_natives.jar");
		
		OperatingSystem os = OperatingSystem.getCurrentOperatingSystem();
		if(os == null) { //could not detect operating system
			// The dialog returns null when the user cancels, which the check below treats as
			// failure.
			os = (OperatingSystem)JOptionPane.showInputDialog(
					null,
					"Your operating system could not be detected.\n"
							+ "Please choose the closest match below.",
					"Cannot detect operating system",
					JOptionPane.INFORMATION_MESSAGE, null,
					OperatingSystem.values(), OperatingSystem.windows);
		}
		
		if (os == null) {
			return false;
		}
		
		try {
			installer.install(os);
			return true;
		} catch (LWJGLException e) {
			e.printStackTrace();
			// The installer's error message is shown to the user before setup reports failure.
			JOptionPane.showMessageDialog(null,
					"Could not install native libraries.\n"
							+ e.getMessage());
			return false;
		}
	}
}
