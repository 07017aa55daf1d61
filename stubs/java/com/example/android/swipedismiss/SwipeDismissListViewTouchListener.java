// Stand-in for the swipe-to-dismiss ListView touch listener sample: a row swiped sideways past a third
// of the list's width (or flung) slides out, folds up, and is reported to DismissCallbacks.onDismiss.
package com.example.android.swipedismiss;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwipeDismissListViewTouchListener implements View.OnTouchListener {
    /**
     * A fixed 200 ms here, where the sample reads the platform's config_shortAnimTime resource.
     */
    private static final long ANIMATION_TIME = 200;

    private final ListView listView;
    private final DismissCallbacks callbacks;
    private final int slop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private boolean paused;
    private float downX;
    private float downY;
    private boolean swiping;
    private View downView;
    private int downPosition;
    private VelocityTracker velocityTracker;

    /** Rows that have slid out and are folding up; reported together once all have folded. */
    private final List<Integer> pendingPositions = new ArrayList<>();
    private final List<View> pendingViews = new ArrayList<>();
    private final List<Integer> pendingHeights = new ArrayList<>();
    private int foldingCount;

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        this.listView = listView;
        this.callbacks = callbacks;
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        slop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    public void setEnabled(boolean enabled) {
        paused = !enabled;
    }

    /** Turns swiping off while the list scrolls, so a scroll is not taken for a swipe. */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int width = listView.getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) {
                    return false;
                }
                downView = childAt((int) event.getX(), (int) event.getY());
                if (downView != null) {
                    downPosition = listView.getPositionForView(downView);
                    if (downPosition != AbsListView.INVALID_POSITION && callbacks.canDismiss(downPosition)) {
                        downX = event.getRawX();
                        downY = event.getRawY();
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(event);
                    } else {
                        downView = null;
                    }
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null || paused) {
                    break;
                }
                velocityTracker.addMovement(event);
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    listView.requestDisallowInterceptTouchEvent(true);
                    // The list stops treating this touch as a press or a scroll.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    listView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX);
                    downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / width)));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (velocityTracker == null) {
                    break;
                }
                float deltaX = event.getRawX() - downX;
                velocityTracker.addMovement(event);
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float velocityY = velocityTracker.getYVelocity();
                boolean dismiss = false;
                boolean right = deltaX > 0;
                // A drag past a third of the width dismisses here, while the sample requires more
                // than half the width.
                if (Math.abs(deltaX) > width / 3f && swiping) {
                    dismiss = true;
                } else if (swiping && Math.abs(velocityX) >= minFlingVelocity && Math.abs(velocityX) <= maxFlingVelocity
                        && Math.abs(velocityY) < Math.abs(velocityX) && (velocityX < 0) == (deltaX < 0)) {
                    dismiss = true;
                    right = velocityX > 0;
                }
                if (dismiss) {
                    slideOut(downView, downPosition, right ? width : -width);
                } else if (swiping) {
                    downView.animate().translationX(0).alpha(1).setDuration(ANIMATION_TIME).setListener(null);
                }
                boolean consumed = swiping;
                reset();
                if (consumed) {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (velocityTracker == null) {
                    break;
                }
                if (downView != null && swiping) {
                    downView.animate().translationX(0).alpha(1).setDuration(ANIMATION_TIME).setListener(null);
                }
                reset();
                break;
            }
        }
        return false;
    }

    private View childAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }

    private void reset() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
        }
        velocityTracker = null;
        downView = null;
        downPosition = AbsListView.INVALID_POSITION;
        swiping = false;
    }

    private void slideOut(final View row, final int position, float toX) {
        foldingCount++;
        row.animate().translationX(toX).alpha(0).setDuration(ANIMATION_TIME)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        row.animate().setListener(null);
                        foldUp(row, position);
                    }
                });
    }

    /** Shrinks the row to nothing, then reports every folded row at once, highest position first. */
    private void foldUp(final View row, int position) {
        final ViewGroup.LayoutParams lp = row.getLayoutParams();
        final int originalHeight = row.getHeight();
        pendingPositions.add(position);
        pendingViews.add(row);
        pendingHeights.add(lp.height);
        ValueAnimator animator = ValueAnimator.ofInt(originalHeight, 1).setDuration(ANIMATION_TIME);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.height = (Integer) animation.getAnimatedValue();
                row.setLayoutParams(lp);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                foldingCount--;
                if (foldingCount > 0) {
                    return;
                }
                int[] positions = new int[pendingPositions.size()];
                List<Integer> sorted = new ArrayList<>(pendingPositions);
                Collections.sort(sorted, Collections.<Integer>reverseOrder());
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = sorted.get(i);
                }
                callbacks.onDismiss(listView, positions);
                // The rows go back to their normal look, ready to be reused by the adapter.
                for (int i = 0; i < pendingViews.size(); i++) {
                    View pending = pendingViews.get(i);
                    pending.setAlpha(1f);
                    pending.setTranslationX(0);
                    ViewGroup.LayoutParams p = pending.getLayoutParams();
                    p.height = pendingHeights.get(i);
                    pending.setLayoutParams(p);
                }
                pendingPositions.clear();
                pendingViews.clear();
                pendingHeights.clear();
            }
        });
        animator.start();
    }
}
