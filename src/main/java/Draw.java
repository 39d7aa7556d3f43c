import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image drawing at the top-left corner, with an optional transform.
 */
public class Draw {
	public static final int TRANS_MIRROR = Sprite.TRANS_MIRROR;
	public static final int TRANS_ROT90 = Sprite.TRANS_ROT90;
	// A vertical flip: mirrored and turned half round.
	public static final int TRANS_FLIP = Sprite.TRANS_MIRROR_ROT180;

	public static void drawImage(Graphics g, Image image, int x, int y) {
		drawImage(g, image, x, y, Sprite.TRANS_NONE);
	}

	public static void drawImage(Graphics g, Image image, int x, int y, int transform) {
		g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Covers the w by h box with copies of the image, cut at the box's edges.
	 */
	public static void drawSized(Graphics g, Image image, int x, int y, int w, int h, boolean mirror) {
		g.setClip(x, y, w, h);
		for (int ty = y; ty < y + h; ty += image.getHeight()) {
			for (int tx = x; tx < x + w; tx += image.getWidth()) {
				drawImage(g, image, tx, ty, mirror ? TRANS_MIRROR : Sprite.TRANS_NONE);
			}
		}
		g.setClip(0, 0, Renderer.screenWidth, Renderer.screenHeight);
	}
}
