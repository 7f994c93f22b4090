/*
 * Backs a list of products with the given list and gives each row a click listener that deletes
 * that product's video file and removes it from the list.
 */
package br.com.belvizo.balboa.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import br.com.belvizo.balboa.models.entities.ZUProduct;

import java.util.ArrayList;

/**
 * Rows of downloaded products; the subclass draws them and binds deleteContentListener to a
 * button of each.
 */
public abstract class ZUDeleteContentAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * This is the caller's own list, not a copy, so deletions also remove products from it.
     */
    private ArrayList<ZUProduct> items;

    public ZUDeleteContentAdapter(Context context, ArrayList<ZUProduct> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever a row above is deleted.
        return position;
    }

    /**
     * Deletes the product's downloaded file and its row.
     */
    protected View.OnClickListener deleteContentListener(final ZUProduct product) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file goes first, then the row, and notifyDataSetChanged makes the ListView
                // redraw without it.
                product.getFile().delete();
                items.remove(product);
                notifyDataSetChanged();
            }
        };
    }
}
