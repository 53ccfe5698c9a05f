package game;

/**
 * The shots of the world, launched from a free one.
 */
public final class EffectPool {

    Projectile[] shots = new Projectile[8];
    private Game game;
    // the hit stamp of the last shot, 1 to 127
    private int stamp;

    EffectPool(Game game) {
        this.game = game;
        for (int i = 0; i < shots.length; i++) {
            shots[i] = new Projectile(game);
        }
    }

    // Launches a free shot of kind (a row of engine.shotKinds) from (x, y) on sequence, for owner.
    final void spawn(int x, int y, int sequence, int fly, int kind, Unit owner) {
        String[][] kinds = game.engine.shotKinds;
        for (int i = 0; i < shots.length; i++) {
            if (shots[i].state[3] == -1) {
                int flags = ScreenUtil.fetch(kinds, kind, 1, 0, null, false)
                        | ScreenUtil.fetch(kinds, kind, 2, 0, null, false) << 10
                        | ScreenUtil.fetch(kinds, kind, 3, 0, null, false) << 16
                        | ScreenUtil.fetch(kinds, kind, 4, 0, null, false) << 24;
                stamp = stamp % 127 + 1;
                shots[i].launch(x, y, game.engine.animations[ScreenUtil.fetch(kinds, kind, 0, 0, null, false)], flags,
                        fly, sequence, kind, owner, stamp);
                return;
            }
        }
    }
}
