package app.imps.utilities;

import android.graphics.Canvas;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.PayeeListAdapter.PayeeHolder;

/**
 * Forwards swipes to OnSwipeListener together with the holder's position. Every holder is cast to
 * PayeeHolder and its cardView is moved, so any other holder type throws ClassCastException.
 */
public class SwipeItemCallback extends ItemTouchHelper.SimpleCallback {

    private OnSwipeListener swipeListener;

    /**
     * Receives the swiped holder, the swipe direction and its adapter position.
     */
    public interface OnSwipeListener {
        void onSwipeAction(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }


    /**
     * dragDirs and swipeDirs are ItemTouchHelper direction flags that are passed unchanged to
     * SimpleCallback.
     */
    public SwipeItemCallback(int dragDirs, int swipeDirs, OnSwipeListener swipeListener) {
        super(dragDirs, swipeDirs);
        this.swipeListener = swipeListener;
    }

    @Override
    public boolean z(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return true;
    }

    @Override
    public void C(RecyclerView.ViewHolder viewHolder, int direction) {
        swipeListener.onSwipeAction(viewHolder, direction, viewHolder.k());
    }

    @Override
    public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        CardView view = ((PayeeHolder) viewHolder).cardView;
        ItemTouchHelper.Callback.getDefaultUIUtil().a(view);
    }

    @Override
    public int d(int dragFlags, int swipeFlags) {
        return super.d(dragFlags, swipeFlags);
    }

    @Override
    public void v(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        CardView view = ((PayeeHolder) viewHolder).cardView;
        ItemTouchHelper.Callback.getDefaultUIUtil().d(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);

    }

    @Override
    public void w(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                  float dX, float dY, int actionState, boolean isCurrentlyActive) {
        CardView view = ((PayeeHolder) viewHolder).cardView;
        ItemTouchHelper.Callback.getDefaultUIUtil().c(c, recyclerView, view, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void B(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder can be null here, so the cast is guarded.
        if (viewHolder != null) {
            final CardView view = ((PayeeHolder) viewHolder).cardView;
            ItemTouchHelper.Callback.getDefaultUIUtil().b(view);
        }
    }
}
