/*
 * Adapts ItemTouchHelper swiping to a RecyclerView of PayeeHolder rows. onSwiped passes the
 * holder, direction and adapter position to the OnSwipeListener. Drawing, selection and reset are
 * applied to the holder's cardView rather than the whole item view, so only the card moves. Every
 * holder these callbacks receive must be a PayeeHolder, or the casts throw ClassCastException.
 */
package app.imps.utilities;

import android.graphics.Canvas;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.PayeeListAdapter.PayeeHolder;

public class SwipeItemCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Called once for each completed swipe; a null listener makes onSwiped throw.
     */
    private OnSwipeListener swipeListener;

    public interface OnSwipeListener {
        /**
         * The position comes from getAdapterPosition and can be RecyclerView.NO_POSITION while a
         * layout update is pending.
         */
        void onSwipeAction(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }


    public SwipeItemCallback(int dragDirs, int swipeDirs, OnSwipeListener swipeListener) {
        super(dragDirs, swipeDirs);
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports every drag move as accepted but changes no adapter data; dragging only starts if
        // dragDirs was non-zero.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        swipeListener.onSwipeAction(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        CardView view = ((PayeeHolder) viewHolder).cardView;
        // Clears the translation applied to the card during the gesture, so a recycled holder
        // starts unshifted.
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(view);
    }

    @Override
    public int convertToAbsoluteDirection(int dragFlags, int swipeFlags) {
        return super.convertToAbsoluteDirection(dragFlags, swipeFlags);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        CardView view = ((PayeeHolder) viewHolder).cardView;
        // dX and dY translate only the card, leaving the rest of the row in place.
        ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);

    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        CardView view = ((PayeeHolder) viewHolder).cardView;
        ItemTouchHelper.Callback.getDefaultUIUtil().onDrawOver(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes null here when a selection ends, hence the guard.
        if (viewHolder != null) {
            final CardView view = ((PayeeHolder) viewHolder).cardView;
            ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(view);
        }
    }
}
