/*
 * Mirrors a ViewPager's pages as a horizontal RadioGroup of text-only tabs. Tapping a tab moves
 * the pager, and a page change checks the matching tab. The strip takes over the pager's
 * page-change listener and forwards every event to the listener set here. It draws an optional
 * underline under the checked tab after the children. Text colour and expansion are read while
 * setViewPager builds the tabs, so set them first.
 */
package com.alsavo.ui.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alsavo.ui.utils.DDScreenUtils;

/**
 * A row of checkable tabs, one per page of a ViewPager.
 */
public class DDPagerTabStrip extends RadioGroup implements ViewPager.OnPageChangeListener {

    private final Paint indicatorPaint = new Paint();
    private int indicatorStyle;
    private boolean shouldExpand;
    private ColorStateList tabTextColor;
    private ViewPager.OnPageChangeListener listener;

    public DDPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager pager) {
        // This replaces any listener already on the pager, so other code must register through
        // setOnPageChangeListener to keep getting page events.
        pager.setOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The pager's adapter must already be set. Tabs are rebuilt from scratch, so calling this
        // again refreshes them after the page count changes.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            RadioButton tab = new RadioButton(getContext());
            // Without the radio circle the tab shows only its text.
            tab.setButtonDrawable(null);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(DDScreenUtils.toDip(12), 0, DDScreenUtils.toDip(12), 0);
            tab.setText(adapter.getPageTitle(i));
            if (tabTextColor != null) {
                tab.setTextColor(tabTextColor);
            }
            tab.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // Expanded tabs share the width equally by weight. Otherwise each tab wraps its text,
            // and the row may be narrower than the strip.
            addView(tab, shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Checks the current page's tab right away, since no page-change event comes for the
        // initial page.
        onPageSelected(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setTabTextColor(ColorStateList color) {
        tabTextColor = color;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    /**
     * 1: a line under the checked tab.
     */
    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    @Override
    public void onPageSelected(int position) {
        // RadioGroup gives each child added without an id a generated id, so this checks the tab
        // at this position. position must be below the tab count.
        check(getChildAt(position).getId());
        // check alone does not repaint the underline, which dispatchDraw paints from the checked
        // tab.
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = findViewById(getCheckedRadioButtonId());
        // Only style 1 draws anything, and nothing is drawn before a tab is checked.
        if (indicatorStyle == 1 && tab != null) {
            // A bar 2 dp tall at the bottom edge, spanning the tab's width. On a density-3 screen
            // it is 6 px.
            canvas.drawRect(tab.getLeft(), getHeight() - DDScreenUtils.toDip(2), tab.getRight(), getHeight(),
                    indicatorPaint);
        }
    }
}
