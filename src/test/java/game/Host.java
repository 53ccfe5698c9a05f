package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import billing.Billing;

/**
 * Starts the game in MicroEmulator, in this JVM and without a display, and drives it by keys.
 */
final class Host {
	// Billing that takes every fee and counts them; only tests set it.
	static final class PaidBilling extends Billing {
		int fees;

		public boolean pay(int fee) {
			fees++;
			return true;
		}
	}

	static Game start() {
		Billing.service = new Billing();
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "game.GameMIDlet" });
		// startApp runs on the emulator's own thread
		Game game = null;
		while (game == null || game.tick[0] < 1) {
			sleep();
			game = (Game) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
		}
		return game;
	}

	static PaidBilling pay() {
		PaidBilling billing = new PaidBilling();
		Billing.service = billing;
		return billing;
	}

	// Presses each key, then lets the loop run two ticks.
	static void press(Game game, int... keys) {
		for (int key : keys) {
			game.keyPressed(key);
			ticks(game, 2);
		}
	}

	static void ticks(Game game, int n) {
		int end = game.tick[0] + n;
		while (game.tick[0] < end) {
			sleep();
		}
	}

	// The colour painted at (x, y) of the screen.
	static int pixel(Game game, int x, int y) {
		Image image = Image.createImage(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		game.paint(image.getGraphics());
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	private static void sleep() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
