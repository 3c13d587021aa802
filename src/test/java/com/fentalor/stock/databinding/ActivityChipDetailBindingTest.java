/*
 * Inflates the generated binding of the chip detail layout and checks that bound variables, and
 * later changes to TradeConfig's observable fields, reach the views.
 */
package com.fentalor.stock.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.yx.quote.domainmodel.model.quote.data.ChipDistributionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chip.TradeConfig;

/** The chip detail layout, bound through the app's DataBinderMapperImpl as ChipDetailActivity binds it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityChipDetailBindingTest {

    @Test
    public void variablesAndObservedFieldsReachTheViews() {
        ActivityChipDetailBinding binding =
                ActivityChipDetailBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        // DataBindingUtil.bind returns the binding already attached to a root view, so getting the
        // same object shows that the layout is known to the mapper and was bound only once.
        assertSame(binding, DataBindingUtil.bind(binding.getRoot()));

        TradeConfig config = new TradeConfig();
        binding.setChipDetail(config);
        ChipDistributionData.ListData chip = new ChipDistributionData.ListData();
        chip.price = 12.5;
        chip.ratio = 0.125;
        binding.setChipData(chip);
        // Binding changes are applied on the main looper, so it is drained before the views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // A price of 12.5 is shown with three decimals.
        assertEquals("12.500", binding.progressIndicator.getText().toString());

        // Set after the variable, as the activity does once the data loads: the slider follows.
        config.maxIndex.set(4);
        // Setting the observable fields re-runs the bindings without another call to
        // setChipDetail.
        config.currentIndex.set(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, binding.seekBar.getMax());
        assertEquals(3, binding.seekBar.getProgress());
    }
}
