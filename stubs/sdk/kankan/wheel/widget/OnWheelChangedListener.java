// Stand-in for the android-wheel library (kankan.wheel.widget): a small working replacement with only
// the members this app calls.
package kankan.wheel.widget;

/**
 * Told when the current item of a {@link WheelView} changes.
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
