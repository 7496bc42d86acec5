/*
 * A single-method callback, so a lambda can serve as the listener; the position is the only data
 * it receives.
 */
package com.weltarel.HappyBirthdaySon;

/**
 * Told by a gallery's thumbnail holder which adapter position was tapped.
 */
public interface PhotoClickListener {
    void onItemClick(int position);
}
