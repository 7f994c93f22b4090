/*
 * Lists playable products as rows, each with a thumbnail, a title, a collection caption, a striped
 * background and a song marker for instrumental items. The adapter takes its Context from the
 * parent view in getView. It resolves language names by building a resource name from the language
 * code, not from a fixed table. Instrumental items take their titles from string resources, and
 * other items use the product name.
 */
package br.com.belvizo.mpbaby.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.mpbaby.R;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {

    /**
     * Holds the caller's list reference, so getCount and getItem read that list directly.
     */
    private ArrayList<ZUProduct> playable;

    public PlaylistAdapter(Context context, ArrayList<ZUProduct> items) {
        playable = items;
    }

    @Override
    public int getCount() {
        return playable.size();
    }

    @Override
    public Object getItem(int position) {
        return playable.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ZUProduct p = (ZUProduct) getItem(position);

        final Context context = parent.getContext();

        // A recycled row is reused, and every field below is set again for the current product.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_playlist, null);
        }

        ImageView img = convertView.findViewById(R.id.thumb);
        int resourceID = context.getResources().getIdentifier("th_" + p.getAssets(), "drawable", context.getPackageName());
        img.setImageResource(resourceID);

        TextView title = convertView.findViewById(R.id.title);
        title.setText(getInstrumentalName(p, context));

        TextView col = convertView.findViewById(R.id.collection);
        col.setText(getCollectionName(p, context));

        // Even positions use row1 and odd ones use row2.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.row1));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.row2));
        }


        // Both branches set the visibility, so a recycled row cannot keep another item's marker.
        if (p.getCollection().getLanguage().equals("instrumental"))
            convertView.findViewById(R.id.pl_song).setVisibility(View.VISIBLE);
        else
            convertView.findViewById(R.id.pl_song).setVisibility(View.GONE);

        return convertView;
    }

    private String getInstrumentalName(ZUProduct product, Context ctx) {
        if (product.getCollection().getLanguage().equalsIgnoreCase("instrumental")) {
            // Looks up the string named "instrumental" plus the asset key, such as
            // "instrumental3".
            return ctx.getString(ctx.getResources().getIdentifier("instrumental" + product.getAssets(),
                    "string", ctx.getPackageName()));
        } else {
            return product.getName();
        }
    }

    private String getCollectionName(ZUProduct product, Context context) {

        String language = product.getCollection().getLanguage();
        String nm;

        // "instrumental" maps to hm_lang_songs. Any other code becomes "hm_lang_" plus the code,
        // so "en" looks up hm_lang_en.
        if (language.equals("instrumental")) {
            nm = context.getString(R.string.hm_lang_songs);
        } else {
            nm = context.getString(context.getResources().getIdentifier("hm_lang_" + language, "string", context.getPackageName()));
        }
        return context.getString(R.string.sh_collection_description1, product.getCollection().getOrder(), nm);
    }

}
