/*
 * Drives the shop, which -7 opens when no menu is shown. Each row asks Billing.service.pay for a
 * fee and applies its good only when pay returns true. The default Billing returns false, so tests
 * that expect a purchase first install the counting billing from Host.pay. CLOSE_MESSAGE dismisses
 * the message shown after a purchase, so the next key reaches the shop.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class ShopMenuTest {
	private static final int CLOSE_MESSAGE = '1';
	private Game game;

	@Before
	public void start() {
		game = Host.start();
	}

	@Test
	public void buyingGoldAddsThirtyThousand() {
		Host.pay();
		// One row down is gold, which adds 30000.
		Host.press(game, -7, -2, -5);
		assertEquals(30000, game.hero.gold);
		assertTrue(MessageBox.of(game).showing());
	}

	@Test
	public void unpaidRowsChangeNothing() {
		Host.press(game, -7);
		for (int row = 0; row < 5; row++) {
			// Confirming each of the five rows under the default billing changes nothing. Gold,
			// vals[25], purchased, items and events[15] stay as they are, and no message shows.
			Host.press(game, -5, -2);
		}
		assertEquals(0, game.hero.gold);
		assertEquals(1, game.hero.vals[25]);
		assertArrayEquals(new byte[8], game.context.drawer.purchased);
		assertEquals(0, game.items.size());
		assertFalse(game.events[15]);
		assertFalse(MessageBox.of(game).showing());
	}

	@Test
	public void levelsRiseByFiveAndStopAt255() {
		Host.PaidBilling billing = Host.pay();
		// A paid level adds 5, taking 1 to 6, and from 252 it stops at 255. At 255, confirm only
		// shows a message and charges nothing, so fees ends at 2.
		Host.press(game, -7, -5, CLOSE_MESSAGE);
		assertEquals(6, game.hero.vals[25]);
		game.hero.vals[25] = 252;
		Host.press(game, -5, CLOSE_MESSAGE);
		assertEquals(255, game.hero.vals[25]);
		Host.press(game, -5);
		assertEquals(255, game.hero.vals[25]);
		assertTrue(MessageBox.of(game).showing());
		assertEquals(2, billing.fees);
	}

	@Test
	public void flightAndDiscountCardAreBoughtOnceAndTheRecordSurvives() {
		Host.PaidBilling billing = Host.pay();
		// Row two sets purchased[7] and the next row sets purchased[0]. Buying either one again
		// only shows a message.
		Host.press(game, -7, -2, -2, -5, CLOSE_MESSAGE);
		assertEquals(1, game.context.drawer.purchased[7]);
		Host.press(game, -5);
		assertTrue(MessageBox.of(game).showing());
		Host.press(game, CLOSE_MESSAGE, -2, -5);
		assertEquals(1, game.context.drawer.purchased[0]);
		Host.press(game, -5);
		assertTrue(MessageBox.of(game).showing());
		assertEquals(2, billing.fees);
		// A new Drawer reads the same flags, so the purchases are stored outside the first object.
		Drawer drawer = new Drawer(game);
		assertEquals(1, drawer.purchased[7]);
		assertEquals(1, drawer.purchased[0]);
	}

	@Test
	public void itemsDropOnlyForThoseTheHeroLacks() {
		Host.pay();
		game.hero.bag[149] = 1;
		// Up reaches the item row. It drops one item at the hero's point (120, 160) for each of
		// 148, 150 and 151, skips 149, which the bag already holds, and sets events[15].
		Host.press(game, -7, -1, -5);
		assertEquals(3, game.items.size());
		int[] ids = { 148, 150, 151 };
		for (int i = 0; i < 3; i++) {
			short[] item = (short[]) game.items.elementAt(i);
			assertArrayEquals(new short[] { (short) ids[i], 120, 160, 0, 1 }, item);
		}
		assertTrue(game.events[15]);
	}
}
