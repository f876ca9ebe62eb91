/*
 * Checks the smaller rules behind sharing: where configs land in the manager's slot list, the
 * two-second guard on panel taps, the private copies the WeChat and Douyin helpers make, and which
 * content URI a thumbnail gets. Tests that need the panel or files build a ShareHost; the first
 * only resets mShareConfigs, since it uses the manager alone.
 */
package com.fenletix.share;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenletix.plugins.R;

import com.fenletix.share.douyin.DouyinShareUtils;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    @Test
    public void shareTypeConfigsKeepTheirSlotAndTheFirstConfigOfASlotWins() throws Exception {
        SupremeShareViewManager m = SupremeShareViewManager.getInstance();
        ShareHost.set(m, "mShareConfigs", new ArrayList<>());
        Map<String, String> a = Collections.singletonMap("a", "ia"), b = Collections.singletonMap("b", "ib");
        // b goes to slot 2 and a to slot 1; c is then dropped because slot 1 is taken, -1 adds
        // nothing, and null fills slot 0, giving [null, a, b].
        m.addShareTypeConfig(b, 2);
        m.addShareTypeConfig(a, 1);
        m.addShareTypeConfig(Collections.singletonMap("c", "ic"), 1);
        m.addShareTypeConfig(a, -1);
        m.addShareTypeConfig(null, 0);
        assertEquals(Arrays.asList(null, a, b), m.getShareConfigs());
    }

    @Test
    public void panelTapsWithinTwoSecondsOfTheLastAcceptedOneAreDropped() throws Exception {
        ShareHost host = new ShareHost();
        host.install(Tencent.QQ_PACKAGE);
        SupremeShareViewManager.getInstance().showView(ShareHost.params("", "view"));
        host.idle();
        RecyclerView rv = host.activity.findViewById(R.id.supreme_share_content_rv);
        // The third tile, QQ, as QQ is installed and every channel is on.
        View qq = rv.getChildAt(2);
        qq.performClick();
        qq.performClick(); // at once: dropped
        assertEquals(1, host.shared.size());
        // mCurrentTime holds the time of the last accepted tap; moving it back 2001 ms clears the
        // two-second window, so the third tap is taken.
        long accepted = (long) ShareHost.get(rv.getAdapter(), "mCurrentTime");
        ShareHost.set(rv.getAdapter(), "mCurrentTime", accepted - 2001); // as if 2001 ms had passed
        qq.performClick();
        assertEquals(2, host.shared.size());
    }

    @Test
    public void copiesKeepTheBytesUnderTheProviderPathsAndAMissingFileGivesNoThumbnail() throws Exception {
        ShareHost host = new ShareHost();
        File src = new File(host.activity.getCacheDir(), "pic.jpg");
        Files.write(src.toPath(), new byte[]{1, 2, 3});
        // The WeChat copy goes to filesDir/tmp and the Douyin copy to the external files dir/tmp,
        // both keeping the name and bytes.
        File wechat = WechatShareUtils.copyFileToPrivateDir(src.getPath());
        File douyin = DouyinShareUtils.getInstance().copyFileToPrivateDir(src.getPath());
        assertEquals(new File(host.activity.getFilesDir(), "tmp/pic.jpg"), wechat);
        assertEquals(new File(host.activity.getExternalFilesDir(null), "tmp/pic.jpg"), douyin);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(wechat.toPath()));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(douyin.toPath()));
        // A missing source gives a null copy and a null thumbnail, not an exception.
        assertNull(WechatShareUtils.copyFileToPrivateDir("/no/such.png"));
        assertNull(WechatShareUtils.getThumbData(host.activity, "/no/such.png"));
    }

    /** A media store holding one public image, /sdcard/Pictures/pic.jpg, under id 7. */
    public static class OnePublicImage extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String column = selection.substring(0, selection.indexOf('='));
            Map<String, String> row = Map.of(MediaStore.Images.ImageColumns.DISPLAY_NAME, "pic.jpg",
                    MediaStore.Images.ImageColumns.DATA, "/sdcard/Pictures/pic.jpg");
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
            if (args[0].equals(row.get(column))) {
                cursor.addRow(new Object[]{7L});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void thumbnailUriIsThePrivateCopyNotAPublicImageOfTheSameName() throws Exception {
        ShareHost host = new ShareHost();
        // Registered under the authority "media", so media store queries reach it.
        Robolectric.buildContentProvider(OnePublicImage.class).create("media");
        // The private copy shares its display name with the public image, yet the URI must point
        // at the WeChat file provider's tmp path, not at media id 7.
        File copy = new File(host.activity.getFilesDir(), "tmp/pic.jpg");
        assertEquals("content://com.fenletix.plugins.wechatsharefileprovider/tmp/pic.jpg",
                WechatShareUtils.getDifferentUri(host.activity, copy.getPath()).toString());
    }
}
