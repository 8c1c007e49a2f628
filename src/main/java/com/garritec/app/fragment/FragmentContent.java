/*
 * Shows a single image in a fragment. getInstance stores a string under "title", and initView
 * later treats it as the image address for ImageLoader.
 */
package com.garritec.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garritec.app.R;
import com.garritec.app.utils.Util;

public class FragmentContent extends Fragment{
    private ImageView imageViewIV;

    /**
     * Arguments are used instead of a constructor parameter, so the value is kept when the system
     * recreates the fragment.
     */
    public static Fragment getInstance(String param1) {
        FragmentContent fragment = new FragmentContent();
        Bundle args = new Bundle();
        args.putString("title", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_activeinfo_layout, container, false);
        initView(inflate);
        return inflate;
    }

    private void initView(View inflate) {
        imageViewIV = (ImageView)inflate.findViewById(R.id.fragment_activeinfo_layout_iv);
        Bundle arguments = getArguments();
        // With no arguments the image view is left empty.
        if(arguments != null){
            String title = arguments.getString("title");
            // The "title" string is loaded as the image URI into the view, using the display
            // options from Util.disPlay3.
            ImageLoader.getInstance().displayImage(title,imageViewIV, Util.disPlay3());
        }
    }

}
