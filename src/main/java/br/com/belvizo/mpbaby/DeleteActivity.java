/*
 * Lists downloaded products for deletion by giving the base delete activity its layout, list view
 * and an adapter built from ZUProductManager's downloaded products. onCreate attaches an
 * empty-state view, so the list shows a placeholder when nothing is downloaded.
 */
package br.com.belvizo.mpbaby;

import android.os.Bundle;
import android.widget.ListView;

import br.com.belvizo.balboa.activities.ZUDeleteContentActivity;
import br.com.belvizo.balboa.adapters.ZUDeleteContentAdapter;
import br.com.belvizo.balboa.models.managers.ZUProductManager;
import br.com.belvizo.mpbaby.adapters.DeleteListAdapter;

public class DeleteActivity extends ZUDeleteContentActivity {

    @Override
    protected ListView getListViewResourceId() {
        return findViewById(R.id.del_listview);
    }


    @Override
    protected ZUDeleteContentAdapter getAdapter() {
        // Each call builds a new adapter over the downloaded list as it stands at that moment.
        DeleteListAdapter adapter = new DeleteListAdapter(this, ZUProductManager.getInstance().downloadedProducts());
        return adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupInterface();

        getListViewResourceId().setEmptyView(findViewById(R.id.del_no_content));
    }

    private void setupInterface() {

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_delete;
    }

}
