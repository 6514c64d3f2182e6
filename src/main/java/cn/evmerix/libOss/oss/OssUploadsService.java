package cn.evmerix.libOss.oss;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import cn.evmerix.data.data.session.store.UserSession;
import cn.evmerix.libOss.OssPaths;

import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Bound service that uploads local files to the backend, one after another on a worker thread:
 * images (DEFAULT) to OssPaths.imageUrl, others to OssPaths.fileUrl, each as the multipart part
 * "file" with the session's token. The reply {"data": {"path": url}} gives each file's ossPath; a
 * path that already starts with http is kept as it is. The listener hears on the main thread.
 */
public class OssUploadsService extends Service {

    public interface UploadListener {
        /**
         * The file at index is stored.
         */
        void onSuccess(int index, OssUploadBean bean);

        /**
         * How far the file at index is, from 0 to 1.
         */
        void onProgress(int index, float progress);

        /**
         * The file at index could not be stored; the files after it are not sent.
         */
        void onFail(int index, String message);

        /**
         * Every file is stored, in the order given.
         */
        void onFinal(List<? extends OssUploadBean> beans);
    }

    public class OssUploadServiceBind extends Binder {
        public OssUploadsService getService() {
            return OssUploadsService.this;
        }
    }

    private final IBinder binder = new OssUploadServiceBind();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
            .build();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startUpload(final String[] paths, final OssUploadType type, final UploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<OssUploadBean> beans = new ArrayList<>();
                for (int i = 0; i < paths.length; i++) {
                    final int index = i;
                    final OssUploadBean bean;
                    try {
                        bean = new OssUploadBean(paths[i].startsWith("http") ? paths[i] : upload(paths[i], type));
                    } catch (Exception e) {
                        final String message = e.getMessage() == null ? "上传失败" : e.getMessage();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(index, message);
                            }
                        });
                        return;
                    }
                    beans.add(bean);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(index, 1f);
                            listener.onSuccess(index, bean);
                        }
                    });
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinal(beans);
                    }
                });
            }
        }).start();
    }

    /**
     * Sends one file and returns the path the server stored it under.
     */
    private String upload(String path, OssUploadType type) throws Exception {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request.Builder request = new Request.Builder()
                .url(type == OssUploadType.DEFAULT ? OssPaths.imageUrl : OssPaths.fileUrl)
                .post(body);
        if (UserSession.isLoggedIn()) {
            request.header("Authorization", "bearer " + UserSession.getToken());
        }
        try (Response response = client.newCall(request.build()).execute()) {
            String reply = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                // The server's {"message": ...} when it gives one, else the status text.
                String message = response.message();
                try {
                    message = new JsonParser().parse(reply).getAsJsonObject().get("message").getAsString();
                } catch (RuntimeException e) {
                    // not a JSON error body
                }
                throw new Exception(message);
            }
            return new JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data").get("path").getAsString();
        }
    }
}
