// Stand-in for CarouselView (com.synnapps:carouselview, not served): only what the app calls.
package com.synnapps.carouselview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** A ViewPager of pageCount ImageViews, each filled by the ImageListener. Has no page indicator. */
public class CarouselView extends FrameLayout {

    private final ViewPager mPager;
    private ImageListener mImageListener;
    private int mPageCount;

    public CarouselView(Context context) {
        this(context, null);
    }

    /**
     * XML attributes are ignored here, unlike the library, which reads settings such as page count
     * from them.
     */
    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageListener(ImageListener imageListener) {
        mImageListener = imageListener;
    }

    public int getPageCount() {
        return mPageCount;
    }

    /**
     * Each call sets a fresh adapter but starts no automatic sliding, unlike the library, which by
     * default plays the pages in turn.
     */
    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPageCount;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                if (mImageListener != null) {
                    mImageListener.setImageForPosition(position, imageView);
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /** No indicator here, so the margin has nothing to move. */
    public void setIndicatorMarginVertical(int margin) {
    }
}
