package game;

import javax.microedition.lcdui.Graphics;

/**
 * A screen over the world. screenId is the screen showing: 4, 6 and 8 form the pause ring, 9 is
 * the shop.
 */
public abstract class Menu {
	static int screenId;
	static int subState;
	static int focusIndex;
	Game game;
	Drawer drawer;
	// columns, rows shown, row height
	byte[] layout = new byte[3];
	short rowCount;
	byte selectedRow;
	short cursorIndex;
	short cursorX;
	short cursorY;
	int mode;
	int tab;
	Object selectedItem;

	Menu(Context context) {
		this.game = context.game;
		this.drawer = context.drawer;
	}

	abstract void paint(Graphics g);

	abstract void keyPressed(int keyCode);

	// Distance between two layout points of the screens, down when vertical, else across.
	final int measure(int screen1, int entry1, int screen2, int entry2, boolean vertical) {
		short[] a = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screen1, entry1);
		short[] b = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screen2, entry2);
		return vertical ? b[1] - a[1] : b[0] - a[0];
	}

	// Clears the screen and draws its frame between layout entries 2 and 3.
	final void drawFrame(Graphics g, int screen, int style) {
		g.setColor(0xf0e0c0);
		g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
		short[] a = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screen, 2);
		short[] b = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screen, 3);
		g.setColor(0x804020);
		g.drawRect(a[0], a[1], b[0] - a[0], b[1] - a[1]);
	}

	// The soft-key sign of the given kind.
	final void drawCursor(Graphics g, int x, int y, int kind) {
		drawer.drawSprite(g, drawer.cursorSprites, x, y, 0, kind, null);
	}

	// Draws text in the font; action is the digit art's, which does not ship.
	final void drawText(Graphics g, int x, int y, String text, int action) {
		g.setColor(0);
		g.setFont(drawer.font);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	// Left and right ask the loop for the neighbouring ring screen: 4, 6, 8 and round.
	final void navigate(int keyCode, int screen) {
		game.requested = 4 + 2 * ScreenUtil.wrapIndex((screen - 4) / 2, 3, keyCode, 5);
	}

	final void back() {
		game.menu = null;
		game.menuOpen = false;
		game.redrawFlags |= 3;
	}

	final void reset() {
		selectedRow = 0;
	}
}
