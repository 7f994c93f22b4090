/*
 * Builds a shop screen that sells each same-language collection and a promo bundle, using prices
 * that come back from the store. onCreateView inflates the rows and hides the row of any
 * collection whose products are all purchased. productsID supplies the IDs to price.
 * readResponseList parses each JSON response into the prices map and the currency symbol.
 * didFinishLoadingProducts reads that shared state to fill texts, per-item prices and buy
 * handlers, so it needs readResponseList to have run first.
 */
package br.com.belvizo.mpbaby.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.belvizo.balboa.fragments.ZUShopFragment;
import br.com.belvizo.balboa.models.entities.ZUCollection;
import br.com.belvizo.balboa.models.entities.ZUProduct;
import br.com.belvizo.balboa.models.entities.ZURevenue;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.mpbaby.Application;
import br.com.belvizo.mpbaby.MainActivity;
import br.com.belvizo.mpbaby.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

import org.json.JSONObject;

public class ShopFragment extends ZUShopFragment
{
    TextView descAll;
    TextView btnAll;
    TextView desc3;
    TextView btn3;
    TextView desc2;
    TextView btn2;
    TextView desc1;
    TextView btn1;
    /**
     * Symbol of the currency in the most recently parsed response; each response overwrites it, so
     * the last one wins, and every description row uses it.
     */
    private String currencyCode;


    /**
     * Keyed by store product ID; first is the store's formatted price string, second is a
     * ZURevenue built from the micro amount and the currency code.
     */
    private HashMap<String, Pair<String, ZURevenue>> prices = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_shop2, container, false);

        descAll = rootView.findViewById(R.id.txtDescAll);
        btnAll = rootView.findViewById(R.id.btnBuyAll);

        desc3 = rootView.findViewById(R.id.txtDesc3);
        btn3 = rootView.findViewById(R.id.btnBuy3);

        desc2 = rootView.findViewById(R.id.txtDesc2);
        btn2 = rootView.findViewById(R.id.btnBuy2);

        desc1 = rootView.findViewById(R.id.txtDesc1);
        btn1 = rootView.findViewById(R.id.btnBuy1);

        // Rows 1 to 3 are made visible explicitly for Portuguese products, and tablets also swap
        // the banner drawable and push it down by a top margin.
        if (mProduct.getCollection().getLanguage().equals("pt"))
        {
            rootView.findViewById(R.id.lineColl3).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.lineColl2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.lineColl1).setVisibility(View.VISIBLE);

            if (getResources().getBoolean(R.bool.is_tablet)) {
                ImageView shImage = rootView.findViewById(R.id.sh_image);
                shImage.setImageResource(R.drawable.sh_banner_1);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shImage.getLayoutParams();
                // getDimension returns pixels as a float, truncated here to int.
                params.setMargins(0, (int) getResources().getDimension(R.dimen.sh2_image2_margin), 0, 0);
            }
        }

        // Row views are found by name, so a collection with order 2 maps to id lineColl2; a
        // collection that is already fully owned has its row hidden.
        for (ZUCollection col : ZUProductManager.getInstance().collectionsWithLanguage(mProduct.getCollection().getLanguage()))
        {
            if (hasCollection(col))
            {
                String idString = "lineColl" + col.getOrder();
                // getIdentifier returns 0 when no id has that name, and it needs the fragment to
                // be attached to an activity.
                int idRes = getResources().getIdentifier(idString, "id", getActivity().getPackageName());
                rootView.findViewById(idRes).setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    /**
     * Returns true when every product in the collection is purchased, stopping at the first
     * unpurchased one; a collection with no products counts as owned.
     */
    private boolean hasCollection(ZUCollection col)
    {
        boolean hasCollection = true;

        for (ZUProduct prod : ZUProductManager.getInstance().productsWithCollection(col))
        {
            if (!prod.isPurchased())
            {
                hasCollection = false;
                break;
            }
        }

        return hasCollection;
    }

    /**
     * Builds the list in order: the current product, each collection in its language (owned ones
     * included), then the promo ID.
     */
    @Override
    protected ArrayList<String> productsID()
    {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(mProduct.getProductID());
        for (ZUCollection col : ZUProductManager.getInstance().collectionsWithLanguage(mProduct.getCollection().getLanguage()))
        {
            ids.add(col.getCollectionID());
        }

        ids.add(mProduct.getPromo().getPromoID());

        return ids;
    }

    /**
     * Each entry must be a JSON object with productId, price, price_amount_micros and
     * price_currency_code. A missing key or unknown currency code throws, so later entries go
     * unparsed, while entries parsed before it stay in the map.
     */
    @Override
    protected void readResponseList(ArrayList<String> response) {
        try
        {
            for (String responseString : response)
            {
                JSONObject r = new JSONObject(responseString);

                String productID = r.getString("productId");
                String priceString = r.getString("price");
                long priceMicro = r.getLong("price_amount_micros");
                String currencySign = r.getString("price_currency_code");

                Currency currency = Currency.getInstance(currencySign);
                currencyCode = currency.getSymbol();

                // A repeated productId replaces the earlier entry.
                prices.put(productID, new Pair<>(priceString, new ZURevenue(priceMicro, currencySign)));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void didFinishLoadingProducts() {
        try
        {
            // Per-item figure is the promo price divided by its product count, formatted to two
            // decimals: a price of 29.9 over 10 products shows 2.99, with the separator following
            // the device locale. The language code names a string resource used as the language
            // label.
            descAll.setText(getResources().getString(R.string.sh2_desc, mProduct.getPromo().getTotalProducts(), getString(getResources().getIdentifier(mProduct.getCollection().getLanguage(), "string", Application.getContext().getPackageName())), currencyCode, String.format("%s", new DecimalFormat("0.00").format(prices.get(mProduct.getPromo().getPromoID()).second.getPrice()/ mProduct.getPromo().getTotalProducts()))));
            // The button shows the store's own formatted price string, not the computed value.
            btnAll.setText(prices.get(mProduct.getPromo().getPromoID()).first);

            for (final ZUCollection col : ZUProductManager.getInstance().collectionsWithLanguage(mProduct.getCollection().getLanguage()))
            {
                // Only orders 1 to 3 have rows; any other order is skipped without error.
                switch (col.getOrder())
                {
                    case 1:
                        desc1.setText(getResources().getString(R.string.sh2_desc, col.getTotalProducts(false), getString(getResources().getIdentifier(mProduct.getCollection().getLanguage(), "string", Application.getContext().getPackageName())), currencyCode, String.format("%s", new DecimalFormat("0.00").format(prices.get(col.getCollectionID()).second.getPrice()/ col.getTotalProducts(false)))));
                        btn1.setText(prices.get(col.getCollectionID()).first);
                        btn1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The price is looked up again from the map when the click
                                // happens.
                                buyProduct(col.getCollectionID(), prices.get(col.getCollectionID()).second);
                            }
                        });

                        break;
                    case 2:
                        desc2.setText(getResources().getString(R.string.sh2_desc, col.getTotalProducts(false), getString(getResources().getIdentifier(mProduct.getCollection().getLanguage(), "string", Application.getContext().getPackageName())), currencyCode, String.format("%s", new DecimalFormat("0.00").format(prices.get(col.getCollectionID()).second.getPrice()/ col.getTotalProducts(false)))));
                        btn2.setText(prices.get(col.getCollectionID()).first);
                        btn2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                buyProduct(col.getCollectionID(), prices.get(col.getCollectionID()).second);
                            }
                        });
                        break;
                    case 3:
                        desc3.setText(getResources().getString(R.string.sh2_desc, col.getTotalProducts(false), getString(getResources().getIdentifier(mProduct.getCollection().getLanguage(), "string", Application.getContext().getPackageName())), currencyCode, String.format("%s", new DecimalFormat("0.00").format(prices.get(col.getCollectionID()).second.getPrice()/ col.getTotalProducts(false)))));
                        btn3.setText(prices.get(col.getCollectionID()).first);
                        btn3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                buyProduct(col.getCollectionID(), prices.get(col.getCollectionID()).second);
                            }
                        });
                        break;
                }
            }

            // The bundle button buys the promo ID with the promo's revenue entry.
            btnAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buyProduct(mProduct.getPromo().getPromoID(), prices.get(mProduct.getPromo().getPromoID()).second);
                }
            });

            // Rows fade in only if every step above succeeded. An exception, such as a price
            // absent from the map, skips the fade and hides the activity's loading indicator
            // instead.
            descAll.animate().alpha(1);
            btnAll.animate().alpha(1);
            btn3.animate().alpha(1);
            desc3.animate().alpha(1);
            btn2.animate().alpha(1);
            desc2.animate().alpha(1);
            btn1.animate().alpha(1);
            desc1.animate().alpha(1);
        }
        catch (Exception e)
        {
            ((MainActivity)getActivity()).hideLoading();
            e.printStackTrace();
        }
    }
}
