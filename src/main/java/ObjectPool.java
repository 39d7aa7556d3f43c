/**
 * A fixed-capacity store that puts each item in the first free array slot, while slotIndex gives
 * every occupied slot a dense logical index from 0 to count - 1 in insertion order. Callers
 * address items by that index, not by slot. Removing an index shifts every higher index down by
 * one, so the indices stay contiguous.
 */
public class ObjectPool {
	private int capacity;
	public int count;
	public int tag;
	public Object[] items;
	public int[] slotIndex;

	public ObjectPool(int capacity) {
		this.capacity = capacity;

		this.items = new Object[this.capacity];
		this.slotIndex = new int[this.capacity];
		clear();
	}

	public int size() {
		return this.count;
	}

	public void reset() {
		clear();
	}

	public void clear() {
		this.count = 0;
		for (int i = 0; i < this.capacity; i++) {
			this.items[i] = null;
			this.slotIndex[i] = -1;
		}
	}

	public void add(Object item) {
		// When the pool is full, the item is dropped and only a message is printed.
		if (this.count < this.capacity) {
			for (int i = 0; i < this.capacity; i++) {
				if (this.items[i] == null) {
					this.slotIndex[i] = (this.count++);
					this.items[i] = item;
					System.out.println("size=" + this.count);
					return;
				}
			}
			return;
		}
		System.out.println("size=" + this.count);
		System.out.println("vector is full!the value is " + this.capacity);
	}

	public Object get(int index) {
		for (int i = 0; i < this.capacity; i++) {
			if (index == this.slotIndex[i]) {
				return this.items[i];
			}
		}
		return null;
	}

	public void removeAt(int index) {
		for (int i = 0; i < this.capacity; i++) {
			if (index == this.slotIndex[i]) {
				this.slotIndex[i] = -1;
				this.items[i] = null;
				this.count -= 1;
				break;
			}
		}
		// Example: with indices 0, 1 and 2, removing 1 leaves the other two renumbered 0 and 1. An
		// index that is not found still shifts every higher index down.
		for (int i = 0; i < this.capacity; i++)
			if (this.slotIndex[i] > index)
				this.slotIndex[i] -= 1;
	}
}
