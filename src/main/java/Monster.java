/*
 * Builds a creature from a fixed-size record in Game.monsterData, scaling its stats by k and l
 * with random spread, and loads its animation frames. It is drawn in one of two ways: render
 * places it at the static hero or foe anchor with a shadow, status bars and a cursor, and
 * drawOnField places it at worldX/worldY with a frame chosen by facing. move checks
 * offsetX/offsetY against bounds and then stepInDirection changes the world position. startEffect
 * sets an effect image and restarts animTimer, and both draw methods show that image until
 * animTimer reaches effectDuration.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Monster {

    public int frameIndex = 0;
    public byte[] directions = new byte[2];
    String name;
    int exp;
    int hp;
    int luck;
    int sp;
    int speed;
    int intelligence;
    int attack;
    int defense;
    int style;
    String imageName;
    byte type;
    int dataOffset;
    boolean active;
    boolean enabled;
    public static final byte STATE_IDLE = 1;
    int width;
    int height; // 尺寸变量
    int state;
    int phase;
    int step;
    public boolean visible;
    String imagePath; // 路径
    String label;
    String tag;
    int offsetY;
    int offsetX;
    int delay;
    int maxFrames;
    int worldX;
    int worldY;
    int ticks;
    byte facing; // 位置、动作间隔和方向的变量
    Image[] frames; // 图象帧
    int shadowX;
    int shadowY;
    int shadowWidth; // 阴影变量
    int shadowHeight;
    int animTimer;
    int tick; // 动画帧频率变量
    int lastX;
    int lastY; // 上次的位置
    int shake; // 震动
    boolean pending;
    boolean effectActive; // 技能动画显示与否
    int effectDuration; // 技能动画的播放时间
    Image effectImage; // 技能动画图形
    public static int foeX = 60;
    public static int heroX = 180;
    public static int heroY = 175;
    public static int foeY = 100; // 对手与主人位置
    public boolean isHero = false;
    public boolean highlighted = false; // 高亮显示
    public int highlightTimer;
    public boolean dying;
    public int liftOffset = 0;
    public boolean hasOverlay;
    public byte statusTimer;
    public boolean paused;
    public int phaseTimer;
    public Image portrait;
    public boolean hidden;
    public int counter;
    public int rank;

    /**
     * record selects the record, style is kept, and k and l scale the stats. k must be at least 1,
     * because k * 10, k * 3 and k * 2 are used as remainders below and a remainder by 0 throws
     * ArithmeticException.
     */
    public Monster(int record, int style, int k, int l, Random random) {
        this.style = style;
        type = (byte) record;
        name = Game.monsterNames[type];
        // Each record starts at type times the record size, plus 2 bytes. For example, type 3 with
        // a record size of 40 starts reading at byte 122. From here on, every readUnsignedShort
        // call advances dataOffset by 2, so the order of the reads below is the record layout.
        dataOffset = (type * Game.monsterRecordSize) + 2;

        // the first value of the record is skipped
        readUnsignedShort();
        exp = readUnsignedShort();
        // Example with k = 2, l = 1 and a stored value of 100: 150 + 20 + 12 = 182, so 100 * 182 /
        // 100 = 182, plus a random term taken modulo 20.
        hp = (readUnsignedShort() * (150 + l * 20 + k * 6)) / 100 + Math.abs(random.nextInt()) % (k * 10);
        luck = readUnsignedShort();
        // The base value plus l, plus style modulo 3, plus a random term taken modulo 3.
        sp = readUnsignedShort() + l + style % 3 + Math.abs(random.nextInt()) % 3;
        speed = readUnsignedShort();
        intelligence = readUnsignedShort();
        // Example with k = 2 and a stored value of 50: 50 * 158 / 100 = 79, plus 30 * 20 / 100 =
        // 6, gives 85, plus a random term taken modulo 6.
        attack = (readUnsignedShort() * (150 + k * 4)) / 100 + (30 * (k * 10)) / 100 + Math.abs(random.nextInt())
                % (k * 3);
        // Example with k = 2 and a stored value of 50: 50 * 96 / 100 = 48, plus 20 * 20 / 100 = 4,
        // gives 52, plus a random term taken modulo 4.
        defense = (readUnsignedShort() * (90 + k * 3)) / 100 + (20 * (k * 10)) / 100 + Math.abs(random.nextInt())
                % (k * 2);

        // width and height size each frame and centre the overlays. state and phase gate the bob
        // in drawOnField, and step is the distance moved per move call. The shadow values give
        // both the shadow ellipse and the hit box used by contains.
        width = readUnsignedShort();
        height = readUnsignedShort();
        state = readUnsignedShort();
        phase = readUnsignedShort();
        step = readUnsignedShort();
        shadowX = readUnsignedShort();
        shadowY = readUnsignedShort();
        shadowWidth = readUnsignedShort();
        shadowHeight = readUnsignedShort();
        imagePath = "/" + Game.monsterImageNames[type];
        System.out.println(
                "name :====" + name + "; hp :====" + hp + "; sp :===="
                        + sp + "; attack :====" + attack + "; defend :====" + defense);

        ImageBank imagebank;
        // The secondary bank is used when its indexOf gives a non-negative result for the path,
        // and the primary bank otherwise.
        if(Game.secondaryBank.indexOf(imagePath) >=0)
        	imagebank = Game.secondaryBank;
        else
        	imagebank = Game.primaryBank;
        
        frames = Game.loadFrames(imagebank, imagePath, width, height);

        reset();

    }

    /**
     * Puts the monster at the world origin with zero movement offsets, enabled and active, facing
     * 7. Because facing is assigned directly rather than through setFacing, the directions array
     * keeps its old contents.
     */
    public void reset() {
        offsetX = 0;
        offsetY = 0;
        worldY = 0;
        worldX = 0;
        facing = 7;
        enabled = true;
        active = true;
    }

    public void render(Graphics g, int x, int y) {

        // Both counters wrap before they are incremented, so they stay small and their parity
        // keeps alternating.
        if (animTimer > 10000)
            animTimer = 0;
        animTimer += Game.frameStep;
        if (tick > 1000)
            tick = 0;
        tick++;
        int i = 0;

        g.setColor(0);

        // An odd shake is negated before drawing and then reduced at the end. setShake(3)
        // therefore draws offsets -3, +2 and -1 on three calls, then 0, so the sprite jitters from
        // side to side.
        if (shake % 2 == 1) {
            shake = -shake;
        }

        if (isHero) {
            g.fillArc(heroX + x + shake + shadowX, heroY + y
                    + shadowY + 2 - liftOffset, shadowWidth, shadowHeight, 0, 360);

            // The hero sprite switches between frames 2 and 3 on every call.
            i = tick % 2;

            Draw.drawImage(g, frames[2 + i], (heroX + x) + shake, heroY + y);

            if (hasOverlay) {
                Draw.drawSized(g, Game.heroOverlay, (heroX + x) + shake, heroY + y, width,
                        height, false);
            }

            // Style 0 puts the effect to the left of the sprite, and style 1 centres it on the
            // sprite's top-left corner. Style 2 alternates between a mirrored plus rotated pair
            // and a plain plus flipped pair each frameStep period of animTimer.
            if (animTimer < effectDuration && effectActive) {
                switch (style) {
                case 0:
                    Draw.drawImage(g, effectImage, ((heroX + x) + shake)
                            - effectImage.getWidth(), heroY + y);
                    break;

                case 1:
                    Draw.drawImage(g, effectImage, ((heroX + x) + shake)
                            - effectImage.getWidth() / 2, (heroY + y)
                            - effectImage.getHeight() / 2);
                    break;

                case 2:
                    if (animTimer / Game.frameStep % 2 == 1) {
                        Draw.drawImage(g, effectImage, ((heroX + x) + shake)
                                - effectImage.getWidth(), heroY + y, Draw.TRANS_MIRROR);

                        Draw.drawImage(g, effectImage, (heroX + x) + shake, (heroY + y)
                                - effectImage.getHeight() / 2, Draw.TRANS_ROT90);
                    } else {
                        Draw.drawImage(g, effectImage, ((heroX + x) + shake)
                                - (effectImage.getWidth() - width) / 2, heroY
                                + y);

                        Draw.drawImage(g, effectImage, ((heroX + x) + shake)
                                - (effectImage.getWidth() - width) / 2, heroY
                                + y + height / 2, Draw.TRANS_FLIP);
                    }
                    break;
                }
            }
            Draw.drawImage(g, Game.statusBar, (heroX + x)
                    + (width - Game.statusBar.getWidth()) / 2, (heroY + y)
                    - Game.statusBar.getHeight());

            // Each ratio maps current over maximum onto an 18-pixel bar, so the maximum arrays
            // must be nonzero for this type. For example, hp 30 of a maximum of 60 gives 9.
            int hpWidth = (Game.monsterHp[type] * 18) / (Game.monsterMaxHp[type]);
            int spWidth = (Game.monsterSp[type] * 18) / (Game.monsterMaxSp[type]);
            int expWidth = (Game.monsterExp[type] * 18) / (Game.monsterMaxExp[type]);

            // Black is painted over the empty part of each bar, from the filled width up to 18.
            // The bars are drawn as rows at +1, +4 and +7 below the top of the status bar.
            g.fillRect(((heroX + x)
                    + (width - Game.statusBar.getWidth()) / 2 + 1)
                    + hpWidth, ((heroY + y) - Game.statusBar.getHeight()) + 1,
                    18 - hpWidth, 2);

            g.fillRect(((heroX + x)
                    + (width - Game.statusBar.getWidth()) / 2 + 1)
                    + spWidth, ((heroY + y) - Game.statusBar.getHeight()) + 4,
                    18 - spWidth, 2);

            g.fillRect(((heroX + x)
                    + (width - Game.statusBar.getWidth()) / 2 + 1)
                    + expWidth, ((heroY + y) - Game.statusBar.getHeight()) + 7,
                    18 - expWidth, 2);

            if (highlighted) {
                highlightTimer++;
                if (highlightTimer > 1000)
                    highlightTimer = 0;
                // The hero cursor is hidden while a menu or dialog is open. Its y position moves 2
                // pixels as highlightTimer alternates between even and odd.
                if (!Game.menuOpen && !Game.dialogOpen) {
                    Draw.drawImage(g, Game.cursorImage, (heroX + x)
                            + (width - Game.cursorImage.getWidth()) / 2, (heroY + y)
                            - Game.cursorImage.getHeight() - Game.statusBar.getHeight() - 2
                            + 2 * (highlightTimer % 2));
                }
            }
        } else {
            g.fillArc((foeX + x) + shake + shadowX, foeY + y
                    + shadowY + 2 - liftOffset, shadowWidth,
                    shadowHeight - 2, 0, 360);

            if (!hasOverlay) {
                // The foe rises by a random 1 to 5 pixels on 4 of every 8 calls, when (tick / 4) %
                // 2 is 1, and stays level otherwise.
                i = (tick / 4) % 2;
                int rise = Math.abs(Game.random.nextInt() % 5) + 1;
                Draw.drawImage(g, frames[frameIndex], (foeX + x) + shake, foeY + y - i * rise);
            } else {
                Draw.drawSized(g, Game.foeOverlay, (foeX + x) + shake, foeY + y, width,
                        height, false);
            }
            if (highlighted) {
                highlightTimer++;
                if (highlightTimer > 1000)
                    highlightTimer = 0;
                Draw.drawImage(g, Game.cursorImage, (foeX + x)
                        + (width - Game.cursorImage.getWidth()) / 2, (foeY + y)
                        - Game.cursorImage.getHeight() - 2
                        + 2 * (highlightTimer % 2));

            }
        }

        // Restores a positive value and counts it down by one, so the shake ends at 0 and setShake
        // can start a new one.
        if (Math.abs(shake) > 0) {
            shake = Math.abs(shake);

            shake--;
        }
    }

    /**
     * A new shake starts only after the previous one has counted down to 0, so repeated hits do
     * not restart a shake that is running.
     */
    public void setShake(int amount) {
        if (shake <= 0) {
            shake = amount;
        }
    }

    public void drawOnField(Graphics g, int x, int y) {

        if (animTimer > 9999) {
            animTimer = 0;
        }
        // The walk animation advances only when the position changed since the last draw. lastX
        // and lastY are stored at the end of this method, so a monster standing still keeps its
        // frame.
        if ((lastX != worldX) || (lastY != worldY)) {
            animTimer += Game.frameStep;
        }
        int rx = worldX + x + shadowX;
        int ry = worldY + y + shadowY;

        g.setColor(0);
        g.fillArc(rx, ry + 2, shadowWidth, shadowHeight - 2, 0, 360);
        int bobOffset = 0;

        // The one-pixel bob applies only while the monster is active, has state 4 and phase 1, and
        // the game is on the field.
        if ((active) && (state == 4) && (phase == 1)
                && (Game.gameState == Game.STATE_FIELD)) {
            bobOffset = animTimer % 2;
        }

        // Once the effect has timed out or is inactive, it is cleared and the normal sprite is
        // drawn. Until then, effectImage replaces the sprite.
        if ((animTimer >= effectDuration) || (!effectActive)) {
            clearEffect();

            int animStep = 0;
            if ((lastX != worldX) || (lastY != worldY)) {
                animStep = animTimer % 2;
            }

            int frameIndex = 0;
            int flip = 0;
            // Facings 1 to 4 choose the frame pairs 0/1, 2/3, 4/5 and 6/7. Diagonal facings 5 to 8
            // match no case and keep frame 0. A sheet with fewer frames is clamped to its last
            // frame.
            switch (facing) {
            case 2:
                frameIndex = 2 + animStep;
                break;

            case 3:
                frameIndex = 4 + animStep;
                break;

            case 4:
                flip = 0;
                frameIndex = 6 + animStep;
                break;

            case 1:
                frameIndex = 0 + animStep;
                flip = 0;
                break;
            }

            if (frameIndex >= frames.length)
                frameIndex = frames.length - 1;
            if (!hidden) {
                Draw.drawImage(g, frames[frameIndex],
                        worldX + x, worldY + y - bobOffset, flip);
            }

            // A positive statusTimer shows the marker and counts down once per draw. A value of -1
            // keeps the marker showing until it is changed. A hidden monster gets the marker
            // centred on its left edge and lowered.
            if ((statusTimer > 0) || (statusTimer == -1)) {
                int markerWidth = Game.markerImage.getWidth();
                int markerHeight = Game.markerImage.getHeight();
                int markerX = (worldX + x + width / 2)
                        - markerWidth / 2;

                int markerY = worldY + y - bobOffset - 2 - markerHeight;
                if (hidden) {
                    markerX = worldX + x - markerWidth / 2;
                    markerY = worldY + y - bobOffset + markerHeight / 2;
                }
                Draw.drawImage(g, Game.markerImage, markerX, markerY, 0);
                if (statusTimer > 0) {
                    statusTimer--;
                    if (statusTimer < 0)
                        statusTimer = 0;
                }
            }
        } else {
            Draw.drawImage(g, effectImage, worldX + x, worldY + y - bobOffset);
        }

        lastX = worldX;
        lastY = worldY;
    }

    /**
     * Each direction checks one movement offset against its bound and changes it by step: 1 and 3
     * use offsetX, and 2 and 4 use offsetY. stepInDirection then moves worldY for 1 and 3, and
     * worldX for 2 and 4, so both methods must be changed together. Any other direction does
     * nothing.
     */
    public void move(int direction, int minY, int minX, int maxY, int maxX) {

        switch (direction) {
        case 1:
            if (offsetX > minX) {
                offsetX -= step;

                stepInDirection(direction);
            }
            break;
        case 2:
            if (offsetY < maxY) {
                offsetY += step;
                stepInDirection(direction);
            }
            break;
        case 3:
            if (offsetX < maxX) {
                offsetX += step;
                stepInDirection(direction);
            }
            break;

        case 4:
            if (offsetY > minY) {
                offsetY -= step;

                stepInDirection(direction);
            }
            break;

        default:
            break;
        }
    }

    public void stepInDirection(int direction) {

        switch (direction) {
        case 1:
            worldY -= this.step;
            break;

        case 2:
            worldX += this.step;
            break;

        case 3:
            worldY += this.step;
            break;

        case 4:
            worldX -= this.step;
            break;
        }
    }

    /**
     * The hit test uses the shadow rectangle with its edges included, and a disabled monster never
     * matches.
     */
    public boolean contains(int x, int y) {

        if (enabled) {
            if ((x >= worldX + shadowX)
                    && (y >= worldY + shadowY)
                    && (x <= worldX + shadowX + shadowWidth)
                    && (y <= worldY + shadowY + shadowHeight)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Facings 1 to 4 set only facing. Diagonals 5 to 8 also store their two cardinal components in
     * directions, for example 6 gives 1 and 2. Any other value is ignored.
     */
    public void setFacing(int direction) {
        switch (direction) {
        case 1:
            facing = 1;
            break;

        case 2:
            facing = 2;
            break;

        case 3:
            facing = 3;
            break;

        case 4:
            facing = 4;
            break;

        case 6:
            facing = 6;
            directions[0] = 1;
            directions[1] = 2;
            break;

        case 5:
            facing = 5;
            directions[0] = 1;
            directions[1] = 4;
            break;

        case 7:
            facing = 7;
            directions[0] = 3;
            directions[1] = 4;
            break;

        case 8:
            facing = 8;
            directions[0] = 3;
            directions[1] = 2;
            break;
        }
    }

    /**
     * Maps 1 to 3, 2 to 4, 5 to 8 and 6 to 7, and the reverse. For a diagonal, directions is then
     * overwritten with the components of the input direction, not the mirrored one. For example, 6
     * sets facing 7, but directions ends as 1 and 2.
     */
    public void setFacingMirrored(int direction) {
        switch (direction) {
        case 1:
            setFacing(3);
            break;

        case 2:
            setFacing(4);
            break;

        case 3:
            setFacing(1);
            break;

        case 4:
            setFacing(2);
            break;

        case 6:
            setFacing(7);
            directions[0] = 1;
            directions[1] = 2;
            break;

        case 5:
            setFacing(8);
            directions[0] = 1;
            directions[1] = 4;
            break;

        case 7:
            setFacing(6);
            directions[0] = 3;
            directions[1] = 4;
            break;

        case 8:
            setFacing(5);
            directions[0] = 3;
            directions[1] = 2;
            break;
        }
    }

    public void clearEffect() {
        effectImage = null;
        effectActive = false;
    }

    /**
     * Only type 0 loads an image, looking up imageName in the primary bank first and then the
     * secondary bank, and restarts the timer. Any other type only marks the effect active, keeping
     * the previous image and duration.
     */
    public void startEffect(int type, int duration) {
        switch (type) {
        case 0:
            effectImage = Game.primaryBank.getImage(imageName);
            if (effectImage == null) {
                effectImage = Game.secondaryBank.getImage(imageName);
            }
            effectDuration = duration;
            animTimer = 0;
            break;
        }
        effectActive = true;
    }

    // reads a big-endian 16-bit value from the monster data table
    public int readUnsignedShort() {

        byte byteRead = Game.monsterData[dataOffset];
        dataOffset++;

        byte byteRead2 = Game.monsterData[dataOffset];
        int result2 = byteRead2 & 0xff;

        dataOffset++;
        // Masking with 0xff keeps negative bytes from sign-extending. For example, the bytes 0x01
        // and 0x2C give 300.
        int result = byteRead & 0xff;
        return (result << 8) | result2;
    }

}
