/*
 * Plays a frame sequence stored as image files in one directory, driven by an outside clock rather
 * than a timer of its own. loadSource scans the directory and orders the files into framePaths.
 * seekToTime maps a time to a frame index using frameDelay and stayEndFrame, and showFrame draws
 * that file. SVG frames go through the shared IVViewResourceLoader and bitmap frames through this
 * view's own RenvaTroImageLoader. setFrameDelay must be given a nonzero delay before any seek,
 * because the time is divided by it.
 */
package com.renvatro.nativeivview.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.renvatro.nativeivview.resourceloader.IVViewResourceLoader;
import com.renvatro.nativeivview.resourceloader.image.RenvaTroImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DirectoryFrameImageView extends AppCompatImageView implements FrameAnimatable {
    private String tag = this.getClass().getSimpleName();
    private RenvaTroImageLoader imageLoader;
    /**
     * Index of the frame last drawn; -1 means none, so the next seek always draws.
     */
    private int currentFrame = -1;
    private List<String> framePaths = new ArrayList<>();

    private String path;
    private long frameDelay;
    private boolean stayEndFrame;

    public DirectoryFrameImageView(Context context) {
        this(context, null);
    }

    public DirectoryFrameImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DirectoryFrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageLoader = new RenvaTroImageLoader();
    }

    private void showFrame(int index) {
        // Example: "/x/3.svg" gives ".svg" and is drawn with FIT_CENTER by the shared loader,
        // while "/x/3.png" gives ".png" and is stretched with FIT_XY.
        String filePath = framePaths.get(index);
        String type = filePath.substring(filePath.lastIndexOf(".")); //抽取包括点在内的文件类型
        if (type.contains("svg")) {
            setScaleType(ImageView.ScaleType.FIT_CENTER);
            IVViewResourceLoader.instance().displayLocalSVG(getContext(), this, filePath);
        } else {
            setScaleType(ImageView.ScaleType.FIT_XY);
            if (imageLoader != null) {
                imageLoader.displayLocalPic(getContext(), this, filePath);
            }
        }
    }

    /*
     @param t time
     */
    @Override
    public void seekToTime(long t) {
        if (framePaths.isEmpty()) {
            return;
        }

        //计算出当前实际的帧数
        int totalCount = (int) t / (int) frameDelay;
        //处理下播完的情况
        if (totalCount > framePaths.size() - 1) {
            // Example with 10 frames and frameDelay 40: t = 500 gives index 12. That becomes 9
            // when stayEndFrame is set; otherwise it wraps to 12 % 10 = 2 and the sequence loops.
            if (stayEndFrame) {
                totalCount = framePaths.size() - 1;
            } else {
                totalCount = totalCount % framePaths.size();
            }
        }

        // Redrawing only when the index changes avoids reloading the same file on every tick
        // within one frame's interval.
        if (totalCount != currentFrame) {
            currentFrame = totalCount;
            showFrame(totalCount);
        }
    }

    /*
     @param directory
     */
    @Override
    public void loadSource(final File directory) {
        List<String> result = new ArrayList<>();
        List<File> fileList = Arrays.asList(directory.listFiles());
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                // Directories come first. Length-first ordering matches numeric order only when
                // names differ just in their number, so "b1.png" sorts before "a10.png" because it
                // is shorter.
                if (file1.isDirectory() && file2.isFile())
                    return -1;
                if (file1.isFile() && file2.isDirectory())
                    return 1;
                //按照后面的计数进行排序，可以保证“1.png,2.png,9.png,10.png”排序为1,2,9,10
                String dirName1 = file1.getName();
                String dirName2 = file2.getName();
                if (dirName1.length() == dirName2.length()) {//相同长度的按照文件名称字母来排序
                    return file1.getName().compareTo(file2.getName());
                }
                return dirName1.length() - dirName2.length();//字母数短的在前面
            }
        });

        // Skips directories, hidden files and paths without a dot, and keeps files whose extension
        // contains png, jpg or svg. Other extensions, such as ".jpeg" or ".gif", are dropped.
        for (File file : fileList) {
            if (file.isDirectory()) continue;

            if (file.isHidden()) continue;

            String filePath = file.getAbsolutePath();
            int dotIndex = filePath.lastIndexOf(".");
            if (dotIndex < 0) continue;
            String type = filePath.substring(dotIndex); //抽取包括点在内的文件类型
            if (type.contains("png") ||
                    type.contains("jpg") ||
                    type.contains("svg")) {
                result.add(filePath);
            }
        }

        // A directory with no usable frames leaves the previously loaded frames in place.
        if (result.isEmpty()) {
            return;
        }
        framePaths.clear();
        framePaths.addAll(result);
        // Resetting currentFrame forces the next seek to draw, even if it lands on the same index
        // it had before the reload.
        currentFrame = -1;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setFrameColorFilter(ColorFilter filter) {
        this.setColorFilter(filter);
    }

    @Override
    public void setFrameDelay(long delay) {
        this.frameDelay = delay;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setStayEndFrame(boolean isStay) {
        this.stayEndFrame = isStay;
    }
}
