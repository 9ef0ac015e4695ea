/*
 * Shows a list of action strings in a RecyclerView and reports taps to an ActionListener. The
 * strings "delete" and "hide" are drawn as icons and call onDelete or onHide. Every other string
 * is shown as text and is passed back through onTextClick. updateItems can swap in a new list
 * later, and it redraws every row.
 */
package com.telvolin.sign.copy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import sign.lib.res.DeleteIcon;
import sign.lib.res.HideIcon;
import sign.lib.res.IdRes;
import sign.lib.res.LayoutRes;

import com.telvolin.sign.copy.util.ListUtils;

import java.util.List;

public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ItemHolder> {

  private List<String> items;
  private Context context;

  private ActionListener listener;

  /**
   * Keeps the given list reference as is; a null list gives zero rows through getItemCount.
   */
  public ActionAdapter(List<String> items, Context context, ActionListener listener) {
    this.items = items;
    this.context = context;
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  /**
   * Holders are reused, so every branch sets the visibility of both the icon and the title and
   * replaces the click listener, so no state from an earlier row survives. The match is exact and
   * case-sensitive, so "Delete" falls into the text branch.
   */
  @Override
  public void onBindViewHolder(final ItemHolder holder, int position) {
    final String title = items.get(position);
    if ("delete".equals(title)) {
      holder.icon.setImageResource(DeleteIcon.icon);
      holder.title.setVisibility(View.GONE);
      holder.icon.setVisibility(View.VISIBLE);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onDelete();
          }
        }
      });
    } else if ("hide".equals(title)) {
      holder.icon.setImageResource(HideIcon.icon);
      holder.title.setVisibility(View.GONE);
      holder.icon.setVisibility(View.VISIBLE);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onHide();
          }
        }
      });
    } else {
      holder.title.setText(title);
      // Clears the image left behind by an earlier "delete" or "hide" row that used this holder.
      holder.icon.setImageDrawable(null);
      holder.icon.setVisibility(View.GONE);
      holder.title.setVisibility(View.VISIBLE);

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (listener != null) {
            listener.onTextClick(title);
          }
        }
      });
    }
  }

  @NonNull
  @Override
  public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Inflating with a null root means the root element's layout attributes in item_action are not
    // turned into parent layout params.
    View itemView = LayoutInflater.from(context).inflate(LayoutRes.item_action, null, false);
    return new ItemHolder(itemView);
  }

  /**
   * A list that ListUtils.isNotEmpty rejects is ignored and the current rows stay; otherwise the
   * whole list is redrawn.
   */
  public void updateItems(List<String> items) {
    if (ListUtils.isNotEmpty(items)) {
      this.items = items;
      this.notifyDataSetChanged();
    }
  }

  /**
   * Receives row taps; each click handler checks the listener for null, so passing null only turns
   * the callbacks off.
   */
  public interface ActionListener {
    void onTextClick(String key);

    void onDelete();

    void onHide();
  }

  static class ItemHolder extends RecyclerView.ViewHolder {

    TextView title;
    ImageView icon;

    ItemHolder(View itemView) {
      super(itemView);
      title = itemView.findViewById(IdRes.action_text);
      icon = itemView.findViewById(IdRes.action_icon);
    }
  }
}
