/*
 * Checks that ProgressBody reports a running total of bytes as it writes a multipart body. The
 * totals rise strictly and end at the content length, which equals the bytes actually written.
 */
package com.priritec.app.shared.utils;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ProgressBodyTest {

    @Test
    public void countsEachWrittenByteOnceUpToTheContentLength() throws Exception {
        List<Long> reported = new ArrayList<>();
        ProgressBody body = new ProgressBody(reported::add);
        body.addPart("file", new ByteArrayBody(new byte[70000], "filename.png"));
        body.addPart("selectedTopics", new StringBody("1011,10112"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(out);
        assertEquals(body.getContentLength(), out.size());
        assertEquals(out.size(), (long) reported.get(reported.size() - 1));
        for (int i = 1; i < reported.size(); i++)
            assertEquals(true, reported.get(i) > reported.get(i - 1));

        reported.clear();
        ProgressBody.CountingOutputStream counting = new ProgressBody.CountingOutputStream(out, reported::add);
        counting.write(7);
        counting.write(new byte[10], 2, 5);
        // write(7) counts 1. write(buf, 2, 5) adds the length 5, not the offset or the array size,
        // which gives 6.
        assertEquals(List.of(1L, 6L), reported);
    }
}
