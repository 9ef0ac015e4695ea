/*
 * Holds one cell for PaintAdapter: the background drawable, a label passed to the paint view, a
 * key, and a flag; when the flag is false, the adapter shows the key as text and hides the delete
 * button.
 */
package com.telvolin.sign.copy;

public class GridItem {
    private GridDrawable drawable;
    private String label;
    private String key;
    private boolean selectable = false;

    public GridItem(GridDrawable drawable, String label, String key, boolean selectable) {
        this.drawable = drawable;
        this.label = label;
        this.key = key;
        this.selectable = selectable;
    }

    public String getLabel() {
        return label;
    }

    public GridDrawable getDrawable() {
        return drawable;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
