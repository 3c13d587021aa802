package com.fentalor.stock.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentalor.stock.R;
import com.fentalor.stock.module.information.api.InformationLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * Starred news: the user's starred articles are listed newest starred first; one picked in edit mode
 * and deleted is unstarred at the server and leaves the list.
 */
@RunWith(RobolectricTestRunner.class)
public class MineCollectActivityTest {

    @Test
    public void aPickedArticleIsUnstarred() throws Exception {
        try (Screens screens = new Screens()) {
            screens.signUp("61230091", "abcd1234");
            InformationLoader news = new InformationLoader();
            // as a news page stars them; answers come on the main thread
            boolean[] done = new boolean[2];
            news.starInformation("1001", true).subscribe(r -> done[0] = true);
            Screens.await(() -> done[0]);
            news.starInformation("1004", true).subscribe(r -> done[1] = true);
            Screens.await(() -> done[1]);

            MineCollectActivity starred = Screens.open(MineCollectActivity.class, new Intent());
            RecyclerView list = starred.findViewById(R.id.recycler_view);
            Screens.await(() -> {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.getChildCount() == 2;
            });
            assertEquals("Tencent Holdings gains on game approvals", ((TextView) list.getChildAt(0).findViewById(R.id.title_tv)).getText().toString());
            // its date, from the publish time in seconds (news 1004: 2025-12-15)
            assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.time_tv)).getText().toString().startsWith("2025"));

            ArrayList<View> edit = new ArrayList<>();
            starred.getWindow().getDecorView().findViewsWithText(edit, starred.getString(R.string.edit), View.FIND_VIEWS_WITH_TEXT);
            edit.get(0).performClick();
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // a tap on the row picks it
            View row = list.getChildAt(0);
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, row.getWidth() / 2f, row.getHeight() / 2f, 0));
            }
            Button delete = starred.findViewById(R.id.delete_btn);
            Screens.await(delete::isEnabled);
            delete.performClick();
            ArrayList<View> confirm = new ArrayList<>();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm, starred.getString(R.string.hx), View.FIND_VIEWS_WITH_TEXT);
            confirm.get(0).performClick();

            Screens.await(() -> {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.getChildCount() == 1;
            });
            // the row leaves before the unstar request is sent: wait for the stand-in to have it (the third collect call)
            Screens.await(() -> screens.log().split("api/v1/collect -> ").length > 3);
            Boolean[] stars = new Boolean[2];
            news.queryStarStatus("1004").subscribe(r -> stars[0] = r.getData().isStar());
            news.queryStarStatus("1001").subscribe(r -> stars[1] = r.getData().isStar());
            Screens.await(() -> stars[0] != null && stars[1] != null);
            assertFalse(stars[0]);
            assertTrue(stars[1]);
        }
    }
}
