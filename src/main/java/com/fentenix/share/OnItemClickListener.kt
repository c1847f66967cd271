/*
 * Callback contract that ShareItemsAdapter implements to receive clicks from its view holders.
 */
package com.fentenix.share

import android.view.View

interface OnItemClickListener {
    fun onItemClick(v: View, position: Int)
}
