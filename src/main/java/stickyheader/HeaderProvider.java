package stickyheader;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Gives the laid-out header view of a row's group. */
public interface HeaderProvider {

    View getHeaderView(RecyclerView parent, int position);
}
