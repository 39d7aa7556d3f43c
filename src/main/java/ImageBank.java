/*
 * Loads each path's image once when built and keeps the images in the same order as the paths; a
 * failed load is printed and leaves its slot null. getImage finds the path by linear search and
 * returns null when the path is absent.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Images loaded once from resources, looked up by their resource path.
 */
public class ImageBank {
	String[] paths;
	Image[] images;

	public ImageBank(String[] paths) {
		this.paths = paths;
		images = new Image[paths.length];
		for (int i = 0; i < paths.length; i++) {
			try {
				images[i] = Image.createImage(paths[i]);
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public int indexOf(String path) {
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].equals(path)) {
				return i;
			}
		}
		return -1;
	}

	public Image getImage(String path) {
		int i = indexOf(path);
		return i < 0 ? null : images[i];
	}
}
