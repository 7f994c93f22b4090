/*
 * Builds the rows of a list used to delete products. Each row shows a thumbnail, a title, a
 * collection caption, a striped background, a song marker for instrumental items and a trash
 * button. The trash button is wired to the base class's deleteContentListener. getView reuses
 * convertView and sets every field each time, so recycled rows carry nothing over. Titles and
 * captions come from string resources chosen by the collection language.
 */
package br.com.belvizo.mpbaby.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belvizo.balboa.adapters.ZUDeleteContentAdapter;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.mpbaby.R;

import java.util.ArrayList;

/**
 * Instance of custom adapter used in list views. Used to delete products.
 *
 * @see br.com.belvizo.balboa.adapters.ZUDeleteContentAdapter
 */
public class DeleteListAdapter extends ZUDeleteContentAdapter {

    /**
     * Parallel to the languages array in getCollectionName, so the two must keep the same order.
     */
    String[] names = {"pt", "en", "es", "ja", "instrumental"};

    public DeleteListAdapter(Context context, ArrayList<ZUProduct> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ZUProduct p = (ZUProduct) getItem(position);

        // A recycled row is reused as is, and everything below overwrites its old values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_delete, null);
        }

        ImageView img = convertView.findViewById(R.id.thumb);
        int resourceID = context.getResources().getIdentifier("th_" + p.getAssets(), "drawable", context.getPackageName());
        img.setImageResource(resourceID);

        TextView title = convertView.findViewById(R.id.title);
        title.setText(getInstrumentalName(p, context));

        TextView col = convertView.findViewById(R.id.collection);
        col.setText(getCollectionName(p, context));

        // Even positions use row1 and odd ones use row2, so position 0 is row1 and position 1 is
        // row2.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.row1));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.row2));
        }


        View trash = convertView.findViewById(R.id.trash);
        // Binds the listener to this row's product, replacing any listener left from recycling.
        trash.setOnClickListener(deleteContentListener(p));

        // Both branches set the visibility, so a recycled row never keeps the marker from another
        // item.
        if (p.getCollection().getLanguage().equals("instrumental"))
            convertView.findViewById(R.id.pl_song).setVisibility(View.VISIBLE);
        else
            convertView.findViewById(R.id.pl_song).setVisibility(View.GONE);

        return convertView;
    }

    private String getInstrumentalName(ZUProduct product, Context ctx) {
        if (product.getCollection().getLanguage().equalsIgnoreCase("instrumental")) {
            // The resource name is "instrumental" plus the asset key, so assets "3" gives
            // "instrumental3".
            return ctx.getString(ctx.getResources().getIdentifier("instrumental" + product.getAssets(),
                    "string", ctx.getPackageName()));
        } else {
            return product.getName();
        }
    }

    private String getCollectionName(ZUProduct product, Context context) {

        String language = product.getCollection().getLanguage();


        int languages[] = {R.string.hm_lang_pt, R.string.hm_lang_en, R.string.hm_lang_es, R.string.hm_lang_jp, R.string.hm_lang_songs};

        // An unmatched language code falls back to index 0.
        int selected = 0;
        for (int i = 0; i < languages.length; i++) {
            if (language.equalsIgnoreCase(names[i])) {
                selected = i;
                break;
            }
        }

        String nm = context.getResources().getString(languages[selected]);
        // Formats the collection's order number together with the language's display name.
        return context.getString(R.string.sh_collection_description1, product.getCollection().getOrder(), nm);
    }


}
