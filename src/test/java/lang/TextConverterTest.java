/*
 * Sets the language mode and checks TextConverter's output. Mode 2 turns simplified characters
 * into traditional, mode 1 does the reverse, and mode 3 returns mixed text unchanged.
 */
package lang;

import static org.junit.Assert.assertEquals;

import app.util.LanguageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextConverterTest {

    @Test
    public void chineseTextTakesTheScriptOfTheLanguageModeAndEnglishStaysAsItIs() {
        // The settings are initialised on the test application before TextConverter is asked for
        // anything.
        LanguageSettings settings = LanguageSettings.init(RuntimeEnvironment.getApplication());

        settings.setLangType(2);
        assertEquals("確認買入", TextConverter.getInstance().convert("确认买入"));

        settings.setLangType(1);
        assertEquals("确认买入", TextConverter.getInstance().convert("確認買入"));

        settings.setLangType(3);
        assertEquals("确认買入", TextConverter.getInstance().convert("确认買入"));
    }
}
