package com.dk.vertica.hofretter.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * ListView whose rows can be moved by dragging them by a handle view inside each row.
 *
 * A touch that goes down on a row's handle starts a drag of that row: a picture of the row
 * follows the finger, the drag listener is told each time the finger passes onto the next row
 * (always between adjacent positions), and the drop listener is told the start and end rows when
 * the finger is lifted. Any other touch is handled by the ListView as usual.
 */
public class DragReorderListView extends ListView {

    /** Called with adjacent positions each time the dragged row passes onto another row. */
    public interface DragListener {
        void drag(int from, int to);
    }

    /** Called once when the drag ends, with the row where it started and the row where it ended. */
    public interface DropListener {
        void drop(int from, int to);
    }

    /** Lets the row be restyled just before and just after its picture is taken. */
    public interface ModifyDraggedItemListener {
        void beforeCreateItem(int from, ViewGroup item);

        void afterCreateItem(int from, ViewGroup item);
    }

    private DragListener dragListener;
    private DropListener dropListener;
    private ModifyDraggedItemListener modifyDraggedItemListener;
    private int handleId;

    /** Position where the drag started, or -1 when no drag is going on. */
    private int dragFrom = -1;
    /** Position the dragged row is over now. */
    private int dragCurrent = -1;
    /** Picture of the dragged row; null when the row had no size. */
    private Bitmap dragBitmap;
    /** Finger's y and its distance from the top of the dragged row when the drag started. */
    private float dragY;
    private float touchOffsetY;

    public DragReorderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setModifyDraggedItemListener(ModifyDraggedItemListener listener) {
        this.modifyDraggedItemListener = listener;
    }

    /** Sets the id of the view inside each row that starts a drag when touched. */
    public void setHandle(int viewId) {
        this.handleId = viewId;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down touch decides. Once true is returned, the rest of the gesture goes to
        // onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int position = pointToPosition(x, y);
            if (position != INVALID_POSITION) {
                // Child indexes count from the first visible row, not from the adapter's start.
                View row = getChildAt(position - getFirstVisiblePosition());
                // Every row must contain the handle view, or findViewById gives null here.
                View handle = row.findViewById(handleId);
                Rect rect = new Rect();
                handle.getDrawingRect(rect);
                // The drawing rect is in the handle's own coordinates. It is moved into the list's
                // coordinates to compare with the touch.
                offsetDescendantRectToMyCoords(handle, rect);
                if (rect.contains(x, y)) {
                    startDrag(position, (ViewGroup) row, ev.getY());
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no drag going on, the list scrolls and clicks as usual.
        if (dragFrom == -1) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragY = ev.getY();
                // INVALID_POSITION, between or outside rows, leaves dragCurrent as it is. A move
                // from row 2 to row 5 calls drag(2,3), drag(3,4), then drag(4,5).
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                // One step at a time, so every drag call is between two adjacent rows.
                while (position != INVALID_POSITION && dragCurrent != position) {
                    int next = dragCurrent + (position > dragCurrent ? 1 : -1);
                    dragListener.drag(dragCurrent, next);
                    dragCurrent = next;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture also drops, at the row reached so far.
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the rows so the picture lies on top. Subtracting touchOffsetY keeps the
            // finger on the same spot of the picture.
            canvas.drawBitmap(dragBitmap, 0, dragY - touchOffsetY, null);
        }
    }

    private void startDrag(int position, ViewGroup row, float y) {
        dragFrom = position;
        dragCurrent = position;
        dragY = y;
        touchOffsetY = y - row.getTop();

        // All three listeners must be set before a drag can start, since none is checked for null.
        modifyDraggedItemListener.beforeCreateItem(position, row);
        // Bitmap.createBitmap throws for a zero width or height.
        if (row.getWidth() > 0 && row.getHeight() > 0) {
            dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(dragBitmap));
        }
        modifyDraggedItemListener.afterCreateItem(position, row);

        // Keeps the drawer layout around the list from taking over the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    private void stopDrag() {
        // State is cleared before drop is called, so the listener sees no drag going on. from
        // equals to when the row never moved.
        int from = dragFrom;
        int to = dragCurrent;
        dragFrom = -1;
        dragCurrent = -1;
        dragBitmap = null;
        invalidate();
        dropListener.drop(from, to);
    }
}
