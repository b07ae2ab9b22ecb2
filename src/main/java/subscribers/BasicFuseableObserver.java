package subscribers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Base observer that forwards terminal signals to downstream and keeps the upstream as its queue
 * when it is one.
 */
public abstract class BasicFuseableObserver<T, R> implements Observer<T>, QueueDisposable<R> {

    protected final Observer<? super R> downstream;
    protected QueueDisposable<T> queue;
    protected Disposable upstream;
    protected int sourceMode;
    /**
     * Set on the first terminal signal; later ones are not forwarded downstream.
     */
    protected boolean done;

    public BasicFuseableObserver(Observer<? super R> actual) {
        this.downstream = actual;
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    /**
     * Goes through onError, so a failure after done never reaches downstream.
     */
    protected final void fail(Throwable error) {
        Exceptions.throwIfFatal(error);
        upstream.dispose();
        onError(error);
    }

    protected void afterDownstream() {
    }

    protected boolean beforeDownstream() {
        return true;
    }

    /**
     * Returns 0 when no queue was taken; sourceMode changes only when a nonzero mode comes back.
     */
    protected final int transitiveBoundaryFusion(int mode) {
        QueueFuseable<T> q = queue;
        // fuse with the upstream queue only when bit 4 is not set in the requested mode; 0 means no fusion
        if (q != null && (mode & QueueFuseable.BOUNDARY) == 0) {
            int fusionMode = q.requestFusion(mode);
            if (fusionMode != QueueFuseable.NONE) {
                sourceMode = fusionMode;
            }
            return fusionMode;
        }
        return 0;
    }

    @Override
    public void onError(Throwable e) {
        // A second error goes to RxJavaPlugins.onError instead, so downstream sees at most one terminal signal.
        if (done) {
            RxJavaPlugins.onError(e);
            return;
        }
        done = true;
        downstream.onError(e);
    }

    @Override
    public void onComplete() {
        // Completion after done is ignored.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public final boolean offer(R item) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    /**
     * Needs queue set in onSubscribe; without a queue-type upstream this throws NullPointerException.
     */
    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // Upstream and queue are set only when DisposableHelper.validate returns true.
        if (DisposableHelper.validate(this.upstream, d)) {
            this.upstream = d;
            if (d instanceof QueueDisposable) {
                @SuppressWarnings("unchecked")
                QueueDisposable<T> qs = (QueueDisposable<T>) d;
                this.queue = qs;
            }

            // Returning false keeps downstream from receiving this observer and skips
            // afterDownstream.
            if (beforeDownstream()) {
                downstream.onSubscribe(this);

                afterDownstream();
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }
}
