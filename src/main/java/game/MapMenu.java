/*
 * Shows a map of 61 nodes, marks the player's node and every node whose route flag is 1 or 2, and
 * lets a blinking cursor step between nodes. Each node has a fixed position and four neighbours in
 * routes, so moveCursor just follows that table and then copies the new node's position. In
 * subState 0 focus stays on the frame, where the left/right keys reach navigate. In subState 1 the
 * directional keys move the cursor. While Menu.focusIndex holds a target, select clears it and
 * leaves; otherwise select calls game.navigate and sets menuOpen.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class MapMenu extends Menu
{
	private short cursorX;
	private short cursorY;
	private byte cursor;
	/**
	 * Maps each routeFlags index to a node index, which then indexes nodePositions. A value of -1
	 * marks an index with no node, and paint skips it.
	 */
	private short[] mapNodes;
	/**
	 * Holds the map-space x,y of each node, indexed like routes. paint adds 39 and 72 to turn
	 * these into screen coordinates.
	 */
	private short[][] nodePositions;
	// neighbouring node for each of the four directions
	private byte[][] routes;
	
	public MapMenu(final Context context) {
		super(context);
		this.mapNodes = new short[] {
				4, 0, 13, 16, 15, 0, 4, 15, 7, 4,
				10, 10, 4, 17, 17, 19, 17, 17, 22, 22,
				26, 17, 27, 33, 34, 27, 39, 27, 43, 27,
				4, 45, 49, 45, 54, 45, 55, 60, 55, 8,
				1, 21, 25, 31, 33, 35, 38, 44, 48, 52,
				58, 17, 27, 32, 27, 36, 27, 45, 51, 55,
				-1, -1, -1, -1
		};
		// The column order matches the callers of moveCursor: 0 down, 1 right, 2 up, 3 left. A
		// node that lists itself in a column cannot move that way. For example, node 2 {2,2,3,1}
		// can only move up to node 3 or left to node 1.
		this.routes = new byte[][] {
				{15, 1, 11, 16},
				{0, 2, 5, 8},
				{2, 2, 3, 1},
				{2, 3, 4, 9},
				{3, 6, 28, 5},
				{1, 4, 14, 11},
				{6, 6, 7, 4},
				{6, 7, 42, 12},
				{0, 1, 9, 8},
				{8, 3, 17, 10},
				{16, 9, 18, 10},
				{0, 5, 12, 46},
				{11, 7, 13, 49},
				{12, 14, 36, 17},
				{5, 14, 27, 13},
				{55, 15, 0, 50},
				{59, 0, 10, 45},
				{9, 13, 39, 18},
				{10, 17, 19, 18},
				{18, 27, 21, 20},
				{46, 19, 22, 20},
				{19, 30, 21, 22},
				{20, 21, 23, 22},
				{22, 36, 24, 23},
				{23, 37, 24, 25},
				{47, 24, 26, 25},
				{25, 39, 26, 26},
				{14, 28, 35, 19},
				{4, 29, 40, 27},
				{29, 29, 30, 28},
				{29, 31, 30, 21},
				{31, 32, 31, 30},
				{32, 32, 33, 31},
				{32, 33, 34, 40},
				{33, 34, 34, 42},
				{27, 40, 35, 36},
				{13, 35, 37, 23},
				{36, 41, 38, 24},
				{37, 43, 38, 39},
				{17, 38, 39, 26},
				{28, 33, 41, 35},
				{40, 42, 43, 37},
				{7, 34, 44, 41},
				{41, 44, 43, 38},
				{42, 44, 44, 43},
				{50, 16, 46, 45},
				{45, 11, 20, 47},
				{51, 46, 25, 48},
				{52, 47, 49, 48},
				{48, 12, 49, 49},
				{50, 15, 45, 51},
				{51, 50, 47, 52},
				{53, 51, 48, 52},
				{54, 55, 52, 53},
				{54, 57, 53, 54},
				{56, 55, 15, 53},
				{60, 56, 55, 57},
				{58, 56, 8, 54},
				{58, 60, 57, 59},
				{59, 58, 16, 59},
				{60, 60, 56, 58},
				{-1, -1, -1, -1},
				{-1, -1, -1, -1},
				{-1, -1, -1, -1}
		};
		this.nodePositions = new short[][] {
				{79, 125},//A
				{90, 114},//B
				{101, 114},//C
				{101, 102},//D
				{101, 91},//E
				{90, 91},//F
				{112, 91},//G
				{112, 80},//H
				{68, 114},//I
				{68, 102},//J
				{57, 102},//K
				{79, 91},//L
				{79, 79},//M
				{79, 69},//N
				{90, 68},//O
				{79, 136},//P
				{57, 125},//Q
				{68, 68},//R
				{57, 68},//S
				{57, 57},//T
				{45, 57},//U
				{57, 45},//V
				{45, 45},//W
				{45, 34},//X
				{45, 22},//Y
				{34, 22},//Z
				{34, 11},//AA
				{90, 57},//AB
				{101, 57},//AC
				{124, 57},//AD
				{124, 45},//AE
				{136, 45},//AF
				{148, 45},//AG
				{148, 34},//AH
				{148, 22},//AI
				{90, 34},//AJ
				{79, 34},//AK
				{79, 22},//AL
				{79, 11},//AM
				{68, 11},//AN
				{101, 34},//AO
				{101, 22},//AP
				{112, 22},//AQ
				{101, 11},//AR
				{112, 11},//AS
				{45, 125},//AT
				{45, 91},//AU
				{34, 91},//AV
				{22, 91},//AW
				{22, 79},//AX
				{45, 136},//AY
				{34, 136},//AZ
				{22, 136},//BA
				{22, 147},//BB
				{22, 159},//BC
				{79, 147},//BD
				{79, 159},//BE
				{68, 159},//BF
				{68, 171},//BG
				{57, 170},//BH
				{79, 171},//BI
				{-1, -1},//BJ
				{-1, -1},//BK
				{-1, -1}
		};
		this.drawer = context.drawer;
		// The cursor starts on the player's current node. The focus target comes from
		// game.selectedTarget, where -1 means none.
		this.cursorX = this.nodePositions[this.game.mapNode][0];
		this.cursorY = this.nodePositions[this.game.mapNode][1];
		this.cursor = this.game.mapNode;
		Menu.focusIndex = this.game.selectedTarget;
	}
	
	@Override
	final void paint(final Graphics graphics) {
		this.drawFrame(graphics, Menu.screenId, 0);
		this.drawer.measure(null, this.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 2);
		this.drawer.measure(null, this.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 3);
		final Graphics arg1 = graphics;
		final MapMenu mapMenu = this;
		final short[] array;
		final short n = (array = mapMenu.drawer.measure(null, mapMenu.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 2))[0];
		final int minY = array[1];
		final short[] array2 = mapMenu.drawer.measure(null, mapMenu.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 3);
		// Clips drawing to the inside of the frame, from the part-2 corner to the part-3 corner
		// inset by a few pixels, so map sprites stay off the border.
		arg1.setClip(n + 4, minY + 4, array2[0] - n - 1 - 6, array2[1] - minY - 2 - 6);
		final short[] array3;
		final short[] area;
		// The same rectangle is passed to each map-layer drawSprite call as its bounds.
		array3 = (area = new short[] { (short) (n + 3), (short)minY, (short)(array2[0] - 2), (short)array2[1] });
		mapMenu.drawer.drawSprite(arg1, mapMenu.drawer.sprites, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, 20, 0, array3);
		final Graphics graphics2 = arg1;
		final MapMenu menu = mapMenu;
		final short[] array4 = area;
		menu.drawer.drawSprite(graphics2, menu.drawer.sprites, menu.nodePositions[menu.game.mapNode][0] + 39, menu.nodePositions[menu.game.mapNode][1] + 72, 15, 0, array4);
		// The cursor frame alternates between 11 and 12 every 4 ticks.
		final int n2 = menu.game.tick[0] / 4 % 2;
		if (Menu.subState == 1) {
			menu.drawer.drawSprite(graphics2, menu.drawer.cursorSprites, menu.cursorX + 39, menu.cursorY + 72, 11 + n2, -1, array4);
		}
		graphics2.setColor(0);
		// The caption shows the node under the cursor, formatted into text 7 and centred just
		// below part 3.
		final String format = ScreenUtil.format(menu.drawer.texts[7], menu.cursor);
		final short[] array5;
		final short n3 = (array5 = menu.drawer.measure(null, menu.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 3))[1];
		graphics2.drawString(new StringBuffer().append(format).toString(), ScreenUtil.screenWidth / 2 - menu.drawer.font.stringWidth(format) / 2, n3 + 3, 20);
		// routeFlags must not be longer than mapNodes (64), or this lookup goes out of bounds.
		for (int i = 0; i < this.game.routeFlags.length; ++i) {
			// Flag values 1 and 2 both get marker variant 1; any other value draws nothing.
			if ((this.game.routeFlags[i][0] == 1 || this.game.routeFlags[i][0] == 2) && this.mapNodes[i] != -1) {
				final int n4 = this.nodePositions[this.mapNodes[i]][0] + 39;
				final int n5 = this.nodePositions[this.mapNodes[i]][1] + 72;
				this.drawer.drawSprite(arg1, this.drawer.sprites, n4, n5, 15, 1, array3);
			}
		}
		if (Menu.subState == 1) {
			// In subState 1, four arrows sit at the frame edges and move 1 to 3 pixels outward and
			// back as tick advances.
			final int n6 = this.game.tick[0] / 2 % 3 + 1;
			this.drawer.drawSprite(arg1, this.drawer.cursorSprites, ScreenUtil.screenWidth / 2 - 4, array2[1] - 4 + n6, 4, 3, null);
			this.drawer.drawSprite(arg1, this.drawer.cursorSprites, ScreenUtil.screenWidth / 2 - 4, minY - n6, 4, 2, null);
			this.drawer.drawSprite(arg1, this.drawer.cursorSprites, array2[0] - 4 + n6, (array2[1] + minY) / 2, 4, 1, null);
			this.drawer.drawSprite(arg1, this.drawer.cursorSprites, n + 7 - n6, (array2[1] + minY) / 2, 4, 0, null);
		}
		// Softkey cursor kind 1 is shown while a target is held; kind 3 is shown otherwise.
		if (Menu.focusIndex != -1) {
			final short[] array7;
			final short[] array6 = array7 = this.drawer.measure(null, this.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 1);
			final Graphics arg2 = graphics;
			final int screenWidth = ScreenUtil.screenWidth;
			final short n7 = array7[0];
			final short n8 = array7[1];
			final byte b = 1;
			this.drawCursor(arg2, screenWidth - n7, n8, b);
		}
		else {
			final short[] array8;
			final short[] array7 = array8 = this.drawer.measure(null, this.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 1);
			final Graphics arg3 = graphics;
			final int screenWidth2 = ScreenUtil.screenWidth;
			final short n9 = array8[0];
			final short n10 = array8[1];
			final byte b2 = 3;
			this.drawCursor(arg3, screenWidth2 - n9, n10, b2);
		}
		this.game.redrawFlags = 0;
	}
	
	private void moveCursor(final int direction) {
		final byte[] array = this.routes[this.cursor];
		final int n = direction;
		// There is no bounds check here: the next node is whatever routes holds, so every value
		// reachable there must be a valid row of nodePositions.
		this.cursor = array[n];
		this.cursorX = this.nodePositions[this.cursor][0];
		this.cursorY = this.nodePositions[this.cursor][1];
	}
	
	@Override
	final void keyPressed(final int keyCode) {
		switch (keyCode) {
			// Any key not listed below only requests a redraw of screen 4.
			default: {
				Menu.screenId = 4;
				final Game game = this.game;
				game.redrawFlags |= 0x1;
				return;
			}
			case -2:
			case -3:
			case -4:
			case -1:
			case 50:
			case 52:
			case 54:
			case 56: {
				if (Menu.subState == 0) {
					if (keyCode == -4 || keyCode == -3 || keyCode == 52 || keyCode == 54) {
						this.navigate(keyCode, Menu.screenId);
					}
					if (keyCode == -2 || keyCode == 56) {
						Menu.subState = 1;
					}
					final Drawer drawer = this.drawer;
					drawer.refresh();
				}
				else {
					// The down, up, right and left keys map to routes columns 0, 2, 1 and 3.
					if (keyCode == -2 || keyCode == 56) {
						this.moveCursor(0);
					}
					if (keyCode == -1 || keyCode == 50) {
						this.moveCursor(2);
					}
					if (keyCode == -4 || keyCode == 54) {
						this.moveCursor(1);
					}
					if (keyCode == -3 || keyCode == 52) {
						this.moveCursor(3);
					}
					final Drawer drawer2 = this.drawer;
					drawer2.refresh();
				}
				Menu.screenId = 4;
				final Game game2 = this.game;
				game2.redrawFlags |= 0x1;
				return;
			}
			case -7: {
				// While a target is held, back neither leaves cursor mode nor closes the menu; it
				// only redraws.
				if (Menu.subState == 1) {
					if (Menu.focusIndex == -1) {
						Menu.subState = 0;
					}
				}
				else if (Menu.focusIndex == -1) {
					this.game.menuOpen = false;
					this.back();
					return;
				}
				final Drawer drawer3 = this.drawer;
				drawer3.refresh();
				Menu.screenId = 4;
				final Game game3 = this.game;
				game3.redrawFlags |= 0x1;
				return;
			}
			case -5:
			case -6:
			case 53: {
				if (Menu.subState == 0) {
					Menu.subState = 1;
				}
				else {
					// Confirming while a target is held clears the target and returns focus to the
					// frame before going back.
					if (Menu.focusIndex != -1) {
						this.game.selectedTarget = -1;
						Menu.subState = 0;
						this.back();
						return;
					}
					// Without a target, selecting a node calls game.navigate(0, 11, true), then
					// empties and shrinks the game's item list and sets menuOpen.
					this.game.navigate(0, 11, true);
					this.game.items.removeAllElements();
					this.game.items.trimToSize();
					this.game.menuOpen = true;
				}
				final Drawer drawer4 = this.drawer;
				drawer4.refresh();
				Menu.screenId = 4;
				final Game game4 = this.game;
				game4.redrawFlags |= 0x1;
				return;
			}
		}
	}
}
