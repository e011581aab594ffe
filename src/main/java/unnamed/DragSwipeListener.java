package unnamed;

/** An adapter whose rows can be dragged to a new place and swiped away. */
public interface DragSwipeListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
