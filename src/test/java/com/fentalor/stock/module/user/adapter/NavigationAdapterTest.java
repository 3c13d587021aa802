/*
 * Checks that NavigationAdapter renders a mixed list, where a heading object and a label object,
 * both built from JSON with Gson, become two rows whose title_tv texts are the heading's and the
 * label's text. Rows are created and bound by hand through the adapter's own methods, so every
 * position is checked without the list ever being measured or laid out.
 */
package com.fentalor.stock.module.user.adapter;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.google.gson.Gson;
import com.yx.basic.model.http.api.user.response.NavigationResponse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationAdapterTest {

    @Test
    public void aListGivenAHeadingAndALabelShowsBothRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gson gson = new Gson();
        Object heading = gson.fromJson("{\"text\":\"Trade\"}", NavigationResponse.NavigationType.class);
        Object label = gson.fromJson("{\"id\":1,\"text\":\"Orders\",\"jumpMethod\":\"1\"}", NavigationResponse.Label.class);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NavigationAdapter adapter = new NavigationAdapter(activity, Arrays.asList(heading, label), null);
        list.setAdapter(adapter);

        // each row as the list makes and binds it (a row's root fills the list's height)
        String[] texts = new String[adapter.getItemCount()];
        for (int i = 0; i < texts.length; i++) {
            // The view type is asked of the adapter for each position, so whichever layout it
            // picks for a heading or a label is the one inflated and bound.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            texts[i] = ((TextView) row.itemView.findViewById(R.id.title_tv)).getText().toString();
        }
        assertArrayEquals(new String[]{"Trade", "Orders"}, texts);
    }
}
