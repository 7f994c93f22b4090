/*
 * Binds asset names to grid cells that show a thumbnail and, while locked, a lock icon on every
 * item after the first three. Tapping a cell opens MagicFingerActivity for that asset, or shows a
 * purchase message if the item is locked. locked starts true, and unlock clears it and rebinds all
 * items. The activity captured in onCreateViewHolder is used by binding and clicks, so a holder
 * must be created before either runs.
 */
package br.com.belvizo.mpbaby.game;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import br.com.belvizo.mpbaby.R;

public class GameAlbumAdapter extends RecyclerView.Adapter<GameAlbumAdapter.ViewHolder>
{
    String[] assetList;
    boolean locked;

    Activity ctx;

    public GameAlbumAdapter(String[] assetList)
    {
        this.assetList = assetList;
        locked = true;
    }

    public void unlock()
    {
        locked = false;
        this.notifyDataSetChanged();
    }

    @Override
    public GameAlbumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int pos) {

        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.game_item, parent, false);

        // The cast requires the RecyclerView to sit in an Activity context; it is kept for
        // resources, toasts and startActivity.
        ctx = (Activity) parent.getContext();

        // create ViewHolder
        GameAlbumAdapter.ViewHolder viewHolder = new GameAlbumAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GameAlbumAdapter.ViewHolder holder, final int position)
    {

        // Reset first because recycled holders may still show a lock from an earlier position.
        holder.lock.setVisibility(View.GONE);

        // Positions 0 to 2 are always open; position 3 onward shows the lock while locked.
        if (locked && position > 2)
        {
            holder.lock.setVisibility(View.VISIBLE);
        }

        try
        {
            // The thumbnail is resolved by the name gm_th_<asset>; if this fails, the error is
            // logged and binding continues.
            int thumbID = ctx.getResources().getIdentifier("gm_th_" + assetList[position], "drawable", ctx.getPackageName());

            holder.thumb.setImageResource(thumbID);
        }
        catch (Exception e)
        {
            Log.e("svn", "Thumb com nome errado: " + assetList[position]);
        }

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMagicFinger(position);
            }
        });
    }

    private void openMagicFinger(int position)
    {
        // Same threshold as in binding, since position >= 3 equals position > 2 for ints.
        if (locked && position >= 3)
        {
            String promoMessage = ctx.getResources().getString(R.string.gm_buymessage);
            Toast.makeText(ctx, promoMessage, Toast.LENGTH_LONG).show();
        }
        else
        {
            Intent it = new Intent(ctx, MagicFingerActivity.class);
            // MagicFingerActivity reads this extra to build its drawable names.
            it.putExtra("asset_name", assetList[position]);
            ctx.startActivity(it);
        }
    }

    @Override
    public int getItemCount() {
        return assetList.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumb;
        public ImageView lock;

        public ViewHolder(View itemView)
        {
            super(itemView);
            thumb = itemView.findViewById(R.id.gm_icon);
            lock = itemView.findViewById(R.id.gm_lock);
        }
    }
}
