package com.garritec.app.fragment;

import android.app.Fragment;

/**
 * Superclass of the app's pages.
 */
public class BaseFragment extends Fragment {

	/**
	 * Message of the last failed request, shown by the subclass's handler.
	 */
	protected String errorMsg;
}
