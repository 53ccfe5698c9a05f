/*
 * Checks the list screen, the third screen of the ring. Confirming a row writes the game state
 * into a record store, closes the menu and shows a message. Back returns the cursor to row 0. The
 * @Before gives each test a running game that is driven by keys.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class ListMenuTest {
	private Game game;

	@Before
	public void start() {
		game = Host.start();
	}

	@Test
	public void confirmingRow2SavesIntoSlot2AndCloses() throws Exception {
		game.hero.gold = 1234;
		game.hero.vals[25] = 7;
		// The ring is opened and moved right twice to reach the list, as in RingTest. Three downs
		// and a confirm then pick row 2, whose store is save2.
		Host.press(game, -6, -4, -4, -2, -2, -2, -5);
		assertNull(game.menu);
		assertTrue(MessageBox.of(game).showing());
		// The record is read back in the order it was written, so any change to that order breaks
		// these reads. The order is map node byte, gold, soul points, four spent counts, every
		// hero val and then every ally val as shorts, and finally the ally's pools[1].
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(RecordStore.openRecordStore("save2", false).getRecord(1)));
		assertEquals(game.mapNode, in.readByte());
		assertEquals(1234, in.readInt());
		assertEquals(game.hero.soulPoints, in.readInt());
		for (int i = 0; i < 4; i++) {
			assertEquals(game.hero.spentPoints[i], in.readInt());
		}
		for (int i = 0; i < game.hero.vals.length; i++) {
			assertEquals(game.hero.vals[i], in.readShort());
		}
		for (int i = 0; i < game.ally.vals.length; i++) {
			assertEquals(game.ally.vals[i], in.readShort());
		}
		assertEquals(game.ally.pools[1], in.readInt());
		// Only the chosen row's store exists afterwards, so one save creates exactly one store.
		assertArrayEquals(new String[] { "save2" }, RecordStore.listRecordStores());
	}

	@Test
	public void backInTheListReturnsToRow0AndStays() {
		// Back inside the list leaves row 0 and subState 0, and screen 8 stays open.
		Host.press(game, -6, -4, -4, -2, -2, -7);
		assertEquals(0, game.menu.selectedRow);
		assertEquals(0, Menu.subState);
		assertEquals(8, Menu.screenId);
	}
}
