package game;

import javax.microedition.rms.RecordStoreException;

/**
 * Writes the one-time purchases to the record store; Drawer reads them back when created.
 */
public final class PurchaseTask implements Runnable {
	private Game game;

	PurchaseTask(Game game) {
		this.game = game;
	}

	public void run() {
		try {
			Drawer.store("purchase", game.context.drawer.purchased);
		} catch (RecordStoreException e) {
		}
	}
}
