/*
 * Drives the DownloadManagers service end to end against a local StubServer. Each test creates and
 * starts the service through Robolectric and reaches the service object through its binder. It
 * then registers a progress listener that records every reported id, queues one DownLoad, and
 * idles until the listener reports the id "-1", which these tests treat as the finish signal. The
 * test then checks two things: the file written under external storage, named by the MD5 of url,
 * name and id, and the newest row DownloadDB returns for "downloadcomplete". setUp starts the
 * server before loading AppConfig, and tearDown stops it and clears AppConfig's services.
 */
package com.fenralia.app.newsmodule.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.fenralia.app.newsmodule.model.DownLoad;
import com.fenralia.app.newsmodule.utils.DownloadDB;
import com.ralrevo.app.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppConfig;
import stubserver.StubServer;

/**
 * The download service as the app starts it: a queued file the stand-in serves is fetched into storage, its progress
 * reported, and filed as complete; a video queued by its article id is first resolved to its address.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagersJobTest {
    /**
     * Started on StubServer.DEFAULT_PORT before each test and stopped after it; the download URLs
     * are built from its port().
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT, null);
        // Runs after StubServer.start, so the configuration is loaded while the server is
        // reachable.
        AppConfig.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        AppConfig.forgetServices();
    }

    @Test
    public void aQueuedFileIsFetchedWithItsProgressAndFiledAsComplete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // create() then startCommand(0, 1) takes the service through onCreate and onStartCommand,
        // as a real start would, before anything is queued.
        ServiceController<DownloadManagers> started = Robolectric.buildService(DownloadManagers.class, new Intent(app, DownloadManagers.class)).create().startCommand(0, 1);
        // onBind returns a DownLoadServiceBinder whose getService gives the service object that
        // the listener and queue calls below act on.
        DownloadManagers service = ((DownloadManagers.DownLoadServiceBinder) started.get().onBind(new Intent())).getService();
        List<String> reports = new ArrayList<>();
        List<Long> loaded = new ArrayList<>();
        // Every report's id is recorded, but only reports for "1001" keep their current byte
        // count, so the last entry of loaded is this file's final count.
        service.setOnDownloadProcessListener((id, total, current, d) -> { reports.add(id); if ("1001".equals(id)) loaded.add(current); });
        DownLoad file = new DownLoad();
        file.setId("1001");
        file.setNames("春天的花");
        file.setTypes("1");
        file.setRate("0");
        // The file comes from the server's /img path on whichever port it runs.
        file.setUrl("http://127.0.0.1:" + server.port() + "/img/download_320x240.png");
        service.addQueue(file);
        // Idles one step at a time, up to 300 steps, and stops as soon as "-1" is reported; if it
        // never comes, the next assertion fails and prints the recorded ids.
        for (int i = 0; i < 300 && !reports.contains("-1"); i++) StandInApp.idle(1);

        assertTrue("no finish reported: " + reports, reports.contains("-1"));
        assertTrue("no progress reported", !loaded.isEmpty());
        // The saved path is appfactory/videocach/ under external storage, named by the MD5 of url
        // + name + id with an .mp4 suffix, even for this png.
        File saved = new File(Environment.getExternalStorageDirectory(), "appfactory/videocach/"
                + com.fenralia.app.assembly.common.MD5Encoder.encode(file.getUrl() + file.getNames() + file.getId()) + ".mp4");
        assertTrue("not saved", saved.length() > 0);
        // The last reported current count must equal the saved length, so the final progress
        // report covers the whole file.
        assertEquals(saved.length(), (long) loaded.get(loaded.size() - 1));
        // The newest row of the "downloadcomplete" list is taken as this download's record,
        // expected to carry id 1001 and tag id "1".
        ArrayList<DownLoad> complete = new DownloadDB(app).getDownLoadData("downloadcomplete");
        assertEquals("1001", complete.get(complete.size() - 1).getId());
        assertEquals("1", complete.get(complete.size() - 1).getTagId());
        // A finished download leaves the service's queue empty.
        assertTrue(service.getQueues().isEmpty());
        started.destroy();
    }

    /** A video queued by its article id (type "0"): its address asked of the stand-in (api/content/drama-info), then fetched and filed as complete. */
    @Test
    public void aVideoQueuedByItsArticleIdIsResolvedAndFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<DownloadManagers> started = Robolectric.buildService(DownloadManagers.class, new Intent(app, DownloadManagers.class)).create().startCommand(0, 1);
        DownloadManagers service = ((DownloadManagers.DownLoadServiceBinder) started.get().onBind(new Intent())).getService();
        List<String> reports = new ArrayList<>();
        // Only ids are recorded here, since the loop below only needs the finish id "-1".
        service.setOnDownloadProcessListener((id, total, current, d) -> reports.add(id));
        DownLoad video = new DownLoad();
        video.setId("2002");
        video.setNames("非遗手艺：剪纸");
        video.setTypes("0");
        video.setRate("0");
        video.setUrl("2002"); // its article, and its catalog
        video.setTagId("2");
        service.addQueue(video);
        for (int i = 0; i < 300 && !reports.contains("-1"); i++) StandInApp.idle(1);

        assertTrue("no finish reported: " + reports, reports.contains("-1"));
        // The service writes the resolved address back into this same DownLoad object, which is
        // why its url now points at /media/a2002.mp4.
        assertEquals("http://127.0.0.1:" + server.port() + "/media/a2002.mp4", video.getUrl());
        // Built from the resolved url, so the MD5 name matches the file the service saved for the
        // video.
        File saved = new File(Environment.getExternalStorageDirectory(), "appfactory/videocach/"
                + com.fenralia.app.assembly.common.MD5Encoder.encode(video.getUrl() + video.getNames() + video.getId()) + ".mp4");
        // The video the server serves for this article is expected to arrive as exactly 4096
        // bytes.
        assertEquals(4096, saved.length());
        ArrayList<DownLoad> complete = new DownloadDB(app).getDownLoadData("downloadcomplete");
        assertEquals("2002", complete.get(complete.size() - 1).getId());
        started.destroy();
    }
}
