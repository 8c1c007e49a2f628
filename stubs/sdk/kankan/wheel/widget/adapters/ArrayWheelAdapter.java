// Stand-in for the android-wheel library (kankan.wheel.widget): a small working replacement with only
// the members this app calls.
package kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

/**
 * Wheel items read from a list. The list is kept, not copied, so later changes to it show on the
 * next draw.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private List<T> items;

	public ArrayWheelAdapter(Context context, List<T> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		// An out-of-range index throws here; the library returns null.
		return String.valueOf(items.get(index));
	}
}
