/*
 * Registers URL mappings only for CoreRestController, taking the URL patterns from
 * CoreCommandResolver by method name instead of from annotations. commandGet and commandPost get
 * the template URLs that are backed by command classes. The common and form methods get the
 * pluggable URLs, and their Method objects are kept so registerNewURLs can register them again
 * later from the resolver's current URL set.
 */
package com.qualatra.opentspcore.common.core.web;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.mvc.condition.ConsumesRequestCondition;
import org.springframework.web.servlet.mvc.condition.HeadersRequestCondition;
import org.springframework.web.servlet.mvc.condition.ParamsRequestCondition;
import org.springframework.web.servlet.mvc.condition.PatternsRequestCondition;
import org.springframework.web.servlet.mvc.condition.ProducesRequestCondition;
import org.springframework.web.servlet.mvc.condition.RequestMethodsRequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

public class CoreCommandMapper extends RequestMappingHandlerMapping {

    /**
     * Filled while handler methods are detected and read by registerNewURLs; a set, so a repeated
     * lookup of the same method adds no duplicate.
     */
    private final Set<Method> methods = new HashSet<Method>();

    @Autowired
    private CoreCommandResolver coreCommandResolver;

    @Autowired
    private CoreRestController coreRestController;

    @Override
    protected boolean isHandler(Class<?> beanType) {
        // Exact class comparison, so a subclass of CoreRestController does not count as a handler.
        return beanType == CoreRestController.class;
    }

    @Override
    protected RequestMappingInfo getMappingForMethod(Method method, Class<?> handlerType) {
        RequestMappingInfo info = null;

        // A method whose name matches none of these branches gets a null mapping, which the base
        // class takes to mean it is not a handler method.
        if (method.getName().equals("commandGet")) {
            info = createRequestMappingInfo(coreCommandResolver.getTemplateUrls(), RequestMethod.GET, RequestMethod.DELETE);
        } else if (method.getName().equals("commandPost")) {
            info = createRequestMappingInfo(coreCommandResolver.getTemplateUrls(), RequestMethod.POST, RequestMethod.PUT);
        } else if (method.getName().equals("commonCommandGet")) {
            info = createRequestMappingInfo(coreCommandResolver.getInfoCommandTemplateUrls(),
                    RequestMethod.GET, RequestMethod.DELETE);
            methods.add(method);
        } else if (method.getName().equals("commonCommandPost")) {
            info = createRequestMappingInfo(coreCommandResolver.getInfoCommandTemplateUrls(),
                    RequestMethod.POST, RequestMethod.PUT);
            methods.add(method);
        } else if (method.getName().equals("commandPostForm")) {
            // POST is given twice; the method condition holds it once, so this mapping accepts
            // only POST.
            info = createRequestMappingInfo(coreCommandResolver.getInfoCommandTemplateUrls(),
                    RequestMethod.POST, RequestMethod.POST);
            methods.add(method);
        }
        return info;
    }

    /**
     * Call only after handler detection has filled methods; until then the loop does nothing. A
     * null handler type is passed because getMappingForMethod never reads it.
     */
    public void registerNewURLs() {
        for (Method method : methods) {
            RequestMappingInfo info = getMappingForMethod(method, null);
            registerHandlerMethod(coreRestController, method, info);
        }
    }

    protected RequestMappingInfo createRequestMappingInfo(
            Collection<String> urls, RequestMethod... requestMethods) {
        // Resolves any ${...} placeholders in the patterns before they are matched.
        String[] patterns = resolveEmbeddedValuesInPatterns(urls.toArray(new String[urls.size()]));
        // No name, params, headers, consumes or custom condition is set; the empty produces
        // condition places no limit on the response type.
        return new RequestMappingInfo(
                null,
                new PatternsRequestCondition(patterns, getUrlPathHelper(), getPathMatcher(),
                        useSuffixPatternMatch(), useTrailingSlashMatch(), getFileExtensions()),
                new RequestMethodsRequestCondition(requestMethods),
                new ParamsRequestCondition(),
                new HeadersRequestCondition(),
                new ConsumesRequestCondition(),
                new ProducesRequestCondition(new String[0], new String[0], getContentNegotiationManager()),
                null);
    }
}
