/*
 * Bends ItemTouchHelper's swipe into a reveal gesture. onChildDraw tracks the row being swiped
 * and, once the finger lifts, decides whether a button stays open, holding the row's offset if so.
 * onDraw paints that button from the row's translation. An item touch listener, added once by
 * attach, reads the same fields (buttonShowedState, currentItemViewHolder, downX and downY). It
 * claims the next gesture, closes the row and dispatches a tap. Only one row can show a button at
 * a time.
 */
package com.landarel.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swiping a row right reveals an edit button on its left, swiping it left a delete button on its
 * right; a tap on the revealed button calls onLeftClicked or onRightClicked with the row's
 * position, and any tap hides the buttons again. A swipe never removes the row. The buttons are
 * painted by onDraw(Canvas), which the list calls from an ItemDecoration.
 */
public class SwipeController extends ItemTouchHelper.Callback {

    /**
     * GONE means no button shows. LEFT_VISIBLE is the edit button after a right swipe, and
     * RIGHT_VISIBLE is the delete button after a left swipe.
     */
    private static final int GONE = 0;
    private static final int LEFT_VISIBLE = 1;
    private static final int RIGHT_VISIBLE = 2;

    private final SwipeControllerActions buttonsActions;
    /**
     * 90 dp in pixels, which is also the swipe distance needed to leave a button open. Example: at
     * density 2 it is 180 px.
     */
    private final float buttonWidth;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int buttonShowedState = GONE;
    /**
     * True from the first active frame of a swipe to the first frame after release, so the release
     * is handled once.
     */
    private boolean swiping = false;
    /**
     * The last offset seen while the finger was down; it is needed because dX shrinks as the row
     * springs back after release.
     */
    private float lastActiveDx = 0;
    /**
     * The row whose button state is tracked; it is null after a button is dismissed.
     */
    private RecyclerView.ViewHolder currentItemViewHolder;
    private RecyclerView recyclerView;
    /**
     * Down position of the gesture the listener claimed, compared with the up position to tell a
     * tap.
     */
    private float downX, downY;

    public SwipeController(Context context, SwipeControllerActions buttonsActions) {
        this.buttonsActions = buttonsActions;
        float density = context.getResources().getDisplayMetrics().density;
        this.buttonWidth = 90 * density;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags of 0 disable reordering, while both horizontal directions may swipe.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * Never reached, because the threshold and escape velocity make a completed swipe impossible.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Out of reach, so a swipe always springs back and the row is never removed.
     */
    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return 2f;
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // No fling can be fast enough, so velocity cannot complete a swipe either.
        return Float.MAX_VALUE;
    }

    /**
     * On release the row settles with its button showing when it was swiped past the button's
     * width; while a button shows, the row is held open by that width.
     */
    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Adds the touch listener the first time a row is drawn in a given RecyclerView.
        attach(recyclerView);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            if (isCurrentlyActive) {
                // A new active swipe closes any button already shown and makes this row current.
                swiping = true;
                lastActiveDx = dX;
                buttonShowedState = GONE;
                currentItemViewHolder = viewHolder;
            } else if (swiping && viewHolder == currentItemViewHolder) {
                swiping = false;
                // Example: with 180 px buttons, a release at dX 200 leaves the edit button open,
                // while a release at 120 springs shut.
                if (lastActiveDx >= buttonWidth) {
                    buttonShowedState = LEFT_VISIBLE;
                } else if (lastActiveDx <= -buttonWidth) {
                    buttonShowedState = RIGHT_VISIBLE;
                }
            }
            if (viewHolder == currentItemViewHolder) {
                if (buttonShowedState == LEFT_VISIBLE) {
                    // Clamps the drawn offset so that the open row rests no less than one button
                    // width aside.
                    dX = Math.max(dX, buttonWidth);
                } else if (buttonShowedState == RIGHT_VISIBLE) {
                    dX = Math.min(dX, -buttonWidth);
                }
            }
        }
        // super applies dX as the row's translation, which onDraw later reads.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Paints the button the current row's offset uncovers.
     */
    public void onDraw(Canvas c) {
        if (currentItemViewHolder == null) {
            return;
        }
        View itemView = currentItemViewHolder.itemView;
        float offset = itemView.getTranslationX();
        // A row at rest shows no button.
        if (offset == 0) {
            return;
        }
        // The side comes from the sign of the translation, so a half-swiped row already shows the
        // button it would reveal.
        boolean left = offset > 0;
        RectF button = buttonRect(left);
        // The corner radius is an eighth of the row height.
        float corners = button.height() / 8;
        paint.setColor(left ? Color.parseColor("#1E88E5") : Color.parseColor("#E53935"));
        c.drawRoundRect(button, corners, corners, paint);
        paint.setColor(Color.WHITE);
        // ascent is negative, so subtracting half of descent plus ascent centres the glyphs
        // vertically on the button.
        float textY = button.centerY() - (paint.descent() + paint.ascent()) / 2;
        c.drawText(left ? "EDIT" : "DELETE", button.centerX(), textY, paint);
    }

    private RectF buttonRect(boolean left) {
        View itemView = currentItemViewHolder.itemView;
        if (left) {
            // The rectangle is in the parent's coordinates and spans the full row height. The left
            // button starts at the row's left edge, and the right button ends at its right edge.
            return new RectF(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + buttonWidth, itemView.getBottom());
        }
        return new RectF(itemView.getRight() - buttonWidth, itemView.getTop(), itemView.getRight(), itemView.getBottom());
    }

    /**
     * While a button shows, the next gesture belongs to this controller: it hides the button and,
     * when it is a tap on the button, calls the action.
     */
    private void attach(RecyclerView rv) {
        // The listener is added once per RecyclerView; a different RecyclerView gets its own
        // listener as well.
        if (recyclerView == rv) {
            return;
        }
        recyclerView = rv;
        rv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Claims the whole gesture only while a button shows, so the list cannot scroll or
                // swipe until the button is dismissed. Otherwise the list handles touches
                // normally.
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN && buttonShowedState != GONE) {
                    downX = e.getX();
                    downY = e.getY();
                    return true;
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                int action = e.getActionMasked();
                // Only the end of the claimed gesture matters; the moves in between are ignored.
                if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                    return;
                }
                int state = buttonShowedState;
                RecyclerView.ViewHolder holder = currentItemViewHolder;
                if (state == GONE || holder == null) {
                    return;
                }
                RectF button = buttonRect(state == LEFT_VISIBLE);
                // A tap needs both the down and the up inside the button. A cancel, or a slide out
                // of the button, only closes the row.
                boolean tapped = action == MotionEvent.ACTION_UP
                        && button.contains(downX, downY) && button.contains(e.getX(), e.getY());
                // The state is reset before clearView and the action, so a callback that changes
                // the list sees no open button.
                buttonShowedState = GONE;
                currentItemViewHolder = null;
                // clearView resets the row's translation, so the row snaps closed.
                getDefaultUIUtil().clearView(holder.itemView);
                rv.invalidate();
                // The position is read after closing. NO_POSITION means the row has left the
                // adapter, and no action is called.
                int position = holder.getAdapterPosition();
                if (tapped && position != RecyclerView.NO_POSITION) {
                    if (state == LEFT_VISIBLE) {
                        buttonsActions.onLeftClicked(position);
                    } else {
                        buttonsActions.onRightClicked(position);
                    }
                }
            }
        });
    }
}
