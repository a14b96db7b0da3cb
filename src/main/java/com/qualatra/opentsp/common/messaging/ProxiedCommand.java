package com.qualatra.opentsp.common.messaging;

import java.util.List;
import java.util.Map;

/**
 * A command answered by a REST call: its query string and headers are sent on.
 */
public interface ProxiedCommand<T extends Command.Result> extends ProxiedQuery<T> {

    /**
     * The result of a proxied command: the body and headers of the REST response.
     */
    interface ProxiedResult extends Command.Result, ProxiedResultQuery {

        /**
         * The raw body of the REST response.
         */
        void setResultBody(String resultBody);

        /**
         * Each header name maps to all of its values, as a header may repeat.
         */
        void setResultHeaders(Map<String, List<String>> resultHeaders);
    }
}
