/*
 * Resolves Command parameters marked @ModelAttribute (the GET and DELETE route) by creating the
 * concrete command class registered for the matched URL template. It then binds the servlet
 * request parameters onto that instance.
 */
package com.qualatra.opentspcore.common.core.web;

import com.qualatra.opentsp.common.messaging.Command;

import javax.servlet.ServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.annotation.ModelAttributeMethodProcessor;
import org.springframework.web.servlet.HandlerMapping;

public class CoreCustomModelAttributeMethodProcessor extends ModelAttributeMethodProcessor {

    @Autowired
    private CoreCommandResolver coreCommandResolver;

    public CoreCustomModelAttributeMethodProcessor(Boolean annotationNotRequired) {
        super(annotationNotRequired);
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        // Both conditions must hold, so @RequestBody commands are left to the body processor.
        return (Command.class.isAssignableFrom(parameter.getParameterType())
                && parameter.hasParameterAnnotation(ModelAttribute.class));
    }

    @Override
    protected Object createAttribute(String attributeName, MethodParameter parameter,
            WebDataBinderFactory binderFactory, NativeWebRequest request) throws Exception {
        // The best-matching pattern is the template, not the request path, which is why it can be
        // used as a key into the resolver's map.
        String uri = request.getAttribute(
                HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE, NativeWebRequest.SCOPE_REQUEST).toString();
        return coreCommandResolver.getCommandObject(uri);
    }

    @Override
    protected void bindRequestParameters(WebDataBinder binder, NativeWebRequest request) {
        ServletRequest servletRequest = request.getNativeRequest(ServletRequest.class);
        // The cast relies on the binder factory producing servlet binders.
        ServletRequestDataBinder servletBinder = (ServletRequestDataBinder) binder;
        servletBinder.bind(servletRequest);
    }
}
