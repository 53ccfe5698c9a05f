package game;

import java.util.Vector;

/**
 * A unit of the world: the hero, its soul or an enemy. vals[0] and vals[1] are its world point,
 * pools[0] and pools[1] its hit points and their maximum, attrs[13] its side (1 the hero's).
 */
public class Unit {

    // the shots every unit launches
    static EffectPool effects;

    byte[]    attrs    = new byte[76];
    short[]   vals     = new short[26];
    int[]     pools    = new int[3];
    short[]   timers   = new short[14];
    // [kind][1]: the level of each skill or shot kind, 0 not obtained
    byte[][]  levels   = new byte[81][2];
    // map point
    short[]   position = new short[2];
    int       baseChance;
    int       sizeX;
    int       sizeY;
    byte      facing;
    int       attackMode;
    // {damage, digits in its art, 10 normal or 20 critical} for each hit taken
    Vector    hitLog   = new Vector();
    int       nameId;
    int       marker;
    boolean   active   = true;
    boolean   marked;
    // the points the unit keeps to; null for one that does not take part in fights
    short[]   route;
    int       action;
    int       sequence;
    int       stateTime;

    /**
     * Reads a unit row: side, x, y, size, hit points, defence, strength, agility, vitality,
     * spirit, attack, level, name (strength, agility, vitality and spirit are vals 7, 8, 9 and 24;
     * attack is vals 10, 11 and 23).
     */
    final void load(String[][] table, int row) {
        attrs[13]   = (byte) ScreenUtil.fetch(table, row, 0, 0, null, false);
        position[0] = (short) ScreenUtil.fetch(table, row, 1, 0, null, false);
        position[1] = (short) ScreenUtil.fetch(table, row, 2, 0, null, false);
        sizeX       = sizeY = ScreenUtil.fetch(table, row, 3, 0, null, false);
        pools[0]    = pools[1] = ScreenUtil.fetch(table, row, 4, 0, null, false);
        vals[12]    = (short) ScreenUtil.fetch(table, row, 5, 0, null, false);
        vals[7]     = (short) ScreenUtil.fetch(table, row, 6, 0, null, false);
        vals[8]     = (short) ScreenUtil.fetch(table, row, 7, 0, null, false);
        vals[9]     = (short) ScreenUtil.fetch(table, row, 8, 0, null, false);
        vals[24]    = (short) ScreenUtil.fetch(table, row, 9, 0, null, false);
        vals[10]    = vals[11] = vals[23] = (short) ScreenUtil.fetch(table, row, 10, 0, null, false);
        vals[25]    = (short) ScreenUtil.fetch(table, row, 11, 0, null, false);
        nameId      = ScreenUtil.fetch(table, row, 12, 0, null, false);
        route       = position;
    }

    // A unit out of hit points can't be struck when dead counts.
    final boolean isLocked(boolean dead) {
        return dead && pools[0] <= 0;
    }

    // box: left, top, right, bottom in world points.
    final boolean intersects(short[] box) {
        return box[0] <= vals[0] + sizeX / 2 && box[2] >= vals[0] - sizeX / 2
                && box[1] <= vals[1] + sizeY / 2 && box[3] >= vals[1] - sizeY / 2;
    }

    // box[4] becomes the direction (as Game.DIRECTIONS) from the point (x, y) to this unit.
    final void computeBox(byte[] box, int x, int y) {
        int dx = vals[0] - x;
        int dy = vals[1] - y;
        if (Math.abs(dx) > Math.abs(dy)) {
            box[4] = (byte) (dx > 0 ? 1 : 3);
        } else {
            box[4] = (byte) (dy > 0 ? 0 : 2);
        }
    }

    final void setState(int action, int sequence, int time) {
        this.action    = action;
        this.sequence  = sequence;
        this.stateTime = time;
    }

    // One step of length step from (px, py) along the line from (sx, sy) toward (tx, ty).
    static short[] linePath(int sx, int sy, int tx, int ty, int px, int py, int step) {
        double length = Math.sqrt((double) (tx - sx) * (tx - sx) + (double) (ty - sy) * (ty - sy));
        if (length == 0) {
            return new short[]{(short) px, (short) py};
        }
        return new short[]{(short) (px + (tx - sx) * step / length), (short) (py + (ty - sy) * step / length)};
    }

    /**
     * One step of step along the longer axis on an arc from (sx, sy) to (tx, ty) that bulges a
     * quarter of the distance to the side (up when the arc runs across); the last step lands on
     * the target.
     */
    static short[] arcPath(int sx, int sy, int tx, int ty, int px, int py, int step) {
        boolean across = Math.abs(tx - sx) >= Math.abs(ty - sy);
        int span = across ? Math.abs(tx - sx) : Math.abs(ty - sy);
        int t = (across ? Math.abs(px - sx) : Math.abs(py - sy)) + step;
        if (t >= span) {
            return new short[]{(short) tx, (short) ty};
        }
        int bulge = t * (span - t) / span;
        return new short[]{(short) (sx + (tx - sx) * t / span - (across ? 0 : bulge)),
                (short) (sy + (ty - sy) * t / span - (across ? bulge : 0))};
    }
}
