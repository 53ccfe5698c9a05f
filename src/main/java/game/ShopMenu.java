/*
 * Runs a five-item shop screen. The constructor fits 36-pixel rows into the frame, paint draws the
 * visible rows with a bobbing pointer on the selection, and keyPressed moves the selection or buys
 * the selected item. Each purchase first passes game.canAfford with an item-specific code. Rows 2
 * and 3 are one-time buys recorded in drawer.purchased, while rows 0, 1 and 4 can be bought again.
 * Every key path except back ends by requesting a redraw of screen 9.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ShopMenu extends Menu
{
	private PurchaseTask pendingTask;
	
	public ShopMenu(final Context context) {
		super(context);
		this.drawer = context.drawer;
		final int n = this.measure(Menu.screenId, 2, Menu.screenId, 3, true);
		final int n2 = n - 4 - 4;
		this.rowCount = 5;
		this.layout[2] = 36;
		// Visible rows are the padded span divided by 36, capped at 5. A span of 160 gives 152/36
		// = 4 rows.
		this.layout[1] = (byte)(n2 / this.layout[2]);
		if (this.layout[1] > this.rowCount) {
			this.layout[1] = (byte)this.rowCount;
		}
	}
	
	@Override
	final void paint(final Graphics graphics) {
		this.drawFrame(graphics, Menu.screenId, 0);
		int n3 = -1;
		int n4 = -1;
		final short[] array;
		final short minY = (array = this.drawer.measure(null, this.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 2))[1];
		final short[] array2 = this.drawer.measure(null, this.drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Menu.screenId, 3);
		final byte maxRows = this.layout[1];
		byte value = maxRows;
		if (maxRows > value) {
			value = maxRows;
		}
		int n5 = this.selectedRow - value + 1;
		if (n5 < 0) {
			n5 = 0;
		}
		int n6 = minY + 4 + 4;
		final byte layoutHeight = this.layout[2];
		for (int i = 0; i < value; ++i) {
			final int n7 = (i + n5) % this.rowCount;
			this.drawer.drawSprite(graphics, this.drawer.sprites, ScreenUtil.screenWidth / 2, n6 + 6, 28 + n7, -1, null);
			if (n7 == this.selectedRow) {
				n3 = ScreenUtil.screenWidth / 2 + 25;
				n4 = n6 + 10 + 2;
			}
			n6 += layoutHeight;
		}
		// The pointer is drawn whenever the selected row is on screen; this screen has no
		// frame-focus state to check.
		if (n3 != -1 && n4 != -1) {
			final int n8 = this.game.tick[0] / 2 % 3 + 1;
			this.drawer.drawSprite(graphics, this.drawer.sprites, n3 + n8, n4 + n8, 5, 2, null);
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
				// The directional keys always move the selection here, since there is no frame
				// focus to leave first.
				this.selectedRow = (byte)ScreenUtil.wrapIndex(this.selectedRow, 5, keyCode, 6);
				final Drawer drawer = this.drawer;
				drawer.refresh();
				break;
			}
			case -7: {
				this.back();
				return;
			}
			case -5:
			case -6:
			case 53: {
				switch (this.selectedRow) {
					case 0: {
						// vals[25] is capped at 255. Below the cap, a paid purchase grants five
						// rounds of experience; at the cap, only a message appears. Below the cap,
						// a failed canAfford shows nothing from this code.
						if (this.game.hero.vals[25] < 255 && this.game.canAfford(3)) {
							MessageBox.of(this.game).show("购买成功，请及时保存。", null, 2);
							// purchased[1] only gates the single PurchaseTask run; the experience
							// is granted on every purchase.
							if (this.drawer.purchased[1] < 1) {
								this.drawer.purchased[1] = 1;
								(this.pendingTask = new PurchaseTask(this.game)).run();
								this.pendingTask = null;
							}
							for (int i = 0; i < 5; ++i) {
								// Each round adds the full width of statRange, its upper bound
								// minus its lower bound.
								this.game.hero.addExperience(this.game.hero.statRange[1] - this.game.hero.statRange[0], true);
							}
						}
						else if (this.game.hero.vals[25] == 255) {
							MessageBox.of(this.game).show("等级已经最高", null, 2);
						}
						final Drawer drawer2 = this.drawer;
						drawer2.refresh();
						break;
					}
					case 1: {
						if (this.game.canAfford(4)) {
							MessageBox.of(this.game).show("购买成功，请及时保存。", null, 2);
							if (this.drawer.purchased[2] < 1) {
								this.drawer.purchased[2] = 1;
								(this.pendingTask = new PurchaseTask(this.game)).run();
								this.pendingTask = null;
							}
							// Gold is capped at 99999999. For example, 99990000 + 30000 =
							// 100020000, which is cut back to 99999999.
							this.game.hero.gold += 30000;
							if (this.game.hero.gold > 99999999) {
                                this.game.hero.gold = 99999999;
                            }
						}
						final Drawer drawer3 = this.drawer;
						drawer3.refresh();
						break;
					}
					case 2: {
						// A value of 1 in purchased[7] blocks buying this row again. The flag is
						// set before the task runs.
						if(this.drawer.purchased[7]==1){
							MessageBox.of(this.game).show("已经购买飞行", null, 2);
						} else {
							if (this.game.canAfford(2)) {
								this.drawer.purchased[7]=1;
								(this.pendingTask = new PurchaseTask(this.game)).run();
								this.pendingTask = null;
								MessageBox.of(this.game).show(this.drawer.texts[104], null, 2);
							}
						}
						final Drawer drawer3 = this.drawer;
						drawer3.refresh();
						break;
					}
					case 3: {
						if(this.drawer.purchased[0]==1){
						MessageBox.of(this.game).show("已经购买打折卡", null, 2);
						} else {
							if (this.game.canAfford(7)) {
								this.drawer.purchased[0]=1;
								(this.pendingTask = new PurchaseTask(this.game)).run();
								this.pendingTask = null;
							}
						}
						final Drawer drawer3 = this.drawer;
						drawer3.refresh();
						break;
					}
					case 4: {
						if (this.game.canAfford(8)) {
							MessageBox.of(this.game).show("购买成功，请及时保存。", null, 2);
							int i = 0;
							while (i < 4) {
								// Items 148 to 151 are each added only if the hero lacks them.
								// Each is stored as a record of id, projected x and y, 0 and 1,
								// placed at the hero's map position.
								if (!this.game.hero.hasItem(148 + i, 0, 1, true)) {
									final short[] array2 = { (short)(148 + i), 0, 0, 0, 1 };
									final short[] array3 = new short[] { 0, 0 };
									// project writes the converted hero position, which includes
									// the map origin, into array3.
									this.game.project(this.game.hero.position[0] + this.game.mapData.origin[0][0], this.game.hero.position[1] + this.game.mapData.origin[0][1], array3, true);
									array2[1] = array3[0];
									array2[2] = array3[1];
									this.game.items.addElement(array2);
								}
								++i;
								}
							// Event 15 fires after every paid purchase, even when all four items
							// were already held.
							this.game.triggerEvent(15, true);
						}
						final Drawer drawer4 = this.drawer;
						drawer4.refresh();
						break;
					}
					default: {
						final Drawer drawer5 = this.drawer;
						drawer5.refresh();
						break;
					}
				}
			}
		}
		// Back returns early and skips this redraw request.
		Menu.screenId = 9;
		this.game.redrawFlags |= 0x1;
	}
}
