/*
 * Zips one folder that holds a binary file and a nested UTF-8 JSON file, unzips it elsewhere, and
 * compares the contents.
 */
package com.dorbetro.nuonuo.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/** SubmitAnswerDao zips an answers folder for upload; ReadManager unzips downloaded resources. */
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderZippedUnderItsNameAndUnzippedBack() throws Exception {
        File answers = tmp.newFolder("abc-uuid");
        Files.write(new File(answers, "1.mp3").toPath(), new byte[]{1, 2, 3, 4});
        new File(answers, "json").mkdirs();
        Files.write(new File(answers, "json/answer.json").toPath(), "{\"答案\":\"A\"}".getBytes(StandardCharsets.UTF_8));

        // The archive sits next to the folder and is named after it.
        File zip = new File(answers.getPath() + ".zip");
        ZipUtils.zipFiles(Collections.singletonList(answers), zip);

        File out = tmp.newFolder("out");
        // The target directory is passed with a trailing slash.
        ZipUtils.upZipFile(zip, out.getPath() + "/");
        // Entries keep the folder name as their first path part, so files come back under
        // out/abc-uuid/ with 4 bytes and the Chinese text intact.
        assertEquals(4, new File(out, "abc-uuid/1.mp3").length());
        assertEquals("{\"答案\":\"A\"}", new String(Files.readAllBytes(new File(out, "abc-uuid/json/answer.json").toPath()), StandardCharsets.UTF_8));
    }
}
