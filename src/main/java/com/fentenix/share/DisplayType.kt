/*
 * Single display mode value that ShareDialog passes when building ShareItemsAdapter.
 */
package com.fentenix.share

enum class DisplayType {
    DEFAULT
}
