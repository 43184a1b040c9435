/*
 * Shows one product page inside a slider: it reads a serialized product and an id from the
 * fragment arguments, shows the product name, and adds one title/value row per product control. It
 * also shows the product's images in a nested pager with a dot indicator. The cancel button
 * finishes the hosting activity. Taps on the data and slide areas go to the host's touch method,
 * so the host must be a ProductViewActivity. Tapping an image opens a full-screen viewer with
 * every image URL and the tapped position, after the host, which must implement Communicator,
 * pauses its background.
 */
package com.weldemex.indialabexpo_pharmapro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weldemex.indialabexpo_pharmapro.ProductViewActivity;
import com.weldemex.indialabexpo_pharmapro.R;
import com.weldemex.indialabexpo_pharmapro.VisualetActivity;
import com.weldemex.indialabexpo_pharmapro.constants.ConstantsMethods;
import com.weldemex.indialabexpo_pharmapro.interfaces.Communicator;
import com.weldemex.indialabexpo_pharmapro.pojo.ProductPojo;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.io.Serializable;

import org.apache.commons.lang3.text.WordUtils;

public class ProductViewFragment extends Fragment implements View.OnClickListener {

    /**
     * Set from the "productPojo" argument in onCreateView and also read by the inner image
     * adapter, so it must be assigned before the adapter asks for its count.
     */
    ProductPojo productPojo;

    ImageView imgProduct;

    TextView tvProductName;

    ViewPager pager;
    long orgId = 0;

    RelativeLayout rlSlideClickLayout;

    LinearLayout llSlideClickLayout;
    boolean isFavourite = false;
    String favouriteId = "";
    ImageButton cancelButton;

    LinearLayout llData;

    ViewPager pagerImages;
    DotsIndicator dotsIndicator;

    PagerAdapter pagerImagesAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        pager = (ViewPager) container;
        // Not attached here because the enclosing ViewPager adds the returned page itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_product_list_slide, container, false);

        // The creator must pass arguments holding "productPojo". A missing "orgId" reads as 0, the
        // default of getLong.
        productPojo = (ProductPojo) getArguments().getSerializable("productPojo");
        orgId       = getArguments().getLong("orgId");

        cancelButton = (ImageButton) rootView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        imgProduct     = (ImageView) rootView.findViewById(R.id.imgProduct);
        tvProductName  = (TextView) rootView.findViewById(R.id.tvProductName);
        pagerImages    = (ViewPager) rootView.findViewById((R.id.pagerImages));
        // The adapter reads productPojo, which is already set above, so its page count is right
        // when the pager first asks for it.
        pagerImagesAdapter = new ImagesSlidePagerAdapter(inflater);
        pagerImages.setAdapter(pagerImagesAdapter);


        dotsIndicator = (DotsIndicator) rootView.findViewById(R.id.dots_indicator);
        // The pager has its adapter by now, so the indicator draws one dot per image page.
        dotsIndicator.setViewPager(pagerImages);


        tvProductName.setText(productPojo.getName());
        rlSlideClickLayout = (RelativeLayout) rootView.findViewById(R.id.rlSlideClickLayout);
        llSlideClickLayout = (LinearLayout) rootView.findViewById(R.id.llSlideClickLayout);
        llSlideClickLayout.setOnClickListener(this);
        llData = (LinearLayout) rootView.findViewById(R.id.llData);
        llData.setOnClickListener(this);
        rlSlideClickLayout.setOnClickListener(this);


            // Runs after llData is found, because every control row is appended to it.
            getData(inflater, container);


        return rootView;
    }

    /**
     * Inflates layout_controls once per control and appends it to llData, passing container only
     * for layout params. A null or empty control list adds no rows. WordUtils.capitalize
     * upper-cases the first letter of each space-separated word, so "batch size" is shown as
     * "Batch Size".
     */
    private void getData(LayoutInflater inflater, ViewGroup container){

        if(productPojo.getControls()!=null && productPojo.getControls().size()>0) {
            for (int i = 0; i < productPojo.getControls().size(); i++) {
                ViewGroup item = (ViewGroup) inflater.inflate(
                        R.layout.layout_controls, container, false);
                TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
                TextView tvValue = (TextView) item.findViewById(R.id.tvValue);
                tvTitle.setText(WordUtils.capitalize(productPojo.getControls().get(i).getName()));
                tvValue.setText(String.valueOf(productPojo.getControls().get(i).getValue()));
                llData.addView(item);
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Three of the four areas forward to the host's touch
     * method, and any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelButton:
                getActivity().finish();
                break;
            case R.id.llData:
                ((ProductViewActivity) getActivity()).touch();
                break;
            case R.id.llSlideClickLayout:
                ((ProductViewActivity) getActivity()).touch();
                break;
            case R.id.rlSlideClickLayout:
                ((ProductViewActivity) getActivity()).touch();
                break;
        }
    }

    /**
     * Shows a non-cancelable error dialog whose confirm button dismisses it and pops the host's
     * fragment back stack. Any exception while building or showing the dialog is dropped, and then
     * no dialog appears.
     */
    private void showError(String title,String msg){
        try {
            final SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), SweetAlertDialog.ERROR_TYPE);
            pDialog.setTitleText(title)
                    .setContentText(msg);
            pDialog.show();
            // After this, back presses and outside touches do not close the dialog, so only the
            // confirm button closes it.
            pDialog.setCancelable(false);
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    pDialog.dismissWithAnimation();
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }catch (Exception e){

        }
    }


    /**
     * Inner, non-static class, so each page reads the enclosing fragment's productPojo directly.
     */
    public class ImagesSlidePagerAdapter extends PagerAdapter {
        LayoutInflater mLayoutInflater;

        public ImagesSlidePagerAdapter(LayoutInflater mLayoutInflater){
            this.mLayoutInflater = mLayoutInflater;
        }
        @Override
        public int getCount() {
            // A null or empty URL list gives 0 pages. For example, three URLs give three pages and
            // three dots.
            if(productPojo.getImgUrls()!=null && productPojo.getImgUrls().size()>0)
            return productPojo.getImgUrls().size();
            else
                return 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view returned by instantiateItem is its own key. The cast means the root of
            // image_viewpager must be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.image_viewpager, container, false);

            ImageView ivImage = (ImageView) itemView.findViewById(R.id.product_image);

            // With URLs and a connection, a URL that is null or empty shows the default drawable.
            // With URLs but no connection, nothing is loaded and the layout's own image remains.
            // Memory and disk caching are both off, so every page creation loads the image again.
            if(productPojo.getImgUrls()!=null && productPojo.getImgUrls().size()>0){
                if(ConstantsMethods.isConnectedWithoutMessage(getActivity())){
                    if(productPojo.getImgUrls().get(position)!=null && productPojo.getImgUrls().get(position).length()>0) {
                        Glide.with(getActivity())
                                .load(productPojo.getImgUrls().get(position))
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(ivImage);
                    }
                    else{
                        Glide.with(getActivity())
                                .load(R.drawable.default_product_image)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(ivImage);
                    }
                }
            }
            else{
                Glide.with(getActivity())
                        .load(R.drawable.default_product_image)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(ivImage);
            }

            // With URLs and a connection, the tap opens the viewer. With URLs but no connection,
            // it does nothing. With no URLs, it shows a "No Image" dialog.
            ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(productPojo.getImgUrls()!=null && productPojo.getImgUrls().size()>0){
                        if(ConstantsMethods.isConnectedWithoutMessage(getActivity())){
                            ((Communicator) getActivity()).pauseBackground();
                            Intent intent = new Intent(getContext(), VisualetActivity.class);
                            // The cast requires the list's class to be Serializable, for example
                            // an ArrayList.
                            intent.putExtra("imgUrls", (Serializable) productPojo.getImgUrls());
                            intent.putExtra("imagePosition", position);
                            startActivity(intent);
                        }
                    }
                    else{
                        final SweetAlertDialog pDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
                        pDialog.setTitleText("No Image")
                                .setContentText("No Image Found !");
                        pDialog.show();
                    }
                }
            });
            // The page is added here and returned as its own key, which matches isViewFromObject
            // and destroyItem.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }
}
