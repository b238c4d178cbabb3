package tasks;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks in the background whether a host answers: true when a HEAD request to the address gets a
 * success or redirect status within the timeout.
 */
@SuppressWarnings("deprecation")
public final class UrlCheckTask extends AsyncTask<Void, Void, Boolean> {
    private static final int TIMEOUT_MS = 3000;
    private final String url;

    public UrlCheckTask(String url) {
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                int code = connection.getResponseCode();
                return code >= 200 && code < 400;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
