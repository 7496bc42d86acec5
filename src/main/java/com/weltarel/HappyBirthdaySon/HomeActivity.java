/*
 * Launch screen built without a layout resource: a ListView of the two gallery titles. A tap
 * starts the gallery class at the same position in GALLERIES. It names no parent, so no Up arrow
 * is shown.
 */
package com.weltarel.HappyBirthdaySon;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher, activity 000: lists the galleries by their titles and opens the tapped one.
 */
public class HomeActivity extends AndromoActivity implements AdapterView.OnItemClickListener {
    /**
     * Indexed by list position, so its order must match the titles given to the adapter; adding a
     * gallery means adding an entry to both.
     */
    private static final Class<?>[] GALLERIES = { Gallery106852.class, Gallery225264.class };

    @Override
    protected void setContentView() {
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                new String[] { getString(R.string.Gallery106852_activity_title),
                        getString(R.string.Gallery225264_activity_title) }));
        list.setOnItemClickListener(this);
        // The list becomes the whole content view, the only child of android.R.id.content.
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityLauncher.launch(this, new Intent(this, GALLERIES[position]));
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // False keeps the Up arrow hidden on the launcher.
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
