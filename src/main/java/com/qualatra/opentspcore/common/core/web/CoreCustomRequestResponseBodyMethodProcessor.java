/*
 * Resolves Command parameters marked @RequestBody by reading the body into the concrete class
 * mapped to the matched URL template; the declared type is only Command. It then binds servlet
 * request parameters onto the same object, publishes the binding result in the model, and
 * validates. Binding or validation errors throw MethodArgumentNotValidException.
 */
package com.qualatra.opentspcore.common.core.web;

import com.qualatra.opentsp.common.messaging.Command;
import com.qualatra.opentspcore.common.dispatching.CommandDispatcher;

import java.util.List;

import javax.servlet.ServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Conventions;
import org.springframework.core.MethodParameter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.mvc.method.annotation.RequestResponseBodyMethodProcessor;

public class CoreCustomRequestResponseBodyMethodProcessor extends RequestResponseBodyMethodProcessor {

    @Autowired
    private CommandDispatcher commandDispatcher;

    @Autowired
    private CoreCommandResolver coreCommandResolver;

    public CoreCustomRequestResponseBodyMethodProcessor(List<HttpMessageConverter<?>> messageConverters) {
        super(messageConverters);
    }

    @Override
    public boolean supportsParameter(MethodParameter parameter) {
        return (Command.class.isAssignableFrom(parameter.getParameterType())
                && parameter.hasParameterAnnotation(RequestBody.class));
    }

    @Override
    public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer, NativeWebRequest webRequest,
            WebDataBinderFactory binderFactory) throws Exception {
        String uri = webRequest.getAttribute(
                HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE, NativeWebRequest.SCOPE_REQUEST).toString();
        // The resolver's class, not the declared parameter type, is the conversion target that the
        // message converters deserialize into.
        Object argument = readWithMessageConverters(webRequest, parameter,
                coreCommandResolver.getCommand(uri));

        String name = Conventions.getVariableNameForParameter(parameter);
        WebDataBinder binder = binderFactory.createBinder(webRequest, argument, name);

        // Stored under the standard BindingResult key so that later processing can find the errors
        // for this parameter.
        mavContainer.addAttribute(BindingResult.MODEL_KEY_PREFIX + name, binder.getBindingResult());

        ServletRequest servletRequest = webRequest.getNativeRequest(ServletRequest.class);
        ServletRequestDataBinder servletBinder = (ServletRequestDataBinder) binder;
        // Parameters are bound after the body is read, so a request parameter overwrites a body
        // field of the same name.
        servletBinder.bind(servletRequest);

        // Validation runs only when the converters produced an object.
        if (argument != null) {
            validateIfApplicable(binder, parameter);
            // The exception is thrown only when no Errors parameter follows this one;
            // CoreRestController's next parameter is HttpServletRequest, so errors always end in
            // the exception.
            if (binder.getBindingResult().hasErrors() && isBindExceptionRequired(binder, parameter)) {
                throw new MethodArgumentNotValidException(parameter, binder.getBindingResult());
            }
        }
        return argument;
    }
}
