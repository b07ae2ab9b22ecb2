package subscribers;

import f6.d_2;

/**
 * Base observer that forwards terminal signals to downstream and keeps the upstream as its queue
 * when it is one.
 */
public abstract class BasicFuseableObserver<T, R> implements d_2<T>, n6.a_2<R> {

    protected final d_2<? super R> downstream;
    protected n6.a_2<T> queue;
    protected i6.b_2 upstream;
    protected int sourceMode;
    /**
     * Set on the first terminal signal; later ones are not forwarded downstream.
     */
    protected boolean done;

    public BasicFuseableObserver(d_2<? super R> actual) {
        this.downstream = actual;
    }

    @Override
    public void a() {
        upstream.a();
    }

    /**
     * Goes through onError, so a failure after done never reaches downstream.
     */
    protected final void fail(Throwable error) {
        j6.a_2.b(error);
        upstream.a();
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
    protected final int k(int mode) {
        n6.b_2 q = queue;
        // fuse with the upstream queue only when bit 4 is not set in the requested mode; 0 means no fusion
        if (q != null && (mode & 4) == 0) {
            int m = q.g(mode);
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }

    @Override
    public void onError(Throwable e) {
        // A second error goes to u6.a_2.k instead, so downstream sees at most one terminal signal.
        if (done) {
            u6.a_2.k(e);
            return;
        }
        done = true;
        downstream.onError(e);
    }

    @Override
    public void b() {
        // Completion after done is ignored.
        if (done) {
            return;
        }
        done = true;
        downstream.b();
    }

    @Override
    public final boolean c(R item) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    /**
     * Needs queue set in e; without a queue-type upstream this throws NullPointerException.
     */
    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public final void e(i6.b_2 d) {
        // Upstream and queue are set only when l6.b_2.e returns true.
        if (l6.b_2.e(this.upstream, d)) {
            this.upstream = d;
            if (d instanceof n6.a_2) {
                @SuppressWarnings("unchecked")
                n6.a_2<T> qs = (n6.a_2<T>) d;
                this.queue = qs;
            }

            // Returning false keeps downstream from receiving this observer and skips
            // afterDownstream.
            if (beforeDownstream()) {
                downstream.e(this);

                afterDownstream();
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }
}
