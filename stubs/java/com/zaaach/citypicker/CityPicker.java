// Stand-in for com.zaaach.citypicker.CityPicker (not served here): a full-screen dialog built in
// code listing the located city, the hot cities and the cities DBManager knows. A tap on a city
// reports onPick and closes; closing otherwise reports onCancel. With no located city (or on a tap
// on a failed one) it shows "locating" and asks the app through onLocate; the app answers with
// locateComplete, which updates the located row.
package com.zaaach.citypicker;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CityPicker {
    private static final Object LOCATED_ROW = new Object();

    private final WeakReference<FragmentActivity> activity;
    private final List<HotCity> hotCities = new ArrayList<>();
    private final List<Object> rows = new ArrayList<>();
    private boolean animation;
    private LocatedCity locatedCity;
    private int locateState = LocateState.FAILURE;
    private OnPickListener listener;
    private Dialog dialog;
    private BaseAdapter adapter;

    private CityPicker(FragmentActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static CityPicker from(FragmentActivity activity) {
        return new CityPicker(activity);
    }

    public CityPicker enableAnimation(boolean enable) {
        animation = enable;
        return this;
    }

    public CityPicker setLocatedCity(LocatedCity city) {
        locatedCity = city;
        locateState = city != null ? LocateState.SUCCESS : LocateState.FAILURE;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> data) {
        hotCities.clear();
        if (data != null) hotCities.addAll(data);
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        this.listener = listener;
        return this;
    }

    public void locateComplete(LocatedCity city, int state) {
        if (city != null) locatedCity = city;
        locateState = state == LocateState.SUCCESS && locatedCity == null ? LocateState.FAILURE : state;
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void show() {
        FragmentActivity host = activity.get();
        if (host == null || host.isFinishing() || dialog != null && dialog.isShowing()) return;
        rows.clear();
        rows.add("当前定位城市");
        rows.add(LOCATED_ROW);
        rows.add("热门城市");
        // With no hot cities set, this section stays empty here; the library's picker fills in its
        // own default hot-city list instead.
        rows.addAll(hotCities);
        rows.add("全部城市");
        rows.addAll(new DBManager(host).getAllCities());

        // This is a plain dialog with one list; the library shows a DialogFragment with a search
        // box and a letter index bar, so nothing in this picker ever calls DBManager.searchCity.
        dialog = new Dialog(host, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        LinearLayout root = new LinearLayout(host);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(host);
        TextView title = row(host, "选择城市", false);
        TextView cancel = row(host, "取消", false);
        cancel.setOnClickListener(v -> dialog.cancel());
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(cancel);
        ListView list = new ListView(host);
        adapter = new Rows();
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> click(position));
        root.addView(bar);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> {
            if (listener != null) listener.onCancel();
        });
        if (animation && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        dialog.show();
        if (locatedCity == null) locate();
    }

    private void click(int position) {
        Object item = rows.get(position);
        if (item == LOCATED_ROW) {
            if (locateState == LocateState.SUCCESS && locatedCity != null) pick(position, locatedCity);
            else if (locateState != LocateState.LOCATING) locate();
        } else if (item instanceof City) {
            pick(position, (City) item);
        }
    }

    private void locate() {
        locateState = LocateState.LOCATING;
        adapter.notifyDataSetChanged();
        if (listener != null) listener.onLocate();
    }

    private void pick(int position, City city) {
        dialog.dismiss();
        if (listener != null) listener.onPick(position, city);
    }

    private String text(Object item) {
        if (item instanceof City) return ((City) item).getName();
        if (item != LOCATED_ROW) return (String) item;
        if (locateState == LocateState.LOCATING) return "正在定位…";
        if (locateState == LocateState.SUCCESS && locatedCity != null) return locatedCity.getName();
        return "定位失败，点击重新定位";
    }

    private static TextView row(android.content.Context context, String text, boolean header) {
        TextView view = new TextView(context);
        int pad = (int) (context.getResources().getDisplayMetrics().density * (header ? 6 : 14));
        view.setPadding(pad * (header ? 2 : 1), pad, pad, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(header ? 12 : 16);
        view.setTextColor(header ? Color.GRAY : Color.BLACK);
        if (header) view.setBackgroundColor(0xFFF0F0F0);
        view.setText(text);
        return view;
    }

    private final class Rows extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return !(rows.get(position) instanceof String);
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isEnabled(position) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = rows.get(position);
            if (convertView instanceof TextView) {
                ((TextView) convertView).setText(text(item));
                return convertView;
            }
            return row(parent.getContext(), text(item), item instanceof String);
        }
    }
}
