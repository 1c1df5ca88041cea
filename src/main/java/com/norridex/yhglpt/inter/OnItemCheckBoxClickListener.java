/*
 * Callback receiving the adapter position of a row whose check box was clicked.
 */
package com.norridex.yhglpt.inter;

public interface OnItemCheckBoxClickListener {
    void onItemCheckBoxClick(int position);
}
