/*
 * Checks particle motion by reading and writing ParticleEffect's private posX and posY through
 * reflection. One test watches the game's 24 particles move while the loop ticks. The others build
 * a single particle and call update directly, passing the same value that was given as the
 * constructor's last argument.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

public class ParticleEffectTest {
	private Game game;

	@Before
	public void start() {
		game = Host.start();
	}

	private static Field field(String name) throws NoSuchFieldException {
		Field field = ParticleEffect.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@Test
	public void theMapsParticlesRunWithTheWorld() throws Exception {
		assertEquals(24, game.particles.length);
		int[] ys = new int[24];
		for (int i = 0; i < 24; i++) {
			ys[i] = field("posY").getInt(game.particles[i]);
		}
		Host.ticks(game, 4);
		int moved = 0;
		for (int i = 0; i < 24; i++) {
			// Not every particle must move in four ticks, so the test counts the ones that changed
			// instead of requiring all of them to.
			moved += field("posY").getInt(game.particles[i]) != ys[i] ? 1 : 0;
		}
		assertTrue(moved > 0);
	}

	@Test
	public void aDriftingParticleRespawnsRightOfTheMap() throws Exception {
		ParticleEffect particle = new ParticleEffect(0, 0, game.context, 4);
		// Pushed to x -195, the particle must respawn between 240 and 340 (15*16 to 15*16+100) in
		// x, and between 0 and 320 in y.
		field("posX").setInt(particle, -195);
		particle.update(4);
		int x = field("posX").getInt(particle);
		int y = field("posY").getInt(particle);
		assertTrue(x >= 15 * 16 && x <= 15 * 16 + 100);
		assertTrue(y >= 0 && y <= 20 * 16);
	}

	@Test
	public void aFallingParticleMovesEverySecondUpdateAndRespawnsAboveTheTop() throws Exception {
		ParticleEffect particle = new ParticleEffect(0, 0, game.context, 1);
		field("posY").setInt(particle, 0);
		// The first update leaves posY at 0 and the second changes it, so with 1 the particle
		// moves on every second update.
		particle.update(1);
		assertEquals(0, field("posY").getInt(particle));
		particle.update(1);
		assertNotEquals(0, field("posY").getInt(particle));
		// Starting 4 above 320, two updates carry the particle past the bottom, and it reappears
		// between -160 and 0.
		field("posY").setInt(particle, 320 - 4);
		particle.update(1);
		particle.update(1);
		int y = field("posY").getInt(particle);
		assertTrue(y <= 0 && y >= -160);
	}
}
