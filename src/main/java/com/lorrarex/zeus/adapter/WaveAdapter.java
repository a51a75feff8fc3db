/*
 * Feeds a RecyclerView a row of bars whose heights follow a list of Wave levels. Each item
 * inflates the wave_view layout, and binding sets the height of its wave_view child to that
 * position's level, converted from dp to pixels by SystemUtils.dpToPx.
 */
package com.lorrarex.zeus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.model.Wave;
import com.lorrarex.zeus.utils.SystemUtils;

import java.util.List;

public class WaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Wave> waves;

    public WaveAdapter(Context context, List<Wave> waves) {
        this.context = context;
        // The list is kept as passed, not copied, so later changes to it show only after the
        // adapter is notified.
        this.waves = waves;
    }

    @Override
    public int getItemCount() {
        return waves.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast requires wave_view's parent to be a RelativeLayout; the params are read,
        // changed, then set back so the new height is applied.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ButterKnife.findById(viewHolder.itemView, R.id.wave_view).getLayoutParams();
        params.height = SystemUtils.dpToPx(waves.get(position).getLevel());
        ButterKnife.findById(viewHolder.itemView, R.id.wave_view).setLayoutParams(params);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // With a null parent the inflated root's own layout attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.wave_view, null);
        return new WaveViewHolder(view);
    }

    private static class WaveViewHolder extends RecyclerView.ViewHolder {
        public View view;

        public WaveViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }
}
