package app.session;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.webkit.WebMessagePort;
import android.widget.Toast;

import androidx.appcompat.app.d1_2;
import androidx.core.view.ViewCompat;
import androidx.core.view.b0_2;
import androidx.core.view.t1_2;
import androidx.emoji2.text.TypefaceEmojiRasterizer;
import androidx.emoji2.text.m_2;
import androidx.emoji2.text.x_2;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.h0_2;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzjz;
import com.google.android.gms.internal.play_billing.zzkd;
import com.google.android.gms.internal.play_billing.zzku;
import com.google.android.gms.internal.play_billing.zzli;
import com.google.android.gms.internal.play_billing.zzlk;
import com.google.android.gms.internal.play_billing.zzlq;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;

import java.lang.reflect.InvocationHandler;
import java.util.logging.Logger;

import okhttp3.c0_2;
import okhttp3.e0_2;

import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;

/**
 * One object serving as several callback types; kind selects which role applies, and primary and
 * secondary hold role-specific values, so each method casts them by kind.
 */
public class CompositeCallback implements m_2, b0_2, h0_2, com.android.billingclient.api.e_2 {

    public Object primary;
    public Object secondary;
    public int kind;

    public CompositeCallback(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Argument order is reversed relative to the first constructor; callers must pass secondary
     * first.
     */
    public CompositeCallback(Object secondary, Object primary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Leaves secondary null, so only roles that never read it may use this constructor.
     */
    public CompositeCallback(Object primary, int kind) {
        this.kind = kind;
        this.primary = primary;
    }

    // --- WebMessagePort ---
    public CompositeCallback(WebMessagePort port) {
        this.kind = 5;
        this.primary = port;
    }

    /**
     * Stores the handler-backed port in secondary while primary stays null, unlike the
     * WebMessagePort constructor.
     */
    public CompositeCallback(InvocationHandler handler) {
        this.kind = 5;
        this.secondary = org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebMessagePortBoundaryInterface.class, handler);
    }

    // --- Billing ---
    public CompositeCallback(Context context, zzku logCommonParams) {
        // primary must stay a zzku, because every billing log method casts it back.
        this.kind = 6;
        this.secondary = new d1_2(context);
        this.primary = logCommonParams;
    }

    // --- ViewPager insets ---
    public CompositeCallback(ViewPager viewPager) {
        this.kind = 4;
        this.secondary = viewPager;
        // Reused scratch rectangle for the inset pass, so one instance must not run that pass
        // concurrently.
        this.primary = new Rect();
    }

    // Kind 15 keeps the whole string; any other kind splits it at the first ':'
    public CompositeCallback(String typefaceName, int kind) {
        this.kind = kind;
        if (kind == 15) {
            Logger logger = logging.LogSource.logger;
            if (typefaceName == null) {
                throw new NullPointerException("name");
            }
            this.primary = typefaceName;
            this.secondary = null;
        } else {
            // For "serif:Bold", primary becomes "serif" and secondary "Bold"; with no colon
            // primary is "" and secondary the whole string. A null name here throws from indexOf
            // rather than with the "name" message.
            int colonIndex = typefaceName.indexOf(':');
            if (colonIndex >= 0) {
                this.primary = typefaceName.substring(0, colonIndex);
                this.secondary = typefaceName.substring(colonIndex + 1);
            } else {
                this.primary = "";
                this.secondary = typefaceName;
            }
        }
    }

    public CompositeCallback(String name) {
        this.kind = 15;
        Logger logger = logging.LogSource.logger;
        if (name == null) {
            throw new NullPointerException("name");
        }
        this.primary = name;
        this.secondary = null;
    }

    // --- HTTP caching ---
    public static boolean isCacheable(c0_2 request, e0_2 response) {
        int code = response.d;
        // These codes may be cached by default; 307 only with explicit freshness, checked next.
        if (code == 200 || code == 410 || code == 414 || code == 501 || code == 203 || code == 204
                || code == 307) {
            // A 307 with no Expires header, no max-age, and neither public nor private in its
            // cache-control is rejected.
            if (code == 307
                    && response.d("Expires") == null
                    && response.c().c == -1
                    && !response.c().f
                    && !response.c().e) {
                return false;
            }
        } else if (code != 308 && code != 300 && code != 301 && code != 404 && code != 405) {
            switch (code) {
                case 302:
                    if (response.d("Expires") == null
                            && response.c().c == -1
                            && !response.c().f
                            && !response.c().e) {
                        return false;
                    }
                    break;
                default:
                    return false;
            }
        }
        // A response carrying no-store is never cached, whatever its code.
        if (response.c().b) {
            return false;
        }
        okhttp3.j_2 cacheControl = request.e;
        // Parses the request cache-control once and stores it on the request, so later calls reuse
        // it.
        if (cacheControl == null) {
            cacheControl = okhttp3.j_2.a(request.c);
            request.e = cacheControl;
        }
        return !cacheControl.b;
    }

    // --- Billing logging ---
    public final void logBillingEvent(zzjz event) {
        // Null events are dropped silently rather than logged.
        if (event == null) return;
        // Logging failures of any kind are swallowed so billing flow never breaks on a log call.
        try {
            zzli builder = zzlk.zzc();
            builder.zzo((zzku) primary);
            builder.zza(event);
            ((d1_2) secondary).a(builder.zzf());
        } catch (Throwable t) {
            zze.zzm("BillingLogger", "Unable to log.", t);
        }
    }

    public final void logBillingPurchase(zzkd purchase) {
        if (purchase == null) return;
        try {
            zzli builder = zzlk.zzc();
            builder.zzo((zzku) primary);
            builder.zzm(purchase);
            ((d1_2) secondary).a(builder.zzf());
        } catch (Throwable t) {
            zze.zzm("BillingLogger", "Unable to log.", t);
        }
    }

    /**
     * No null check here, unlike the two sibling methods; a null error reaches the builder inside
     * the try.
     */
    public final void logBillingError(zzlq error) {
        try {
            zzli builder = zzlk.zzc();
            builder.zzo((zzku) primary);
            builder.zzp(error);
            ((d1_2) secondary).a(builder.zzf());
        } catch (Throwable t) {
            zze.zzm("BillingLogger", "Unable to log.", t);
        }
    }

    // Posts the result to the listener on the handler
    public final void notifyResult(androidx.core.provider.f_2 token) {
        int responseCode = token.b;
        // Only code 0 carries a value to the listener; any other code is forwarded as the failure
        // reason.
        if (responseCode == 0) {
            androidx.core.provider.j_2 listener = (androidx.core.provider.j_2) primary;
            ((Handler) secondary).post(new androidx.browser.browseractions.a_2(this, listener, token.a, 1));
        } else {
            androidx.core.provider.j_2 listener = (androidx.core.provider.j_2) primary;
            ((Handler) secondary).post(new android.support.v4.os.d_2(this, listener, responseCode, 5, 0));
        }
    }

    // --- Emoji span configurator ---
    @Override
    public final boolean c(CharSequence charSequence, int i, int i2,
            TypefaceEmojiRasterizer typefaceEmojiRasterizer) {
        // Returning true without a span leaves system-rendered emoji as plain text and keeps
        // processing going.
        if (typefaceEmojiRasterizer.isPreferredSystemRender()) {
            return true;
        }
        x_2 spannable = (x_2) this.primary;
        // The spannable is created lazily on the first emoji and reused for the rest of the text,
        // so getResult stays null when no span was added.
        if (spannable == null) {
            spannable = new x_2(charSequence instanceof Spannable
                    ? (Spannable) charSequence
                    : new SpannableString(charSequence));
            this.primary = spannable;
        }
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not extend the
        // span.
        spannable.setSpan(((androidx.emoji2.text.i_2) this.secondary).createSpan(typefaceEmojiRasterizer), i, i2, 33);
        return true;
    }

    // --- Billing results ---
    @Override
    public final void e(com.android.billingclient.api.k response) {
        // Kinds 11 and 13 route to the two purchase screens, 12 and 13 log setup; the default
        // handles SupportUs purchases.
        switch (this.kind) {
            case 11:
                if (response.a == 0) {
                    ProVersion provider = (ProVersion) this.secondary;
                    String utranfer = (String) this.primary;
                    int i = ProVersion.mode;
                    provider.handlePurchase(utranfer);
                } else {
                    Toast.makeText(((ProVersion) this.secondary).getApplicationContext(), ((ProVersion) this.secondary).getString(R.string.Error) + ": " + response.b, 0).show();
                }
                return;
            case 12:
                Log.e("ProVersion", "startServiceConnection() - onBillingSetupFinished - Response code = " + response.a);
                // The queued action runs only after a successful setup; on failure it is dropped.
                if (response.a == 0) {
                    Runnable runnable = (Runnable) this.primary;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            case 13:
                Log.e("SupportUs", "startServiceConnection() - onBillingSetupFinished - Response code = " + response.a);
                if (response.a == 0) {
                    Runnable runnable = (Runnable) this.primary;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            default:
                if (response.a == 0) {
                    SupportUs supportUs = (SupportUs) this.secondary;
                    String utranfer = (String) this.primary;
                    boolean enabled = SupportUs.enabled;
                    supportUs.handlePurchase(utranfer);
                } else {
                    Toast.makeText(((SupportUs) this.secondary).getApplicationContext(), ((SupportUs) this.secondary).getString(R.string.Error) + ": " + response.b, 0).show();
                }
                return;
        }
    }

    @Override
    public final void f() {
        switch (this.kind) {
            case 11:
                return;
            case 12:
                return;
            case 13:
                Log.e("SupportUs", "startServiceConnection() - onBillingServiceDisconnected");
                return;
            default:
                return;
        }
    }

    // --- ViewPager insets ---
    @Override
    public final t1_2 onApplyWindowInsets(View view, t1_2 insets) {
        t1_2 applyWindowInsets =
                ViewCompat.onApplyWindowInsets(view, insets);
        // Consumed insets are passed through untouched and children get nothing further.
        if (applyWindowInsets.a.isConsumed()) {
            return applyWindowInsets;
        }
        Rect rect = (Rect) this.primary;
        rect.left = applyWindowInsets.c();
        rect.top = applyWindowInsets.e();
        rect.right = applyWindowInsets.d();
        rect.bottom = applyWindowInsets.b();
        int childCount = ((ViewPager) this.secondary).getChildCount();
        // Each child sees the full parent insets; the result keeps, per side, the smallest inset
        // any child left unconsumed.
        for (int i = 0; i < childCount; i++) {
            t1_2 dispatchApplyWindowInsets =
                    ViewCompat.dispatchApplyWindowInsets(
                            ((ViewPager) this.secondary).getChildAt(i), applyWindowInsets);
            rect.left = Math.min(dispatchApplyWindowInsets.c(), rect.left);
            rect.top = Math.min(dispatchApplyWindowInsets.e(), rect.top);
            rect.right = Math.min(dispatchApplyWindowInsets.d(), rect.right);
            rect.bottom = Math.min(dispatchApplyWindowInsets.b(), rect.bottom);
        }
        // Dispatching to children here keeps one child from consuming insets that siblings on
        // other pages still need.
        return applyWindowInsets.g(rect.left, rect.top, rect.right, rect.bottom);
    }

    // --- Emoji result ---
    @Override
    public final Object getResult() {
        return (x_2) this.primary;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 10:
                return ((holder.ValueHolder) this.primary).toString();
            case 15:
                return (String) this.primary;
            default:
                return super.toString();
        }
    }
}
