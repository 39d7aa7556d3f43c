import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * The game's data and images are static and loaded once by load(). An instance is the session:
 * the player's monster, the wild one met on the field, and the items carried.
 */
public class Game {
	public static final int STATE_FIELD = 11;
	public static final int STATE_BATTLE = 12;

	// settings[0] is the music: 1 on, 0 off.
	public static int[] settings = { 1 };
	public static int frameStep = 1;
	public static Random random = new Random();
	public static int gameState;
	public static boolean menuOpen;
	public static boolean dialogOpen;
	public static int screenOffsetX;
	public static int screenOffsetY;

	public static String[] monsterNames = { "Frostling", "Cinderpup" };
	public static String[] monsterImageNames = { "monster0.png", "monster1.png" };
	// A two-byte header holds the record size; the records follow it.
	public static byte[] monsterData;
	public static int monsterRecordSize;
	public static int[] monsterHp = new int[monsterNames.length];
	public static int[] monsterMaxHp = new int[monsterNames.length];
	public static int[] monsterSp = new int[monsterNames.length];
	public static int[] monsterMaxSp = new int[monsterNames.length];
	public static int[] monsterExp = new int[monsterNames.length];
	public static int[] monsterMaxExp = new int[monsterNames.length];

	public static ImageBank primaryBank;
	public static ImageBank secondaryBank;
	public static Image statusBar;
	public static Image cursorImage;
	public static Image markerImage;
	public static Image heroOverlay;
	public static Image foeOverlay;
	public static Image[] particleImages = new Image[2];

	public Monster hero;
	public Monster foe;
	// Counts by item id.
	public int[] itemCounts = { 3, 1, 0 };

	public static void load() throws IOException {
		primaryBank = new ImageBank(new String[] { "/monster0.png", "/status.png", "/cursor.png", "/marker.png",
				"/overlay0.png", "/overlay1.png", "/particle0.png", "/particle1.png", "/selection.png", "/wheel.png",
				"/command0.png", "/command1.png", "/command2.png", "/command3.png", "/command4.png", "/item0.png",
				"/item1.png", "/item2.png" });
		secondaryBank = new ImageBank(new String[] { "/monster1.png", "/skill.png" });
		statusBar = primaryBank.getImage("/status.png");
		cursorImage = primaryBank.getImage("/cursor.png");
		markerImage = primaryBank.getImage("/marker.png");
		heroOverlay = primaryBank.getImage("/overlay0.png");
		foeOverlay = primaryBank.getImage("/overlay1.png");
		particleImages[0] = primaryBank.getImage("/particle0.png");
		particleImages[1] = primaryBank.getImage("/particle1.png");

		InputStream in = "0".getClass().getResourceAsStream("/monsters.dat");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0; b = in.read()) {
			out.write(b);
		}
		in.close();
		monsterData = out.toByteArray();
		monsterRecordSize = ((monsterData[0] & 0xff) << 8) | (monsterData[1] & 0xff);
	}

	/**
	 * The frames are cut left to right from the strip, each w by h.
	 */
	public static Image[] loadFrames(ImageBank bank, String path, int w, int h) {
		Image strip = bank.getImage(path);
		Image[] frames = new Image[strip.getWidth() / w];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = Image.createImage(strip, i * w, 0, w, h, 0);
		}
		return frames;
	}

	/**
	 * The player's monster is the first record and starts with full hp and sp and no exp. The wild
	 * one is the second record; it stands still below the player's start, with its marker shown.
	 */
	public Game() {
		hero = new Monster(0, 1, 1, 0, random);
		foe = new Monster(1, 0, 1, 0, random);
		monsterHp[hero.type] = monsterMaxHp[hero.type] = hero.hp;
		monsterSp[hero.type] = monsterMaxSp[hero.type] = hero.sp;
		monsterExp[hero.type] = 0;
		monsterMaxExp[hero.type] = hero.exp;
		hero.isHero = true;
		hero.highlighted = true;
		// move keeps offsetY with worldX and offsetX with worldY.
		hero.worldX = hero.offsetY = 100;
		hero.worldY = hero.offsetX = 120;
		foe.worldX = 96;
		foe.worldY = 200;
		foe.statusTimer = -1;
		gameState = STATE_FIELD;
	}
}
