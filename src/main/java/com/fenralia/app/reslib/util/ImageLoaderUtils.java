/*
 * Configures the global Universal Image Loader instance. Default display options cache on disk but
 * not in memory, decode as RGB_565, subsample by an integer factor, and add a Referer header when
 * the open_image_refere resource is "1". Images go to an unlimited disk cache under the app
 * cache's imageloader folder, named by hash code, and load in FIFO order at thread priority 9.
 * Downloads pass through a BaseImageDownloader subclass that turns the extra map into request
 * headers. SlowNetworkImageDownloader wraps it and rejects streams that are not BMP, GIF, JPEG or
 * PNG.
 */
package com.fenralia.app.reslib.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenralia.app.assembly.util.FileFormatUtils;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.reslib.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FlushedInputStream;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ImageLoaderUtils {

    /**
     * Must run before any ImageLoader display call, since the singleton needs a configuration
     * first.
     */
    public static void initImageLoader(Context context) {
        //默认图片加载设置
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        if ("1".equals(context.getResources().getString(R.string.open_image_refere))) {
            Map<String, String> extraForDownloader = new HashMap<>();
            extraForDownloader.put("Referer", context.getResources().getString(R.string.img_referer_key));
            // This map becomes the extra object handed to the downloader's createConnection for
            // every image that uses the default options.
            builder.extraForDownloader(extraForDownloader);
        }
        DisplayImageOptions defaultOptions = builder.build();
        //缓存路径设置
        File cacheDir = FileUtil.createDirectory(context.getCacheDir().getAbsolutePath() + "/imageloader/");

        ImageLoaderConfiguration.Builder builder2 = new ImageLoaderConfiguration.Builder(context);
        builder2.defaultDisplayImageOptions(defaultOptions);
        //缓存图片
        builder2.diskCache(new UnlimitedDiskCache(cacheDir));
        //设置缓存线程优先级
        builder2.threadPriority(9);
        //设置加载组件，即联网加载图片方式
        final ImageDownloader downloader = new BaseImageDownloader(context, 20000, 20000) {
            @Override
            protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                HttpURLConnection conn = super.createConnection(url, extra);

                // The unchecked cast assumes the extra is the header map set above; a null extra
                // adds no headers.
                Map<String, String> tag = (Map<String, String>) extra;
                if (tag != null) {
                    for (Map.Entry<String, String> header : tag.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                return conn;
            }
        };
        // The wrapping downloader checks the format of each stream the header-adding downloader
        // returns.
        builder2.imageDownloader(new SlowNetworkImageDownloader(downloader));

        // 硬盘缓存的文件名
        builder2.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        // 下载线程排队策略
        builder2.tasksProcessingOrder(QueueProcessingType.FIFO);

        // Debug logs are turned on regardless of build type.
        builder2.writeDebugLogs();
        ImageLoaderConfiguration config = builder2.build();
        //初始化Imageloader
        ImageLoader.getInstance().init(config);
    }

    /**
     * Forwards each download to the wrapped downloader, and passes on only streams detected as
     * BMP, GIF, JPEG or PNG.
     */
    static class SlowNetworkImageDownloader implements ImageDownloader {

        private ImageDownloader wrappedDownloader;

        public SlowNetworkImageDownloader(ImageDownloader wrappedDownloader) {
            this.wrappedDownloader = wrappedDownloader;
        }

        @Override
        public InputStream getStream(String imageUri, Object extra) throws IOException {
            InputStream stream = wrappedDownloader.getStream(imageUri, extra);
            final FileFormatUtils.FileType type = FileFormatUtils.getType(stream, false);

            if (type == FileFormatUtils.FileType.BMP
                    || type == FileFormatUtils.FileType.GIF
                    || type == FileFormatUtils.FileType.JPEG
                    || type == FileFormatUtils.FileType.PNG) {
                // Remote HTTP and HTTPS streams are wrapped in FlushedInputStream; streams from
                // other schemes are returned as they are.
                switch (Scheme.ofUri(imageUri)) {
                    case HTTP:
                    case HTTPS:
                        return new FlushedInputStream(stream);
                    default:
                        return stream;
                }
            } else {
                // The stream is closed before the exception, so a rejected download does not leave
                // its connection open.
                stream.close();
                throw new IOException("not a image format");
            }
        }
    }
}
