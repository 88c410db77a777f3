/*
 * Runs the homework's word repeat: logs in, opens the first homework, waits for the unit download
 * and checks the repeat list keeps its two rows across recreation and opens the word screen with
 * the homework's keyId. Instead of recording through that screen, it gives each word in
 * RepeatInstence a score of 88 and a recording file, opens WordRepeatListActivity directly with
 * the keyId, title, paperId and type extras, and hands in. It then reads the server's record for
 * homework w101 and student 100001 to check both words and the uploaded file's size.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.WordDetails;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The homework's repeat-reading, handed in with the homework's id. */
public class RepeatWorkListActivityTest extends HomeworkTest {

    @Test
    public void handsInTheHomeworksWordReading() throws Exception {
        HomePageActivity home = loginToHome("xiaoming", "123456");
        DoHomeWorkActivity work = openWork(home, 0);
        click(work, R.id.ll_answer_repeat);
        // waitTicking polls until the homework screen has started an activity, which happens once
        // the unit is downloaded.
        waitTicking("unit downloaded", () -> started(work) != null);
        // recreate rebuilds the activity as a rotation does; the list must still hold two rows
        // afterwards.
        RepeatWorkListActivity repeats = recreate(follow(work, RepeatWorkListActivity.class)); // turned: the list stays
        ListView list = repeats.findViewById(R.id.ep_listView);
        assertEquals(2, list.getAdapter().getCount());
        View words = row(list, 0);
        assertEquals("去跟读", text(words, R.id.tv_state));
        words.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_repeat_follow).performClick();
        Intent wordRepeat = started(repeats);
        assertEquals(WordRepeatActivity.class.getName(), wordRepeat.getComponent().getClassName());
        // The same keyId is passed to the result screen below, so both screens work on one
        // homework paper.
        assertEquals("w101_601_6012", wordRepeat.getStringExtra("keyId"));

        // the word screen has scored and recorded each word, then shows its result list
        byte[] sound = bytes("work/files/w101_note.wav");
        // Files are named by word id with .mp3, in the folder UnitPaperTest.recordings gives for
        // paper 6012.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android_mp3/6012");
        dir.mkdirs();
        for (WordDetails w : RepeatInstence.getInstance().getWordDetailsList()) {
            w.setScore(88);
            Files.write(new File(dir, w.getId() + ".mp3").toPath(), sound);
        }
        Intent result = new Intent(work, WordRepeatListActivity.class);
        result.putExtra("keyId", "w101_601_6012");
        result.putExtra("title", "Unit 1 单词跟读");
        result.putExtra("paperId", "6012");
        result.putExtra("type", 5);
        WordRepeatListActivity list2 = open(WordRepeatListActivity.class, result);
        click(list2, R.id.tv_commit_repeat);
        dialogYes();
        waitFor("handed in", list2::isFinishing);
        // The server keeps the handed-in repeat under paper 6012 inside the homework's record.
        JSONObject held = record("w101", "100001").getJSONObject("repeats").getJSONObject("6012");
        assertEquals(2, held.getJSONArray("wordDetails").size());
        String url = held.getJSONArray("wordDetails").getJSONObject(0).getString("userPronunciation");
        // Stripping the server's base URL leaves a path the bytes helper reads back; equal lengths
        // show the whole recording was uploaded.
        assertEquals(sound.length, bytes(url.substring(server.baseUrl().length())).length);
    }
}
