/*
 * Creates the one Game on the first start, runs its loop on its own thread and shows it;
 * destroying the MIDlet ends that loop.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMIDlet extends MIDlet {
	private Game game;

	protected void startApp() {
		// startApp also runs on resume, so this check keeps a second game and loop thread from
		// starting.
		if (game == null) {
			game = new Game();
			new Thread(game).start();
		}
		Display.getDisplay(this).setCurrent(game);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		game.running = false;
	}
}
