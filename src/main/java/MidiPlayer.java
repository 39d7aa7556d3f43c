/*
 * Wraps one looping MIDI player loaded from a classpath resource. The constructor realizes and
 * prefetches it, play starts it only when Game.settings[0] is nonzero, stop rewinds it to the
 * beginning, and release closes it and drops the reference. Every failure is swallowed.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MidiPlayer {

	public Player player;
	private Thread playThread;

	public MidiPlayer(String pathname) {
		try {
			player = Manager.createPlayer("0".getClass().getResourceAsStream(
					pathname), "audio/midi");
			player.realize();
			// A loop count of -1 repeats the track until stop is called.
			player.setLoopCount(-1);
			player.prefetch();
		} catch (Exception ex) {
		}
	}

	public void play() {
		if (Game.settings[0] == 0) {
			return;
		}
		try {
			player.start();
		} catch (Exception ex) {
		}
	}

	public void stop() {
		try {
			if (player.getState() == Player.STARTED) {
				player.stop();
			}
			player.setMediaTime(0);
		} catch (Exception ex) {
		}
	}

	public void release() {
		try {
			if (player.getState() == Player.STARTED) {
				player.stop();
			}
			player.deallocate();
			player.close();
			player = null;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
