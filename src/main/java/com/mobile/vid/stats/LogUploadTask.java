/*
 * Runs on a worker thread and uploads at most one stored statistics file per run. It walks
 * StatLogger's log directory, deletes files that are empty or decode to empty text, and takes the
 * first file whose bytes it can read. From that content it builds an upload request with
 * StatLogger as the response listener and records the file path and the number of JSON entries. It
 * then marks the owner as uploading and sends; on success the listener deletes the file and asks
 * for the next run.
 */
package com.mobile.vid.stats;

import android.text.TextUtils;

import com.mobile.indiapp.common.util.DigestUtils;
import com.mobile.indiapp.common.util.FileUtil;
import com.mobile.vid.BaseApplication;
import com.mobile.vid.request.UploadAccessLogsRequest;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

class LogUploadTask implements Runnable {

    final StatLogger owner;

    LogUploadTask(StatLogger owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UploadAccessLogsRequest request = null;
        if (owner.logDir != null) {
            // File.list returns null when the directory cannot be listed, and in that case nothing
            // is sent.
            String[] filesList = owner.logDir.list();
            if (filesList != null) {
                for (String filename : filesList) {
                    File file = new File(owner.logDir.getPath(), filename);
                    if (file.length() == 0) {
                        file.delete();
                        continue;
                    }
                    byte[] bytes = FileUtil.readBytes(file.getPath());
                    // A file whose bytes cannot be read is skipped but kept, so a later run tries
                    // it again.
                    if (bytes != null) {
                        String content = DigestUtils.decode(
                                new String(bytes));

                        if (TextUtils.isEmpty(content)) {
                            // Content that decodes to empty is deleted like an empty file.
                            file.delete();
                            continue;
                        }
                        String contentLog = UploadAccessLogsRequest
                                .buildContentUploadLog(
                                        BaseApplication.getInstance(),
                                        content);
                        request = UploadAccessLogsRequest
                                .createRequest(
                                        owner.context,
                                        contentLog,
                                        owner
                                );
                        request.setLogFilePath(file.getPath());
                        request.setUploadContent(contentLog);
                        try {
                            // The count is the length of the decoded JSON array. If the text does
                            // not parse, setLogNums is not called.
                            JSONArray jsonArray = new JSONArray(content);
                            request.setLogNums(jsonArray.length());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                if (request != null) {
                    // The flag is set before sending. The listener clears it on success or failure.
                    owner.uploading = true;
                    request.sendRequest();
                }
            }
        }
    }
}
