// Stand-in for uk.co.jasonfry.android.tools.ui.SwipeView of Jason Fry's Android tools library, which
// no registry serves. Own code written from its callers (gui.info.HowToActivity), not a copy: a
// horizontal pager whose pages, added with addView, are one view-width each (the screen width before
// layout). A swipe or smoothScrollToPage settles on a page; the OnPageChangedListener and the
// PageControl are told of every page change.
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SwipeView extends HorizontalScrollView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPage, int newPage);
    }

    private final LinearLayout childContainer;
    private OnPageChangedListener onPageChangedListener;
    private PageControl pageControl;
    private int currentPage = 0;
    /** Set while a touch ends in a fling, which picks the page itself. */
    private boolean flung = false;

    public SwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        childContainer = new LinearLayout(context);
        childContainer.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(childContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Adds a page at the end. */
    @Override
    public void addView(View page) {
        childContainer.addView(page, new LinearLayout.LayoutParams(pageWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public LinearLayout getChildContainer() {
        return childContainer;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        onPageChangedListener = listener;
    }

    public void setPageControl(PageControl control) {
        pageControl = control;
        if (null != control) {
            control.setPageCount(childContainer.getChildCount());
            control.setCurrentPage(currentPage);
        }
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    /** Page numbers beyond the pages are clamped to the first or last page. */
    public void smoothScrollToPage(int page) {
        final int last = Math.max(0, childContainer.getChildCount() - 1);
        page = Math.max(0, Math.min(last, page));
        smoothScrollTo(page * pageWidth(), 0);
        changePage(page);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final boolean handled = super.onTouchEvent(ev);
        final int action = ev.getActionMasked();
        if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            // A slow release settles on the nearest page.
            if (!flung)
                smoothScrollToPage(Math.round((float) getScrollX() / pageWidth()));
            flung = false;
        }
        return handled;
    }

    /** Called by the scroll view when a swipe ends fast: go one page on in its direction. */
    @Override
    public void fling(int velocityX) {
        flung = true;
        final float position = (float) getScrollX() / pageWidth();
        smoothScrollToPage(0 < velocityX ? (int) Math.floor(position) + 1 : (int) Math.ceil(position) - 1);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w == oldw || 0 == w)
            return;
        for (int i = 0, count = childContainer.getChildCount(); i < count; ++i)
            childContainer.getChildAt(i).getLayoutParams().width = w;
        childContainer.requestLayout();
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(currentPage * pageWidth(), 0);
            }
        });
    }

    private int pageWidth() {
        final int width = getWidth();
        return 0 < width ? width : getResources().getDisplayMetrics().widthPixels;
    }

    private void changePage(int page) {
        if (page == currentPage)
            return;
        final int oldPage = currentPage;
        currentPage = page;
        if (null != pageControl)
            pageControl.setCurrentPage(page);
        if (null != onPageChangedListener)
            onPageChangedListener.onPageChanged(oldPage, page);
    }
}
