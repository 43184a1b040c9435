/*
 * Shows one image in a PhotoView that can be zoomed and panned; the image URL comes from the
 * fragment's "localImgUrl" argument.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.weldemex.indialabexpo_pharmapro.R;

public class FragmentVisualet extends Fragment {

    PhotoView photoView;
    PhotoViewAttacher attacher;
    Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_photoview,container,false);
        geControls(view);
        return view;
    }

    private void geControls(View view)
    {
        photoView=view.findViewById(R.id.imgView);
        // Arguments must have been set with the URL under this key before the view is created.
        String imgUrl=getArguments().getString("localImgUrl");

        // DiskCacheStrategy.NONE keeps Glide from writing the image to its disk cache, so it is
        // loaded afresh each time.
        Glide.with(context).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(photoView);
        attacher = new PhotoViewAttacher(photoView);
    }
}
