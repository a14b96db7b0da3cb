/*
 * Under the core-rest profile, this class replaces Spring MVC's default web setup. It builds a
 * request mapping adapter whose custom argument resolvers hold the core body processor, and it
 * registers a CoreCommandMapper handler mapping at order 0 that copies the configured path-match
 * settings. After injection it merges three converter sources, gives every Jackson converter the
 * shared object mapper, and puts the model attribute and body processors at the front of the
 * adapter's resolver list. The adapter and converter beans must exist before the post-construct
 * step runs, because that step reads from them and rewrites their state.
 */
package com.qualatra.opentspcore.common.core.web;

import com.qualatra.opentsp.common.messaging.json.JacksonUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.web.HttpMessageConverters;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.config.annotation.PathMatchConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

@Profile("core-rest")
@Configuration
public class CoreWebConfig extends WebMvcConfigurationSupport {
    /**
     * Every HttpMessageConverter bean in the context; updateConverters appends to this injected
     * list itself rather than to a copy.
     */
    @Autowired
    private List<HttpMessageConverter<?>> coreConverters;

    @Autowired
	private RequestMappingHandlerAdapter adapter;

	@Autowired
	HttpMessageConverters coreHttpMessageConverters;


	/**
	 * Runs once after field injection; it works on the injected adapter, which must already hold
	 * its resolvers.
	 */
	@PostConstruct
	public void prioritizeCustomArgumentMethodHandlers() {
    	// get converters
		List<HttpMessageConverter<?>> httpMessageConverters = updateConverters();

		// Copies the adapter's current resolvers, because the new list is passed back through
		// setArgumentResolvers, which replaces the whole set.
		List<HandlerMethodArgumentResolver> argumentResolvers = new ArrayList<>(adapter.getArgumentResolvers());
		// Inserting at index 0 gives the order model attribute processor, body processor, then the
		// previous resolvers, so the first resolver that supports a parameter is one of the custom
		// pair.
		argumentResolvers.addAll(0,getCustomArgumentResolvers(httpMessageConverters));
		adapter.setArgumentResolvers(argumentResolvers);
	}

	/**
	 * The order is significant: the model attribute processor is checked before the body processor
	 * when the list is prepended.
	 */
	public List<HandlerMethodArgumentResolver> getCustomArgumentResolvers(List<HttpMessageConverter<?>> httpMessageConverters) {
		List<HandlerMethodArgumentResolver> customArgumentResolvers = new ArrayList<HandlerMethodArgumentResolver>();
		customArgumentResolvers.add(coreCustomModelAttributeMethodProcessor());
		customArgumentResolvers.add(coreCustomRequestResponseBodyMethodProcessor(httpMessageConverters));
		return customArgumentResolvers;
	}



	@Bean
	CoreCustomModelAttributeMethodProcessor coreCustomModelAttributeMethodProcessor() {
		return new CoreCustomModelAttributeMethodProcessor(false);
	}

	/**
	 * Appends Boot's converters and then the adapter's converters to the injected list without
	 * removing duplicates, so one instance can occur more than once. Any converter that is a
	 * MappingJackson2HttpMessageConverter, subclasses included, gets its mapper from
	 * JacksonUtils.objectMapperBuilder(), with one call for each match.
	 */
	private List<HttpMessageConverter<?>> updateConverters() {
    			coreConverters.addAll(coreHttpMessageConverters.getConverters());
    			coreConverters.addAll(adapter.getMessageConverters());

    			for(HttpMessageConverter<?> messageConverter: coreConverters) {
    				if(messageConverter instanceof MappingJackson2HttpMessageConverter) {
    					MappingJackson2HttpMessageConverter jacksonConverter = (MappingJackson2HttpMessageConverter)messageConverter;
                        jacksonConverter.setObjectMapper(JacksonUtils.objectMapperBuilder());
					}
    			}
    			return coreConverters;
    	}


	/**
	 * Spring fills the parameter with the HttpMessageConverter beans when it creates this bean.
	 */
	@Bean
	CoreCustomRequestResponseBodyMethodProcessor coreCustomRequestResponseBodyMethodProcessor(List<HttpMessageConverter<?>> httpMessageConverters){
		return new CoreCustomRequestResponseBodyMethodProcessor(httpMessageConverters);

	}
    @Bean
    public RequestMappingHandlerAdapter requestMappingHandlerAdapter(
    		CoreCustomRequestResponseBodyMethodProcessor coreCustomRequestResponseBodyMethodProcessor) {

		// The base adapter comes first, then the custom body processor is registered as a custom
		// resolver. Most defaults still come before it.
		RequestMappingHandlerAdapter requestMappingHandlerAdapter = super.requestMappingHandlerAdapter();

        // An empty list clears any custom return value handlers, so only the adapter's defaults
        // remain.
        List<HandlerMethodReturnValueHandler> returnValueHandlers = new ArrayList<HandlerMethodReturnValueHandler>();
		requestMappingHandlerAdapter.setCustomReturnValueHandlers(returnValueHandlers);

		List<HandlerMethodArgumentResolver> argumentResolvers = new ArrayList<HandlerMethodArgumentResolver>();
		argumentResolvers.add(coreCustomRequestResponseBodyMethodProcessor);
        requestMappingHandlerAdapter.setCustomArgumentResolvers(argumentResolvers);
        return requestMappingHandlerAdapter;
    }


	/**
	 * Factory hook that a subclass can override to supply another mapper instance to
	 * coreCommandMapper.
	 */
	protected CoreCommandMapper  getCoreRequestMappingHandlerMapping() {
		return new CoreCommandMapper();

	}

	/**
	 * Skipped when another CoreCommandMapper bean exists. Order 0 places it ahead of mappings with
	 * higher order values, and it shares the interceptors and content negotiation manager of the
	 * standard MVC mappings.
	 */
	@Bean
	@ConditionalOnMissingBean
	public CoreCommandMapper coreCommandMapper() {
		CoreCommandMapper handlerMapping = getCoreRequestMappingHandlerMapping();
		handlerMapping.setOrder(0);
		handlerMapping.setInterceptors(getInterceptors());
		handlerMapping.setContentNegotiationManager(mvcContentNegotiationManager());

		// Each path-match setting is copied only when it was configured (non-null); otherwise the
		// mapper keeps its own default.
		PathMatchConfigurer conf = getPathMatchConfigurer();
		if (conf.isUseSuffixPatternMatch() != null) {
			handlerMapping.setUseSuffixPatternMatch(conf.isUseSuffixPatternMatch());
		}
		if (conf.isUseRegisteredSuffixPatternMatch() != null) {
			handlerMapping.setUseRegisteredSuffixPatternMatch(conf.isUseRegisteredSuffixPatternMatch());
		}
		if (conf.isUseTrailingSlashMatch() != null) {
			handlerMapping.setUseTrailingSlashMatch(conf.isUseTrailingSlashMatch());
		}
		if (conf.getPathMatcher() != null) {
			handlerMapping.setPathMatcher(conf.getPathMatcher());
		}
		if (conf.getUrlPathHelper() != null) {
			handlerMapping.setUrlPathHelper(conf.getUrlPathHelper());
		}
		return handlerMapping;
	}
}
