/*
 * Feeds a ViewPager with a fixed list of ImageViews and opens NewAdWebViewActivity with the
 * matching url from imageContents when a page is tapped. The same ImageView objects are added in
 * instantiateItem and removed in destroyItem. The object returned for a page is the view itself,
 * which isViewFromObject checks by identity.
 */
package com.cyrelio.PincheApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrelio.PincheApp.NewAdWebViewActivity;

import java.util.ArrayList;

public class MPagerAdapter extends PagerAdapter {
    private ArrayList<ImageView> mImages;
    private Context mContext;
    private String[] imageContents;

    public MPagerAdapter(Context context, ArrayList<ImageView> images, String[] cImageContents) {
        mContext = context;
        mImages = images;
        imageContents = cImageContents;

    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewPager, int position) {
        // getCount equals the list size, so the modulo leaves a valid position unchanged: with 3
        // images, position 2 stays 2 and a tap opens imageContents[2].
        viewPager.addView(mImages.get(position % mImages.size()));
        final int index = position % mImages.size();
        ImageView iv = mImages.get(index);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAd(index);
            }
        });
        return mImages.get(position % mImages.size());
    }

    private void goAd(int index) {
        Intent intent = new Intent(mContext, NewAdWebViewActivity.class);
        intent.putExtra("index", index);
        // imageContents needs at least as many entries as there are images, or a tap on a later
        // page throws ArrayIndexOutOfBoundsException.
        intent.putExtra("url", imageContents[index]);
        mContext.startActivity(intent);
    }

    @Override
    public void destroyItem(ViewGroup viewPager, int position, Object object) {
        // The view has to leave the pager here, because adding an ImageView that still has a
        // parent throws IllegalStateException when the page is instantiated again.
        viewPager.removeView(mImages.get(position % mImages.size()));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
