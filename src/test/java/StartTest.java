/*
 * Checks that the game opens on the focused title menu, that the running loop paints it, and that
 * Down, 8, 2 and Up move the selection, wrapping from the first row to the last.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
	@Test
	public void startsOnTheTitleMenuAndItsSelectionMovesWithTheKeys() throws Exception {
		Phone phone = new Phone();
		assertSame(phone.canvas, phone.display.getCurrent());
		Object title = phone.get(phone.canvas, "activeScreen");
		assertTrue((Boolean) phone.call(title, "isFocused"));
		Thread.sleep(500);
		// The loop still runs here, so half a second gives it several frames.
		assertTrue("the game loop paints the menu", phone.getInt(title, "tick") > 3);
		phone.stopLoop();
		// -2 and 56 are Down and the 8 key, so two moves down from row 0 land on row 2.
		phone.press(-2, 56);
		assertEquals(2, phone.getInt(title, "selected"));
		phone.press(50);
		assertEquals(1, phone.getInt(title, "selected"));
		phone.press(-1, -1);
		assertEquals("up from the first goes to the last", 4, phone.getInt(title, "selected"));
	}
}
