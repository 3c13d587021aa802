package language;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;

import org.robolectric.RuntimeEnvironment;

import com.brirotix.support.widget.LanguageTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageTextViewTest {

    @Test
    public void keysAreReadAsStringsAndTheLayoutTextComesBackOnALanguageChange() {
        Context context = RuntimeEnvironment.getApplication();
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "@string/l4j").build();
        LanguageTextView view = new LanguageTextView(context, attrs);

        // the layout's string is shown, and a key is read as the string it names
        assertEquals(context.getString(com.cni.sec.hk.R.string.l4j), view.getText().toString());
        view.setText("vr8");
        String vr8 = context.getString(com.cni.sec.hk.R.string.vr8);
        assertEquals(vr8, view.getText().toString());

        // on a language change the view reads its string again
        view.setText((CharSequence) "typed");
        view.runAction();
        assertEquals(vr8, view.getText().toString());

        // a key that names no string is shown as it is
        view.setText("no such key");
        assertEquals("no such key", view.getText().toString());
    }
}
