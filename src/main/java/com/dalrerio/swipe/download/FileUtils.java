package com.dalrerio.swipe.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {
    public static boolean doUnzip(String zipPath, String outPutFolder) {
        boolean flag = false;
        try {
            ZipFile zipFile = new ZipFile(new File(zipPath));
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            ZipEntry zipEntry;
            int count;
            byte[] buffer = new byte[1024 * 2];
            File baseDir = new File(outPutFolder.length() == 0 ? "." : outPutFolder);
            if (outPutFolder.length() > 0 && !outPutFolder.endsWith("/") && !outPutFolder.endsWith(File.separator)) {
                baseDir = baseDir.getAbsoluteFile().getParentFile();
            }
            while (enumeration.hasMoreElements()) {
                zipEntry = enumeration.nextElement();
                File file = new File(outPutFolder + zipEntry.getName());
                if (baseDir != null && !isInside(baseDir, file)) {
                    throw new IOException("Zip entry outside of target folder: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                } else {
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    OutputStream out = new FileOutputStream(file);
                    InputStream in = zipFile.getInputStream(zipEntry);
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                    in.close();
                    out.close();
                }
            }
            zipFile.close();
            flag = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return flag;
    }

    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }
}
