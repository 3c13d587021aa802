/*
 * Posts push packets on the RxBus the way the quote connection delivers them, then checks what
 * MessageHandler does with each type. A burst of asset-change pushes must give a single event, and
 * a notice push must show a banner over the front activity. A full run signs a user up through
 * Screens, places an order and follows the unread mark on the Me tab through the message centre.
 * The last test reaches the server through UserLoader calls and the page's JavaScript bridge.
 */
package app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.fentalor.stock.R;
import com.fentalor.stock.enter.MainActivity;
import com.fentalor.stock.module.trade.TradeUser;
import com.fentalor.stock.module.user.MessageCenterActivity;
import com.fentalor.stock.module.user.Screens;
import com.google.gson.JsonObject;
import com.yx.basic.common.SingleManager;
import com.yx.basic.model.http.api.user.UserLoader;
import com.yx.basic.model.http.api.user.response.MessageResponse;
import com.yx.quote.conduct.packet.PushMessageInPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.KeyValueStore;
import app.webview.JsActionBridge;
import event.AssetChangeEvent;
import io.reactivex.rxjava3.disposables.Disposable;
import okio.Buffer;

/**
 * Pushes arriving on the quote connection reach MessageCenter through QuoteSessionController (as
 * QuoteModelHelper posts them on the RxBus) and MessageHandler acts on their type. The message centre lists
 * what the user's doings left at the server (an order filled); the Me tab's mark goes once they are read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Wraps msgType and content in JSON, parses it into a push packet and posts it on the RxBus.
     * It then idles the main looper so handlers posted there run before the caller checks.
     */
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
        // A thread-safe list, since events may be delivered off the test thread while the test
        // later reads the list.
        List<AssetChangeEvent> events = new CopyOnWriteArrayList<>();
        Disposable d = SingleManager.getRxBus().toObservable(AssetChangeEvent.class).subscribe(events::add);

        push(17, "{}");
        push(17, "{}");
        push(17, "{}");
        // Waits 1.2 s of real time so any delayed emission has arrived. Three pushes must still
        // yield one event.
        Thread.sleep(1200);

        // Disposed before asserting, so no late event can change the count.
        d.dispose();
        assertEquals(1, events.size());
    }

    @Test
    public void noticePushShowsItsBannerOverTheScreenInFront() {
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();
        JsonObject notice = new JsonObject();
        // For type 12 the content is itself a JSON string, carrying pushType, title and body.
        notice.addProperty("pushType", 1);
        notice.addProperty("title", "Order filled");
        notice.addProperty("content", "700 Tencent bought");

        push(12, notice.toString());

        ArrayList<View> found = new ArrayList<>();
        // Exactly one view over the front activity's window may show the title.
        front.getWindow().getDecorView().findViewsWithText(found, "Order filled", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void anOrderFillIsListedInTheMessageCentreAndItsBadgeGoesOnceRead() throws Exception {
        // try-with-resources closes Screens when the test ends, even on failure.
        try (Screens screens = new Screens()) {
            screens.signUp("61230071", "abcd1234");
            // A market order for 100 shares of 00700 gives the server an order-filled message for
            // this user.
            TradeUser.buy(screens.server, "00700", "MKT", null, 100);
            // The unread flag is stored per user, keyed by the user's uuid.
            String unread = "key_msg_" + SingleManager.getUserInfo().getUuid();
            MainActivity main = Screens.start(MainActivity.class, new Intent()).get();
            main.switchToTab(4, null);
            // the Me tab's message icon is marked while the server keeps unread messages
            Screens.await(() -> KeyValueStore.getInstance().getBoolean(unread, false));
            main.findViewById(R.id.message_iv).performClick();
            MessageCenterActivity centre = Screens.next(main, MessageCenterActivity.class);

            // the centre's page lists the messages and closes them, then tells the app all are read
            List<MessageResponse.ResponseMessage> listed = new ArrayList<>();
            new UserLoader().getMessageList(20, 0, true).subscribe(r -> listed.addAll(r.getData().getMessageList()));
            Screens.await(() -> !listed.isEmpty());
            // At least one listed message must be the fill, titled Order filled with Tencent in
            // its body.
            assertTrue(listed.stream().anyMatch(m -> "Order filled".equals(m.getTitle()) && m.getContent().contains("Tencent")));
            int[] closed = {0};
            // Counts only successful replies. The wait below needs every message closed.
            for (MessageResponse.ResponseMessage m : listed) new UserLoader().markMessage(m.getMsgId()).subscribe(r -> closed[0] += r.isSuccess() ? 1 : 0);
            Screens.await(() -> closed[0] == listed.size());
            // Fetches the bridge the page registered under the name JSActionBridge and calls it as
            // the page's script would.
            JsActionBridge bridge = (JsActionBridge) shadowOf((WebView) centre.findViewById(R.id.web_view)).getJavascriptInterface("JSActionBridge");
            bridge.handleAction("command_all_msg_read", "{\"read\":true}");
            shadowOf(Looper.getMainLooper()).idle();
            // The all-read action must clear the stored unread flag.
            assertFalse(KeyValueStore.getInstance().getBoolean(unread, false));

            // leaving the centre asks the server again: nothing is unread any more
            boolean[] hasNew = {true};
            // Starts true, so the wait holds until the server reports no new message.
            new UserLoader().getMessageLatestList().subscribe(r -> hasNew[0] = r.getData().hasNewMessage());
            Screens.await(() -> !hasNew[0]);
        }
    }
}
