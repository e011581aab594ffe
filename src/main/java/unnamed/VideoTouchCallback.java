/*
 * Tells ItemTouchHelper which gestures each row allows, and passes moves and swipes to the
 * DragSwipeListener by adapter position.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/** Drag up and down to reorder, swipe sideways to remove, handed on to the adapter. */
public class VideoTouchCallback extends ItemTouchHelper.Callback {
    private final DragSwipeListener listener;

    public VideoTouchCallback(DragSwipeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Every row may be dragged vertically and swiped either way horizontally.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // The listener's answer tells ItemTouchHelper whether the move was accepted.
        return listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is ignored: a swipe to either side removes the row.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
