package com.qualatra.opentsp.common.messaging.transport.direct;

import com.google.common.cache.CacheBuilder;
import com.qualatra.opentsp.common.messaging.Message;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import org.springframework.stereotype.Component;

@Component
public class DirectResultHolder {

    /**
     * Creates a holder on first use by either side, so a result sent before its waiter arrives is
     * kept.
     */
    private Function<String, MessageHolder> factory = new Function<String, MessageHolder>() {
        @Override
        public MessageHolder apply(String id) {
            return new MessageHolder(id);
        }
    };

    private class MessageHolder {

        private final String id;
        private Message<Object> message;
        private final Lock lock = new ReentrantLock();
        private final Condition condition = lock.newCondition();

        public MessageHolder(String id) {
            this.id = id;
        }

        void setMessage(Message<Object> message) {
            lock.lock();
            try {
                // Setting the same message again is accepted; only a different second result for
                // one id is rejected.
                if (this.message != null && this.message != message) {
                    throw new RuntimeException("Attempt to send two results for one command:" +
                            id + " one:" + this.message + " two:" + message);
                }
                this.message = message;
                condition.signalAll();
            } finally {
                lock.unlock();
            }
        }

        // Waits up to 10 seconds for the result; null on timeout or interrupt, and an interrupt
        // stays set on the thread.
        public Object waitAndGet() {
            lock.lock();
            try {
                // A spurious wakeup waits again for the rest of the time.
                long nanos = TimeUnit.SECONDS.toNanos(10);
                while (message == null && nanos > 0) {
                    nanos = condition.awaitNanos(nanos);
                }
                return message == null ? null : message.getPayload();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            } finally {
                lock.unlock();
            }
        }

        public boolean hasValue() {
            lock.lock();
            try {
                return this.message != null;
            } finally {
                lock.unlock();
            }
        }
    }

    private final Map<String, MessageHolder> messages = CacheBuilder.newBuilder()
            .expireAfterWrite(1, TimeUnit.MINUTES).<String, MessageHolder>build().asMap();
    private Message result;

    @Deprecated
    Message getResult() {
        return this.result;
    }

    void setResult(Message result) {
        this.result = result;
        String id = DirectMessageChannel.getId(result);
        // The id is read before storing, so a result without the id throws and the map is untouched.
        messages.computeIfAbsent(id, factory).setMessage(result);
    }

    public Object waitAndRemove(String id) {
        // If the result came first, the holder already exists and waitAndGet returns at once.
        MessageHolder holder = messages.computeIfAbsent(id, factory);
        Object value = holder.waitAndGet();
        // A holder is removed only once it has a value; after a timeout it stays, so a late result
        // still has a place to land, until the map drops it a minute after it was made.
        if (holder.hasValue()) {
            messages.remove(id, holder);
        }
        return value;
    }

}
