/*
 * Shows a plan image in a PhotoView, choosing the PharmaPro or India Lab drawable from the boolean
 * stored under "ispharmaproexpo" through EasySP. A root touch listener consumes touches that reach
 * it. Image loading falls back to low-resolution drawables when the first attempt throws.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.chrisbanes.photoview.PhotoView;
import com.weldemex.indialabexpo_pharmapro.R;
import com.white.easysp.EasySP;

public class FragmentPlan extends Fragment implements View.OnClickListener {
    private CardView cvHall1;

    private Context context;

    ImageView img;






    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_plan, container, false);
        // Consuming every touch on the root keeps taps from reaching views stacked below this
        // fragment. The PhotoView still gets its gestures first, because a child is offered a
        // touch before its parent's listener.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        getControls(v);
        return v;
    }

    private void getControls(View v) {
        PhotoView imgView = v.findViewById(R.id.imgView);
        // This flag decides which drawable family is used, both in the first attempt and in the
        // retry.
        boolean isPharmaproExpo = EasySP.init(getActivity()).getBoolean("ispharmaproexpo");
        // If setting the image throws an Exception or runs out of memory, the catch retries with a
        // low-resolution drawable. The PharmaPro plan already uses its low-resolution drawable in
        // both paths.
        try {
            if(isPharmaproExpo) {
                imgView.setImageResource(R.drawable.pharma_pro_plan_low_res);
            }else {
                imgView.setImageResource(R.drawable.india_lab_plan);
            }

        } catch (Exception | OutOfMemoryError e) {
            // OutOfMemoryError is an Error, not an Exception, so it has to be named in the
            // multi-catch for a failed decode of india_lab_plan to reach the low-resolution retry.
            if(isPharmaproExpo) {
                imgView.setImageResource(R.drawable.pharma_pro_plan_low_res);
            }else {
                imgView.setImageResource(R.drawable.india_lab_plan_low_res);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void showMessage(String title,String content,int type){
        try{
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context,type);
        sweetAlertDialog.setTitleText(title);
        sweetAlertDialog.setContentText(content);
        sweetAlertDialog.setCancelable(false);
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        sweetAlertDialog.show();
    }catch (Exception e){

        }
    }


}
