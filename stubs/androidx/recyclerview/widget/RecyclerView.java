// Stand-in for androidx.recyclerview's RecyclerView (not served here): a plain vertical list that
// makes one holder per item of its adapter and binds them all, with the members the SDK uses.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

    private Adapter<?> adapter;

    public RecyclerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.recyclerView = this;
        }
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        if (adapter != null) {
            adapter.bindAll(this);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        private RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public void notifyDataSetChanged() {
            if (recyclerView != null) {
                // Rebuilds every child at once, whereas the real RecyclerView defers the update to
                // its next layout pass.
                recyclerView.rebuild();
            }
        }

        private void bindAll(RecyclerView parent) {
            for (int i = 0; i < getItemCount(); i++) {
                // Always passes view type 0 and makes a new holder for each item. The real
                // RecyclerView asks getItemViewType and recycles holders.
                VH holder = onCreateViewHolder(parent, 0);
                holder.position = i;
                onBindViewHolder(holder, i);
                parent.addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }
}
