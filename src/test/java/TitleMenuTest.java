/*
 * Tests each title menu choice with Phone: the Music switch, the help page, the About alert and
 * Quit. All but the Quit test stop the game loop and paint four frames before the first key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TitleMenuTest {
	static final int SELECT = -5, SOFT_RIGHT = -7, UP = -1, DOWN = -2;

	@Test
	public void musicTurnsOffAndOnAgain() throws Exception {
		Phone phone = new Phone().stopLoop();
		Object title = phone.get(phone.canvas, "titleMenu");
		Player player = (Player) phone.get(phone.canvas, "music", "player");
		assertEquals(Player.STARTED, player.getState());
		phone.frames(4);
		// UP from Start wraps to Music, the last row. Fire turns the setting to 0, the row's state
		// to -1 and stops the player, and Fire again restores all three.
		phone.press(UP, SELECT);
		assertEquals(0, ((int[]) phone.get("Game", "settings"))[0]);
		assertEquals(-1, phone.getInt(title, "lastItemState"));
		assertNotSame(Player.STARTED, player.getState());
		phone.press(SELECT);
		assertEquals(1, ((int[]) phone.get("Game", "settings"))[0]);
		assertEquals(1, phone.getInt(title, "lastItemState"));
		assertEquals(Player.STARTED, player.getState());
	}

	@Test
	public void helpScrollsByItselfAndClosesWithSelectOrTheRightSoftKey() throws Exception {
		Phone phone = new Phone().stopLoop();
		Object title = phone.get(phone.canvas, "titleMenu");
		phone.frames(4);
		// The help page is closed once with the 5 key, code 53, and once with the right soft key.
		for (int close : new int[] { 53, SOFT_RIGHT }) {
			phone.press(DOWN, SELECT);
			Object help = phone.get(phone.canvas, "activeScreen");
			assertNotSame(title, help);
			assertTrue((Boolean) phone.get(help, "scrollable"));
			assertFalse((Boolean) phone.get(help, "focusable"));
			// 200 frames give the page time to scroll until its last row shows, with firstRow
			// equal to rowTotal minus visibleRows.
			phone.frames(200);
			int lastFirstRow = phone.getInt(help, "rowTotal") - phone.getInt(help, "visibleRows");
			assertTrue(lastFirstRow > 0);
			assertEquals("the last row is in view", lastFirstRow, phone.getInt(help, "firstRow"));
			phone.press(close);
			assertSame(title, phone.get(phone.canvas, "activeScreen"));
			assertTrue((Boolean) phone.call(title, "isFocused"));
			// The title keeps Help selected after closing, so UP sets it back to Start for the
			// next DOWN.
			phone.press(UP);
		}
	}

	@Test
	public void aboutShowsTheDescriptorUntilDismissed() throws Exception {
		Phone phone = new Phone().stopLoop();
		phone.frames(4);
		// Two moves down reach About; the alert's title and text come from the descriptor that
		// Phone loads.
		phone.press(DOWN, DOWN, SELECT);
		phone.sync();
		Alert alert = (Alert) phone.display.getCurrent();
		assertEquals("Monster Battle", alert.getTitle());
		assertTrue(alert.getString().contains("1.0.0"));
		assertTrue(alert.getString().contains("Monster Battle developers"));
		// Dismissing the alert brings the canvas back with the title still active.
		MIDletBridge.getMIDletAccess(phone.midlet).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
		phone.sync();
		assertSame(phone.canvas, phone.display.getCurrent());
		assertSame(phone.get(phone.canvas, "titleMenu"), phone.get(phone.canvas, "activeScreen"));
	}

	@Test
	public void quitClosesTheMenuEndsTheLoopAndReleasesTheMusic() throws Exception {
		Phone phone = new Phone();
		Object title = phone.get(phone.canvas, "titleMenu");
		// The loop stays on here so that Quit can be seen ending it.
		Thread.sleep(500);
		// Three moves down from Start reach Quit.
		phone.press(DOWN, DOWN, DOWN);
		// The display's queue ends with the MIDlet, so this waits instead of phone.press.
		MIDletBridge.getMIDletAccess(phone.midlet).getDisplayAccess().keyPressed(SELECT);
		// The half-second wait lets the quit take effect before the checks.
		Thread.sleep(500);
		// Quit must hide and unfocus the menu, stop the loop, drop the music player and clear the
		// MIDlet instance.
		assertFalse((Boolean) phone.get(title, "visible"));
		assertFalse((Boolean) phone.call(title, "isFocused"));
		assertFalse((Boolean) phone.get(phone.canvas, "running"));
		assertNull(phone.get(phone.canvas, "music", "player"));
		assertNull(phone.get("MainMidlet", "instance"));
	}
}
