package game;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Draws the screens' art, holds the layout and the text table, and keeps the records.
 */
public final class Drawer {
	private static final int NONE = Integer.MIN_VALUE;
	private Game game;
	// Layout points, row screen * 100 + entry, relative to the screen centre.
	String[][] layout;
	// No art ships: these sheets stay empty and every frame draws as the same outlined box.
	String[][] sprites;
	String[][] cursorSprites;
	String[][] fontImage;
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	int lineHeight = font.getHeight();
	String[] texts;
	// One-time purchases, kept in the record store "purchase".
	byte[] purchased = new byte[8];

	Drawer(Game game) {
		this.game = game;
		layout = ScreenUtil.table("/layout.txt");
		String[][] table = ScreenUtil.table("/texts.txt");
		texts = new String[Integer.parseInt(table[table.length - 1][0]) + 1];
		for (int i = 0; i < table.length; i++) {
			texts[Integer.parseInt(table[i][0])] = table[i][1];
		}
		try {
			RecordStore store = RecordStore.openRecordStore("purchase", false);
			byte[] record = store.getRecord(1);
			System.arraycopy(record, 0, purchased, 0, record.length);
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

	// The absolute point of a layout entry, or (-1, -1) where the screen has none.
	short[] measure(Graphics g, String[][] sheet, int cx, int cy, int screen, int entry) {
		int x = ScreenUtil.fetch(sheet, screen * 100 + entry, 0, NONE, null, false);
		if (x == NONE) {
			return new short[] { -1, -1 };
		}
		return new short[] { (short) (cx + x), (short) (cy + ScreenUtil.fetch(sheet, screen * 100 + entry, 1, 0, null, false)) };
	}

	// Draws a frame of a sheet at (x, y); with clip {left, top, right, bottom}, inside it, and the
	// clip is the whole screen after.
	void drawSprite(Graphics g, String[][] sheet, int x, int y, int action, int frame, short[] clip) {
		if (clip != null) {
			g.setClip(clip[0], clip[1], clip[2] - clip[0], clip[3] - clip[1]);
		}
		int color = g.getColor();
		g.setColor(0x806040);
		g.drawRect(x - 4, y - 4, 8, 8);
		g.setColor(color);
		if (clip != null) {
			g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		}
	}

	/**
	 * Splits text from index from into lines no wider than width; newlines also end a line, and
	 * single keeps only the first line.
	 */
	String[] wrapText(String text, int width, boolean single, int from, boolean newlines) {
		Vector lines = new Vector();
		int start = from;
		for (int i = from; i < text.length() && !(single && lines.size() > 0); i++) {
			if (newlines && text.charAt(i) == '\n') {
				lines.addElement(text.substring(start, i));
				start = i + 1;
			} else if (i > start && font.substringWidth(text, start, i + 1 - start) > width) {
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		if (!(single && lines.size() > 0)) {
			lines.addElement(text.substring(start));
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	void refresh() {
		game.redrawFlags |= 1;
		game.repaint();
	}

	/**
	 * Confirms row of a list. List 1 is the save list: the game's progress goes into save slot row
	 * (record store "save" + row); true when written.
	 */
	boolean confirm(int row, int list) {
		if (list != 1) {
			return false;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeByte(game.mapNode);
			out.writeInt(game.hero.gold);
			out.writeInt(game.hero.soulPoints);
			for (int i = 0; i < game.hero.spentPoints.length; i++) {
				out.writeInt(game.hero.spentPoints[i]);
			}
			for (int i = 0; i < game.hero.vals.length; i++) {
				out.writeShort(game.hero.vals[i]);
			}
			for (int i = 0; i < game.ally.vals.length; i++) {
				out.writeShort(game.ally.vals[i]);
			}
			out.writeInt(game.ally.pools[1]);
			store("save" + row, bytes.toByteArray());
		} catch (Exception e) {
			MessageBox.of(game).show("保存失败", null, 2);
			return false;
		}
		MessageBox.of(game).show("游戏已保存", null, 2);
		return true;
	}

	// Writes data as the one record of the named record store.
	static void store(String name, byte[] data) throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore(name, true);
		if (store.getNumRecords() == 0) {
			store.addRecord(data, 0, data.length);
		} else {
			store.setRecord(1, data, 0, data.length);
		}
		store.closeRecordStore();
	}
}
