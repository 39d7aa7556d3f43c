import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's Headless host in this JVM, as the README's command does in
 * its window. The game's classes come from the emulator's MIDlet class loader, so its objects are
 * reached by reflection. Keys go in through the device, and each frame is one repaint.
 */
public class Phone {
	MIDlet midlet;
	Display display;
	Canvas canvas;

	Phone() throws Exception {
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--appclasspath", "target/classes",
				"--propertiesjad", "monster-battle.jad", "MainMidlet" });
		midlet = MIDletBridge.getCurrentMIDlet();
		display = Display.getDisplay(midlet);
		canvas = (Canvas) get("MainMidlet", "canvas");
		sync();
	}

	/** Ends the game loop, so that the test alone paints frames. */
	Phone stopLoop() throws Exception {
		set(canvas, "running", false);
		Thread.sleep(200);
		sync();
		return this;
	}

	/** Chooses Start on the title menu: the field, with the player's monster at 100, 120. */
	Phone startGame() throws Exception {
		frames(4);
		press(-5);
		return this;
	}

	/** Walks down from the start onto the wild monster, and lets the command wheel open. */
	Phone toBattle() throws Exception {
		startGame();
		for (int i = 0; i < 21; i++) {
			press(-2);
		}
		frames(4);
		return this;
	}

	Field field(Object target, String name) throws Exception {
		Class<?> c = target instanceof String ? midlet.getClass().getClassLoader().loadClass((String) target)
				: target.getClass();
		for (; c.getSuperclass() != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					f.setAccessible(true);
					return f;
				}
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** target is an object, or a class name for a static field. */
	Object get(Object target, String name) throws Exception {
		return field(target, name).get(target instanceof String ? null : target);
	}

	void set(Object target, String name, Object value) throws Exception {
		field(target, name).set(target instanceof String ? null : target, value);
	}

	/** A field of a field of ..., such as get(canvas, "session", "hero", "worldX"). */
	Object get(Object target, String... path) throws Exception {
		for (String name : path) {
			target = get(target, name);
		}
		return target;
	}

	int getInt(Object target, String... path) throws Exception {
		return ((Number) get(target, path)).intValue();
	}

	Object call(Object target, String name, Object... args) throws Exception {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Presses the keys on the device and waits until the canvas has handled them. */
	void press(int... codes) throws Exception {
		for (int code : codes) {
			MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(code);
		}
		sync();
	}

	void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			canvas.repaint();
			sync();
		}
	}

	/** Waits until the display's event queue has run all that is in it now. */
	void sync() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		display.callSerially(done::countDown);
		done.await(5, TimeUnit.SECONDS);
	}
}
