/*
 * Tests walking on the field through Phone with the game loop stopped. It covers steps of 4 pixels
 * in each direction, the walk animation, the screen's edges, the soft key back to the title, and
 * the step onto the wild monster that starts the battle.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class FieldTest {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_RIGHT = -7;

	int[] heroAt(Phone phone) throws Exception {
		return new int[] { phone.getInt(phone.canvas, "session", "hero", "worldX"),
				phone.getInt(phone.canvas, "session", "hero", "worldY") };
	}

	@Test
	public void walksAnimatesOnlyWhileMovingStopsAtTheEdgesAndLeavesWithTheSoftKey() throws Exception {
		Phone phone = new Phone().stopLoop().startGame();
		assertEquals(11, phone.getInt("Game", "gameState"));
		assertNull(phone.get(phone.canvas, "activeScreen"));
		// RIGHT moves 4 from the start at 100 and sets the facing to 2.
		phone.press(RIGHT);
		assertEquals(104, heroAt(phone)[0]);
		assertEquals(2, phone.getInt(phone.canvas, "session", "hero", "facing"));
		phone.frames(1);
		Object hero = phone.get(phone.canvas, "session", "hero");
		// The timer stays put over frames with no key, and one frame after the 6 key, code 54, it
		// has gone up by one.
		int animTimer = phone.getInt(hero, "animTimer");
		phone.frames(3);
		assertEquals("standing still", animTimer, phone.getInt(hero, "animTimer"));
		phone.press(54);
		phone.frames(1);
		assertEquals("walking", animTimer + 1, phone.getInt(hero, "animTimer"));

		// Forty left-and-up pairs are enough to reach the top-left corner at 0, 0; eighty
		// right-and-down pairs reach 240 - 24 and 320 - 24 on the 240 by 320 screen.
		for (int i = 0; i < 40; i++) {
			phone.press(LEFT, UP);
		}
		assertEquals(0, heroAt(phone)[0]);
		assertEquals(0, heroAt(phone)[1]);
		for (int i = 0; i < 80; i++) {
			phone.press(RIGHT, DOWN);
		}
		assertEquals(240 - 24, heroAt(phone)[0]);
		assertEquals(320 - 24, heroAt(phone)[1]);
		assertEquals(11, phone.getInt("Game", "gameState"));

		phone.press(SOFT_RIGHT);
		assertNull(phone.get(phone.canvas, "session"));
		assertSame(phone.get(phone.canvas, "titleMenu"), phone.get(phone.canvas, "activeScreen"));
	}

	@Test
	public void theDiagonalKeysStepAlongBothDirections() throws Exception {
		Phone phone = new Phone().stopLoop().startGame();
		// Each row is a key code for 1, 3, 7 or 9, the facing it sets, and the x and y change of
		// its step.
		int[][] keys = { { 49, 5, -4, -4 }, { 51, 6, 4, -4 }, { 55, 7, -4, 4 }, { 57, 8, 4, 4 } };
		for (int[] key : keys) {
			int[] before = heroAt(phone);
			phone.press(key[0]);
			int[] after = heroAt(phone);
			assertEquals(key[1], phone.getInt(phone.canvas, "session", "hero", "facing"));
			assertEquals(before[0] + key[2], after[0]);
			assertEquals(before[1] + key[3], after[1]);
		}
	}

	@Test
	public void walkingOntoTheWildMonsterStartsTheBattle() throws Exception {
		Phone phone = new Phone().stopLoop().startGame();
		// Game gives the wild monster a statusTimer of -1.
		assertEquals(-1, phone.getInt(phone.canvas, "session", "foe", "statusTimer"));
		for (int i = 0; i < 20; i++) {
			phone.press(DOWN);
		}
		assertEquals(11, phone.getInt("Game", "gameState"));
		// From 120, the twenty-first step down is the first to put the monster's feet on the wild
		// one.
		phone.press(DOWN);
		assertEquals(12, phone.getInt("Game", "gameState"));
		Object wheel = phone.get(phone.canvas, "activeScreen");
		assertSame(phone.get(phone.canvas, "wheel"), wheel);
		assertNotNull(phone.get(wheel, "backgroundImages"));
	}
}
