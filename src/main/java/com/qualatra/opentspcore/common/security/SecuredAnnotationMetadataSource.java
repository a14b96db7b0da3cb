/*
 * Spring bean that reuses the Secured-annotation metadata lookup and makes the protected per-class
 * findAttributes public.
 */
package com.qualatra.opentspcore.common.security;

import java.util.Collection;

import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.annotation.SecuredAnnotationSecurityMetadataSource;
import org.springframework.stereotype.Component;

/**
 * 公开按类查找 Secured 注解属性的方法
 *
 */
@Component
public class SecuredAnnotationMetadataSource extends SecuredAnnotationSecurityMetadataSource {

	public SecuredAnnotationMetadataSource() {

	}

	/**
	 * Returns the attributes of a Secured annotation on the class; AnnotationSecurityValidator
	 * treats a null or empty result as nothing to check.
	 */
	public Collection<ConfigAttribute> fetchAttributes(Class<?> clazz) {
		return findAttributes(clazz);
	}

}
