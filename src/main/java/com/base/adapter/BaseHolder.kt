/*
 * A plain holder whose T only ties it to the adapter's item type.
 */
package com.base.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class BaseHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)
