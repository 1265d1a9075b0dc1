/*
 * Binds two parallel string lists, permission titles and their descriptions, to rows inflated from
 * the permiss_child layout, reading both lists at the same position for each row.
 */
package com.elrolix.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrolix.R;

import java.util.ArrayList;

public class RecyclerPermissionsListAdapter extends RecyclerView.Adapter<RecyclerPermissionsListAdapter.MyChildViewHolder> {

    public  Context mContext;
    private ArrayList<String> dangPermDesc;
    private ArrayList<String> dangPermList;

    /**
     * Keeps the caller's list references rather than copies, so changes the caller makes to those
     * lists reach the rows only after the adapter is notified.
     */
    public RecyclerPermissionsListAdapter(Context context, ArrayList<String> dangPermList ,ArrayList<String> dangPermDesc) {
        this.mContext = context;
        this.dangPermDesc = dangPermDesc;
        this.dangPermList = dangPermList;

    }

    @Override
    public RecyclerPermissionsListAdapter.MyChildViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.permiss_child, viewGroup, false);
        return new RecyclerPermissionsListAdapter.MyChildViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type of 0 serves all positions.
        return 0;
    }

    public static class MyChildViewHolder extends RecyclerView.ViewHolder {
        TextView titlePerm;
        TextView descPerm;


        public MyChildViewHolder(View view) {
            super(view);
            titlePerm = view.findViewById(R.id.title_perm);
            descPerm = view.findViewById(R.id.desc_perm);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerPermissionsListAdapter.MyChildViewHolder holder, int position) {

        // Both lists are indexed by the same position, so entry i of the titles pairs with entry i
        // of the descriptions.
        holder.descPerm.setText(dangPermDesc.get(position));
        holder.titlePerm.setText(dangPermList.get(position));

    }

    @Override
    public int getItemCount() {

        // The count comes from the description list alone; the title list must be at least as
        // long, since onBindViewHolder reads it at every position below this count.
        return dangPermDesc.size();
    }

}
