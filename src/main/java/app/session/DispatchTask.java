package app.session;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.room.z0_2;
import androidx.work.Worker;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.ForegroundInfo;

import billing.PurchaseHandler;

import com.android.billingclient.api.i0_2;
import com.android.billingclient.api.o_2;
import com.android.billingclient.api.r_2;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.android.gms.internal.play_billing.zze;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.SupportUs;
import com.synotec.shiftercalendar.BillingListener;
import com.synotec.shiftercalendar.CalendarUtils;

import java.util.ArrayList;
import java.util.concurrent.Future;

import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.a1_2;
import kotlinx.coroutines.internal.LimitedDispatcher;

import loader.LoadTask;

/**
 * One Runnable for many unrelated jobs. What selects the branch and fixes the runtime types that
 * source and payload must have, so a mismatch fails with ClassCastException.
 */
public final class DispatchTask implements Runnable {
    public final int what;
    public final Object source;
    public Object payload;

    public DispatchTask(int what, Object source, Object payload) {
        this.what = what;
        this.source = source;
        this.payload = payload;
    }


    /**
     * Same fields as the other constructor with the arguments reordered. Payload is not final
     * because the default branch replaces it with the next task.
     */
    public DispatchTask(Object payload, Object source, int what) {
        this.what = what;
        this.payload = payload;
        this.source = source;
    }


    @Override
    public final void run() {
        int kind = what;

        switch (kind) {
            case 0:
                ((SessionCallback) this.source).callback.onMessageChannelReady((Bundle) payload);
                return;
            case 1:
                androidx.activity.result.c_2.z(((androidx.appcompat.view.menu.f_2) this.source).f);
                // Throw null raises NullPointerException, so this case never completes normally.
                throw null;
            case 2: {
                LoadTask loadTask = (LoadTask) this.source;
                Object result = this.payload;
                // A cancelled task reports cancellation instead of completion; either way status
                // ends at 3.
                if (loadTask.cancelled.get()) {
                    loadTask.loader.dispatchOnCancelled(loadTask, result);
                } else {
                    loadTask.loader.dispatchOnLoadComplete(loadTask, result);
                }
                loadTask.status = 3;
                return;
            }
            case 3: {
                kotlinx.coroutines.j_2 continuation = (kotlinx.coroutines.j_2) payload;
                a1_2 target = (a1_2) this.source;
                kotlinx.coroutines.f_2.p(new z0_2(continuation, target, null));
                return;
            }
            case 4:
                try {
                    // Any Throwable is stored in the future, so the waiting side sees a failure
                    // instead of a future that never completes.
                    ForegroundInfo foregroundInfo = ((Worker) this.source).getForegroundInfo();
                    ((SettableFuture) payload).set(foregroundInfo);
                } catch (Throwable e) {
                    ((SettableFuture) payload).setException(e);
                }
                return;
            case 5: {
                com.android.billingclient.api.d_2 billingClient = (com.android.billingclient.api.d_2) payload;
                r_2 listener = (r_2) this.source;
                com.android.billingclient.api.k result = i0_2.n;
                billingClient.w(24, 8, result);
                listener.d(result, null);
                return;
            }
            case 6: {
                com.android.billingclient.api.d_2 billingClient = (com.android.billingclient.api.d_2) payload;
                o_2 listener = (o_2) this.source;
                billingClient.w(24, 9, i0_2.n);
                zzco purchases = zzco.zzl();
                ((BillingListener) listener).handleQueriedPurchases(purchases);
                return;
            }
            case 7: {
                Future future = (Future) payload;
                // Only a future that is still running is cancelled; a finished or already
                // cancelled one is left alone.
                if (!future.isDone() && !future.isCancelled()) {
                    Runnable runnableTask = (Runnable) this.source;
                    // True lets the thread running the task be interrupted.
                    future.cancel(true);
                    zze.zzl("BillingClient", "Async task is taking too long, cancel it!");
                    // The fallback runnable is optional; null just skips it after cancelling.
                    if (runnableTask != null) {
                        runnableTask.run();
                    }
                }
                return;
            }
            case 8: {
                com.android.billingclient.api.d_2 billingClient = (com.android.billingclient.api.d_2) payload;
                com.android.billingclient.api.k result = (com.android.billingclient.api.k) this.source;
                // Without a registered listener the result is only logged, never delivered.
                if (billingClient.e.b != null) {
                    billingClient.e.b.onPurchasesUpdated(result, null);
                } else {
                    zze.zzl("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            }
            case 9: {
                com.android.billingclient.api.d_2 billingClient = (com.android.billingclient.api.d_2) payload;
                com.android.billingclient.api.b_2 listener = (com.android.billingclient.api.b_2) this.source;
                com.android.billingclient.api.k result = i0_2.n;
                billingClient.w(24, 3, result);
                listener.b(result);
                return;
            }
            case 10: {
                SupportUs supportUs = (SupportUs) this.source;
                ArrayList list = supportUs.skuList;
                androidx.core.hardware.fingerprint.c_2 callback = new androidx.core.hardware.fingerprint.c_2(this, 22);
                Log.e("SupportUs", "querySkuDetailsAsync()");
                supportUs.executeRequest(new androidx.browser.browseractions.a_2(supportUs, list, callback, 16));
                return;
            }
            case 11: {
                com.android.billingclient.api.k billingResult = (com.android.billingclient.api.k) payload;
                // Thanks the user only when the response code is 0; any other code shows nothing.
                if (billingResult.a == 0) {
                    PurchaseHandler handler = (PurchaseHandler) this.source;
                    String string = handler.supportUs.getString(R.string.donate_thank_you);
                    // 1 is Toast.LENGTH_LONG; the view set next replaces the default text layout.
                    Toast toast = Toast.makeText(handler.supportUs.getApplicationContext(), string, 1);
                    View view = CalendarUtils.makeToast(0, string);
                    toast.setView(view);
                    toast.show();
                }
                return;
            }
            case 12:
                androidx.activity.result.c_2.z(payload);
                throw null;
            case 13:
                // The message's what code goes into the error to identify the unexpected message.
                throw new AssertionError("Unknown handler message received: " + ((Message) payload).what);
            case 14: {
                RuntimeException exception;
                // Wrapping lets a checked exception escape run(), which declares none.
                exception = new RuntimeException((Exception) payload);
                throw exception;
            }
            case 15:
                throw new AssertionError("Unhandled stats message." + ((Message) payload).what);
            default: {
                // Runs queued tasks; after 16 in a row it re-dispatches itself if the dispatcher asks for it.
                int count = 0;
                LimitedDispatcher limitedDispatcher;
                do {
                    try {
                        ((Runnable) payload).run();
                    } catch (Throwable e) {
                        // A throwing task is reported but does not stop the loop.
                        CoroutineExceptionHandlerKt.handleCoroutineException(kotlin.coroutines.j_2.b, e);
                    }
                    limitedDispatcher = (LimitedDispatcher) this.source;
                    Runnable next = limitedDispatcher.obtainTaskOrDeallocateWorker();
                    // No work left, so the loop ends without re-dispatching.
                    if (next == null) {
                        return;
                    }
                    payload = next;
                } while (++count < 16 || !limitedDispatcher.dispatcher.isDispatchNeeded(limitedDispatcher));
                // Payload already holds the next task, so the re-dispatched run resumes with it.
                limitedDispatcher.dispatcher.dispatch(limitedDispatcher, this);
                return;
            }
        }

    }
}
