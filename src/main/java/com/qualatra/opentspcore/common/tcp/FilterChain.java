/*
 * An ordered set of filters run as one check; addFilter returns the chain so calls can be strung
 * together.
 */
package com.qualatra.opentspcore.common.tcp;

import com.qualatra.opentsp.common.messaging.TcpCommand;

public interface FilterChain {

    public FilterChain addFilter(Filter filter);

    public Filter.Result doFilter(TcpCommand cmd);

}
