/*
 * Minimal holder wrapping an item view, shared by ad and data rows.
 */
package ad.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class AdViewHolder extends RecyclerView.ViewHolder {

    public AdViewHolder(View itemView) {
        super(itemView);
    }
}
