/*
 * Checks that SlimAdapter chooses a row layout and injector by the item's class. A String item is
 * bound through the anonymous SlimInjector<String>, and an Integer through the injector registered
 * for Number.class.
 */
package com.fentalor.stock.views.recycler;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentalor.stock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import viewholder.ViewOps;

@RunWith(RobolectricTestRunner.class)
public class SlimAdapterTest {

    @Test
    public void picksTheRowLayoutByItemClass() {
        SlimAdapter adapter = SlimAdapter.create()
                .register(R.layout.view_state_empty, new SlimInjector<String>() {
                    @Override
                    public void onInject(String data, ViewOps<? extends ViewOps> injector) {
                        injector.setText3(R.id.tv_empty, data);
                    }
                })
                .register(R.layout.view_state_error, Number.class, (data, injector) -> injector.setText3(R.id.tv_state_error, "n" + data))
                .updateData(Arrays.asList("a", 7));
        // The parent exists only so createViewHolder can inflate the row layout against a
        // ViewGroup.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // createViewHolder and bindViewHolder are the same entry points a RecyclerView calls.
        // View-type lookup, inflation and injection therefore run as they would in a real list.
        SlimViewHolder<?> text = adapter.createViewHolder(parent, adapter.getItemViewType(0));
        adapter.bindViewHolder(text, 0);
        SlimViewHolder<?> number = adapter.createViewHolder(parent, adapter.getItemViewType(1));
        adapter.bindViewHolder(number, 1);

        assertEquals("a", ((TextView) text.getView(R.id.tv_empty)).getText().toString());
        // Integer rows fall back to the layout registered for its superclass Number
        assertEquals("n7", ((TextView) number.getView(R.id.tv_state_error)).getText().toString());
    }
}
