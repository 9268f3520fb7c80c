// Stand-in for uk.co.jasonfry.android.tools.ui.PageControl of Jason Fry's Android tools library,
// which no registry serves. Own code written from its callers (gui.info.HowToActivity, SwipeView):
// a row of dots, one per page, the current page's dot bright. The dot list is the private field
// "indicators", which HowToActivity clears by reflection: keep that name and type.
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class PageControl extends LinearLayout {

    private static final int CURRENT_COLOR = 0xFFFFFFFF;
    private static final int OTHER_COLOR = 0x66FFFFFF;

    private final ArrayList<View> indicators = new ArrayList<View>();
    private int currentPage = 0;

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Replaces the dots with count new ones. */
    public void setPageCount(int count) {
        for (View indicator : indicators)
            removeView(indicator);
        indicators.clear();

        final float density = getResources().getDisplayMetrics().density;
        final int size = Math.round(8 * density);
        final int margin = Math.round(4 * density);
        for (int i = 0; i < count; ++i) {
            final GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            final View indicator = new View(getContext());
            indicator.setBackground(dot);
            final LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(indicator, params);
            indicators.add(indicator);
        }
        setCurrentPage(currentPage);
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        for (int i = 0, count = indicators.size(); i < count; ++i)
            ((GradientDrawable) indicators.get(i).getBackground()).setColor(i == page ? CURRENT_COLOR : OTHER_COLOR);
    }
}
