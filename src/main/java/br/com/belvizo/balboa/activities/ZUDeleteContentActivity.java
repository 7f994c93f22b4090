package br.com.belvizo.balboa.activities;

import android.os.Bundle;
import android.widget.ListView;

import br.com.belvizo.balboa.adapters.ZUDeleteContentAdapter;

/**
 * Lists the downloaded products so that their files can be deleted.
 */
public abstract class ZUDeleteContentActivity extends ZUActivity {

    protected abstract ListView getListViewResourceId();

    protected abstract ZUDeleteContentAdapter getAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after setContentView in super.onCreate, so the subclass can find its ListView here.
        getListViewResourceId().setAdapter(getAdapter());
    }
}
