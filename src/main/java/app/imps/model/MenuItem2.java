/*
 * Stores the title, value and activity name in DocumentSection's header, body and footer, and
 * keeps the icon itself; getActivity and getActivityName return the same footer.
 */
package app.imps.model;

import android.graphics.drawable.Drawable;

/**
 * Join: a menu row is a DocumentSection (header = title, body = description, footer = the simple
 * name of the activity it opens) with an icon.
 */
public class MenuItem2 extends DocumentSection {
    private Drawable icon;

    /**
     * The order of the arguments maps onto header, body and footer, and getTitle, getValue and
     * getActivity return them in that order.
     */
    public MenuItem2(String title, String value, String activityName, Drawable icon) {
        super(title, value, activityName);
        this.icon = icon;
    }

    public String getTitle() { return getHeader(); }

    public String getValue() { return getBody(); }

    public String getActivity() { return getFooter(); }

    public String getActivityName() { return getFooter(); }

    public Drawable getIcon() { return icon; }
}
