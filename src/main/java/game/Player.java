package game;

/**
 * The hero: a unit with a purse, experience, a bag, the soul feature and the fight records.
 */
public final class Player extends Unit {

    // the hero's side, as attrs[13]
    byte      team         = 1;
    int       gold;
    int       experience;
    // experience at the start of this level and for the next
    int[]     statRange    = new int[2];
    // item counts by item id
    short[]   bag          = new short[256];
    boolean   soulUnlocked;
    boolean   soulMode;
    int       soulPoints;
    // soul points put into strength, agility, vitality and spirit
    int[]     spentPoints  = new int[4];
    // tiles aimed at by shot kinds 18 to 20
    short[][] targetTiles  = new short[3][2];
    short[][] skills       = new short[1][5];
    int       skillBonus;
    int       killCount;
    int       killTimer;
    int       frenzyTime;
    int       rageTime;
    int       shieldTime;
    int       labelPrimary;
    int       labelSecondary;
    int       labelTertiary;
    String    text;
    String    caption;
    boolean   flagged;
    // the last enemy struck: maximum and hit points, level, side, spirit
    int[]     info         = new int[5];

    /**
     * Adds experience; with levelUp, each time it reaches statRange[1] the level (vals[25], at
     * most 255) rises and statRange moves on by the same span.
     */
    final void addExperience(int amount, boolean levelUp) {
        experience += amount;
        while (levelUp && experience >= statRange[1] && vals[25] < 255) {
            int span = statRange[1] - statRange[0];
            statRange[0] = statRange[1];
            statRange[1] += span;
            vals[25]++;
        }
    }

    // True when the bag holds count of item id; slot and whole are kept for the callers' form.
    final boolean hasItem(int id, int slot, int count, boolean whole) {
        return bag[id] >= count;
    }
}
