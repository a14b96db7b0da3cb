package com.qualatra;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.fail;

import com.qualatra.opentsp.common.cache.CacheConfiguration;
import com.qualatra.opentsp.common.messaging.AbstractCommand;
import com.qualatra.opentsp.common.messaging.ProxiedCommand;
import com.qualatra.opentspcore.common.restproxy.HeaderProcessor;
import com.qualatra.opentspcore.common.restproxy.RestProxy;
import com.qualatra.opentspcore.common.restproxy.RestProxyConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.util.EnvironmentTestUtils;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

/**
 * RestProxy wired as a service wires it (its RestTemplate, the program's cache manager, caching on),
 * against a small HTTP server on an ephemeral port.
 */
public class RestProxyTest {

    /**
     * Proxied command that carries the query string and request headers RestProxy reads.
     * getResultType names the class the proxy fills from the response.
     */
    public static class EchoCommand extends AbstractCommand<EchoResult> implements ProxiedCommand<EchoResult> {
        private String queryString;
        private Map<String, Object> headers;

        @Override
        public String getQueryString() {
            return queryString;
        }

        @Override
        public void setQueryString(String queryString) {
            this.queryString = queryString;
        }

        @Override
        public Map<String, Object> getHeaders() {
            return headers;
        }

        @Override
        public void setHeaders(Map<String, Object> headers) {
            this.headers = headers;
        }

        @Override
        public Class<EchoResult> getResultType() {
            return EchoResult.class;
        }
    }

    /**
     * Receives the response body and headers the proxy copies from the HTTP response.
     */
    public static class EchoResult implements ProxiedCommand.ProxiedResult {
        private String resultBody;
        private Map<String, List<String>> resultHeaders;

        @Override
        public String getResultBody() {
            return resultBody;
        }

        @Override
        public void setResultBody(String resultBody) {
            this.resultBody = resultBody;
        }

        @Override
        public Map<String, List<String>> getResultHeaders() {
            return resultHeaders;
        }

        @Override
        public void setResultHeaders(Map<String, List<String>> resultHeaders) {
            this.resultHeaders = resultHeaders;
        }
    }

    /**
     * Wires what a service provides for RestProxy: the imported cache configuration, a
     * RestTemplate and the proxy bean itself.
     */
    @Configuration
    @Import(CacheConfiguration.class)
    static class ServiceConfig {

        @Bean
        static PropertySourcesPlaceholderConfigurer placeholders() {
            return new PropertySourcesPlaceholderConfigurer();
        }

        @Bean
        RestTemplate restTemplate() {
            RestTemplate restTemplate = new RestTemplate();
            // The interceptor runs for every request the RestTemplate executes, retries included.
            // That is what lets ATTEMPTS count them.
            restTemplate.getInterceptors().add(new ClientHttpRequestInterceptor() {
                @Override
                public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
                        throws IOException {
                    ATTEMPTS.incrementAndGet();
                    // Keeps the headers actually sent, so a test can check which names were
                    // dropped.
                    SENT_HEADERS.set(request.getHeaders());
                    return execution.execute(request, body);
                }
            });
            return restTemplate;
        }

        @Bean
        @SuppressWarnings("unchecked")
        RestProxy<EchoCommand, EchoResult> echoProxy(@Value("${echo.url}") String url) {
            // The header processor turns each value into "v" plus the value, so an X-Token of 7 is
            // sent as "v7".
            return new RestProxy<EchoCommand, EchoResult>(RestProxyConfig.build(EchoCommand.class, EchoResult.class)
                    .url(url)
                    .headerProcessor(new HeaderProcessor() {
                        @Override
                        public String process(String headerName, Object value) {
                            return "v" + value;
                        }
                    })
                    .build());
        }
    }

    private static final AtomicInteger ATTEMPTS = new AtomicInteger();
    private static final AtomicReference<HttpHeaders> SENT_HEADERS = new AtomicReference<>();
    private static final AtomicInteger SERVED = new AtomicInteger();

    private static HttpServer server;
    private static AnnotationConfigApplicationContext context;
    private static RestProxy<EchoCommand, EchoResult> proxy;

    @BeforeClass
    @SuppressWarnings("unchecked")
    public static void start() throws Exception {
        // Port 0 lets the OS choose a free port. A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                SERVED.incrementAndGet();
                // For query a=1&b=two with X-Token v7, the body is "query=a=1&b=two token=v7". A
                // missing header prints as token=null.
                byte[] body = ("query=" + exchange.getRequestURI().getRawQuery() + " token="
                        + exchange.getRequestHeaders().getFirst("X-Token")).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("X-Echo", "yes");
                // Sends a 200 status with the exact body length as Content-Length.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();

        context = new AnnotationConfigApplicationContext();
        // Turns on the proxy's response cache and points echo.url at the port the server actually
        // bound.
        EnvironmentTestUtils.addEnvironment(context, "rest.proxy.cache.enabled=true",
                "echo.url=http://127.0.0.1:" + server.getAddress().getPort() + "/echo");
        context.register(ServiceConfig.class);
        context.refresh();
        // Looking the bean up by its raw type works because the context holds exactly one
        // RestProxy.
        proxy = context.getBean(RestProxy.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
        server.stop(0);
    }

    private static EchoCommand echo(String queryString) {
        EchoCommand command = new EchoCommand();
        command.setQueryString(queryString);
        Map<String, Object> headers = new HashMap<>();
        // Sends an Integer value through the header processor, plus a "host" header that the test
        // expects not to be forwarded.
        headers.put("X-Token", 7);
        headers.put("host", "elsewhere.example");
        command.setHeaders(headers);
        return command;
    }

    @Test
    public void getsTheConfiguredUrlWithQueryStringAndFilteredHeaders() {
        EchoResult result = proxy.exec(echo("a=1&b=two"));
        // Worked through the handler: query "a=1&b=two" and header 7 processed to "v7" give
        // "query=a=1&b=two token=v7".
        assertThat(result.getResultBody()).isEqualTo("query=a=1&b=two token=v7");
        assertThat(result.getResultHeaders().get("X-Echo")).containsExactly("yes");
        // The host header set on the command must be left out of the outgoing request.
        assertThat(SENT_HEADERS.get().containsKey("host")).isFalse();
    }

    @Test
    public void repeatedUrlIsAnsweredFromTheCache() {
        // SERVED carries over from other tests, so only its increase is compared.
        int served = SERVED.get();
        assertThat(proxy.exec(echo("cached=1")).getResultBody()).isEqualTo("query=cached=1 token=v7");
        assertThat(proxy.exec(echo("cached=1")).getResultBody()).isEqualTo("query=cached=1 token=v7");
        // Two calls with the same URL reach the server once, so the second is answered from the
        // cache.
        assertThat(SERVED.get()).isEqualTo(served + 1);
        // A different query string makes a different URL, which misses the cache and reaches the
        // server.
        proxy.exec(echo("cached=2"));
        assertThat(SERVED.get()).isEqualTo(served + 2);
    }

    @Test
    public void closedPortIsRetriedThenFailsAndBlankUrlIsRefused() throws Exception {
        int port;
        // Binds a free port and closes it at once, leaving a port that nothing is expected to
        // listen on.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/echo";
        // Reset because the earlier tests also added to ATTEMPTS.
        ATTEMPTS.set(0);
        try {
            // The exec overload with a URL uses that URL instead of the configured echo.url.
            proxy.exec(url, echo(null));
            fail("no exception");
        } catch (RuntimeException e) {
            // The failure is wrapped in a RuntimeException whose message names the URL, with the
            // RestTemplate's ResourceAccessException as its cause.
            assertThat(e.getMessage()).startsWith("Failed get response from " + url);
            assertThat(e.getCause()).isInstanceOf(ResourceAccessException.class);
        }
        // tries is 3 by default: the first call and 2 retries
        assertThat(ATTEMPTS.get()).isEqualTo(3);

        try {
            // A URL of only whitespace is rejected as empty with IllegalArgumentException.
            proxy.exec(" ", echo(null));
            fail("no exception");
        } catch (IllegalArgumentException e) {
            assertThat(e.getMessage()).isEqualTo("Base request url is null or empty");
        }
    }
}
