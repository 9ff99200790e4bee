/*
 * Does the part of a browser's applet host for MolyJamGame, since no browser plug-in runs applets
 * any more: it sets up the natives through MolyJamGame.setupNativeLibraries(), puts Slick's
 * AppletGameContainer with the parameter game=game.MolyJamGame into an 800x600 window, and calls
 * init and start. It is not part of the game's jar. Run it from the project root after mvn package:
 *
 *   java -cp target/mollys-nightmare-1.0.jar examples/AppletHost.java
 */
import game.MolyJamGame;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import org.newdawn.slick.AppletGameContainer;

public class AppletHost {

	public static void main(String[] args) {
		if (!MolyJamGame.setupNativeLibraries()) {
			System.exit(0);
		}

		final AppletGameContainer applet = new AppletGameContainer();
		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return null;
			}

			public URL getCodeBase() {
				return null;
			}

			public String getParameter(String name) {
				return name.equals("game") ? "game.MolyJamGame" : null;
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});
		applet.setSize(800, 600);
		applet.setPreferredSize(new Dimension(800, 600));

		Frame frame = new Frame("MolyJamGame applet");
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
				System.exit(0);
			}
		});

		applet.init();
		frame.add(applet);
		frame.pack();
		frame.setVisible(true);
		applet.start();
	}
}
