/*
 * Tests each battle command through Phone. Every test stops the game loop so only its own frames
 * paint, walks onto the wild monster, then turns the wheel and checks the canvas and session
 * fields by reflection.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class BattleTest {
	/**
	 * Key codes as keyPressed and direction read them.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_RIGHT = -7;

	/** Turns the wheel to the command and chooses it. */
	void choose(Phone phone, int command) throws Exception {
		// Each RIGHT turns the wheel one place and is followed by three frames before the next
		// key, so command i is reached with i turns from the first.
		for (int i = 0; i < command; i++) {
			phone.press(RIGHT);
			phone.frames(3);
		}
		phone.press(SELECT);
	}

	/** The wheel is painted last, so its frame count grows only when the whole battle paints. */
	void assertPaints(Phone phone) throws Exception {
		Object wheel = phone.get(phone.canvas, "wheel");
		int tick = phone.getInt(wheel, "tick");
		// Two painted frames must raise the count by exactly two.
		phone.frames(2);
		assertEquals(tick + 2, phone.getInt(wheel, "tick"));
	}

	@Test
	public void theHerosBarsAreSetAndTheWheelTurns() throws Exception {
		Phone phone = new Phone().stopLoop().toBattle();
		Object hero = phone.get(phone.canvas, "session", "hero");
		assertTrue((Boolean) phone.get(hero, "isHero"));
		assertTrue((Boolean) phone.get(hero, "highlighted"));
		// The hero is type 0, so index 0 of Game's bar arrays holds the values the constructor
		// copied from it; exp starts at 0, and the hero's exp becomes the bar's maximum.
		assertEquals(phone.getInt(hero, "hp"), ((int[]) phone.get("Game", "monsterHp"))[0]);
		assertEquals(phone.getInt(hero, "hp"), ((int[]) phone.get("Game", "monsterMaxHp"))[0]);
		assertEquals(phone.getInt(hero, "sp"), ((int[]) phone.get("Game", "monsterMaxSp"))[0]);
		assertEquals(0, ((int[]) phone.get("Game", "monsterExp"))[0]);
		assertEquals(phone.getInt(hero, "exp"), ((int[]) phone.get("Game", "monsterMaxExp"))[0]);

		Object wheel = phone.get(phone.canvas, "wheel");
		// LEFT from the first command wraps to the last, Run at 4.
		phone.press(LEFT);
		phone.frames(3);
		assertEquals(4, phone.getInt(wheel, "selected"));
		assertEquals("the chosen icon turns to the top", 0, ((int[]) phone.get(wheel, "arcIndex"))[4]);
	}

	@Test
	public void attackShakesTheWildMonsterAndItsBurstChainsOneMore() throws Exception {
		Phone phone = new Phone().stopLoop().toBattle();
		choose(phone, 0);
		assertEquals(6, phone.getInt(phone.canvas, "session", "foe", "shake"));
		Object effects = phone.get(phone.canvas, "effects");
		assertEquals(1, phone.getInt(effects, "count"));
		Object burst = phone.call(effects, "get", 0);
		// Frames run until the first burst leaves slot 0, with 60 frames as a limit.
		for (int i = 0; i < 60 && phone.call(effects, "get", 0) == burst; i++) {
			phone.frames(1);
		}
		assertEquals("the burst is removed and one more takes its place", 1, phone.getInt(effects, "count"));
		// The chained burst has diameter 1, so it adds no further burst, and 30 frames end it.
		assertEquals(1, phone.getInt(phone.call(effects, "get", 0), "diameter"));
		phone.frames(30);
		assertEquals("the chain ends", 0, phone.getInt(effects, "count"));
	}

	@Test
	public void skillPlaysTheSkillImage() throws Exception {
		Phone phone = new Phone().stopLoop().toBattle();
		choose(phone, 1);
		Object hero = phone.get(phone.canvas, "session", "hero");
		assertEquals("/skill.png", phone.get(hero, "imageName"));
		assertTrue((Boolean) phone.get(hero, "effectActive"));
		assertNotNull(phone.get(hero, "effectImage"));
		assertPaints(phone);
	}

	@Test
	public void itemTakesOneOffAUsableItemOrCloses() throws Exception {
		Phone phone = new Phone().stopLoop().toBattle();
		Object wheel = phone.get(phone.canvas, "wheel");
		int[] counts = (int[]) phone.get(phone.canvas, "session", "itemCounts");
		choose(phone, 2);
		assertTrue((Boolean) phone.get("Game", "menuOpen"));
		Object items = phone.get(phone.canvas, "activeScreen");
		assertSame(counts, phone.get(items, "itemCounts"));
		// Counts start at 3, 1 and 0 in Game; Fire uses the first row, which takes the count from
		// 3 to 2 and closes the menu back to the wheel.
		phone.frames(4);
		phone.press(SELECT);
		assertEquals(2, counts[0]);
		assertFalse((Boolean) phone.get("Game", "menuOpen"));
		assertSame(wheel, phone.get(phone.canvas, "activeScreen"));

		// The wheel still rests on Item, so Fire opens the menu again; UP wraps to the Antidote
		// row, whose count of 0 keeps the menu open.
		phone.press(SELECT);
		phone.frames(4);
		phone.press(UP, SELECT);
		assertEquals("none left", 0, counts[2]);
		assertTrue((Boolean) phone.get("Game", "menuOpen"));
		phone.press(UP, UP, LEFT, SELECT);
		assertTrue("past the last item, Select chooses nothing", (Boolean) phone.get("Game", "menuOpen"));
		// The soft key closes the menu without spending anything.
		phone.press(SOFT_RIGHT);
		assertFalse((Boolean) phone.get("Game", "menuOpen"));
		assertSame(wheel, phone.get(phone.canvas, "activeScreen"));
		assertEquals(2, counts[0]);
		assertEquals(1, counts[1]);
	}

	@Test
	public void catchShowsTheWildMonsterCaughtWithSparks() throws Exception {
		Phone phone = new Phone().stopLoop().toBattle();
		assertNull(phone.get(phone.canvas, "sparks"));
		choose(phone, 3);
		assertTrue((Boolean) phone.get(phone.canvas, "session", "foe", "hasOverlay"));
		assertNotNull(phone.get(phone.canvas, "sparks"));
		assertPaints(phone);
		Object[] sparks = (Object[]) phone.get(phone.canvas, "sparks", "particles");
		int[] speedY = new int[sparks.length];
		// Over three frames, each live spark's speedY must grow by one of the gravity steps; a
		// spark with no energy is marked with MIN_VALUE and skipped.
		for (int frame = 0; frame < 3; frame++) {
			for (int i = 0; i < sparks.length; i++) {
				speedY[i] = phone.getInt(sparks[i], "energy") > 0 ? phone.getInt(sparks[i], "speedY") : Integer.MIN_VALUE;
			}
			phone.frames(1);
			for (int i = 0; i < sparks.length; i++) {
				int added = phone.getInt(sparks[i], "speedY") - speedY[i];
				assertTrue("gravity adds 50, 10, 5 or 3, not " + added, speedY[i] == Integer.MIN_VALUE
						|| Arrays.asList(50, 10, 5, 3).contains(added));
			}
		}
	}

	@Test
	public void runTurnsBackOffTheWildMonsterToTheField() throws Exception {
		Phone phone = new Phone().stopLoop().toBattle();
		Object hero = phone.get(phone.canvas, "session", "hero");
		int worldY = phone.getInt(hero, "worldY");
		// This is a Run from a battle entered walking down: the monster faces up, which is 1, and
		// steps 4 back.
		choose(phone, 4);
		assertEquals(11, phone.getInt("Game", "gameState"));
		assertNull(phone.get(phone.canvas, "activeScreen"));
		assertEquals(1, phone.getInt(hero, "facing"));
		assertEquals(worldY - 4, phone.getInt(hero, "worldY"));
		// Keys walk again: LEFT takes worldX from 100 to 96, and the field state stays.
		phone.press(LEFT);
		assertEquals(11, phone.getInt("Game", "gameState"));
		assertEquals(96, phone.getInt(hero, "worldX"));
	}
}
