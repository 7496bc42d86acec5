/*
 * Shared base of the app's screens. onCreate lets the subclass set its content view, then sets up
 * the support action bar from the subclass's hooks. The Up item either returns to a named parent
 * screen or just closes the current one. Subclasses answer a fixed set of abstract questions about
 * content, parent class names, detail or not, Up arrow and toolbar, and onCreate and
 * onOptionsItemSelected read those answers.
 */
package com.weltarel.HappyBirthdaySon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: sets the content view through the subclass's hook and handles Up in the
 * action bar.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * True when one of the parent classes that the activity names can be loaded.
     */
    public static final class ReachabilityChecker {
        public boolean isReachable(AndromoActivity activity, String style) {
            // Reachable means getParentClass resolved one of the names, so an empty names array
            // always gives false.
            return activity.getParentClass() != null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hook runs after super.onCreate. Views therefore exist before the action bar is
        // configured and before a subclass's own onCreate calls findViewById.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        // Null when the theme provides no action bar; then neither hiding nor the Up arrow
        // applies.
        if (actionBar != null) {
            if (!isToolbarEnabled()) actionBar.hide();
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Up goes back from a detail screen, and to the parent screen from any other.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        Class<?> parent = getParentClass();
        // CLEAR_TOP brings back an existing parent instance and drops the screens above it instead
        // of stacking a new copy. A detail screen skips this, and by finishing it returns to
        // whatever lies below it.
        if (!isDetailActivity() && parent != null) {
            ActivityLauncher.launch(this, new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
        return true;
    }

    Class<?> getParentClass() {
        // Names are tried in order and the first class that loads wins; if none loads, or there
        // are no names, the result is null.
        for (String className : getParentClassNamesArray()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // The next name is tried.
            }
        }
        return null;
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /**
     * Called back by the ad service when an ad may be loaded later than onCreate.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
