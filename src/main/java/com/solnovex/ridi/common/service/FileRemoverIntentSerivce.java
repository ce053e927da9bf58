package com.solnovex.ridi.common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.animation.FileDeleter;

import java.io.File;
import java.util.UUID;

public class FileRemoverIntentSerivce extends IntentService {
    public FileRemoverIntentSerivce() {
        super("FileRemoverIntentService");

        // 예약된 파일 삭제 작업은 동일한 파일에 대해 여러번 수행될 수 있다.
        setIntentRedelivery(true);
    }

    public static void scheduleRemoval(File file) {
        // Move the file aside under a random name so the original path is free at once
        File sentinel = new File(file.getParentFile(), UUID.randomUUID().toString());
        // If the rename fails, nothing is scheduled and the file stays where it was.
        if (file.renameTo(sentinel)) {
            Context context = RidibooksApp.getApplication();

            Intent intent = new Intent(context, FileRemoverIntentSerivce.class);
            // Only the renamed path is handed to the service, so a new file created at the
            // original path is never touched by the queued deletion.
            intent.putExtra("file", sentinel);

            context.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // With redelivery on, this may run again for the same file after the process is killed, so
        // deletion must tolerate the file already being gone.
        FileDeleter.delete((File) intent.getSerializableExtra("file"));
    }
}
