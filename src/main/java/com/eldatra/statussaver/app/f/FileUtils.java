package com.eldatra.statussaver.app.f;

import com.eldatra.statussaver.app.c.FileEntry;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    /**
     * The files in dir whose names end in "." + extension, with their absolute paths, in the order
     * the folder lists them. Null when dir can't be listed.
     */
    public static List<FileEntry> getFilesWithExtension(String dir, String extension) {
        File[] files = new File(dir).listFiles();
        if (files == null) return null;
        List<FileEntry> entries = new ArrayList<FileEntry>();
        for (File file : files) {
            if (file.getName().endsWith("." + extension)) {
                entries.add(new FileEntry(file.getAbsolutePath(), file.lastModified()));
            }
        }
        return entries;
    }

    /**
     * Copies the file at path into dir under its own name, making dir when it is missing. False
     * when the copy fails.
     */
    public static boolean copyToDir(String path, String dir) {
        File source = new File(path);
        new File(dir).mkdirs();
        try {
            Files.copy(source.toPath(), new File(dir, source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
