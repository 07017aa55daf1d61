/*
 * Builds one child per adapter item, measures each at its natural width and lays them side by side
 * with their margins. The content scrolls by setting scrollX within [0, maxScrollX]. Adapter
 * changes arrive through the data set observer and rebuild all children. Items beyond the previous
 * count get a grow animation and set a flag that makes the next layout scroll to the end. Touch
 * handling separates taps from drags using the system touch slop: drags change scrollX, and taps
 * are mapped to a child and reported as item clicks.
 */
package com.norsafen.pingtune.customviews;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A single row of the adapter's views, laid out left to right and scrolled sideways by dragging.
 * A tap on an item goes to the OnItemClickListener. When the adapter grows, the new items grow in
 * and the row scrolls to its end, where they were added.
 */
public class HorizontalListViewWithAnimatedAdd extends AdapterView<ListAdapter> {
    private static final long ADD_ANIMATION_DURATION_MS = 250;

    private ListAdapter adapter;
    /**
     * Item count at the last rebuild. Positions from it up to the new count are treated as added,
     * whatever index the adapter actually inserted at.
     */
    private int previousCount;
    /**
     * Set by a rebuild that added items and consumed by the next onLayout, once the new content
     * width is known.
     */
    private boolean scrollToEndOnLayout;
    /**
     * Content width beyond the view's width, found in onLayout and used to clamp scrolling.
     */
    private int maxScrollX;

    private final int touchSlop;
    /**
     * downX is where the touch began and decides when the slop is passed. lastX is the previous
     * move, used for scroll deltas. dragging turns true once the slop is passed.
     */
    private float downX;
    private float lastX;
    private boolean dragging;

    /**
     * Both notifications rebuild every child, so any change to the adapter, not only additions,
     * redoes all views.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontalListViewWithAnimatedAdd(Context context) {
        this(context, null);
    }

    public HorizontalListViewWithAnimatedAdd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListViewWithAnimatedAdd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * The items already in the adapter are shown at once, without the add animation.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so it no longer triggers rebuilds here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        previousCount = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataSetObserver);
            // Starting from the full count means the first rebuild finds nothing new, so nothing
            // animates and there is no scroll to the end.
            previousCount = adapter.getCount();
        }
        rebuildChildren();
    }

    @Override
    public View getSelectedView() {
        // No selection is kept: there is no selected view, and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Gets every item's view again from the adapter, handing it the old view at that position to
     * reuse, and animates the items past the previous count.
     */
    private void rebuildChildren() {
        int count = adapter == null ? 0 : adapter.getCount();
        View[] oldChildren = new View[getChildCount()];
        for (int i = 0; i < oldChildren.length; i++) {
            oldChildren[i] = getChildAt(i);
        }
        // Children are removed and added in layout mode, so one requestLayout at the end covers
        // the whole rebuild.
        removeAllViewsInLayout();

        for (int i = 0; i < count; i++) {
            // The adapter gets the old child at the same position as convertView, so it must
            // accept any of its own row views there. Old views beyond the new count are dropped.
            View child = adapter.getView(i, i < oldChildren.length ? oldChildren[i] : null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // onMeasure and onLayout cast every child's params to MarginLayoutParams, so missing
            // params get WRAP_CONTENT defaults and other types are converted.
            if (params == null) {
                params = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(params)) {
                params = generateLayoutParams(params);
            }
            addViewInLayout(child, i, params, true);
        }

        // For example, growing from 3 to 5 items animates children 3 and 4. A shrinking or equal
        // count animates nothing and keeps the scroll position, which onLayout then clamps.
        if (count > previousCount) {
            for (int i = previousCount; i < count; i++) {
                getChildAt(i).startAnimation(createAddAnimation());
            }
            scrollToEndOnLayout = true;
        }
        previousCount = count;

        requestLayout();
        invalidate();
    }

    private Animation createAddAnimation() {
        // Both parts run together for 250 ms with a shared interpolator: alpha from 0 to 1, and
        // scale from 0 to 1 about the item's own centre.
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new AlphaAnimation(0f, 1f));
        animation.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        animation.setDuration(ADD_ANIMATION_DURATION_MS);
        return animation;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            // A fixed width is kept exactly. WRAP_CONTENT and MATCH_PARENT both measure unbounded,
            // so each child takes its natural width in the scrolling row.
            int childWidthSpec = params.width >= 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Height follows the parent's spec less the padding and the child's vertical margins,
            // as in an ordinary ViewGroup.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec,
                    verticalPadding + params.topMargin + params.bottomMargin, params.height);
            child.measure(childWidthSpec, childHeightSpec);

            // Content width is the sum of the child widths and side margins, and height is the
            // tallest child with its margins.
            contentWidth += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            contentHeight = Math.max(contentHeight,
                    child.getMeasuredHeight() + params.topMargin + params.bottomMargin);
        }

        // resolveSize keeps to the parent's limits. For example, three children 100 wide with
        // margins of 8 on each side and padding of 16 on each side give 3 × 116 + 32 = 380,
        // reported as 300 under AT_MOST 300. The rest is reached by scrolling.
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + verticalPadding, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            x += params.leftMargin;
            // Every child is top-aligned below the padding, since there is no vertical gravity.
            int childTop = getPaddingTop() + params.topMargin;
            child.layout(x, childTop, x + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + params.rightMargin;
        }

        // With three children 100 wide, margins of 8 and padding of 16, x ends at 364, so the
        // content is 380 wide. Against a 300 view, maxScrollX is 80, and content narrower than the
        // view gives 0.
        maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // After an add, the row jumps to its end so the new items are visible.
        if (scrollToEndOnLayout) {
            scrollToEndOnLayout = false;
            scrollTo(maxScrollX, 0);
        } else if (getScrollX() > maxScrollX) {
            scrollTo(maxScrollX, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes the gesture from a child once it has become a sideways drag.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new gesture starts undecided, so a child may still take a tap.
            downX = lastX = event.getX();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > touchSlop) {
            dragging = true;
        }
        // Returning true takes the rest of the gesture from the child, which gets a cancel, and
        // later moves come to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                // Claiming the down is needed to receive the rest of a gesture that no child took.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Content follows the finger. Moving from x 200 to 170 raises scrollX by 30,
                    // clamped to [0, maxScrollX].
                    int newScrollX = getScrollX() + (int) (lastX - event.getX());
                    scrollTo(Math.max(0, Math.min(maxScrollX, newScrollX)), 0);
                }
                // Updated on every move, dragging or not, so the first dragging step scrolls only
                // by the latest movement, not the slop already travelled.
                lastX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // A release that never passed the slop counts as a tap on the item under the
                    // finger.
                    clickItemAt(event.getX());
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture neither scrolls further nor clicks.
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void clickItemAt(float x) {
        // Children are laid out in content coordinates, so the scroll offset is added. With three
        // children 100 wide, margins of 8 and padding of 16, scrollX 80 and a tap at 70 give
        // content x 150, which falls in the second child (140 to 240), position 1.
        int contentX = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A point in a margin or the padding matches no child, and nothing is reported.
            if (contentX >= child.getLeft() && contentX < child.getRight()) {
                performItemClick(child, i, adapter.getItemId(i));
                return;
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children without params wrap their content on both axes, with no margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }
}
