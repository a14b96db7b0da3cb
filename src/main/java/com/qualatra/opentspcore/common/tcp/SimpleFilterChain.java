/*
 * Runs filters in the order they were added and stops at the first one that reports invalid.
 */
package com.qualatra.opentspcore.common.tcp;

import com.qualatra.opentsp.common.messaging.TcpCommand;

import java.util.ArrayList;
import java.util.List;

public class SimpleFilterChain implements FilterChain {

    private List<Filter> filters = new ArrayList<Filter>();

    @Override
    public FilterChain addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    @Override
    public Filter.Result doFilter(TcpCommand cmd) {
        for (int i = 0; i < filters.size(); i++) {
            Filter.Result filterResult = filters.get(i).doFilter(cmd);
            // The failing filter's own Result is returned unchanged, with its validError, and
            // later filters are not run.
            if (!filterResult.valid()) {
                return filterResult;
            }
        }
        // Reached when every filter passes or none were added; the new Result has no validError.
        return new Filter.Result().valid(true);
    }
}
