/*
 * Shows a five-row scrolling list inside the frame for the current Menu.screenId, and moves focus
 * between the frame (subState 0) and the list (subState 1). The constructor sizes rows from the
 * frame span. paint draws the visible window around selectedRow, with scroll arrows. keyPressed
 * changes subState or selectedRow and then asks for a redraw of screen 8.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ListMenu extends Menu
{
	public ListMenu(final Context context) {
		super(context);
		this.drawer = context.drawer;
		final int n = this.measure(Menu.screenId, 2, Menu.screenId, 3, true);
		// The usable height is the measured span less 4 pixels of padding at the top and 4 at the
		// bottom.
		final int n2 = n - 4 - 4;
		this.rowCount = 5;
		// Row height is an even fifth of that height, but at least 26. For example, a span of 100
		// gives 92/5 = 18, which is raised to 26, so only 92/26 = 3 rows fit.
		this.layout[2] = (byte)(n2 / this.rowCount);
		if (this.layout[2] < 26) {
			this.layout[2] = 26;
		}
		this.layout[1] = (byte)(n2 / this.layout[2]);
		if (this.layout[1] > this.rowCount) {
			this.layout[1] = (byte)this.rowCount;
		}
	}
	
	@Override
	final void paint(final Graphics graphics) {
		this.drawFrame(graphics, Menu.screenId, 0);
		int n2 = -1;
		int n4 = -1;
		final short[] array;
		final short minY = (array = this.drawer.measure(null, this.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 2))[1];
		final short[] array2 = this.drawer.measure(null, this.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 3);
		final byte maxRows2 = this.layout[1];
		byte value = maxRows2;
		if (maxRows2 > value) {
			value = maxRows2;
		}
		// The first visible row is chosen so the selection sits on the last visible line. With 3
		// visible rows and selectedRow 4, rows 2 to 4 are drawn.
		int n5 = this.selectedRow - value + 1;
		if (n5 < 0) {
			n5 = 0;
		}
		int n6 = minY + 4 + 4;
		final byte layoutHeight = this.layout[2];
		for (int i = 0; i < value; ++i) {
			final int n7 = (i + n5) % this.rowCount;
			this.drawer.drawSprite(graphics, this.drawer.sprites, ScreenUtil.screenWidth / 2, n6 + 6, n7 + 23, -1, null);
			if (n7 == this.selectedRow) {
				n4 = ScreenUtil.screenWidth / 2 + 25;
				n2 = n6 + 10 + 2;
			}
			n6 += layoutHeight;
		}
		if (n4 != -1 && n2 != -1 && Menu.subState == 1) {
			// The pointer bobs 1 to 3 pixels as tick advances. It is drawn only while the list has
			// focus.
			final int n8 = this.game.tick[0] / 2 % 3 + 1;
			this.drawer.drawSprite(graphics, this.drawer.sprites, n4 + n8, n2 + n8, 5, 2, null);
		}
		if (n5 > 0) {
			this.drawer.drawSprite(graphics, this.drawer.cursorSprites, ScreenUtil.screenWidth / 2 - 4, minY, 1, 6, null);
		}
		if (n5 + value < this.rowCount) {
			this.drawer.drawSprite(graphics, this.drawer.cursorSprites, ScreenUtil.screenWidth / 2 - 4, array2[1], 1, 5, null);
		}
		final short[] array3;
		final short[] array4 = array3 = this.drawer.measure(null, this.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 1);
		final Graphics arg0 = graphics;
		final int screenWidth = ScreenUtil.screenWidth;
		final short n9 = array3[0];
		final short n10 = array3[1];
		final byte b = 3;
		this.drawCursor(arg0, screenWidth - n9, n10, b);
		this.game.redrawFlags = 0;
	}
	
	@Override
	final void keyPressed(final int keyCode) {
		switch (keyCode) {
			case -2:
			case -3:
			case -4:
			case -1:
			case 50:
			case 52:
			case 54:
			case 56: {
				// While the frame has focus, the left/right keys (-3/52, -4/54) go to navigate and
				// the down keys (-2/56) enter the list. The up keys do nothing here.
				if (Menu.subState == 0) {
					if (keyCode == -4 || keyCode == -3 || keyCode == 52 || keyCode == 54) {
						this.navigate(keyCode, Menu.screenId);
					}
					if (keyCode == -2 || keyCode == 56) {
						Menu.subState = 1;
					}
				}
				else {
					this.selectedRow = (byte)ScreenUtil.wrapIndex(this.selectedRow, 5, keyCode, 6);
				}
				final Drawer drawer = this.drawer;
				drawer.refresh();
				break;
			}
			// The first back leaves the list and resets the selection. A second back closes the
			// menu.
			case -7: {
				if (Menu.subState == 1) {
					Menu.subState = 0;
					this.selectedRow = 0;
					final Drawer drawer2 = this.drawer;
					drawer2.refresh();
					break;
				}
				this.game.menuOpen = false;
				this.back();
				return;
			}
			case -5:
			case -6:
			case 53: {
				if (Menu.subState == 0) {
					Menu.subState = 1;
				}
				else {
					final Drawer drawer3 = this.drawer;
					drawer3.refresh();
					// The screen is left only when confirm returns true for the selected row.
					final boolean confirmed = this.drawer.confirm(this.selectedRow, 1);
					if (confirmed) {
						this.back();
						return;
					}
				}
				final Drawer drawer4 = this.drawer;
				drawer4.refresh();
				break;
			}
		}
		Menu.screenId = 8;
		this.game.redrawFlags |= 0x1;
	}
}
