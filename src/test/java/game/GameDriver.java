package game;

import static org.junit.Assert.assertTrue;

import game.engine.util.CustomClasspathLocation;
import game.engine.util.LWJGLInstaller;
import game.engine.util.OperatingSystem;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.newdawn.slick.AppGameContainer;
import org.newdawn.slick.BasicGame;
import org.newdawn.slick.Color;
import org.newdawn.slick.Game;
import org.newdawn.slick.GameContainer;
import org.newdawn.slick.Graphics;
import org.newdawn.slick.Input;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.geom.Vector2f;
import org.newdawn.slick.opengl.renderer.Renderer;
import org.newdawn.slick.particles.Particle;
import org.newdawn.slick.particles.ParticleSystem;
import org.newdawn.slick.util.ResourceLoader;

/**
 * Runs a game in one 800x600 window of the test JVM the way the container's loop does, one frame
 * at a time. Keys reach the game through the container's Input, as a player's would.
 */
final class GameDriver {
	private static Window window;
	private static GameDriver driver = new GameDriver();
	private Game game;

	/** The container's Input, fed by the tests instead of the keyboard */
	static final class Keys extends Input {
		private final Set<Integer> down = new HashSet<Integer>();

		Keys() {
			super(600);
		}

		void press(int key) {
			pressed[key] = true;
		}

		@Override
		public boolean isKeyDown(int code) {
			return down.contains(code);
		}
	}

	/** The container, made once since LWJGL has one display */
	static final class Window extends AppGameContainer {
		Window(Game game) throws SlickException {
			super(game, 800, 600, false);
			input = new Keys();
		}

		@Override
		public void setup() throws SlickException {
			super.setup();
		}
	}

	/**
	 * Opens the window once, as main does, then starts the given game in it.
	 */
	static GameDriver start(Game game) throws SlickException {
		if (window == null) {
			LWJGLInstaller installer = new LWJGLInstaller(new File("target/test-natives"));
			installer.setOperatingSystemArchive(OperatingSystem.linux, "/natives/linux_natives.jar");
			try {
				installer.install(OperatingSystem.linux);
			} catch (Exception e) {
				throw new SlickException("natives", e);
			}
			ResourceLoader.addResourceLocation(new CustomClasspathLocation());
			Renderer.setRenderer(Renderer.VERTEX_ARRAY_RENDERER);
			window = new Window(new BasicGame("window") {
				public void init(GameContainer container) {
				}

				public void update(GameContainer container, int dt) {
				}

				public void render(GameContainer container, Graphics g) {
				}
			});
			window.setup();
		}
		driver.game = game;
		game.init(window);
		driver.release();
		return driver;
	}

	/** Runs frames of the given length, updating and rendering the game. */
	void frames(int count, int dt) throws SlickException {
		for (int i = 0; i < count; i++) {
			game.update(window, dt);
			window.getGraphics().resetTransform();
			window.getGraphics().clear();
			game.render(window, window.getGraphics());
			window.getGraphics().resetTransform();
		}
	}

	/** Presses the keys one after another, each followed by a frame. */
	void press(int... keys) throws SlickException {
		for (int key : keys) {
			((Keys) window.getInput()).press(key);
			frames(1, 16);
		}
	}

	void hold(int key) {
		((Keys) window.getInput()).down.add(key);
	}

	void release() {
		((Keys) window.getInput()).down.clear();
		window.getInput().clearKeyPressedRecord();
	}

	/** Asserts the colour drawn at the window position by the last frame. */
	void assertPixel(int x, int y, int r, int g, int b) {
		Color c = window.getGraphics().getPixel(x, y);
		assertTrue("pixel " + c, Math.abs(c.getRed() - r) < 8 && Math.abs(c.getGreen() - g) < 8 && Math.abs(c.getBlue() - b) < 8);
	}

	/** Asserts that the system's last emitter has particles, all within a few units of the point. */
	static void assertParticlesNear(ParticleSystem system, Vector2f at) throws Exception {
		Object pool = GameDriver.<Map<?, ?>>field(system, "particlesByEmitter").get(system.getEmitter(system.getEmitterCount() - 1));
		int count = 0;
		for (Particle particle : GameDriver.<Particle[]>field(pool, "particles")) {
			if (particle.inUse()) {
				count++;
				assertTrue("particle at " + particle.getX() + "," + particle.getY(), at.distance(new Vector2f(particle.getX(), particle.getY())) < 8);
			}
		}
		assertTrue(count > 0);
	}

	/** Reads a private field: the tests look at state the programs keep to themselves. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		return (T) find(owner, name).get(owner instanceof Class ? null : owner);
	}

	static void setField(Object owner, String name, Object value) throws Exception {
		find(owner, name).set(owner instanceof Class ? null : owner, value);
	}

	private static Field find(Object owner, String name) throws NoSuchFieldException {
		for (Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
