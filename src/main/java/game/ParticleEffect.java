/*
 * Moves one particle for a screen effect chosen by a type number. Type 4 drifts left across the
 * map and respawns past its right edge. Types 1 to 3 step down the screen on every second update
 * and respawn above the top. Other types keep their starting state. The constructor and update
 * must be given the same type, because neither one stores it.
 */
package game;

import java.util.Random;

public final class ParticleEffect
{
	private int posX;
	private int posY;
	private int velX;
	private int velY;
	private boolean looping;
	private int period;
	private int frameCounter;
	private Context owner;
	private int size;
	private int width;
	private int height;
	private static Random random;
	
	/**
	 * Example for types 1 to 3 on a 240x320 screen: velX is 8 to 16, velY is 26 to 42, posX is 0
	 * to 480, and posY is 320 minus 0..480, giving -160 to 320.
	 */
	public ParticleEffect(final int posX, final int posY, final Context owner, final int n) {
		this.looping = true;
		this.period = 0;
		this.frameCounter = 0;
		this.width = ScreenUtil.screenWidth;
		this.height = ScreenUtil.screenHeight;
		this.owner = owner;
		switch (n) {
			default: {
				break;
			}
			case 4: {
				this.posX = randomBelow(480);
				this.posY = randomBelow(480);
				break;
			}
			case 5: {
				return;
			}
			case 1:
			case 2:
			case 3: {
				this.period = 2;
				this.size = 16;
				this.posX = randomBelow(this.width * 2);
				this.velX = randomBelow(this.size / 2) + this.size / 2;
				randomBelow(this.size);
				this.velY = randomBelow(this.size) + this.size + 10;
				this.posY = -randomBelow(this.height + this.height / 2) + this.height;
				this.looping = false;
				return;
			}
		}
	}
	
	/**
	 * The result runs from 0 to n inclusive, because the remainder is taken modulo n + 1 and then
	 * made non-negative.
	 */
	private static int randomBelow(final int n) {
		return Math.abs(ParticleEffect.random.nextInt() % (n + 1));
	}
	
	public final void update(final int n) {
		switch (n) {
			default: {
				break;
			}
			case 4: {
				--this.posX;
				// Once 195 px off the left edge, respawns at the right edge of the map
				// plus 0 to 100.
				if (this.posX < -195) {
					this.posX = this.owner.mapHeader[10] * this.owner.tileSize[0] + randomBelow(100);
					this.posY = randomBelow(this.owner.mapHeader[11] * this.owner.tileSize[1]);
				}
				break;
			}
			case 1:
			case 2:
			case 3: {
				// With period 2, the rest of this case runs on every second call, and frameCounter
				// goes back to 0 each time it does.
				++this.frameCounter;
				if (this.frameCounter != this.period) {
					return;
				}
				this.frameCounter = 0;
				this.posY += this.velX;
				if (this.posY > this.height - 3) {
					this.posX = randomBelow(this.width * 2);
					this.posY = -randomBelow(this.height / 2);
					this.velX = randomBelow(this.size / 2) + this.size / 2;
					randomBelow(this.size);
					this.velY = randomBelow(this.size) + this.size + 10;
					if (randomBelow((int)1) == 0) {
						this.looping = false;
					}
					else {
						this.looping = true;
					}
					this.looping = false;
				}
				if (this.looping) {
					++this.velY;
					return;
				}
				this.velY -= 8;
				return;
			}
		}
	}
	
	static {
		ParticleEffect.random = new Random();
	}
}
