/*
 * Handles clicks in one of two modes chosen by kind. Kind 0 serves the bug report screen: it dumps
 * the logcat buffer to a timestamped text file in the public Downloads folder, then builds an
 * email intent whose body is the user's message followed by app and device details and the version
 * string passed as extra. Any other kind treats owner as a Snackbar and extra as a listener: it
 * forwards the click, then dismisses the bar. owner and extra must have the types the chosen kind
 * casts them to.
 */
package app.browser.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.view.View;

import app.coroutines.DispatchingFunction;
import com.quanoro.application.activity.BugReportActivity;
import com.quanoro.incognito.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import databinding.BugReportBinding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

public final class DispatchingClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 for the bug report action, any other value for the Snackbar
     * action.
     */
    public final int kind;

    /**
     * A BugReportActivity when kind is 0, otherwise a Snackbar; a mismatched type fails with
     * ClassCastException on click.
     */
    public final Object owner;

    /**
     * The version string appended to the report when kind is 0, otherwise the View.OnClickListener
     * the click is forwarded to.
     */
    public final Object extra;

    public DispatchingClickListener(Object owner, int kind, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                BugReportActivity bugReportActivity = (BugReportActivity) this.owner;
                String gmsVersion = (String) this.extra;
                Intrinsics.checkNotNullParameter(bugReportActivity, "this$0");
                Intrinsics.checkNotNullParameter(gmsVersion, "$gmsVersion");
                // Dump the logcat buffer into a text file in Downloads
                try {
                    // The timestamp uses the device locale and has one-second resolution, so two
                    // dumps in the same second get the same name and the later one overwrites the
                    // earlier.
                    String fileName = "IncognitoMode_logcat_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".txt";
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                    // logcat -d prints the current buffer and exits, so the reader reaches end of
                    // stream instead of waiting for new lines.
                    InputStream inputStream = Runtime.getRuntime().exec("logcat -d").getInputStream();
                    Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream(...)");
                    Charset charset = StandardCharsets.UTF_8;
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, charset), 8192);
                    try {
                        try {
                            // Each logcat line goes through ForwardingConsumer to the function
                            // built around the writer; the whole stream is consumed here before
                            // either resource is closed.
                            bufferedReader.lines().forEach(new ForwardingConsumer(new DispatchingFunction(4, outputStreamWriter)));
                        } catch (Throwable writerError) {
                            // On failure the writer is closed with the error attached, then the
                            // error is rethrown so the outer handler also closes the reader.
                            CloseableKt.closeFinally(outputStreamWriter, writerError);
                            throw writerError;
                        }
                        CloseableKt.closeFinally(outputStreamWriter, null);
                    } catch (Throwable readerError) {
                        CloseableKt.closeFinally(bufferedReader, readerError);
                        throw readerError;
                    }
                    CloseableKt.closeFinally(bufferedReader, null);
                    outputStreamWriter.close();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String[] recipients = {"support@incognito.example"};
                String subject = bugReportActivity.getString(R.string.app_name) + " Crash Report";
                BugReportBinding bugReportBinding = bugReportActivity.binding;
                // If the activity has not set its binding yet, this throws rather than composing
                // an email without the user's message.
                if (bugReportBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The user's text comes first in the body; if getText returns null, StringBuilder
                // appends the text null.
                Editable text = ((TextInputEditText) bugReportBinding.msgBox).getText();
                String appName = bugReportActivity.getString(R.string.app_name);
                String brand = Build.BRAND;
                String model = Build.MODEL;
                String release = Build.VERSION.RELEASE;
                int sdkInt = Build.VERSION.SDK_INT;
                String securityPatch = Build.VERSION.SECURITY_PATCH;
                String fingerprint = Build.FINGERPRINT;
                // Body layout: the message, four blank lines, an application section, then a
                // device section built from Build fields and the extra version string.
                StringBuilder sb = new StringBuilder();
                sb.append(text);
                sb.append("\n\n\n\n*Application Info\nApplication Name: ");
                sb.append(appName);
                sb.append("\nApplication Version: Snowflake 24.01.29 (330000075)\nApplication ID: com.example.incognito\n\n*Device Info\nDevice Manufacturer: ");
                sb.append(brand);
                sb.append("\nDevice Model: ");
                sb.append(model);
                sb.append("\nAndroid Version: ");
                sb.append(release);
                sb.append("\nSDK Version: ");
                sb.append(sdkInt);
                sb.append("\nSecurity Patch Version: ");
                sb.append(securityPatch);
                sb.append("\nFingerprint: ");
                sb.append(fingerprint);
                sb.append("\nGoogle Play Services Version: ");
                sb.append(gmsVersion);
                sb.append("\n\nPlease do not remove the auto-filled information here.\n\n");
                // SENDTO with a bare mailto URI limits resolution to email apps; recipients,
                // subject and body travel as extras.
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra("android.intent.extra.EMAIL", recipients);
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                intent.putExtra("android.intent.extra.TEXT", sb.toString());
                // When no activity resolves the intent, startActivity is skipped, so no
                // ActivityNotFoundException is thrown; only the log file remains.
                if (intent.resolveActivity(bugReportActivity.getPackageManager()) != null) {
                    bugReportActivity.startActivity(intent);
                    return;
                }
                return;
            default:
                Snackbar bar = (Snackbar) this.owner;
                View.OnClickListener onClickListener = (View.OnClickListener) this.extra;
                // getClass acts only as a null check: a null owner throws before the forwarded
                // listener runs.
                bar.getClass();
                // The wrapped listener runs first with the same view; if it throws, dismiss is not
                // reached and the bar stays.
                onClickListener.onClick(view);
                bar.dismiss();
                return;
        }
    }
}
