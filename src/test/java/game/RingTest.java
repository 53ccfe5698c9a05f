/*
 * Checks the ring of menu screens that -6 opens. Right and left walk it through screens 4, 6 and
 * 8, wrapping at each end. Back closes it, and the world stops while it is open. Also checks
 * ScreenUtil.wrapIndex and the queue in MessageBox. Menu.screenId together with game.menu's class
 * identifies the screen shown.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class RingTest {
	private Game game;

	@Before
	public void start() {
		game = Host.start();
	}

	private void assertScreen(int id, Class type) {
		assertEquals(id, Menu.screenId);
		assertEquals(type, game.menu.getClass());
	}

	@Test
	public void startShowsTheWorldAndRunsTheLoop() {
		assertTrue(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof Game);
		int tick = game.tick[0];
		Host.ticks(game, 2);
		// The counter rises with no key pressed, so the loop runs by itself.
		assertTrue(game.tick[0] > tick);
		assertNull(game.menu);
		// the hero's box, around its point in the middle of the screen
		assertEquals(0xffffff, Host.pixel(game, 120 - 12, 160));
	}

	@Test
	public void ringOpensWalksBothWaysAndCloses() {
		Host.press(game, -6);
		assertScreen(4, MapMenu.class);
		assertTrue(game.menuOpen);
		Host.press(game, -4);
		assertScreen(6, SoulPanel.class);
		Host.press(game, -4);
		assertScreen(8, ListMenu.class);
		Host.press(game, -4);
		// Right from screen 8 wraps to 4, and left from 4 wraps back to 8.
		assertScreen(4, MapMenu.class);
		Host.press(game, -3);
		assertScreen(8, ListMenu.class);
		Host.press(game, -7);
		assertNull(game.menu);
		assertFalse(game.menuOpen);
	}

	@Test
	public void ringPausesTheWorldAndTheShopDoesNot() {
		// Confirm with no menu fires a shot, and its params[1] then tracks the shot's motion.
		Host.press(game, -5);
		Projectile shot = Unit.effects.shots[0];
		Host.press(game, -6);
		short y = shot.params[1];
		// Four ticks with the ring open leave the shot's params[1] unchanged.
		Host.ticks(game, 4);
		assertEquals(y, shot.params[1]);
		// The first back closes the ring, and the second opens the shop, screen 9. That leaves
		// menuOpen false, so the shot moves on.
		Host.press(game, -7, -7);
		assertScreen(9, ShopMenu.class);
		assertFalse(game.menuOpen);
		y = shot.params[1];
		Host.ticks(game, 2);
		assertTrue(shot.params[1] > y);
	}

	@Test
	public void wrapIndexWrapsOrClampsByMode() {
		// Mode 6 wraps on -2 and '2': index 4 becomes 0, and 0 becomes 4. Mode 5 does the same on
		// '6' and -3. Mode 2 clamps at 4 and 0. -4 in mode 2 and -2 in mode 5 leave 3 unchanged.
		assertEquals(0, ScreenUtil.wrapIndex(4, 5, -2, 6));
		assertEquals(4, ScreenUtil.wrapIndex(0, 5, '2', 6));
		assertEquals(0, ScreenUtil.wrapIndex(4, 5, '6', 5));
		assertEquals(4, ScreenUtil.wrapIndex(0, 5, -3, 5));
		assertEquals(4, ScreenUtil.wrapIndex(4, 5, '8', 2));
		assertEquals(0, ScreenUtil.wrapIndex(0, 5, -1, 2));
		assertEquals(3, ScreenUtil.wrapIndex(3, 5, -4, 2));
		assertEquals(3, ScreenUtil.wrapIndex(3, 5, -2, 5));
	}

	@Test
	public void messagesShowInOrderCloseOnTimeAndAKeyClosesOnlyTheFront() throws InterruptedException {
		Host.press(game, -6);
		// The messages last 1 and 60. After 1.2 s one message still shows. The next key only
		// closes it and leaves screen 4, and the key after that moves the ring.
		MessageBox.of(game).show("一", null, 1);
		MessageBox.of(game).show("二", null, 60);
		// The front message is painted white at the screen's centre.
		assertEquals(0xffffff, Host.pixel(game, 120, 160));
		Thread.sleep(1200);
		assertTrue(MessageBox.of(game).showing());
		Host.press(game, -4);
		assertScreen(4, MapMenu.class);
		assertFalse(MessageBox.of(game).showing());
		Host.press(game, -4);
		assertScreen(6, SoulPanel.class);
	}
}
