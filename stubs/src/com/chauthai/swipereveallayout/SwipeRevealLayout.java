// Stand-in for com.chauthai.swipereveallayout.SwipeRevealLayout (the SwipeRevealLayout library),
// which no Maven registry serves. A small working ViewGroup: the first child is the secondary
// layout, revealed behind the second (main) child by a horizontal drag or by open(); close()
// slides the main layout back and hides the secondary one.
package com.chauthai.swipereveallayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRevealLayout extends ViewGroup {

    /** The secondary layout sits at the left edge and the main layout is dragged to the right. */
    static final int DRAG_EDGE_LEFT = 0x1;
    /** The secondary layout sits at the right edge and the main layout is dragged to the left. */
    static final int DRAG_EDGE_RIGHT = 0x2;

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private static final int ANIMATION_MS = 300;

    /** Told when the layout opens or closes, so ViewBinderHelper can keep its state. */
    interface DragStateListener {
        void onOpened(SwipeRevealLayout layout);

        void onClosed(SwipeRevealLayout layout);
    }

    private final int touchSlop;
    private int dragEdge = DRAG_EDGE_LEFT;
    private boolean opened;
    private boolean lockDrag;
    private float offset;
    private ValueAnimator animator;
    private DragStateListener dragStateListener;

    private float downX;
    private float downY;
    private float downOffset;
    private boolean dragging;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (attrs != null) {
            // app:dragEdge="left|right" (a flag attribute: 1 = left, 2 = right); left by default.
            String edge = attrs.getAttributeValue(APP_NS, "dragEdge");
            // Only left and right are read here; the library's top and bottom edges fall back to
            // left.
            if ("right".equals(edge) || "2".equals(edge) || "0x2".equals(edge) || "0x00000002".equals(edge)) {
                dragEdge = DRAG_EDGE_RIGHT;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applyOffset(0);
    }

    private View getSecondaryView() {
        return getChildCount() >= 2 ? getChildAt(0) : null;
    }

    private View getMainView() {
        return getChildCount() >= 2 ? getChildAt(1) : (getChildCount() == 1 ? getChildAt(0) : null);
    }

    /** The main layout's offset when fully open: the width of the secondary layout, signed by edge. */
    private float getOpenOffset() {
        View secondary = getSecondaryView();
        int width = secondary == null ? 0 : secondary.getMeasuredWidth();
        return dragEdge == DRAG_EDGE_LEFT ? width : -width;
    }

    /**
     * Opens the layout, showing the secondary layout.
     *
     * @param animation true to slide the main layout, false to move it at once
     */
    public void open(boolean animation) {
        opened = true;
        moveTo(true, animation);
        if (dragStateListener != null) {
            dragStateListener.onOpened(this);
        }
    }

    /**
     * Closes the layout, hiding the secondary layout.
     *
     * @param animation true to slide the main layout back, false to move it at once
     */
    public void close(boolean animation) {
        opened = false;
        moveTo(false, animation);
        if (dragStateListener != null) {
            dragStateListener.onClosed(this);
        }
    }

    boolean isOpened() {
        return opened;
    }

    /** While locked, drags are ignored; open() and close() still work. */
    void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    boolean isDragLocked() {
        return lockDrag;
    }

    void setDragStateListener(DragStateListener listener) {
        dragStateListener = listener;
    }

    private void moveTo(boolean open, boolean animation) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Before the first measure the open offset is unknown; onLayout applies it then.
        float target = open ? getOpenOffset() : 0;
        if (!animation || !isLaidOut() || offset == target) {
            applyOffset(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(a -> applyOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void applyOffset(float newOffset) {
        offset = newOffset;
        View main = getMainView();
        if (main != null) {
            main.setTranslationX(newOffset);
        }
        View secondary = getSecondaryView();
        if (secondary != null) {
            secondary.setVisibility(newOffset != 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = getMainView();
        View secondary = getSecondaryView();
        int width = 0;
        int height = 0;
        if (main != null) {
            measureChild(main, widthMeasureSpec, heightMeasureSpec);
            width = main.getMeasuredWidth();
            height = main.getMeasuredHeight();
        }
        if (secondary != null && secondary.getLayoutParams().height != LayoutParams.MATCH_PARENT) {
            measureChild(secondary, widthMeasureSpec, heightMeasureSpec);
            height = Math.max(height, secondary.getMeasuredHeight());
        }
        width = resolveSize(Math.max(width + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Children that match the parent get the final size of this layout.
        int innerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int innerHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        if (secondary != null) {
            LayoutParams lp = secondary.getLayoutParams();
            int w = lp.width == LayoutParams.MATCH_PARENT ? innerWidth
                    : getChildMeasureSpec(innerWidth, 0, lp.width);
            secondary.measure(w, lp.height == LayoutParams.MATCH_PARENT ? innerHeight
                    : getChildMeasureSpec(innerHeight, 0, lp.height));
        }
        if (main != null && (main.getLayoutParams().height == LayoutParams.MATCH_PARENT
                || main.getLayoutParams().width == LayoutParams.MATCH_PARENT)) {
            LayoutParams lp = main.getLayoutParams();
            main.measure(lp.width == LayoutParams.MATCH_PARENT ? innerWidth : getChildMeasureSpec(innerWidth, 0, lp.width),
                    lp.height == LayoutParams.MATCH_PARENT ? innerHeight : getChildMeasureSpec(innerHeight, 0, lp.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        View main = getMainView();
        if (main != null) {
            main.layout(left, top, left + main.getMeasuredWidth(), top + main.getMeasuredHeight());
        }
        View secondary = getSecondaryView();
        if (secondary != null) {
            int w = secondary.getMeasuredWidth();
            // The secondary layout never moves here, as in the library's normal mode; its
            // same_level mode, which slides both layouts, is ignored.
            if (dragEdge == DRAG_EDGE_LEFT) {
                secondary.layout(left, top, left + w, top + secondary.getMeasuredHeight());
            } else {
                secondary.layout(right - w, top, right, top + secondary.getMeasuredHeight());
            }
        }
        // Keep the state after a size change (or an open() made before the first layout).
        if (animator == null || !animator.isRunning()) {
            applyOffset(opened ? getOpenOffset() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || getSecondaryView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || getSecondaryView() == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    float openOffset = getOpenOffset();
                    float next = downOffset + ev.getX() - downX;
                    // Clamp between closed (0) and fully open.
                    next = openOffset >= 0 ? Math.max(0, Math.min(openOffset, next))
                            : Math.min(0, Math.max(openOffset, next));
                    applyOffset(next);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Settles open when dragged past half the secondary layout's width.
                    boolean open = Math.abs(offset) > Math.abs(getOpenOffset()) / 2;
                    if (open) {
                        open(true);
                    } else {
                        close(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        downX = ev.getX();
        downY = ev.getY();
        downOffset = offset;
        dragging = false;
    }
}
