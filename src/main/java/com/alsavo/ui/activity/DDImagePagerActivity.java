/*
 * Full-screen pager over the image urls passed by DDController.goToImagePager. The pager asks for
 * one ImageView per page and removes it when it drops the page.
 */
package com.alsavo.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsavo.image.DDFirstFadeInDisplay;
import com.alsavo.image.DDImageLoader;

/**
 * The pictures of the extra "pics", opened at the extra "position".
 */
public class DDImagePagerActivity extends DDBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] pics = getIntent().getStringArrayExtra("pics");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView view = new ImageView(mContext);
                // The image loads asynchronously; the view is added to the container at once and
                // filled when loading completes.
                DDImageLoader.loadImage(pics[position], view, DDFirstFadeInDisplay.getDefaultListener());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A missing "position" opens the first picture.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
