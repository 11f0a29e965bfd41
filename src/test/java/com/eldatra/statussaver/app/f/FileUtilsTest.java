/*
 * Tests FileUtils against a JUnit TemporaryFolder, which is created fresh for each test and
 * removed afterwards. The cases are a folder that can't be listed, filtering by extension, and a
 * failed copy.
 */
package com.eldatra.statussaver.app.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.eldatra.statussaver.app.c.FileEntry;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFolderThatDoesNotExistGivesNull() {
        assertNull(FileUtils.getFilesWithExtension(new File(folder.getRoot(), "missing").getPath(), "jpg"));
    }

    @Test
    public void onlyFilesWithTheExtensionComeBackWithAbsolutePaths() throws Exception {
        File image = folder.newFile("a.jpg");
        folder.newFile("b.mp4");
        // cjpg ends in jpg but not in .jpg, so the dot that getFilesWithExtension adds keeps it
        // out. b.mp4 fails the extension test.
        folder.newFile("cjpg");

        List<FileEntry> entries = FileUtils.getFilesWithExtension(folder.getRoot().getPath(), "jpg");

        assertEquals(1, entries.size());
        assertEquals(image.getAbsolutePath(), entries.get(0).getFileName());
    }

    @Test
    public void aCopyOfAMissingFileFails() {
        // The source file doesn't exist, so Files.copy throws IOException and copyToDir returns
        // false. The target folder already exists, so mkdirs changes nothing.
        assertFalse(FileUtils.copyToDir(new File(folder.getRoot(), "gone.jpg").getPath(), folder.getRoot().getPath()));
    }
}
