/*
 * Declares one callback receiving the clicked View and an integer position.
 */
package com.teldavex.converter.foreign.exchangerate.listener.drag;

import android.view.View;

public interface MainListener {
   void onClick(View v, int position);
}
