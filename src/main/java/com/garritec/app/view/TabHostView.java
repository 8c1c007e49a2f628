/*
 * Bottom bar of three image tabs inflated into this FrameLayout. Both taps and setCheckedItem go
 * through doAnimation, which swaps all three images so that only the chosen tab shows its "after"
 * drawable. It then records the index in currentItem and notifies the listener given to
 * setitemChangedListener. Choosing the tab that is already current does nothing, so no callback
 * fires.
 */
package com.garritec.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garritec.app.R;

public class TabHostView extends FrameLayout implements View.OnClickListener {

	private ImageView tabOne;
	private ImageView tabTwo;
	private ImageView tabThree;

	private itemChangedListener changedListener; 
	/**
	 * Starts at 0 whatever images layout_tabhost shows at first, so setCheckedItem(0) before any
	 * other change neither redraws the tabs nor calls the listener.
	 */
	private int currentItem = 0;

	public TabHostView(Context context) {
		this(context, null);
	}

	public TabHostView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabHostView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		View rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_tabhost, this);
		tabOne = (ImageView) rootView.findViewById(R.id.tab_one);
		tabTwo = (ImageView) rootView.findViewById(R.id.tab_two);
		tabThree = (ImageView) rootView.findViewById(R.id.tab_three);

		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		tabThree.setOnClickListener(this);
	}

	public interface itemChangedListener {
		public void onItemSelectedChanged(int index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_one:
			doAnimation(0);
			break;
		case R.id.tab_two:
			doAnimation(1);
			break;
		case R.id.tab_three:
			doAnimation(2);
			break;
		}
	}

	public void setCheckedItem(int which) {
		doAnimation(which);
	}

	public int getCheckedIndex() {
		return currentItem;
	}
	
	/**
	 * Changes only the third tab's image, and the next tab change overwrites it.
	 */
	public void setItemBackground(int resId){
		tabThree.setImageResource(resId);
	}

	/**
	 * An index outside 0 to 2 skips the image switch but still becomes currentItem and is passed
	 * to the listener.
	 */
	private void doAnimation(int toItem) {
		if (currentItem != toItem) {
			switch (toItem) {
			case 0:
				tabOne.setImageResource(R.drawable.host_shopping_after);
				tabTwo.setImageResource(R.drawable.host_home);
				tabThree.setImageResource(R.drawable.host_my);
				break;
			case 1:
				tabOne.setImageResource(R.drawable.host_shopping);
				tabTwo.setImageResource(R.drawable.host_home_after);
				tabThree.setImageResource(R.drawable.host_my);
				break;
			case 2:
				tabOne.setImageResource(R.drawable.host_shopping);
				tabTwo.setImageResource(R.drawable.host_home);
				tabThree.setImageResource(R.drawable.host_my_after);
				break;
			}
			currentItem = toItem;
			changedListener.onItemSelectedChanged(currentItem);
		}
	}

	public void setitemChangedListener(itemChangedListener listener) {
		this.changedListener = listener;
	}
}
