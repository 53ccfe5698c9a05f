package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The animation tables shots and hit effects play, in their packed forms, and the game's tables
 * of shot kinds, names and skill bonuses.
 */
public final class Engine {

    // animations: sequences of frame ids. 0 the hero's shot, 1 a hit, 2 a critical hit, 3 a
    // strike that stays where it lands (sequence 1 carries hit boxes)
    short[][][] animations = {
        {{0, 0}},
        {{0, 0, 0}},
        {{0, 0, 0, 0, 0, 0}},
        {{0}, {1, 1, 1}},
    };
    // per frame id: speed divisor in bits 19 to 22, hit-box entry in bits 8 to 18 (2047 none),
    // extra entry in bits 0 to 7 (255 none)
    private int[] frames = {
        1 << 19 | 2047 << 8 | 255,
        1 << 19 | 0 << 8 | 255,
    };
    // hit boxes: the count in bits 27 to 31 of the first word, then each box's corners as two
    // words of x in bits 16 to 25 and y in bits 0 to 9, biased by 512
    private int[] boxes = {
        1 << 27 | 500 << 16 | 500, 524 << 16 | 524,
    };
    // shot kinds: row kind, then animation, animation speed, step, probe half width and height
    String[][] shotKinds = ScreenUtil.table("/shots.txt");
    // unit names by name id
    String[][] unitNames = ScreenUtil.table("/names.txt");
    // skill bonuses; none ship
    String[][] skillBonuses = {};
    // digit art for critical and normal hit numbers: element 0 frame ids, element 1 the ten
    // digits' widths
    Vector criticalDigits = new Vector();
    Vector normalDigits = new Vector();

    Engine() {
        criticalDigits.addElement(new short[]{0});
        criticalDigits.addElement(new short[]{12, 12, 12, 12, 12, 12, 12, 12, 12, 12});
        normalDigits.addElement(new short[]{0});
        normalDigits.addElement(new short[]{8, 8, 8, 8, 8, 8, 8, 8, 8, 8});
    }

    final int frameInfo(int frameId) {
        return frameId < 0 || frameId >= frames.length ? -1 : frames[frameId];
    }

    final int frameData(int index) {
        return index < 0 || index >= boxes.length ? 0 : boxes[index];
    }

    // No art ships: every frame draws as the same small box.
    final void draw(Graphics g, short[] sequence, int x, int y, int frame, int action, short[] profile) {
        g.setColor(0xffff00);
        g.fillRect(x - 2, y - 2, 5, 5);
    }
}
