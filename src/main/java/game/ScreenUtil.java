package game;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Screen size, key stepping, text helpers and the game's tables. A table is a text resource: one
 * row a line, cells split on spaces, the first cell the row's number; lines starting with # are
 * comments.
 */
public final class ScreenUtil {
	static int screenWidth;
	static int screenHeight;

	/**
	 * Steps value by the arrow or digit keys. Mode bits: 1 left/right, 2 up/down, 4 wrap within
	 * 0..count-1 (else clamp).
	 */
	static int wrapIndex(int value, int count, int keyCode, int mode) {
		if ((mode & 1) != 0 && (keyCode == -3 || keyCode == '4')
				|| (mode & 2) != 0 && (keyCode == -1 || keyCode == '2')) {
			value--;
		} else if ((mode & 1) != 0 && (keyCode == -4 || keyCode == '6')
				|| (mode & 2) != 0 && (keyCode == -2 || keyCode == '8')) {
			value++;
		}
		if ((mode & 4) != 0) {
			return (value + count) % count;
		}
		return value < 0 ? 0 : value >= count ? count - 1 : value;
	}

	// Puts n in place of the first % of text.
	static String format(String text, int n) {
		int i = text.indexOf('%');
		return i < 0 ? text : text.substring(0, i) + n + text.substring(i + 1);
	}

	static void drawOutlinedString(String text, int x, int y, Graphics g, int outline, int color, int anchor) {
		g.setColor(outline);
		g.drawString(text, x - 1, y, anchor);
		g.drawString(text, x + 1, y, anchor);
		g.drawString(text, x, y - 1, anchor);
		g.drawString(text, x, y + 1, anchor);
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Reads cell column (counted after the row number) of the row numbered row; fallback where
	 * there is none. With out given, out[0] gets the cell's text instead of its number.
	 */
	static int fetch(String[][] table, int row, int column, int fallback, String[] out, boolean hex) {
		String key = String.valueOf(row);
		for (int i = 0; i < table.length; i++) {
			if (table[i][0].equals(key) && column + 1 < table[i].length) {
				if (out == null) {
					return Integer.parseInt(table[i][column + 1], hex ? 16 : 10);
				}
				out[0] = table[i][column + 1];
				return 0;
			}
		}
		return fallback;
	}

	static String[][] table(String name) {
		Vector rows = new Vector();
		try {
			InputStream in = ScreenUtil.class.getResourceAsStream(name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			for (int b = in.read(); b != -1; b = in.read()) {
				bytes.write(b);
			}
			in.close();
			String text = new String(bytes.toByteArray(), "UTF-8") + "\n";
			Vector cells = new Vector();
			int start = 0;
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
					if (i > start) {
						cells.addElement(text.substring(start, i));
					}
					start = i + 1;
					if (c == '\n' && cells.size() > 0) {
						if (!((String) cells.elementAt(0)).startsWith("#")) {
							String[] row = new String[cells.size()];
							cells.copyInto(row);
							rows.addElement(row);
						}
						cells.removeAllElements();
					}
				}
			}
		} catch (IOException e) {
		}
		String[][] table = new String[rows.size()][];
		rows.copyInto(table);
		return table;
	}
}
