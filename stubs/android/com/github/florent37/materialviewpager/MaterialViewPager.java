// Stand-in for the MaterialViewPager library, which no registry serves here: a toolbar, a header that
// holds this view's children from the layout, one tab per page, and a ViewPager.
package com.github.florent37.materialviewpager;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.github.florent37.materialviewpager.header.HeaderDesign;

public class MaterialViewPager extends LinearLayout {

    public interface Listener {
        HeaderDesign getHeaderDesign(int page);
    }

    private final Toolbar toolbar;
    private final FrameLayout header;
    private final PagerTitleStrip pagerTitleStrip;
    private final ViewPager viewPager;
    private Listener listener;

    public MaterialViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        toolbar = new Toolbar(context);
        header = new FrameLayout(context);
        pagerTitleStrip = new PagerTitleStrip(context);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                c();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            removeViewAt(0);
            header.addView(child);
        }
        addView(toolbar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(pagerTitleStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public PagerTitleStrip getPagerTitleStrip() {
        return pagerTitleStrip;
    }

    public void setMaterialViewPagerListener(Listener listener) {
        this.listener = listener;
        c();
    }

    /** Shows the header. */
    public void a() {
        header.setVisibility(VISIBLE);
    }

    /** Applies the current page's header design again; a page without one keeps the last. */
    public void c() {
        HeaderDesign design = listener == null ? null : listener.getHeaderDesign(viewPager.getCurrentItem());
        if (design != null) {
            toolbar.setBackgroundColor(design.getColor());
            header.setBackground(design.getDrawable() != null ? design.getDrawable() : new ColorDrawable(design.getColor()));
        }
    }
}
