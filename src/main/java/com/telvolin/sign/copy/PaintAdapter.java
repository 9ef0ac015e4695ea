/*
 * Binds GridItem cells to grid paint views in a RecyclerView, using each item's drawable as the
 * background and its label as the keyword. Cells that are not selectable show their key as text,
 * and their delete button is hidden. On the other cells the delete button opens a confirmation
 * dialog, and its confirm button clears the drawing in that cell. Every position has its own view
 * type, so a holder stays with one position.
 */
package com.telvolin.sign.copy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydavan.activity.utils.dialog.CommonDialog;

import sign.lib.res.IdRes;
import sign.lib.res.LayoutRes;

import java.util.List;

public class PaintAdapter extends RecyclerView.Adapter<PaintAdapter.PaintHolder> {

    private final List<GridItem> items;
    private Context context;
    int textSize;
    /**
     * When it is 4, each holder forces its paint view into a fixed 493 px square.
     */
    int spanCount;

    public PaintAdapter(Context context,List<GridItem> items, int textSize, int spanCount) {
        this.items = items;
        this.textSize = textSize;
        this.spanCount = spanCount;
        this.context = context;
    }

    /**
     * 每次获取新View的方法，需要返回一个View，我们将会通过这个View的引用，访问到我们的数据
     **/
    @NonNull
    @Override
    public PaintHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载的View对应的 xml
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_grid, parent, false);
        // Inflates against the parent without attaching, so the root's layout params come from the
        // RecyclerView.
        return new PaintHolder(view);
    }

    /**
     * 绑定 onCreateViewHolder方法 返回的View
     *
     * @param position 每一个位置要绘制的数据
     **/
    @Override
    public void onBindViewHolder(final PaintHolder holder, int position) {
        // The same GridDrawable instance is set as the background each time this position is
        // bound.
        holder.paintView.setBackground(items.get(position).getDrawable());
        holder.paintView.setKeyWord(items.get(position).getLabel());

        // Only non-selectable items are changed here; selectable ones keep the layout defaults,
        // which holds because holders are never shared between positions.
        if (!items.get(position).isSelectable()) {
            //显示文字
            holder.paintView.showText(items.get(position).getKey(), textSize);
            holder.deleteButton.setEnabled(true);
            holder.deleteButton.setVisibility(View.GONE);
        }
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        View.OnClickListener listener2 = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                holder.paintView.clear();
            }
        };

        holder.deleteButton.setOnClickListener((v) -> {
            showClearConfirm(listener1, listener2, v);
        });

        // The tag stores the position as it was at bind time.
        holder.itemView.setTag(position);
    }

    private void showClearConfirm(View.OnClickListener listener1, View.OnClickListener listener2, View v) {
        // The empty string goes to setWarning; the dialog's title is always the fixed text set in
        // showDialog.
        showDialog("", "是否擦掉该田字格的抄录内容？", "取消", listener1, "清空", listener2);
    }

    /**
     * @return 返回Item的数量
     **/
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * @return 返回itemType
     **/
    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView creates a
        // separate holder per position and recycles it only for that position.
        return position;
    }
    protected void showDialog(String title, String msg,
            String negativebtn, View.OnClickListener negativelistener,
            String positivebtn, View.OnClickListener listener) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setTitle("温馨提示");
        builder.setWarning(title);
        builder.setInfo(msg);
        builder.setCancelButton(negativebtn, negativelistener);
        builder.setConfirmButton(positivebtn, listener);

        builder.build().show();
    }

    /**
     * ViewHolder类，用来缓存Item的View
     **/
    class PaintHolder extends RecyclerView.ViewHolder {
        private GridPaintView paintView;
        private ImageView deleteButton;

        public PaintHolder(View itemView) {
            super(itemView);
            paintView = itemView.findViewById(IdRes.grid_paint_view);
            // The cast needs the paint view's parent in item_grid to be a RelativeLayout, or a
            // ClassCastException is thrown.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) paintView.getLayoutParams();
            // Reads spanCount from the enclosing adapter; any other count keeps the size given in
            // the layout.
            if(spanCount == 4){
                lp.width = 493;
                lp.height = 493;
            }
            paintView.setLayoutParams(lp);
            deleteButton = itemView.findViewById(IdRes.clear_button);
        }
    }
}
