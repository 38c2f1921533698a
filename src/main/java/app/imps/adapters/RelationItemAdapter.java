package app.imps.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.imps.model.RelationItem;
import app.imps.unity.R;

import java.util.List;

/**
 * Spinner rows showing each item's data description. getItem returns the RelationItem itself, so
 * a spinner's getSelectedItem() is the chosen row.
 */
public class RelationItemAdapter extends BaseAdapter {
    List<RelationItem> items;
    LayoutInflater inflater;

    public RelationItemAdapter(Context context, List<RelationItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        View row = view != null ? view : inflater.inflate(R.layout.custom_dropdown, viewGroup, false);
        ((TextView) row.findViewById(R.id.text1)).setText(items.get(position).getDataDescription());
        return row;
    }
}
