/*
 * Estimates whether the device is rooted by running a series of independent heuristics and
 * returning true at the first one that fires. The checks look at build tags, a known superuser
 * package file, whether a busybox command can be launched, whether a file can be written and read
 * back under /data, and whether a su process exits with status 0. executeCommand and the file
 * helpers turn launch and IO failures into null or false, so each check fails quietly.
 * isDeviceRooted is the only public entry point.
 */
package com.fenralia.app.appfactory.utils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class CheckRootUtils {

    private static final String TAG = "CheckRootUtils";
    /**
     * 检测是否为官方测试版
     * @return
     */
    private static boolean checkDeviceDebuggable(){
        String buildTags = Build.TAGS;
        // Builds signed with test keys carry test-keys in Build.TAGS, and this alone counts as
        // rooted.
        return buildTags != null && buildTags.contains("test-keys");
    }

    /**
     * 检查是否存在superuser.apk
     * @return
     */
    private static boolean checkSuperuserApk(){
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()){
                return true;
            }
        }catch (Exception e){
        }
        return false;
    }

    /*** 检测PATH中是否存在su**/
    private static boolean checkRootPathSU(){
        boolean result = false;
        // Only the existence of a su file in these directories is tested; it is not run.
        String paths[] = {"/system/bin/",
                "/system/xbin/",
                "/system/sbin/",
                "/sbin/",
                "/vendor/bin/"};
        try {
            for (String path : paths) {
                File file = new File(path + "su");
                if (file.exists()) {
                    result = true;
                    break;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    /***
     * 检测命令 which su
     * @return
     */
    private static boolean checkRootWhichSU(){
        boolean result = false;
        String[] cmd = {"/system/xbin/which","su" };
        ArrayList<String> execResult = executeCommand(cmd);
        if (execResult != null){
            result = true;
        }
        return result;
    }

    /**
     * 执行命令
     * */
    private static ArrayList<String> executeCommand(String[] shellCmd){
        String line;
        ArrayList<String> fullResponse = new ArrayList<String>();
        Process localProcess;
        try {
            localProcess = Runtime.getRuntime().exec(shellCmd);
        } catch (Exception e) {
            return null;
        }
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(localProcess.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(localProcess.getInputStream()));
        try {
            while ((line = in.readLine()) != null) {
                fullResponse.add(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            localProcess.destroy();
        }
        return fullResponse;
    }

    /**
     * 检测是够获取root权限
     * @return
     */
    private synchronized static boolean checkGetRootAuth() {
        Process process = null;
        DataOutputStream os = null;
        try {
            // Starts su and sends exit. An exit status of 0 means su gave a shell. waitFor blocks
            // until the process ends, and any failure to launch counts as not rooted.
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            //退出
            os.writeBytes("exit\n");
            os.flush();
            int exitValue = process.waitFor();
            if (exitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //检测是否有 busybox
    private synchronized static boolean checkBusybox() {
        ArrayList<String> output = null;
        try {
            String[] cmd = { "busybox", "df"};
            output = executeCommand(cmd);
        } catch (Exception e) {
            return false;
        }
        // True whenever the busybox process could be started, because executeCommand then returns
        // a list even if it holds no lines.
        return !(output == null);
    }

    /**尝试读写系统目录*/
    private synchronized static boolean checkAccessRootData() {
        try {
            // Writes test_ok to /data/su_test and reads it back, and only an exact match counts.
            // If the write fails, readFile returns null and the check is false.
            writeFile("/data/su_test", "test_ok");
            String result = readFile("/data/su_test");
            boolean rooted = "test_ok".equals(result);
            if (rooted) {
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }


    private static Boolean writeFile(String fileName, String str) {
        FileOutputStream f = null;
        try {
            f = new FileOutputStream(fileName);
            f.write(str.getBytes());
            f.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (f != null) {
                    f.flush();
                    f.close();
                }
            } catch (IOException e) {
                // A failure to close in this finally block is rethrown unchecked.
                // checkAccessRootData catches it and returns false.
                throw new RuntimeException(e);
            }
        }
    }

    private static String readFile(String file) {
        FileInputStream is = null;
        ByteArrayOutputStream baos = null;
        String temp = null;
        try {
            File f = new File(file);
            is = new FileInputStream(f);
            // Reads in 1024-byte chunks and decodes the bytes with the platform default charset.
            byte[] bt = new byte[1024];
            baos = new ByteArrayOutputStream();
            int num = 0;
            while ((num = is.read(bt)) > 0) {
                baos.write(bt, 0, num);
            }
            temp = new String(baos.toByteArray());
            return temp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) is.close();
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The checks run in a fixed order and stop at the first hit, so launching su only happens when
     * all the earlier checks found nothing.
     */
    public static boolean isDeviceRooted(){
        if (checkDeviceDebuggable()){
            return true;
        }

        if (checkSuperuserApk()){
            return true;
        }

        if (checkBusybox()){
            return true;
        }

        if (checkAccessRootData()){
            return true;
        }

        if (checkGetRootAuth()){
            return true;
        }

        return false;
    }

}
