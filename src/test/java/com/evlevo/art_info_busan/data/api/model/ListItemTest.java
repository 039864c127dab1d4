/*
 * Plain JUnit tests of ListItem's detail rows, equality and serialization. item() builds one fixed
 * item, calls initDetail, then adds a single detail row labelled "b". The first test shows that
 * initDetail puts no row into _detailList, that addDetailItem skips blank and null values, and
 * that keySort orders labels by character code, so "B" comes before "a". The second shows that
 * equal fields give equal items and hashes, and that serialization restores the item without its
 * ad flag or ad object.
 */
package com.evlevo.art_info_busan.data.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListItemTest {

    private static ListItem item() {
        ListItem item = new ListItem("P1001", "1001", "연극", "title", "intro", "addr", "left", "right", "thumb", "35.1", "129.0", 0, new ArrayList<>(List.of("img")), 0);
        item.initDetail("<p>cnts</p>", "HTML", "home", "051", "addr");
        item.addDetailItem("b", "value b", "TEXT");
        return item;
    }

    @Test
    public void blankDetailValuesAreSkippedAndLabelsSortByCharCode() {
        ListItem item = item();
        item.addDetailItem("blank", " ", "TEXT");
        item.addDetailItem("null", null, "TEXT");
        item.addDetailItem("a", "value a", "TEXT");
        item.addDetailItem("B", "value B", "TEXT");
        item.keySort();
        List<String> labels = new ArrayList<>();
        for (Map<String, String> detail : item._detailList) {
            labels.add(detail.get(ListItem.KEY_LABEL));
        }
        assertEquals(List.of("B", "a", "b"), labels);
    }

    @Test
    public void equalItemsHashAlikeAndSerializationDropsAdFields() throws Exception {
        ListItem item = item();
        assertEquals(item(), item);
        assertEquals(item().hashCode(), item.hashCode());
        ListItem other = item();
        // _midBotAddr takes part in equals, so changing it alone makes the items differ.
        other._midBotAddr = "other";
        assertNotEquals(other, item);

        item._isAdmobView = true;
        item._admobTemplateView = new NativeAd() {
        };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(item);
        }
        ListItem copy = (ListItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The ad flag and the ad object are set before writing but come back false and null, while
        // the copy still equals a fresh item().
        assertFalse(copy._isAdmobView);
        assertNull(copy._admobTemplateView);
        assertEquals(item(), copy);
    }
}
