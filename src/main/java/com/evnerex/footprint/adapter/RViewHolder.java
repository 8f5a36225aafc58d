package com.evnerex.footprint.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Base of the list ViewHolders: a tap or long press on the row reports the row's index in the
 * adapter's own data to the listeners given, which may be null.
 */
public class RViewHolder extends RecyclerView.ViewHolder {

    public RViewHolder(View itemView, final MyItemClickListener listener, final MyItemLongClickListener longClickListener) {
        super(itemView);
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getDataPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, position);
                    }
                }
            });
        }
        if (longClickListener != null) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getDataPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    longClickListener.onItemLongClick(v, position);
                    return true;
                }
            });
        }
    }

    /**
     * The row's position without the header rows that an XRecyclerView shows above the adapter's
     * rows.
     */
    private int getDataPosition() {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION && itemView.getParent() instanceof XRecyclerView) {
            position -= ((XRecyclerView) itemView.getParent()).getHeaderCount();
        }
        return position;
    }
}
