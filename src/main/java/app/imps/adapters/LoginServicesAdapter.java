/*
 * Adapts two parallel inputs, a list of labels and an array of icon resource ids, into rows for an
 * AdapterView. The row count comes from the labels, and getView indexes both inputs by the same
 * position, so icons needs at least as many entries as labels.
 */
package app.imps.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.imps.unity.R;

import java.util.List;

public class LoginServicesAdapter extends BaseAdapter {

    Activity activity;
    private final List<String> labels;
    private final int[] icons;

    public LoginServicesAdapter(Activity activity, List<String> labels, int[] icons) {
        this.activity = activity;
        this.icons = icons;
        this.labels = labels;
    }
    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null here and 0 from getItemId, so callers have to use the
        // position to find the label.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled view is reused as it is, and a new row is inflated only when none is
        // supplied.
        if(view==null){
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.login_other_services_row, null);
        }

        TextView text = (TextView) view.findViewById(R.id.text1);
        ImageView image = (ImageView) view.findViewById(R.id.imgDesc);
        LinearLayout linearLayout =(LinearLayout) view.findViewById(R.id.linearRow);

        text.setText(labels.get(position));

        // Fixing each label to two lines keeps all rows the same height however long the label is.
        text.setLines(2);
        image.setImageResource(icons[position]);

        return view;
    }
}
