/*
 * Builds each screen's view tree in code: a vertical LinearLayout holding a framework Toolbar with
 * a centred TextView, then a ProgressBar, then the subclass's layout inflated into the same
 * container. Subclasses supply the layout id. After calling super.onCreate they reach the toolbar
 * through getToolbar and switch the indicator between VISIBLE and GONE with showLoading and
 * hideLoading.
 */
package com.garmelio.learnchinese.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

/** A screen: a toolbar with a centred title, a loading indicator, then the layout of getLayoutId(). */
public abstract class BaseActivity extends AppCompatActivity {
    private CenterTitleToolbar toolbar;
    private ProgressBar loading;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The toolbar sits at child index 0 and the indicator at index 1; the tests find the
        // indicator by that index.
        root.addView(toolbar = new CenterTitleToolbar(this));
        root.addView(loading = new ProgressBar(this));
        // The indicator starts hidden, and GONE also frees its space.
        hideLoading();
        // With a non-null root, inflate attaches the layout's views to it after the toolbar and
        // indicator.
        View.inflate(this, getLayoutId(), root);
        setContentView(root);
    }

    public CenterTitleToolbar getToolbar() {
        return toolbar;
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public static class CenterTitleToolbar extends Toolbar {
        private final TextView title;

        public CenterTitleToolbar(Context context) {
            super(context);
            // Toolbar.LayoutParams with Gravity.CENTER centres this view whatever text the
            // toolbar's own title has.
            addView(title = new TextView(context), new LayoutParams(Gravity.CENTER));
        }

        public void setCenterTitle(String text) {
            title.setText(text);
        }
    }
}
