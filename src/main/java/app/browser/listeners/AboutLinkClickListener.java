/*
 * Opens one of six fixed public profile links from the about screen in a Custom Tab when its view
 * is clicked. The kind chosen at construction picks the link: kinds 0 to 4 each have their own
 * address, and every other kind opens the last one. The builder comes from the screen and is only
 * read here; each click builds a new CustomTabsIntent from it and launches it with the about
 * activity as context.
 */
package app.browser.listeners;

import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsIntent;

import com.quanoro.application.activity.AboutActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AboutLinkClickListener implements View.OnClickListener {
    public final int kind;
    /**
     * The builder is held rather than a built intent, so each click gets a fresh intent from the
     * builder's current settings.
     */
    public final CustomTabsIntent.Builder builder;
    public final AboutActivity activity;

    public AboutLinkClickListener(CustomTabsIntent.Builder linkBuilder, AboutActivity aboutActivity, int kind) {
        this.kind = kind;
        this.builder = linkBuilder;
        this.activity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        // Each branch first checks that the builder and activity are non-null, throwing
        // NullPointerException otherwise, then parses its literal address and launches it; kind 5,
        // and any negative or larger value, reaches the default branch.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(this.builder, "$builder");
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.builder.build().launchUrl(this.activity, Uri.parse("https://wa.me/+15550100000"));
                return;
            case 1:
                Intrinsics.checkNotNullParameter(this.builder, "$builder");
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.builder.build().launchUrl(this.activity, Uri.parse("https://www.x.com/exampleapps"));
                return;
            case 2:
                Intrinsics.checkNotNullParameter(this.builder, "$builder");
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.builder.build().launchUrl(this.activity, Uri.parse("https://www.threads.net/@exampleapps"));
                return;
            case 3:
                Intrinsics.checkNotNullParameter(this.builder, "$builder");
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.builder.build().launchUrl(this.activity, Uri.parse("https://www.instagram.com/exampleapps"));
                return;
            case 4:
                Intrinsics.checkNotNullParameter(this.builder, "$builder");
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.builder.build().launchUrl(this.activity, Uri.parse("https://www.facebook.com/exampleapps"));
                return;
            default:
                Intrinsics.checkNotNullParameter(this.builder, "$builder");
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                this.builder.build().launchUrl(this.activity, Uri.parse("https://www.youtube.com/@exampleapps"));
                return;
        }
    }
}
