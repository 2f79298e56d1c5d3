/*
 * Abstract base activity that combines the app's activity base with list item click handling.
 */
package com.mivorio.dev678369.app719509;

import android.widget.AdapterView;

public abstract class ActionBarListActivity extends MivorioActivity implements AdapterView.OnItemClickListener {
}
