/*
 * Backs a grid whose items can be reordered by dragging: moveItem relocates an element inside the
 * caller's own list and records where it landed and whether a drag is running, then getView hides
 * that cell while the drag lasts.
 */
package app.main.tab;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class DragGridAdapter<T> extends BaseAdapter {
    private final List<T> items;
    private boolean isDragging = false;
    /**
     * Index of the most recently moved item; -1 until moveItem first runs, so no cell is hidden
     * before then.
     */
    private int dragPosition = -1;

    public DragGridAdapter(List<T> items) {
        this.items = items;
    }

    protected abstract View createItemView(int position, View view, ViewGroup parent);

    /**
     * newposition is an index into the list after the removal, e.g. for [A,B,C,D],
     * moveItem(0,2,true) gives [B,C,A,D] and hides A's cell at index 2.
     */
    public void moveItem(int oldposition, int newposition, boolean isdragging) {
        T obj = items.get(oldposition);
        items.remove(oldposition);
        items.add(newposition, obj);
        dragPosition = newposition;
        isDragging = isdragging;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Log.i("DragGridAdapter", "-------------------------------");
        for (T obj : items) {
            Log.i("DragGridAdapter", obj.toString());
        }
        view = createItemView(position, view, parent);
        // Both conditions must hold: a finished move (isdragging false) leaves the moved cell
        // visible.
        if (position == dragPosition && isDragging) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
