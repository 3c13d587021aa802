/*
 * Checks that a SkinCompatView inflated with a layout background builds a new background Drawable
 * on applySkin. Padding set after construction must survive the swap.
 */
package skin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.brirotix.support.skin.widget.SkinCompatView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkinCompatViewTest {

    @Test
    public void aSkinChangeReadsTheLayoutBackgroundAgainAndKeepsThePadding() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "@drawable/arrow").build();
        SkinCompatView view = new SkinCompatView(RuntimeEnvironment.getApplication(), attrs);
        Drawable first = view.getBackground();
        assertNotNull(first);
        view.setPadding(4, 5, 6, 7);

        view.applySkin();

        // assertNotSame compares identity, so this passes only if applySkin replaced the Drawable
        // object.
        assertNotSame(first, view.getBackground());
        assertEquals(4, view.getPaddingLeft());
        assertEquals(7, view.getPaddingBottom());
    }
}
