/*
 * Drives the ring's first screen, the map. Pressing -6 then -2 enters cursor mode (subState 1).
 * Arrow keys then move the cursor along routes between nodes, and confirm travels. The cursor's
 * place is found from the colour painted near each node's point, so the checks compare that pixel
 * with ART.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MapMenuTest {
	// the cursor's placeholder box is drawn around a node's point plus (39, 72)
	private static final int ART = 0x806040;
	private Game game;

	@Before
	public void start() {
		game = Host.start();
	}

	private int cursorAt(int x, int y) {
		// The sample is taken 4 left of and 4 above the offset point. For example, node 50 at (45,
		// 136) is sampled at (80, 204).
		return Host.pixel(game, x + 39 - 4, y + 72 - 4);
	}

	@Test
	public void cursorWalksTheRoutesAndTravelPlacesTheHeroAtEntry11() {
		// One item of id 148 is queued, and travel uses it up: the vector is empty after confirm.
		game.items.addElement(new short[] { 148, 0, 0, 0, 1 });
		Host.press(game, -6, -2);
		assertEquals(1, Menu.subState);
		// node 0, down to 15, left to 50 at (45, 136)
		Host.press(game, -2, -3);
		assertEquals(ART, cursorAt(45, 136));
		Host.press(game, -5);
		// Travel puts the hero at (200, 40), with vals[0] following x, and sets routeFlags[0][0].
		assertEquals(200, game.hero.position[0]);
		assertEquals(40, game.hero.position[1]);
		assertEquals(200, game.hero.vals[0]);
		assertEquals(0, game.items.size());
		assertTrue(game.menuOpen);
		assertEquals(1, game.routeFlags[0][0]);
	}

	@Test
	public void aMoveTheRoutesBlockKeepsTheCursor() {
		// node 0, right to 1, right to 2 at (101, 114); down from 2 leads back to 2
		Host.press(game, -6, -2, -4, -4);
		assertEquals(ART, cursorAt(101, 114));
		Host.press(game, -2);
		assertEquals(ART, cursorAt(101, 114));
	}

	@Test
	public void backLeavesCursorModeThenCloses() {
		Host.press(game, -6, -2, -7);
		assertEquals(0, Menu.subState);
		assertSame(MapMenu.class, game.menu.getClass());
		Host.press(game, -7);
		assertNull(game.menu);
	}

	@Test
	public void confirmWithAPendingTargetClearsItAndClosesWithoutTravel() {
		// A pending target makes confirm reset it to -1 and close without travelling. The hero
		// stays at its start, (120, 160).
		game.selectedTarget = 3;
		Host.press(game, -6, -5, -5);
		assertEquals(-1, game.selectedTarget);
		assertNull(game.menu);
		assertEquals(120, game.hero.position[0]);
		assertEquals(160, game.hero.position[1]);
	}
}
