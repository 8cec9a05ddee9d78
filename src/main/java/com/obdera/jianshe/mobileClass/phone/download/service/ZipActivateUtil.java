/*
 * Turns a downloaded courseware zip into an activated course folder and returns that folder, or
 * null on failure. activateZip reads the package configs, picks the one whose cwid matches the
 * C_CWARE row for the cware id, and hands it to unpackAndActivate. That method runs fixed steps in
 * order, each reading what the one before wrote: unzip, copy img, decrypt timepoint.xml, decrypt
 * and rework paper.xml and encrypt it again with the caller's key, get the video key from cache or
 * server and decrypt videofile.key into videofile.dat, then delete the zip and working files.
 */
package com.obdera.jianshe.mobileClass.phone.download.service;

import android.database.Cursor;

import com.obdera.frame.config.AppConfig;
import com.obdera.frame.cwarepackage.CwareConfig;
import com.obdera.frame.cwarepackage.CwareConfigReader;
import com.obdera.frame.cwarepackage.CwareManager;
import com.obdera.frame.db.DatabaseManager;
import com.obdera.frame.log.Logger;
import com.obdera.frame.player.paper.PaperXmlProcessor;
import com.obdera.lib.crypto.CwareCrypto;
import com.obdera.lib.crypto.Crypto;
import com.obdera.lib.crypto.KeyEncoder;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.io.StreamUtil;
import com.obdera.lib.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 功能：压缩包的解压、激活
 */
public class ZipActivateUtil {

    /** 解压、激活压缩包，返回视频所在的课件目录；失败时为 null */
    public static String activateZip(String filePath, String cwid, String encodeKey) {
        String coursePath = null;
        if (StringUtil.isEmpty(filePath)) {
            Logger.error("ZipActivateUtil", "压缩包路径为空!");
        } else {
            // 读取配置文件
            List<CwareConfig> configs = CwareConfigReader.read(filePath);
            // A null or empty config list, or no matching config, leaves coursePath null; the
            // result is logged only when configs were read.
            if (configs != null) {
                int count = configs.size();
                if (count > 0) {
                    Logger.info("ZipActivateUtil", "Config数量为" + count);
                    CwareConfig config = findConfig(configs, cwid);
                    if (config != null) {
                        // The target is the zip's folder two levels up: /sd/dl/12/a.zip gives
                        // /sd/dl/12, then /sd/dl. With fewer than two slashes a substring index of
                        // -1 throws StringIndexOutOfBoundsException, which this method does not
                        // catch.
                        coursePath = unpackAndActivate(config,
                                filePath.substring(0, filePath.lastIndexOf("/")).substring(0,
                                        filePath.substring(0, filePath.lastIndexOf("/")).lastIndexOf("/")), filePath,
                                encodeKey);
                    }
                }
                Logger.info("ZipActivateUtil", "解压课件包的结果为" + coursePath);
            }
        }
        return coursePath;
    }

    /**
     * 解压压缩包并做相应处理
     * @param config
     *            课件包配置
     * @param targetPath
     *            目标路径
     * @param zipPath
     *            压缩包路径
     * @param encodeKey
     *            加密key
     * @return 课件目录（其中有 videofile.dat），失败时为 null
     */
    public static String unpackAndActivate(CwareConfig config, String targetPath, String zipPath,
            String encodeKey) {
        // The course folder is named from the config's path, and the unzipped contents are
        // expected to include a folder named by the cwid that holds the encrypted timepoint.xml
        // and paper.xml.
        String coursePath = targetPath + File.separator + StringUtil.getFileName(config.getPath());
        String cwidPath = coursePath + File.separator + config.getCwid();
        boolean success = false;
        try {
            // 创建目录
            FileUtil.createDir(coursePath);
            // 解压
            unzip(coursePath, zipPath);
            // 移动img文件夹
            moveImgFolder(coursePath, config.getCwid());
            // 解密timepoint.xml并放到指定目录下面
            String timepointDecrypt = Crypto.decrypt(
                    StreamUtil.readString(new FileInputStream(new File(cwidPath, "timepoint.xml"))), "PLACEHOLDER_KEY");
            // The decrypted timepoint.xml is written to the course folder in the platform default
            // charset; the encrypted copy goes away with the cwid folder in cleanOldFiles.
            FileOutputStream fosTimepoint = new FileOutputStream(coursePath + File.separator
                    + "timepoint.xml");
            fosTimepoint.write(timepointDecrypt.getBytes());
            fosTimepoint.close();
            // 解密paper.xml，处理后用加密key重新加密并放到课件包目录下面
            String paperDecrype = Crypto.decrypt(
                    StreamUtil.readString(new FileInputStream(new File(cwidPath, "paper.xml"))), "PLACEHOLDER_KEY");
            paperDecrype = PaperXmlProcessor.process(paperDecrype, coursePath);
            // Unlike timepoint.xml, paper.xml is stored encrypted again, with the caller's
            // encodeKey rather than the key it was read with.
            String paperxml = CwareCrypto.encrypt(encodeKey, paperDecrype);
            FileOutputStream fosPaper = new FileOutputStream(coursePath + File.separator
                    + "paper.xml");
            fosPaper.write(paperxml.getBytes());
            fosPaper.close();
            // If the key can't be had or decryption fails, null is returned and the extracted
            // files and the zip stay where they are.
            if (fetchKeyAndDecrypt(config.getCwid(), coursePath, encodeKey)) {
                // 保存课件包解压路径
                CwareManager.getInstance().setCwarePath(
                        config.getId() + StringUtil.getFileName(config.getPath()), encodeKey);
                // 删除下载的zip包， 视频key文件， version.xml，
                success = true;
                // success is set before cleanup, so an exception while deleting is caught below
                // and the course path is still returned.
                cleanOldFiles(zipPath, coursePath);
            }
        } catch (Exception e) {
            // Any exception in the steps above, such as a missing xml file in the cwid folder,
            // ends here and gives null, and files already written are kept.
            e.printStackTrace();
            Logger.error("ZipActivateUtil", "解压并处理课件包异常" + e.toString());
        }
        return success ? coursePath : null;
    }

    private static void cleanOldFiles(String zipPath, String coursePath) {
        // 删除下载的zip包
        FileUtil.delete(zipPath);
        // 删除Key文件
        FileUtil.delete(coursePath + File.separator + "videofile.key");
        // 删除version.xml
        FileUtil.delete(coursePath + File.separator + "version.xml");
        // 删除解密文件夹，只保留img目录
        File[] fileArrays = new File(coursePath).listFiles();
        // Every folder except img is removed, including the cwid folder with its encrypted
        // originals; files at the course root such as timepoint.xml, paper.xml and videofile.dat
        // stay.
        for (File f : fileArrays) {
            if (f.isDirectory() && !f.getName().equals("img")) {
                FileUtil.delete(f.getAbsolutePath());
            }
        }
    }

    /**
     * 解压压缩包到目标路径
     * @param targetPath
     *            目标路径
     * @param zipPath
     *            压缩包路径
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void unzip(String targetPath, String zipPath) throws IOException,
            FileNotFoundException {
        // 依次读取压缩文件中的各个文件，放到targetPath下面
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipPath));
        try {
            // The trailing separator makes the prefix test exact: with root /sd/dl/course/, an
            // entry resolving to /sd/dl/course2/x fails the test even though it starts with
            // /sd/dl/course.
            String targetRoot = new File(targetPath).getCanonicalPath() + File.separator;
            ZipEntry z = null;
            while ((z = zipInputStream.getNextEntry()) != null) {
                String name = z.getName();
                if (z.isDirectory()) {
                    // A directory entry's name ends in a slash, which is cut off before the path
                    // is built.
                    name = name.substring(0, name.length() - 1);
                    File file = new File(targetPath + File.separator + name);
                    // 跳过指向目标路径之外的条目
                    if (!file.getCanonicalPath().startsWith(targetRoot)) {
                        continue;
                    }
                    // The folders above it are made too, whatever order the archive lists them in.
                    file.mkdirs();
                } else {
                    File file = new File(targetPath + File.separator + name);
                    // 跳过指向目标路径之外的条目
                    if (!file.getCanonicalPath().startsWith(targetRoot)) {
                        continue;
                    }
                    // An archive need not list a file's folders before it, or at all.
                    file.getParentFile().mkdirs();
                    // If the file already exists, createNewFile does nothing and the stream below
                    // truncates it, so unzipping again over the same folder overwrites.
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        int b = 0;
                        // read on a ZipInputStream returns -1 at the end of the current entry, not
                        // of the whole archive, so this copies one file and the outer loop moves
                        // to the next entry.
                        while ((b = zipInputStream.read()) != -1) {
                            fos.write(b);
                            fos.flush();
                        }
                    } finally {
                        fos.close();
                    }
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * 移动img目录的方法
     * @param targetPath
     *            目标路径
     * @param cwidFolder
     *            包含img目录的子目录名
     */
    private static void moveImgFolder(String targetPath, String cwidFolder) throws Exception {
        FileOutputStream fos = null;
        try {
            // listFiles returns null if the cwid folder is absent, and the NullPointerException
            // from length is logged and passed on like any other error.
            File[] fileList = new File(targetPath + File.separator + cwidFolder).listFiles();
            int fileCount = fileList.length;
            for (int i = 0; i < fileCount; i++) {
                File file = fileList[i];
                if (file.isDirectory()) {
                    if (file.getName().equals("img")) {
                        // This copies and does not move. The source img folder goes only when
                        // cleanOldFiles deletes the cwid folder. Errors are logged here and passed
                        // on, so activation fails before that cleanup.
                        targetPath = targetPath + File.separator + file.getName();
                        new File(targetPath).mkdir();
                        File[] imgFiles = file.listFiles();
                        int imgCount = imgFiles.length;
                        for (int j = 0; j < imgCount; j++) {
                            File imgFile = imgFiles[j];
                            File targetFile = new File(targetPath + File.separator + imgFile.getName());
                            targetFile.createNewFile();
                            fos = new FileOutputStream(targetFile);
                            FileInputStream fis = new FileInputStream(imgFile);
                            int b = 0;
                            while ((b = fis.read()) != -1) {
                                fos.write(b);
                                fos.flush();
                            }
                            fis.close();
                            fos.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("ZipActivateUtil", "移动img文件夹异常" + e.toString());
            e.printStackTrace();
            throw e;
        } finally {
            // Only the last opened output stream is tracked, so this closes the one left open when
            // a copy throws midway.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the cwid stored for cwareId, then returns the first config whose cwid matches it
     * after both are trimmed; an empty cware id or no database row gives null.
     */
    private static CwareConfig findConfig(List<CwareConfig> cwareConfigs, String cwareId) {
        CwareConfig config = null;
        if (cwareConfigs != null) {
            String dbCwid = null;
            if (StringUtil.isNotEmpty(cwareId)) {
                dbCwid = queryCwid(cwareId);
                if (StringUtil.isNotEmpty(dbCwid)) {
                    int count = cwareConfigs.size();
                    for (int i = 0; i < count; i++) {
                        CwareConfig cwareConfig = cwareConfigs.get(i);
                        if (dbCwid.trim().equals(cwareConfig.getCwid().trim())) {
                            config = cwareConfig;
                            break;
                        }
                    }
                }
            }
        }
        return config;
    }

    private static String queryCwid(String cwareId) {
        String dbCwid = "";
        try {
            String sql = "select cwid from C_CWARE where cwareid=?";
            String[] args = { cwareId };
            Cursor cursor = DatabaseManager.getInstance().getDatabase().rawQuery(sql, args);
            // Only the first row is read; no row or any database error leaves the empty string,
            // which findConfig treats as no match.
            if (cursor.moveToNext()) {
                dbCwid = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            Logger.error("ZipActivateUtil", "从db获取cwid异常" + e.getMessage());
        }
        return dbCwid;
    }

    /** 获取解密key文件，首先从缓存中获取，否则在线获取 */
    private static boolean fetchKeyAndDecrypt(String cwareId, String coursePath, String encodeKey) {
        if (StringUtil.isEmpty(cwareId) || StringUtil.isEmpty(coursePath)) {
            return false;
        }
        // A cached key skips the network; otherwise the key is fetched with a GET request to the
        // cwareapi property's server, signed by KeyEncoder over the cwid plus a fixed suffix.
        String videoKey = CwareManager.getInstance().getCwareKey(cwareId);
        if (StringUtil.isEmpty(videoKey)) {
            String apiUrl = AppConfig.getInstance().getProperties().getProperty("cwareapi");
            String kSign = KeyEncoder.encode(cwareId + "PLACEHOLDER_SALT");
            // If the cwareapi property is absent, String.valueOf gives the text null, new URL then
            // throws MalformedURLException, and the method returns false.
            final StringBuilder postUrl = new StringBuilder(String.valueOf(apiUrl)).append("/Course/getCwareKey")
                    .append("?cwId=").append(cwareId).append("&Mkey=").append(kSign);
            try {
                URL getUrl = new URL(postUrl.toString());
                URLConnection connection = getUrl.openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                InputStream is = connection.getInputStream();
                if (is == null) {
                    return false;
                }
                // The whole response body is taken as the key, and this method does not write it
                // to the cache.
                videoKey = StreamUtil.readString(is);
            } catch (Exception e) {
                Logger.error("ZipActivateUtil", "获取解密key失败" + e.toString());
                e.printStackTrace();
                return false;
            }
        }
        boolean result = false;
        // 如果已经获取了Key值, 解密
        if (StringUtil.isNotEmpty(videoKey)) {
            File virtualKeyFile = new File(coursePath, "videofile.key");
            File virtualDecryptFile = new File(coursePath, "videofile.dat");
            // The method's result is the boolean from CwareCrypto.decryptFile over videofile.key
            // and videofile.dat with both keys; an empty key gives false.
            result = CwareCrypto.decryptFile(virtualKeyFile, virtualDecryptFile, videoKey,
                    encodeKey);
        }
        return result;
    }

}
