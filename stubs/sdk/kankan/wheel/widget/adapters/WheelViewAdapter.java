// Stand-in for the android-wheel library (kankan.wheel.widget): a small working replacement with only
// the members this app calls.
package kankan.wheel.widget.adapters;

/**
 * The items a {@link kankan.wheel.widget.WheelView} shows.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}
