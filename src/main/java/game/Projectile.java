/*
 * Runs one projectile: launch places it and sets how it will move for its kind, update advances it
 * one tick, and draw renders its current frame. State lives in shared arrays: state[3] is the
 * current sequence and also the alive flag, where -1 means finished; params[0..1] is the world
 * position; params[2] is the travel limit; params[3] is the distance covered; params[4] is the
 * rolled damage. A shot with a travel limit moves along a path and asks the game for a unit at
 * each new point. A shot with limit 0 stays put and tests its frame's hit boxes against every
 * unit. Damage from either route passes through hitTarget into applyDamage, which writes the
 * unit's damage, health, hit log and reaction.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class Projectile {

    /**
     * Per-shot byte slots: 0/1 cached screen position, 2 step per tick, 3 sequence (-1 inactive),
     * 4 fly frame index that selects the path in update, 5 frame within the sequence, 8 launch
     * direction, 12 side flag, 13 hit stamp, 14 hit boxes enabled, 15 kind.
     */
    protected byte[]     state;
    /**
     * Slots: 0/1 world position, 2 travel limit (0 selects the stationary hit-box mode), 3
     * distance covered, 4 rolled damage, 5 extra animation loops counted down in update.
     */
    protected short[]    params;
    /**
     * Frame ids indexed [sequence][frame]; stays null until launch, and update reads
     * frames.length, so launch must come first.
     */
    private   short[][]  frames;
    /**
     * Packed movePattern: bits 0-3 animation delay, bits 10-15 step per tick, bits 16-23 and 24-31
     * passed to game.findTarget.
     */
    private   int        flags;
    private   Game game;
    /**
     * Despite its name, this is the launching unit, whose stats feed the damage roll and whose
     * side decides who can be hit.
     */
    private   Unit       target;
    /**
     * Groups of four shorts, two corners per box, relative to params[0..1]; filled by
     * loadFrameData mode 1.
     */
    private   short[]    hitBoxes;
    protected byte[]     extra;
    /**
     * Counts update calls between frame steps; wraps at 126.
     */
    private   byte       tick;
    /**
     * Per-frame multiplier on the animation delay, reloaded from frame info on every frame change.
     */
    private   byte       speed;
    private   int        startX;
    private   int        startY;
    private   int        targetX;
    private   int        targetY;
    /**
     * Phase flag for computePath, kept across calls; launch clears it for kinds 11-13.
     */
    private   boolean    curving;
    /**
     * Set once an arc shot lands, so its effect spawns only one time.
     */
    private   boolean    reached = false;

    public Projectile(Game gc) {
        game     = gc;
        state    = new byte[16];
        // Sequence -1 marks the shot as inactive, so update and draw do nothing before the first
        // launch.
        state[3] = -1;
        speed    = 1;
        hitBoxes = new short[4];
        extra    = new byte[4];
        params   = new short[6];
    }

    final void launch(int sx, int sy, short[][] frameData, int movePattern, int flyFrameIdx,
            int sequence, int kind, Unit owner, int stamp) {
        flags = movePattern;
        frames = frameData;
        target = owner;
        params[3] = 0;
        params[0] = (short) sx;
        params[1] = (short) sy;

        // The owner may be null here, but kinds 11-14, 18-20 and 39 read its fields in the switch
        // below, so those kinds need an owner.
        if (target != null) {
            state[10] = target.levels[kind][1];
        }

        // Example: flags 0x1403 gives a step of 5 here and an animation delay of 3 in update.
        state[2]  = (byte) (flags >> 10 & 0x3f);
        // state[8] keeps the launch direction for indexing Game.DIRECTIONS after state[3]
        // is reset.
        state[8]  = state[3] = (byte) sequence;

        // Fly index 80 turns off the hit-box test in update.
        if (kind == 80) {
            state[4] = 0x50;
        } else {
            state[4] = (byte) flyFrameIdx;
        }

        state[15]   = (byte) kind;
        state[5]    = 0;
        state[6]    = 0;
        state[9]    = 1;
        state[7]    = 0;
        state[11]   = 0;
        state[12]   = 0;
        tick        = 0;
        speed       = 1;
        extra[0]    = 0;
        extra[1]    = 0;
        extra[2]    = 0;
        extra[3]    = 0;
        state[13]   = (byte) stamp;
        state[14]   = 1;
        params[4]   = 0;
        // Mode 2 loads the four extra bytes from frame 0 of sequence 0.
        loadFrameData(0, 0, 2);

        // The side flag is 1 when the owner's attrs[13] is 1 or matches the hero's team; update
        // skips units whose own flag is the same.
        if (target != null && (target.attrs[13] == 1 || target.attrs[13] == game.hero.team)) {
            state[12] = 1;
        }

        ScreenUtil.fetch(game.engine.shotKinds, kind, 2, 0, null, false);

        switch (state[15]) {
        case 11:
        case 12:
        case 13:
            // The damage roll is vals[10] plus game.random over the span between vals[10] and
            // vals[11], plus one.
            params[4] = (short) (target.vals[10] + game.random(target.vals[11] - target.vals[10] + 1));
            // With state[2] forced to 18, and only while fly index 12 adds distance, the limit of
            // 11720 ends the shot after 652 ticks (18 × 651 = 11718 is still short of it).
            params[2] = 11720;
            state[7]  = 0;
            startX    = params[0];
            startY    = params[1];
            // The aim point is the hero's position at launch and is not tracked afterwards.
            targetX   = game.hero.vals[0];
            targetY   = game.hero.vals[1];
            curving   = false;

            state[2]  = 18;
            state[11] = 1;
            break;

        case 14:
            // The hero's range is recomputed before each shot. Example: vals[23]=100 and vals[7]=3
            // give a minimum of 90+6=96. vals[25] divides the maximum, so it must not be zero.
            if (target == game.hero) {
                target.vals[10] = (short) (target.vals[23] * 9 / 10 + (target.vals[7] << 1));
                target.vals[11] = (short) (target.vals[23] + target.vals[23] * target.vals[8] / 14 / target.vals[25]
                        + (target.vals[7] << 1));
            }

            if (target == game.ally) {
                // The ally adds up to a tenth on top of its base. Example: vals[10]=40 and
                // vals[7]=5 give a base of 50 plus game.random(5).
                params[4] = (short) (target.vals[10] + (target.vals[7] << 1)
                        + game.random((target.vals[10] + (target.vals[7] << 1) + 1) / 10));
            } else {
                params[4] = (short) (target.vals[10] + game.random(target.vals[11] - target.vals[10] + 1));
            }

            params[2] = 72;
            state[7]  = 0;
            // Moves the start point to the owner's edge in the launch direction by half its width.
            params[0] += (Game.DIRECTIONS[state[8]][0]) * target.sizeX / 2;

            if (state[8] != 0) {
                params[1] += (Game.DIRECTIONS[state[8]][1]) * target.sizeY / 2;
            }

            // Plays sequence 0 from here on; state[8] still holds the direction for advance.
            state[3]  = 0;
            state[11] = 1;
            break;

        case 18:
        case 19:
        case 20:
            params[4] = (short) (target.vals[10] + game.random(target.vals[11] - target.vals[10] + 1));

            // A nonzero launch sequence gives a limit of 0, so the shot becomes a stationary
            // hit-box animation. Sequence 0 travels with a limit of 1720.
            if (state[3] != 0) {
                params[2] = 0;
                reached   = false;
            } else {
                params[2] = 1720;
                reached   = false;
            }

            state[7]  = 0;
            startX    = params[0];
            startY    = params[1];
            // Kinds 18-20 pick rows 0-2 of the hero's targetTiles. The shift by 4 turns tile units
            // into world units (×16).
            targetX   = game.hero.targetTiles[state[15] - 18][0] << 4;
            targetY   = game.hero.targetTiles[state[15] - 18][1] << 4;
            state[11] = 1;
            break;

        case 39:
            params[4] = (short) (target.vals[10] + game.random(target.vals[11] - target.vals[10] + 1));

            // The owner's attrs[70] chooses the mode: 3 is stationary, 2 has a short limit of 120,
            // all others 1720.
            if (target.attrs[70] == 3) {
                params[2] = 0;
            } else if (target.attrs[70] == 2) {
                params[2] = 120;
            } else {
                params[2] = 1720;
            }

            state[7] = 0;

            // Odd directions raise the start point by a third of the owner's height.
            if ((state[8] % 2) != 0) {
                params[1] -= target.sizeY / 3;
            }

            params[0] += (Game.DIRECTIONS[state[8]][0]) * target.sizeX / 2;

            if (state[8] != 0) {
                params[1] += (Game.DIRECTIONS[state[8]][1]) * target.sizeY / 2;
            }

            // Modes 4 and 6 keep playing the launch sequence instead of sequence 0.
            if (target.attrs[70] != 4 && target.attrs[70] != 6) {
                state[3] = 0;
            }

            state[2]  = target.attrs[73];

            // Only the line-path modes 2, 5 and 6 need the start point and the hero's position at
            // launch.
            if (target.attrs[70] == 2 || target.attrs[70] == 5 || target.attrs[70] == 6) {
                startX  = params[0];
                startY  = params[1];
                targetX = game.hero.vals[0];
                targetY = game.hero.vals[1];
            }

            state[11] = 1;
            break;

        // Kind 80 is stationary with hit boxes off, so it only plays out its animation.
        case 80:
            params[2] = 0;
            state[7]  = 0;
            state[14] = 0;
            break;
        }

        // Caches the screen position truncated to bytes.
        short[] screenPos = game.project(params[0], params[1], null, true);
        state[0] = (byte) screenPos[0];
        state[1] = (byte) screenPos[1];
    }

    final void update() {
        // A finished shot drops its owner reference and requests a redraw through bit 2.
        if (state[3] == -1) {
            target = null;
            game.redrawFlags |= 2;
            return;
        }

        boolean animFinished = false;

        if (state[3] >= 0 && frames != null) {
            tick     = (byte) (tick + 1);
            tick     %= 126;
            int animSpeed;

            // A delay below 2 steps the frame on every call; otherwise it steps when tick is a
            // multiple of delay × speed. Example: delay 3 and speed 2 step every 6th call.
            // Resetting tick keeps the count aligned.
            if ((animSpeed = flags & 15) < 2 || tick % (animSpeed * speed) == 0) {
                tick = 0;
                int frameCount = frames[state[3]].length;

                // Wrapping back to frame 0 counts as one finished loop of the sequence.
                if (state[5] + 1 < frameCount) {
                    state[5] = (byte) (state[5] + 1);
                } else {
                    state[5] = 0;
                    animFinished = true;
                }

                // Mode 0 reloads speed for the new frame.
                loadFrameData(state[3], state[5], 0);
                game.redrawFlags |= 1;
            }
        }

        // When state[7] is 1, the shot ends after the last sequence finishes a loop.
        boolean allFinished = (state[3] == frames.length - 1 && state[7] == 1);

        if (allFinished) {
            if (animFinished) {
                game.redrawFlags |= 2;
                state[3] = -1;
                return;
            }
        } else if (params[2] == 0) {
            if (animFinished) {
                // At the end of each loop, every unit's marked flag is cleared.
                for (int i = 0; i < game.units.size(); i++) {
                    Unit u = (Unit) game.units.elementAt(i);
                    u.marked = false;
                }

                game.redrawFlags |= 2;

                // Example: params[5]=2 lets the shot survive its first loop (now 1) and ends it on
                // the second. With 0, it ends after the first loop.
                if (params[5] > 0) {
                    params[5]--;
                    if (params[5] <= 0) {
                        params[5] = 0;
                    }
                }

                if (params[5] == 0) {
                    state[3] = -1;
                }

                return;
            }

            if (state[4] != 80 && state[14] == 1) {
                int a = loadFrameData(state[3], state[5], 1);
                // Bit 1 is set only when mode 1 found box data.
                int b = (a >> 1) & 1;

                if (b == 1) {
                    // Each box is shifted from frame-relative to world coordinates before testing
                    // units.
                    for (int i = 0; i < hitBoxes.length / 4; i++) {
                        short[] box = new short[4];
                        box[0] = (short) (hitBoxes[i << 2] + params[0]);
                        box[1] = (short) (hitBoxes[(i << 2) + 1] + params[1]);
                        box[2] = (short) (hitBoxes[(i << 2) + 2] + params[0]);
                        box[3] = (short) (hitBoxes[(i << 2) + 3] + params[1]);

                        for (int j = 0; j < game.units.size(); j++) {
                            Unit u = (Unit) game.units.elementAt(j);

                            // Eligible units are active, not locked, on the other side, and not
                            // already carrying this shot's stamp in attrs[41], so each unit is
                            // struck at most once per stamp.
                            if (u.active && !u.isLocked(true)
                                    && (u.attrs[13] == 1 ? 1 : 0) != state[12]
                                    && u.attrs[41] != state[13]) {
                                if (u.intersects(box) && u.route != null) {
                                    hitTarget(u, target);
                                    // Runs after hitTarget and overwrites the owner side that
                                    // applyDamage stored there, leaving the stamp in place.
                                    u.attrs[41] = state[13];
                                }
                            }
                        }
                    }

                    // Once boxes are loaded, the tick ends here whether or not anything was hit.
                    return;
                }
            }
        } else {
            // The shot ends once the distance covered reaches the travel limit.
            if (params[3] >= params[2]) {
                state[3] = -1;
                return;
            }

            // Passed to findTarget; line, arc and curve paths use 1, and kind 39 uses 1 when its
            // owner's attrs[71] is 1.
            int pathStep = 3;
            short[] pos;

            if (state[15] == 39) {
                if (target.attrs[71] == 1) {
                    pathStep = 1;
                }

                if (target.attrs[70] == 2 || target.attrs[70] == 5) {
                    if (target.attrs[70] == 2) {
                        // Mode 2 homes on the hero's current position every tick. Mode 5 aims at
                        // the point stored at launch.
                        pos = Unit.linePath(startX, startY, game.hero.vals[0], game.hero.vals[1],
                                params[0], params[1], state[2]);
                    } else {
                        pos = Unit.linePath(startX, startY, targetX, targetY,
                                params[0], params[1], state[2]);
                    }

                    // In this method, distance grows only here and on the fly-index-12 path, so
                    // the other moves do not count toward the limit.
                    params[3] += state[2];
                } else if (target.attrs[70] == 6) {
                    int dist1 = Math.abs(startX - targetX);
                    int dist2 = Math.abs(startY - targetY);

                    // When both offsets exceed 40, the shot follows the 5-unit diagonal toward the
                    // target's quadrant; otherwise it takes a straight step in its launch
                    // direction.
                    if (dist1 > 40 && dist2 > 40) {
                        if (targetX > startX) {
                            if (targetY > startY) {
                                pos = Unit.linePath(startX, startY, startX + 5, startY + 5,
                                        params[0], params[1], state[2]);
                            } else {
                                pos = Unit.linePath(startX, startY, startX + 5, startY - 5,
                                        params[0], params[1], state[2]);
                            }
                        } else if (targetY > startY) {
                            pos = Unit.linePath(startX, startY, startX - 5, startY + 5,
                                    params[0], params[1], state[2]);
                        } else {
                            pos = Unit.linePath(startX, startY, startX - 5, startY - 5,
                                    params[0], params[1], state[2]);
                        }
                    } else {
                        pos = game.advance(params[0], params[1], state[2], state[8]);
                    }
                } else {
                    pos = game.advance(params[0], params[1], state[2], state[8]);
                }
            } else if (state[4] == 12) {
                pathStep = 1;
                params[3] += state[2];
                // Kind 12 flies straight. Kinds 11 and 13 curve around the circle on opposite
                // sides through computePath.
                pos = (state[15] == 12)
                        ? Unit.linePath(startX, startY, targetX, targetY, params[0], params[1], 6)
                        : ((state[15] == 11)
                                ? computePath(startX, startY, targetX, targetY, params[0], params[1], 6, true)
                                : computePath(startX, startY, targetX, targetY, params[0], params[1], 6, false));
            } else if (state[4] == 18) {
                pos = Unit.arcPath(startX, startY, targetX, targetY, params[0], params[1], 6);
                pathStep = 1;

                // The arc ends only when it lands exactly on the target point; the effect spawns
                // at the returned position.
                if (!reached && params[0] == targetX && params[1] == targetY) {
                    reached = true;
                    state[3] = -1;

                    target.effects.spawn(pos[0], pos[1], 1, 18, state[15], target);
                }
            } else {
                pos = game.advance(params[0], params[1], state[2], state[8]);
            }

            short nx = pos[0];
            short ny = pos[1];
            // The unsigned shift keeps the top byte in the range 0 to 255.
            Unit hit = game.findTarget(nx, ny, flags >> 16 & 255, flags >>> 24, target, true, this, pathStep);
            byte heroType = game.hero.attrs[10];

            // While the hero has attrs[10] of 11 or 12, or an active shield, every path hit is
            // cancelled, whichever unit was found.
            if (heroType != 11) {
                heroType = game.hero.attrs[10];

                if (heroType == 12 || game.hero.shieldTime > 0) {
                    hit = null;
                }
            } else {
                hit = null;
            }

            if (hit != null && hit.isLocked(true)) {
                hit = null;
            }

            // Striking the owner ends the shot without damage. Striking any other unit goes to
            // hitTarget, which decides whether the shot continues.
            if (hit != null && hit != target) {
                hitTarget(hit, target);
            } else if (hit != null) {
                state[3] = -1;
            }

            // Position advances unless the projectile ended, so one that strikes stays where it
            // was and one that passes through a unit flies on.
            if (hit == null || state[3] != -1) {
                params[0] = nx;
                params[1] = ny;
                short[] sp = game.project(params[0], params[1], null, true);
                state[0] = (byte) sp[0];
                state[1] = (byte) sp[1];
                game.redrawFlags |= 2;
            }
        }
    }

    /**
     * Applies this shot's effect to a struck unit and ends the shot or not, depending on kind. A
     * shielded hero and units with attrs[10] of 11, 12 or 31 take nothing. Kinds 11-14 end the
     * shot on the hit. Kinds 18-20 pass through. Kind 39 ends only when the owner's attrs[72] is
     * 1. Kind 80 ends without damage. Any other kind does nothing.
     */
    private void hitTarget(Unit hit, Unit attacker) {
        if (hit != null) {
            if (game.hero.shieldTime <= 0 || hit != game.hero) {
                if (hit.attrs[10] == 11 || hit.attrs[10] == 12 || hit.attrs[10] == 31) {
                    return;
                }

                byte[] hitBox = new byte[5];
                // hitBox[4], taken from the struck unit's position relative to the owner, becomes
                // the reaction animation index.
                hit.computeBox(hitBox, target.vals[0], target.vals[1]);

                switch (state[15]) {
                case 11:
                case 12:
                case 13:
                case 14:
                    applyDamage(hit, hitBox[4], (short) 0, attacker);
                    break;

                case 18:
                case 19:
                case 20:
                    applyDamage(hit, hitBox[4], (short) 0, attacker);
                    return;

                case 39:
                    applyDamage(hit, hitBox[4], (short) 0, attacker);

                    if (attacker.attrs[72] != 1) {
                        return;
                    }
                    break;

                case 80:
                    break;

                default:
                    return;
                }

                state[3] = -1;
            }
        }
    }

    final void draw(Graphics g, short[] profile) {
        if (state[3] < 0) {
            return;
        }

        // cameraOffset[6] and [7] turn the world position into draw coordinates.
        int drawX = params[0] + game.cameraOffset[6];
        int drawY = params[1] + game.cameraOffset[7];

        // The frame index is clamped to the sequence length in case state[5] is out of range.
        game.engine.draw(g, frames[state[3]], drawX, drawY,
                Math.min(state[5], frames[state[3]].length - 1), -1, profile);
    }

    /**
     * Looks up the packed info for frame frames[idx1][idx2] and, depending on num, decodes one
     * part of it. Mode 0 sets the speed, mode 1 loads the hit boxes, and mode 2 loads the extra
     * bytes. Each returns a distinct bit (1, 2 or 4), or 0 when data is missing, which update
     * tests.
     */
    private int loadFrameData(int idx1, int idx2, int num) {
        // Zeroing the boxes first means a frame without box data leaves no old boxes behind.
        for (int i = 0; i < hitBoxes.length; i++) {
            hitBoxes[i] = 0;
        }

        // Every call resets speed to 1; only mode 0 sets it again.
        speed = 1;
        int frameId = frames[idx1][idx2];
        int data = game.engine.frameInfo(frameId);

        if (data == -1) {
            return 0;
        }

        int result = 0;

        switch (num) {
        case 0:
            // A zero field keeps the divisor at 1.
            speed = (byte) Math.max(1, data >> 19 & 15);
            result = 1;
            break;

        case 1:
            // Bits 8-18 hold the index of the box data; 2047 means none.
            int spriteIdx = data >> 8 & 2047;
            if (spriteIdx == 2047) {
                spriteIdx = -1;
            }

            int info = game.engine.frameData(spriteIdx);
            if (info == 0) {
                break;
            }

            // The top 5 bits give the box count, 0 to 31, and each box takes four shorts.
            int count = info >> 27 & 31;
            hitBoxes = new short[count << 2];
            int offset = 1;

            for (int i = 0; i < count; i++) {
                // Each word packs two 10-bit fields biased by 512, giving -512 to 511. Example: a
                // field of 522 becomes 10.
                hitBoxes[i << 2]       = (short) ((info >> 16 & 1023) - 512);
                hitBoxes[(i << 2) + 1] = (short) ((info & 1023) - 512);

                // The second corner comes from the next word. The read after it fetches the first
                // corner of the following box, so the boxes sit in consecutive words.
                info = game.engine.frameData(spriteIdx + offset++);
                hitBoxes[(i << 2) + 2] = (short) ((info >> 16 & 1023) - 512);
                hitBoxes[(i << 2) + 3] = (short) ((info & 1023) - 512);

                info = game.engine.frameData(spriteIdx + offset++);
            }

            result = 2;
            break;

        case 2:
            // The low byte gives the index; 255 means none.
            int soundIdx = data & 255;
            if (soundIdx == 255) {
                soundIdx = -1;
            }

            info = game.engine.frameData(soundIdx);
            if (info == 0) {
                break;
            }

            // Each byte becomes its unsigned value minus 128. Example: 0x85 gives 5 and 0x7F gives
            // -1, because the byte cast wraps the result.
            extra[0] = (byte) ((byte) (info >>> 24) - 128);
            extra[1] = (byte) ((byte) (info >> 16) - 128);
            extra[2] = (byte) ((byte) (info >> 8) - 128);
            extra[3] = (byte) ((byte) info - 128);
            result = 4;
            break;
        }

        return result;
    }

    /**
     * Here the parameter target is the struck unit, and this.target is the shot's owner. The
     * method computes the damage into pools[2], subtracts it from health in pools[0], logs the
     * hit, and sets the unit's reaction.
     */
    private void applyDamage(Unit target, byte animIdx, short mult, Unit attacker) {
        byte[] hitBox = new byte[5];

        target.attrs[41] = this.target.attrs[13];
        // The final multiplier is counted in tenths: 10 for a normal hit, 20 for a critical hit,
        // which doubles the damage.
        int winner = 10;
        int roll = game.random(100);
        int val2 = 0;

        // The hero's skill bonus from column 6 of skillBonuses adds to the critical chance, but
        // only against units other than the hero.
        if (target != game.hero && game.hero.skills[0][4] > 0
                && ScreenUtil.fetch(game.engine.skillBonuses, game.hero.skills[0][4] + game.hero.skillBonus - 1,
                6, 0, null, false) > 0) {
            val2 = ScreenUtil.fetch(game.engine.skillBonuses, game.hero.skills[0][4] + game.hero.skillBonus - 1,
                    6, 0, null, false);
        }

        // Example: baseChance 5, vals[8]=56 (adds 2), vals[24]=28 (adds 2) and levels[7][1]=1
        // (adds 2) give a threshold of 11.
        if (roll < attacker.baseChance + attacker.vals[8] / 28 + attacker.vals[24] / 14 + attacker.timers[0]
                + (attacker.levels[7][1] << 1) + val2) {
            winner = 20;
        }

        target.timers[11] = 0;

        if (attacker != game.hero && attacker != game.ally) {
            // An enemy attacker's damage is the roll minus the defence sum, where the defence is
            // scaled up by the hero's bonus and then cut by the attacker's vals[7] percent.
            // Example: roll 100, defence 30, levels[11][1]=5 (110%) and vals[7]=10 give 30→33→29,
            // so 71.
            target.pools[2] = params[4] - (target.vals[12] + target.vals[8] + target.vals[9])
                    * (100 + (game.hero.levels[11][1] << 1) + (game.hero.frenzyTime > 0 ? 20 : 0)) / 100
                    * (100 - attacker.vals[7]) / 100;

            if (state[15] == 39) {
                // attrs[63] scales the damage in tenths; attrs[66] chooses a side effect, and
                // cases 2 to 5 each set a timer only when game.random(100) is below 30.
                target.pools[2] = target.pools[2] * attacker.attrs[63] / 10;

                switch (attacker.attrs[66]) {
                case 1:
                    target.attackMode = 3;
                    break;

                case 2:
                    if (game.random(100) < 30) {
                        target.timers[9] = 20;
                    }
                    break;

                case 3:
                    if (game.random(100) < 30) {
                        target.timers[11] = 40;
                    }
                    break;

                case 4:
                    if (game.random(100) < 30) {
                        target.timers[13] = 150;
                    }
                    break;

                case 5:
                    if (game.random(100) < 30) {
                        target.timers[10] = 50;
                    }
                    break;
                }
            }

            if (state[15] == 33) {
                target.pools[2] = target.pools[2] * attacker.attrs[63] / 10;
            }

            if (state[4] == 34) {
                target.pools[2] = target.pools[2] * attacker.attrs[63] / 10;
                target.timers[9] = 20;
            }

            // Every hit deals at least 1 before the critical multiplier.
            if (target.pools[2] < 1) {
                target.pools[2] = 1;
            }
        } else if (attacker == game.ally) {
            // The ally deals its roll minus only vals[12]; fly index 15 also sets timers[9].
            target.pools[2] = params[4] - target.vals[12];

            if (state[4] == 15) {
                target.timers[9] = 20;
            }

            if (target.pools[2] < 1) {
                target.pools[2] = 1;
            }
        } else {
            // The hero's roll grows by 2% per levels[8][1] and by 20% during rage, and the struck
            // unit's vals[12] is cut by timers[4] and by 5 more when the ally has levels[5].
            // Example: 100 at level 5 gives 110, and vals[12]=20 with timers[4]=10 gives 18, so
            // 92.
            target.pools[2] = params[4] * (100 + (game.hero.levels[8][1] << 1) + (game.hero.rageTime > 0 ? 20 : 0))
                    / 100
                    - target.vals[12] * (100 - game.hero.timers[4]
                    - (game.ally.levels[5][1] > 0 ? 5 : 0)) / 100;

            if (target.pools[2] < 1) {
                target.pools[2] = 1;
            }

            // Column 4 of the same skill row adds a percentage to the hero's damage.
            if (game.hero.skills[0][4] > 0
                    && ScreenUtil.fetch(game.engine.skillBonuses, game.hero.skills[0][4] + game.hero.skillBonus - 1, 4, 0,
                    null, false) > 0) {
                int bonusPct = ScreenUtil.fetch(game.engine.skillBonuses, game.hero.skills[0][4] + game.hero.skillBonus - 1, 4,
                        0, null, false);
                target.pools[2] += target.pools[2] * bonusPct / 100;
            }
        }

        target.pools[2] = target.pools[2] * winner / 10;

        int[] hitEntry = new int[3];
        // Each log entry holds the amount, the glyph count of the digit set (critical or normal),
        // and the multiplier.
        int digitCount = winner > 10 ? ((short[]) game.engine.criticalDigits.elementAt(1)).length
                : ((short[]) game.engine.normalDigits.elementAt(1)).length;

        hitEntry[0] = target.pools[2];
        hitEntry[1] = digitCount;
        hitEntry[2] = winner;
        target.hitLog.addElement(hitEntry);

        if (target.attrs[10] == 11) {
            target.attrs[75] = target.attrs[31];
            target.attrs[22] = target.attrs[32];
        }

        // This counter rises on every hit against a unit other than the hero, not only on kills.
        // The highest threshold reached wins, so 120 fires event 12, and it fires again on each
        // later hit.
        if (target != game.hero) {
            game.hero.killCount++;
            game.hero.killTimer = 30;

            if (game.hero.killCount >= 500) {
                game.triggerEvent(14, true);
            } else if (game.hero.killCount >= 200) {
                game.triggerEvent(13, true);
            } else if (game.hero.killCount >= 100) {
                game.triggerEvent(12, true);
            } else if (game.hero.killCount >= 50) {
                game.triggerEvent(11, true);
            }
        }

        boolean frozen = false;

        // These unit types get no turn or hit reaction; timers 9 and 11 are cleared instead.
        if (target.attrs[10] == 14 || target.attrs[10] == 15 || target.attrs[10] == 16
                || target.attrs[10] == 17 || target.attrs[10] == 18 || target.attrs[10] == 19
                || target.attrs[10] == 32 || target.attrs[10] == 33 || target.attrs[10] == 34
                || (target.attrs[10] == 13 && target.attrs[65] == 1)) {
            frozen = true;
            target.timers[9] = 0;
            target.timers[11] = 0;
        }

        if (!frozen) {
            target.computeBox(hitBox, attacker.vals[0], attacker.vals[1]);

            // The unit turns to face the attacker, the opposite of direction d=hitBox[4]%4: 0
            // gives 2, 1 gives 3, 2 gives 0, 3 gives 1.
            if ((hitBox[4] % 4) + 2 > 3) {
                target.facing = (byte) ((hitBox[4] % 4) - 2);
            } else {
                target.facing = (byte) ((hitBox[4] % 4) + 2);
            }

            target.setState(animIdx, animIdx, 8);
            target.attrs[42] = 0;
        }

        // Damage is capped at 99999999 before it is taken from health.
        if (target.pools[2] > 99999999) {
            target.pools[2] = 99999999;
        }

        if (target.attrs[39] == 1) {
            target.attrs[39] = 2;
        }

        target.pools[0] -= target.pools[2];

        // Health never goes below zero.
        if (target.pools[0] <= 0) {
            target.pools[0] = 0;
            target.attrs[42] = 0;
            target.setState(animIdx, animIdx, 8);
        }

        // attrs[43] gets the frame count of the critical or normal hit animation, matching the
        // multiplier.
        if (winner > 10) {
            target.attrs[43] = (byte) game.engine.animations[game.hitAnimations[0][1]][0].length;
            target.attrs[45] = 4;
        } else {
            target.attrs[43] = (byte) game.engine.animations[game.hitAnimations[0][0]][0].length;
            target.attrs[45] = 0;
        }

        // Struck units with attrs[13] above 1 send their name, health and stats to the hero's
        // display fields.
        if (target.attrs[13] > 1) {
            String[] label = new String[]{""};
            ScreenUtil.fetch(game.engine.unitNames, target.nameId, 0, 0, label, false);

            // attrs[25] value 2 sets the secondary label and name text; value 3 sets the tertiary
            // label, the flag and the health readout.
            if (target.attrs[25] == 2) {
                game.hero.labelPrimary = game.hero.labelSecondary;
                target.marker         = game.hero.labelSecondary;
                game.hero.text        = label[0];
            }

            if (target.attrs[25] == 3) {
                target.marker         = game.hero.labelTertiary;
                game.hero.flagged     = true;
                game.hero.info[0]     = target.pools[1];
                game.hero.info[1]     = target.pools[0];
                game.hero.caption     = label[0];
            }

            game.hero.info[2] = target.vals[25];
            game.hero.info[3] = target.attrs[13];
            game.hero.info[4] = target.attrs[24];
        }
    }

    // Steps a point six units around the circle whose diameter joins the start and the target point.
    private short[] computePath(int ox, int oy, int x2, int y2, int px, int py, int step, boolean upward) {
        // The circle is centred on the midpoint. dy is the squared radius and norm the radius.
        // Example: start (0,0) and target (40,30) give centre (20,15), dy 625 and radius 25.
        int mx = (ox + x2) / 2;
        int my = (oy + y2) / 2;
        int dy = (mx - ox) * (mx - ox) + (my - oy) * (my - oy);
        double norm = Math.sqrt(dy);

        // The side is chosen by the target's vertical position; when the y values are equal, the
        // horizontal cases below apply.
        if (y2 > oy) {
            if (upward) {
                // First px walks to the circle's edge at mx+norm on one half of the circle, then
                // curving flips and px walks back along the other half.
                if (curving) {
                    px = px - 6;
                } else if (px + 6 <= mx + norm) {
                    px = px + 6;
                } else {
                    px = (int) (mx + norm);
                    curving = true;
                }

                // Past the target's x, y follows the line through the target that runs
                // perpendicular to the start-target chord; oy differs from y2 in this branch, so
                // the division is defined.
                if (curving && px < x2) {
                    py = (y2 * 100 + 100 * (x2 - px) * (ox - x2) / (oy - y2)) / 100;
                } else {
                    double diff = dy - (px - mx) * (px - mx);
                    // Clamping keeps the square root real when px lies outside the circle.
                    if (diff < 0.0D) diff = 0.0D;
                    double offset = Math.sqrt(diff);
                    py = curving ? (int) (my + offset) : (int) (my - offset);
                }
            } else {
                // This mirrors the upward case: px walks to mx-norm first, then back.
                if (curving) {
                    px = px + 6;
                } else if (px - 6 >= mx - norm) {
                    px = px - 6;
                } else {
                    px = (int) (mx - norm);
                    curving = true;
                }

                if (curving && px > x2) {
                    py = (y2 * 100 + 100 * (x2 - px) * (ox - x2) / (oy - y2)) / 100;
                } else {
                    double diff = dy - (px - mx) * (px - mx);
                    if (diff < 0.0D) diff = 0.0D;
                    double offset = Math.sqrt(diff);
                    py = curving ? (int) (my + offset) : (int) (my - offset);
                }
            }
        } else if (y2 < oy) {
            // For targets above the start, upward and downward swap, and so does the sign of the
            // circle offset.
            if (!upward) {
                if (curving) {
                    px = px - 6;
                } else if (px + 6 <= mx + norm) {
                    px = px + 6;
                } else {
                    px = (int) (mx + norm);
                    curving = true;
                }

                if (curving && px < x2) {
                    py = (y2 * 100 + 100 * (x2 - px) * (ox - x2) / (oy - y2)) / 100;
                } else {
                    double diff = dy - (px - mx) * (px - mx);
                    if (diff < 0.0D) diff = 0.0D;
                    double offset = Math.sqrt(diff);
                    py = curving ? (int) (my - offset) : (int) (my + offset);
                }
            } else {
                if (curving) {
                    px = px + 6;
                } else if (px - 6 >= mx - norm) {
                    px = px - 6;
                } else {
                    px = (int) (mx - norm);
                    curving = true;
                }

                if (curving && px > x2) {
                    py = (y2 * 100 + 100 * (x2 - px) * (ox - x2) / (oy - y2)) / 100;
                } else {
                    double diff = dy - (px - mx) * (px - mx);
                    if (diff < 0.0D) diff = 0.0D;
                    double offset = Math.sqrt(diff);
                    py = curving ? (int) (my - offset) : (int) (my + offset);
                }
            }
        } else if (x2 < ox) {
            if (!curving) {
                px -= 6;

                if (px <= x2) {
                    px = x2;
                    py = y2;
                    curving = true;
                } else {
                    double diff = dy - (px - mx) * (px - mx);
                    if (diff < 0.0D) diff = 0.0D;
                    double offset = Math.sqrt(diff);
                    py = upward ? (int) (my - offset) : (int) (my + offset);
                }
            } else {
                if (!upward) py += 6;
                else py -= 6;
            }
        } else if (x2 > ox) {
            if (!curving) {
                px += 6;

                if (px >= x2) {
                    px = x2;
                    py = y2;
                    curving = true;
                } else {
                    double diff = dy - (px - mx) * (px - mx);
                    if (diff < 0.0D) diff = 0.0D;
                    double offset = Math.sqrt(diff);
                    py = upward ? (int) (my + offset) : (int) (my - offset);
                }
            } else {
                if (upward) py += 6;
                else py -= 6;
            }
        }

        // The result is a new point; curving carries the phase to the next call.
        return new short[]{(short) px, (short) py};
    }
}
