/*
 * Reports, for a given tag, which of two time-based checks passed, as one HeartbeatStatus.
 * getComponent's builder chain ends with create, which passes container.a(Context.class) and
 * container.b(e_2.class) to the private constructor. That constructor wraps createStorage in a t_2
 * and builds a single-thread executor, then delegates to the package-private constructor, which
 * keeps the storage provider and executor.
 */
package app.heartbeat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import r3.d_2;
import r3.q_2;
import r3.t_2;

import v3.b_2;

public class HeartbeatInfoImpl implements HeartbeatInfo {

    /**
     * Gives every executor thread the same fixed name.
     */
    private static final ThreadFactory threadFactory = HeartbeatInfoImpl::newHeartbeatThread;
    private b_2<g_2> storeProvider;
    private final Executor executor;

    private HeartbeatInfoImpl(final Context context, final Set<e_2> heartbeatInfoProviders) {
        this(
                // 1. Lazily create the storage using createStorage
                new t_2<>(() -> createStorage(context)),
                heartbeatInfoProviders,

                // 2. Use the defined threadFactory
                new ThreadPoolExecutor(
                        /* corePoolSize= */ 0,
                        /* maximumPoolSize= */ 1,
                        /* keepAliveTime= */ 30L,
                        TimeUnit.SECONDS,
                        new LinkedBlockingQueue<>(),
                        threadFactory));
    }

    public static d_2<HeartbeatInfo> getComponent() {
        return d_2.c(HeartbeatInfo.class)
                .b(q_2.h(Context.class))
                // from heartbeat providers
                .b(q_2.i(e_2.class))
                .e(
                        container -> create(container))
                .c();
    }

    private static HeartbeatInfo create(r3.e_2 container) {
        return new HeartbeatInfoImpl(container.a(Context.class), container.b(e_2.class));
    }

    private static g_2 createStorage(Context applicationContext) {
        return g_2.a(applicationContext);
    }

    @Override
    public HeartbeatStatus getHeartbeatStatus(final String heartbeatTag) {
        // Both checks use this same current time in milliseconds.
        long lastRanHeartbeatTime = System.currentTimeMillis();
        boolean sdkHeartbeatTime = storeProvider.get().d(heartbeatTag, lastRanHeartbeatTime);
        boolean globalHeartbeatTime = storeProvider.get().c(lastRanHeartbeatTime);

        // Both true gives COMBINED; otherwise the time-only check gives GLOBAL ahead of the tag
        // check's SDK, and neither gives NONE.
        if (sdkHeartbeatTime && globalHeartbeatTime) {
            return HeartbeatInfo.HeartbeatStatus.COMBINED;
        } else if (globalHeartbeatTime) {
            return HeartbeatInfo.HeartbeatStatus.GLOBAL;
        } else if (sdkHeartbeatTime) {
            return HeartbeatInfo.HeartbeatStatus.SDK;
        } else {
            return HeartbeatInfo.HeartbeatStatus.NONE;
        }
    }

    // --- Thread factory for the heartbeat executor ---
    private static Thread newHeartbeatThread(Runnable runnable) {
        return new Thread(runnable, "heartbeat-information-executor");
    }
    HeartbeatInfoImpl(
            b_2<g_2> heartbeatStorageProvider,
            Set<e_2> heartbeatInfoProviders,
            Executor executor) {
        this.storeProvider = heartbeatStorageProvider;
        this.executor = executor;
    }

}
