/*
 * Sets up the whole game when built: it loads the data and images, builds the title menu, starts
 * the music and then a thread that runs the game loop. The loop repaints and waits for each paint
 * to finish. Paint draws by state: the title when there is no session, the field while
 * Game.gameState is STATE_FIELD, and the battle otherwise; then it moves the effects on and drops
 * finished ones. Keys walk the monster when activeScreen is null and otherwise go to the screen
 * shown. onMenuEvent turns a chosen row into a start, a help page, a wheel command or an item use.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The midlet's screen. Its game loop repaints every frame and paint moves everything on: the
 * title menu over falling snow, the field, and the battle with its command wheel. Keys go to the
 * menu on screen, or walk the player's monster on the field.
 */
public class GameCanvas extends Canvas implements Runnable {
	public static int normalColor = 0xffffff;
	public static int highlightColor = 0xffe040;
	public static int lowStateColor = 0x808080;
	public static int highStateColor = 0x40ff40;
	public static Image selectionMarker;
	public static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	// Grid index to item id, the index into itemCounts.
	public static int[] itemIds = { 0, 1, 2 };

	/**
	 * Their order is the param order that onMenuEvent's title cases test, from Start at 0 to Music
	 * at 4.
	 */
	static final String[] TITLE_ITEMS = { "Start", "Help", "About", "Quit", "Music" };
	static final String[] HELP_LINES = { "Up, Down or 2, 8: choose", "Fire or 5: select",
			"Right soft key: back", "Field: arrows or 2, 4, 6, 8", "walk, and 1, 3, 7, 9 walk", "diagonally.",
			"Walk into the wild monster", "to fight it.", "Battle: Left, Right or 4, 6", "turn the wheel.",
			"Attack, Skill, Item, Catch", "or Run away." };
	/**
	 * Index i is the wheel's param i in onMenuEvent, and commandIcons[i] is its icon.
	 */
	static final String[] COMMANDS = { "Attack", "Skill", "Item", "Catch", "Run" };
	/**
	 * Row i of the item menu; itemIds turns it into the index of the count it spends.
	 */
	static final String[] ITEM_NAMES = { "Potion", "Ether", "Antidote" };

	/**
	 * Null while walking the field, which is how keyPressed tells the field from a menu.
	 */
	public GridMenu activeScreen;
	/**
	 * Null on the title; paint and keyPressed pick their branch by it, and the field's soft key
	 * sets it back to null.
	 */
	public Game session;
	GridMenu titleMenu;
	GridMenu helpMenu;
	GridMenu wheel;
	GridMenu itemMenu;
	MidiPlayer music;
	ParticleSystem snow = new ParticleSystem(60);
	/**
	 * Null until Catch is chosen, so the battle paint checks it first.
	 */
	ParticleSystem sparks;
	/**
	 * Holds running ParticleSystem effects; paint ticks each one in every state and drops it once
	 * finished.
	 */
	ObjectPool effects = new ObjectPool(8);
	Image[] commandIcons = new Image[5];
	Image[] itemIcons = new Image[3];
	/**
	 * Read by the loop thread on each pass and cleared from other threads, so it is volatile to
	 * make the change seen.
	 */
	volatile boolean running = true;

	public GameCanvas() {
		// Called before the size is read, so the sizes stored are those of the full-screen canvas.
		setFullScreenMode(true);
		Renderer.screenWidth = getWidth();
		Renderer.screenHeight = getHeight();
		// A failed load is only printed, and construction goes on.
		try {
			Game.load();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		selectionMarker = Game.primaryBank.getImage("/selection.png");
		for (int i = 0; i < commandIcons.length; i++) {
			commandIcons[i] = Game.primaryBank.getImage("/command" + i + ".png");
		}
		for (int i = 0; i < itemIcons.length; i++) {
			itemIcons[i] = Game.primaryBank.getImage("/item" + i + ".png");
		}
		titleMenu = new GridMenu("Monster Battle", TITLE_ITEMS, 0, 80, 5, 1, 120);
		titleMenu.textAlign = GridMenu.ALIGN_CENTER;
		// 1 matches the music being on at start, since settings[0] is 1; the Music case switches
		// it to -1 and back.
		titleMenu.lastItemState = 1;
		activeScreen = titleMenu;
		music = new MidiPlayer("/music.mid");
		music.play();
		// The loop starts last, once every field that paint reads has been set.
		new Thread(this).start();
	}

	public void run() {
		// serviceRepaints waits for the paint, so each pass paints one frame and then waits 80 ms,
		// about 12 frames a second at most.
		while (running) {
			repaint();
			serviceRepaints();
			try {
				Thread.sleep(80);
			} catch (InterruptedException ex) {
			}
		}
	}

	public void paint(Graphics g) {
		g.setFont(Renderer.font);
		g.setColor(session == null ? 0x102040 : 0x284828);
		g.fillRect(0, 0, Renderer.screenWidth, Renderer.screenHeight);
		if (session == null) {
			snow.updateFlakes();
			snow.drawParticles(g, 1);
			activeScreen.tickScroll();
			activeScreen.paint(g);
		} else if (Game.gameState == Game.STATE_FIELD) {
			snow.updateFlakes();
			snow.drawParticles(g, 2);
			// The wild monster is drawn first, so the player's monster lies over it where they
			// meet.
			session.foe.drawOnField(g, Game.screenOffsetX, Game.screenOffsetY);
			session.hero.drawOnField(g, Game.screenOffsetX, Game.screenOffsetY);
		} else {
			session.foe.render(g, 0, 0);
			session.hero.render(g, 0, 0);
			if (sparks != null) {
				sparks.advance();
				sparks.drawImages(g, Game.particleImages[1]);
			}
			// The wheel goes over the monsters and sparks, and the item menu goes over the wheel
			// while Game.menuOpen is set.
			wheel.paint(g);
			if (Game.menuOpen) {
				itemMenu.paint(g);
			}
		}
		// removeAt(i--) steps back, so the element that slides into slot i is not skipped.
		for (int i = 0; i < effects.size(); i++) {
			ParticleSystem effect = (ParticleSystem) effects.get(i);
			effect.tick();
			effect.draw(g);
			if (effect.finished) {
				effects.removeAt(i--);
			}
		}
	}

	protected void keyPressed(int code) {
		// -7 is the right soft key: on the field it drops the session and goes back to the title,
		// and any other key becomes a walking direction.
		if (activeScreen == null) {
			if (code == -7) {
				session = null;
				showTitle();
			} else {
				walk(direction(code));
			}
		} else if (activeScreen == helpMenu && (isSelectKey(code) || code == -7)) {
			helpMenu.close();
			showTitle();
		} else if (activeScreen == itemMenu && code == -7) {
			closeItems();
		} else {
			activeScreen.handleKey(code);
		}
	}

	/**
	 * 1 up, 2 right, 3 down, 4 left; 5 to 8 are the diagonals that Monster.setFacing pairs.
	 */
	static int direction(int code) {
		// -1 to -4 are up, down, left and right as the tests send them. For example, the 1 key
		// gives 5, which FieldTest shows as a step of -4 on both axes.
		switch (code) {
		case -1:
		case KEY_NUM2:
			return 1;
		case -4:
		case KEY_NUM6:
			return 2;
		case -2:
		case KEY_NUM8:
			return 3;
		case -3:
		case KEY_NUM4:
			return 4;
		case KEY_NUM1:
			return 5;
		case KEY_NUM3:
			return 6;
		case KEY_NUM7:
			return 7;
		case KEY_NUM9:
			return 8;
		}
		return 0;
	}

	/**
	 * A step that brings the monster's feet onto the wild one starts the battle.
	 */
	void walk(int d) {
		Monster hero = session.hero;
		hero.setFacing(d);
		// A diagonal is made of the two straight steps that setFacing stores in hero.directions,
		// each one bounded by the screen on its own.
		if (d > 4) {
			step(hero.directions[0]);
			step(hero.directions[1]);
		} else {
			step(d);
		}
		// The test point is the middle of the monster's bottom edge. From the start at 100, 120,
		// twenty steps down still miss the wild monster and the twenty-first starts the battle, as
		// FieldTest checks.
		if (session.foe.contains(hero.worldX + hero.width / 2, hero.worldY + hero.height)) {
			Game.gameState = Game.STATE_BATTLE;
			// A new wheel is made for each battle; the tests find it on Attack, the first command.
			wheel = new GridMenu(commandIcons, 22, 248, 5, 1);
			wheel.backgroundImages = new Image[] { Game.primaryBank.getImage("/wheel.png") };
			wheel.captions = COMMANDS;
			wheel.autoCenter = false;
			wheel.focus();
			activeScreen = wheel;
		}
	}

	/**
	 * move checks offsetX for up and down and offsetY for left and right, so the screen's height
	 * bounds the former and its width the latter.
	 */
	void step(int d) {
		Monster hero = session.hero;
		// On the tests' 240 by 320 screen with a 24-pixel monster, this stops worldX at 216 and
		// worldY at 296.
		hero.move(d, 0, 0, Renderer.screenWidth - hero.width, Renderer.screenHeight - hero.height);
	}

	void showTitle() {
		titleMenu.focus();
		activeScreen = titleMenu;
	}

	void closeItems() {
		// menuOpen is cleared so paint stops drawing the item menu, and the wheel takes the keys
		// again.
		itemMenu.close();
		Game.menuOpen = false;
		wheel.focus();
		activeScreen = wheel;
	}

	public void onMenuEvent(GridMenu menu, int eventType, int param) {
		if (menu == titleMenu) {
			switch (param) {
			case 0:
				titleMenu.close();
				// With no active screen, keys walk; the new Game sets gameState to the field and
				// places both monsters.
				activeScreen = null;
				session = new Game();
				break;
			case 1:
				// A fresh help page is made each time; as scrollable and not focusable it scrolls
				// through its lines by itself, and keyPressed closes it.
				helpMenu = new GridMenu(null, HELP_LINES, 0, 40, 8, 1, 200);
				helpMenu.scrollable = true;
				helpMenu.focusable = false;
				activeScreen = helpMenu;
				break;
			case 2:
				// The name, version and vendor come from the application descriptor.
				MainMidlet.showAlert(MainMidlet.getAppProperty2("MIDlet-Name"), "Version "
						+ MainMidlet.getAppProperty2("MIDlet-Version") + "\n" + MainMidlet.getAppProperty2("MIDlet-Vendor"),
						null, AlertType.INFO);
				break;
			case 3:
				// quit() calls destroyApp only while a session runs, and none does here.
				MainMidlet.instance.destroyApp(true);
				MainMidlet.quit();
				break;
			case 4:
				// 1 - x flips 1 to 0 and 0 to 1; the last title row then shows 1 for on and -1 for
				// off.
				Game.settings[0] = 1 - Game.settings[0];
				titleMenu.lastItemState = (byte) (Game.settings[0] == 1 ? 1 : -1);
				if (Game.settings[0] == 0) {
					music.stop();
				} else {
					music.play();
				}
				break;
			}
		} else if (menu == wheel) {
			Monster hero = session.hero;
			Monster foe = session.foe;
			switch (param) {
			case 0:
				// Attack: the foe's shake is set to 6, and 12 particles living 8 frames burst at
				// its centre, a burst that chains one more as spawnEffect describes.
				foe.setShake(6);
				spawnEffect(Monster.foeX + foe.width / 2, Monster.foeY + foe.height / 2, 12, 8, 0, 0, true);
				break;
			case 1:
				// Skill: the player's monster switches to the skill image and starts an effect on
				// it.
				hero.imageName = "/skill.png";
				hero.startEffect(0, 15);
				break;
			case 2:
				// Item: the new menu shares the session's count array, so using an item lowers the
				// counts the session keeps.
				itemMenu = new GridMenu(null, ITEM_NAMES, 0, 60, 3, 1, 120);
				itemMenu.icons = itemIcons;
				itemMenu.itemCounts = session.itemCounts;
				Game.menuOpen = true;
				activeScreen = itemMenu;
				break;
			case 3:
				// Catch: the foe shows its overlay, and 30 sparks start around its battle
				// position.
				foe.hasOverlay = true;
				sparks = new ParticleSystem(30);
				sparks.initAround(Monster.foeX, Monster.foeY);
				break;
			case 4:
				// Run: back to the field with no screen, so keys walk again. The monster turns to
				// the mirrored facing and takes one step; after walking down into the foe it faces
				// up and moves 4 back, as BattleTest checks.
				wheel.close();
				activeScreen = null;
				Game.gameState = Game.STATE_FIELD;
				hero.setFacingMirrored(hero.facing);
				walk(hero.facing);
				break;
			}
		} else if (session.itemCounts[itemIds[param]] > 0) {
			session.itemCounts[itemIds[param]]--;
			closeItems();
		}
	}

	/**
	 * A burst of several images has particles of size 2, so when it ends ParticleSystem.tick
	 * chains one more burst of one image, whose size 1 ends the chain.
	 */
	public void spawnEffect(int x, int y, int count, int lifetime, int accelX, int accelY, boolean severalImages) {
		ParticleSystem effect = severalImages ? new ParticleSystem(Game.particleImages, count, 2)
				: new ParticleSystem(Game.particleImages[0], count, 1);
		for (int i = 0; i < count; i++) {
			// Java's remainder keeps the sign, so the x speed is -3 to 3 and the y speed -5 to 1.
			effect.addParticle(i, x, y, Game.random.nextInt() % 4, Game.random.nextInt() % 4 - 2, lifetime);
		}
		effect.setAcceleration(accelX, accelY);
		effects.add(effect);
	}

	public static boolean isSelectKey(int code) {
		return code == -5 || code == KEY_NUM5;
	}

	public static int textWidth(String text, Font font) {
		return font.stringWidth(text);
	}

	/**
	 * A window or caption is filled and outlined; a selection frame is only outlined.
	 */
	public static void drawFrame(Graphics g, int x, int y, int w, int h, boolean window) {
		if (window) {
			g.setColor(0x203070);
			g.fillRect(x, y, w, h);
		}
		g.setColor(window ? normalColor : highlightColor);
		// drawRect covers w+1 by h+1 pixels, so w-1 and h-1 keep the outline inside the w by h
		// box.
		g.drawRect(x, y, w - 1, h - 1);
	}

	public static void drawLabel(Graphics g, String text, int x, int y, int anchor, int color) {
		g.setColor(color);
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Breaks the text at spaces into lines no wider than width in Renderer.font.
	 */
	public static String[] wrapText(String text, int width) {
		Vector lines = new Vector();
		String line = "";
		int start = 0;
		// The <= lets the word after the last space be taken, and start then passes the end. Words
		// are never split, so a word wider than width gets a line of its own, and empty text gives
		// one empty line. For example, if "a b" fits but "a b c" does not, "a b c" becomes "a b"
		// and "c".
		while (start <= text.length()) {
			int end = text.indexOf(' ', start);
			if (end < 0) {
				end = text.length();
			}
			String word = text.substring(start, end);
			if (line.length() > 0 && textWidth(line + " " + word, Renderer.font) > width) {
				lines.addElement(line);
				line = word;
			} else {
				line = line.length() > 0 ? line + " " + word : word;
			}
			start = end + 1;
		}
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}
