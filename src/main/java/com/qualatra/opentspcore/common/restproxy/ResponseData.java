package com.qualatra.opentspcore.common.restproxy;

import java.io.Serializable;

import org.springframework.http.HttpHeaders;

/**
 * Body and headers of a REST response with the statistic of the call; serializable so it can be
 * cached.
 */
public class ResponseData implements Serializable {

    private StatisticData statistic;
    private String body;
    /**
     * Every field must be serializable for the object to be cached; HttpHeaders already is.
     */
    private HttpHeaders headers;

    public StatisticData getStatistic() {
        return statistic;
    }

    public void setStatistic(StatisticData statistic) {
        this.statistic = statistic;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public HttpHeaders getHeaders() {
        return headers;
    }

    public void setHeaders(HttpHeaders headers) {
        this.headers = headers;
    }

    @Override
    public String toString() {
        // Includes the whole body and all headers, so the output can get long.
        return "ResponseData{statistic=" + statistic + ", body='" + body + "', headers=" + headers + '}';
    }
}
