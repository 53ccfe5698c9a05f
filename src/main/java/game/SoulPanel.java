/*
 * Draws and handles keys for a menu panel that shows a companion's stats, a pool of points to
 * spend on four of them, and ten named skills. paint reads game.hero and game.ally and places
 * every element at a position that drawer.measure returns for screenId and an element index.
 * keyPressed moves mode, tab and the cursor fields, and spends or refunds points in the ally's
 * values, which paint shows on the next frame. The two methods share scrollOffset and scrollTimer:
 * keyPressed zeroes them on each move, so paint restarts the skill description from its top.
 */
package game;

import javax.microedition.lcdui.Graphics;

/**
 * Both text arrays are indexed by cursorX, the same index paint uses for the rows of
 * game.ally.levels, so entry i of each must describe the same skill.
 */
public final class SoulPanel extends Menu {
	/**
	 * Pixels by which the wrapped description is shifted up inside its box; paint advances it and
	 * keyPressed zeroes it.
	 */
	private short scrollOffset = 0;
	/**
	 * Frame counter for scrolling. With lineHeight 12, frames 1 to 12 leave the text still, frames
	 * 13 to 24 raise scrollOffset one pixel each (one full line), and frame 25 resets the timer,
	 * so the text pauses, then moves one line, and repeats.
	 */
	private short scrollTimer = 0;
	private String[] skillNames = {
		"忠魂", "孝魂", "仁魂", "义魂", "礼魂", "智魂", "信魂", "悌魂", "忍魂", "勇魂",
	};
	private String[] skillDescriptions = {
		"主动：军魂释放技能，一段时间提升主角攻击力20%，持续30秒",
		"主动：军魂释放技能，一段时间提升主角防御力20%，持续30秒",
		"主动：军魂释放技能，全屏怪物定身，以德服人",
		"主动：军魂释放技能，冲锋技能带晕眩",
		"被动：永久增加气上限200",
		"被动：永久增加破甲5%",
		"主动：军魂释放技能，复活主角。（需消耗复活石）",
		"被动：永久增加暴击伤害10%",
		"被动：永久增加闪避5%",
		"主动：军魂释放技能，范围伤害",
	};
	/**
	 * Holds the wrapped lines of the last description drawn, and is replaced each frame on the
	 * skill tab.
	 */
	private String[] wrappedLines = { "" };
	
	public SoulPanel(Context ctx) {
		super(ctx);
		this.drawer = ctx.drawer;
		this.layout[2] = 15;
		this.layout[1] = 2;
		this.layout[0] = 10;
		// 10 by 2 gives a rowCount of 20.
		this.rowCount = ((short)(this.layout[0] * this.layout[1]));
	}
	
	/**
	 * Each block asks measure for the element's position, then draws a sprite and, where needed, a
	 * value offset from that position; r is reused for each element.
	 */
	final void paint(Graphics g) {
		drawFrame(g, screenId, 0);
		short[] r = null;
		int loopNum = 0;
		int xRedT = 0;
		int writeI = 0;
		int rowI = 0;
		// measure returns a short array whose first two entries are the x and y of the indexed
		// element, laid out around the screen centre.
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 2);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 3);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 4);
		short yPos = r[1];
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 5);
		drawer.drawSprite(g, drawer.fontImage, ScreenUtil.screenWidth / 2, yPos, 17, -1, null);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 10);
		short xPos = r[0];
		yPos = r[1];
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 11);
		drawer.drawSprite(g, drawer.layout, xPos + 5, yPos - 10, 11, 1, null);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 12);
		drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 0, null);
		drawText(g, r[0] + 37, r[1] + 2, "" + game.hero.vals[25], 14);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 13);
		drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 8, null);
		// The shown value is vals[10] plus twice vals[7]; for example 30 and 5 show 40.
		drawText(g, r[0] + 30, r[1] + 2, "" + (game.ally.vals[10] + (game.ally.vals[7] << 1)), 14);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 14);
		drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 9, null);
		// The shown value is the sum of vals[12], vals[8] and vals[9].
		drawText(g, r[0] + 30, r[1] + 2, "" + (game.ally.vals[12] + game.ally.vals[8] + game.ally.vals[9]), 14);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 15);
		drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 10, null);
		// The integer divisions drop remainders. vals[8] = 56 adds 2, vals[24] = 20 adds 1, both
		// on top of baseChance and timers[0].
		drawText(g, r[0] + 30, r[1] + 2, game.ally.baseChance + game.ally.vals[8] / 28 + game.ally.vals[24] / 14 + game.ally.timers[0] + "%", 14);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 16);
		drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 11, null);
		// For example, timers[1] = 3 and vals[8] = 60 show 3 + 2 = 5%.
		drawText(g, r[0] + 30, r[1] + 2, game.ally.timers[1] + game.ally.vals[8] / 28 + "%", 14);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 17);
		drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 2, null);
		// pools[1] moves by 5 for every point put into or taken from vals[9].
		drawText(g, r[0] + 20, r[1] + 2, game.ally.pools[1] + "", 14);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 18);
		drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 4, null);
		drawText(g, r[0] + 35, r[1] + 2, game.ally.vals[7] + "", 14);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 19);
		drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 5, null);
		drawText(g, r[0] + 35, r[1] + 2, game.ally.vals[8] + "", 14);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 20);
		drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 6, null);
		drawText(g, r[0] + 35, r[1] + 2,game.ally.vals[9] + "", 14);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 21);
		drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 7, null);
		drawText(g, r[0] + 35, r[1] + 2,game.ally.vals[24] + "", 14);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 22);
		// Black is the colour for the g.drawString titles further down.
		g.setColor(0);
		// Element 22 is the soul mode toggle: sprite 27 while off and 28 while on, drawn 15 px
		// left of the measured x.
		if (!game.hero.soulMode) {
	        drawer.drawSprite(g, drawer.sprites, r[0] - 15, r[1], 16, 27, null);
		} else {
	        drawer.drawSprite(g, drawer.sprites, r[0] - 15, r[1], 16, 28, null);
		}
		// Elements 23 to 26 are the four stat buttons that keyPressed spends points on. They use
		// sprite 13 while soulPoints is above zero and sprite 14 once it is empty.
		for (loopNum = 0; loopNum < 4; loopNum++) {
			r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 23 + loopNum);
			if (game.hero.soulPoints > 0) {
		        drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 13, null);
			} else {
		        drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 14, null);
			}
		}
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 27);
        drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 22, null);
        drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 23, null);
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 28);
        drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 19, null);
        drawer.drawSprite(g, drawer.sprites, r[0], r[1], 16, 20, null);
        drawText(g, r[0] + 25, r[1] + 2, game.hero.soulPoints + "", 14);
		// Element 22 + cursorIndex puts index 0 on the toggle and indices 1 to 4 on the stat
		// buttons, the same order keyPressed uses.
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 22 + this.cursorIndex);
		xRedT = r[0];
		yPos = r[1];
		// A -1 coordinate means the entry has no position. The offset tick[0]/2 % 3 + 1 cycles
		// the cursor through 1, 2 and 3 px.
		if (xRedT != -1 && yPos != -1 && this.mode == 1 && this.tab == 0) {
			loopNum = game.tick[0] / 2 % 3 + 1;
			drawer.drawSprite(g, drawer.sprites, xRedT + loopNum, yPos + loopNum, 5, 2, null);
		}
		// Skill slots are elements 29 to 38. Each slot draws frame sprite 29 with icon 14 + i on
		// top.
		for (loopNum = 0; loopNum < 10; loopNum++) {
			r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 29 + loopNum);
			drawer.drawSprite(g, drawer.sprites, r[0], r[1], 8, 29, null);
			drawer.drawSprite(g, drawer.sprites, r[0], r[1], 8, 14 + loopNum, null);
			// skills not yet obtained get an overlay
			if (game.ally.levels[loopNum][1] == 0) {
				drawer.drawSprite(g, drawer.sprites, r[0], r[1], 8, 28, null);
			}
		}
		// On the skill tab, the cursor position comes from slot 29 + cursorX and replaces the
		// stats-column position taken above.
		if (this.tab == 1) {
			r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 29 + this.cursorX);
			xRedT = r[0];
			yPos = r[1];
		}
		if (xRedT != -1 && yPos != -1 && this.mode == 1 && this.tab == 1) {
			loopNum = game.tick[0] / 2 % 3 + 1;
			drawer.drawSprite(g, drawer.sprites, xRedT + loopNum, yPos + loopNum, 5, 2, null);
		}
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 8);
		xRedT = r[0];
		yPos = r[1];
		// Elements 8 and 9 give the top-left and bottom-right corners of the description box.
		short[] boxEnd = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 9);
		if (this.mode == 1
			&& this.tab == 1) {
			if (game.ally.levels[this.cursorX][1] != 0) {
				g.drawString(this.skillNames[this.cursorX], ScreenUtil.screenWidth / 2, yPos + 2, 17);
				// The clip keeps the lines, including those scrolled up, inside the box below the
				// title row.
				g.setClip(xRedT + 2, yPos + 2 + drawer.lineHeight, boxEnd[0] - xRedT - 4, boxEnd[1] - yPos - drawer.lineHeight + 8);
				// Text is wrapped to the box width less 10 px.
				this.wrappedLines = drawer.wrapText(this.skillDescriptions[this.cursorX], boxEnd[0] - xRedT - 10, false, 0, true);
				writeI = boxEnd[1] - yPos;
				// The first line starts lineHeight + 2 below the box top, under the skill name.
				loopNum = 2 + drawer.lineHeight;
				for (rowI = 0; rowI < writeI && rowI < this.wrappedLines.length; rowI++) {
					ScreenUtil.drawOutlinedString(this.wrappedLines[rowI], ScreenUtil.screenWidth
							/ 2 - (boxEnd[0] - xRedT) / 2 + 5 + 1, yPos + loopNum - this.scrollOffset, g, 0, 13669736, 20);
					loopNum += drawer.lineHeight;
				}
				// The clip goes back to the full screen so that drawCursor and later frames are
				// not cut to the box.
				g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
				// auto-scroll descriptions longer than two lines, pausing between steps
				if (this.wrappedLines.length > 2) {
		            // Scrolling advances only while subState is 0.
		            if (this.subState == 0) {
		                this.scrollTimer++;
		                if (this.scrollTimer > drawer.lineHeight) {
		                    if (this.scrollTimer <= (drawer.lineHeight << 1)) {
		                    	this.scrollOffset++;
		                    } else {
		                        this.scrollTimer = 0;
		                    }
		                }
		                // The loop back to the top happens once the offset passes all lines but
		                // two. With 4 lines and lineHeight 12, that is after 24 px.
		                if (this.scrollOffset > (this.wrappedLines.length - 2) * drawer.lineHeight) {
		                    this.scrollTimer = 0;
		                    this.scrollOffset = 0;
		                }
		            }
				}
			} else {
				g.drawString("尚未获得", ScreenUtil.screenWidth / 2, yPos + 2, 17);
			}
		}
		// The cursor's x is measured from the right screen edge.
		r = drawer.measure(null, drawer.layout, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, screenId, 1);
		drawCursor(g, ScreenUtil.screenWidth - r[0], r[1], 3);
		// The whole panel was just redrawn, so the dirty flags are cleared. keyPressed sets them
		// again after each key.
		game.redrawFlags = 0;
	}
	
    /**
     * All keys, unhandled ones included, end by setting screenId to 6 and raising redrawFlags bit
     * 0. The only exception is the early return when the menu closes. The key pairs -1/'2',
     * -2/'8', -3/'4' and -4/'6' are handled alike.
     */
    final void keyPressed(int keyCode) {
		int refund = 0;
		int loopNum = 0;
        switch (keyCode) {
            case '0':
				if (this.mode != 0) {
					// The refund costs 10 and happens only in mode 1 when canAfford passes. It
					// undoes what the point-spending branch added, including the 5x pools[1],
					// and must subtract before spentPoints is zeroed.
					if (game.canAfford(10)) {
						MessageBox.of(game).show("购买成功，请及时保存。", null, 2);
						// take back every distributed point and return it to the pool
						refund = 0;
						// Index i of spentPoints maps to one stat: 0 to vals[7], 1 to vals[8], 2
						// to vals[9] (with pools[1]) and 3 to vals[24]. refund adds up every
						// entry. For example, spent {2, 0, 3, 1} lowers vals[9] by 3 and pools[1]
						// by 15, and returns 6 to soulPoints.
						for (loopNum = 0; loopNum < game.hero.spentPoints.length; loopNum++) {
							switch (loopNum) {
							case 0:
								game.ally.vals[7] -= game.hero.spentPoints[loopNum];
								break;
							case 1:
								game.ally.vals[8] -= game.hero.spentPoints[loopNum];
								break;
							case 2:
								game.ally.vals[9] -= game.hero.spentPoints[loopNum];
								game.ally.pools[1] -= 5 * game.hero.spentPoints[loopNum];
								break;
							case 3:
								game.ally.vals[24] -= game.hero.spentPoints[loopNum];
								break;
							default:
								break;
							}
							refund += game.hero.spentPoints[loopNum];
						}
						game.hero.soulPoints += refund;
						for (loopNum = 0; loopNum < game.hero.spentPoints.length; loopNum++) {
							game.hero.spentPoints[loopNum] = 0;
						}
						MessageBox.of(game).show("属性点已全部归还，请重新分配属性", null, 2);
					}
				}
				// The refresh happens whether or not the purchase went through.
				drawer.refresh();
				break;
            case '8':
            case '2':
            case -1:
            case -2:
            case -3:
            case -4:
            case '4':
            case '6':
				// In mode 0 only the -3/'4' and -4/'6' keys go to navigate. The -2/'8' keys enter
				// mode 1 if the feature is unlocked, and the -1/'2' keys do nothing.
				if (this.mode == 0) {
		            if (keyCode == '4' || keyCode == '6' || keyCode == -3 || keyCode == -4) {
		            	this.navigate(keyCode, screenId);
		            }
		            if (keyCode == -2 || keyCode == '8') {
						if (!game.hero.soulUnlocked) {
							MessageBox.of(game).show("该功能尚未开启", null, 2);
						} else {
							this.scrollOffset = 0;
							this.scrollTimer = 0;
	                        this.mode = 1;
	                        this.cursorX = 0;
						}
		            }
				} else {
					// Movement is ignored while subState is not 0.
					if (this.subState == 0) {
						this.scrollOffset = 0;
						this.scrollTimer = 0;
			            switch (this.tab) {
			            case 0:
			                // Tab 0 is a column of five entries. The -2/'8' keys on the last entry
			                // (4) jump to the first skill slot; any other key goes to wrapIndex
			                // with a count of 5.
			                if (this.cursorIndex == 4 && (keyCode == -2 || keyCode == '8')) {
			                    this.tab = 1;
			                    this.cursorIndex = 0;
			                    this.cursorY = 0;
			                } else {		                	
			                    this.cursorIndex = (short)ScreenUtil.wrapIndex(this.cursorIndex, 5, keyCode, 2);                    
			                }
			                break;
			            case 1:
			                // On the skill tab, cursorIndex is the grid row. The -1/'2' keys on
			                // row 0 return to the stats column at entry 4, the last stat button.
			                if (this.cursorIndex == 0 && (keyCode == -1 || keyCode == '2')) {
			                    this.tab = 0;
			                    this.cursorX = 0;
			                    this.cursorIndex = 4;
			                } else {
				                // cursorY is the column (count 5) and cursorIndex the row (count
				                // 2). For example, column 3 on row 1 gives cursorX 3 + 5 = 8.
				                this.cursorY = (short)ScreenUtil.wrapIndex(this.cursorY, 5, keyCode, 5);
				                this.cursorIndex = (short)ScreenUtil.wrapIndex(this.cursorIndex, 2, keyCode, 2);
				                // skill grid is 5 columns by 2 rows
				                this.cursorX = (short)(this.cursorY + this.cursorIndex * 5);           	
			                }
			                break;
			            }
					}
				}
				drawer.refresh();
            	break;
            case -5:
            case -6:
            case '5':
				// These keys check the unlock flag first, in either mode. In mode 0 they enter
				// mode 1, and in mode 1 they act on the stats tab only.
				if (!game.hero.soulUnlocked) {
					MessageBox.of(game).show("该功能尚未开启", null, 2);
				} else if (this.mode == 0) {
                    this.mode = 1;
                    this.scrollOffset = 0;
                    this.scrollTimer = 0;
                    this.cursorX = 0;
				} else if (this.subState == 0
					&& this.tab == 0) {
					if (this.cursorIndex == 0) {
						// When soul mode is switched on, the soul is moved to the hero's
						// position and recalc is run for it.
						game.hero.soulMode = !game.hero.soulMode;
						if (game.hero.soulMode) {
							game.ally.position[0] = game.hero.position[0];
							game.ally.position[1] = game.hero.position[1];
							game.recalc(game.ally.position[0], game.ally.position[1], game.ally.vals);
						}
					} else if (game.hero.soulPoints > 0) {
						switch (this.cursorIndex) {
						case 1:
							game.ally.vals[7]++;
							game.hero.spentPoints[0]++;
							game.hero.soulPoints--;
							break;
						case 2:
							game.ally.vals[8]++;
							game.hero.spentPoints[1]++;
							game.hero.soulPoints--;
							break;
						case 3:
							game.ally.vals[9]++;
							game.hero.spentPoints[2]++;
							game.hero.soulPoints--;
							game.ally.pools[1] += 5;
							break;
						case 4:
							game.ally.vals[24]++;
							game.hero.spentPoints[3]++;
							game.hero.soulPoints--;
							break;
						default:
							break;
						}
					}
				}
				drawer.refresh();
            	break;
            case -7:
                // Leaving mode 1 puts every cursor, the tab and the selection back to 0 or null
                // and restores rowCount from layout (10 × 2 = 20).
                if (this.mode == 1
                	&& this.subState == 0) {
            		this.scrollOffset = 0;
            		this.scrollTimer = 0;
            		this.mode = 0;
                    this.cursorY = 0;
                    this.cursorIndex = 0;
                    this.cursorX = 0;
                    this.tab = 0;
					this.selectedItem = null;
		            this.rowCount = (short)(this.layout[0] * this.layout[1]);
                } else {
                    // Outside that case, subState 0 closes the menu, 1 resets the panel and clears
                    // the cursor index, and 2 only returns to subState 0.
                    switch (this.subState) {
                    case 0:
                        game.menuOpen = false;
                        this.cursorX = 0;
                        back();
                        // Returning here skips the screenId and dirty-flag update below.
                        return;
                    case 1:
                    	this.cursorIndex = 0;
						reset();
                        this.subState = 0;
                        break;
                    case 2:
                        this.subState = 0;
                        break;
                    default:
                        break;
                    }
                }
            	drawer.refresh();
                break;
            default:
                break;
        }
        // screenId goes back to 6 after each handled or ignored key, so the next paint measures
        // against that screen.
        screenId = 6;
        game.redrawFlags |= 0x1;
    }
}
