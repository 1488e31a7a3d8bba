/*
 * Positions one CoordinatorLayout child by offsetting its top between rest positions computed in
 * onLayoutChild: mMinOffset (expanded), the anchor top, mMaxOffset (collapsed), and the parent
 * height (hidden). Touches pass through onInterceptTouchEvent and onTouchEvent to a ViewDragHelper
 * created on the first layout. Its callback clamps drags to the min–max range, reports each move
 * as a slide fraction and picks a rest state on release. A SettleRunnable then animates frame by
 * frame and records the final state. setState, drags and settles all change mState through
 * setStateInternal, which notifies callbacks only on a real change.
 */
package com.landarel.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet for a CoordinatorLayout child (app:layout_behavior="com.landarel.helper.BottomSheetBehavior")
 * with an anchor state between collapsed and expanded. The sheet can be dragged; on release it
 * settles at the nearest of expanded, anchor point and collapsed. setState moves it at once.
 * The collapsed height is app:behavior_peekHeight (0 by default: the sheet is out of sight).
 */
public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    /**
     * DRAGGING and SETTLING are set only by touch handling; setState rejects them and accepts only
     * 3 to 6.
     */
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_ANCHOR_POINT = 3;
    public static final int STATE_EXPANDED = 4;
    public static final int STATE_COLLAPSED = 5;
    public static final int STATE_HIDDEN = 6;

    /**
     * Told of every state change and of the sheet's movement (0 collapsed .. 1 expanded).
     */
    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    /**
     * A setState before the first layout only changes this value, and onLayoutChild then places
     * the sheet by it.
     */
    private int mState = STATE_COLLAPSED;
    /**
     * Pixels of the sheet left showing when collapsed; stays 0 when the attribute is missing or is
     * not a dimension.
     */
    private int mPeekHeight;
    /** Top of the sheet in the anchor state, in the parent's pixels; -1 is half the parent. */
    private int mAnchorPoint = -1;
    /**
     * Recomputed on every layout. mMinOffset is the top at which the whole sheet shows, or 0 when
     * the sheet is taller than the parent. mMaxOffset is the collapsed top and is never above
     * mMinOffset. Example: parent 1000, sheet 600 and peek 200 give min 400 and max 800.
     */
    private int mParentHeight;
    private int mMinOffset;
    private int mMaxOffset;
    /**
     * Set on each ACTION_DOWN; while true, the rest of that gesture is left to the sheet's own
     * children.
     */
    private boolean mIgnoreEvents;
    private ViewDragHelper mViewDragHelper;
    private WeakReference<V> mViewRef;
    private final List<BottomSheetCallback> mCallbacks = new ArrayList<>();

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, com.google.android.material.R.styleable.BottomSheetBehavior_Layout);
        // peekValue lets a value that is not a dimension be skipped, which leaves the peek height
        // at 0.
        TypedValue value = a.peekValue(com.google.android.material.R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight);
        if (value != null && value.type == TypedValue.TYPE_DIMENSION) {
            mPeekHeight = a.getDimensionPixelSize(com.google.android.material.R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0);
        }
        a.recycle();
    }

    /**
     * The behavior of a sheet view; throws when the view has none.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        return (BottomSheetBehavior<V>) behavior;
    }

    public int getState() {
        return mState;
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    /**
     * Sets the sheet's top in the anchor state; a sheet at the anchor point moves there.
     */
    public void setAnchorPoint(int anchorPoint) {
        mAnchorPoint = anchorPoint;
        V view = sheet();
        if (view != null && mState == STATE_ANCHOR_POINT) {
            // topFor clamps the new value into the min–max range, so an anchor beyond either end
            // leaves the sheet at that end.
            ViewCompat.offsetTopAndBottom(view, topFor(STATE_ANCHOR_POINT) - view.getTop());
            // The move is reported as a slide, but no state change is sent because the state stays
            // ANCHOR_POINT.
            dispatchOnSlide(view.getTop());
        }
    }

    /**
     * Moves the sheet to a settled state (3 to 6) and tells the callbacks; before the first layout
     * it only records the state.
     */
    public void setState(int state) {
        // Ignores the transient states 1 and 2, unknown values and a repeat of the current state.
        if (state == mState || state < STATE_ANCHOR_POINT || state > STATE_HIDDEN) {
            return;
        }
        V view = sheet();
        if (view == null) {
            mState = state;
            return;
        }
        // Stops any drag or settle in progress so the helper does not pull the sheet back from its
        // new top.
        mViewDragHelper.abort();
        ViewCompat.offsetTopAndBottom(view, topFor(state) - view.getTop());
        dispatchOnSlide(view.getTop());
        setStateInternal(state);
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // The top before layout is kept so that a sheet being dragged or settling stays put
        // instead of jumping to its state's rest top.
        int savedTop = child.getTop();
        // The parent lays the child out normally first; the offset below is applied on top of that
        // position.
        parent.onLayoutChild(child, layoutDirection);
        mParentHeight = parent.getHeight();
        mMinOffset = Math.max(0, mParentHeight - child.getHeight());
        mMaxOffset = Math.max(mParentHeight - mPeekHeight, mMinOffset);
        int top = (mState == STATE_DRAGGING || mState == STATE_SETTLING) ? savedTop : topFor(mState);
        ViewCompat.offsetTopAndBottom(child, top - child.getTop());
        // The helper is created once and reused, while the weak reference is refreshed on every
        // layout.
        if (mViewDragHelper == null) {
            mViewDragHelper = ViewDragHelper.create(parent, mDragCallback);
        }
        mViewRef = new WeakReference<>(child);
        return true;
    }

    /**
     * Drags start on the sheet, but not on a part of it that scrolls itself (a list) unless the
     * sheet is collapsed.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown() || mViewDragHelper == null) {
            return false;
        }
        // The decision is made once per gesture, on the down event, and kept in mIgnoreEvents for
        // the later events.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // x and y are in the parent's coordinates. Subtracting the sheet's left and top and
            // adding its scroll gives the sheet's content coordinates for scrollsAt. Example: a
            // touch at y 900 on a sheet whose top is 400, with no scroll, is checked at y 500.
            mIgnoreEvents = !parent.isPointInChildBounds(child, x, y)
                    || (mState != STATE_COLLAPSED && scrollsAt(child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY()));
        }
        return !mIgnoreEvents && mViewDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown() || mViewDragHelper == null || mIgnoreEvents) {
            return false;
        }
        // Returns true so the parent keeps sending the rest of the gesture here.
        mViewDragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * Whether (x, y), in view's own coordinates, falls on a descendant that can scroll vertically.
     */
    private static boolean scrollsAt(View view, int x, int y) {
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        // Walks children from last to first, so the topmost child under the point wins; only that
        // one child is examined at each level.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                // A child that does not scroll itself is still searched for a scrolling
                // descendant, with the point shifted into that child's coordinates.
                return child.canScrollVertically(1) || child.canScrollVertically(-1)
                        || scrollsAt(child, x - child.getLeft() + child.getScrollX(), y - child.getTop() + child.getScrollY());
            }
        }
        return false;
    }

    /**
     * The sheet view, null before the first layout.
     */
    private V sheet() {
        return mViewRef == null ? null : mViewRef.get();
    }

    private int topFor(int state) {
        switch (state) {
            case STATE_EXPANDED:
                return mMinOffset;
            case STATE_ANCHOR_POINT:
                // Any negative anchor means half the parent, and the result is clamped between the
                // expanded and collapsed tops. Example: with parent 1000, min 400 and max 800, the
                // default anchor 500 stays 500, while an anchor of 100 becomes 400.
                int anchor = mAnchorPoint < 0 ? mParentHeight / 2 : mAnchorPoint;
                return Math.min(Math.max(anchor, mMinOffset), mMaxOffset);
            // Hidden puts the top at the parent's bottom, out of view. Drags cannot reach it
            // because clamping stops at mMaxOffset.
            case STATE_HIDDEN:
                return mParentHeight;
            // Collapsed, and any other state, maps to the collapsed top.
            default:
                return mMaxOffset;
        }
    }

    private void setStateInternal(int state) {
        // Skipping repeats keeps callbacks from hearing the same state twice, such as a second
        // DRAGGING when a new drag starts.
        if (mState == state) {
            return;
        }
        mState = state;
        V view = sheet();
        if (view != null) {
            // Iterates a copy so a callback can add callbacks while it is being notified.
            for (BottomSheetCallback callback : new ArrayList<>(mCallbacks)) {
                callback.onStateChanged(view, state);
            }
        }
    }

    private void dispatchOnSlide(int top) {
        V view = sheet();
        if (view == null) {
            return;
        }
        float range = mMaxOffset - mMinOffset;
        // Maps the top linearly: the collapsed top gives 0, the expanded top gives 1, and the
        // hidden top gives 0 or less. Example: with min 400 and max 800, a top of 600 gives 0.5. A
        // zero range, when the sheet is no taller than the peek, reports 1.
        float offset = range > 0 ? (mMaxOffset - top) / range : 1f;
        for (BottomSheetCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onSlide(view, offset);
        }
    }

    private final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the sheet view itself can be captured, never one of its children.
            return sheet() == child;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Only the start of a drag is recorded here; the settled state comes from
            // onViewReleased or SettleRunnable.
            if (state == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
        }

        /**
         * Settles at the state whose top is nearest to where the fling would carry the sheet.
         */
        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Projects the top forward by 0.15 s of the release velocity in pixels per second.
            // Example: a release at top 700 moving up at -2000 px/s projects to 400, which is
            // nearest the expanded top in a 400/500/800 layout.
            float projected = releasedChild.getTop() + yvel * 0.15f;
            int target = STATE_COLLAPSED;
            // Collapsed is the default. Expanded and then anchor replace it only when strictly
            // nearer, so a tie keeps the earlier choice and hidden is never chosen.
            for (int state : new int[]{STATE_EXPANDED, STATE_ANCHOR_POINT}) {
                if (Math.abs(topFor(state) - projected) < Math.abs(topFor(target) - projected)) {
                    target = state;
                }
            }
            // settleCapturedViewAt returns false when the sheet already sits at the target, so the
            // state is set at once without animation.
            if (mViewDragHelper.settleCapturedViewAt(releasedChild.getLeft(), topFor(target))) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, target));
            } else {
                setStateInternal(target);
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps a dragged sheet between fully shown and collapsed.
            return Math.min(Math.max(top, mMinOffset), mMaxOffset);
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Returning the current left rules out any horizontal movement.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A nonzero range lets the helper treat vertical motion as a drag; the range is 0 when
            // the sheet cannot move.
            return mMaxOffset - mMinOffset;
        }
    };

    private class SettleRunnable implements Runnable {
        private final View mView;
        private final int mTargetState;

        SettleRunnable(View view, int targetState) {
            mView = view;
            mTargetState = targetState;
        }

        @Override
        public void run() {
            // continueSettling moves the sheet one frame. True means more frames are needed, so
            // the runnable reposts itself for the next animation frame.
            if (mViewDragHelper != null && mViewDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(mView, this);
            } else if (mState == STATE_SETTLING) {
                setStateInternal(mTargetState);
            }
        }
    }
}
