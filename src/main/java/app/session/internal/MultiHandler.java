/*
 * Bundles many unrelated callbacks behind one class. The int type picks a role, and target holds
 * the object that role works on, so each method casts target to the class it needs and works only
 * on an instance built for that role. The analytics roles track sessions, where maybeStartSession
 * and checkForegroundSession both lead into startSession, and route log calls. The consent role
 * keeps an EnumMap from ConsentType to ConsentSource, which parse and toString turn to and from a
 * compact string, and the output role forwards typed field writes to an l5_2. Other roles pass
 * connection, menu, insets, accessibility, WebView boundary, task and response-delivery callbacks
 * on to the target.
 */
package app.session.internal;

import android.app.ActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.collection.ArrayMap;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import com.quanoro.application.activity.BrowserActivity;
import com.quanoro.application.activity.MainActivity;
import com.quanoro.application.activity.SettingsActivity;
import com.quanoro.incognito.R;
import com.quanoro.lib.webengine.WebEnginePrivate;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.measurement.a5_2;
import com.google.android.gms.internal.measurement.e1_2;
import com.google.android.gms.internal.measurement.g1_2;
import com.google.android.gms.internal.measurement.h7_2;
import com.google.android.gms.internal.measurement.i1_2;
import com.google.android.gms.internal.measurement.j4_2;
import com.google.android.gms.internal.measurement.j5_2;
import com.google.android.gms.internal.measurement.l5_2;
import com.google.android.gms.internal.measurement.oa;
import com.google.android.gms.internal.measurement.q8_2;
import com.google.android.gms.internal.measurement.r8_2;
import com.google.android.gms.internal.measurement.v6_2;
import com.google.android.gms.internal.measurement.x5_2;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import analytics.AnalyticsComponent;
import analytics.AnalyticsPrefs;
import analytics.AnalyticsService;
import analytics.ConsentSource;
import analytics.ConsentType;
import analytics.EventInterceptor;
import analytics.EventLogger;
import analytics.Flags;
import analytics.LogLevels;
import analytics.LogSource;
import analytics.LogWriter;
import analytics.SessionTracker;
import apiclient.ConnectionForwarder;
import apiclient.FailureForwarder;
import base.HandlerExecutor;
import base.Request;
import base.Response;
import app.browser.listeners.BrowserCallbacks;
import app.browser.listeners.BrowserMenuClickListener;
import databinding.BrowserBinding;
import app.browser.listeners.DialogDismissListener;
import buttons.ToggleListener;
import connection.BaseClient;
import connection.ConnectionCallbacks;
import connection.FailedListener;
import connection.ProgressCallbacks;
import dispatch.DeliveryRunnable;
import events.MeasurementEventListener;
import graphics.InsetValues;
import kotlin.jvm.internal.Intrinsics;
import layout.PaddingState;
import runner.Completion;
import status.ConnectResult;
import viewsupport.InsetsImpl;
import viewsupport.InsetsListener;
import viewsupport.ViewInsetsSupport;
import viewsupport.ViewLayoutSupport;
import viewsupport.ViewSupport;
import viewsupport.WindowInsetsData;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import webcompat.ProviderFactory;
import widget.InsetsFrameLayout;
import widget.MenuPresenter;
import widget.PaddingInsetsListener;

public final class MultiHandler implements ProviderFactory, ProgressCallbacks, ConnectionCallbacks, FailedListener, EventInterceptor, Continuation, InsetsListener, AccessibilityViewCommand, PaddingInsetsListener, ToggleListener, MenuBuilder.Callback {
    // selects which wrapped object and which behaviour this instance stands for
    public int type;
    /**
     * The object the current role works on. Its class depends on the constructor used, and methods
     * cast it without checking, so calling a method meant for another role fails with
     * ClassCastException, or NullPointerException when target is null.
     */
    public final Object target;

    /**
     * Generic constructor. The caller must pair type with a target of the class that the matching
     * methods cast to.
     */
    public MultiHandler(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Analytics role, type 15. A null component fails here in Preconditions.checkNotNull rather
     * than on first use.
     */
    public MultiHandler(AnalyticsComponent component) {
        this.type = 15;
        Preconditions.checkNotNull(component);
        this.target = component;
    }

    /**
     * Output role, type 11. The constructor stores this handler in output.c, which writeMessage
     * and writeGroup later pass to schema.f. A null output throws NullPointerException with the
     * message "output".
     */
    public MultiHandler(l5_2 output) {
        this.type = 11;
        Charset charset = x5_2.a;
        if (output != null) {
            this.target = output;
            output.c = this;
            return;
        }
        throw new NullPointerException("output");
    }

    /**
     * Consent role, type 14, built from an existing map. The entries are copied into a new
     * EnumMap, so later put calls on this handler do not change the argument.
     */
    public MultiHandler(EnumMap enumMap) {
        this.type = 14;
        this.target = new EnumMap(ConsentType.class);
        ((EnumMap) this.target).putAll(enumMap);
    }

    /**
     * Executor role, type 4. The Handler is wrapped in a HandlerExecutor, and postResponse later
     * casts target to Executor to run deliveries.
     */
    public MultiHandler(Handler handler) {
        this.type = 4;
        this.target = new HandlerExecutor(handler);
    }

    /**
     * Role-only constructor. Only type 14 gets a new empty consent map, for which toString writes
     * UNSET for every type; any other type leaves target null.
     */
    public MultiHandler(int type) {
        this.type = type;
        if (type != 14) {
            this.target = null;
            return;
        }
        this.target = new EnumMap(ConsentType.class);
    }

    public MultiHandler(MaterialButtonToggleGroup group) {
        this(24, group);
    }

    // format: '1' followed by one source code per consent type
    public static MultiHandler parse(String value) {
        // A string is accepted only if it is longer than the number of consent types and starts
        // with '1'; otherwise the result is an empty consent map. With three types, "1abc" has
        // length 4 > 3 and maps the types, in declaration order, to the sources whose codes are a,
        // b and c; any characters past the last type are ignored.
        EnumMap map = new EnumMap(ConsentType.class);
        if (value.length() > ConsentType.values().length && value.charAt(0) == '1') {
            ConsentType[] types = ConsentType.values();
            int index = 1;
            for (ConsentType consentType : types) {
                int next = index + 1;
                char code = value.charAt(index);
                ConsentSource source = ConsentSource.UNSET;
                // Linear search over every ConsentSource. A character that matches no code leaves
                // that type UNSET instead of failing the parse.
                for (ConsentSource candidate : ConsentSource.values()) {
                    if (candidate.code == code) {
                        source = candidate;
                        break;
                    }
                }
                map.put(consentType, source);
                index = next;
            }
            return new MultiHandler(map);
        }
        return new MultiHandler(14);
    }

    /**
     * Must run on the worker thread after initialization, which the first two checks enforce. A
     * timeout sets the start-new-session flag, and with RESET_ON_NEW_SESSION enabled it also
     * resets analytics data. The last-activity time is stored whether or not the session timed
     * out.
     */
    public final void maybeStartSession(boolean inBackground, long timeMillis) {
        ((SessionTracker) this.target).checkOnWorkerThread();
        ((SessionTracker) this.target).checkInitialized();
        if (((SessionTracker) this.target).prefs().isSessionTimedOut(timeMillis)) {
            ((SessionTracker) this.target).prefs().startNewSession.set(true);
            oa.a();
            if (((SessionTracker) this.target).config().isFlagEnabled(null, Flags.RESET_ON_NEW_SESSION)) {
                ((SessionTracker) this.target).identity().resetAnalyticsData();
            }
        }
        ((SessionTracker) this.target).prefs().lastActivityTime.set(timeMillis);
        // This reads the stored flag rather than the timeout result, so a flag left set earlier
        // also starts a session here. That includes a flag set by checkForegroundSession without
        // starting, or one that startSession left set while the service was disabled.
        if (((SessionTracker) this.target).prefs().startNewSession.get()) {
            this.startSession(inBackground, timeMillis);
        }
    }

    /**
     * Returns 1 for the output role. For every other role the value comes from the target's p
     * call, with target cast to j5_2.
     */
    public final int fieldOrder() {
        switch (this.type) {
            case 11:
                return 1;
            default:
                return ((j5_2) this.target).p();
        }
    }

    /**
     * Worker-thread only. The timeout is tested against wall-clock time; when it has passed, the
     * start flag is set and a session is started at once only for a foreground process. Otherwise
     * the flag stays set for the next maybeStartSession.
     */
    public final void checkForegroundSession() {
        ((SessionTracker) this.target).checkOnWorkerThread();
        AnalyticsPrefs prefs = ((SessionTracker) this.target).prefs();
        ((DefaultClock) ((SessionTracker) this.target).clock()).getClass();
        if (prefs.isSessionTimedOut(System.currentTimeMillis())) {
            ((SessionTracker) this.target).prefs().startNewSession.set(true);
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            // Importance 100 from ActivityManager.getMyMemoryState is the case the code logs as
            // foreground; any other value skips the immediate start.
            if (info.importance == 100) {
                ((SessionTracker) this.target).log().verbose.message("Detected application was in foreground");
                ((DefaultClock) ((SessionTracker) this.target).clock()).getClass();
                this.startSession(false, System.currentTimeMillis());
            }
        }
    }

    /**
     * Every write method below first passes the field number and a per-kind constant to output.s,
     * then passes the value to a value method. Fixed32, sfixed32 and float all use constant 5 with
     * d.
     */
    public final void writeFixed32(int fieldNumber, int value) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 5);
        output.d(value);
    }

    /**
     * Shares constant 0 with writeUInt64 and writeSInt64 and passes the raw long to o; only
     * writeSInt64 transforms the value first.
     */
    public final void writeInt64(int fieldNumber, long value) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 0);
        output.o(value);
    }

    /**
     * The result of the message's a(schema) goes to r before schema.f writes the message body
     * through output.c, which the constructor set to this handler. The value from a therefore
     * precedes the body.
     */
    public final void writeMessage(int fieldNumber, h7_2 schema, Object message) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 2);
        output.r(((a5_2) ((v6_2) message)).a(schema));
        schema.f(((v6_2) message), output.c);
    }

    /**
     * Returns with no changes when the service is disabled, leaving the start flag as it was.
     * Otherwise it records the activity time and derives the session id as whole seconds of
     * timeMillis; for example, 5,500 ms gives 5. The id is stored both as user property "_sid" and
     * in prefs, the start flag is cleared, and event "_s" is logged carrying the id.
     */
    public final void startSession(boolean inBackground, long timeMillis) {
        ((SessionTracker) this.target).checkOnWorkerThread();
        if (!((AnalyticsService) ((SessionTracker) this.target).service).isEnabled()) {
            return;
        }
        ((SessionTracker) this.target).prefs().lastActivityTime.set(timeMillis);
        ((DefaultClock) ((SessionTracker) this.target).clock()).getClass();
        // Used only for the verbose log line; the session id comes from timeMillis, not from
        // elapsed realtime.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        ((SessionTracker) this.target).log().verbose.messageWithArg("Session started, time", elapsedRealtime);
        long sessionId = timeMillis / 1000L;
        ((SessionTracker) this.target).events().setUserProperty("auto", "_sid", sessionId, timeMillis);
        ((SessionTracker) this.target).prefs().sessionId.set(sessionId);
        ((SessionTracker) this.target).prefs().startNewSession.set(false);
        Bundle bundle = new Bundle();
        bundle.putLong("_sid", sessionId);
        // "_aib" is added only when the BACKGROUND_START flag is on and the caller also reported a
        // background start.
        if (((SessionTracker) this.target).config().isFlagEnabled(null, Flags.BACKGROUND_START) && inBackground) {
            bundle.putLong("_aib", 1L);
        }
        ((SessionTracker) this.target).events().logEventAt(timeMillis, bundle, "auto", "_s");
        ((q8_2) r8_2.k.get()).getClass();
        // With SESSION_REFERRER on, a stored referrer produces a second event, "_ssr", at the same
        // timestamp; a null or empty referrer is skipped by TextUtils.isEmpty.
        if (((SessionTracker) this.target).config().isFlagEnabled(null, Flags.SESSION_REFERRER)) {
            String referrer = ((SessionTracker) this.target).prefs().referrer.get();
            if (!TextUtils.isEmpty(referrer)) {
                Bundle referrerBundle = new Bundle();
                referrerBundle.putString("_ffr", referrer);
                ((SessionTracker) this.target).events().logEventAt(timeMillis, referrerBundle, "auto", "_ssr");
            }
        }
    }

    public final void writeInt32(int fieldNumber, int value) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 0);
        output.n(value);
    }

    /**
     * Fixed64, sfixed64 and double writes share constant 1 and send the 64 bits to e.
     */
    public final void writeFixed64(int fieldNumber, long value) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 1);
        output.e(value);
    }

    public final void writeSFixed32(int fieldNumber, int value) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 5);
        output.d(value);
    }

    /**
     * Maps signed values so that small magnitudes stay small. value >> 63 is all ones for a
     * negative value and zero otherwise, and it is XORed with value << 1. Traced: 0 gives 0, -1
     * gives -1 ^ -2 = 1, 1 gives 2, and -2 gives -1 ^ -4 = 3.
     */
    public final void writeSInt64(int fieldNumber, long value) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 0);
        // zigzag encoding
        output.o(value >> 63 ^ value << 1);
    }

    /**
     * The same mapping on 32 bits, using >> 31: -3 becomes -1 ^ -6 = 5. The result goes to r, as
     * in writeUInt32, not to n as in writeInt32.
     */
    public final void writeSInt32(int fieldNumber, int value) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 0);
        // zigzag encoding
        output.r(value >> 31 ^ value << 1);
    }

    /**
     * Makes the same calls as writeInt64; reading the bits as unsigned is up to the caller.
     */
    public final void writeUInt64(int fieldNumber, long value) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 0);
        output.o(value);
    }

    /**
     * Uses r, as writeSInt32 does, whereas writeInt32 and writeEnum use n.
     */
    public final void writeUInt32(int fieldNumber, int value) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 0);
        output.r(value);
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menuModel) {
    }

    /**
     * Error code 0 counts as success, and the client is asked for its remote service with its own
     * scopes. Any other code is passed to the client's failedListener, and is dropped when no
     * listener is set.
     */
    @Override
    public final void onReportServiceBinding(ConnectResult result) {
        if (result.errorCode == 0) {
            BaseClient client = (BaseClient) this.target;
            client.getRemoteService(null, client.getScopes());
            return;
        }
        FailedListener listener = ((BaseClient) this.target).failedListener;
        if (listener != null) {
            listener.onConnectionFailed(result);
        }
    }

    /**
     * Only events with an empty or null origin are accepted; any non-empty origin throws
     * IllegalStateException. The event is logged under origin "auto" at the current wall-clock
     * time, with both boolean arguments true.
     */
    @Override
    public final void onEvent(String origin, String name, Bundle params) {
        if (!TextUtils.isEmpty(origin)) {
            throw new IllegalStateException("Unexpected call on client side");
        }
        EventLogger logger = (EventLogger) this.target;
        ((DefaultClock) logger.clock()).getClass();
        logger.logEvent("auto", name, params, true, true, System.currentTimeMillis());
    }

    /**
     * Two menus share this entry point. Type 28 handles the bottom sheet menu through a
     * BrowserCallbacks target, and every other type handles the drawer menu through a
     * DrawerItemSelectedListener target. A null target returns false in both cases.
     */
    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuModel, MenuItem menuItem) {
        int currentType = this.type;
        boolean result = false;
        switch (currentType) {
            case 28: {
                Object listener = this.target;
                if (listener != null) {
                    BrowserCallbacks callbacks = (BrowserCallbacks) listener;
                    BrowserActivity browserActivity = callbacks.browser;
                    // These are Kotlin lateinit checks. Each read of bottomSheetBehavior or
                    // binding throws UninitializedPropertyAccessException if the field was never
                    // set, so this must not run before the activity has set them up.
                    Intrinsics.checkNotNullParameter(browserActivity, "this$0");
                    Intrinsics.checkNotNullParameter(menuItem, "item");
                    BottomSheetBehavior bottomSheetBehavior = browserActivity.bottomSheetBehavior;
                    if (bottomSheetBehavior == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bottomSheetBehavior");
                        throw null;
                    }
                    // The sheet is set to state 4 before any action, whichever item was chosen,
                    // including unknown ids.
                    bottomSheetBehavior.setState(4);
                    int itemId = menuItem.getItemId();
                    if (itemId == R.id.action_back_bottom) {
                        BrowserBinding binding = browserActivity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // Back and forward act only when the web view can move that way; otherwise
                        // the tap changes nothing beyond the sheet state.
                        if (((WebEnginePrivate) binding.webView).canGoBack()) {
                            BrowserBinding currentBinding = browserActivity.binding;
                            if (currentBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ((WebEnginePrivate) currentBinding.webView).goBack();
                        }
                    } else if (itemId == R.id.action_forward_bottom) {
                        BrowserBinding binding = browserActivity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        if (((WebEnginePrivate) binding.webView).canGoForward()) {
                            BrowserBinding currentBinding = browserActivity.binding;
                            if (currentBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ((WebEnginePrivate) currentBinding.webView).goForward();
                        }
                    } else if (itemId == R.id.action_home_bottom) {
                        BrowserBinding binding = browserActivity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        ((WebEnginePrivate) binding.webView).loadUrl("https://duckduckgo.com");
                    } else if (itemId == R.id.action_refresh_bottom) {
                        BrowserBinding binding = browserActivity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        // Progress at 100 makes the item reload the page; any lower value stops
                        // the current load instead, so one item serves as both refresh and stop.
                        if (((LinearProgressIndicator) binding.progressIndicator).getProgress() == 100) {
                            BrowserBinding currentBinding = browserActivity.binding;
                            if (currentBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ((WebEnginePrivate) currentBinding.webView).reload();
                        } else {
                            BrowserBinding currentBinding = browserActivity.binding;
                            if (currentBinding == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            ((WebEnginePrivate) currentBinding.webView).stopLoading();
                        }
                    } else {
                        // result stays false for the four known items and becomes true only for an
                        // unrecognised id.
                        result = true;
                    }
                }
                return result;
            }
            default: {
                Object navListener = this.target;
                if (navListener != null) {
                    androidx.fragment.app.DrawerItemSelectedListener menuHandler = (androidx.fragment.app.DrawerItemSelectedListener) navListener;
                    BrowserActivity browserActivity = (BrowserActivity) menuHandler.activity;
                    MaterialSwitch desktopButton = (MaterialSwitch) menuHandler.desktopSwitch;
                    Intrinsics.checkNotNullParameter(browserActivity, "this$0");
                    Intrinsics.checkNotNullParameter(desktopButton, "$desktop_btn");
                    Intrinsics.checkNotNullParameter(menuItem, "menuItem");
                    // The Custom Tabs builder is configured for every item but launched only for
                    // action_apps.
                    CustomTabsIntent.Builder tabBuilder = new CustomTabsIntent.Builder();
                    tabBuilder.setShowTitle(true);
                    tabBuilder.setShareState(0);
                    tabBuilder.setColorScheme(1);
                    int itemId = menuItem.getItemId();
                    BrowserActivity activity = browserActivity.activity;
                    if (itemId == R.id.action_newtab) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.setFlags(0x18000000);
                        browserActivity.startActivity(intent);
                    } else if (itemId == R.id.action_share) {
                        // Builds a dialog that shows the current URL as a QR code, with share and
                        // PDF buttons wired to BrowserMenuClickListener using 0 and 1. Missing
                        // buttons or a missing image view are skipped rather than failing.
                        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
                        View view = browserActivity.getLayoutInflater().inflate(R.layout.share_qr_code, null);
                        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
                        dialogBuilder.setTitle(R.string.action_qr_share);
                        dialogBuilder.setView(view);
                        dialogBuilder.setNegativeButton(R.string.exit_dialog_cancel, new DialogDismissListener(2));
                        MaterialButton shareButton = (MaterialButton) view.findViewById(R.id.share_btn);
                        if (shareButton != null) {
                            shareButton.setOnClickListener(new BrowserMenuClickListener(browserActivity, 0));
                        }
                        MaterialButton pdfButton = (MaterialButton) view.findViewById(R.id.pdf_btn);
                        if (pdfButton != null) {
                            pdfButton.setOnClickListener(new BrowserMenuClickListener(browserActivity, 1));
                        }
                        BrowserBinding binding = browserActivity.binding;
                        if (binding == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        String url = ((WebEnginePrivate) binding.webView).getUrl();
                        try {
                            // ZXing encodes the URL into a 500 by 500 matrix. Each cell is copied
                            // into an RGB_565 bitmap, with set cells getting the first colour and
                            // clear cells the second, which means 250,000 setPixel calls on this
                            // thread. A WriterException is only printed, and the dialog still
                            // opens without the image.
                            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 500, 500);
                            Bitmap bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.RGB_565);
                            Intrinsics.checkNotNullExpressionValue(bitmap, "createBitmap(...)");
                            for (int x = 0; x < 500; x++) {
                                for (int y = 0; y < 500; y++) {
                                    bitmap.setPixel(x, y, matrix.get(x, y) ? -16777216 : -1);
                                }
                            }
                            ShapeableImageView qrImage = (ShapeableImageView) view.findViewById(R.id.qr_value);
                            if (qrImage != null) {
                                qrImage.setImageBitmap(bitmap);
                            }
                        } catch (WriterException exception) {
                            exception.printStackTrace();
                        }
                        dialogBuilder.show();
                    } else if (itemId == R.id.action_desktop) {
                        // Delegates to the desktop switch, so the switch's own click handling runs
                        // as if it had been tapped.
                        desktopButton.performClick();
                    } else if (itemId == R.id.action_settings) {
                        browserActivity.startActivity(new Intent(activity, SettingsActivity.class));
                    } else if (itemId == R.id.action_apps) {
                        tabBuilder.build().launchUrl(browserActivity, Uri.parse("https://play.store.example/store/apps/dev?id=1000000000000000000"));
                    } else if (itemId == R.id.action_exit) {
                        browserActivity.showExitDialog();
                    }
                    // After any drawer item, including an unknown id, the sheet goes to state 4
                    // and the item is marked checked. The method then returns true.
                    BottomSheetBehavior bottomSheetBehavior = browserActivity.bottomSheetBehavior;
                    if (bottomSheetBehavior == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bottomSheetBehavior");
                        throw null;
                    }
                    bottomSheetBehavior.setState(4);
                    menuItem.setChecked(true);
                    result = true;
                }
                return result;
            }
        }
    }

    /**
     * Connection callbacks are passed unchanged to the target's ConnectionForwarder, and failures
     * to its FailureForwarder, so the target must implement whichever of the two the caller uses.
     */
    @Override
    public final void onConnectionSuspended(int cause) {
        ((ConnectionForwarder) this.target).onConnectionSuspended(cause);
    }

    @Override
    public final void onConnectionFailed(ConnectResult result) {
        ((FailureForwarder) this.target).onConnectionFailed(result);
    }

    @Override
    public final void onConnected() {
        ((ConnectionForwarder) this.target).onConnected();
    }

    @Override
    public final StaticsBoundaryInterface getStatics() {
        // The provider returns an object from the WebView side; castToSuppLibClass wraps it so the
        // app can call it through the support library's StaticsBoundaryInterface.
        // getWebkitToCompatConverter does the same for the converter.
        return (StaticsBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getStatics());
    }

    @Override
    public final WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.target).getWebkitToCompatConverter());
    }

    /**
     * Accessibility dismiss action. Only when the behavior allows dismissing this view does it
     * slide the view one width sideways, make it transparent, notify any dismiss listener and
     * return true. Otherwise it returns false and leaves the view untouched.
     */
    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        if (((SwipeDismissBehavior) this.target).canSwipeDismissView(view)) {
            WeakHashMap viewMap = ViewSupport.viewMap;
            boolean isRtl = ViewLayoutSupport.getLayoutDirection(view) == 1;
            int swipeDirection = SwipeDismissBehavior.SWIPE_DIRECTION_ANY; // the default: no public getter
            // SWIPE_DIRECTION_ANY equals neither 0 nor 1, so the view moves by plus its width
            // whatever the layout direction. The right-to-left test only changes the result for
            // those two fixed directions.
            view.offsetLeftAndRight(swipeDirection == 0 && isRtl || swipeDirection == 1 && !isRtl ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0f);
            SwipeDismissBehavior.OnDismissListener dismissListener = ((SwipeDismissBehavior) this.target).getListener();
            if (dismissListener != null) {
                dismissListener.onDismiss(view);
            }
            return true;
        }
        return false;
    }

    @Override
    public final String[] getSupportedFeatures() {
        // Returned exactly as the provider gives it, without the wrapping used for statics and the
        // converter.
        return ((WebViewProviderFactoryBoundaryInterface) this.target).getSupportedFeatures();
    }

    @Override
    public final WindowInsetsData applyInsetsWithPadding(View view, WindowInsetsData insets, PaddingState padding) {
        // Adds the bottom inset and the side insets to the passed padding object in place,
        // swapping sides for right-to-left layouts. With left 10 and right 20, start grows by 20
        // and end by 10 in RTL, and the other way round in LTR. Top padding keeps its passed
        // value, and the insets are returned unconsumed.
        padding.bottom += insets.bottom();
        WeakHashMap viewMap = ViewSupport.viewMap;
        boolean isRtl = ViewLayoutSupport.getLayoutDirection(view) == 1;
        int left = insets.left();
        int right = insets.right();
        padding.start += isRtl ? right : left;
        padding.end += isRtl ? left : right;
        ViewLayoutSupport.setPaddingRelative(view, padding.start, padding.top, padding.end, padding.bottom);
        return insets;
    }

    @Override
    public final Object then(Task task) {
        // Ignores the finished task and returns an already completed task that holds a new
        // ArrayList copy of the target collection. Later changes to the returned list therefore do
        // not alter the target.
        ArrayList list = new ArrayList();
        list.addAll((Collection) this.target);
        return Tasks.forResult(list);
    }

    public final void postResponse(Request request, Response response, Completion completion) {
        // The delivered flag is set under the request's lock before the runnable is queued, so a
        // thread that reads it under the same lock sees it set even before delivery runs. The
        // marker is added on the calling thread.
        synchronized (request.lock) {
            request.responseDelivered = true;
        }
        request.addMarker("post-response");
        ((Executor) this.target).execute(new DeliveryRunnable(request, response, completion, 3, 0));
    }

    /**
     * Registration is idempotent per listener, compared by equals: a duplicate logs a warning and
     * returns. A new listener is wrapped in e1_2 and recorded under the list's lock before any
     * remote call, so the record is kept even if that call fails.
     */
    public final void registerOnEventListener(MeasurementEventListener listener) {
        g1_2 client = (g1_2) this.target;
        ArrayList listeners = client.e;
        e1_2 wrapper;
        synchronized (listeners) {
            for (int i = 0; i < client.e.size(); i++) {
                if (listener.equals(((Pair) client.e.get(i)).first)) {
                    Log.w(client.a, "OnEventListener already registered.");
                    return;
                }
            }
            wrapper = new e1_2(listener);
            client.e.add(new Pair(listener, wrapper));
        }
        // When client.h is present, registration is tried on the calling thread. On any of the
        // listed exceptions it logs and falls through to the final call, an i1_2 built from the
        // wrapper and 2, which is also the path taken when h is null.
        if (client.h != null) {
            try {
                client.h.registerOnMeasurementEventListener(wrapper);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException exception) {
                Log.w(client.a, "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        client.e(new i1_2(client, wrapper, 2));
    }

    public final Object loadValues() {
        j4_2 loader = (j4_2) this.target;
        // Reads every row of the query into a map, keyed by column 0 with column 1 as the value;
        // for a duplicate key the later row wins. A null cursor or zero rows returns the immutable
        // empty map, and a non-null cursor is closed on every path.
        Cursor cursor = loader.j.query(loader.k, j4_2.r, null, null, null);
        if (cursor == null) {
            return Collections.emptyMap();
        }
        try {
            int count = cursor.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            Map values;
            // Up to 256 rows go into an ArrayMap. Above that, a HashMap sized to the row count with
            // load factor 1.0 holds every row without resizing; 300 rows get capacity 512.
            if (count <= 256) {
                values = new ArrayMap(count);
            } else {
                values = new HashMap(count, 1.0f);
            }
            while (cursor.moveToNext()) {
                values.put(cursor.getString(0), cursor.getString(1));
            }
            return values;
        } finally {
            cursor.close();
        }
    }

    public final void writeDouble(double value, int fieldNumber) {
        l5_2 output = (l5_2) this.target;
        // Uses the raw IEEE-754 bits, so NaN payloads pass through unchanged, and writes them
        // through the same calls as writeFixed64. Unlike the other writers, the parameters come
        // value first, then field number.
        long bits = Double.doubleToRawLongBits(value);
        output.s(fieldNumber, 1);
        output.e(bits);
    }

    @Override
    public final WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData insets) {
        // There are three roles: type 20 for an app bar, type 21 for a collapsing toolbar, and any
        // other type for an InsetsFrameLayout with a MenuPresenter. In the first two roles, the
        // view's tag holds the insets last applied, so layout is requested only when those change.
        InsetsImpl impl = insets.impl;
        WindowInsetsData appliedInsets = null;
        boolean z = true;
        switch (this.type) {
            case 20: {
                AppBarLayout appBarLayout = (AppBarLayout) this.target;
                WeakHashMap viewMap = ViewSupport.viewMap;
                if (ViewInsetsSupport.getFitsSystemWindows(appBarLayout)) {
                    // Insets count only when the bar fits system windows. Otherwise null is stored
                    // in the tag, and drawing is turned off.
                    appliedInsets = insets;
                }
                if (!ObjectsCompat.equals(appBarLayout.getTag(), appliedInsets)) {
                    appBarLayout.setTag(appliedInsets);
                    // Drawing stays on only with a status bar foreground and a positive top inset.
                    if (appBarLayout.getStatusBarForeground() == null || appliedInsets == null || appliedInsets.top() <= 0) {
                        z = false;
                    }
                    appBarLayout.setWillNotDraw(!z);
                    appBarLayout.requestLayout();
                }
                // Returned unconsumed so that children still receive the insets, unlike case 21
                // and the default case, which consume system window insets.
                return insets;
            }
            case 21: {
                CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) this.target;
                WeakHashMap viewMap = ViewSupport.viewMap;
                WindowInsetsData toolbarInsets = ViewInsetsSupport.getFitsSystemWindows(collapsingToolbarLayout) ? insets : null;
                if (!ObjectsCompat.equals(collapsingToolbarLayout.getTag(), toolbarInsets)) {
                    collapsingToolbarLayout.setTag(toolbarInsets);
                    collapsingToolbarLayout.requestLayout();
                }
                return impl.consumeSystemWindowInsets();
            }
            default: {
                InsetsFrameLayout frameLayout = (InsetsFrameLayout) this.target;
                // The Rect is allocated on the first pass and reused on later passes.
                if (frameLayout.insets == null) {
                    frameLayout.insets = new Rect();
                }
                ((InsetsFrameLayout) this.target).insets.set(insets.left(), insets.top(), insets.right(), insets.bottom());
                MenuPresenter presenter = ((InsetsFrameLayout) this.target).r;
                int top = insets.top();
                // The menu's top padding is recomputed only when the top inset changes. It uses
                // the inset only when the header has no children and useTopInset is on; otherwise
                // the top padding is 0.
                if (presenter.topInset != top) {
                    presenter.topInset = top;
                    presenter.menuView.setPadding(0, ((presenter.headerLayout.getChildCount() <= 0 && presenter.useTopInset) ? presenter.topInset : 0), 0, presenter.menuView.getPaddingBottom());
                }
                // Bottom padding follows the bottom inset on every pass, whether or not the top
                // changed.
                presenter.menuView.setPadding(0, presenter.menuView.getPaddingTop(), 0, insets.bottom());
                ViewSupport.dispatchInsets(presenter.headerLayout, insets);
                InsetsFrameLayout insetsLayout = (InsetsFrameLayout) this.target;
                // willNotDraw stays true when there are no system window insets or no
                // insetForeground; drawing is enabled only when both are present.
                if (impl.systemWindowInsets().equals(InsetValues.NONE) || ((InsetsFrameLayout) this.target).insetForeground == null) {
                } else {
                    z = false;
                }
                insetsLayout.setWillNotDraw(z);
                // A redraw, not a new insets pass, which would call back here without end.
                insetsLayout.postInvalidateOnAnimation();
                return impl.consumeSystemWindowInsets();
            }
        }
    }

    public final void writeFloat(int fieldNumber, float value) {
        l5_2 output = (l5_2) this.target;
        // Uses the raw float bits, written like writeFixed32, so 0.0f and -0.0f produce different
        // bits.
        int bits = Float.floatToRawIntBits(value);
        output.s(fieldNumber, 5);
        output.d(bits);
    }

    public final void writeEnum(int fieldNumber, int value) {
        l5_2 output = (l5_2) this.target;
        // Enum numbers are written exactly as writeInt32 writes an int.
        output.s(fieldNumber, 0);
        output.n(value);
    }

    public final void writeSFixed64(int fieldNumber, long value) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 1);
        output.e(value);
    }

    @Override
    public final String toString() {
        // Encodes the consent map in the format parse reads: '1' followed by one source code per
        // type in declaration order, with absent entries written as UNSET. Roles other than 14
        // fall back to Object.toString. Parsing this output gives back the same sources per type,
        // provided each source has a distinct code.
        if (this.type != 14) {
            return super.toString();
        }
        StringBuilder builder = new StringBuilder("1");
        ConsentType[] types = ConsentType.values();
        for (int i = 0; i < types.length; ++i) {
            ConsentSource source = (ConsentSource) ((EnumMap) this.target).get(types[i]);
            if (source == null) {
                source = ConsentSource.UNSET;
            }
            builder.append(source.code);
        }
        return builder.toString();
    }

    public final void writeBytes(int fieldNumber, j5_2 value) {
        l5_2 output = (l5_2) this.target;
        // The value goes to f after the tag call with constant 2, the same constant writeMessage
        // uses.
        output.s(fieldNumber, 2);
        output.f(value);
    }

    public final void writeGroup(int fieldNumber, h7_2 schema, Object message) {
        l5_2 output = (l5_2) this.target;
        // The nested message is bracketed by two tag calls with the same field number, using
        // constants 3 and 4, and its body is written through output.c in between. Unlike
        // writeMessage, nothing is written before the body.
        output.s(fieldNumber, 3);
        schema.f(((v6_2) message), output.c);
        output.s(fieldNumber, 4);
    }

    public final void logEvent(int level, String message, List args, boolean isService, boolean isExternal) {
        // The writer is chosen from LEVEL_INDEX[level - 1], so level must be at least 1. Case 1
        // selects debug and case 4 verbose. Cases 2 and 3 select error and warning: isService
        // picks the service writer first, then isExternal false picks the internal one, and
        // otherwise the plain one is used. Any other case logs at info.
        int[] levels = LogLevels.LEVEL_INDEX;
        if (level == 0) {
            throw null;
        }
        LogWriter writer;
        switch (levels[level - 1]) {
            case 1:
                writer = ((LogSource) this.target).log().debug;
                break;
            case 2:
                if (isService) {
                    writer = ((LogSource) this.target).log().serviceError;
                    break;
                }
                if (!isExternal) {
                    writer = ((LogSource) this.target).log().internalError;
                    break;
                }
                writer = ((LogSource) this.target).log().error;
                break;
            case 3:
                if (isService) {
                    writer = ((LogSource) this.target).log().serviceWarning;
                    break;
                }
                if (!isExternal) {
                    writer = ((LogSource) this.target).log().internalWarning;
                    break;
                }
                writer = ((LogSource) this.target).log().warning;
                break;
            case 4:
                writer = ((LogSource) this.target).log().verbose;
                break;
            default:
                writer = ((LogSource) this.target).log().info;
                break;
        }
        // Only one to three arguments are formatted into the message; an empty list or more than
        // three logs the bare message. The two-argument writer takes the message last, after its
        // arguments.
        int size = args.size();
        if (size == 1) {
            writer.messageWithArg(message, args.get(0));
            return;
        }
        if (size == 2) {
            writer.messageWithArgs(args.get(0), args.get(1), message);
            return;
        }
        if (size == 3) {
            writer.messageWithThreeArgs(message, args.get(0), args.get(1), args.get(2));
            return;
        }
        writer.message(message);
    }

    public final void writeBool(int fieldNumber, boolean value) {
        l5_2 output = (l5_2) this.target;
        output.s(fieldNumber, 0);
        // true and false reach c as the bytes 1 and 0.
        output.c((byte) (value ? 1 : 0));
    }

    public final void putSource(ConsentType consentType, int priority) {
        // Maps a numeric priority to a source: -20 and 0 give API, -10 gives MANIFEST, 30 gives
        // INITIALIZATION, and any other value gives UNSET. The result replaces any existing entry
        // for that type.
        ConsentSource source = ConsentSource.UNSET;
        if (priority != -20) {
            if (priority == -10) {
                source = ConsentSource.MANIFEST;
            } else if (priority == 0) {
                source = ConsentSource.API;
            } else if (priority == 30) {
                source = ConsentSource.INITIALIZATION;
            }
        } else {
            source = ConsentSource.API;
        }
        ((EnumMap) this.target).put(consentType, source);
    }

    /**
     * Replaces any existing entry. EnumMap rejects a null type with NullPointerException but
     * accepts a null source, which toString then writes as UNSET.
     */
    public final void put(ConsentType consentType, ConsentSource source) {
        ((EnumMap) this.target).put(consentType, source);
    }
}
