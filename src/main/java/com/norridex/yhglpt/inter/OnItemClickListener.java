/*
 * Callback receiving the adapter position of a clicked list row.
 */
package com.norridex.yhglpt.inter;

public interface OnItemClickListener {
    void onItemClick(int position);
}
