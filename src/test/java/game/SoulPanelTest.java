/*
 * Tests the soul panel, the ring's second screen. Down enters mode 1, where the top row toggles
 * soul mode and the next four rows spend soul points on the ally. A further down switches tab to
 * the skills, and '0' refunds the points only when billing pays. The checks read the hero's
 * soulPoints and spentPoints and the ally's vals, pools and levels.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class SoulPanelTest {
	private Game game;

	@Before
	public void start() {
		game = Host.start();
	}

	// Opens the ring, goes right to the soul panel and enters mode 1.
	private void openPanel() {
		Host.press(game, -6, -4, -2);
		assertEquals(1, game.menu.mode);
	}

	@Test
	public void pointsGoIntoEachAttribute() {
		openPanel();
		// Four down-and-confirm pairs put one point into each of the four attribute rows. From the
		// 5 points that a full refund restores, this leaves 1.
		Host.press(game, -2, -5, -2, -5, -2, -5, -2, -5);
		assertEquals(9, game.ally.vals[7]);
		assertEquals(15, game.ally.vals[8]);
		assertEquals(11, game.ally.vals[9]);
		assertEquals(305, game.ally.pools[1]);
		assertEquals(8, game.ally.vals[24]);
		assertEquals(1, game.hero.soulPoints);
		assertArrayEquals(new int[] { 1, 1, 1, 1 }, game.hero.spentPoints);
	}

	@Test
	public void soulModePutsTheSoulWhereTheHeroStands() {
		openPanel();
		// Confirm on the top row turns soul mode on and moves the ally to the hero's x and
		// vals[1].
		Host.press(game, -5);
		assertTrue(game.hero.soulMode);
		assertEquals(game.hero.position[0], game.ally.position[0]);
		assertEquals(game.hero.vals[1], game.ally.vals[1]);
		Host.press(game, -7, -7);
		// the soul's box, 20 wide, drawn over the hero
		assertEquals(0x80c0ff, Host.pixel(game, 120 - 10, 160));
	}

	@Test
	public void refundReturnsEveryPointOnlyWhenPaid() {
		short[] vals = (short[]) game.ally.vals.clone();
		int pool = game.ally.pools[1];
		openPanel();
		// Three points are spent: one on the first attribute and two on the third.
		Host.press(game, -2, -5, -2, -2, -5, -5);
		// Unpaid, '0' refunds nothing: 2 points remain and pools[1] stays 10 above the start.
		// Paid, every point returns, giving 5, and vals, pools[1] and spentPoints go back to their
		// start.
		Host.press(game, '0');
		assertEquals(2, game.hero.soulPoints);
		assertEquals(pool + 10, game.ally.pools[1]);
		Host.pay();
		Host.press(game, '0');
		assertEquals(5, game.hero.soulPoints);
		assertArrayEquals(vals, game.ally.vals);
		assertEquals(pool, game.ally.pools[1]);
		assertArrayEquals(new int[4], game.hero.spentPoints);
	}

	@Test
	public void aClosedFeatureShowsItsMessage() {
		// With the feature closed, down stays in mode 0 and shows a message.
		game.hero.soulUnlocked = false;
		Host.press(game, -6, -4, -2);
		assertEquals(0, game.menu.mode);
		assertTrue(MessageBox.of(game).showing());
	}

	@Test
	public void downFromTheLastAttributeEntersTheSkillsAndUpReturns() {
		openPanel();
		// Four downs reach the last attribute while still on tab 0, and a fifth moves to tab 1.
		// Right then up return to tab 0 at cursorIndex 4 without a message.
		Host.press(game, -2, -2, -2, -2);
		assertEquals(0, game.menu.tab);
		Host.press(game, -2);
		assertEquals(1, game.menu.tab);
		Host.press(game, -4, -1);
		assertEquals(0, game.menu.tab);
		assertEquals(4, game.menu.cursorIndex);
		assertFalse(MessageBox.of(game).showing());
	}

	@Test
	public void theSoftKeySignStaysBesideAnObtainedSkillsText() {
		openPanel();
		Host.press(game, -2, -2, -2, -2, -2);
		// The first skill's levels entry has [1] equal to 1, which is the state the pixel check
		// depends on.
		assertEquals(1, game.ally.levels[game.menu.cursorX][1]);
		// the sign's box, left edge at x 226, below the text box's clip
		assertEquals(0x806040, Host.pixel(game, 226, 310));
	}
}
