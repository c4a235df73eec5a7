/*
 * Checks the Utils persistence helpers in two ways. Login info saved twice under one key reads
 * back as the latest save and is stored as a file. Typed values read back with the type of the
 * default passed in, until ClearValue removes them.
 */
package com.telleria.library_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.telleria.library_admob.GameTest;
import com.telleria.library_core.utils.Utils;

import org.junit.Test;

import java.io.File;

public class UtilsTest extends GameTest {

    @Test
    public void loginInfoReadsBackWhatWasSaved() {
        Utils.SaveLoginInfo("GameCenter", 1, "player1", "p@ss word");
        // The second save under the same key must replace the first, so all three getters see
        // player2's data.
        Utils.SaveLoginInfo("GameCenter", 1, "player2", "secret");
        assertEquals(1, Utils.GetLoginRemember("GameCenter"));
        assertEquals("player2", Utils.GetLoginUser("GameCenter"));
        assertEquals("secret", Utils.GetLoginPassword("GameCenter"));
        // kept in the app's own files, not on shared storage
        assertTrue(new File(LibraryCoreAPI.getContext().getFilesDir(), "GameCenter/autoregist/data1.txt").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "GameCenter/autoregist").exists());
    }

    @Test
    public void valuesReadBackByTypeUntilCleared() {
        Utils.SaveValue("i", 7);
        Utils.SaveValue("s", "text");
        Utils.SaveValue("b", true);
        Utils.SaveValue("f", 1.5f);
        // 1L << 40 is 1099511627776, beyond int range, so a value cut to 32 bits would fail this
        // read.
        Utils.SaveValue("l", 1L << 40);
        assertEquals(7, (int) Utils.GetValue("i", 0));
        assertEquals("text", Utils.GetValue("s", ""));
        assertEquals(true, Utils.GetValue("b", false));
        assertEquals(1.5f, Utils.GetValue("f", 0f), 0f);
        assertEquals(1L << 40, (long) Utils.GetValue("l", 0L));
        Utils.ClearValue();
        // Defaults of -1 and "none" come back only if ClearValue really removed the stored 7 and
        // text.
        assertEquals(-1, (int) Utils.GetValue("i", -1));
        assertEquals("none", Utils.GetValue("s", "none"));
    }
}
