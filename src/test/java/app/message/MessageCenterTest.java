package app.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.yx.basic.common.SingleManager;
import com.yx.quote.conduct.packet.PushMessageInPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import event.AssetChangeEvent;
import io.reactivex.rxjava3.disposables.Disposable;
import okio.Buffer;

/**
 * Pushes arriving on the quote connection reach MessageCenter through QuoteSessionController (as
 * QuoteModelHelper posts them on the RxBus) and MessageHandler acts on their type.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    private static void push(int msgType, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("msgType", msgType);
        message.addProperty("content", content);
        PushMessageInPacket packet = new PushMessageInPacket();
        packet.parse(4, new Buffer().writeUtf8(message.toString()));
        SingleManager.getRxBus().post(packet);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBurstOfAssetChangePushesGivesOneAssetChangeEvent() throws Exception {
        List<AssetChangeEvent> events = new CopyOnWriteArrayList<>();
        Disposable d = SingleManager.getRxBus().toObservable(AssetChangeEvent.class).subscribe(events::add);

        push(17, "{}");
        push(17, "{}");
        push(17, "{}");
        Thread.sleep(1200);

        d.dispose();
        assertEquals(1, events.size());
    }

    @Test
    public void noticePushShowsItsBannerOverTheScreenInFront() {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject notice = new JsonObject();
        notice.addProperty("pushType", 1);
        notice.addProperty("title", "Order filled");
        notice.addProperty("content", "700 Tencent bought");

        push(12, notice.toString());

        ArrayList<View> found = new ArrayList<>();
        front.getWindow().getDecorView().findViewsWithText(found, "Order filled", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
