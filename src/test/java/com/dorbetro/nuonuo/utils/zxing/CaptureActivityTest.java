/*
 * Drives the scan screen with a QR code drawn straight into a camera preview frame. A student's
 * code must open that student's search result page. A group's code must open the join screen, and
 * joining must put user 100001 into the group's member list. The group is created first through
 * the API by user 100002 so that its real id can go into the code.
 */
package com.dorbetro.nuonuo.utils.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.ChatMainActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.ImTest;
import com.dorbetro.nuonuo.ui.module.chat.activity.JoinGroupChatActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.SearchResultActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** 扫一扫: the camera (Robolectric's) shows a QR code; a student's opens them, a group's joins it. */
public class CaptureActivityTest extends ImTest {

    /** one NV21 preview frame of the camera showing the code */
    static byte[] frame(Camera camera, String text) throws Exception {
        // The frame has to match the preview size the camera reports, or the decoder would read
        // the bytes with the wrong stride.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is square, sized to the shorter side so it fits inside the frame.
        int side = Math.min(size.width, size.height);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8")); // as QrCodeUtil
        // NV21 holds width×height luma bytes followed by half as many interleaved chroma bytes; a
        // 640×480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Filling with 255 makes the whole picture white.
        Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    // Only the luma plane is written: each dark module becomes a black pixel at
                    // row-major index y·width + x.
                    nv21[y * size.width + x] = 0;
                }
            }
        }
        return nv21;
    }

    /**
     * The scanner is reached from the contacts tab through the more button's popup, so every scan
     * starts over from the home screen.
     */
    CaptureActivity scan(HomePageActivity home) {
        contacts(home);
        popup(home, R.id.btn_more, R.id.three_set_ll); // 扫一扫
        return follow(home, CaptureActivity.class);
    }

    @Test
    public void aStudentsCodeOpensTheirPageAndAGroupsCodeJoinsIt() throws Exception {
        // The group lists 100002 and 100003, so the join screen later shows two members.
        String lili = tokenOf("100002", "abc123");
        JSONObject g = post(lili, "ac/v1/usergroup/create_group", "usergroup.createPerson", "100002",
                "usergroup.name", "英语角", "userIds", "100002,100003").getJSONObject("usergroup");
        HomePageActivity home = home();

        CaptureActivity capture = scan(home);
        // The activity's private camera field is read so that its Robolectric shadow can feed it a
        // frame.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // This hands the frame to the activity's preview callback, as the camera would.
        shadowOf(camera).invokePreviewCallback(frame(camera, "HUANUOS&860000000000003&100003"));
        SearchResultActivity stranger = follow(capture, SearchResultActivity.class);
        waitFor("张伟", () -> "张伟".equals(((TextView) stranger.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("添加到通讯录", ((TextView) stranger.findViewById(R.id.btn_add_friend)).getText().toString());

        capture = scan(home);
        camera = ReflectionHelpers.getField(capture, "camera");
        // The group code carries the created group's id, its name and its member count.
        shadowOf(camera).invokePreviewCallback(frame(camera, "HUANUOQ&" + g.getString("id") + "&英语角&2"));
        JoinGroupChatActivity join = follow(capture, JoinGroupChatActivity.class);
        assertEquals("(共2人)", ((TextView) join.findViewById(R.id.tv_group_members)).getText().toString());
        join.findViewById(R.id.ib_join_group_chat).performClick();
        ChatMainActivity chat = await(join, ChatMainActivity.class);
        assertEquals("英语角", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // The server's chat state must now list 100001 among the members of the group with that
        // name.
        assertTrue(chatState("100001").getJSONArray("groups").stream()
                .anyMatch(o -> ((JSONObject) o).getJSONArray("members").contains("100001")
                        && "英语角".equals(((JSONObject) o).getString("name"))));
    }
}
