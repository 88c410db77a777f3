/*
 * Callback that reports a click on a view along with its position.
 */
package com.dorbetro.nuonuo.ui.module.academies.inf;

import android.view.View;

public interface MyItemClickListener {
    void onItemClick(View v, int position);
}
