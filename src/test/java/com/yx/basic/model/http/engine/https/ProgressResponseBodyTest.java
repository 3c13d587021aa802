/*
 * Wraps a 20000-byte in-memory body in ProgressResponseBody, reads it fully, and records every
 * progress callback as current, total and done (1 or 0). The last callback must report 20000 of
 * 20000 and done. Every earlier one must be not done, with counts that never go down.
 */
package com.yx.basic.model.http.engine.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * The download body reports the running byte count while it is read, and done at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressResponseBodyTest {

    @Test
    public void reportsCumulativeBytesThenDone() throws Exception {
        byte[] content = new byte[20000];
        List<long[]> calls = new ArrayList<>();
        ResponseBody body = new ProgressResponseBody(
                ResponseBody.create(content, MediaType.parse("application/octet-stream")),
                (current, total, done) -> calls.add(new long[]{current, total, done ? 1 : 0}));

        assertEquals(20000, body.contentLength());
        assertEquals(20000, body.bytes().length);

        // bytes() has read the whole source by this point, so the final callback has already been
        // recorded.
        long[] last = calls.get(calls.size() - 1);
        assertEquals(20000, last[0]);
        assertEquals(20000, last[1]);
        assertEquals(1, last[2]);
        for (int i = 0; i < calls.size() - 1; i++) {
            assertFalse(calls.get(i)[2] == 1);
            assertTrue(calls.get(i)[0] <= calls.get(i + 1)[0]);
        }
    }
}
