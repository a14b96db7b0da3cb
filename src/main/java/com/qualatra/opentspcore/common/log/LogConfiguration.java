/*
 * Captures the Spring ApplicationContext into a static future when Spring injects it. Other
 * classes in this package can read the future to wait for the context or to register callbacks
 * before it exists.
 */
package com.qualatra.opentspcore.common.log;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.concurrent.SettableListenableFuture;

@Configuration
public class LogConfiguration implements ApplicationContextAware {

    static final SettableListenableFuture<ApplicationContext> DEFERRED_RESULT = new SettableListenableFuture<ApplicationContext>();

    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        DEFERRED_RESULT.set(applicationContext);
    }

}
