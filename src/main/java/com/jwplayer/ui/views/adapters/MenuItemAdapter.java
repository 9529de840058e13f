/*
 * ListView adapter that shows the names of MediaRouter routes from its public items list, one
 * inflated row per route, recycling rows through a holder stored in the view tag.
 */
package com.jwplayer.ui.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import java.util.ArrayList;
import java.util.List;

import res.Ids;
import res.Layouts;

public final class MenuItemAdapter extends BaseAdapter {

    public List<MediaRouter.RouteInfo> items = new ArrayList<>();

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is the hash of the route's toString, so two routes with equal strings share an
        // id, and an id holds only while that string is unchanged.
        return items.get(position).toString().hashCode();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows are inflated and their label looked up once; recycled rows reuse the holder
        // kept in their tag, avoiding repeated findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(Layouts.menuItem, parent, false);

            holder = this.new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MediaRouter.RouteInfo item = (MediaRouter.RouteInfo) this.getItem(position);
        holder.label.setText(item.getName());

        return convertView;
    }

    final class ViewHolder {
        TextView label;

        public ViewHolder(View view) {
            label = view.findViewById(Ids.menuItemLabel);
        }
    }
}
