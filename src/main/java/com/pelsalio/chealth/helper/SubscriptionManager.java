/*
 * Keeps one process-wide CompositeSubscription so Rx subscriptions can be cancelled from one
 * place. subscribe adds to it, unsubscribe removes one subscription (and the composite
 * unsubscribes it), and unsubscribeAll cancels and removes them all.
 */
package com.pelsalio.chealth.helper;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SubscriptionManager {
    private CompositeSubscription subscriptions;

    private SubscriptionManager(){
        subscriptions = new CompositeSubscription();
    }

    private static final class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, and JVM class
         * initialisation makes that creation lazy and thread-safe.
         */
        private static final SubscriptionManager INSTANCE = new SubscriptionManager();
    }

    public static SubscriptionManager getInstance() {
        return SubscriptionManager.SingletonHolder.INSTANCE;
    }

    public void unsubscribeAll(){
        // clear unsubscribes and removes everything but keeps the composite usable, so subscribe
        // still works afterwards.
        subscriptions.clear();
    }

    public void unsubscribe(Subscription subscription){
        if(subscription != null){
            // Null is ignored; removing a subscription that was never added has no effect.
            subscriptions.remove(subscription);
        }
    }

    public void subscribe(Subscription subscription){
        subscriptions.add(subscription);
    }

    public CompositeSubscription getSubscriptions(){
        return subscriptions;
    }
}
