/*
 * Fires the hero's shots with keys and follows each one until its state[3] returns to -1. Then it
 * reads what the target logged in hitLog. The enemy is unit 1, above the hero, so up followed by
 * confirm aims at it. Confirm alone sends the shot off the map.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class ProjectileTest {
	private Game game;
	// the enemy straight above the hero's start
	private Unit enemy;

	@Before
	public void start() {
		game = Host.start();
		enemy = (Unit) game.units.elementAt(1);
	}

	private void awaitShots() {
		for (int i = 0; i < Unit.effects.shots.length; i++) {
			// Each shot slot is waited on in turn. After 200 ticks a shot that never ends fails
			// the test instead of hanging it.
			for (int n = 0; Unit.effects.shots[i].state[3] != -1; n++) {
				assertTrue("the shot ends", n < 200);
				Host.ticks(game, 1);
			}
		}
	}

	private int[] lastHit(Unit unit) {
		// The latest hit entry holds the damage at [0], which is the amount taken from pools[0].
		// It holds at [2] a value that doubles on a critical, 10 then 20.
		return (int[]) unit.hitLog.lastElement();
	}

	@Test
	public void aShotFliesAndStrikesTheEnemyItFaces() {
		int hitPoints = enemy.pools[0];
		Host.press(game, -1, -5);
		awaitShots();
		assertEquals(1, enemy.hitLog.size());
		assertEquals(hitPoints - lastHit(enemy)[0], enemy.pools[0]);
		assertEquals(1, game.hero.killCount);
	}

	@Test
	public void aCriticalRollDoublesTheDamage() {
		// with no spread the shot's power is twice strength, 100, less the enemy's defence of 5
		game.hero.vals[23] = 0;
		game.hero.vals[7] = 50;
		game.hero.vals[8] = 0;
		game.hero.vals[24] = 0;
		Host.press(game, -1, -5);
		awaitShots();
		assertEquals(95, lastHit(enemy)[0]);
		assertEquals(10, lastHit(enemy)[2]);
		// A baseChance of 100 forces the critical roll, so the next shot doubles both values: 95
		// becomes 190.
		game.hero.baseChance = 100;
		Host.press(game, -5);
		awaitShots();
		assertEquals(190, lastHit(enemy)[0]);
		assertEquals(20, lastHit(enemy)[2]);
	}

	@Test
	public void unitsOfKind31ArePassedThrough() {
		// With attrs[10] set to 31, the shot passes the enemy: nothing is logged and pools[0] is
		// unchanged.
		enemy.attrs[10] = 31;
		int hitPoints = enemy.pools[0];
		Host.press(game, -1, -5);
		awaitShots();
		assertEquals(0, enemy.hitLog.size());
		assertEquals(hitPoints, enemy.pools[0]);
	}

	@Test
	public void theShooterIsNeverHitAsItsShotLeavesTheMap() {
		int hitPoints = game.hero.pools[0];
		Host.press(game, -5);
		awaitShots();
		assertEquals(0, game.hero.hitLog.size());
		assertEquals(hitPoints, game.hero.pools[0]);
		assertEquals(0, game.hero.killCount);
	}

	@Test
	public void aStationaryShotStrikesByItsHitBoxesOncePerStamp() {
		for (int stamp = 1; stamp <= 2; stamp++) {
			synchronized (game) {
				// Each pass spawns a shot for the hero on the enemy's point whose params[2] is 0,
				// so it does not move. It must strike once, making hitLog's size equal the pass
				// number, 1 then 2, while the hero itself is never hit.
				Unit.effects.spawn(enemy.vals[0], enemy.vals[1], 1, 0, 18, game.hero);
			}
			assertEquals(0, Unit.effects.shots[0].params[2]);
			awaitShots();
			assertEquals(stamp, enemy.hitLog.size());
		}
		assertEquals(0, game.hero.hitLog.size());
		assertTrue(enemy.pools[0] < enemy.pools[1]);
	}

	/**
	 * The timeout fails the test if a frame with a zero speed field stalls the shot or the loop.
	 */
	@Test(timeout = 10000)
	public void aFrameWithoutASpeedFieldStillPlays() throws Exception {
		Field frames = Engine.class.getDeclaredField("frames");
		frames.setAccessible(true);
		// frame 0, the hero's shot, with speed field 0
		((int[]) frames.get(game.engine))[0] = 2047 << 8 | 255;
		Host.press(game, -1, -5);
		awaitShots();
		assertEquals(1, enemy.hitLog.size());
	}
}
