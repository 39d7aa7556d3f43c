/*
 * Lays out, draws and navigates a menu of text labels, icons or both, arranged in a grid of cells
 * inside a frame, with optional wrapped header text above the cells. When backgroundImages is set,
 * paint instead shows five icons on a fixed 15-point arc and animates them one slot per frame
 * while spinSteps counts down. The constructors call init and reset, and paint then runs once per
 * frame, advancing tick, which drives the frame's opening animation and keeps handleKey ignoring
 * keys until tick passes 3. handleKey moves selected and scrolls firstRow, or sets spinSteps in
 * the arc mode, and reports a select key to the canvas through fireEvent. The static focusedMenu
 * is shared by all instances, and only that menu draws its selection or can be told it is focused.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GridMenu {
	public String[] labels;
	public String[] captions;
	public Image[] icons;
	public int left;
	public int top;
	public int visibleRows;
	public int columns;
	public int cellWidth;
	public int cellHeight;
	/**
	 * Stays -1 until reset sets it to 0, and both constructors call reset.
	 */
	int selected = -1;
	int firstRow;
	/**
	 * Number of grid rows needed for itemCount items, rounded up by init.
	 */
	int rowTotal;
	public boolean focusable = true;
	public boolean drawBorder = true;
	public String[] lines = null;
	public boolean scrollable;
	/**
	 * Pixel shift of the rows within the current first row, kept between 0 and cellHeight - 1 by
	 * tickScroll.
	 */
	int scrollOffset;
	public int itemCount;
	/**
	 * One static slot for all menus, so focusing one menu unfocuses any other.
	 */
	static GridMenu focusedMenu;
	public byte textAlign;
	public static final byte ALIGN_CENTER = 1;
	int textColor = 16777215;
	boolean visible;
	boolean wrap;
	int padding = 2;
	/**
	 * Indexed by row, not by item index, when paint uses them.
	 */
	int[] itemX;
	int[] itemY;
	boolean autoCenter = true;
	boolean suppressSelection;
	Image[] cursorImages;
	public Image[] backgroundImages;
	public int backgroundIndex;
	// screen positions along the path of the rotating icon menu
	public final int[] arcX = {
	   67, 57, 48, 42, 41, 44, 52, 62, 72, 82, 90, 
	   93, 92, 86, 77
	};
	/**
	 * Matches arcX slot for slot, giving the y of each of the 15 arc positions.
	 */
	public final int[] arcY = {
	   175, 177, 184, 193, 203, 214, 222, 227, 227, 222, 214, 
	   203, 193, 184, 177
	};
	/**
	 * Current arc slot of each of the five icons, three slots apart; paint shifts these in place
	 * while spinning.
	 */
	public final int[] arcIndex = {
			0, 3, 6, 9, 12
		};
	/**
	 * Positive values spin icons toward lower slots and negative values toward higher ones, one
	 * slot per painted frame; handleKey sets ±3, so one press moves each icon by exactly one
	 * spacing.
	 */
	int spinSteps;
	public boolean locked;
	public boolean allowNull = false;
	public boolean animate = true;
	public boolean dirty = false;
	/**
	 * Frames painted since reset, capped at 10000.
	 */
	public int tick;
	public int topOffset;
	/**
	 * Looked up through GameCanvas.itemIds[index], not by the cell index directly.
	 */
	public int[] itemCounts = null;
	public byte lastItemState;
	/**
	 * Starts at -2, which no item index or getSelectedIndex result can equal.
	 */
	public byte disabledIndex = -2;

	/**
	 * cellWidth is set before wrapping the text, because the wrap width comes from getWidth().
	 * With cellSize 40 and 2 columns, the text wraps at 40*2 + 8 - 16 = 72 pixels.
	 */
	public GridMenu(String text, String[] items, int left, int top, int rows, int cols, int cellSize) {
		labels = items;
		init(labels == null ? 0 : labels.length, left, top, rows, cols);
		cellWidth = cellSize;

		if (text != null) {
			lines = GameCanvas.wrapText(text, getWidth() - 16);
		}
		// Selects the first item and shows the menu; with autoCenter set, showing also centers it
		// horizontally.
		reset();
		focus();
	}
	
	public void hideFrame() {
		drawBorder = false;
		suppressSelection = true;
	}

	/**
	 * Unlike the text constructor this one does not call focus, so the menu stays hidden until
	 * focus or setVisible(true); images must not be null.
	 */
	public GridMenu(Image[] images, int left, int top, int rows, int cols) {
		this.icons = images;
		init(this.icons.length, left, top, rows, cols);
		reset();
	}

	public void centerHorizontally() {
		left = (Renderer.screenWidth - getWidth()) / 2;
	}

	public void centerVertically() {
		top = (Renderer.screenHeight - getHeight()) / 2;
	}

	public void setItemPositions(int[] xs, int[] ys) {
		itemX = xs;
		itemY = ys;
	}

	public int getWidth() {
		// Example: the default 35-pixel cells in 2 columns give 35*2 + 8 = 78 pixels.
		return cellWidth * columns + 8;
	}

	/**
	 * Allows 18 pixels per text line, plus 16 for the border.
	 */
	public int getHeight() {
		// Example: 20-pixel cells, 3 rows and 2 text lines give 60 + 36 + 16 = 112.
		return cellHeight * visibleRows + 18 * (lines == null ? 0 : lines.length) + 16;
	}

	private void init(int itemCount, int left, int top, int visibleRows, int columns) {
		this.left = left;
		this.top = top;
		this.visibleRows = visibleRows;
		this.columns = columns;
		cellWidth = 35;
		cellHeight = 20;
		this.itemCount = itemCount;
		// Ceiling division, for example 7 items in 3 columns gives 2, then 6 < 7 raises it to 3.
		rowTotal = itemCount / this.columns;
		if (rowTotal * this.columns < itemCount) {
			rowTotal++;
		}
	}

	public void reset() {
		// Resetting tick also replays the opening animation and restarts the short key delay in
		// handleKey.
		tick = 0;
		firstRow = 0;
		selected = 0;
	}

	protected final void fireEvent(int eventType, int param) {
		// handleKey passes event type 0 with the selected index when a select key is pressed.
		MainMidlet.canvas.onMenuEvent(this, eventType, param);
	}

	public void focus() {
		focusedMenu = this;
		setVisible(true);
	}

	public void setVisible(boolean isVisible) {
		// Centering runs on both show and hide calls.
		if (autoCenter) {
			centerHorizontally();
		}
		visible = isVisible;
	}

	/**
	 * Hides the menu and gives up its focus.
	 */
	public void close() {
		setVisible(false);
		if (focusedMenu == this) {
			focusedMenu = null;
		}
	}

	public boolean isFocused() {
		return focusedMenu == this;
	}

	public void paint(Graphics graphics) {
		int extra = 8;
		// tick advances even while the menu is hidden.
		tick++;
		if (tick >= 10000) {
			tick = 10000;
		}

		if (!visible) {
			return;
		}
		
		// Arc mode draws only icons 0 to 4 and treats selected as an index into arcIndex, so icons
		// needs at least five entries and selected must stay within 0 to 4.
		if (backgroundImages != null) {
			graphics.drawImage(backgroundImages[backgroundIndex], left + 8, top - 88, 0);

			// At rest only: the caption box bobs up and down through tick % 5.
			if (spinSteps == 0) {
				for (int i = 0; i < 5; i++) {
					graphics.drawImage(icons[i], arcX[arcIndex[i]], arcY[arcIndex[i]], 0);
				}
				if (captions != null) {
					GameCanvas.drawFrame(graphics, arcX[arcIndex[selected]] - (GameCanvas.textWidth(captions[selected], Renderer.font) + 4) / 2 + 7, arcY[arcIndex[selected]] - 20 + tick % 5, GameCanvas.textWidth(captions[selected], Renderer.font) + 4, 23, true);
					GameCanvas.drawLabel(graphics, captions[selected], arcX[arcIndex[selected]] - GameCanvas.textWidth(captions[selected], Renderer.font) / 2 + 7, arcY[arcIndex[selected]] - 17 + tick % 5, 0, GameCanvas.normalColor);
				}
			}

			// Each frame moves every icon one slot down the arc, wrapping from 0 to 14, until the
			// three steps are used.
			if (spinSteps > 0) {
				for (int i = 0; i < 5; i++) {
					arcIndex[i]--;
					if (arcIndex[i] < 0) arcIndex[i] = 14;
					graphics.drawImage(icons[i], arcX[arcIndex[i]], arcY[arcIndex[i]], 0);
				}
				spinSteps--;
			}

			if (spinSteps < 0) {
				for (int i = 0; i < 5; i++) {
					arcIndex[i]++;
					if (arcIndex[i] > 14) arcIndex[i] = 0;
					graphics.drawImage(icons[i], arcX[arcIndex[i]], arcY[arcIndex[i]], 0);
				}
				spinSteps++;
			}

			return;
		}

		// Example: two header lines and no topOffset give 2*18 + 2 = 38 pixels above the cells.
		int textHeight = (lines == null ? 0 : lines.length * 18 + 2) + topOffset;

		if (drawBorder) {
			if (visibleRows == 0 || columns == 0 || labels == null) {
				// A smaller bottom margin is used when there is no label grid.
				extra = 6;
			}

			// Opening animation: paint raised tick to 1 on the first frame, so frame 1 draws a box
			// one sixth of full size and frame 2 one quarter, both centered, before any content;
			// e.g. 2 columns of 35 give dw = 82, so dx is 13 then 20.
			if (tick <= 2) {
				int dw = cellWidth * columns + 12,
					dh = cellHeight * visibleRows + extra + textHeight + 6,
					dx = dw / 6,
					dy = dh / 6;
				if (tick == 2) {
					dx = dw / 4;
					dy = dh / 4;
				}

				GameCanvas.drawFrame(graphics, left - 2 + (dw - dx) / 2, top - 2 + (dh - dy) / 2, dx, dy, true);
				return;
			}

			GameCanvas.drawFrame(graphics, left - 2, top - 2, cellWidth * columns + 12, cellHeight * visibleRows + extra + textHeight + 6, true);
		}

		if (lines != null) {
			for (int i = 0; i < lines.length; i++) {
				// Text is drawn twice, black one pixel down and right as a shadow, then in
				// textColor.
				graphics.setColor(0);
				graphics.drawString(lines[i], left + 8, top + i * 18 + 5 + topOffset, Graphics.TOP | Graphics.LEFT);
				graphics.setColor(textColor);
				graphics.drawString(lines[i], left + 7, top + i * 18 + 4 + topOffset, Graphics.TOP | Graphics.LEFT);
			}
		}
		
		if (scrollable) {
			graphics.setClip(left + 3, top + 3, getWidth() - 6, getHeight() - 6);
		}
		int offset = 8;
		// Rows are counted from firstRow, so y uses row - firstRow while index uses the absolute
		// row.
		for (int row = firstRow; row < firstRow + visibleRows; row++) {
			for (int column = 0; column < columns; column++) {
				int x = left + cellWidth * column;
				int y = top + cellHeight * (row - firstRow);
				int index = row * columns + column;

				int color = -1;

				if (icons != null) {
					if (index < icons.length) {
						// cursorImages[0] is drawn behind every icon cell and cursorImages[1] over
						// the selected one.
						if (cursorImages != null) {
							Renderer.drawImage(graphics, cursorImages[0], x + (cellWidth - icons[index].getWidth() - 1) / 2, y + textHeight - scrollOffset + (cellHeight - icons[index].getHeight() - 1) / 2);
						}
						if (selected == index && focusedMenu == this && !suppressSelection) {
							if (icons[index] != null) {
								if (cursorImages == null) {
									GameCanvas.drawFrame(graphics, x + 2 + (cellWidth - icons[index].getWidth() - 1) / 2, y + textHeight - scrollOffset + 2 + (cellHeight - icons[index].getHeight() - 1) / 2, icons[index].getWidth() + 5, icons[index].getHeight() + 5, false);
								} else {
									Renderer.drawImage(graphics, cursorImages[1], x + (cellWidth - icons[index].getWidth() - 1) / 2, y + textHeight - scrollOffset + (cellHeight - icons[index].getHeight() - 1) / 2);
								}
							} else {
								GameCanvas.drawFrame(graphics, x + 4, y + textHeight - scrollOffset + 3, cellWidth, cellHeight, true);
							}
						}
						if (selected == index && focusedMenu == this) {
							graphics.setColor(GameCanvas.highlightColor);
							// With suppressSelection a marker image is drawn 8 pixels left of the
							// row's itemX position, which needs itemX and itemY set.
							if (suppressSelection) {
								Renderer.drawImage(graphics, GameCanvas.selectionMarker, itemX[row] - 8, itemY[row]);
							} else {
								if (itemX != null) {
									graphics.drawRoundRect(itemX[row], itemY[row], 20, 20, 3, 3);
								}
							}
						}
						if (itemX == null) {
							if (icons[index] != null) {
								int xa = 0;
								if (labels == null) {
									xa = (cellWidth - icons[index].getWidth() - 1) / 2;
								}
								Renderer.drawImage(graphics, icons[index], x + 5 + xa, y + textHeight - scrollOffset + 5 + (cellHeight - icons[index].getHeight() - 1) / 2);
								if (itemCounts != null) {
									Renderer.drawString(graphics, GameCanvas.smallFont, "" + itemCounts[GameCanvas.itemIds[index]], x + 14 + (cellWidth - icons[index].getWidth() - 1) / 2, y + textHeight - scrollOffset + 15 + (cellHeight - icons[index].getHeight() - 1) / 2, Graphics.LEFT | Graphics.VCENTER, 0);
								}
								graphics.setColor(color);
								if (color > 0 && color != GameCanvas.normalColor) {
									graphics.fillRect(x + 5 + (cellWidth - icons[index].getWidth() - 1) / 2, y + textHeight - scrollOffset + 5 + (cellHeight - icons[index].getHeight() - 1) / 2, 3, 3);
								}
							}
						} else {
							if (icons[index] != null) {
								Renderer.drawImage(graphics, icons[index], itemX[row] + (20 - icons[index].getWidth() - 1) / 2 + 1, itemY[row] + (20 - icons[index].getHeight()) / 2 + 1);
								graphics.setColor(color);
								if (color > 0 && color != GameCanvas.normalColor) {
									graphics.fillRect(itemX[row] + (20 - icons[index].getWidth() - 1) / 2 + 1, itemY[row] + (20 - icons[index].getHeight()) / 2 + 1, 3, 3);
								}
							}
						}
					} else {
						// A cell past the last icon still shows a frame when it is selected.
						if (selected == index && focusedMenu == this) {
							GameCanvas.drawFrame(graphics, x + 4, y + textHeight - scrollOffset + 3, cellWidth, cellHeight, true);
						}
					}

				}

				if (labels != null) {
					int offsetX = 0;
					graphics.setColor(0);
					if (focusable && selected == index && focusedMenu == this) {
						GameCanvas.drawFrame(graphics, x + 4, y + textHeight - scrollOffset + 2, cellWidth, cellHeight + 3, false);
					}
					if (textAlign == ALIGN_CENTER && index < labels.length) {
						// Centers across the whole row width cellWidth * columns; e.g. one
						// 40-pixel column and a 50-pixel label give (40 - 50) / 2 - 5 = -10.
						offsetX = (cellWidth * columns - GameCanvas.textWidth(labels[index], Renderer.font)) / 2 - 5;
					}
					// The disabled item keeps the normal color even when selected.
					if (selected == index && disabledIndex != index) {
						graphics.setColor(GameCanvas.highlightColor);
					} else {
						graphics.setColor(GameCanvas.normalColor);
					}
					if (!focusable) {
						graphics.setColor(GameCanvas.normalColor);
					}
					if (textAlign == ALIGN_CENTER && index < labels.length) {
						offsetX = (cellWidth * columns - GameCanvas.textWidth(labels[index], Renderer.font)) / 2 - 5;
					}
					if (icons != null) {
						offsetX += icons[0].getWidth() + 5;
					}
					if (index < labels.length) {
						
						// Only the last label takes a state color, -1 for low and 1 for high;
						// other values leave the color set above.
						if (index == labels.length - 1) {
							if (lastItemState == -1) {
								graphics.setColor(GameCanvas.lowStateColor);
							}
							else if (lastItemState == 1) {
								graphics.setColor(GameCanvas.highStateColor);
							}
						}
						graphics.drawString(labels[index], x + offset + 1 + offsetX, y + textHeight - scrollOffset + 5, Graphics.TOP | Graphics.LEFT);
					}
				}
				// Draws the selected cell's caption in a 23-pixel box just above that cell.
				if (selected == row * columns + column && captions != null) {
					GameCanvas.drawFrame(graphics, x, y + textHeight - 23, GameCanvas.textWidth(captions[row * columns + column], Renderer.font) + 4, 23, true);
					GameCanvas.drawLabel(graphics, captions[row * columns + column], x + 3, y + textHeight - 20, 0, GameCanvas.normalColor);
				}

			}
		}
		graphics.setClip(0, 0, Renderer.screenWidth, Renderer.screenHeight);
	}

	public int getSelectedIndex() {
		// Returns -1 for an empty menu or a selection past the end.
		return itemCount > 0 && selected < itemCount ? selected : -1;
	}

	public void handleKey(int code) {
		if (focusable) {
			// Keys are ignored for the first three frames after reset, while the opening animation
			// plays.
			if (tick > 3) {
				if ((GameCanvas.isSelectKey(code)) && ((getSelectedIndex() >= 0) && (getSelectedIndex() < itemCount))) {
					if (getSelectedIndex() != disabledIndex) {
						fireEvent(0, getSelectedIndex());
					}
				}
				switch (code) {
				// Left key, or digit 4.
				case -3:
				case Canvas.KEY_NUM4:
					// With one column or when locked, left and right drive the arc instead:
					// selected cycles 0 to 4 and a new spin starts only once the last one has
					// finished.
					if ((columns > 1) && (!locked)) {
						// With wrap set, the first item stays put on left.
						if (!(selected != 0 || !wrap)) {
							break;
						}
					} else {
						if (spinSteps == 0) {
							selected--;
							if (selected < 0) {
								selected = 4;
							}
							spinSteps = -3;
						}
						break;
					}
					if (selected >= 1) {
						selected--;
						// Landing in the last column means the move crossed into the previous row;
						// with wrap set that is undone (3 columns: 3 goes to 2, then back to 3),
						// otherwise the view scrolls up once the selection is in the upper half of
						// the window.
						if (selected % columns != columns - 1) {
							break;
						}
						if (wrap) {
							selected++;
							break;
						}
						if (!(rowTotal <= visibleRows || selected / columns - firstRow > visibleRows / 2 || firstRow <= 0)) {
							firstRow--;
						}
						break;
					}
					// Without wrap, left from the first item jumps to the last item and scrolls to
					// show the final page.
					if (!wrap) {
						selected = itemCount - 1;
						if (rowTotal > visibleRows) {
							firstRow = rowTotal - visibleRows;
							break;
						}
						firstRow = 0;
					}
					break;
				case -4:
				case Canvas.KEY_NUM6:
					if ((columns > 1) && (!locked)) {
						// On the last item, right goes back to the first item unless wrap is set.
						if (selected >= itemCount - 1) {
							if (!wrap) {
								selected = 0;
								firstRow = 0;
							}
						} else {
							selected++;
							if (wrap) {
								// With wrap set, a move into the next row's first column is
								// undone, keeping the selection in its row.
								if (selected % columns == 0) {
									selected--;
								}
								break;
							}
							// Scrolls down once the selected row reaches the middle of the window,
							// if rows remain below.
							if (!(rowTotal - firstRow <= visibleRows || selected / columns - firstRow < visibleRows / 2)) {
								firstRow++;
							}
							break;
						}
					} else {
						if (spinSteps == 0) {
							selected++;
							if (selected > 4) {
								selected = 0;
							}
							spinSteps = 3;
						}
					}
					break;
				case -1:
				case Canvas.KEY_NUM2:
					if (rowTotal > 1) {
						// Scrolls up when the selection is on the top visible row.
						if (!(firstRow <= 0 || selected / columns - firstRow > 0)) {
							firstRow--;
						}
						if (selected >= columns) {
							selected -= columns;
						} else {
							// Without wrap, up from the top row goes to the same column in the
							// last row, or the last item if that row is shorter; e.g. 8 items in 3
							// columns: column 0 goes to 6 and column 2 to 7.
							if (!wrap) {
								int column = selected % columns;
								int lastColumn = (itemCount - 1) % columns;
								if (column >= lastColumn) {
									selected = itemCount - 1;
								} else {
									selected = itemCount - 1 + column - lastColumn;
								}
								if (visibleRows > rowTotal) {
									firstRow = 0;
								} else {
									firstRow = rowTotal - visibleRows;
								}
							}
						}
					}
					break;
				case -2:
				case Canvas.KEY_NUM8:
					if (rowTotal > 1) {
						// Scrolls down when the selection is on the bottom visible row and rows
						// remain below.
						if (!(rowTotal - firstRow <= visibleRows || selected / columns - firstRow < visibleRows - 1)) {
							firstRow++;
						}
						selected += columns;
						// Past the end: without wrap it goes to the same column of the top row (7
						// items, 3 columns: 5 + 3 = 8, then 8 % 3 = 2); with wrap the move is
						// undone.
						if (selected > itemCount - 1) {
							if (!wrap) {
								firstRow = 0;
								selected %= columns;
							} else {
								selected -= columns;
							}
						}
					}
					break;
				}

			}
		}
	}

	public void tickScroll() {
		// Moves the rows up one pixel per call, advancing firstRow after each full cell height,
		// until the last page is shown.
		if ((scrollable) && (firstRow < rowTotal - visibleRows)) {
			scrollOffset++;
			if (scrollOffset >= cellHeight) {
				scrollOffset = 0;
				firstRow++;
			}
		}
	}

}
